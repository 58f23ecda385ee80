/*
 * Follows downloads through the status broadcasts DownloadService sends: a receiver registered on
 * the activity records the first UNZIP_RUNNING and COMPLETED event of each issue, so the list
 * shows the order the issues were unzipped in. The first half downloads two t issues online and
 * checks that order, the page files, the button text and the https address. The second half queues
 * two s issues offline, takes the free space away so the first transfer fails, gives it back, and
 * expects the failed issue to finish after the other.
 */
package com.brinoto.yzzk.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinoto.yzzk.Steps;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tapped issues queue, run one at a time, unzip (inner zips too) and turn to 閱讀; offline
 * they wait for the connectivity broadcast; a failed transfer queues again at the tail.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * A field because the anonymous receiver writes to it; JUnit makes a new instance for each
     * test.
     */
    private final List<String> unzips = new ArrayList<>();

    @Test
    public void issuesQueueRunOneAtATimeAndTurnToRead() {
        MainActivity activity = Steps.start();
        Steps.logIn(activity);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadRecord record = (DownloadRecord) intent.getSerializableExtra(DownloadService.INTENT_KEY_DOWNLOAD_INFO_OBJECT);
                String seen = record.getIssueCode() + " " + record.getDownloadStatus();
                // Robolectric hands over the record itself, which may already be newer: keep firsts.
                if (seen.matches(".* (UNZIP_RUNNING|COMPLETED)") && !unzips.contains(seen)) {
                    unzips.add(seen);
                }
            }
        }, new IntentFilter(DownloadService.ACTION_DOWNLOAD_STATUS_UPDATE), Context.RECEIVER_NOT_EXPORTED);
        Steps.download(activity, "yzzk_2025-05_t", "yzzk_2025-06_t");
        // The second issue starts unzipping only after the first has completed.
        assertEquals(Arrays.asList("yzzk_2025-05_t UNZIP_RUNNING", "yzzk_2025-05_t COMPLETED",
                "yzzk_2025-06_t UNZIP_RUNNING", "yzzk_2025-06_t COMPLETED"), unzips);
        for (String page : new String[]{"page01.png", "page02.png", "page03.png"}) {
            assertTrue(page, new File(Utils.getUnZipFilePath("yzzk_2025-05_t"), page).isFile());
        }
        assertEquals(LanguageManager.getTextByCurrLanguageType("lan_read"), Steps.button(activity, "yzzk_2025-05_t").getText().toString());
        // The download's address carries the user's id and token, so it goes over TLS.
        assertTrue(DownloadDBUtils.getDownloadRecordByIssueCode("yzzk_2025-05_t").getDownloadUrl().startsWith("https://"));

        unzips.clear();
        // Switches the grid to the s issues so new codes can be tapped.
        Steps.language(activity, "s");
        Steps.online(false);
        Steps.tap(activity, "yzzk_2025-05_s", "yzzk_2025-06_s");
        // Offline, both taps stop at WAITING instead of starting a transfer.
        assertEquals(Arrays.asList("WAITING", "WAITING"), Arrays.asList(Steps.status("yzzk_2025-05_s"), Steps.status("yzzk_2025-06_s")));
        // Drops the registered stats, so the folder reports no free space and the first transfer
        // fails.
        ShadowStatFs.reset();
        Steps.online(true);
        Steps.connectivityBroadcast();
        // Stops at the failure toast without running later tasks, so free space is back before the
        // retry runs.
        Steps.untilToast("下載失敗");
        Steps.freeSpace();
        Steps.waitFor("COMPLETED", "yzzk_2025-05_s", "yzzk_2025-06_s");
        // The failed 2025-05_s queued again behind 2025-06_s, so 2025-06_s unzips first.
        assertEquals(Arrays.asList("yzzk_2025-06_s UNZIP_RUNNING", "yzzk_2025-06_s COMPLETED",
                "yzzk_2025-05_s UNZIP_RUNNING", "yzzk_2025-05_s COMPLETED"), unzips);
    }
}
