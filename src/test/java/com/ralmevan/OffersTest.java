package com.ralmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OffersTest extends AppTestCase {

    /** The page of tab position, shown, with its list loaded. */
    private static View tab(MainActivity main, int position) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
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
            assertEquals(pending ? 0.5f : 1f, card.getAlpha(), 0f);
            cards.add(text(card, R.id.nombreOfertaWeb) + " " + text(card, R.id.puntosOfertaWeb)
                    + (pending ? " " + text(card, R.id.statusOfer) : ""));
        }
        return cards;
    }

    private static void pullToRefresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void eachTabListsItsOffersWithThePendingOnesDimmed() throws Exception {
        MainActivity main = relaunch(startSignedIn("ana@rewards.example", "ana-pass")).get();

        View apps = tab(main, 0);
        assertEquals(List.of("Install Pocket Chef +120", "Install Run Tracker +150 Pending"), cards(apps));
        post("ofertaPendiente", "user_id", "1", "offer_id", "1", "token", prefs().getString("token", ""));
        pullToRefresh(apps);
        assertEquals(List.of("Install Pocket Chef +120 Pending", "Install Run Tracker +150 Pending"), cards(apps));

        assertEquals(List.of("Visit Garden Shop +40", "Visit Travel Deals +60"), cards(tab(main, 1)));
        assertEquals(List.of("Watch Movie Trailer +25"), cards(tab(main, 2)));
        assertEquals(List.of("Travel Survey +100"), cards(tab(main, 3)));
    }

    @Test
    public void aTabWithNoOffersShowsTheEmptyState() throws Exception {
        MainActivity main = startSignedIn("gina@rewards.example", "gina-pass").get();

        View surveys = tab(main, 3);
        assertEquals(View.VISIBLE, surveys.findViewById(R.id.layoutOferVacia).getVisibility());
        assertEquals(View.GONE, surveys.findViewById(R.id.my_recycler_view).getVisibility());
    }

    @Test
    public void takingAnOfferMarksItPendingAndOpensItsPage() throws Exception {
        MainActivity main = relaunch(startSignedIn("beto@rewards.example", "beto-pass")).get();
        View webs = tab(main, 1);
        RecyclerView list = webs.findViewById(R.id.my_recycler_view);
        waitUntil(() -> list.getChildCount() == 2);

        list.getChildAt(1).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String url = page.getDataString();
        assertTrue(url, url.matches("https://rewards\\.example/go/5\\?idt=\\d+"));
        waitUntil(() -> cards(webs).equals(List.of("Visit Garden Shop +40", "Visit Travel Deals +60 Pending")));
    }
}
