/*
 * Application subclass that, at startup, publishes itself as a static instance, records the
 * screen's pixel size in ScreenInfo and calls DownloadService.repairDownloadSavePath(). It also
 * holds process-wide static state: a server time, a de-duplicated list of bought product ids, and
 * subscriptions by key. None of this state is written to storage here, so it lasts only as long as
 * the process.
 */
package com.brinoto.yzzk.app;

import android.app.Application;
import android.util.DisplayMetrics;

import com.brinoto.yzzk.entities.SubscribeData;
import com.brinoto.yzzk.service.download.DownloadService;
import com.brinoto.yzzk.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app: keeps the server time and what the store says was bought or subscribed in this run.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    public static MyApplication instance;

    /**
     * Zero until setServiceTime is first called.
     */
    private static long serviceTime = 0;
    private static final ArrayList<String> buyHistory = new ArrayList<>();
    private static final HashMap<String, SubscribeData> subscribeHistory = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The sizes are read once at launch, in the orientation the app started in; nothing in
        // this class updates ScreenInfo later.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ScreenInfo.width = metrics.widthPixels;
        ScreenInfo.height = metrics.heightPixels;

        DownloadService.repairDownloadSavePath();
    }

    public static long getServiceTime() {
        return serviceTime;
    }

    public static void setServiceTime(long time) {
        serviceTime = time;
    }

    public static void addBuyHistory(String productId) {
        // contains() scans the whole list, so each add is linear in its size; a repeat id is
        // skipped and the list keeps first-seen order.
        if (!buyHistory.contains(productId)) {
            buyHistory.add(productId);
        }
    }

    public static void addBuyHistory(ArrayList<String> productIds) {
        for (String productId : productIds) {
            addBuyHistory(productId);
        }
    }

    /**
     * Returns the shared list itself, not a copy, so a caller that changes it changes the history
     * for everyone.
     */
    public static ArrayList<String> getBuyHistory() {
        return buyHistory;
    }

    public static void addSubscribeHistory(String key, SubscribeData data) {
        // A second call with the same key replaces the earlier SubscribeData.
        subscribeHistory.put(key, data);
    }

    public static HashMap<String, SubscribeData> getSubscribeHistory() {
        return subscribeHistory;
    }
}
