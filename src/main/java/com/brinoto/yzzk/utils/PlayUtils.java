/*
 * Derives a subscription record from a Google Play purchase, stores it through MyApplication under
 * one fixed key, and reports whether that record is still current. setServiceTime parses an
 * HTTP-style date string into a server clock. That clock decides storage in addSubscribeHistory
 * and expiry in getSubscribeHistory, while isSubscribed uses the device clock. setServiceTime
 * should run before a purchase is recorded, because a server time of 0 blocks storage.
 */
package com.brinoto.yzzk.utils;

import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.SubscribeData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PlayUtils {

    private static final String SUBSCRIBE_KEY = "subscribe_history";

    public static void addSubscribeHistory(Purchase purchase) {
        long startTime = 0;
        long endTime = 0;
        String subscribeId = "";
        String month = "";
        boolean isSubscribe = false;

        // Only the first product id is used, and one fixed id is excluded. A purchase with no
        // products is not recorded.
        List<String> sameSubscribesId = purchase.getProducts();

        if (!sameSubscribesId.isEmpty()) {
            subscribeId = sameSubscribesId.get(0);
            isSubscribe = !subscribeId.equals("subscribe_test1");
        }

        if (isSubscribe) {
            startTime = purchase.getPurchaseTime();
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                accountIdentifiers.getObfuscatedAccountId();
                // The profile id carries the number of months. Integer.parseInt throws
                // NumberFormatException for non-numeric text, and nothing here catches it.
                month = accountIdentifiers.getObfuscatedProfileId();
                if (month != null) {
                    Calendar calendar = Calendar.getInstance();
                    long serviceTime = MyApplication.getServiceTime();
                    calendar.setTimeInMillis(startTime);
                    // Calendar.add counts calendar months, so the length of the term varies with
                    // the start month.
                    calendar.add(Calendar.MONTH, Integer.parseInt(month)); // 往后month个月
                    endTime = calendar.getTimeInMillis(); // 到期时间毫秒数

                    // Stored only when the server time is known and the subscription has not yet
                    // ended by that time.
                    if (serviceTime > 0 && serviceTime < endTime) {
                        SubscribeData data = new SubscribeData();
                        data.setStartTime(startTime);
                        data.setEndTime(endTime);
                        data.setMonth(month);
                        data.setSubscribeId(subscribeId);
                        MyApplication.addSubscribeHistory(SUBSCRIBE_KEY, data);
                    }
                }

            }
        }
    }

    public static boolean isSubscribed() {

        HashMap<String, SubscribeData> historicalSubscribe = MyApplication.getSubscribeHistory();
        SubscribeData subscribeData = historicalSubscribe.get(SUBSCRIBE_KEY);
        if (subscribeData != null) {
            long endTime = subscribeData.getEndTime();
            Calendar calendar = Calendar.getInstance();
            // Uses the device clock, so the answer can differ from getSubscribeHistory, which
            // judges expiry by server time.
            return calendar.getTimeInMillis() < endTime;
        }
        return false;
    }

    public static SubscribeData getSubscribeHistory() {
        HashMap<String, SubscribeData> historicalSubscribe = MyApplication.getSubscribeHistory();
        SubscribeData subscribeData = historicalSubscribe.get(SUBSCRIBE_KEY);
        if (subscribeData != null) {
            long serviceTime = MyApplication.getServiceTime();
            // Never returns null: a missing or expired record becomes an empty SubscribeData.
            // While the server time is still 0, no stored record counts as expired.
            if (subscribeData.getEndTime() < serviceTime) {
                subscribeData = new SubscribeData();
            }
        } else {
            subscribeData = new SubscribeData();
        }
        return subscribeData;
    }

    public static void setServiceTime(String time) {
        try {
            // time must not be null, since only ParseException is caught. An empty or unparseable
            // string leaves the stored server time unchanged. Locale.ENGLISH lets weekday and
            // month names parse whatever the device language.
            if (!time.isEmpty()) {
                // Fri, 31 Dec 9999 23:59:59 GMT
                Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(time);
                if (date != null) {
                    Log.e("EEEEE", "setServiceTime: " + date.getTime());
                    MyApplication.setServiceTime(date.getTime());
                }
            }
        } catch (ParseException e) {

        }
    }

    public static long getServiceTime() {
        return MyApplication.getServiceTime();
    }
}
