package com.ralmevan.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevan.R;
import com.ralmevan.adapter.AdapterVistaWeb;
import com.ralmevan.dummy.DummyContent;
import com.ralmevan.model.ModelListaVistaWeb;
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
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link VistaWebListFragment.OnListFragmentInteractionListener}
 * interface.
 */
public class VistaWebListFragment extends Fragment {
    // Widgets
    private RecyclerView recyclerView;
    /**
     * Static, so the list outlives this fragment instance and is reused by onCreateView once
     * "webLoading" has been cleared, without a new request, while it holds offers.
     */
    public static ArrayList<ModelListaVistaWeb> mListaVistaWeb = new ArrayList<>();
    private GifImageView gifLoading;

    public RelativeLayout layoutOferVacia;
    private TextView tvMsg;

    private Vibrator vibrator;
    private Typeface fontType;
    // Request a la API
    private final String URL_OFERTA = "https://offers-backend.example/admin/api/rest/ofertas";

    private SharedPreferences.Editor editor;
    private SharedPreferences prefRalmeVan;

    private boolean swipeRefresh;
    // Swipe refresh
    private SwipeRefreshLayout refreshLayout;

    // Singleton del AsyncTask
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();

    // TODO: Customize parameter argument names
    private static final String ARG_COLUMN_COUNT = "column-count";
    // TODO: Customize parameters
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VistaWebListFragment() {
    }

