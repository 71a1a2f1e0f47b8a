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
import com.ralmevan.adapter.AdapterAplicaciones;
import com.ralmevan.dummy.DummyContent;
import com.ralmevan.model.ModelListaAplicaciones;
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
 */
public class AplicacionesListFragment extends Fragment  {
    /**
     * Same endpoint as the survey list. The two fragments differ only in the "tipo" value they
     * post.
     */
    private final String URL_OFERTA = "https://offers-host.example/admin/api/rest/ofertas";
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private GifImageView gifLoading;
    private SharedPreferences prefRalmeVan;
    /**
     * Static, so the fetched offers outlive this fragment instance. onCreateView shows this list
     * without fetching once "appLoading" is false and the list holds offers.
     */
    public static ArrayList<ModelListaAplicaciones> mListaAplicaciones=new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * True only while a pull-to-refresh request is running. It keeps the loading GIF hidden and
     * tells onPostExecute to stop the spinner.
     */
    private boolean swipeRefresh = false;
    private boolean refreshBack = false;
    // Define los datos a mostrar
    private RecyclerView recyclerView;
    private SharedPreferences.Editor editor;
    private Typeface fontType;
    public RelativeLayout layoutOferVacia;
    private TextView tvMsg;
    private Vibrator vibrator;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AplicacionesListFragment() {
    }

    @SuppressWarnings("unused")
    public static AplicacionesListFragment newInstance(int columnCount) {
        AplicacionesListFragment fragment = new AplicacionesListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Entra en Pausa", "");
        // Needs the host activity for assets and preferences, so this must run no earlier than
        // onCreate.
        this.fontType = Typeface.createFromAsset(getActivity().getAssets(),Utilities.FONTPATH[2]);
        this.vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        this.prefRalmeVan = getActivity().getSharedPreferences("DatosRalmeVan",Context.MODE_PRIVATE);
        this.editor = this.prefRalmeVan.edit();
        if (getArguments() != null) {
            // Without arguments the count keeps its default of 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Pausa", "");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("Entra en Stop", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Infla nuestro layout personalizado en lugar de crear uno desde el código
        View view = inflater.inflate(R.layout.fragment_aplicaciones_list, container, false);

        //Obtenemos las vistas de nuestro layout personalizado
        gifLoading = (GifImageView) view.findViewById(R.id.gifLoading);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the task starts so that onPreExecute skips the GIF for swipe-started
                // requests.
                swipeRefresh = true;
                new AsyncOfertas().execute(new String[0]);
            }
        });

        layoutOferVacia = (RelativeLayout) view.findViewById(R.id.layoutOferVacia);
        layoutOferVacia.setVisibility(View.GONE);
        tvMsg = (TextView) view.findViewById(R.id.msg);
        tvMsg.setTypeface(this.fontType);

        // The flag defaults to true, so the first view ever created fetches. A successful fetch
        // then stores false, and later views only show the static list. The flag persists in
        // preferences, while the list lives only in memory, so an empty list is fetched again.
        if (this.prefRalmeVan.getBoolean("appLoading",true) || mListaAplicaciones.isEmpty()) {
            new AsyncOfertas().execute(new String[0]);
        }
        else {
            recyclerView.setAdapter(new AdapterAplicaciones(mListaAplicaciones, R.layout.fragment_aplicaciones, this, recyclerView));
        }

        //devolvemos la vista inflada
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave mListener null.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Inner class so it can reach this fragment's views and flags. onPreExecute and onPostExecute
     * run on the main thread, and doInBackground runs off it.
     */
    class AsyncOfertas extends AsyncTask<String, Integer, String>{
        Dialog pgDailog;

        protected void onPreExecute() {

            super.onPreExecute();
            if (!swipeRefresh && !refreshBack) { gifLoading.setVisibility(View.VISIBLE); }

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_OFERTA);
                Log.e("URL Historial", URL_OFERTA+" - "+prefRalmeVan.getString("email", ""));
                // Posts the user email and token from preferences (empty string if absent), tipo
                // "3" and estado "1".
                List<NameValuePair> nameValueOfertas = new ArrayList<NameValuePair>(4);
                nameValueOfertas.add(new BasicNameValuePair("usuario", prefRalmeVan.getString("email", "")));
                nameValueOfertas.add(new BasicNameValuePair("tipo", "3"));
                nameValueOfertas.add(new BasicNameValuePair("estado", String.valueOf(1)));
                nameValueOfertas.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueOfertas));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                // Filled off the main thread and shown only once the whole reply has been read. A
                // failed request keeps the previous offers, and the adapter on screen its list.
                ArrayList<ModelListaAplicaciones> lista = new ArrayList<>();
                if (response != null) {
                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    JSONArray arrayOfertasWeb;
                    JSONObject objOfertas;
                    Log.e("Resp_ListaAplicaciones", String.valueOf(resultWs));
                    // Any message other than exactly "OK" leaves the list empty, which brings up
                    // the empty-offers layout.
                    if (resultWs.getString("message").equals("OK")){
                        arrayOfertasWeb = resultWs.getJSONArray("datos");
                        Log.e("Array_Resp", String.valueOf(arrayOfertasWeb));
                        for (int i = 0; i < arrayOfertasWeb.length(); i++) {
                            Log.e("ArraymListaAplicaciones", String.valueOf(arrayOfertasWeb));
                            objOfertas = arrayOfertasWeb.getJSONObject(i);
                            // Points get a leading plus sign, so "50" is stored as "+50". A
                            // missing key throws and ends the loop early.
                            lista.add(new ModelListaAplicaciones(objOfertas.getString("id"),objOfertas.getString("nombre"),objOfertas.getString("descripcion"),
                                    "+"+objOfertas.getString("puntos"),objOfertas.getString("url"),objOfertas.getString("imagen"),objOfertas.getString("estado"),
                                    objOfertas.getString("status")));
                        }
                    }
                }
                mListaAplicaciones = lista;
                return "OK";
            } catch (Exception e){
            }

            // Null when the request failed. Every exception above is caught without action and
            // ends up here, and onPostExecute reads the static list instead of this result.
            return null;
        }

        protected void onPostExecute(String result){
            // A fresh adapter is set on every completion, including when the list is empty.
            recyclerView.setAdapter(new AdapterAplicaciones(mListaAplicaciones, R.layout.fragment_aplicaciones, AplicacionesListFragment.this, recyclerView));
            if (mListaAplicaciones.size()==0){
                recyclerView.setVisibility(View.GONE);
                layoutOferVacia.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                layoutOferVacia.setVisibility(View.GONE);
            }
            if (!swipeRefresh && !refreshBack) {
                refreshBack=false;
            }
            // Only swipe-started requests turn the refresh spinner off.
            if (swipeRefresh) {
                swipeRefresh=false;
                refreshLayout.setRefreshing(false);
            }

            // commit writes synchronously. After a successful fetch, new views of this list skip
            // the fetch.
            if (result != null) {
                editor.putBoolean("appLoading",false);
                editor.commit();
            }

            String tamanioLista = String.valueOf(mListaAplicaciones.size());
            gifLoading.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

    /**
     * Interface that activities containing this fragment may implement to
     * receive interactions from the list.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
