/*
 * Shows the user's completed offers, along with the point balance. onCreate reads "puntos" from
 * the "DatosRalmeVan" preferences and starts AsyncHistorial. That task posts the stored email and
 * token, a fixed estado of 1, the "desde" offset, and a row limit of 20. It parses the JSON
 * "datos" array into the static mListaOfertasTerminadas, adding a "+" prefix to each points value.
 * On the UI thread, onPostExecute attaches the adapter, shows an empty-state message when no rows
 * are present, and closes the progress dialog. There is no onResume here, so the balance label is
 * set once for each created instance.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevan.adapter.AdapterOfertasTerminadas;
import com.ralmevan.model.ModelOfertasTerminadas;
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
public class OferTerminadasActivity extends AppCompatActivity implements View.OnClickListener  {

    /**
     * Sent as "desde". Each opening clears the list and loads it again, so it asks from the first
     * row every time.
     */
    private static int paginado = 0;

    /**
     * AsyncHistorial posts its five form fields to this endpoint.
     */
    private final String URL_HISTORIAL = "https://rewards-api.example/admin/api/rest/ofertasHistorial";

    private RecyclerView recyclerView;

    private Typeface fontType;

    private Vibrator vibrator;

    /**
     * Static and shared by every instance; the adapter receives this same object.
     */
    public static ArrayList<ModelOfertasTerminadas> mListaOfertasTerminadas = new ArrayList<>();

    private SharedPreferences.Editor editor;

    private SharedPreferences prefRalmeVan;

    private RelativeLayout layoutOferVacia;

    private TextView tvTitulo, tvPoint, tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofertas_completadas);

        fontType = Typeface.createFromAsset(getAssets(), Utilities.FONTPATH[2]);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        prefRalmeVan = getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        // This is the same preferences file the other screens use; "puntos", "email" and "token"
        // come from it.
        editor = prefRalmeVan.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        // The toolbar arrow ends the activity with finish().
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvTitulo.setTypeface(fontType);
        tvPoint = (TextView) findViewById(R.id.point);
        // Set only here, so a balance changed while this screen is in the background is not shown
        // until the activity is created again.
        tvPoint.setText(prefRalmeVan.getString("puntos", "0"));
        tvPoint.setTypeface(fontType);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that content changes do not change its own size.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutOferVacia = (RelativeLayout) findViewById(R.id.layoutOferVacia);
        // Stays hidden unless onPostExecute finds no rows.
        layoutOferVacia.setVisibility(View.GONE);

        tvMsg = (TextView) findViewById(R.id.msg);
        tvMsg.setTypeface(fontType);

        // The history is loaded once for each created instance.
        new OferTerminadasActivity.AsyncHistorial().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * An inner class, so it uses the activity's preferences, views and paginado directly.
     */
    class AsyncHistorial extends AsyncTask<String, Integer, String> {
        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background request begins.
            pgDailog = ProgressDialogOfertas.show(OferTerminadasActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_HISTORIAL);

                // The initial capacity of 5 matches the five pairs added below.
                List<NameValuePair> nameValueOfertas = new ArrayList<NameValuePair>(5);

                // The stored email is sent under the key "usuario"; if it is missing, an empty
                // string is sent.
                nameValueOfertas.add(new BasicNameValuePair("usuario", prefRalmeVan.getString("email", "")));
                nameValueOfertas.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                // estado is always sent as "1".
                nameValueOfertas.add(new BasicNameValuePair("estado", String.valueOf(1)));
                nameValueOfertas.add(new BasicNameValuePair("desde", String.valueOf(paginado)));
                // The row limit is fixed, so one request covers the whole screen. For example,
                // desde=0 and max_filas=20 are sent together.
                nameValueOfertas.add(new BasicNameValuePair("max_filas", "20"));

                httppost.setEntity(new UrlEncodedFormEntity(nameValueOfertas));
                // Blocking call, run off the main thread by AsyncTask.
                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();

                if (resp != null) {
                    String retSrc = EntityUtils.toString(ent);

                    JSONObject objRespuesta = new JSONObject(retSrc);

                    Log.e("Respuesta", String.valueOf(objRespuesta));

                    // Only an exact "OK" message leads to reading "datos".
                    String resultado = objRespuesta.getString("message");

                    if (resultado.equals("OK")) {
                        JSONArray arrayOfertasWeb = objRespuesta.getJSONArray("datos");
                        ModelOfertasTerminadas oTerminadas        = null;

                        Log.e("Array Respuesta", String.valueOf(arrayOfertasWeb));
                        Log.e("Paso", String.valueOf(arrayOfertasWeb.length()));

                        // The list is cleared only after an "OK" reply, so a request that throws
                        // earlier keeps the rows from a previous run.
                        mListaOfertasTerminadas.clear();

                        for (int i = 0; i < arrayOfertasWeb.length(); i++) {

                            JSONObject objOfertas = arrayOfertasWeb.getJSONObject(i);

                            // This log line reads all seven keys, so an item missing any of them
                            // throws here, ends the loop, and keeps only the rows added before it.
                            Log.e("Paso", objOfertas + " - " + objOfertas.getString("id") + " - "
                                    + objOfertas.getString("nombre") + " - "
                                    + objOfertas.getString("descripcion") + " - "
                                    + "+" + objOfertas.getString("puntos") + " - "
                                    + objOfertas.getString("url") + " - "
                                    + objOfertas.getString("imagen") + " - "
                                    + objOfertas.getString("estado"));

                            // Points get a "+" prefix, so "150" becomes "+150". The last
                            // constructor argument is always an empty string.
                            oTerminadas = new ModelOfertasTerminadas(
                                    objOfertas.getString("id"),
                                    objOfertas.getString("nombre"),
                                    objOfertas.getString("descripcion"),
                                    "+" + objOfertas.getString("puntos"),
                                    objOfertas.getString("url"),
                                    objOfertas.getString("imagen"),
                                    objOfertas.getString("estado"), "");
                            mListaOfertasTerminadas.add(oTerminadas);
                        }

                    }
                }

            } catch (Exception e) {
            }

            // Always null; the result is carried by the shared list.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("Paso 1", String.valueOf(mListaOfertasTerminadas.size()));
            Log.e("Paso 1", String.valueOf(mListaOfertasTerminadas));
            // Each row uses the fragment_aplicaciones layout; a new adapter is built on each run
            // over the same list.
            recyclerView.setAdapter(new AdapterOfertasTerminadas(mListaOfertasTerminadas, R.layout.fragment_aplicaciones, OferTerminadasActivity.this));

            // With zero rows, the empty-state panel is shown with a fixed message, and the adapter
            // above stays attached with no items.
            if(mListaOfertasTerminadas.size() == 0) {
                layoutOferVacia.setVisibility(View.VISIBLE);
                tvMsg.setText("Sorry, no Earnings are available right now");
            }

            // The dialog is closed only if it was created and is still showing.
            if (pgDailog != null && pgDailog.isShowing())
                pgDailog.dismiss();

            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
