/*
 * Feeds a RecyclerView with payment processors, one card per entry showing its id, name and a
 * remote logo. The adapter keeps the list, row layout and owning CanjePuntosActivity given to its
 * constructor. onCreateViewHolder inflates that layout, and onBindViewHolder copies one model into
 * the holder's views. A tap on a card vibrates and hands the id text shown on that card, with the
 * action "Get", to the shared GlobalAsyncTask singleton. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.ralmevan.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevan.CanjePuntosActivity;
import com.ralmevan.R;
import com.ralmevan.model.ModelListaProcesPagos;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterProcesadoresPagos extends RecyclerView.Adapter<AdapterProcesadoresPagos.ViewHolder> {

    private static String NombCatal = "";
    private static String IdServicio = "";

    /**
     * Base for logo URLs; onBindViewHolder appends each processor's image name to it.
     */
    private final String URL_AVATAR = "https://app-backend.example/admin/assets/dist/img/uploads/procesadores/";

    private ArrayList<ModelListaProcesPagos> procesadores;
    private int itemLayout;
    private EditText paymentEmail;
    private Dialog dialogPaymentEmail;

    private Typeface fontType;
    public Vibrator vibrator;

    /**
     * Shared task runner that performs the work started by taps on cards.
     */
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();
    private CanjePuntosActivity canjePuntosActivity;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefRalmeVan;
    private InputMethodManager imm;

    /**
     * Every Android service and resource is taken from the activity here, once per adapter rather
     * than once per row, so the activity must be non-null.
     */
    public AdapterProcesadoresPagos(ArrayList<ModelListaProcesPagos> data, int itemLayout,
                                    CanjePuntosActivity canjePuntosActivity) {
        this.procesadores = data;
        this.itemLayout = itemLayout;
        this.canjePuntosActivity = canjePuntosActivity;

        // Loads the font at index 2 of Utilities.FONTPATH from the activity's assets.
        fontType = Typeface.createFromAsset(canjePuntosActivity.getAssets(), Utilities.FONTPATH[2]);
        vibrator = (Vibrator) canjePuntosActivity.getSystemService(Context.VIBRATOR_SERVICE);

        imm = (InputMethodManager) canjePuntosActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        prefRalmeVan = canjePuntosActivity.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount() - 1.
        final ModelListaProcesPagos procesador = procesadores.get(position);
        // The id is kept in a TextView because onClick reads it back from there rather than from
        // the model.
        viewHolder.idOProcesPago.setText(procesador.getIdProcesPago());
        viewHolder.nombreProcesPago.setText(procesador.getNombreProcesPago());

        // Picasso loads the logo in the background; if loading fails, the notification logo
        // drawable is shown instead.
        Picasso.with(canjePuntosActivity)
                .load(URL_AVATAR + procesador.getImageProcesPago())
                .error(R.drawable.ic_install_cash_logo_notif)
                .into(viewHolder.imageProcesPago);

        // Stores the model on the row view so code holding only the view can find its item.
        viewHolder.itemView.setTag(procesador);
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows, so no holder is bound.
        return procesadores.size();
    }


    /**
     * Inner class rather than static, so it can reach the adapter's vibrator, activity and task
     * runner.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView idOProcesPago, nombreProcesPago, statusProcesPago;


        public ImageView imageProcesPago;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both the row root and the card get this listener, but onClick acts only on the
            // card's id.
            itemView.setOnClickListener(this);
            cardView = (CardView) itemView.findViewById(R.id.contentOferta);
            cardView.setOnClickListener(this);
            idOProcesPago = (TextView) itemView.findViewById(R.id.idOftWeb);
            nombreProcesPago = (TextView) itemView.findViewById(R.id.urlOft);
            imageProcesPago = (ImageView) itemView.findViewById(R.id.imageOfertaWeb);
        }

        @Override
        public void onClick(View view) {
            // A click on the root view matches no case and does nothing.
            switch (view.getId()) {
                case R.id.contentOferta:
                    vibrator.vibrate(100);
                    // Reading the TextView gives the id of whichever item is currently bound to
                    // this recycled holder.
                    globalAsyncTask.callAsyncSetPaymentEmail (canjePuntosActivity.getApplicationContext(), canjePuntosActivity, "Get", idOProcesPago.getText().toString());
                    break;

            }
        }
    }
}
