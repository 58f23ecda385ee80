/*
 * Checks PlayUtils timing rules under Robolectric. It covers parsing the server's HTTP date text
 * and recording a subscription purchase only while the server time lies inside the purchase's
 * period.
 */
package com.brinoto.yzzk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.SubscribeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The store rules: the server time's text, when a subscription is recorded, when the record counts.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayUtilsTest {

    @Test
    public void serverTimeTakesTheServersTextAndIgnoresOtherText() {
        PlayUtils.setServiceTime("Fri, 31 Dec 9999 23:59:59 GMT");
        // The expected value is that date in milliseconds since the epoch; the two calls below,
        // with text that is not in that form, must leave it unchanged.
        assertEquals(253402300799000L, PlayUtils.getServiceTime());
        PlayUtils.setServiceTime("31/12/2025 10:00");
        PlayUtils.setServiceTime("");
        assertEquals(253402300799000L, PlayUtils.getServiceTime());
    }

    @Test
    public void subscriptionIsRecordedOnlyWithAKnownServerTimeBeforeItsEnd() throws Exception {
        // The history is cleared first so that a record left by an earlier test cannot satisfy or
        // spoil the empty checks.
        MyApplication.getSubscribeHistory().clear();
        // The purchase started a day ago and ends three calendar months later, as computed by
        // Calendar.
        long start = System.currentTimeMillis() - 86_400_000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        calendar.add(Calendar.MONTH, 3);
        long end = calendar.getTimeInMillis();
        Purchase purchase = new Purchase("{\"productIds\":[\"subscribe_1\"],\"purchaseState\":1,\"purchaseTime\":" + start
                + ",\"obfuscatedAccountId\":\"3\",\"obfuscatedProfileId\":\"3\"}", "s");

        // A server time of 0 and a server time one past the end both fall outside the period, so
        // neither call records anything.
        MyApplication.setServiceTime(0);
        PlayUtils.addSubscribeHistory(purchase);
        MyApplication.setServiceTime(end + 1);
        PlayUtils.addSubscribeHistory(purchase);
        assertTrue(MyApplication.getSubscribeHistory().isEmpty());
        assertNull(PlayUtils.getSubscribeHistory().getSubscribeId());
        assertFalse(PlayUtils.isSubscribed());

        MyApplication.setServiceTime(start + 1);
        PlayUtils.addSubscribeHistory(purchase);
        SubscribeData data = PlayUtils.getSubscribeHistory();
        assertEquals("subscribe_1", data.getSubscribeId());
        assertEquals("3", data.getMonth());
        assertEquals(start, data.getStartTime());
        assertEquals(end, data.getEndTime());
        assertTrue(PlayUtils.isSubscribed());

        // Once the server time passes the end, the record reads as empty.
        MyApplication.setServiceTime(end + 1);
        assertEquals(0, PlayUtils.getSubscribeHistory().getStartTime());
        assertNull(PlayUtils.getSubscribeHistory().getSubscribeId());

        // The server time is still past the end at this point; moving the returned record's end
        // before now must also report not subscribed.
        data.setEndTime(System.currentTimeMillis() - 1);
        assertFalse(PlayUtils.isSubscribed());
    }
}
