/*
 * Shows the user's finished offers as cards, filling each from a ModelOfertasTerminadas item.
 * Images are loaded with Picasso from the remote offers folder. The owning activity supplies
 * context, fonts and the vibrator. Unlike the pending-offer lists, binding applies no status
 * dimming and a tap only vibrates. Each holder decides at creation, from the list size, whether to
 * wire up the offer card or show the empty-list message.
 */
package com.ralmevan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevan.OferTerminadasActivity;
import com.ralmevan.R;
import com.ralmevan.model.ModelOfertasTerminadas;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterOfertasTerminadas extends RecyclerView.Adapter<AdapterOfertasTerminadas.ViewHolder> {

    /**
     * Each offer's image file name is appended to this folder prefix to build the address Picasso
     * loads.
     */
    private final String URL_AVATAR = "https://app-host.example/admin/assets/dist/img/uploads/offers/";
    /**
     * Held by reference from the caller; its size also decides how each new holder is set up.
     */
    private ArrayList<ModelOfertasTerminadas> ofertas;
    private int itemLayout;
    private static String NombCatal = "";
    private static String IdServicio = "";
    /**
     * Shared across holders and reassigned whenever a ViewHolder is built.
     */
    private Typeface fontType;
    private OferTerminadasActivity oferTerminadasActivity;

    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterOfertasTerminadas(ArrayList<ModelOfertasTerminadas> data, int itemLayout, OferTerminadasActivity listaOferTerminadas) {
        this.ofertas = data;
        this.itemLayout = itemLayout;
        this.oferTerminadasActivity = listaOferTerminadas;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Fills the card views found in the constructor, which are looked up only for holders
        // created while the list had items.
        ModelOfertasTerminadas oferta = this.ofertas.get(position);
        viewHolder.idOfertaWeb.setText(oferta.getIdOfertaWeb());
        viewHolder.urlOfertaWeb.setText(oferta.getUrlPagWeb());
        viewHolder.nombreOfertaWeb.setText(oferta.getNombreOfertaWeb());
        viewHolder.descripOfertaWeb.setText(oferta.getDescripOfertaWeb());
        viewHolder.puntosOfertaWeb.setText(oferta.getPuntosOfertaWeb());

        // Logs the full image address, at error level, on each bind.
        Log.e("Imagen", URL_AVATAR + oferta.getImageOfertaWeb());
        // Uses the activity itself as Picasso's context, and falls back to the notification logo
        // when the image fails to load.
        Picasso.with(this.oferTerminadasActivity)
                .load(URL_AVATAR + oferta.getImageOfertaWeb())
                .error(R.drawable.ic_install_cash_logo_notif)
                .into(viewHolder.imageOfertaWeb);

        // Keeps the model on the item view so it can be recovered through getTag.
        viewHolder.itemView.setTag(oferta);
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return this.ofertas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView idOfertaWeb, urlOfertaWeb, nombreOfertaWeb, descripOfertaWeb, puntosOfertaWeb, estadoOfertaWeb, msgOfertaVacia;
        public CircleImageView imageOfertaWeb;
        public CardView cardView;

        public Vibrator vibrator;

        RelativeLayout layoutOferVacia;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Loads the third Utilities.FONTPATH entry for each holder, replacing the adapter's
            // shared fontType.
            fontType = Typeface.createFromAsset(oferTerminadasActivity.getAssets(), Utilities.FONTPATH[2]);
            vibrator = (Vibrator)oferTerminadasActivity.getSystemService(Context.VIBRATOR_SERVICE);

            // Logs the list size when the holder is created; the logs in each branch below show
            // which setup was taken.
            Log.e("Paso Adapter", String.valueOf(ofertas.size()));
            // With items present, the offer card and its text views are found and styled. With an
            // empty list, only the empty-list layout and its message are set up, and the card
            // fields stay null.
            if(ofertas.size() > 0) {
                Log.e("Paso Adapter 1", String.valueOf(ofertas.size()));
                cardView = (CardView) itemView.findViewById(R.id.contentOferta);
                cardView.setOnClickListener(this);

                idOfertaWeb = (TextView) itemView.findViewById(R.id.idOftWeb);

                urlOfertaWeb = (TextView) itemView.findViewById(R.id.urlOft);

                imageOfertaWeb = (CircleImageView) itemView.findViewById(R.id.imageOfertaWeb);

                nombreOfertaWeb = (TextView) itemView.findViewById(R.id.nombreOfertaWeb);
                nombreOfertaWeb.setTypeface(fontType, Typeface.BOLD);

                descripOfertaWeb = (TextView) itemView.findViewById(R.id.descripOfertaWeb);
                descripOfertaWeb.setTypeface(fontType);

                puntosOfertaWeb = (TextView) itemView.findViewById(R.id.puntosOfertaWeb);
                puntosOfertaWeb.setTypeface(fontType);

                estadoOfertaWeb = (TextView) itemView.findViewById(R.id.statusOfer);
                estadoOfertaWeb.setTypeface(fontType);
            } else {
                Log.e("Paso Adapter 2", String.valueOf(ofertas.size()));
                layoutOferVacia = (RelativeLayout)itemView.findViewById(R.id.layoutOferVacia);
                // The empty-list layout is made visible here, so the message appears inside the
                // item view.
                layoutOferVacia.setVisibility(View.VISIBLE);

                msgOfertaVacia = (TextView)itemView.findViewById(R.id.msg);
                msgOfertaVacia.setTypeface(fontType);
            }
        }

        @Override
        public void onClick(View view) {
            // Finished offers start no task; tapping the card only gives a 100 ms vibration.
            switch (view.getId()) {
                case R.id.contentOferta:
                    vibrator.vibrate(100);
                    break;
            }
        }
    }

}
