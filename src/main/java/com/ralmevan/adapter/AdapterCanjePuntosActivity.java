/*
 * Lists point-exchange options, each pairing a point cost with a value and a type, and lets the
 * user redeem one by tapping it. The constructor opens the private "DatosRalmeVan" preferences. On
 * a tap, the card's point cost is compared with the stored balance. With too few points a snackbar
 * message is shown; otherwise the option id goes to the shared GlobalAsyncTask to process the
 * payment. The activity passed in supplies assets, the vibrator, strings and the application
 * context.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevan.CanjePuntosActivity;
import com.ralmevan.R;
import com.ralmevan.model.ModelCanjePuntosActivity;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.singleton.ViewSnackBar;
import com.ralmevan.util.Utilities;

import java.util.ArrayList;

public class AdapterCanjePuntosActivity extends RecyclerView.Adapter<AdapterCanjePuntosActivity.ViewHolder> {

    /**
     * Held by reference from the caller; its size is also checked when each holder is created.
     */
    private ArrayList<ModelCanjePuntosActivity> equivalencias;
    private int itemLayout;
    /**
     * Shared by all holders and replaced each time a ViewHolder is constructed.
     */
    private Typeface fontType;
    private CanjePuntosActivity canjePuntosActivity;
    private SharedPreferences prefRalmeVan;
    private SharedPreferences.Editor editor;
    private Dialog dialogProcesPago;

    private final ViewSnackBar viewSnackBar = ViewSnackBar.getInstance();
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterCanjePuntosActivity(ArrayList<ModelCanjePuntosActivity> data, int itemLayout, CanjePuntosActivity canjePuntosActivity) {
        this.equivalencias = data;
        this.itemLayout = itemLayout;
        this.canjePuntosActivity = canjePuntosActivity;

        // The current balance is read from the "DatosRalmeVan" preferences, under the key
        // "puntos".
        prefRalmeVan = this.canjePuntosActivity.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        //inflate the element that will be setted in the viewholder
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        //return the viewholder with the item containder set it
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ModelCanjePuntosActivity equivalencia = this.equivalencias.get(position);
        // The option id is kept in a text view because onClick reads it back from there when
        // starting the payment.
        viewHolder.txtId.setText(equivalencia.getIdEqui());
        // This text must be a plain integer, since onClick parses it with Integer.valueOf.
        viewHolder.txtPuntos.setText(equivalencia.getPuntosEqui());
        viewHolder.txtValor.setText(equivalencia.getValorEqui());
        viewHolder.txtTipo.setText(equivalencia.getTipoEqui());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return this.equivalencias.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtId, txtValor, txtTipo, txtPuntos, txtEqual, txtCoins;
        public CardView cardView;
        RelativeLayout layoutVacia;

        public Vibrator vibrator;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Loads the third entry of Utilities.FONTPATH for each new holder and stores it in the
            // adapter-wide field.
            fontType = Typeface.createFromAsset(canjePuntosActivity.getAssets(), Utilities.FONTPATH[2]);
            vibrator = (Vibrator)canjePuntosActivity.getSystemService(Context.VIBRATOR_SERVICE);

            // The branch follows the list size at the moment this holder is built. With items, the
            // card and its text views are found and styled in bold; with none, only the empty-list
            // layout is found and made visible, and the card fields stay null.
            if(equivalencias.size() > 0) {
                cardView = (CardView) itemView.findViewById(R.id.contentEquivalencias);
                cardView.setOnClickListener(this);

                txtId = (TextView) itemView.findViewById(R.id.idEquivalencia);

                txtPuntos = (TextView) itemView.findViewById(R.id.puntos);
                txtPuntos.setTypeface(fontType, Typeface.BOLD);

                txtCoins = (TextView) itemView.findViewById(R.id.coins);
                txtCoins.setTypeface(fontType, Typeface.BOLD);

                txtEqual = (TextView) itemView.findViewById(R.id.igual);
                txtEqual.setTypeface(fontType, Typeface.BOLD);

                txtValor = (TextView) itemView.findViewById(R.id.valor);
                txtValor.setTypeface(fontType, Typeface.BOLD);

                txtTipo = (TextView) itemView.findViewById(R.id.tipo);
                txtTipo.setTypeface(fontType, Typeface.BOLD);
            } else {
                layoutVacia = (RelativeLayout)itemView.findViewById(R.id.layoutOferVacia);
                layoutVacia.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The root view shares this listener, so the switch keeps only clicks whose view id is
            // the card.
            switch (v.getId()) {
                case R.id.contentEquivalencias:
                    vibrator.vibrate(100);

                    // Both sides go through Integer.valueOf, which throws NumberFormatException on
                    // text that is not an integer; a missing balance counts as "0". For example,
                    // cost 500 against balance "300" shows the not-enough-points snackbar, while
                    // cost 500 against "500" is not greater and goes on to payment.
                    if(Integer.valueOf(txtPuntos.getText().toString()) > Integer.valueOf(prefRalmeVan.getString("puntos", "0")))
                        viewSnackBar.viewSnackBar(cardView, canjePuntosActivity, false, canjePuntosActivity.getString(R.string.sin_puntos_canje));
                    else
                        globalAsyncTask.callAsyncProcesPagos(canjePuntosActivity.getApplicationContext(), canjePuntosActivity, txtId.getText().toString());

                    break;
            }
        }

    }

}
