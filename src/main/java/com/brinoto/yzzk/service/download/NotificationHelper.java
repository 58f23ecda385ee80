/*
 * Shows one Android notification per download, keyed by the record's download key, and rewrites it
 * as the download moves through connecting, waiting, running, stopped, failed, unzipping and
 * completed states. createNotification must run first for a key, because every state method looks
 * the key up in notificationMap and does nothing when it is absent. Each entry holds a
 * NotificationWrap whose single builder is reused, so text and progress set in one update stay
 * until a later update overrides them. The constructor clears the app's existing notifications and
 * ensures the channel exists before anything is posted.
 */
package com.brinoto.yzzk.service.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper {
    /**
     * Channel every builder posts to; createChannel creates it on API 26 and above.
     */
    private static final String CHANNEL_ID = "download_notification_channel";
    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Maps download key to its wrapper; entries leave only through cancelNotification and
     * cancelAllNotification. This is a plain HashMap with no synchronization.
     */
    private Map<String, NotificationWrap> notificationMap = new HashMap<>();
    private static final String CHANNEL_NAME = "下载通知渠道";
    /**
     * incrementAndGet gives each new wrapper a distinct id, the first being one above this
     * starting value. The id serves both as the notification id and as the PendingIntent request
     * code, so intents for different downloads do not replace each other.
     */
    private AtomicInteger notificationIdCounter = new AtomicInteger(20190306);

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications posted before this helper existed have no entry in the fresh, empty map,
        // so they could never be updated or cancelled through it.
        notificationManager.cancelAll();
        createChannel();
    }


    private void createChannel() {
        // Notification channels exist only from Android O; NotificationCompat ignores the channel
        // id on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);

            // Creates the channel only when the system has none with this id, so an existing
            // channel is left as it is.
            if (notificationChannel == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }


    }

    public void createNotification(DownloadRecord downloadRecord) {
        NotificationWrap notificationWrap = notificationMap.get(downloadRecord.getDownloadKey());
        // A second call for the same key keeps the first wrapper, so its id and builder state
        // survive.
        if (notificationWrap == null) {
            NotificationWrap newNotificationWrap = new NotificationWrap(notificationIdCounter.incrementAndGet(), downloadRecord);
            notificationMap.put(downloadRecord.getDownloadKey(), newNotificationWrap);
        }
    }

    public void onTaskReady(String downloadKey) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {
            // Shows an indeterminate bar while connecting. setOnlyAlertOnce in the wrapper keeps
            // repeated notify calls on the same id from alerting again.
            notificationManager.notify(notificationWrap.notificationId, notificationWrap.setContentText("正在連接。。。").setProgressIndeterminate().build());
        }
    }

    public void onTaskWaiting(String downloadKey) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {
            // Resets progress to 0 of 100 while the download is queued.
            notificationManager.notify(notificationWrap.notificationId, notificationWrap.setContentText("正在等待中。。。").setProgress(0).build());
        }
    }

    public void onTaskRunning(String downloadKey, int progress) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {
            // progress is a percentage out of 100, so 42 draws a bar 42% full; the value is not
            // clamped here.
            notificationManager.notify(notificationWrap.notificationId, notificationWrap.setContentText("正在下載中。。。").setProgress(progress).build());
        }
    }

    public void onTaskStop(String downloadKey) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {
            // Only the text changes, so the bar keeps whatever the last update set, for example
            // the last running percentage.
            notificationManager.notify(notificationWrap.notificationId, notificationWrap.setContentText("已停止").build());
        }
    }

    public void onTaskFail(String downloadKey) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {
            notificationManager.notify(notificationWrap.notificationId, notificationWrap.setContentText("下載失敗").build());
        }
    }

    public void onTaskUnzip(String downloadKey) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {
            // The bar is pinned full at 100 while the archive is extracted.
            notificationManager.notify(notificationWrap.notificationId, notificationWrap.setContentText("正在解壓中。。。").setProgress(100).build());
        }
    }

    public void onTaskUnzipFail(String downloadKey) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {
            notificationManager.notify(notificationWrap.notificationId, notificationWrap.setContentText("解壓失敗").build());
        }
    }

    public void onTaskComplete(String downloadKey) {
        NotificationWrap notificationWrap = notificationMap.get(downloadKey);
        if (notificationWrap != null) {

            // The completed notification fires a broadcast back into this app carrying the record,
            // replacing the default MainActivity intent set in the wrapper.
            Intent intent = new Intent(DownloadService.ACTION_ON_COMPLETED_TASK_NOTIFICATION_CLICK);
            intent.putExtra(DownloadService.INTENT_KEY_DOWNLOAD_INFO_OBJECT, notificationWrap.downloadRecord);
            // The request code is the notification id, so each completed download gets its own
            // PendingIntent with its own extras; FLAG_IMMUTABLE fixes the intent's contents.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, notificationWrap.notificationId, intent.setPackage(MyApplication.instance.getPackageName()), PendingIntent.FLAG_IMMUTABLE);


            // Hides the progress bar and turns auto-cancel on, so tapping the finished download
            // dismisses it.
            notificationManager.notify(notificationWrap.notificationId, notificationWrap
                    .setContentText("下載完成")
                    .hideProgressBar()
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build());

        }
    }

    public void cancelNotification(String downloadKey) {
        // Uses remove rather than get, so a cancelled key needs createNotification again before
        // further updates show anything.
        NotificationWrap notificationWrap = notificationMap.remove(downloadKey);
        if (notificationWrap != null) {
            notificationManager.cancel(notificationWrap.notificationId);
        }
    }

    public void cancelAllNotification() {
        // Clears the system notifications and the map together, so no entry points at a dismissed
        // id.
        notificationManager.cancelAll();
        notificationMap.clear();
    }


    /**
     * Inner class so it can use the helper's context and CHANNEL_ID. There is one instance per
     * download key, holding the id, the record passed to the completion broadcast, and a mutable
     * builder; each setter returns this for chaining.
     */
    private class NotificationWrap {
        private final int notificationId;
        private final NotificationCompat.Builder notificationBuilder;
        private final DownloadRecord downloadRecord;

        public NotificationWrap(int notificationId, DownloadRecord downloadRecord) {
            this.notificationId = notificationId;
            this.downloadRecord = downloadRecord;

            // Base settings: the title comes from the record description, the notification is not
            // auto-cancelled, it alerts only on first post, and a tap opens MainActivity with the
            // notification id as request code.
            notificationBuilder = new NotificationCompat
                    .Builder(context, CHANNEL_ID)
                    .setColor(Color.parseColor("#A61E20"))
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(downloadRecord.getDesc())
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(PendingIntent.getActivity(context, notificationId, new Intent(context, MainActivity.class).setPackage(MyApplication.instance.getPackageName()), PendingIntent.FLAG_IMMUTABLE));


        }

        public NotificationWrap setProgressIndeterminate() {
            // Max 100 with indeterminate set to true, so the current value of 0 is not shown.
            notificationBuilder.setProgress(100, 0, true);
            return this;
        }

        public NotificationWrap hideProgressBar() {
            // A max of 0 removes the progress bar from the notification.
            notificationBuilder.setProgress(0, 0, false);
            return this;
        }

        public NotificationWrap setProgress(int progress) {
            notificationBuilder.setProgress(100, progress, false);
            return this;
        }

        public NotificationWrap setContentText(String text) {
            notificationBuilder.setContentText(text);
            return this;
        }

        public NotificationWrap setAutoCancel(boolean isAutoCancel) {
            notificationBuilder.setAutoCancel(isAutoCancel);
            return this;
        }

        public NotificationWrap setContentIntent(PendingIntent pendingIntent) {
            notificationBuilder.setContentIntent(pendingIntent);
            return this;
        }

        public Notification build() {
            return notificationBuilder.build();
        }

        public Notification buildNoClearNotification() {
            Notification notification = notificationBuilder.build();
            // Same as build, but FLAG_NO_CLEAR keeps the notification from being removed by
            // clear-all.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            return notification;
        }
    }
}
