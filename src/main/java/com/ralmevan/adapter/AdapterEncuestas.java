/*
 * Shows the survey list as offer cards in a RecyclerView. Each card is filled from one
 * ModelListaEncuestas item, with its image loaded by Picasso from the remote offers folder. Items
 * with status "0" are dimmed and labelled Pending. A tap vibrates and sends the card's id and URL,
 * taken from its own text views, to the shared GlobalAsyncTask along with the fragment and list.
 * The fragment must have an activity whenever holders are created or bound, because fonts, the
 * vibrator and Picasso depend on getActivity().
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
import android.widget.TextView;

import com.ralmevan.R;
import com.ralmevan.fragment.EncuestasListFragment;
import com.ralmevan.model.ModelListaEncuestas;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterEncuestas extends RecyclerView.Adapter<AdapterEncuestas.ViewHolder> {

    /**
     * Folder prefix to which each item's image file name is appended before Picasso loads it.
     */
    private final String URL_AVATAR = "https://app-host.example/admin/assets/dist/img/uploads/offers/";
    /**
     * The caller's list is kept by reference, not copied.
     */
    private ArrayList<ModelListaEncuestas> ofertas;
    private int itemLayout;
    private static String NombCatal = "";
    private static String IdServicio = "";
    /**
     * Adapter-wide, overwritten by each new ViewHolder, so every holder ends up sharing the most
     * recently loaded typeface.
     */
    private Typeface fontType;
    private RecyclerView recyclerView;
    private EncuestasListFragment encuestasListFragment;

    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterEncuestas(ArrayList<ModelListaEncuestas> data, int itemLayout, EncuestasListFragment listaEncuestas, RecyclerView recyclerView) {
        this.ofertas = data;
        this.itemLayout = itemLayout;
        this.encuestasListFragment = listaEncuestas;
        this.recyclerView = recyclerView;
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
        ModelListaEncuestas oferta = this.ofertas.get(position);
        // Id and URL are stored in views because the click handler reads them back from there, not
        // from the model.
        viewHolder.idOfertaWeb.setText(oferta.getIdOfertaWeb());
        viewHolder.urlOfertaWeb.setText(oferta.getUrlPagWeb());
        viewHolder.nombreOfertaWeb.setText(oferta.getNombreOfertaWeb());
        viewHolder.descripOfertaWeb.setText(oferta.getDescripOfertaWeb());
        viewHolder.puntosOfertaWeb.setText(oferta.getPuntosOfertaWeb());

        // Logs the full image address, at error level, on every bind.
        Log.e("Imagen", URL_AVATAR + oferta.getImageOfertaWeb());
        // A failed download falls back to the app's notification logo.
        Picasso.with(this.encuestasListFragment.getActivity())
                .load(URL_AVATAR + oferta.getImageOfertaWeb())
                .error(R.drawable.ic_install_cash_logo_notif)
                .into(viewHolder.imageOfertaWeb);

        // Attaches the model to the item view so it can be recovered with getTag.
        viewHolder.itemView.setTag(oferta);

        // "0" means pending. For example, a "0" item is drawn at half opacity with the Pending
        // label shown, and any other status restores full opacity and hides the label.
        if(oferta.getStatus().equals("0")) {
            viewHolder.cardView.setAlpha((float) 0.5);
            viewHolder.estadoOfertaWeb.setText("Pending");
            viewHolder.estadoOfertaWeb.setVisibility(View.VISIBLE);
        } else {
            // A recycled card that showed a pending offer is drawn in full again.
            viewHolder.cardView.setAlpha(1f);
            viewHolder.estadoOfertaWeb.setVisibility(View.GONE);
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return this.ofertas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView idOfertaWeb, urlOfertaWeb, nombreOfertaWeb, descripOfertaWeb, puntosOfertaWeb, estadoOfertaWeb;
        public CircleImageView imageOfertaWeb;
        public CardView cardView;

        public Vibrator vibrator;

        public ViewHolder(View itemView) {
            super(itemView);
            // Root and card both send clicks here; only the card id is acted on.
            itemView.setOnClickListener(this);

            // Every new holder loads the third Utilities.FONTPATH font and writes it into the
            // adapter's shared field.
            fontType = Typeface.createFromAsset(encuestasListFragment.getActivity().getAssets(), Utilities.FONTPATH[2]);
            vibrator = (Vibrator)encuestasListFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            cardView = (CardView)itemView.findViewById(R.id.contentOferta);
            cardView.setOnClickListener(this);

            idOfertaWeb = (TextView)itemView.findViewById(R.id.idOftWeb);

            urlOfertaWeb = (TextView)itemView.findViewById(R.id.urlOft);

            imageOfertaWeb = (CircleImageView) itemView.findViewById(R.id.imageOfertaWeb);

            nombreOfertaWeb = (TextView)itemView.findViewById(R.id.nombreOfertaWeb);
            nombreOfertaWeb.setTypeface(fontType, Typeface.BOLD);

            descripOfertaWeb = (TextView)itemView.findViewById(R.id.descripOfertaWeb);
            descripOfertaWeb.setTypeface(fontType);

            puntosOfertaWeb = (TextView)itemView.findViewById(R.id.puntosOfertaWeb);
            puntosOfertaWeb.setTypeface(fontType);

            estadoOfertaWeb = (TextView)itemView.findViewById(R.id.statusOfer);
            estadoOfertaWeb.setTypeface(fontType);
        }

        @Override
        public void onClick(View view) {
            // Clicks from the root item view are ignored unless it has the card's id.
            switch (view.getId()) {
                case R.id.contentOferta:
                    vibrator.vibrate(100);
                    // Uses the id and URL most recently bound into this holder, so a recycled card
                    // always reports its current item.
                    globalAsyncTask.callAsyncTaskOfertPendiente(cardView, encuestasListFragment.getActivity(), idOfertaWeb.getText().toString(), urlOfertaWeb.getText().toString(), encuestasListFragment, recyclerView);
                    break;
            }
        }
    }

}
