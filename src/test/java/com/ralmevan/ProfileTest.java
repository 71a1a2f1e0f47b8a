/*
 * Checks PerfilActivity in two roles: creating a user from the sign-in screen, and editing the
 * signed-in user when opened from the drawer. Sign-out is also covered. pickPicture replaces the
 * gallery by writing a small PNG and passing its Uri to onActivityResult. Afterwards the server's
 * state is checked through post.
 */
package com.ralmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

public class ProfileTest extends AppTestCase {

    /** Picks a picture in the gallery, as the chooser answers PerfilActivity. */
    private static void pickPicture(PerfilActivity perfil) throws Exception {
        // A fixed folder under the temp directory; createTempFile gives each call a new file name.
        File folder = new File(System.getProperty("java.io.tmpdir"), "com.ralmevan.pictures");
        folder.mkdirs();
        File png = File.createTempFile("avatar", ".png", folder);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered as an OK result with the picture's file Uri as its data, as a chooser answers.
        perfil.onActivityResult(1020, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static String snackbar(Activity activity) {
        // The message of the Snackbar currently in the window.
        return text(activity, android.support.design.R.id.snackbar_text);
    }

    @Test
    public void newUserRegistersWithTheDeviceIdAndSignsIn() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0A:1B:2C:3D:4E:5F");
        // The connection info now reports this MAC address, which the last assertion expects the
        // server to hold as the device id.
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // nanoTime keeps the e-mail new to the server on every run.
        String email = "new" + System.nanoTime() + "@rewards.example";

        ActivityController<MainActivity> main = launch();
        ActivityController<LoginActivity> login = loginScreen(main);
        type(login.get(), R.id.etEmail, email);
        // Register carries the typed e-mail over to PerfilActivity, which shows it.
        login.get().findViewById(R.id.btnRegister).performClick();
        PerfilActivity perfil = next(login.get(), PerfilActivity.class).get();
        assertEquals(email, text(perfil, R.id.etEmail));
        pickPicture(perfil);
        type(perfil, R.id.etNameUser, "Nora Vidal");
        type(perfil, R.id.etPaass, "nora-pass");
        // Saving creates the user and closes the profile screen, leaving the sign-in screen open.
        perfil.findViewById(R.id.fabSave).performClick();
        waitUntil(perfil::isFinishing);

        // The same sign-in screen then signs the new user in and answers MainActivity.
        signIn(main, login, email, "nora-pass");
        assertFalse(main.get().isFinishing());
        assertEquals("Nora Vidal", prefs().getString("name", ""));
        // Shows that the stored avatar is the uploaded picture's name and not that fixed one.
        assertNotEquals("avatar5.png", prefs().getString("avatar", ""));
        assertEquals("0A:1B:2C:3D:4E:5F", post("login", "email", email, "password", "nora-pass")
                .getJSONArray("datos").getJSONObject(0).getString("id_dispositivo"));
    }

    @Test
    public void registrationIsCheckedHereThenByTheServer() throws Exception {
        // The e-mail that the register button would hand over; the activity is built directly with
        // org Login.
        prefs().edit().putString("emailregistro", "taken@rewards.example").commit();
        PerfilActivity perfil = Robolectric.buildActivity(PerfilActivity.class,
                new Intent(context(), PerfilActivity.class).putExtra("org", "Login")).setup().get();

        // With nothing filled in, the picture is checked first.
        perfil.findViewById(R.id.fabSave).performClick();
        shadowOf(perfil.getMainLooper()).idle();
        assertEquals(perfil.getString(R.string.seleccionar_image_usuario), snackbar(perfil));

        pickPicture(perfil);
        perfil.findViewById(R.id.fabSave).performClick();
        shadowOf(perfil.getMainLooper()).idle();
        // With a picture chosen, the name is checked next.
        assertEquals(perfil.getString(R.string.ingrese_nombre_apellido), snackbar(perfil));

        // A single space passes the local check and reaches the server, which refuses it with its
        // own message.
        type(perfil, R.id.etNameUser, " ");
        type(perfil, R.id.etPaass, "secret");
        perfil.findViewById(R.id.fabSave).performClick();
        waitUntil(() -> snackbar(perfil).equals("Falta el campo nombre"));
        // Focus moves to the name field, and the screen stays open.
        assertTrue(perfil.findViewById(R.id.etNameUser).hasFocus());
        assertFalse(perfil.isFinishing());
    }

    @Test
    public void profileUploadsANewAvatar() throws Exception {
        MainActivity main = startSignedIn("fabio@rewards.example", "fabio-pass").get();
        // As an earlier sign-out left it, read back from the preferences file: empty, not the literal.
        prefs().edit().putString("id_facebook", new String("")).commit();
        drawer(main, R.id.nav_perfil);
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The drawer opens the screen in edit mode, with org MenuPerfil.
        assertEquals("MenuPerfil", intent.getStringExtra("org"));
        PerfilActivity perfil = next(main, PerfilActivity.class).get();
        assertEquals("fabio@rewards.example", text(perfil, R.id.etEmail));
        assertEquals(View.VISIBLE, perfil.findViewById(R.id.fabSave).getVisibility());

        pickPicture(perfil);
        perfil.findViewById(R.id.fabSave).performClick();
        waitUntil(perfil::isFinishing);

        String avatar = prefs().getString("avatar", "");
        // The new avatar name follows this pattern, and the server returns the same name at the
        // next sign-in.
        assertTrue(avatar, avatar.matches("avatar_5_\\d+\\.png"));
        assertEquals(avatar, post("login", "email", "fabio@rewards.example", "password", "fabio-pass")
                .getJSONArray("datos").getJSONObject(0).getString("avatar"));
    }

    @Test
    public void signOutEndsTheSessionAndShowsSignIn() throws Exception {
        ActivityController<MainActivity> main = startSignedIn("gina@rewards.example", "gina-pass");
        String token = prefs().getString("token", "");

        drawer(main.get(), R.id.nav_cerrar);
        // Signing out closes MainActivity.
        waitUntil(() -> main.get().isFinishing());

        assertFalse(prefs().getBoolean("login", true));
        // The token is cleared to an empty string, not removed; a removed key would read "x".
        assertEquals("", prefs().getString("token", "x"));
        // The server no longer accepts the old token.
        assertEquals("false", post("puntos", "usuario", "gina@rewards.example", "token", token).getString("status"));

        LoginActivity login = next(main.get(), LoginActivity.class).get();
        type(login, R.id.etEmail, "gina@rewards.example");
        type(login, R.id.etPaass, "gina-pass");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        // Started without a caller, the sign-in screen opens MainActivity itself on success.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
