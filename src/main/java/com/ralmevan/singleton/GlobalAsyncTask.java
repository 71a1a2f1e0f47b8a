/*
 * Sends the app's reward requests as HTTP POSTs and puts the answers into views, preferences and
 * static lists. Callers reach the single instance through getInstance and use a call* method. That
 * method stores its arguments, the preferences and the editor in fields, then starts an AsyncTask:
 * the request runs in doInBackground and onPostExecute updates views on the main thread.
 * Redemption state set by callAsyncProcesPagos and callAsyncSetPaymentEmail passes along a chain:
 * reading the saved payment e-mail opens an edit dialog, sending it saves the e-mail, and a saved
 * e-mail starts the redemption, which on success refreshes the points. Opening an offer marks it
 * pending, reloads that offer list and then opens the offer's link.
 */
package com.ralmevan.singleton;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevan.CanjePuntosActivity;
import com.ralmevan.NotifActivity;
import com.ralmevan.R;
import com.ralmevan.adapter.AdapterAplicaciones;
import com.ralmevan.adapter.AdapterEncuestas;
import com.ralmevan.adapter.AdapterProcesadoresPagos;
import com.ralmevan.adapter.AdapterVideos;
import com.ralmevan.adapter.AdapterVistaWeb;
import com.ralmevan.fragment.AplicacionesListFragment;
import com.ralmevan.fragment.EncuestasListFragment;
import com.ralmevan.fragment.VideoListFragment;
import com.ralmevan.fragment.VistaWebListFragment;
import com.ralmevan.model.ModelListaAplicaciones;
import com.ralmevan.model.ModelListaEncuestas;
import com.ralmevan.model.ModelListaProcesPagos;
import com.ralmevan.model.ModelListaVideos;
import com.ralmevan.model.ModelListaVistaWeb;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that starts every network call for offers, points, notifications and
 * point redemption. Each call* method stores its arguments in instance fields. The offer tasks copy
 * them when they are created; the other tasks read those fields while they run, so a second call
 * made before such a task finishes changes what that earlier task sends and which views it updates.
 */
public class GlobalAsyncTask {

