/*
 * Checks the four offer tabs of MainActivity's pager. It covers the cards each tab lists, pending
 * offers dimmed with a status label, pull-to-refresh reloading from the server, the empty state
 * and its recovery, lists lost with the process, card reuse and taking offers. tab() waits for a
 * page's loading image to go and its adapter to be set. cards() then reads every card and checks
 * that its alpha matches its status.
 */
package com.ralmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralmevan.fragment.AplicacionesListFragment;
import com.ralmevan.fragment.EncuestasListFragment;
import com.ralmevan.fragment.VideoListFragment;
import com.ralmevan.fragment.VistaWebListFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class OffersTest extends AppTestCase {

    /** The page of tab position, shown, with its list loaded. */
    private static View tab(MainActivity main, int position) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager);
        // Without smooth scrolling, so the page is selected at once.
        pager.setCurrentItem(position, false);
        // instantiateItem returns the fragment that the pager already holds for the position
        // rather than a new one.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        waitUntil(() -> page.getView() != null && page.getView().findViewById(R.id.gifLoading).getVisibility() == View.GONE
                && ((RecyclerView) page.getView().findViewById(R.id.my_recycler_view)).getAdapter() != null);
        return page.getView();
    }

    /** Each card of the list: its name, and "Pending" where it is dimmed. */
    private static List<String> cards(View page) throws Exception {
        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            boolean pending = card.findViewById(R.id.statusOfer).getVisibility() == View.VISIBLE;
            // A pending card must be at half opacity and any other at full, so a stale alpha fails
            // here.
            assertEquals(pending ? 0.5f : 1f, card.getAlpha(), 0f);
            cards.add(text(card, R.id.nombreOfertaWeb) + " " + text(card, R.id.puntosOfertaWeb)
                    + (pending ? " " + text(card, R.id.statusOfer) : ""));
        }
        return cards;
    }

    private static void pullToRefresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefresh);
        // The refresh listener has no public getter, so it is read from the library's private
        // field and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first, so the wait below ends only once the refresh work turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void eachTabListsItsOffersWithThePendingOnesDimmed() throws Exception {
        MainActivity main = relaunch(startSignedIn("ana@rewards.example", "ana-pass")).get();

        View apps = tab(main, 0);
        assertEquals(List.of("Install Pocket Chef +120", "Install Run Tracker +150 Pending"), cards(apps));
        // Marks offer 1 pending on the server for user 1 with the current token, outside the app.
        post("ofertaPendiente", "user_id", "1", "offer_id", "1", "token", prefs().getString("token", ""));
        pullToRefresh(apps);
        // After the refresh, the first card, which was active, is listed as pending.
        assertEquals(List.of("Install Pocket Chef +120 Pending", "Install Run Tracker +150 Pending"), cards(apps));

        assertEquals(List.of("Visit Garden Shop +40", "Visit Travel Deals +60"), cards(tab(main, 1)));
        assertEquals(List.of("Watch Movie Trailer +25"), cards(tab(main, 2)));
        assertEquals(List.of("Travel Survey +100"), cards(tab(main, 3)));
    }

    @Test
    public void aTabWithNoOffersShowsTheEmptyStateUntilOffersCome() throws Exception {
        MainActivity main = relaunch(startSignedIn("gina@rewards.example", "gina-pass")).get();
        // All four pages kept, so each keeps the list that it shows.
        ((ViewPager) main.findViewById(R.id.pager)).setOffscreenPageLimit(3);
        // The pages and the adapters they first showed are kept for comparison after the refresh.
        View[] pages = new View[4];
        RecyclerView.Adapter<?>[] shown = new RecyclerView.Adapter<?>[4];
        for (int i = 0; i < 4; i++) {
            pages[i] = tab(main, i);
            assertEquals(View.VISIBLE, pages[i].findViewById(R.id.layoutOferVacia).getVisibility());
            assertEquals(View.GONE, pages[i].findViewById(R.id.my_recycler_view).getVisibility());
            shown[i] = ((RecyclerView) pages[i].findViewById(R.id.my_recycler_view)).getAdapter();
        }

        // Signed in again elsewhere: this session is no longer hers, and every offer is listed.
        post("login", "email", "gina@rewards.example", "password", "gina-pass");
        // Each refresh must replace the empty state with cards.
        for (int i = 0; i < 4; i++) {
            pullToRefresh(pages[i]);
            assertEquals(View.GONE, pages[i].findViewById(R.id.layoutOferVacia).getVisibility());
            assertFalse(cards(pages[i]).isEmpty());
            // The list of the adapter that was on screen is not refilled under it.
            assertEquals(0, shown[i].getItemCount());
        }
    }

    @Test
    public void listsLostWithTheProcessAreLoadedAgain() throws Exception {
        ActivityController<MainActivity> first = startSignedIn("carla@rewards.example", "carla-pass");
        for (int i = 0; i < 4; i++) {
            tab(first.get(), i);
        }
        // The process ends without MainActivity being destroyed: the stored flags stay, the lists go.
        first.pause().stop();
        // The static lists are emptied as a process death would empty them, while the preference
        // flags stay set.
        AplicacionesListFragment.mListaAplicaciones.clear();
        VistaWebListFragment.mListaVistaWeb.clear();
        VideoListFragment.mListaVideos.clear();
        EncuestasListFragment.mListaEncuestas.clear();

        // A new MainActivity must load all four lists again instead of trusting the stored flags.
        MainActivity main = launch().get();
        for (int i = 0; i < 4; i++) {
            assertFalse(cards(tab(main, i)).isEmpty());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCardReusedForAnotherOfferShowsThatOffersStatus() throws Exception {
        MainActivity main = relaunch(startSignedIn("carla@rewards.example", "carla-pass")).get();
        for (int i = 0; i < 4; i++) {
            RecyclerView list = tab(main, i).findViewById(R.id.my_recycler_view);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            // A single holder is bound to two items in turn, as a recycled card is.
            RecyclerView.ViewHolder card = adapter.createViewHolder(list, 0);
            // Position 1 is a pending offer in each tab, so the status label shows.
            adapter.bindViewHolder(card, 1);
            assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.statusOfer).getVisibility());
            // Rebinding to the active offer at position 0 must reset both the alpha and the label.
            adapter.bindViewHolder(card, 0);
            assertEquals(1f, card.itemView.getAlpha(), 0f);
            assertEquals(View.GONE, card.itemView.findViewById(R.id.statusOfer).getVisibility());
        }
    }

    @Test
    public void takingOffersMarksThemPendingAndOpensTheirPages() throws Exception {
        MainActivity main = relaunch(startSignedIn("beto@rewards.example", "beto-pass")).get();
        View apps = tab(main, 0);
        View webs = tab(main, 1);
        RecyclerView appList = apps.findViewById(R.id.my_recycler_view);
        RecyclerView webList = webs.findViewById(R.id.my_recycler_view);
        // Both lists must show their two cards before the taps.
        waitUntil(() -> appList.getChildCount() == 2 && webList.getChildCount() == 2);

        // Two offers in two tabs, the second tapped before the first is registered.
        webList.getChildAt(1).performClick();
        appList.getChildAt(0).performClick();
        List<Intent> pages = new ArrayList<>();
        // Collects the started intents as they come, since each one is started only after its
        // offer is registered.
        waitUntil(() -> {
            Intent page = shadowOf(main).getNextStartedActivity();
            if (page != null) {
                pages.add(page);
            }
            return pages.size() == 2;
        });

        assertEquals(Intent.ACTION_VIEW, pages.get(0).getAction());
        // Pages open in tap order: web offer 5, then app offer 1.
        String[] offers = {"5", "1"};
        for (int i = 0; i < 2; i++) {
            String url = pages.get(i).getDataString();
            // Each page is the offer's link with a numeric idt query.
            assertTrue(url, url.matches("https://rewards\\.example/go/" + offers[i] + "\\?idt=\\d+"));
        }
        // Each tapped card turns pending, and the untapped card in its tab stays active.
        waitUntil(() -> cards(webs).equals(List.of("Visit Garden Shop +40", "Visit Travel Deals +60 Pending")));
        waitUntil(() -> cards(apps).equals(List.of("Install Pocket Chef +120 Pending", "Install Run Tracker +150")));
    }
}
