/*
 * Drives the app under Robolectric the way a reader would: StubServer and the main screen first,
 * then login, language, taps on issue buttons and waits on download records. A tap queues a
 * service start on the application, and runStartedServices hands each one to a single
 * DownloadService controller held in a static field, so the service lives across calls within the
 * JVM. Every wait goes through Wait.until, which idles the main looper between checks. online
 * changes the shadow connectivity state and calls network callbacks directly, while
 * connectivityBroadcast is the separate broadcast path.
 */
package com.brinoto.yzzk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.service.download.DownloadDBUtils;
import com.brinoto.yzzk.service.download.DownloadRecord;
import com.brinoto.yzzk.service.download.DownloadService;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.ui.overview.IssueAdapter;
import com.brinoto.yzzk.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** A reader's steps for the start and the download tests; one test a class, as the service and Aria live on. */
public final class Steps {
    /**
     * The one DownloadService controller: it is built and created on the first started intent,
     * then given each later intent, so the service is never created twice.
     */
    private static ServiceController<DownloadService> service;
    /**
     * The network info seen on the first online call, kept so online(true) can restore it after
     * online(false) set the active info to null.
     */
    private static NetworkInfo network;

    private Steps() {
    }

    /** Aria checks the download folder's free space, which Robolectric reports as none unless told. */
    public static void freeSpace() {
        // Registers 100,000 blocks, all free and all available, for the unzip folder;
        // ShadowStatFs.reset() drops this registration and brings back the no-space reading.
        ShadowStatFs.registerStats(new File(Utils.getUnZipFilePath("")), 100_000, 100_000, 100_000);
    }

    /** Starts the server stand-in (for the whole JVM) and the main screen. */
    public static MainActivity start() {
        // Server and free space are set up before the activity, because setup() runs the
        // activity's create, start and resume, which begin the start's requests.
        StubServer.start();
        freeSpace();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where Aria logs its errors
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The overview, and its list, shows only after the start's replies.
        Wait.until("the issues", () -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // Checks the item count and not just the adapter, since the adapter can be set before
            // the replies fill it.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
        });
        return activity;
    }

    public static void logIn(MainActivity activity) {
        // getLatestDialog picks up the dialog the click opened, so no other dialog may open
        // between the click and this line.
        activity.findViewById(R.id.v_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_username)).setText("reader");
        ((EditText) dialog.findViewById(R.id.edt_pwd)).setText("secret123");
        // The login replies arrive asynchronously; the wait idles the looper until LoginManager
        // reports a logged-in user.
        dialog.findViewById(R.id.btn_login).performClick();
        Wait.until("the login", () -> LoginManager.getInstance().isCurrUserLogin());
    }

    /**
     * Spinner position 0 for "t" and 1 for any other version; the wait then needs more than one
     * issue and a first issue code ending with the version, e.g. "s" waits for a code like
     * yzzk_2025-05_s.
     */
    public static void language(MainActivity activity, String version) {
        ((Spinner) activity.findViewById(R.id.sp_language)).setSelection("t".equals(version) ? 0 : 1);
        IssueAdapter adapter = (IssueAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        Wait.until(version, () -> adapter.getData().size() > 1 && adapter.getData().get(0).getIssueCode().endsWith(version));
    }

    /** The function button of an issue in the overview's grid. */
    public static TextView button(MainActivity activity, String code) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        IssueAdapter adapter = (IssueAdapter) list.getAdapter();
        // Waiting for the code first guarantees the scan below finds it and never runs past the
        // end of the list.
        Wait.until(code, () -> adapter.getData().stream().anyMatch(i -> i.getIssueCode().equals(code)));
        int index = 0;
        while (!adapter.getData().get(index).getIssueCode().equals(code)) {
            index++;
        }
        // Data indexes exclude header views, so with one header the issue at index 0 sits at
        // adapter position 1.
        int row = index + adapter.getHeaderLayoutCount();
        // Scrolls first because the RecyclerView only lays out holders for rows near the screen;
        // the wait below covers the layout pass.
        list.scrollToPosition(row);
        Wait.until("the row", () -> list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_function_name);
    }

    /** Runs each service start the app asked for, on one service as the system would. */
    public static void runStartedServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once every queued
        // start is handled, including starts queued while handling earlier ones.
        while ((intent = shadowOf(MyApplication.instance).getNextStartedService()) != null) {
            // withIntent gives the existing controller the next intent, so repeat starts reach the
            // same running service.
            service = service == null ? Robolectric.buildService(DownloadService.class, intent).create() : service.withIntent(intent);
            // Passes 0 as both the flags and the start id.
            service.startCommand(0, 0);
        }
    }

    public static void tap(MainActivity activity, String... codes) {
        // Each tap's service start is run before the next tap, so the codes reach the service in
        // the order given.
        for (String code : codes) {
            button(activity, code).performClick();
            runStartedServices();
        }
    }

    public static String status(String code) {
        DownloadRecord record = DownloadDBUtils.getDownloadRecordByIssueCode(code);
        // null when the issue has no download record at all.
        return record == null ? null : record.getDownloadStatus();
    }

    public static void waitFor(String status, String... codes) {
        for (String code : codes) {
            // Written as status.equals(...) so a missing record's null status just keeps the wait
            // going.
            Wait.until(code + " " + status, () -> status.equals(status(code)));
        }
    }

    public static void download(MainActivity activity, String... codes) {
        tap(activity, codes);
        waitFor("COMPLETED", codes);
    }

    /** Runs the main looper one task at a time until a toast ends so: what was queued after it waits. */
    public static void untilToast(String end) {
        // Wall-clock deadline of 30 seconds.
        long deadline = System.currentTimeMillis() + 30_000;
        // String.valueOf turns "no toast yet" into the text "null", which does not end with the
        // expected text, so the loop continues.
        while (!String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(end)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no toast ending with " + end);
            } else if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // Nothing queued: sleeps 10 ms so background threads can post work, instead of
                // failing at once.
                SystemClock.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Takes the network away or gives it back, telling network callbacks; a broadcast is separate. */
    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only on the first call, while the network is up; later calls reuse it.
        network = network == null ? manager.getActiveNetworkInfo() : network;
        // Read before the info changes; callbacks receive this Network both when it is lost and
        // when it is available again.
        Network active = manager.getActiveNetwork();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        // Each registered callback is called on this thread, so work it posts to the main looper
        // runs at the next looper run.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (on) {
                callback.onAvailable(active);
            } else {
                callback.onLost(active);
            }
        }
    }

    public static void connectivityBroadcast() {
        // The legacy CONNECTIVITY_ACTION, for receivers that listen to it rather than to network
        // callbacks.
        MyApplication.instance.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
