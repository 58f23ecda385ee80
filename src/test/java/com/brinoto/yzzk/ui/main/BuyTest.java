/*
 * Checks buying on the overview against StubServer. The test waits for the server time and for the
 * overview's function button to read purchase, then opens BuyDialogFragment and checks the four
 * option labels with their prices. It clicks every option, expecting the store flows to record
 * nothing. It then calls setButtonText with a partial price map and adds an active subscription to
 * see the refusal toast. Finally it passes two hand-built Purchase objects to
 * MainActivity.handlePurchase: the first unlocks one issue, and the second records a subscription.
 * MyApplication's buy and subscribe histories persist across these steps, which is why the
 * subscribe history is cleared midway.
 */
package com.brinoto.yzzk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.SubscribeData;
import com.brinoto.yzzk.ui.dialog.BuyDialogFragment;
import com.brinoto.yzzk.utils.PlayUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.StubServer;

/**
 * An issue not bought shows 購買, opens the buy dialog with the store's prices, the store's
 * flows end unpaid, an active subscription stops subscribing, and a paid purchase (built here) unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String word(String key) {
        return LanguageManager.getTextByCurrLanguageType(key);
    }

    @Test
    public void buyDialogFlowsAndPaidPurchase() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing below runs until the start has taken the server time.
        Wait.until("the server time", () -> PlayUtils.getServiceTime() > 0);
        // The overview, and its buttons, shows only after the start's replies.
        Wait.until("the latest issue to buy", () -> {
            TextView b = activity.findViewById(R.id.btn_function_name);
            return b != null && b.isShown() && word("lan_purchase").equals(b.getText().toString());
        });
        TextView button = activity.findViewById(R.id.btn_function_name);

        button.performClick();
        // The buy_one label ends with ")" only once a price has been appended, so this waits until
        // the store's prices have arrived.
        Wait.until("the prices", () -> {
            BuyDialogFragment f = (BuyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("buyDialogFragment");
            return f != null && f.getDialog() != null && text(f.getDialog(), R.id.buy_one).endsWith(")");
        });
        BuyDialogFragment fragment = (BuyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("buyDialogFragment");
        Dialog dialog = fragment.getDialog();
        // Each label is the option's text followed by its price in parentheses.
        assertEquals(word("lan_purchase_option1") + "(HK$ 28.00)", text(dialog, R.id.buy_one));
        assertEquals(word("lan_purchase_option2") + "(HK$ 78.00)", text(dialog, R.id.subscribe3m));
        assertEquals(word("lan_purchase_option3") + "(HK$ 148.00)", text(dialog, R.id.subscribe6m));
        assertEquals(word("lan_purchase_option4") + "(HK$ 268.00)", text(dialog, R.id.subscribe12m));
        assertEquals(word("lan_tip_purchasingwarn"), text(dialog, R.id.text1));

        // The store answers every flow unpaid: nothing is recorded and the issue stays to buy.
        for (int id : new int[]{R.id.buy_one, R.id.subscribe3m, R.id.subscribe6m, R.id.subscribe12m}) {
            dialog.findViewById(id).performClick();
            // Idling the main looper delivers each flow's result before the next click.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MyApplication.getBuyHistory().isEmpty());
        assertTrue(MyApplication.getSubscribeHistory().isEmpty());
        // An unpaid flow shows no toast either.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(word("lan_purchase"), button.getText().toString());

        // Without a price the buy-one button goes; a missing subscription price leaves its label bare.
        HashMap<String, String> prices = new HashMap<>();
        prices.put("subscribe_2", "P");
        // Only subscribe_2 has a price in this map. As a result, buy_one is hidden, subscribe3m
        // shows option 2 with no price, and subscribe6m shows option 3 followed by "(P)".
        fragment.setButtonText(prices);
        assertEquals(View.GONE, dialog.findViewById(R.id.buy_one).getVisibility());
        assertEquals(word("lan_purchase_option2"), text(dialog, R.id.subscribe3m));
        assertEquals(word("lan_purchase_option3") + "(P)", text(dialog, R.id.subscribe6m));

        SubscribeData active = new SubscribeData();
        // The end time is one day (86,400,000 ms) ahead, so the subscription counts as active.
        active.setEndTime(System.currentTimeMillis() + 86_400_000L);
        MyApplication.addSubscribeHistory("subscribe_history", active);
        dialog.findViewById(R.id.subscribe3m).performClick();
        // With an active subscription, the click is refused with this toast instead of starting a
        // flow.
        assertEquals("已有生效中訂閱", ShadowToast.getTextOfLatestToast());
        // The history is cleared so that the active subscription does not affect the purchases
        // below.
        MyApplication.getSubscribeHistory().clear();

        // Each Purchase is built from its JSON and a signature string; this one names a single
        // issue as its product.
        activity.handlePurchase(new Purchase("{\"productIds\":[\"issue_2025_07\"],\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "s"));
        // Handling the purchase adds the issue to the buy history and turns the overview button to
        // download.
        Wait.until("the bought issue to download", () -> word("lan_download").equals(button.getText().toString()));
        assertTrue(MyApplication.getBuyHistory().contains("issue_2025_07"));
        // Either the dialog is being dismissed or it is already gone.
        assertTrue(fragment.isRemoving() || !dialog.isShowing());

        // The purchase time is set one day in the past, and the recorded subscription must take it
        // as its start time.
        long start = System.currentTimeMillis() - 86_400_000L;
        activity.handlePurchase(new Purchase("{\"productIds\":[\"subscribe_2\"],\"purchaseState\":1,\"purchaseToken\":\"t2\",\"purchaseTime\":"
                + start + ",\"obfuscatedProfileId\":\"6\"}", "s"));
        // The subscription is recorded asynchronously, so the test polls until it carries this
        // product id.
        Wait.until("the subscription", () -> "subscribe_2".equals(PlayUtils.getSubscribeHistory().getSubscribeId()));
        assertEquals(start, PlayUtils.getSubscribeHistory().getStartTime());
        assertTrue(PlayUtils.isSubscribed());
    }
}
