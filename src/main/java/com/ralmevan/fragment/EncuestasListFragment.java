/*
 * Fetches the list of surveys from a remote REST endpoint and shows it in a RecyclerView with
 * pull-to-refresh, an empty-state panel and a loading GIF. onCreate loads the typeface, vibrator
 * service and the "DatosRalmeVan" preferences that onCreateView and the background task later
 * read. onCreateView either starts an AsyncOfertas fetch or binds the cached static list at once,
 * depending on a stored flag. AsyncOfertas posts a form request off the main thread, swaps the
 * static list for the parsed reply, and then rebinds the adapter, toggles the empty state and
 * stores the flag on the main thread.
 */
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
import com.ralmevan.adapter.AdapterEncuestas;
import com.ralmevan.dummy.DummyContent;
import com.ralmevan.model.ModelListaEncuestas;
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
public class EncuestasListFragment extends Fragment {
    /**
     * Target of the form-encoded POST in doInBackground; the request fields decide which records
     * come back.
     */
    private final String URL_OFERTA = "https://offers-host.example/admin/api/rest/ofertas";
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();
    /**
     * Bundle key that newInstance writes the column count under and onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Made visible in onPreExecute only for fetches not started by a swipe, and hidden at the end
     * of every onPostExecute.
     */
    private GifImageView gifLoading;
    private SharedPreferences prefRalmeVan;
    /**
     * Static, so the surveys survive fragment recreation. onCreateView uses them directly once
     * "encustasLoading" is false and the list holds surveys.
     */
    public static ArrayList<ModelListaEncuestas> mListaEncuestas=new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by the swipe listener before the task starts, so onPreExecute skips the GIF;
     * onPostExecute clears it and stops the refresh spinner.
     */
    private boolean swipeRefresh = false;
    // Define los datos a mostrar
    private RecyclerView recyclerView;
    /**
     * Created once in onCreate and used only to commit the "encustasLoading" flag after a
     * successful fetch.
     */
    private SharedPreferences.Editor editor;
    private Typeface fontType;
    /**
     * Empty-state panel; onPostExecute shows it instead of the RecyclerView when the list has no
     * entries.
     */
    public RelativeLayout layoutOferVacia;
    private TextView tvMsg;
    private Vibrator vibrator;

    public EncuestasListFragment() {
    }

