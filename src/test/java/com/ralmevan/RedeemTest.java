package com.ralmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RedeemTest extends AppTestCase {

    private static CanjePuntosActivity redeemScreen(String email, String password) throws Exception {
        MainActivity main = startSignedIn(email, password).get();
        drawer(main, R.id.nav_canj_puntiis);
        return next(main, CanjePuntosActivity.class).get();
    }

    /** Row i of a list once it is laid out, tapped as its card is. */
    private static void tap(RecyclerView list, int i) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()
                && list.getChildCount() > i);
        list.getChildAt(i).performClick();
    }

    /** The showing dialog that holds the view id. */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Picks processor i in the dialog that opens, and waits for the payment e-mail dialog. */
    private static Dialog pickProcessor(int i) throws Exception {
        waitUntil(() -> dialogWith(R.id.my_recycler_view) != null);
        tap(dialogWith(R.id.my_recycler_view).findViewById(R.id.my_recycler_view), i);
        waitUntil(() -> dialogWith(R.id.paymentEmail) != null);
        return dialogWith(R.id.paymentEmail);
    }

    @Test
    public void redeemingTakesThePointsOffAndClosesTheScreen() throws Exception {
        CanjePuntosActivity redeem = redeemScreen("elena@rewards.example", "elena-pass");
        RecyclerView equivalences = redeem.findViewById(R.id.my_recycler_view);
        assertEquals("1200", text(redeem, R.id.point));
        waitUntil(() -> equivalences.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = equivalences.getChildAt(i);
            assertEquals(new String[]{"500 = 5 USD", "1000 = 10 USD", "5000 = 50 USD"}[i],
                    text(row, R.id.puntos) + " = " + text(row, R.id.valor) + " " + text(row, R.id.tipo));
        }

        tap(equivalences, 0);
        Dialog email = pickProcessor(0);
        assertEquals("", ((EditText) email.findViewById(R.id.paymentEmail)).getText().toString());
        email.findViewById(R.id.llSend).performClick();
        assertEquals(redeem.getString(R.string.ingrese_payment_email), ShadowToast.getTextOfLatestToast());
        assertTrue(email.isShowing());

        ((EditText) email.findViewById(R.id.paymentEmail)).setText("elena.pay@rewards.example");
        email.findViewById(R.id.llSend).performClick();
        waitUntil(redeem::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Canje realizado"));
        waitUntil(() -> prefs().getString("puntos", "").equals("700"));
        assertEquals("700", post("puntos", "usuario", "elena@rewards.example", "token", prefs().getString("token", ""))
                .getJSONArray("datos").getJSONObject(0).getString("puntos"));
    }

    @Test
    public void tooFewPointsOrARefusalRedeemNothing() throws Exception {
        CanjePuntosActivity redeem = redeemScreen("ana@rewards.example", "ana-pass");
        RecyclerView equivalences = redeem.findViewById(R.id.my_recycler_view);

        tap(equivalences, 2);
        waitUntil(() -> redeem.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(redeem.getString(R.string.sin_puntos_canje), text(redeem, android.support.design.R.id.snackbar_text));

        tap(equivalences, 0);
        Dialog email = pickProcessor(2);
        assertEquals("ana.pay@rewards.example", ((EditText) email.findViewById(R.id.paymentEmail)).getText().toString());
        email.findViewById(R.id.llSend).performClick();
        waitUntil(() -> redeem.getString(R.string.canje_mo_processado).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(redeem.isFinishing());
        assertEquals("1500", post("puntos", "usuario", "ana@rewards.example", "token", prefs().getString("token", ""))
                .getJSONArray("datos").getJSONObject(0).getString("puntos"));

        // Signed in again elsewhere: this session can't read the payment e-mail, and nothing is redeemed.
        ShadowToast.reset();
        post("login", "email", "ana@rewards.example", "password", "ana-pass");
        tap(equivalences, 0);
        waitUntil(() -> dialogWith(R.id.my_recycler_view) != null);
        tap(dialogWith(R.id.my_recycler_view).findViewById(R.id.my_recycler_view), 0);
        waitUntil(() -> redeem.getString(R.string.canje_mo_processado).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogWith(R.id.paymentEmail));
        assertFalse(redeem.isFinishing());
    }
}