    /**
     * Server endpoints. Each task posts to one of them with DefaultHttpClient, and every request
     * except the processor list sends form-encoded fields that include the saved token.
     */
    private final String URL_OFERT_PENDIENTE = "https://rewards-api.example/admin/api/rest/ofertaPendiente";
    private final String URL_PUNTOS_USUARIO = "https://rewards-api.example/admin/api/rest/puntos";
    private final String URL_PROCESADORES_PAGOS = "https://rewards-api.example/admin/api/rest/procesadores";
    private final String URL_GET_EMAIL_PAGO = "https://rewards-api.example/admin/api/rest/checkPEmail";
    private final String URL_SET_EMAIL_PAGO = "https://rewards-api.example/admin/api/rest/insertPEmail";
    private final String URL_NUM_NOTIF = "https://rewards-api.example/admin/api/rest/notiCount";
    private final String URL_CANJE_PUNTOS = "https://rewards-api.example/admin/api/rest/canjearPuntos";
    private final String URL_OFERTA = "https://rewards-api.example/admin/api/rest/ofertas";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the fields below.
     */
    private static final GlobalAsyncTask ourInstance = new GlobalAsyncTask();
    /**
     * Both dialogs are kept in fields so that click listeners and tasks built later can reach the
     * current one; each new dialog replaces the reference.
     */
    private Dialog dialogProcesPago;
    private Dialog dialogPaymentEmail;
    /**
     * Re-read from the private "DatosRalmeVan" file by every call* method, with a new editor each
     * time; running tasks read whichever pair the latest call stored.
     */
    private SharedPreferences prefRalmeVan;
    private SharedPreferences.Editor editor;
    /**
     * Carries the first element of the points response from doInBackground to onPostExecute of
     * AsyncTaskGetPuntos.
     */
    private JSONObject objPuntos;
    private JSONObject objSetPaymentEmail;
    private View view;
    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewDialog;
    private CanjePuntosActivity canjePuntosActivity;
    private NotifActivity notifActivity;
    private TextView numPoints;
    /**
     * Arguments of the latest offer call. AsyncTaskOferta and AsyncOfertas copy them when
     * constructed, so overwriting these fields afterwards does not reach a task that is already
     * running.
     */
    private String idOferta = "";
    private String urlOferta = "";
    private Object thisClass;
    /**
     * Last server "message" text, written by several tasks; only the success toast of
     * AsyncTaskCanjearPuntos shows it.
     */
    private String msgWs = "";
    private String tipoOferta="";
    /**
     * Starts at "0" and is written to preferences after each notification request, so a request
     * that throws stores the previous count again.
     */
    private String cantidadNotif = "0";
    /**
     * idEquivalencia, idProcesadorPago and paymentEmail build up across the redemption chain, and
     * AsyncTaskCanjearPuntos sends all three together.
     */
    private String idEquivalencia = "";
    private String idProcesadorPago = "";
    /**
     * Loaded by callAsyncSetPaymentEmail and applied to the text of both dialogs; dialogProcesPago
     * uses whatever value an earlier call left.
     */
    private Typeface fontType;
    private String paymentEmail = "";
    /**
     * Fetched from canjePuntosActivity by callAsyncSetPaymentEmail and used by the e-mail dialog's
     * buttons for a 100 ms buzz and to hide the keyboard.
     */
    public Vibrator vibrator;
    private InputMethodManager imm;
    private final ViewSnackBar viewSnackBar;
    private boolean lResult = false;
    /**
     * lPuntosCanje, setPaymet and lGetPuntos carry each request's outcome from doInBackground to
     * onPostExecute. As instance fields, they are shared by overlapping tasks of the same kind.
     */
    private boolean lPuntosCanje = false;
    private boolean setPaymet = false;
    /**
     * lrefreshnotifActivity and lnumPointsMainActivity are raised only by the overloads that pass
     * an activity or a label, and lowered after one use, so a later plain call does not touch that
     * screen.
     */
    private boolean lrefreshnotifActivity = false;
    private boolean lGetPuntos = false;
    private boolean lnumPointsMainActivity = false;
    /**
     * These static lists are shared by every caller and passed straight to the adapters. A list is
     * replaced by a new one, filled off the main thread, only when a new response reports success,
     * so after a failed request it keeps its previous contents and an adapter's list never changes
     * under it.
     */
    public static ArrayList<ModelListaAplicaciones> mListaAplicaciones = new ArrayList<ModelListaAplicaciones>();
    public static ArrayList<ModelListaEncuestas> mListaEncuestas = new ArrayList<ModelListaEncuestas>();
    public static ArrayList<ModelListaVideos> mListaVideos = new ArrayList<ModelListaVideos>();
    public static ArrayList<ModelListaVistaWeb> mListaVistaWeb = new ArrayList<ModelListaVistaWeb>();
    public static ArrayList<ModelListaProcesPagos> mListaProcesPagos = new ArrayList<ModelListaProcesPagos>();


    public static GlobalAsyncTask getInstance() {
        return ourInstance;
    }

    /**
     * Private, so the eager instance above is the only one; it runs once and keeps the
     * ViewSnackBar singleton.
     */
    private GlobalAsyncTask() {
        viewSnackBar = ViewSnackBar.getInstance();
    }

    /**
     * Starts AsyncTaskOferta, which copies these fields when it is constructed, so the assignments
     * must come before new. Like every call* method it calls AsyncTask.execute, so it must run on
     * the main thread.
     */
    public void callAsyncTaskOfertPendiente(View view, Context context, String idOferta, String urlOferta, Object thisClass, RecyclerView recyclerView) {
        this.view = view;
        this.context = context;
        this.idOferta = idOferta;
        this.urlOferta = urlOferta;
        this.thisClass = thisClass;
        this.recyclerView = recyclerView;
        // Preferences supply the user's e-mail, id, userId and token that the tasks send.
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        new AsyncTaskOferta().execute();
    }

    /**
     * Loads one offer list. tipoOferta is sent as "tipo", and the type of thisClass picks which
     * static list and adapter the response fills.
     */
    public void callAsyncTaskOfertas(Context context, Object thisClass, String tipoOferta, RecyclerView recyclerView) {
        this.context = context;
        this.thisClass = thisClass;
        this.tipoOferta = tipoOferta;
        this.recyclerView = recyclerView;
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        new AsyncOfertas().execute();
    }


    /**
     * Refreshes only the stored points. No label is updated unless an earlier two-argument call
     * left lnumPointsMainActivity raised.
     */
    public void callAsyncTaskGetPuntos(Context context) {
        this.context = context;
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        new AsyncTaskGetPuntos().execute();
    }