    /**
     * Packs the column count into the arguments Bundle, so it is restored when the system
     * recreates the fragment with the empty constructor.
     */
    @SuppressWarnings("unused")
    public static EncuestasListFragment newInstance(int columnCount) {
        EncuestasListFragment fragment = new EncuestasListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so fontType, prefRalmeVan and editor are ready when
        // onCreateView and the task use them.
        this.fontType = Typeface.createFromAsset(getActivity().getAssets(),Utilities.FONTPATH[2]);
        this.vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Same preferences file that supplies "email" and "token" to the request and holds the
        // loading flag.
        this.prefRalmeVan = getActivity().getSharedPreferences("DatosRalmeVan",Context.MODE_PRIVATE);
        this.editor = this.prefRalmeVan.edit();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Infla nuestro layout personalizado en lugar de crear uno desde el código
        View view = inflater.inflate(R.layout.fragment_encuestas_list, container, false);

        //Obtenemos las vistas de nuestro layout personalizado
        gifLoading = (GifImageView) view.findViewById(R.id.gifLoading);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A swipe always starts a new fetch, even while the cached list is shown.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh = true;
                new AsyncOfertas().execute(new String[0]);
            }
        });

        layoutOferVacia = (RelativeLayout) view.findViewById(R.id.layoutOferVacia);
        // Hidden until a finished fetch leaves the list empty, so a first load does not flash the
        // empty message.
        layoutOferVacia.setVisibility(View.GONE);
        tvMsg = (TextView) view.findViewById(R.id.msg);
        tvMsg.setTypeface(this.fontType);

        // Default true means the first view fetches. After a successful fetch the stored false
        // makes later views reuse the in-memory list, unless that list is empty. The key is
        // separate from the applications list's "appLoading".
        if (this.prefRalmeVan.getBoolean("encustasLoading",true) || mListaEncuestas.isEmpty()) {
            new AsyncOfertas().execute(new String[0]);
        }
        else {
            recyclerView.setAdapter(new AdapterEncuestas(mListaEncuestas, R.layout.fragment_encuestas, this, recyclerView));
        }

        //devolvemos la vista inflada
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise it stays
        // null.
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
     * onPreExecute and onPostExecute run on the main thread around doInBackground on a worker
     * thread, so every view change happens in the outer two.
     */
    class AsyncOfertas extends AsyncTask<String, Integer, String>{
        Dialog pgDailog;

        protected void onPreExecute() {

            super.onPreExecute();
            // Swipe fetches rely on the SwipeRefreshLayout spinner instead of the GIF.
            if (!swipeRefresh) {
                gifLoading.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(URL_OFERTA);
                Log.e("URL Historial", URL_OFERTA+" - "+prefRalmeVan.getString("email", ""));
                // Four fields: usuario from the stored email, tipo "1", estado "1" and the stored
                // token; a missing preference sends an empty string.
                List<NameValuePair> nameValueOfertas = new ArrayList<NameValuePair>(4);
                nameValueOfertas.add(new BasicNameValuePair("usuario", prefRalmeVan.getString("email", "")));
                nameValueOfertas.add(new BasicNameValuePair("tipo", "1"));
                nameValueOfertas.add(new BasicNameValuePair("estado", String.valueOf(1)));
                nameValueOfertas.add(new BasicNameValuePair("token", prefRalmeVan.getString("token", "")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueOfertas));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                // Filled off the main thread and shown only once the whole reply has been read. A
                // network or parse failure keeps the old surveys, and the adapter on screen its list.
                ArrayList<ModelListaEncuestas> lista = new ArrayList<>();
                // Any network error is thrown by execute above, so on this path the reply has
                // already arrived.
                if (response != null) {
                    String retSrc = EntityUtils.toString(entity);
                    JSONObject resultWs = new JSONObject(retSrc);
                    JSONArray arrayOfertasWeb;
                    JSONObject objOfertas;
                    Log.e("Resp_ListaAplicaciones", String.valueOf(resultWs));
                    // Any other message leaves lista empty, yet it still replaces the cache and
                    // "OK" is returned. For example, a reply whose message is not "OK" stores the
                    // flag as false, but the empty list makes the next view fetch again.
                    if (resultWs.getString("message").equals("OK")){
                        arrayOfertasWeb = resultWs.getJSONArray("datos");
                        Log.e("Array_Resp", String.valueOf(arrayOfertasWeb));
                        for (int i = 0; i < arrayOfertasWeb.length(); i++) {
                            objOfertas = arrayOfertasWeb.getJSONObject(i);
                            // getString throws when a key is missing, which aborts the whole parse
                            // and keeps the previous list. Points get a leading plus, so "puntos"
                            // 25 is shown as "+25".
                            lista.add(new ModelListaEncuestas(objOfertas.getString("id"),objOfertas.getString("nombre"),objOfertas.getString("descripcion"),
                                    "+"+objOfertas.getString("puntos"),objOfertas.getString("url"),objOfertas.getString("imagen"),objOfertas.getString("estado"),
                                    objOfertas.getString("status")));
                        }
                    }
                }
                // The reference is replaced in one assignment, so the main thread never sees a
                // half-filled list.
                mListaEncuestas = lista;
                return "OK";
            } catch (Exception e){
            }

            // Null when the request failed. Exceptions above are caught and ignored, and
            // onPostExecute works from the static list.
            return null;
        }

        protected void onPostExecute(String result){
            // A new adapter is built even after a failed fetch, in which case it shows the list
            // from before the request.
            recyclerView.setAdapter(new AdapterEncuestas(mListaEncuestas, R.layout.fragment_encuestas, EncuestasListFragment.this, recyclerView));
            if (mListaEncuestas.size()==0){
                recyclerView.setVisibility(View.GONE);
                layoutOferVacia.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                layoutOferVacia.setVisibility(View.GONE);
            }
            // Stops only a spinner that a swipe started; fetches started by onCreateView never set
            // it.
            if (swipeRefresh) {
                swipeRefresh=false;
                refreshLayout.setRefreshing(false);
            }

            // Synchronous write, after a successful fetch only. Later views of this list show the
            // cached surveys without fetching.
            if (result != null) {
                editor.putBoolean("encustasLoading",false);
                editor.commit();
            }

            String tamanioLista = String.valueOf(mListaEncuestas.size());
            // Hidden unconditionally, which is harmless after a swipe fetch where it was never
            // shown.
            gifLoading.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

    /**
     * Interface that activities containing this fragment may implement to
     * receive interactions from the list.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Callback with a DummyContent item; nothing shown in this class calls it.
         */
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
