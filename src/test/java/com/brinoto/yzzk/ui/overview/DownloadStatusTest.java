/*
 * Checks the overview's issue buttons for a reader who is not logged in, using OverviewScreen,
 * whose waitFor compares the rows as "title button" strings. The tall-screen qualifier lays out
 * all three rows. First, all three issues read purchase. Adding a subscription that starts on
 * 2025-06-15 and never ends turns only the latest issue to download. Buying issue_2025_06 and
 * storing a COMPLETED record for adapter item 1 then changes two more rows. Each change needs an
 * autoRefresh before the rows are rebuilt.
 */
package com.brinoto.yzzk.ui.overview;

import static com.brinoto.yzzk.ui.overview.OverviewScreen.word;
import static org.junit.Assert.assertTrue;

import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.SubscribeData;
import com.brinoto.yzzk.service.download.DownloadDBUtils;
import com.brinoto.yzzk.service.download.DownloadRecord;
import com.brinoto.yzzk.service.download.DownloadStatus;
import com.brinoto.yzzk.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

/**
 * The overview's buttons for a reader who is not logged in (OverviewTest covers the logged-in one):
 * published after the subscription started or bought gives 下載, else 購買; a stored download
 * record wins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class DownloadStatusTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void buttonsFollowSubscriptionPurchaseAndDownloadRecord() {
        OverviewScreen screen = new OverviewScreen();
        String buy = word("lan_purchase");
        String download = word("lan_download");
        screen.waitFor(Arrays.asList("週刊 2025年第7期 " + buy, "週刊 2025年第6期 " + buy, "週刊 2025年第5期 " + buy));

        SubscribeData subscription = new SubscribeData();
        subscription.setStartTime(Utils.strToTime("2025-06-15"));
        // Long.MAX_VALUE as the end means the subscription never expires.
        subscription.setEndTime(Long.MAX_VALUE);
        MyApplication.addSubscribeHistory("subscribe_history", subscription);
        // Rows are rebuilt from the new history only on refresh, and autoRefresh returns true when
        // it starts one.
        assertTrue(screen.fragment.smartRefreshLayout.autoRefresh());
        // Only the first issue follows the subscription's start date; the other two stay at
        // purchase.
        screen.waitFor(Arrays.asList("週刊 2025年第7期 " + download, "週刊 2025年第6期 " + buy, "週刊 2025年第5期 " + buy));

        MyApplication.addBuyHistory("issue_2025_06");
        Issue issue = ((IssueAdapter) screen.fragment.recyclerView.getAdapter()).getItem(1);
        DownloadRecord record = new DownloadRecord(issue);
        DownloadDBUtils.insertDownloadRecord(record);
        // The record is marked COMPLETED, so its row is expected to read lan_read.
        DownloadDBUtils.updateDownloadRecord(record.getDownloadKey(), DownloadStatus.COMPLETED, 0);
        assertTrue(screen.fragment.smartRefreshLayout.autoRefresh());
        screen.waitFor(Arrays.asList("週刊 2025年第7期 " + download, "週刊 2025年第6期 " + download, "週刊 2025年第5期 " + word("lan_read")));
    }
}
