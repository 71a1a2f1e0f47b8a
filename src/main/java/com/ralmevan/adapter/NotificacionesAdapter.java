/*
 * Lists notifications for NotifActivity, each card showing an id and a message. Tapping a card
 * stores that id in the adapter field id_Noti, then starts AsyncNotificacionLeida. That task
 * copies the id when it is created and posts it on a background thread, with the token and user id
 * from the app's private preferences, to mark the notification as read. On the main thread it then
 * asks GlobalAsyncTask to refresh the notification count. The id must be set before the task is
 * constructed, because the task captures it at that moment.
 */
package com.ralmevan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevan.NotifActivity;
import com.ralmevan.R;
import com.ralmevan.model.ModelNotifActivity;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.ViewHolder> {

    private ArrayList<ModelNotifActivity> notificaciones;
    private int itemLayout;
    private Typeface fontType;
    private NotifActivity notifActivity;
    /**
     * Holds the id of the most recently tapped notification. Each background task copies it when
     * it is created.
     */
    private String id_Noti;

    /**
     * Shared runner used after each mark-as-read request to reload the notification count.
     */
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();
    private SharedPreferences.Editor editor;
    private SharedPreferences prefRalmeVan;

    public NotificacionesAdapter(ArrayList<ModelNotifActivity> data, int itemLayout, NotifActivity listaNotificaciones) {
        this.notificaciones = data;
        this.itemLayout = itemLayout;
        this.notifActivity = listaNotificaciones;

        // This preferences file supplies the token and user id sent with every mark-as-read
        // request.
        prefRalmeVan = notifActivity.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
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
        final ModelNotifActivity notificacion = notificaciones.get(position);
        // The id is shown in a TextView because the click handler reads it back from that view.
        viewHolder.tvIdNoti.setText(notificacion.getNotiId());
        viewHolder.tvMsgNotif.setText(notificacion.getNotiMsg());
    }

    @Override
    public int getItemCount() {
        return notificaciones.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvIdNoti, tvMsgNotif, tvNotificaciones;
        public Vibrator vibrator;

        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            fontType = Typeface.createFromAsset(notifActivity.getAssets(), Utilities.FONTPATH[2]);
            vibrator = (Vibrator) notifActivity.getSystemService(Context.VIBRATOR_SERVICE);

            // The card and text views are looked up only when the list is non-empty. Otherwise
            // cardView, tvIdNoti and tvMsgNotif stay null, and no card listener is set.
            if (NotificacionesAdapter.this.notificaciones.size() > 0) {
                cardView = (CardView) itemView.findViewById(R.id.contentNotif);
                cardView.setOnClickListener(this);

                tvIdNoti = (TextView) itemView.findViewById(R.id.idNotif);
                tvMsgNotif = (TextView) itemView.findViewById(R.id.notifMsg);
                tvMsgNotif.setTypeface(fontType);
            }

        }

        @Override
        public void onClick(View v) {
            // Only the card's id is handled; clicks on the row root fall through.
            switch (v.getId()) {
                case R.id.contentNotif:
                    vibrator.vibrate(100);
                    // Must run before the task is created, since the task's field initializer
                    // copies this value.
                    id_Noti = tvIdNoti.getText().toString();
                    // AsyncTask runs doInBackground on a worker thread and onPostExecute on the
                    // main thread.
                    new AsyncNotificacionLeida().execute();
                    break;
            }
        }

        // Marks the notification as read on the server, then refreshes the notification count.
        class AsyncNotificacionLeida extends AsyncTask<String, Integer, String> {

            private final String URL = "https://app-backend.example/admin/api/rest/notiRead";
            private boolean read = false;
            /**
             * Copied at construction, so a later tap that changes the adapter field does not alter
             * a request already created.
             */
            private final String id_Noti = NotificacionesAdapter.this.id_Noti;

            @Override
            protected String doInBackground(String... params) {
                try {
                    // A new HTTP client is created for every request.
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(URL);
                    Log.e("NotiUsr", prefRalmeVan.getString("id", ""));
                    Log.e("NotiID", id_Noti);
                    // Capacity 3 matches the three form fields: token, user_id and noti_id.
                    List<NameValuePair> nameValueNotif = new ArrayList<NameValuePair>(3);
                    // A missing token or user id is sent as an empty string.
                    nameValueNotif.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                    nameValueNotif.add(new BasicNameValuePair("user_id", prefRalmeVan.getString("id", "")));
                    nameValueNotif.add(new BasicNameValuePair("noti_id", id_Noti));

                    // The fields are sent as a form-urlencoded POST body.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValueNotif));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    String retSrc = EntityUtils.toString(entity);
                    // The response must be a JSON object. Any failure in sending, reading or
                    // parsing goes to the catch, and the parsed result is only logged.
                    JSONObject result = new JSONObject(retSrc);
                    Log.e("Respuesta", String.valueOf(result));
                } catch (Exception e) {

                }
                // Always returns null, so onPostExecute receives null and does not use the result.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Runs whether or not the request succeeded, so the count is refreshed after every
                // tap.
                globalAsyncTask.callAsyncTaskGetNumNotif(notifActivity.getApplicationContext(), notifActivity);
            }
        }
    }
}
