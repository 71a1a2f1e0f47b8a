/*
 * Runs the main signed-in screen: a tabbed pager of four list fragments, a navigation drawer that
 * opens the other screens or logs out, and a header with the stored user name, email and avatar.
 * User data is read from the "DatosRalmeVan" shared preferences, and this class also writes there:
 * the device MAC, the geocoded country, state and city, and the cleared session fields on logout.
 * onCreate builds the Google API client, onStart connects it, onConnected starts the address
 * lookup and location updates, onPause removes the updates and onStop disconnects. onResume sends
 * the user to LoginActivity with request code 10 unless the stored login flag is set and start is
 * false. onActivityResult finishes this activity when that login does not report success.
 */
package com.ralmevan;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ralmevan.fragment.AplicacionesListFragment;
import com.ralmevan.fragment.EncuestasListFragment;
import com.ralmevan.fragment.VideoListFragment;
import com.ralmevan.fragment.VistaWebListFragment;
import com.ralmevan.model.Address;
import com.ralmevan.services.FetchAddressIntentService;
import com.ralmevan.singleton.GlobalAsyncTask;
import com.ralmevan.util.ProgressDialogOfertas;
import com.ralmevan.util.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as its own page, drawer, location and Google API connection
 * listener, so all of those callbacks arrive on this instance.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, LocationListener, GoogleApiClient.ConnectionCallbacks , GoogleApiClient.OnConnectionFailedListener {

    private ViewPager mViewPager;
    /**
     * Shared singleton; onResume asks it to load the point balance into numPoints and to refresh
     * the notification count.
     */
    private final GlobalAsyncTask globalAsyncTask = GlobalAsyncTask.getInstance();

    private TabLayout tabs;

    private Typeface fontType;
    private TextView nameUser;
    private TextView emailUser;
    private NavigationView navigationView;
    /**
     * The one preferences file that every screen-level value here is read from and written to.
     */
    private SharedPreferences prefRalmeVan;
    /**
     * A single editor shared by onCreate, onDestroy, GetAddressTask and Logout; each batch of puts
     * ends with a synchronous commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * Action view of the drawer's notifications item. It is assigned near the end of onCreate and
     * refreshed from "cantidadNotif" (default "0") when the drawer opens or closes and after any
     * drawer selection.
     */
    private TextView numNotif;
    private TextView numPoints;
    private final String URL_LOGOUT = "https://rewards-host.example/admin/api/rest/logout";
    private final String URL_AVATAR = "https://rewards-host.example/admin/assets/dist/img/uploads/users/";
    private final String URL_GEOLOCALIZACION_WEB = "http://ip-api.com/json/";
    /**
     * Created and shown in Logout.onPreExecute and dismissed in Logout.onPostExecute.
     */
    private ProgressDialog pDialog;
    private CircleImageView circleImageView;
    /**
     * The permission request codes route grant results in onRequestPermissionsResult; fine and
     * coarse are requested separately.
     */
    private final int REQUEST_ACCESS_FINE_LOCATION = 147;
    private final int REQUEST_ACCESS_COARSE_LOCATION = 148;
    private String email = "";
    private String name = "";
    /**
     * Holds the result of the single connectivity check made in onCreate.
     */
    private boolean lConexion = false;

    private SectionsPagerAdapter viewPagerOfertasAdapter;

    private GoogleApiClient mGoogleApiClient;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Half of 5000 gives 2500 ms, but locationConfiguration later replaces the request with one
     * whose fastest interval is 1000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Request code of the Play services error dialog; its result is handled in onActivityResult.
     */
    private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;

    /**
     * Built first by createLocationRequest and then overwritten by locationConfiguration, so
     * updates run at a 5000 ms interval with a 1000 ms fastest interval and high accuracy.
     */
    private LocationRequest mLocationRequest;
    /**
     * Latest known location; it can be restored from the saved bundle, read from the fused
     * provider or set by onLocationChanged, and it may be null when passed to GetAddressTask or
     * the address service.
     */
    protected Location mLastLocation;
    /**
     * Defaults to true and can be restored from the saved bundle; onResume only restarts updates
     * while it is true.
     */
    protected Boolean mRequestingLocationUpdates = true;


    /**
     * Bundle keys read back by updateValuesFromBundle.
     */
    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    protected static final String LOCATION_ADDRESS_KEY = "location-address";
    /**
     * Stays true until AddressResultReceiver gets any reply; while it is true, onConnected starts
     * the address service a second time when a location is known.
     */
    protected boolean mAddressRequested = true;
    /**
     * Text delivered by the address service through AddressResultReceiver.
     */
    protected String mAddressOutput = "";
    private AddressResultReceiver mResultReceiver;

    protected static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    protected static final String LOCATION_KEY = "location-key";

    /**
     * Only builds the client with the location API and this activity as callbacks; connecting
     * happens in onStart, so onConnected fires later.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /****
         *****
         * Establecemos cual sera el tipo de letra que usara la aplicacion.
         *****
         ****/

        fontType = Typeface.createFromAsset(getAssets(), Utilities.FONTPATH[2]);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 holds the name, email and avatar views looked up below.
        View hView =  navigationView.getHeaderView(0);

        prefRalmeVan = getSharedPreferences("DatosRalmeVan", MODE_PRIVATE);
        editor = prefRalmeVan.edit();

        // The Wi-Fi MAC is stored under "macAddres" at every launch.
        WifiManager wifiMan = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String mac_address = wifiInf.getMacAddress();

        try {
            // When WifiInfo reports 02:00:00:00:00:00, the address is read from the wlan0
            // interface instead. A null mac_address throws here, and the catch stores the fixed
            // value.
            if (mac_address.equals("02:00:00:00:00:00")) {
                String mac = getMacAddr();
                editor.putString("macAddres", mac);
            } else {
                editor.putString("macAddres", mac_address);
            }
        } catch (Exception e) {
            editor.putString("macAddres", "02:00:00:00:00:00");
        }
        editor.commit();

        // A Handler created on the main thread makes onReceiveResult run on the UI thread.
        mResultReceiver = new AddressResultReceiver(new Handler());

        // Saved state is restored before the client is built, so the restored location and update
        // flag are in place before any connection callback.
        updateValuesFromBundle(savedInstanceState);
        locationConfiguration();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        setSupportActionBar(toolbar);

        // Non-null because setSupportActionBar has just installed the toolbar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");


        nameUser = (TextView) hView.findViewById(R.id.nameUser) ;
        emailUser = (TextView) hView.findViewById(R.id.emailUser);
        numPoints = (TextView) findViewById(R.id.point);
        numPoints.setTypeface(fontType);

        circleImageView = (CircleImageView) hView.findViewById(R.id.circle_image);

        // With a stored id_facebook the avatar is that account's public profile picture; otherwise
        // it is URL_AVATAR plus the "avatar" preference, default "avatar5.png". Either load falls
        // back to the app logo drawable on error.
        String imageurl_2 = "https://graph.facebook.com/"+prefRalmeVan.getString("id_facebook", "")+"/picture?type=large";

        if(!"".equals(prefRalmeVan.getString("id_facebook",""))){
            Picasso.with(getApplicationContext()).load(imageurl_2).error(R.drawable.ic_install_cash_logo_notif).into(circleImageView);
        }else{
            Picasso.with(getApplicationContext()).load(URL_AVATAR+prefRalmeVan.getString("avatar","avatar5.png")).error(R.drawable.ic_install_cash_logo_notif).into(circleImageView);
        }

        // Prefers the social-login name and falls back to the registered "name".
        name = !"".equals(prefRalmeVan.getString("name_facebook", "")) ? prefRalmeVan.getString("name_facebook", "") : prefRalmeVan.getString("name", "");
        nameUser.setText(name);
        nameUser.setTypeface(fontType);


        // Falls back to "emailregistro" here, but onStart, which always runs after onCreate,
        // resets the text with a "username" fallback, so the onStart value is what stays on
        // screen.
        email = !"".equals(prefRalmeVan.getString("email_facebook", "")) ? prefRalmeVan.getString("email_facebook", "") :prefRalmeVan.getString("emailregistro","");
        emailUser.setText(email);
        emailUser.setTypeface(fontType);

        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.addOnPageChangeListener(this);
        // The adapter must be set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        setupViewPager(mViewPager);

        tabs = (TabLayout) findViewById(R.id.tabs);

        tabs.setupWithViewPager(mViewPager);
        tabs.setSelected(true);
        // API 23 and above use the theme-aware getColor overload; older versions use the
        // single-argument one.
        if (Build.VERSION.SDK_INT >= 23)
            tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorSecundary, getTheme()));
        else
            tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorSecundary));
        tabs.setSelectedTabIndicatorHeight(10);
        if (Build.VERSION.SDK_INT >= 23)
            tabs.setTabTextColors(getResources().getColor(R.color.colorTextTabs, getTheme()), getResources().getColor(R.color.colorSecundary, getTheme()));
        else
            tabs.setTabTextColors(getResources().getColor(R.color.colorTextTabs), getResources().getColor(R.color.colorSecundary));

        // Moves the indicator to tab 0 without animation offset.
        tabs.setScrollPosition(0, 0f, true);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Both drawer callbacks refresh the notification counter. numNotif is assigned later in
        // onCreate, but these callbacks only fire on user interaction after onCreate has returned.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            public void onDrawerClosed(View view) {
                numNotif.setText(prefRalmeVan.getString("cantidadNotif","0"));
            }
            //called when a drawer has settled in a completely open state
            public void onDrawerOpened(View drawerView) {
                numNotif.setText(prefRalmeVan.getString("cantidadNotif","0"));
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //Validar la conexión de la Aplicación a Internet
        lConexion = verificaConexion(this);

        // With no connected network an alert is shown whose only button finishes the activity.
        if(lConexion == false){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle(getResources().getString(R.string.title_sin_conexion));
            // This second setIcon replaces the platform info icon set two lines above.
            builder.setIcon(R.mipmap.ic_install_cash_logo);
            builder.setMessage(getResources().getString(R.string.mensaje_sin_conexion));
            builder.setNegativeButton(getResources().getString(R.string.buton_aceptar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.create();
            builder.show();
        }

        // Must come before initializeCountDrawer, which dereferences numNotif.
        numNotif = (TextView)MenuItemCompat
                .getActionView(navigationView.getMenu()
                        .findItem(R.id.nav_notificaciones));

        initializeCountDrawer();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Logs every scroll frame at error level while the pager is dragged or settling.
        Log.e("onPageScrolled", "Position: "+position+" - PositionOffset"+positionOffset+" - PositionOffsetPixels"+positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        Log.e("onPageSelected","Position: "+position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("onPageStateChanged","state: "+state);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated adds no items to the options menu.
        return true;
    }

    /**
     * Only action_settings is consumed; every other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each branch restyles the tapped item's title with the app font span and opens a screen;
     * nav_cerrar starts Logout instead. After any branch the counter is refreshed and the drawer
     * closed, and returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        SpannableString spannableString;

        if (id == R.id.nav_ganancias) {

            spannableString = new SpannableString(item.getTitle().toString());
            spannableString.setSpan(new TypefaceSpan(Utilities.FONTPATH[2]), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spannableString);
            Intent intent = new Intent(this, OferTerminadasActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_canj_puntiis) {

            spannableString = new SpannableString(item.getTitle().toString());
            spannableString.setSpan(new TypefaceSpan(Utilities.FONTPATH[2]), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spannableString);
            Intent intent = new Intent(this, CanjePuntosActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_notificaciones) {

            spannableString = new SpannableString(item.getTitle().toString());
            spannableString.setSpan(new TypefaceSpan(Utilities.FONTPATH[2]), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spannableString);
            Intent intent = new Intent(this, NotifActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_perfil) {

            spannableString = new SpannableString(item.getTitle().toString());
            spannableString.setSpan(new TypefaceSpan(Utilities.FONTPATH[2]), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // After a social login the item title becomes the plain text "View Profile"; otherwise
            // the styled title is kept.
            if(!"".equals(prefRalmeVan.getString("id_facebook",""))){
                spannableString = new SpannableString("View Profile");
                spannableString.setSpan(new TypefaceSpan(Utilities.FONTPATH[2]), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setTitle("View Profile");
            }else{
                item.setTitle(spannableString);
            }

            Intent intent = new Intent(this, PerfilActivity.class);
            // PerfilActivity receives the extra org = "MenuPerfil".
            intent.putExtra("org", "MenuPerfil");
            startActivity(intent);

        } else if (id == R.id.nav_app) {

            spannableString = new SpannableString(item.getTitle().toString());
            spannableString.setSpan(new TypefaceSpan(Utilities.FONTPATH[2]), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spannableString);
            Intent intentWeb = new Intent(Intent.ACTION_VIEW);
            // Opens the app's store details page through ACTION_VIEW, so whichever app handles
            // that Uri is launched.
            intentWeb.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralmevan#details-reviews"));
            startActivity(intentWeb);

        } else if (id == R.id.nav_cerrar) {

            spannableString = new SpannableString(item.getTitle().toString());
            spannableString.setSpan(new TypefaceSpan(Utilities.FONTPATH[2]), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spannableString);
            // The session is cleared and the login screen opened only in Logout.onPostExecute,
            // after the server call returns.
            new Logout().execute();

        }

        numNotif.setText(prefRalmeVan.getString("cantidadNotif","0"));

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Connects the client when one was built; it stays null when Play services were unavailable in
     * onCreate.
     */
    @Override
    protected void onStart() {

        super.onStart();

        if(mGoogleApiClient != null){
            mGoogleApiClient.connect();
        }

        // Repeats the header loading so profile changes made in other screens show up when this
        // screen comes back.
        String imageurl_2 = "https://graph.facebook.com/"+prefRalmeVan.getString("id_facebook", "")+"/picture?type=large";

        if(!"".equals(prefRalmeVan.getString("id_facebook",""))){
            Picasso.with(getApplicationContext()).load(imageurl_2).error(R.drawable.ic_install_cash_logo_notif).into(circleImageView);
        }else{
            Picasso.with(getApplicationContext()).load(URL_AVATAR+prefRalmeVan.getString("avatar","avatar5.png")).error(R.drawable.ic_install_cash_logo_notif).into(circleImageView);
        }

        name = !"".equals(prefRalmeVan.getString("name_facebook", "")) ? prefRalmeVan.getString("name_facebook", "") : prefRalmeVan.getString("name", "");
        nameUser.setText(name);
        nameUser.setTypeface(fontType);

        email = !"".equals(prefRalmeVan.getString("email_facebook", "")) ? prefRalmeVan.getString("email_facebook", "") :prefRalmeVan.getString("username","");
        emailUser.setText(email);
        emailUser.setTypeface(fontType);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Defaults: a user who never logged in counts as not logged in, and start counts as true.
        boolean loginAux = prefRalmeVan.getBoolean("login", false);
        boolean startAux = prefRalmeVan.getBoolean("start", true);

        // On the first resume the client is usually still connecting, so updates then start from
        // onConnected through getCurrentAddress instead.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected() && mRequestingLocationUpdates){
            Log.e("Paso","startLocations");
            startLocations();
        }

        if(loginAux) {
            if (startAux) {

                // Request code 10 is checked in onActivityResult; a failed or cancelled login
                // finishes this activity.
                startActivityForResult(new Intent(this, LoginActivity.class), 10);

            } else {

                // The point balance is written into numPoints and the notification count fetched
                // for the drawer.
                globalAsyncTask.callAsyncTaskGetPuntos(getApplicationContext(), numPoints);
                globalAsyncTask.callAsyncTaskGetNumNotif(getApplicationContext());

            }
        } else{
            startActivityForResult(new Intent(this, LoginActivity.class), 10);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onPause","Paso por onPause");

        // Updates are removed on every pause and requested again in onResume or onConnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocations();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting here pairs with connect in onStart.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        Log.e("onStop","Paso por onStop");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Log.e("onDestroy","Paso por onDestroy");
        // Sets the same four loading flags to true that Logout also writes.
        editor.putBoolean("appLoading", true);
        editor.putBoolean("encustasLoading", true);
        editor.putBoolean("videoLoading", true);
        editor.putBoolean("webLoading", true);
        editor.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 10:

                // A null result, as when the login screen is left without a reply, is treated the
                // same as a failed login.
                if (data != null) {
                    if(!data.getBooleanExtra("login", false)){
                        finish();
                    }
                }else{
                    finish();
                }

                break;

            // The code the Play services error dialog returns with. The client is connected only
            // when it is neither connecting nor connected. Cancelling closes the activity.
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:

                if (resultCode == RESULT_OK) {
                    if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;

            default:

                break;

        }
    }

    /**
     * Runs the permission and address ladder, then starts the address service with the current
     * mLastLocation, which may still be null. With a known location, an available geocoder and no
     * reply yet, the service is started once more.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e("onConnected","Paso 1");

        getCurrentAddress();

        startIntentService();

        if (mLastLocation != null) {
            // Without a platform geocoder a toast is shown and the second service start is
            // skipped.
            if (!Geocoder.isPresent()) {
                Toast.makeText(this, R.string.no_geocoder_available,
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (mAddressRequested) {
                Log.e("PASO","INICIO DE SERVICIO DE DIREECION");
                startIntentService();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away after any suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The stored location is what the next GetAddressTask or address service request uses.
        mLastLocation = location;
        Log.e("getLatitude", String.valueOf(mLastLocation.getLatitude()));
        Log.e("getLatitude", String.valueOf(mLastLocation.getLongitude()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both codes handle a grant the same way: rerun the address ladder and geocode the current
        // mLastLocation. A denial or an empty result array does nothing.
        switch (requestCode) {

            case REQUEST_ACCESS_FINE_LOCATION:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getCurrentAddress();
                    GetAddressTask addressTask = new GetAddressTask(this);
                    addressTask.execute(mLastLocation);

                }
                break;
            case REQUEST_ACCESS_COARSE_LOCATION:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getCurrentAddress();
                    GetAddressTask addressTask = new GetAddressTask(this);
                    addressTask.execute(mLastLocation);

                }
                break;

            default:

                break;

        }

    }


    /**
     * Reverse-geocodes one Location off the main thread into the model Address and writes
     * country_code, state and city into preferences when the geocoder returns them.
     */
    protected class GetAddressTask extends AsyncTask<Location, Void, Address> {

        Context localContext;

        public GetAddressTask(Context context) {
            super();
            localContext = context;
        }

        @Override
        protected Address doInBackground(Location... params) {
            Address localAddress = null;

            Geocoder geocoder = new Geocoder(localContext, Locale.getDefault());

            // A null location skips the geocoder, leaves addresses null and leads to the locale
            // fallback below.
            Location location = params[0];
            List<android.location.Address> addresses = null;

            if (location != null) {
                try {

                    // At most one result is requested.
                    addresses = geocoder.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);

                } catch (IOException ioException) {

                    // I/O or argument failures return null and write no preferences.
                    ioException.printStackTrace();
                    return localAddress;

                } catch (IllegalArgumentException illegalArgumentException) {

                    illegalArgumentException.printStackTrace();
                    return localAddress;

                }
            }


            if (addresses != null && addresses.size() > 0) {

                android.location.Address address = addresses.get(0);
                localAddress = new Address();

                if(address != null){

                    // Each field is written only when non-null, so any earlier stored value
                    // remains otherwise.
                    if(address.getCountryCode() != null){
                        Log.e("mCountryCode", address.getCountryCode());
                        localAddress.setmCountryCode(address.getCountryCode());
                        editor.putString("country_code", address.getCountryCode());
                    }

                    // The model receives the sub-admin area while the "state" preference receives
                    // getAdminArea.
                    if(address.getSubAdminArea() != null){
                        Log.e("mProvince", address.getSubAdminArea());
                        localAddress.setmProvince(address.getSubAdminArea());
                        editor.putString("state", address.getAdminArea());
                    }

                    if(address.getLocality() != null){
                        Log.e("mCity", address.getLocality());
                        localAddress.setmCity(address.getLocality());
                        editor.putString("city", address.getLocality());
                    }

                    editor.commit();

                }

            }else{

                // With no result, only the country comes from the device locale; for a locale of
                // es_MX getCountry gives "MX". No preferences are written in this case.
                Locale l = getResources().getConfiguration().locale;
                localAddress = new Address();
                localAddress.setmCountryCode(l.getCountry());

            }


            return localAddress;
        }

        @Override
        protected void onPostExecute(Address localAddress) {

            // Se cargan todos los codigos de paises ISO
            Set<String> ISO_COUNTRIES = new HashSet<String>(Arrays.asList(Locale.getISOCountries()));

            // Se verifica si la ejecucion de la tarea asincrona no a recuperado el codigo ISO del pais
            if(!(ISO_COUNTRIES.contains(localAddress))){

                // Se obtiene la configuracion regional del sistema del telefono.
                Locale l = getResources().getConfiguration().locale;
                // Se crea el objeto direccion
                localAddress = new Address();
                // Se asigna el codigo del pais al objeto
                localAddress.setmCountryCode(l.getCountry());

            }

        }
    }

    /**
     * Receives replies from FetchAddressIntentService on the handler passed in onCreate, so
     * onReceiveResult runs on the UI thread.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Store the address string or an error message sent from the intent service.
            mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            Log.e("mAddressOutput",mAddressOutput);

            // A non-zero code is logged as no results, but mAddressOutput still holds whatever
            // string the service sent.
            if (resultCode != 0) {
                Log.e("PASO","SIN RESULTADOS DEL SERVIVIO DE DIRECCIONES");
            }

            // Any reply ends the pending request, so later onConnected calls start the service
            // only once.
            mAddressRequested = false;
        }
    }

    /**
     * Two parallel lists in which title i belongs to fragment i; addFragment keeps them aligned,
     * and all pages are added before the adapter is attached.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt instance; FragmentPagerAdapter asks for it only when no
            // fragment is already attached for that position.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * Insertion order is tab order: apps 0, webs 1, videos 2, surveys 3.
     */
    private void setupViewPager(ViewPager viewPager) {

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new AplicacionesListFragment(), getString(R.string.tab_apps));
        adapter.addFragment(new VistaWebListFragment(), getString(R.string.tab_webs));
        adapter.addFragment(new VideoListFragment(), getString(R.string.tab_videos));
        adapter.addFragment(new EncuestasListFragment(), getString(R.string.tab_surveys));

        viewPager.setAdapter(adapter);

    }

    /**
    * @method verificaConexion:
    * @description verifica que haya algún tipo de conexion a internet activo.
    * @return <code>boolean</code> dato con el estado de la conexión.
    **/
    private boolean verificaConexion(Context ctx) {
        // Returns true only when there is an active network and at least one of all networks
        // reports CONNECTED; with no active network the list is not examined.
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connec.getActiveNetworkInfo();

        if(ni != null){
            // No sólo wifi, también GPRS
            NetworkInfo[] redes = connec.getAllNetworkInfo();
            for (int i = 0; i < redes.length; i++) {
            // ¿Tenemos conexión? ponemos a true
                if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                    bConectado = true;
                }
            }
        }

        return bConectado;
    }

    /**
    * @method initializeCountDrawer:
    * @description Setup the count for the Drawer menu.
    **/
    private void initializeCountDrawer() {
        // Only the bold style is set here; the count text comes from the drawer callbacks and
        // onNavigationItemSelected.
        numNotif.setTypeface(null, Typeface.BOLD);

    }

    /**
     * When Play services are unavailable, this shows the platform error dialog with request code
     * REQUEST_CODE_RECOVER_PLAY_SERVICES and returns false. The dialog's result arrives in onActivityResult.
     */
    private boolean checkGooglePlayServices() {

        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean lGPS = true;

        if(result == ConnectionResult.SUCCESS) {
            lGPS = true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(result, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
            lGPS = false;
        }

        return lGPS;
    }

    /**
     * Without Play services no client is built and mGoogleApiClient stays null, which the
     * lifecycle methods check before each use.
     */
    private void locationConfiguration(){

        if (checkGooglePlayServices()) {

            buildGoogleApiClient();

            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // This 1000 ms value replaces the 2500 ms set in createLocationRequest.
            mLocationRequest.setFastestInterval(1000);

        }
    }

    /**
     * Sets a 5000 ms interval, a 2500 ms fastest interval and high accuracy.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * On API 23+, fine and coarse are handled in turn: a missing permission with a rationale
     * geocodes the current location, a missing one without a rationale is requested, and a granted
     * one geocodes. With both granted, two GetAddressTasks start before the last location is even
     * read.
     */
    public void getCurrentAddress(){

        Log.e("getCurrentAddress","Paso 1");

        // Nothing runs when Play services are unavailable.
        if(servicesConnected()) {

            Log.e("getCurrentAddress","Paso 3");
            /**
             * Permisos para SDK >= 23 (Marshmallow)
             */
            if (Build.VERSION.SDK_INT >= 23) {

                Log.e("getCurrentAddress","Paso 3.1");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    Log.e("getCurrentAddress","Paso 3.2");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Log.e("getCurrentAddress","Paso 3.3");
                        GetAddressTask addressTask = new GetAddressTask(this);
                        addressTask.execute(mLastLocation);

                    } else {
                        Log.e("getCurrentAddress","Paso 3.4");
                        // The answer arrives in onRequestPermissionsResult, which calls this
                        // method again on a grant.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION );
                    }
                } else {
                    GetAddressTask addressTask = new GetAddressTask(this);
                    addressTask.execute(mLastLocation);
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    Log.e("getCurrentAddress","Paso 3.5");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Log.e("getCurrentAddress","Paso 3.6");
                        GetAddressTask addressTask = new GetAddressTask(this);
                        addressTask.execute(mLastLocation);

                    } else {
                        Log.e("getCurrentAddress","Paso 3.7");
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_COARSE_LOCATION );
                    }
                } else {
                    GetAddressTask addressTask = new GetAddressTask(this);
                    addressTask.execute(mLastLocation);
                }

            }

            Log.e("getCurrentAddress","Paso 4");
            // The last known fix is read after the permission ladder, once a location permission
            // is granted. A non-null fix starts periodic updates. A null fix is passed to
            // GetAddressTask, which then falls back to the device locale's country.
            if (locationGranted()) {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }

            if (mLastLocation != null) {
                Log.e("getCurrentAddress","Paso 5");
                startLocations();
            }else{
                Log.e("getCurrentAddress","Paso 6 -"+mLastLocation);
                GetAddressTask addressTask = new GetAddressTask(this);
                addressTask.execute(mLastLocation);
            }

        }
    }

    /**
     * Paired with requestLocationUpdates in startLocations; it uses this activity as the listener
     * key.
     */
    private void stopLocations(){
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Same permission ladder as getCurrentAddress, then, once a location permission is granted,
     * updates start and arrive in onLocationChanged. They are removed again in onPause.
     */
    private void startLocations(){

        if (Build.VERSION.SDK_INT >= 23) {

            Log.e("startLocations","Paso 1");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("startLocations","Paso 2");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                    Log.e("startLocations","Paso 3");
                    GetAddressTask addressTask = new GetAddressTask(this);
                    addressTask.execute(mLastLocation);

                } else {
                    Log.e("startLocations","Paso 4");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION );
                }
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("startLocations","Paso 5");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    Log.e("startLocations","Paso 6");
                    GetAddressTask addressTask = new GetAddressTask(this);
                    addressTask.execute(mLastLocation);

                } else {
                    Log.e("startLocations","Paso 7");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_COARSE_LOCATION );
                }
            }

        }

        // Updates are requested only with fine or coarse granted, since the fused provider throws
        // SecurityException otherwise.
        if (locationGranted()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * True when either fine or coarse location is granted.
     */
    private boolean locationGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Metodo que verifica la disponibilidad de Google Play services.
     * @return boolean true si estan disponibles
     */
    private boolean servicesConnected(){
        // Check that Google Play services is available
        boolean lReturn = false;
        int resultCode =
                GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            Log.e("servicesConnected", "SUCCESS");
            lReturn = true;

        } else {
            Log.e("servicesConnected", "FAILD");
            // Google Play services was not available for some reason.
            // resultCode holds the error code.
        }

        return lReturn;
    }

    /**
     * Inicializando el servicio para obtener la direccion.
     */
    protected void startIntentService() {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);

        // Pass the location data as an extra to the service.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);

        // Start the service.
        startService(intent);
    }


    /**
     * Scans the network interfaces for wlan0, compared case-insensitively. Returns "" if it has no
     * hardware address, and 02:00:00:00:00:00 if none is found or any exception occurs.
     */
    public static String getMacAddr() {

        String macAddres = "02:00:00:00:00:00";
        try {

            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {

                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, negatives included:
                    // bytes 0x1A, (byte)0xFF give "1A:FF:" and, after the last colon is dropped,
                    // "1A:FF".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }

                macAddres = res1.toString();
                return macAddres;

            }

        } catch (Exception e) { }

        return macAddres;
    }

    /**
     * Shows the wait dialog, and a worker thread posts its dismissal back to the UI thread
     * straight away.
     */
    private void progressDialog() {

        final Dialog pgDailog = ProgressDialogOfertas.show(MainActivity.this, getString(R.string.please_wait));

        new Thread(new Runnable() {
            @Override
            public void run() {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (pgDailog != null && pgDailog.isShowing()) {
                            pgDailog.dismiss();
                        }


                    }
                });

            }
        }).start();

    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // Each key is applied only when present, so the field defaults remain for keys that were
        // never saved.
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        REQUESTING_LOCATION_UPDATES_KEY);
            }

            // Update the value of mLastLocation from the Bundle.
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                mLastLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)){
                Log.e("PASO","OBETENER LA RESPUESTA DEL SERVIVIO DE DIRECCIONES");
                mAddressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY);
                Log.e("PASO",String.valueOf(mAddressRequested));
            }

            // Check savedInstanceState to see if the address was previously requested.
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                mAddressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY);
            }

        }
    }

    /**
     * Shows a blocking dialog, posts the logout form on a background thread, then clears the
     * session preferences, opens LoginActivity and finishes this activity.
     */
    private class Logout extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Cerrando Sesión");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {

            // Errors inside postData never stop the task, so onPostExecute always clears the
            // session.
            try {
                /**
                 * Envia la solicitud de cierre de sesion al servidor
                 **/
                postData();

            } catch (JSONException e) {
                Log.e("RalmeVan", e.getMessage(), e);
            }

            // The returned string is not inspected by onPostExecute.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            //Se limpian de las preferencias de usuario los datos de la sesion.
            editor.putBoolean("login", false);
            editor.putBoolean("start", true);
            editor.putString("email", "");
            editor.putString("id", "");
            editor.putString("userId", "");
            editor.putString("name", "");
            editor.putString("password", "");
            editor.putString("username", "");
            editor.putString("email_facebook", "");
            editor.putString("id_facebook", "");
            editor.putString("userId_facebook", "");
            editor.putString("name_facebook", "");
            editor.putString("username_facebook", "");
            editor.putString("avatar_facebook", "");
            editor.putString("token_facebook", "");
            editor.putString("pais", "");
            editor.putString("avatar", "");
            editor.putString("puntos", "");
            editor.putString("token", "");
            editor.putString("payment_email", "");
            editor.putString("cantidadNotif", "");
            editor.putBoolean("appLoading", true);
            editor.putBoolean("encustasLoading", true);
            editor.putBoolean("videoLoading", true);
            editor.putBoolean("webLoading", true);
            editor.commit();

            // Dismissed before finish so the dialog does not outlive its window.
            pDialog.dismiss();
            Intent intent =  new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            super.onPostExecute(result);

        }

        /**
         * Sends email and token from preferences as a form-encoded POST. Protocol and I/O errors
         * are swallowed here, and a JSONException from parsing the reply goes up to
         * doInBackground, which logs it.
         */
        public void postData() throws JSONException
        {
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost(URL_LOGOUT);

                List<NameValuePair> nameValueUser = new ArrayList<NameValuePair>(2);
                nameValueUser.add(new BasicNameValuePair("email",prefRalmeVan.getString("email","")));
                nameValueUser.add(new BasicNameValuePair("token",prefRalmeVan.getString("token","")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueUser));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                if (response != null) {
                    String retSrc = EntityUtils.toString(entity); // Get the data in the entity
                    JSONObject resultWs = new JSONObject(retSrc);
                    Log.e("Result Logout", String.valueOf(resultWs));

                    // Reads the "message" field of the reply, throwing JSONException when it is
                    // absent.
                    if(resultWs.getString("message").equals("OK")){

                    }
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }

        }
    }


}
