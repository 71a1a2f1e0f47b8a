/*
 * Checks the notification and earnings screens opened from the drawer of a signed-in MainActivity.
 * It covers their list rows, the unread count and balance in their headers, and the empty state
 * for an account with nothing to list.
 */
package com.ralmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NotificationsEarningsTest extends AppTestCase {

    /** The rows of the screen's list, each as the texts of the given views. */
    private static List<String> rows(Activity screen, int... ids) throws Exception {
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        // Waits until every adapter item is laid out as a child, so the rows read cover the whole
        // list.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // The texts of one row are joined with single spaces, as in "Watch Cooking Tips
                // +20".
                row.append(row.length() > 0 ? " " : "").append(text(list.getChildAt(i), id));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void readingANotificationLowersTheCountAndReopensTheScreen() throws Exception {
        MainActivity main = startSignedIn("carla@rewards.example", "carla-pass").get();
        drawer(main, R.id.nav_notificaciones);
        NotifActivity notif = next(main, NotifActivity.class).get();

        assertEquals(List.of("Welcome to the app", "Your redemption was sent", "New surveys are waiting"),
                rows(notif, R.id.notifMsg));
        // The header counts the unread notifications, two of the three here.
        assertEquals("2", text(notif, R.id.tvNumNotif));

        ((RecyclerView) notif.findViewById(R.id.my_recycler_view)).getChildAt(1).performClick();
        // Tapping a notification marks it read and closes the screen, which then starts itself
        // again.
        waitUntil(notif::isFinishing);
        assertEquals("1", prefs().getString("cantidadNotif", ""));
        // The reopened screen shows the lowered count that the app stored.
        assertEquals("1", text(next(notif, NotifActivity.class).get(), R.id.tvNumNotif));
    }

    @Test
    public void earningsListTheCompletedOffersAndTheBalance() throws Exception {
        MainActivity main = startSignedIn("ana@rewards.example", "ana-pass").get();
        drawer(main, R.id.nav_ganancias);
        OferTerminadasActivity earnings = next(main, OferTerminadasActivity.class).get();

        List<String> completed = List.of("Watch Cooking Tips +20", "Shopping Habits Survey +200");
        assertEquals(completed, rows(earnings, R.id.nombreOfertaWeb, R.id.puntosOfertaWeb));
        assertEquals("1500", text(earnings, R.id.point));

        // Going back and opening the screen again lists the same two offers, with nothing
        // duplicated or lost.
        earnings.onBackPressed();
        drawer(main, R.id.nav_ganancias);
        assertEquals(completed, rows(next(main, OferTerminadasActivity.class).get(), R.id.nombreOfertaWeb, R.id.puntosOfertaWeb));
    }

    @Test
    public void withNothingToListBothScreensSaySo() throws Exception {
        MainActivity main = startSignedIn("elena@rewards.example", "elena-pass").get();
        drawer(main, R.id.nav_notificaciones);
        NotifActivity notif = next(main, NotifActivity.class).get();
        drawer(main, R.id.nav_ganancias);
        OferTerminadasActivity earnings = next(main, OferTerminadasActivity.class).get();

        for (Activity screen : new Activity[]{notif, earnings}) {
            // The empty layout appears only once each screen's load has finished.
            waitUntil(() -> screen.findViewById(R.id.layoutOferVacia).getVisibility() == View.VISIBLE);
            assertTrue(text(screen, R.id.msg).startsWith("Sorry, "));
        }
    }
}