    // TODO: Customize parameter initialization
    @SuppressWarnings("unused")
    public static VistaWebListFragment newInstance(int columnCount) {
        // The column count goes into the arguments bundle, so the framework restores it when it
        // recreates the fragment with the empty constructor.
        VistaWebListFragment fragment = new VistaWebListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontType = Typeface.createFromAsset(getActivity().getAssets(), Utilities.FONTPATH[2]);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The same "DatosRalmeVan" file supplies "email" and "token" for the request and stores
        // the "webLoading" flag.
        prefRalmeVan = getActivity().getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        editor = prefRalmeVan.edit();

        // Without arguments the count stays at its default of 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_pag_web_list, container, false);
        gifLoading = (GifImageView) view.findViewById(R.id.gifLoading);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipeRefresh);
        refreshLayout
                .setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // This flag tells AsyncOfertas that the swipe spinner is already showing.
                // onPreExecute then skips the GIF, and onPostExecute stops the spinner and resets
                // the flag.
                swipeRefresh = true;
                new AsyncOfertas().execute();
            }
        });

        layoutOferVacia = (RelativeLayout) view.findViewById(R.id.layoutOferVacia);
        // The empty-list screen starts hidden and is shown only by onPostExecute when no pages
        // were parsed.
        layoutOferVacia.setVisibility(View.GONE);

        tvMsg = (TextView) view.findViewById(R.id.msg);
        tvMsg.setTypeface(fontType);

        // The flag defaults to true, so the first display always fetches. A successful fetch sets
        // it to false, and later views then bind the static list directly, unless it is empty.
        boolean webLoading = prefRalmeVan.getBoolean("webLoading", true);
        if(webLoading == true || mListaVistaWeb.isEmpty()){
            // Thread para el llamado a la lista de paginas web
            new AsyncOfertas().execute();
        } else{
            // Binds whatever the static list holds from the last fetch, with no request and no
            // loading GIF. Rows use the fragment_aplicaciones layout.
            recyclerView.setAdapter(new AdapterVistaWeb(mListaVistaWeb, R.layout.fragment_aplicaciones, this,recyclerView));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface. Otherwise it stays null
        // and nothing is thrown.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment does not keep the activity.
        mListener = null;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and touch the views. doInBackground runs
     * on a worker thread and only fills mListaVistaWeb.
     */
    class AsyncOfertas extends AsyncTask<String, Integer, String> {

        Dialog pgDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A swipe refresh already shows its own spinner, so the GIF appears only for the
            // initial load.
            if(swipeRefresh==false){
                gifLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... args) {

            String resultado = null;
            HttpResponse resultWebServ = null;
            HttpEntity respEntity = null;
            // Se crea el metodo post que realizara el llamado al servicio
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Request POST
                HttpPost httppost = new HttpPost(URL_OFERTA);
                // MENSAJE
                Log.e("URL Historial",URL_OFERTA);
                // Llenado de la lista de los parametros que se enviaran.
                List<NameValuePair> nameValueOfertas = new ArrayList<NameValuePair>(4);

                // PARAMETROS PARA LA LISTA DE PAGINAS WEB
                nameValueOfertas.add(new BasicNameValuePair("usuario", prefRalmeVan.getString("email", "")));
                // "tipo" is the only request parameter that differs from the video list, which
                // posts "2" to the same URL.
                nameValueOfertas.add(new BasicNameValuePair("tipo", "4"));
                nameValueOfertas.add(new BasicNameValuePair("estado", String.valueOf(1)));
                // Missing credentials are sent as empty strings rather than omitted.
                nameValueOfertas.add(new BasicNameValuePair("token", prefRalmeVan.getString("token","")));

                httppost.setEntity(new UrlEncodedFormEntity(nameValueOfertas));
                resultWebServ = httpclient.execute(httppost);
                respEntity = resultWebServ.getEntity();
                // Filled off the main thread and shown only once the whole reply has been read. An
                // exception leaves the previous list intact, and the adapter on screen its list,
                // while a non-"OK" message leaves it empty.
                ArrayList<ModelListaVistaWeb> lista = new ArrayList<>();

                if (resultWebServ != null) {
                    resultado = EntityUtils.toString(respEntity);
                    JSONObject resultWs = new JSONObject(resultado);
                    // MENSAJE
                    Log.e("Resp_ListaAplicaciones", String.valueOf(resultWs));
                    // Only an "OK" message fills the list. Any other message leaves it empty, and
                    // the empty screen is shown.
                    if (resultWs.getString("message").equals("OK")) {

                        JSONArray arrayOfertasWeb = resultWs.getJSONArray("datos");
                        // MENSAJE
                        Log.e("Array_Resp", String.valueOf(arrayOfertasWeb));
                        //PARSEO OFERTAS,SE OBTIENEN LAS CARACTERISTICAS DE CADA OFERTA
                        for (int i=0 ; i < arrayOfertasWeb.length(); i++) {
                            JSONObject objOfertas=arrayOfertasWeb.getJSONObject(i);
                            // Points get a leading "+" for display, e.g. "50" becomes "+50". Any
                            // missing key throws and ends parsing, and none of them is shown.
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
                    }
                }
                mListaVistaWeb = lista;
                return "OK";
            } catch(Exception e) {
            }
            // Null when the request failed. onPostExecute reads the static list, not this value.
            return null;
        }

        @Override
        protected void onPostExecute(String strObjJSON) {
            // Se crea el adaptador sobre el listview con los datos
            recyclerView.setAdapter(new AdapterVistaWeb(mListaVistaWeb, R.layout.fragment_aplicaciones,
                    VistaWebListFragment.this, recyclerView));
            // Si no hay paginas web se muestra pantalla para refrescar
            if (mListaVistaWeb.size()==0) {
                // With no items, the list is hidden and the refresh screen is shown in its place.
                recyclerView.setVisibility(View.GONE);
                layoutOferVacia.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                layoutOferVacia.setVisibility(View.GONE);
            }
            // Se para la animacion
            if (swipeRefresh==true) {
                swipeRefresh=false;
                refreshLayout.setRefreshing(false);
            }
            // commit() writes synchronously on the UI thread. After a successful fetch onCreateView
            // reuses the list instead of fetching.
            if (strObjJSON != null) {
                editor.putBoolean("webLoading",false);
                editor.commit();
            }
            // Hidden on every path, including swipe refreshes where it was never shown.
            gifLoading.setVisibility(View.GONE);
            super.onPostExecute(strObjJSON);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        // TODO: Update argument type and name
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
