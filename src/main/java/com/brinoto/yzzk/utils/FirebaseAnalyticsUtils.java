/*
 * Sends select-content events to Firebase Analytics and keeps a small in-memory buffer of log
 * entries that can be pushed to activities. logEvent builds the event bundle and hands it to
 * FirebaseAnalytics. Separately, insertFirebaseLog appends a LogInfo and trims the list to its
 * newest 20 entries. It then passes a copy of the list to every activity still held in the weak
 * map, through onLogUpdate.
 */
package com.brinoto.yzzk.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class FirebaseAnalyticsUtils {
    public static final boolean DEBUG = false;

    /**
     * The oldest entries sit at the head, so trimming polls from the front.
     */
    private static LinkedList<LogInfo> logInfoList = new LinkedList<>();
    /**
     * Activities are weak keys, so an entry disappears once its activity is collected and the map
     * never keeps a screen alive. The values are unused.
     */
    private static WeakHashMap<BaseActivity, Object> baseActivityObjectWeakHashMap = new WeakHashMap<>();

    public static void logEvent(String name, String activityName) {
        logEvent(MyApplication.instance, name, activityName);
    }

    public static void logEvent(Context context, String name, String activityName) {
        Bundle bundle = new Bundle();

        // The screen name goes into CONTENT_TYPE, and the same event name fills both ITEM_NAME and
        // ITEM_ID.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, activityName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private static void printLog(Bundle bundle) {
        final StringBuilder builder = new StringBuilder();

        builder.append("{ ");

        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            // Produces text such as { a = 1 , b = 2 ,  }, with a separator left before the closing
            // brace.
            builder.append(key).append(" = ").append(bundle.get(key)).append(" , ");
        }
        builder.append(" }");

        Log.i("LogInfo", builder.toString());
    }

    private static void insertFirebaseLog(LogInfo logInfo) {
        logInfoList.offerLast(logInfo);
        clipLogList();

        noticeBaseActivityLogUpdated();
    }

    private static void noticeBaseActivityLogUpdated() {
        Set<Map.Entry<BaseActivity, Object>> entries = baseActivityObjectWeakHashMap.entrySet();

        List<LogInfo> temp = new ArrayList<>();
        // Trimming again and copying into temp gives each activity a snapshot, so a receiver that
        // keeps or iterates the list is not affected by later inserts or trims.
        clipLogList();
        temp.addAll(logInfoList);

        for (Map.Entry<BaseActivity, Object> entry : entries) {
            if (entry.getKey() != null) {
                entry.getKey().onLogUpdate(temp);
            }
        }
    }

    private static void clipLogList() {
        // Example: 23 entries give clipSize 3, so the three oldest are removed. With 20 or fewer
        // entries nothing is removed.
        final int clipSize = logInfoList.size() - 20;

        if (clipSize > 0) {
            for (int i = 0; i < clipSize; i++) {
                logInfoList.pollFirst();
            }
        }
    }

    public static void registerBaseActivity(BaseActivity baseActivity) {
    }

    public static void unregisterBaseActivity(BaseActivity baseActivity) {
    }

    public static void updateLogToScreen(BaseActivity baseActivity) {
    }

    public static class LogInfo {
        private String contentType;
        private String itemName;
        private String itemId;
        /**
         * Field initializers run in declaration order, so sdf must stay above time. Otherwise
         * formatting the creation time would throw NullPointerException.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        private final long createTime = System.currentTimeMillis();
        private final String time = sdf.format(new Date(createTime));

        public LogInfo(String contentType, String itemName, String itemId) {
            this.contentType = contentType;
            this.itemName = itemName;
            this.itemId = itemId;
        }

        @Override
        public String toString() {
            return "{" +
                    "contentType=" + contentType +
                    ", itemName=" + itemName +
                    ", itemId=" + itemId +
                    '}';
        }

        public String getTime() {
            return time;
        }

        public String getLogContent() {
            return getItemName() + "\n" + contentType;
        }

        public String getItemName() {
            return itemName;
        }
    }
}
