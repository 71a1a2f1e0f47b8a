package com.ralmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensMainActivityAndAsksForSignIn() throws Exception {
        MainActivity main = launch().get();

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Apps", tabs.getTabAt(0).getText().toString());
        assertEquals("Surveys", tabs.getTabAt(3).getText().toString());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(10, request.requestCode);
        assertEquals(ConnectionResult.SERVICE_INVALID, GooglePlayServicesUtil.isGooglePlayServicesAvailable(main));
        assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void withNoNetworkTheDialogClosesTheApp() throws Exception {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.title_sin_conexion), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateTheAppOpensTheStorePage() throws Exception {
        MainActivity main = startSignedIn("ana@rewards.example", "ana-pass").get();
        drawer(main, R.id.nav_app);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralmevan#details-reviews", store.getDataString());
    }

    @Test
    public void signInShowsTheUserPointsAndBadge() throws Exception {
        MainActivity main = startSignedIn("ana@rewards.example", "ana-pass").get();

        assertFalse(main.isFinishing());
        assertEquals("Ana Lopez", text(main, R.id.nameUser));
        assertEquals("ana@rewards.example", text(main, R.id.emailUser));
        assertEquals("1500", text(main, R.id.point));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(main.getMainLooper()).idle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("2", ((TextView) nav.getMenu().findItem(R.id.nav_notificaciones).getActionView()).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndBackClosesTheApp() throws Exception {
        ActivityController<MainActivity> main = launch();
        ActivityController<LoginActivity> login = loginScreen(main);
        login.get().findViewById(R.id.btnLogin).performClick();
        assertEquals(context().getString(R.string.ingrese_correo_clave), ShadowToast.getTextOfLatestToast());

        type(login.get(), R.id.etEmail, "ana@rewards.example");
        type(login.get(), R.id.etPaass, "wrong");
        login.get().findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> context().getString(R.string.login_fallido).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.get().isFinishing());

        login.get().onBackPressed();
        ShadowActivity shadowLogin = shadowOf(login.get());
        shadowOf(main.get()).receiveResult(login.getIntent(), shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        assertTrue(main.get().isFinishing());
    }
}