    /**
     * Same request, but the first points task to succeed after the flag is raised also writes the
     * points into numPoints and lowers the flag.
     */
    public void callAsyncTaskGetPuntos(Context context, TextView numPoints) {
        this.context = context;
        this.numPoints = numPoints;
        lnumPointsMainActivity = true;
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        new AsyncTaskGetPuntos().execute();
    }


    /**
     * Refreshes the stored unread-notification count without touching any screen.
     */
    public void callAsyncTaskGetNumNotif(Context context) {
        this.context = context;
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        new AsyncGetTotalNotificaciones().execute();
    }

    /**
     * Same request; once the count is saved, notifActivity is finished and started again with its
     * own intent.
     */
    public void callAsyncTaskGetNumNotif(Context context, NotifActivity notifActivity) {
        this.context = context;
        this.notifActivity = notifActivity;
        lrefreshnotifActivity = true;
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        new AsyncGetTotalNotificaciones().execute();
    }

    /**
     * First step of a redemption: keeps idEquivalencia for the final request and opens the
     * processor dialog, which starts the list download itself. canjePuntosActivity must be set
     * first because the dialog is built on it.
     */
    public void callAsyncProcesPagos(Context context, CanjePuntosActivity canjePuntosActivity, String idEquivalencia) {
        this.context = context;
        this.canjePuntosActivity = canjePuntosActivity;
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        this.idEquivalencia = idEquivalencia;
        dialogProcesPago();
    }


    /**
     * With tipo "Set" it posts the e-mail held in paymentEmail; any other tipo first stores
     * idProcesadorPago and reads the saved e-mail. The "Set" path leaves idProcesadorPago as the
     * read call stored it, so the empty id passed by the send button is never used.
     */
    public void callAsyncSetPaymentEmail(Context context, CanjePuntosActivity canjePuntosActivity, String tipo, String idProcesadorPago) {
        this.context = context;
        this.canjePuntosActivity = canjePuntosActivity;
        prefRalmeVan = context.getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();
        // Font, vibrator and keyboard manager are fetched before either task starts, because
        // dialogPaymentEmail, opened by the read task, uses all three.
        fontType = Typeface.createFromAsset(canjePuntosActivity.getAssets(), Utilities.FONTPATH[2]);
        vibrator = (Vibrator) canjePuntosActivity.getSystemService(Context.VIBRATOR_SERVICE);
        imm = (InputMethodManager) canjePuntosActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // tipo must not be null; calling equals on null throws before any task starts.
        if (tipo.equals("Set")) {
            new AsyncTaskSetPaymetEmail().execute();
        } else {
            this.idProcesadorPago = idProcesadorPago;
            new AsyncTaskGetPaymetEmail().execute();
        }
    }


