/*
 * Shows offers for VistaWebListFragment as cards with an id, URL, name, description, points,
 * status label and a circular image. The row layout is inflated in onCreateViewHolder and filled
 * from one model in onBindViewHolder. Offers with status "0" are dimmed and marked "Pending". Each
 * ViewHolder fetches its font and vibrator from the fragment's activity when constructed, so
 * holders may only be created while the fragment has an activity. Tapping a card sends that card,
 * the activity, the displayed id and URL, the fragment and the RecyclerView to
 * GlobalAsyncTask.callAsyncTaskOfertPendiente.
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
import com.ralmevan.fragment.VistaWebListFragment;
import com.ralmevan.model.ModelListaVistaWeb;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterVistaWeb extends RecyclerView.Adapter<AdapterVistaWeb.ViewHolder> {

    private static String NombCatal = "";
    private static String IdServicio = "";

    private ArrayList<ModelListaVistaWeb> ofertas;
    private int itemLayout;
    private Typeface fontType;
    private VistaWebListFragment vistaWebListFragment;
    private RecyclerView recyclerView;

    /**
     * Base for offer image URLs; each model's image name is appended to it.
     */
    private final String URL_AVATAR = "https://app-backend.example/admin/assets/dist/img/uploads/offers/";
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();


    /**
     * The RecyclerView is kept only so the click handler can pass it on.
     */
    public AdapterVistaWeb(ArrayList<ModelListaVistaWeb> data, int itemLayout, VistaWebListFragment listaVistaWeb, RecyclerView recyclerView) {
        this.ofertas = data;
        this.itemLayout = itemLayout;
        this.vistaWebListFragment = listaVistaWeb;
        this.recyclerView = recyclerView;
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
        final ModelListaVistaWeb oferta = ofertas.get(position);
        // Id and URL are stored in TextViews because the click handler reads them back from those
        // views.
        viewHolder.idOfertaWeb.setText(oferta.getIdOfertaWeb());
        viewHolder.urlOfertaWeb.setText(oferta.getUrlPagWeb());
        viewHolder.nombreOfertaWeb.setText(oferta.getNombreOfertaWeb());
        viewHolder.descripOfertaWeb.setText(oferta.getDescripOfertaWeb());
        viewHolder.puntosOfertaWeb.setText(oferta.getPuntosOfertaWeb());

        // Writes the full image URL to the error log on every bind.
        Log.e("Imagen", URL_AVATAR + oferta.getImageOfertaWeb());
        // Picasso's context is the fragment's activity, so binding requires the fragment to be
        // attached.
        Picasso.with(vistaWebListFragment.getActivity())
                .load(URL_AVATAR + oferta.getImageOfertaWeb())
                .error(R.drawable.ic_install_cash_logo_notif)
                .into(viewHolder.imageOfertaWeb);

        // Attaches the model to the row view so it can be recovered from the view.
        viewHolder.itemView.setTag(oferta);

        // A status of "0" means pending: opacity drops to 0.5 and the label reads "Pending". A
        // null status makes this call throw.
        if (oferta.getStatus().equals("0")) {
            viewHolder.cardView.setAlpha(0.50f);
            viewHolder.estadoOfertaWeb.setText("Pending");
            viewHolder.estadoOfertaWeb.setVisibility(View.VISIBLE);
        } else {
            // A recycled card that showed a pending offer is drawn in full again.
            viewHolder.cardView.setAlpha(1f);
            viewHolder.estadoOfertaWeb.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ofertas.size();
    }

    /**
     * Non-static inner class, giving access to the fragment, RecyclerView, task runner and the
     * adapter's fontType field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView idOfertaWeb, urlOfertaWeb, nombreOfertaWeb, descripOfertaWeb, puntosOfertaWeb, estadoOfertaWeb;
        public Vibrator vibrator;

        public CircleImageView imageOfertaWeb;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Reassigns the adapter's shared fontType field; every holder creation reloads the
            // same font asset.
            fontType = Typeface.createFromAsset(vistaWebListFragment.getActivity().getAssets(), Utilities.FONTPATH[2]);
            vibrator = (Vibrator) vistaWebListFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            cardView = (CardView) itemView.findViewById(R.id.contentOferta);
            cardView.setOnClickListener(this);
            idOfertaWeb = (TextView) itemView.findViewById(R.id.idOftWeb);
            urlOfertaWeb = (TextView) itemView.findViewById(R.id.urlOft);
            imageOfertaWeb = (CircleImageView) itemView.findViewById(R.id.imageOfertaWeb);
            nombreOfertaWeb = (TextView) itemView.findViewById(R.id.nombreOfertaWeb);
            // Only the offer name is bold; the description, points and status use the regular
            // style.
            nombreOfertaWeb.setTypeface(fontType, Typeface.BOLD);
            descripOfertaWeb = (TextView) itemView.findViewById(R.id.descripOfertaWeb);
            descripOfertaWeb.setTypeface(fontType);
            puntosOfertaWeb = (TextView) itemView.findViewById(R.id.puntosOfertaWeb);
            puntosOfertaWeb.setTypeface(fontType);
            // The status label's visibility is decided on each bind, not here.
            estadoOfertaWeb = (TextView) itemView.findViewById(R.id.statusOfer);
            estadoOfertaWeb.setTypeface(fontType);
        }

        @Override
        public void onClick(View view) {
            // Only the card's id has a case; a click on the row root matches nothing.
            switch (view.getId()) {
                case R.id.contentOferta:
                    vibrator.vibrate(100);
                    // Values come from this holder's views, so they match the item currently bound
                    // to it.
                    globalAsyncTask.callAsyncTaskOfertPendiente(cardView, vistaWebListFragment.getActivity(), idOfertaWeb.getText().toString(), urlOfertaWeb.getText().toString(), vistaWebListFragment, recyclerView);
                    break;

            }
        }
    }
}
