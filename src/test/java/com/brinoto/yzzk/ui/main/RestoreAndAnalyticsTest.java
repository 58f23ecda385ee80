/*
 * Starts MainActivity against StubServer and checks three things. The server time it takes must
 * lie within a minute of the device clock. Once the overview button reads purchase, the restored
 * buy and subscribe histories must be empty. A log line under the tag FirebaseAnalytics must hold
 * the overview's item name.
 */
package com.brinoto.yzzk.ui.main;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.utils.PlayUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The start takes the server's time and restores the store's (empty) purchases; the
 * overview's event reaches the analytics stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreAndAnalyticsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void startRestoresFromServerTimeAndStoreAndLogsOverview() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until("the server time", () -> PlayUtils.getServiceTime() > 0);
        // 60,000 ms is the tolerance between the server time and the device clock.
        assertTrue(Math.abs(MyApplication.getServiceTime() - System.currentTimeMillis()) < 60_000L);

        // The overview, its buttons and the words on them come only after the start's replies.
        Wait.until("the latest issue to buy", () -> {
            TextView button = activity.findViewById(R.id.btn_function_name);
            return button != null && button.isShown()
                    && LanguageManager.getTextByCurrLanguageType("lan_purchase").equals(button.getText().toString());
        });
        // The restore found no purchases, so both histories are still empty.
        assertTrue(MyApplication.getBuyHistory().isEmpty());
        assertTrue(MyApplication.getSubscribeHistory().isEmpty());

        // ShadowLog collects android.util.Log calls, and the event comes after the overview shows,
        // so the test polls the logs.
        Wait.until("the overview's event", () -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("item_name=Android/總覽/2025/tc")));
    }
}