    /**
     * Shows the dialog first, with an empty list, then starts AsyncProcesPagos, whose progress
     * dialog appears over it and whose onPostExecute fills recyclerViewDialog.
     */
    private void dialogProcesPago() {

        dialogProcesPago = new Dialog(canjePuntosActivity);
        dialogProcesPago.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogProcesPago.setContentView(R.layout.alertdialogo_procesadores_pago);
        dialogProcesPago.setCanceledOnTouchOutside(false); // prevent alert from closing on outside touch

        Toolbar toolbar = (Toolbar) dialogProcesPago.findViewById(R.id.toolbar);

        // The dialog's toolbar is installed as the activity's action bar with the home button
        // enabled; its navigation click, set below, closes only the dialog.
        canjePuntosActivity.setSupportActionBar(toolbar);
        canjePuntosActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canjePuntosActivity.getSupportActionBar().setHomeButtonEnabled(true);
        canjePuntosActivity.getSupportActionBar().setTitle("");


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProcesPago.dismiss();
            }
        });

        // Fixed size, a vertical LinearLayoutManager and an animator are set before
        // AsyncProcesPagos attaches the adapter.
        recyclerViewDialog = (RecyclerView) dialogProcesPago.findViewById(R.id.my_recycler_view);
        recyclerViewDialog.setHasFixedSize(true);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(canjePuntosActivity);
        recyclerViewDialog.setLayoutManager(llm);
        recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());

        TextView tvCancel = (TextView) dialogProcesPago.findViewById(R.id.tvTitulo);
        tvCancel.setTypeface(fontType);

        dialogProcesPago.show();
        new AsyncProcesPagos().execute();
    }


    /**
     * Shows the payment e-mail for editing, filled from "payment_email", which
     * AsyncTaskGetPaymetEmail has just committed; Send continues the redemption and Cancel ends it
     * without a request.
     */
    private void dialogPaymentEmail() {

        dialogPaymentEmail = new Dialog(canjePuntosActivity);
        dialogPaymentEmail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPaymentEmail.setContentView(R.layout.alertdialogo_payment_email);
        // FLAG_FULLSCREEN hides the status bar while this dialog is shown.
        dialogPaymentEmail.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogPaymentEmail.setCanceledOnTouchOutside(false); // prevent alert from closing on outside touch

        LinearLayout btnCancel = (LinearLayout) dialogPaymentEmail.findViewById(R.id.llCancel);
        LinearLayout btnSend = (LinearLayout) dialogPaymentEmail.findViewById(R.id.llSend);


        TextView tvCancel = (TextView) dialogPaymentEmail.findViewById(R.id.tvCancel);
        tvCancel.setTypeface(fontType);

        TextView tvSend = (TextView) dialogPaymentEmail.findViewById(R.id.tvSend);
        tvSend.setTypeface(fontType);

        final EditText etPaymentEmail = (EditText) dialogPaymentEmail.findViewById(R.id.paymentEmail);
        etPaymentEmail.setMinEms(30);
        etPaymentEmail.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etPaymentEmail.setTypeface(fontType);
        etPaymentEmail.setText(prefRalmeVan.getString("payment_email", ""));

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused, with a toast that leaves the dialog
                // open; a value made of spaces passes. The text goes into paymentEmail before the
                // "Set" call because AsyncTaskSetPaymetEmail reads that field.
                if (!etPaymentEmail.getText().toString().equals("")) {
                    dialogPaymentEmail.dismiss();
                    vibrator.vibrate(100);
                    imm.hideSoftInputFromWindow(etPaymentEmail.getWindowToken(), 0);
                    paymentEmail = etPaymentEmail.getText().toString();
                    // The application context only supplies preferences here; toasts and dialogs
                    // later in the chain use canjePuntosActivity.
                    callAsyncSetPaymentEmail(canjePuntosActivity.getApplicationContext(), canjePuntosActivity, "Set", "");
                } else {
                    Toast.makeText(canjePuntosActivity, canjePuntosActivity.getString(R.string.ingrese_payment_email), Toast.LENGTH_SHORT).show();
                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, so idEquivalencia and idProcesadorPago stay
                // stored until the next call overwrites them.
                vibrator.vibrate(100);
                imm.hideSoftInputFromWindow(etPaymentEmail.getWindowToken(), 0);
                dialogPaymentEmail.dismiss();
            }
        });

        dialogPaymentEmail.show();
    }

    /**
     * Downloads the payment processors. It posts no fields and counts "message" equal to "OK" as
     * success.
     */
    class AsyncProcesPagos extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown over the processor dialog and dismissed in onPostExecute whether or not the
            // download worked.
            pgDailog = ProgressDialogOfertas.show(canjePuntosActivity, context.getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_PROCESADORES_PAGOS);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Respuesta", String.valueOf(resultWs));
                    if (resultWs.getString("message").equals("OK")) {

                        JSONArray arrayProcesadores = resultWs.getJSONArray("datos");
                        Log.e("Array Respuesta", String.valueOf(arrayProcesadores));
                        Log.e("Paso", String.valueOf(arrayProcesadores.length()));
                        // Because the list is cleared before the loop, an entry that throws leaves
                        // only the processors parsed before it; a reply other than OK leaves the
                        // list as it was.
                        mListaProcesPagos.clear();
                        for (int i = 0; i < arrayProcesadores.length(); i++) {
                            JSONObject objProcesador = arrayProcesadores.getJSONObject(i);
                            // Each row keeps the id, logo, name and status strings in that order.
                            // getString throws on a missing key, which ends the loop through the
                            // empty catch.
                            mListaProcesPagos.add(new ModelListaProcesPagos(
                                    objProcesador.getString("id"),
                                    objProcesador.getString("logo_procesador"),
                                    objProcesador.getString("nombre_procesador"),
                                    objProcesador.getString("status_procesador")));
                        }
                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The adapter is set in every case, so the dialog shows whatever mListaProcesPagos
            // holds now, possibly nothing.
            recyclerViewDialog.setAdapter(new AdapterProcesadoresPagos
                    (mListaProcesPagos, R.layout.procesadores_pago_list, canjePuntosActivity));
            if (pgDailog != null && pgDailog.isShowing())
                pgDailog.dismiss();
            super.onPostExecute(result);
        }

    }


    /**
     * Fetches one offer type and rebuilds the matching static list off the main thread; all view
     * work waits for onPostExecute.
     */
    class AsyncOfertas extends AsyncTask<String, Integer, String> {

        // Taken from the call that started this task, so a later call can't redirect it.
        private final Object thisClass = GlobalAsyncTask.this.thisClass;
        private final String tipoOferta = GlobalAsyncTask.this.tipoOferta;
        private final RecyclerView recyclerView = GlobalAsyncTask.this.recyclerView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_OFERTA);

                Log.e("URL Historial", URL_OFERTA + " - " + prefRalmeVan.getString("email", ""));

                // Sends the saved e-mail as "usuario", the type code, a fixed "estado" of 1 and
                // the token.
                List<NameValuePair> nameValueOfertas = new ArrayList<NameValuePair>(4);
                nameValueOfertas.add(new BasicNameValuePair("usuario", prefRalmeVan.getString("email", "")));
                nameValueOfertas.add(new BasicNameValuePair("tipo", tipoOferta));
                nameValueOfertas.add(new BasicNameValuePair("estado", String.valueOf(1)));
                nameValueOfertas.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueOfertas));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Resp_ListaAplicaciones", String.valueOf(resultWs));
                    // Success here is "message" equal to "OK", unlike the tasks that test
                    // "status"; any other reply leaves every static list unchanged.
                    if (resultWs.getString("message").equals("OK")) {

                        JSONArray arrayOfertasWeb = resultWs.getJSONArray("datos");
                        Log.e("Array_Resp", String.valueOf(arrayOfertasWeb));

                        // With a null thisClass this line throws, and the empty catch swallows it
                        // before any list is built.
                        Log.e("thisClass", thisClass.getClass().getName());
                        // Each fragment type has its own list, and points get a leading "+", so a
                        // "puntos" of 25 is stored as "+25". The new list is assigned only after
                        // the loop, so an entry that throws keeps the old list whole.
                        if (thisClass instanceof AplicacionesListFragment) {
                            ArrayList<ModelListaAplicaciones> lista = new ArrayList<ModelListaAplicaciones>();
                            for (int i = 0; i < arrayOfertasWeb.length(); i++) {
                                Log.e("ArraymListaAplicaciones", String.valueOf(arrayOfertasWeb));
                                JSONObject objOfertas = arrayOfertasWeb.getJSONObject(i);
                                lista.add(new ModelListaAplicaciones(
                                        objOfertas.getString("id"),
                                        objOfertas.getString("nombre"),
                                        objOfertas.getString("descripcion"),
                                        "+" + objOfertas.getString("puntos"),
                                        objOfertas.getString("url"),
                                        objOfertas.getString("imagen"),
                                        objOfertas.getString("estado"),
                                        objOfertas.getString("status")));
                            }
                            mListaAplicaciones = lista;
                        }

                        if (thisClass instanceof EncuestasListFragment) {
                            ArrayList<ModelListaEncuestas> lista = new ArrayList<ModelListaEncuestas>();
                            for (int i = 0; i < arrayOfertasWeb.length(); i++) {
                                JSONObject objOfertas = arrayOfertasWeb.getJSONObject(i);
                                lista.add(new ModelListaEncuestas(
                                        objOfertas.getString("id"),
                                        objOfertas.getString("nombre"),
                                        objOfertas.getString("descripcion"),
                                        "+" + objOfertas.getString("puntos"),
                                        objOfertas.getString("url"),
                                        objOfertas.getString("imagen"),
                                        objOfertas.getString("estado"),
                                        objOfertas.getString("status")));
                            }
                            mListaEncuestas = lista;
                        }

                        if (thisClass instanceof VideoListFragment) {
                            ArrayList<ModelListaVideos> lista = new ArrayList<ModelListaVideos>();
                            for (int i = 0; i < arrayOfertasWeb.length(); i++) {
                                JSONObject objOfertas = arrayOfertasWeb.getJSONObject(i);
                                lista.add(new ModelListaVideos(
                                        objOfertas.getString("id"),
                                        objOfertas.getString("nombre"),
                                        objOfertas.getString("descripcion"),
                                        "+" + objOfertas.getString("puntos"),
                                        objOfertas.getString("url"),
                                        objOfertas.getString("imagen"),
                                        objOfertas.getString("estado"),
                                        objOfertas.getString("status")));
                            }
                            mListaVideos = lista;
                        }

                        if (thisClass instanceof VistaWebListFragment) {
                            ArrayList<ModelListaVistaWeb> lista = new ArrayList<ModelListaVistaWeb>();
                            for (int i = 0; i < arrayOfertasWeb.length(); i++) {
                                JSONObject objOfertas = arrayOfertasWeb.getJSONObject(i);
                                lista.add(new ModelListaVistaWeb(
                                        objOfertas.getString("id"),
                                        objOfertas.getString("nombre"),
                                        objOfertas.getString("descripcion"),
                                        "+" + objOfertas.getString("puntos"),
                                        objOfertas.getString("url"),
                                        objOfertas.getString("imagen"),
                                        objOfertas.getString("estado"),
                                        objOfertas.getString("status")));
                            }
                            mListaVistaWeb = lista;
                        }
                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The adapter gets the static list as it stands now: the new one on success, the
            // previous one on failure, together with the fragment and view this task copied.
            if (thisClass instanceof AplicacionesListFragment) {
                recyclerView.setAdapter(new AdapterAplicaciones(mListaAplicaciones, R.layout.fragment_aplicaciones, (AplicacionesListFragment) thisClass, recyclerView));
            }

            if (thisClass instanceof EncuestasListFragment) {
                recyclerView.setAdapter(new AdapterEncuestas(mListaEncuestas, R.layout.fragment_encuestas, (EncuestasListFragment) thisClass, recyclerView));
            }

            if (thisClass instanceof VideoListFragment) {
                recyclerView.setAdapter(new AdapterVideos(mListaVideos, R.layout.fragment_video, (VideoListFragment) thisClass, recyclerView));
            }

            if (thisClass instanceof VistaWebListFragment) {
                recyclerView.setAdapter(new AdapterVistaWeb(mListaVistaWeb, R.layout.fragment_pag_web, (VistaWebListFragment) thisClass, recyclerView));
            }
            super.onPostExecute(result);
        }


    }


    /**
     * Final redemption request; it runs only after AsyncTaskSetPaymetEmail reports success.
     */
    class AsyncTaskCanjearPuntos extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            lPuntosCanje = false;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_CANJE_PUNTOS);
                // The five fields come from different steps: idEquivalencia from
                // callAsyncProcesPagos, idProcesadorPago from the read call, paymentEmail from the
                // send button, and userId and token from preferences.
                List<NameValuePair> nameValueCanje = new ArrayList<NameValuePair>(5);
                nameValueCanje.add(new BasicNameValuePair("id_equivalencia", idEquivalencia));
                nameValueCanje.add(new BasicNameValuePair("id_procesador_pago", idProcesadorPago));
                nameValueCanje.add(new BasicNameValuePair("id_usuario", prefRalmeVan.getString("userId", "")));
                nameValueCanje.add(new BasicNameValuePair("payment_email", paymentEmail));
                nameValueCanje.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueCanje));


                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Respuesta", String.valueOf(resultWs));

                    // Success is the string "true" in "status", not a JSON boolean. lPuntosCanje
                    // is reset before the request, so a request that throws counts as a refusal.
                    if (resultWs.getString("status").equals("true")) {
                        lPuntosCanje = true;
                        msgWs = resultWs.getString("message");

                    } else {

                        lPuntosCanje = false;
                        msgWs = resultWs.getString("message");
                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the stored points are refreshed, the server message is shown and the
            // redemption screen closes; on a refusal or an error only a local message appears and
            // the screen stays open.
            if (lPuntosCanje) {
                // This task reads lnumPointsMainActivity, so it updates a label only if a
                // two-argument points call left the flag raised.
                new AsyncTaskGetPuntos().execute();
                Toast.makeText(canjePuntosActivity, msgWs, Toast.LENGTH_SHORT).show();
                canjePuntosActivity.finish();
            } else {
                Toast.makeText(canjePuntosActivity, canjePuntosActivity.getString(R.string.canje_mo_processado), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Saves paymentEmail for the user. Success starts AsyncTaskCanjearPuntos, and a refusal ends
     * the chain without any message.
     */
    class AsyncTaskSetPaymetEmail extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            setPaymet = false;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_SET_EMAIL_PAGO);
                List<NameValuePair> nameValueEmail = new ArrayList<NameValuePair>(3);
                nameValueEmail.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                nameValueEmail.add(new BasicNameValuePair("user_id", prefRalmeVan.getString("userId", "")));
                nameValueEmail.add(new BasicNameValuePair("payment_email", paymentEmail));

                httppost.setEntity(new UrlEncodedFormEntity(nameValueEmail));


                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Respuesta", String.valueOf(resultWs));

                    if (resultWs.getString("status").equals("true")) {
                        setPaymet = true;
                        msgWs = resultWs.getString("message");

                    } else {

                        setPaymet = false;
                        msgWs = resultWs.getString("message");
                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // setPaymet is reset before each request, so one that throws redeems nothing.
            if (setPaymet) {
                new AsyncTaskCanjearPuntos().execute();
            }
        }
    }


    /**
     * Reads the user's saved payment e-mail. On success it stores the e-mail and opens the edit
     * dialog; otherwise the chain stops with the local message.
     */
    class AsyncTaskGetPaymetEmail extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;
        // Stays null unless this task's own request answers "status" "true".
        private JSONObject objGetPaymentEmail;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_GET_EMAIL_PAGO);
                List<NameValuePair> nameValueEmail = new ArrayList<NameValuePair>(2);
                nameValueEmail.add(new BasicNameValuePair("user_id", prefRalmeVan.getString("userId", "")));
                nameValueEmail.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueEmail));


                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Respuesta", String.valueOf(resultWs));

                    // Only the first element of "datos" is used; an empty array throws and leaves
                    // objGetPaymentEmail null.
                    if (resultWs.getString("status").equals("true")) {
                        msgWs = resultWs.getString("message");
                        JSONArray arrayPaymentEmail = resultWs.getJSONArray("datos");
                        Log.e("Array Respuesta", String.valueOf(arrayPaymentEmail));
                        objGetPaymentEmail = arrayPaymentEmail.getJSONObject(0);

                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (objGetPaymentEmail == null) {
                // The e-mail could not be read, so the redemption stops here with the local message.
                Toast.makeText(canjePuntosActivity, canjePuntosActivity.getString(R.string.canje_mo_processado), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Committed before the dialog opens because dialogPaymentEmail fills its field
                // from preferences; a missing "payment_email" key throws and no dialog appears.
                editor.putString("payment_email", objGetPaymentEmail.getString("payment_email"));
                editor.commit();
                dialogPaymentEmail();
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
    }


    /**
     * Fetches the notification count, posting the token, userId and a fixed "status" of 0.
     */
    class AsyncGetTotalNotificaciones extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_NUM_NOTIF);

                List<NameValuePair> nameValueNotif = new ArrayList<NameValuePair>(3);
                nameValueNotif.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                nameValueNotif.add(new BasicNameValuePair("user_id", prefRalmeVan.getString("userId", "")));
                nameValueNotif.add(new BasicNameValuePair("status", "0"));

                httppost.setEntity(new UrlEncodedFormEntity(nameValueNotif));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                Log.e("CantNotif", "Paso");
                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Respuesta CantNotif", String.valueOf(resultWs));

                    // A status other than "true" stores "0"; an exception skips both branches and
                    // keeps the earlier count.
                    if (resultWs.getString("status").equals("true")) {
                        cantidadNotif = resultWs.getString("cantidad");
                    } else {
                        cantidadNotif = "0";
                    }

                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The count is saved as a string under "cantidadNotif" each time the task completes,
            // whether or not the request worked.
            editor.putString("cantidadNotif", cantidadNotif);
            editor.commit();
            // Lowering the flag first means only this request restarts notifActivity; a later
            // one-argument call will not.
            if (lrefreshnotifActivity) {
                lrefreshnotifActivity = false;
                Intent intent = notifActivity.getIntent();
                // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition when the activity is
                // finished and started again with the same intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                notifActivity.finish();
                notifActivity.startActivity(intent);
            }

        }
    }


    /**
     * Fetches the user's points by saved e-mail and token. Both points call methods start it, and
     * so does a successful redemption.
     */
    class AsyncTaskGetPuntos extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_PUNTOS_USUARIO);
                List<NameValuePair> nameValuePuntos = new ArrayList<NameValuePair>(2);
                nameValuePuntos.add(new BasicNameValuePair("usuario", prefRalmeVan.getString("email", "")));
                nameValuePuntos.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePuntos));


                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Respuesta", String.valueOf(resultWs));

                    // Only the first element of "datos" is kept, and its "puntos" value is what
                    // onPostExecute stores.
                    if (resultWs.getString("status").equals("true")) {
                        lGetPuntos = true;
                        msgWs = resultWs.getString("message");
                        JSONArray arrayPuntos = resultWs.getJSONArray("datos");
                        Log.e("Array Respuesta", String.valueOf(arrayPuntos));
                        objPuntos = arrayPuntos.getJSONObject(0);

                    } else {

                        lGetPuntos = false;
                        msgWs = resultWs.getString("message");
                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Points are stored as a string under "puntos" and the label gets the same string,
                // so a "puntos" of "340" is both saved and shown as 340.
                if (lGetPuntos) {
                    Log.e("objPuntos",String.valueOf(objPuntos.length()));
                    editor.putString("puntos", objPuntos.getString("puntos"));
                    editor.commit();
                    if (lnumPointsMainActivity) {
                        lnumPointsMainActivity = false;
                        numPoints.setText(objPuntos.getString("puntos"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                // The second catch handles anything else thrown while updating, such as a failure
                // on the label, and only logs it.
                Log.e("RalmeVan", e.getMessage());
            }
        }
    }


    /**
     * Marks the tapped offer as pending and, with the id it gets back, reloads that offer list and
     * opens the offer link.
     */
    class AsyncTaskOferta extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;
        // Taken from the tap that started this task, so a second tap can't redirect it.
        private final Context context = GlobalAsyncTask.this.context;
        private final String idOferta = GlobalAsyncTask.this.idOferta;
        private final String urlOferta = GlobalAsyncTask.this.urlOferta;
        private final Object thisClass = GlobalAsyncTask.this.thisClass;
        private final RecyclerView recyclerView = GlobalAsyncTask.this.recyclerView;
        // Stays null when this task's request fails.
        private JSONObject objIdOfertas;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_OFERT_PENDIENTE);
                List<NameValuePair> nameValueOfertas = new ArrayList<NameValuePair>(3);
                // This request takes the user id from the preference "id", not "userId" as the
                // redemption and notification tasks do.
                nameValueOfertas.add(new BasicNameValuePair("user_id", prefRalmeVan.getString("id", "")));
                nameValueOfertas.add(new BasicNameValuePair("offer_id", idOferta));
                nameValueOfertas.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueOfertas));


                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {

                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Respuesta", String.valueOf(resultWs));

                    // Both branches keep the first element of "datos", so objIdOfertas is set even
                    // when status is not "true"; lResult records which branch ran.
                    if (resultWs.getString("status").equals("true")) {
                        msgWs = resultWs.getString("message");
                        JSONArray arrayOfertasWeb = resultWs.getJSONArray("datos");
                        Log.e("Array Respuesta", String.valueOf(arrayOfertasWeb));
                        lResult = true;
                        objIdOfertas = arrayOfertasWeb.getJSONObject(0);

                    } else {
                        msgWs = resultWs.getString("message");
                        JSONArray arrayOfertasWeb = resultWs.getJSONArray("datos");
                        lResult = false;
                        objIdOfertas = arrayOfertasWeb.getJSONObject(0);
                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null means the request or the parsing failed, so nothing is reloaded and no link
            // opens.
            if (objIdOfertas == null) {
                return;
            }
            try {
                // Read first so that a missing "id" throws before the list reload and the link,
                // and neither happens.
                objIdOfertas.getString("id");

                // These are the type codes sent as "tipo" to AsyncOfertas: surveys "1", videos
                // "2", apps "3", web pages "4", for this task's own thisClass and recyclerView.
                if (thisClass instanceof EncuestasListFragment) {
                    // callAsyncTaskOfertas overwrites the singleton's context, thisClass,
                    // tipoOferta and recyclerView with this task's copies before starting the
                    // reload.
                    callAsyncTaskOfertas(context, thisClass, "1", recyclerView);
                } else if (thisClass instanceof VideoListFragment) {
                    callAsyncTaskOfertas(context, thisClass, "2", recyclerView);
                } else if (thisClass instanceof AplicacionesListFragment) {
                    callAsyncTaskOfertas(context, thisClass, "3", recyclerView);
                } else if (thisClass instanceof VistaWebListFragment) {
                    callAsyncTaskOfertas(context, thisClass, "4", recyclerView);
                }

                Log.e("URL Oferta", urlOferta + "?idt=" + objIdOfertas.getString("id"));
                // The link is urlOferta with an "idt" query parameter: a urlOferta of base and an
                // id of 57 give base?idt=57. ACTION_VIEW leaves the choice of app to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlOferta + "?idt=" + objIdOfertas.getString("id")));
                context.startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
