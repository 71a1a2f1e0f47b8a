/*
 * Shows offers for VideoListFragment as cards with an id, URL, name, description, points, status
 * label and a circular image. onCreateViewHolder inflates the row layout and onBindViewHolder
 * fills it from one model. Offers whose status is "0" are dimmed and labelled "Pending". Each
 * ViewHolder loads the font and vibrator from the fragment's activity when it is created, so
 * holders can only be made while the fragment is attached. A tap on a card passes that card, the
 * activity, the shown id and URL, the fragment and the RecyclerView to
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
import com.ralmevan.fragment.VideoListFragment;
import com.ralmevan.model.ModelListaVideos;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterVideos extends RecyclerView.Adapter<AdapterVideos.ViewHolder> {

    private static String NombCatal = "";
    private static String IdServicio = "";

    private ArrayList<ModelListaVideos> ofertas;
    private int itemLayout;
    private Typeface fontType;
    private VideoListFragment videoListFragment;
    private RecyclerView recyclerView;

    /**
     * Base for offer image URLs; the model's image name is appended to it.
     */
    private final String URL_AVATAR = "https://app-backend.example/admin/assets/dist/img/uploads/offers/";
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();


    /**
     * The RecyclerView is not used for layout here; it is only stored so it can be forwarded on
     * click.
     */
    public AdapterVideos(ArrayList<ModelListaVideos> data, int itemLayout, VideoListFragment listaVideos, RecyclerView recyclerView) {
        this.ofertas = data;
        this.itemLayout = itemLayout;
        this.videoListFragment = listaVideos;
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
        final ModelListaVideos oferta = ofertas.get(position);
        // Id and URL go into TextViews because onClick reads them back from there.
        viewHolder.idOfertaWeb.setText(oferta.getIdOfertaWeb());
        viewHolder.urlOfertaWeb.setText(oferta.getUrlPagWeb());
        viewHolder.nombreOfertaWeb.setText(oferta.getNombreOfertaWeb());
        viewHolder.descripOfertaWeb.setText(oferta.getDescripOfertaWeb());
        viewHolder.puntosOfertaWeb.setText(oferta.getPuntosOfertaWeb());

        // Logs the full image URL at error level each time a row is bound.
        Log.e("Imagen", URL_AVATAR + oferta.getImageOfertaWeb());
        // Uses the fragment's activity as the context, so binding also needs the fragment to be
        // attached.
        Picasso.with(videoListFragment.getActivity())
                .load(URL_AVATAR + oferta.getImageOfertaWeb())
                .error(R.drawable.ic_install_cash_logo_notif)
                .into(viewHolder.imageOfertaWeb);

        // Stores the model on the row view for lookup from a view.
        viewHolder.itemView.setTag(oferta);

        // Status "0" marks a pending offer: the card is drawn at half opacity and the label is
        // shown. getStatus() must not return null, or this line throws.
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
     * Inner class so it can reach the fragment, the RecyclerView, the task runner and the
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
            // Writes the adapter-level fontType field, so each new holder reloads the same asset
            // and replaces the shared value.
            fontType = Typeface.createFromAsset(videoListFragment.getActivity().getAssets(), Utilities.FONTPATH[2]);
            vibrator = (Vibrator) videoListFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            cardView = (CardView) itemView.findViewById(R.id.contentOferta);
            cardView.setOnClickListener(this);
            idOfertaWeb = (TextView) itemView.findViewById(R.id.idOftWeb);
            urlOfertaWeb = (TextView) itemView.findViewById(R.id.urlOft);
            imageOfertaWeb = (CircleImageView) itemView.findViewById(R.id.imageOfertaWeb);
            nombreOfertaWeb = (TextView) itemView.findViewById(R.id.nombreOfertaWeb);
            // The offer name is set in bold; the other text fields use the regular weight of the
            // same font.
            nombreOfertaWeb.setTypeface(fontType, Typeface.BOLD);
            descripOfertaWeb = (TextView) itemView.findViewById(R.id.descripOfertaWeb);
            descripOfertaWeb.setTypeface(fontType);
            puntosOfertaWeb = (TextView) itemView.findViewById(R.id.puntosOfertaWeb);
            puntosOfertaWeb.setTypeface(fontType);
            // The status label's visibility is set on each bind, so its initial state here does
            // not matter.
            estadoOfertaWeb = (TextView) itemView.findViewById(R.id.statusOfer);
            estadoOfertaWeb.setTypeface(fontType);
        }

        @Override
        public void onClick(View view) {
            // Only the card's id is handled; clicks on the row root match no case.
            switch (view.getId()) {
                case R.id.contentOferta:
                    vibrator.vibrate(100);
                    // The id and URL are read from this holder's TextViews, so they belong to the
                    // item currently bound.
                    globalAsyncTask.callAsyncTaskOfertPendiente(cardView, videoListFragment.getActivity(), idOfertaWeb.getText().toString(), urlOfertaWeb.getText().toString(), videoListFragment, recyclerView);
                    break;

            }
        }
    }
}
