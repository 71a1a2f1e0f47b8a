/*
 * Lists the current user's notifications. onCreate reads the notification count "cantidadNotif"
 * from the "DatosRalmeVan" preferences into the header, calls callAsyncTaskGetNumNotif on the
 * GlobalAsyncTask singleton, and starts AsyncNotificaciones. That task posts the stored token and
 * user id, parses the JSON "datos" array into the static mListaNotificacion, and then on the UI
 * thread shows the empty-state message when there are no rows, attaches the adapter, and closes
 * the progress dialog. onResume reads the count again so the header follows the stored value.
 */
package com.ralmevan;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevan.adapter.NotificacionesAdapter;
import com.ralmevan.dummy.DummyContent;
import com.ralmevan.model.ModelNotifActivity;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.ProgressDialogOfertas;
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
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("Since15")
public class NotifActivity extends AppCompatActivity implements View.OnClickListener {

    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();

    /**
     * AsyncNotificaciones posts the token and user id here as a form.
     */
    private final String URL_NOTIFICACIONES = "https://rewards-api.example/admin/api/rest/notificaciones";

    /**
     * Static and shared by every instance. The task gives the adapter this same object, so the
     * adapter shows whatever the last run left in it.
     */
    static public ArrayList<ModelNotifActivity> mListaNotificacion = new ArrayList<>();


    private RecyclerView recyclerView;

    private Typeface fontType;

    private Vibrator vibrator;

    private SharedPreferences.Editor editor;

    private SharedPreferences prefRalmeVan;

    private ImageView ivBack;

    private TextView tvTitulo, tvNotif, tvMsg;

    private RelativeLayout layoutOferVacia;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notificaciones_list);

        fontType = Typeface.createFromAsset(getAssets(), Utilities.FONTPATH[2]);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // This is the same preferences file the other screens use; "token", "id" and
        // "cantidadNotif" are read from it.
        prefRalmeVan = getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        // The toolbar arrow ends this activity with finish().
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitulo = (TextView) findViewById(R.id.tvTitleNot);
        tvTitulo.setTypeface(fontType);

        tvNotif = (TextView) findViewById(R.id.tvNumNotif);
        // The count is stored as a string; "0" is shown until one has been saved.
        tvNotif.setText(prefRalmeVan.getString("cantidadNotif", "0"));
        tvNotif.setTypeface(fontType);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Marks that adapter changes do not resize the RecyclerView itself, so layout of the
        // parent can be skipped.
        recyclerView.setHasFixedSize(true);


        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutOferVacia = (RelativeLayout) findViewById(R.id.layoutOferVacia);
        // Stays hidden unless onPostExecute finds no notifications.
        layoutOferVacia.setVisibility(View.GONE);
        tvMsg = (TextView) findViewById(R.id.msg);
        tvMsg.setTypeface(fontType);

        globalAsyncTask.callAsyncTaskGetNumNotif(getApplicationContext());

        // Fetched once per created instance; onResume updates only the count label.
        new NotifActivity.AsyncNotificaciones().execute();

    }

    /**
     * Overwritten with the number of rows in the last "OK" reply.
     */
    private int paginado = 1;

    private OnListInteractionListener mListener;

    private String Cantidad = "0";

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the value again because it may have been updated while another screen was in
        // front.
        tvNotif.setText(prefRalmeVan.getString("cantidadNotif", "0"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public interface OnListInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }

    /**
     * An inner class, so it reads the activity's preferences and views directly.
     */
    class AsyncNotificaciones extends AsyncTask<String, Integer, String> {
        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the dialog covers the whole
            // request.
            pgDailog = ProgressDialogOfertas.show(NotifActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_NOTIFICACIONES);

                List<NameValuePair> nameValueNotif = new ArrayList<NameValuePair>(5);

                // A missing key is sent as an empty string rather than being left out of the form.
                nameValueNotif.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                nameValueNotif.add(new BasicNameValuePair("user_id", prefRalmeVan.getString("id", "")));

                // Sends a form-urlencoded body, e.g. token=abc&user_id=7 for a stored token "abc"
                // and id "7".
                httppost.setEntity(new UrlEncodedFormEntity(nameValueNotif));
                // Blocking call, run off the main thread by AsyncTask.
                HttpResponse resp = httpclient.execute(httppost);

                HttpEntity ent = resp.getEntity();

                // Unlike the other screens, the list is cleared as soon as a response arrives,
                // before the message is checked. So a non-"OK" reply or a parse error ends with an
                // empty list, while an exception in execute keeps the old rows.
                mListaNotificacion.clear();

                if (resp != null) {
                    String retSrc = EntityUtils.toString(ent);

                    JSONObject objRespuesta = new JSONObject(retSrc);

                    Log.e("Respuesta", String.valueOf(objRespuesta));

                    String resultado = objRespuesta.getString("message");

                    // Only an exact "OK" message leads to parsing "datos".
                    if (resultado.equals("OK")) {
                        JSONArray arrayNotificaciones = objRespuesta.getJSONArray("datos");
                        ModelNotifActivity notificaciones = null;

                        Log.e("Array Respuesta", String.valueOf(arrayNotificaciones));

                        // Set before the loop, so it holds the array length even if a later item
                        // fails to parse.
                        paginado = arrayNotificaciones.length();
                        for (int i = 0; i < arrayNotificaciones.length(); i++) {

                            JSONObject objNotificaciones = arrayNotificaciones.getJSONObject(i);

                            // This log line reads all four keys, so an item missing any of them
                            // throws here, ends the loop, and keeps only the rows added before it.
                            Log.e("Paso Notifi", objNotificaciones + " - " + objNotificaciones.getString("id") + " - " + objNotificaciones.getString("texto")
                                    + " - " + objNotificaciones.getString("user_id") + " - " + objNotificaciones.getString("tipo_notificacion"));

                            // The arguments are passed in the order id, texto, user_id,
                            // tipo_notificacion.
                            notificaciones = new ModelNotifActivity(
                                    objNotificaciones.getString("id"),
                                    objNotificaciones.getString("texto"),
                                    objNotificaciones.getString("user_id"),
                                    objNotificaciones.getString("tipo_notificacion"));
                            mListaNotificacion.add(notificaciones);

                        }

                    }
                }

            } catch (Exception e) {
            }

            // Always null; onPostExecute works from the shared list.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("Paso 1", String.valueOf(mListaNotificacion.size()));
            Log.e("PasoLista", String.valueOf(mListaNotificacion));
            // Runs on the UI thread. An empty list shows the panel with a fixed message, and the
            // adapter is still attached below with zero rows.
            if (mListaNotificacion.size() == 0) {
                layoutOferVacia.setVisibility(View.VISIBLE);
                tvMsg.setText("Sorry, there are no notifications right now");
            }

            recyclerView.setAdapter(new NotificacionesAdapter(mListaNotificacion, R.layout.notificaciones, NotifActivity.this));

            // The dialog is closed only if it exists and is still showing.
            if (pgDailog != null && pgDailog.isShowing())
                pgDailog.dismiss();

            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
