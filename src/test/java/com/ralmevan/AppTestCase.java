/*
 * Base for the tests that drive the app through Robolectric. Activities are built with
 * ActivityController while AsyncTasks run on real threads, and waitUntil keeps draining the main
 * looper so their results reach the screen. The helpers chain into the usual journeys: launch
 * waits for the first lists, loginScreen builds the sign-in screen MainActivity asked for, and
 * signIn hands its result back. post calls the server directly to change or read its state outside
 * the app.
 */
package com.ralmevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app as a person would, against the stand-in server that stubs/start.sh started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Base URL to which post appends an endpoint name, such as "login" or "puntos".
     */
    protected static final String REST = "https://rewards-api.example/admin/api/rest/";

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // The same file name that LoginActivity writes to, so tests see the session the app
        // stores.
        return context().getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 15-second deadline for every wait; the condition is always tried at least once before
        // it can time out.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks queued on the main thread, so results posted back from background
            // threads are delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Gives background threads time to progress between checks.
            Thread.sleep(20);
        }
    }

    /** MainActivity opened from the launcher, as the device starts it, with its first two tabs loaded. */
    protected static ActivityController<MainActivity> launch() throws Exception {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage("com.ralmevan");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Missing flags read as true, so the wait lasts until the app has stored false for both.
        waitUntil(() -> !prefs().getBoolean("appLoading", true) && !prefs().getBoolean("webLoading", true));
        return main;
    }

    /** The LoginActivity that MainActivity asked for with request 10, with MainActivity as caller. */
    protected static ActivityController<LoginActivity> loginScreen(ActivityController<MainActivity> main) {
        // MainActivity's request for the sign-in screen, with the intent to build it from.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        // Drops the same start from the plain started-activity queue, so a later next(main, ...)
        // returns only screens opened afterwards.
        shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        // With a caller set, LoginActivity answers through setResult instead of starting a new
        // MainActivity.
        shadowOf(login.get()).setCallingActivity(new ComponentName(main.get(), MainActivity.class));
        return login;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        // Searches the whole window, so views added to the decor view, such as a Snackbar's text,
        // are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in on the sign-in screen; MainActivity gets its answer and comes back to the front. */
    protected static void signIn(ActivityController<MainActivity> main, ActivityController<LoginActivity> login,
                                 String email, String password) throws Exception {
        type(login.get(), R.id.etEmail, email);
        type(login.get(), R.id.etPaass, password);
        login.get().findViewById(R.id.btnLogin).performClick();
        // LoginActivity finishes only on success; a failed sign-in leaves it open, and the wait
        // times out.
        waitUntil(() -> login.get().isFinishing());
        ShadowActivity shadowLogin = shadowOf(login.get());
        // login.getIntent() is the intent of the earlier request, which lets Robolectric match the
        // result to request 10.
        shadowOf(main.get()).receiveResult(login.getIntent(), shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        main.restart().resume();
    }

    /** The app started, and the user signed in, with the points and badge count loaded. */
    protected static ActivityController<MainActivity> startSignedIn(String email, String password) throws Exception {
        ActivityController<MainActivity> main = launch();
        signIn(main, loginScreen(main), email, password);
        // Signed in counts once the notification count is stored and the points view shows the
        // stored puntos.
        waitUntil(() -> !prefs().getString("cantidadNotif", "").isEmpty()
                && text(main.get(), R.id.point).equals(prefs().getString("puntos", "")));
        return main;
    }

    /**
     * The app closed and opened again with the session stored: the offer lists, which MainActivity
     * loads as it is created, are then loaded for the signed-in user.
     */
    protected static ActivityController<MainActivity> relaunch(ActivityController<MainActivity> main) throws Exception {
        // Destroyed first, so launch builds a new MainActivity that starts from the stored
        // session.
        main.pause().stop().destroy();
        ActivityController<MainActivity> again = launch();
        waitUntil(() -> text(again.get(), R.id.point).equals(prefs().getString("puntos", "")));
        return again;
    }

    /** Chooses a drawer item, as a tap on it does. */
    protected static void drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the item's action through the drawer's selection listener.
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    /** The screen that the activity started, built and shown. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // When another screen was opened, fails with the started intent as the message.
        assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Calls the stand-in directly, as a check on its state; the app's own calls go through its code. */
    protected static JSONObject post(String name, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields alternate name and value, and only values are encoded: post("login", "email",
        // "a@b", "password", "p") sends email=a%40b&password=p.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8.name()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(REST + name).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
