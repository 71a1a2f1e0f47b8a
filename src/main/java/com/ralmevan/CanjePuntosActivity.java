/*
 * Shows the user's point balance and a list of point-to-value equivalences fetched from the
 * server. onCreate reads the balance from the "DatosRalmeVan" preferences, binds the views, calls
 * callAsyncTaskGetPuntos on the GlobalAsyncTask singleton, and starts AsyncEquivalencias. That
 * task shows a progress dialog and posts an empty request on a background thread. It parses the
 * JSON "datos" array into the static mListaEquivalencias, then on the UI thread gives that list to
 * the adapter, shows an empty-state message when it has no rows, and closes the dialog. onResume
 * reads "puntos" again, so the label tracks the stored value each time the screen returns.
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

import com.ralmevan.adapter.AdapterCanjePuntosActivity;
import com.ralmevan.model.ModelCanjePuntosActivity;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.ProgressDialogOfertas;
import com.ralmevan.util.Utilities;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CanjePuntosActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Overwritten with the row count of the last "OK" reply; being static, one value is shared by
     * every instance of this activity.
     */
    private static int paginado = 1;

    private TextView tvCanje;
    private TextView tvButPts;
    private TextView tvMsg;

    private SharedPreferences.Editor editor;
    private SharedPreferences prefRalmeVan;

    private Vibrator vibrator;
    private RecyclerView recyclerView;

    private ImageView imageView;

    private Typeface fontType;

    private RelativeLayout layoutOferVacia;

    /**
     * Static, so it outlives any single activity and every instance shares it. The task clears and
     * refills this exact list, and the adapter is given the same object, not a copy.
     */
    public static ArrayList<ModelCanjePuntosActivity> mListaEquivalencias = new ArrayList<>();

    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();

    /**
     * AsyncEquivalencias posts here with no form parameters.
     */
    private final String URL_EQUIVALENCIAS = "https://rewards-api.example/admin/api/rest/equivalencias";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_points);

        fontType = Typeface.createFromAsset(getAssets(), Utilities.FONTPATH[2]);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The same preferences file name is read by the other screens in this package, so "puntos"
        // set elsewhere shows up here.
        prefRalmeVan = getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        // The toolbar arrow ends this activity with finish() instead of navigating to a declared
        // parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        tvCanje = (TextView) findViewById(R.id.tvRedeem);
        tvCanje.setTypeface(fontType);

        tvButPts = (TextView) findViewById(R.id.point);
        // The balance is stored as a string; "0" is shown until a value has been saved.
        tvButPts.setText(prefRalmeVan.getString("puntos", "0"));
        tvButPts.setTypeface(fontType);

        imageView = (ImageView) findViewById(R.id.imageView2);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the parent.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutOferVacia = (RelativeLayout) findViewById(R.id.layoutOferVacia);
        // Hidden until onPostExecute finds the list empty.
        layoutOferVacia.setVisibility(View.GONE);

        tvMsg = (TextView) findViewById(R.id.msg);
        tvMsg.setTypeface(fontType);

        globalAsyncTask.callAsyncTaskGetPuntos(getApplicationContext());

        // Runs once per created instance; returning to the screen triggers only onResume, which
        // refreshes the balance but not the list.
        new CanjePuntosActivity.AsyncEquivalencias().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the value again because another screen may have stored a new balance while this
        // one was in the background.
        tvButPts.setText(prefRalmeVan.getString("puntos", "0"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * An inner (non-static) class, so it can reach the activity's views and preferences directly.
     */
    class AsyncEquivalencias extends AsyncTask<String, Integer, String> {
        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the dialog is up
            // for the whole request.
            pgDailog = ProgressDialogOfertas.show(CanjePuntosActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected String doInBackground(String... params) {

            // A new client is built for each run of the task.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_EQUIVALENCIAS);

                // Blocking network call; this is allowed here because doInBackground runs off the
                // main thread.
                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();
                if (resp != null) {
                    String retSrc = EntityUtils.toString(ent);

                    JSONObject objRespuesta = new JSONObject(retSrc);

                    Log.e("Respuesta", String.valueOf(objRespuesta));

                    String resultado = objRespuesta.getString("message");

                    // Only an exact "OK" message loads rows; any other message leaves the shared
                    // list as it was.
                    if (resultado.equals("OK")) {
                        JSONArray arrayEquivalencias = objRespuesta.getJSONArray("datos");
                        ModelCanjePuntosActivity equivalencias = null;

                        Log.e("Array Respuesta", String.valueOf(arrayEquivalencias));
                        // The list is cleared only after an "OK" reply, so a request that throws
                        // earlier keeps the rows from a previous run.
                        mListaEquivalencias.clear();

                        paginado = arrayEquivalencias.length();

                        for (int i = 0; i < arrayEquivalencias.length(); i++) {

                            JSONObject objEquivalencias = arrayEquivalencias.getJSONObject(i);

                            // Each getString throws JSONException if its key is missing, and the
                            // catch below ends the loop. For example, if the third item lacks
                            // "valor", the list keeps the first two rows.
                            equivalencias = new ModelCanjePuntosActivity(
                                    objEquivalencias.getString("id"),
                                    objEquivalencias.getString("puntos"),
                                    objEquivalencias.getString("valor"),
                                    objEquivalencias.getString("tipo_moneda"),
                                    objEquivalencias.getString("status_equivalencia"));
                            mListaEquivalencias.add(equivalencias);

                        }

                    }
                }

            } catch (Exception e) {
            }

            // Every path returns null; onPostExecute relies only on the shared list.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // A new adapter is built on each run, over the same static list.
            recyclerView.setAdapter(new AdapterCanjePuntosActivity(mListaEquivalencias, R.layout.items_puntos_caje, CanjePuntosActivity.this));

            // With zero rows, the layout hides imageView2 and shows the empty-state panel with a
            // fixed message.
            if (mListaEquivalencias.size() == 0) {
                imageView.setVisibility(View.GONE);
                layoutOferVacia.setVisibility(View.VISIBLE);
                tvMsg.setText("Sorry, no Redeem Points are available right now");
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
