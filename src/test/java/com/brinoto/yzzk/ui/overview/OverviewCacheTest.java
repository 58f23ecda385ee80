/*
 * Checks the overview's per-year caching, starting and stopping StubServer inside the test. First
 * 2025 loads online. Next a 2024 request is held on a blocked single-thread io scheduler until the
 * year is back on 2025, and the 2025 rows must stay. With the server stopped, selecting 2024 shows
 * the reply kept from that held request, with no toast. Selecting 2025 asks again, so the list
 * empties and a network error toast shows. With no active network, a new screen shows the cached
 * 2025 rows, and 2024 fails with the toast.
 */
package com.brinoto.yzzk.ui.overview;

import static com.brinoto.yzzk.ui.overview.OverviewScreen.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * The overview's rules: results are kept per version and year; a reply for a selection the user has left is
 * kept but not shown; a past year is not asked again, the latest year always is; offline the
 * cached latest year shows and other years fail with a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class OverviewCacheTest {

    @Test
    public void keepsRepliesPerYearAndFallsBackToTheCachedLatestYear() throws Exception {
        StubServer.start();
        OverviewScreen screen = new OverviewScreen();
        String buy = word("lan_purchase");
        String[] latest = {"週刊 2025年第7期 " + buy, "週刊 2025年第6期 " + buy, "週刊 2025年第5期 " + buy};
        screen.waitFor(Arrays.asList(latest));

        // The user leaves 2024 for 2025 before 2024's reply comes.
        ExecutorService io = Executors.newSingleThreadExecutor();
        CountDownLatch left = new CountDownLatch(1);
        io.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // RxJava's io scheduler is routed to this executor until RxJavaPlugins.reset restores the
        // default.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(io));
        screen.fragment.presenter.setCurrYear("2024");
        screen.fragment.presenter.requestMagazine();
        screen.fragment.presenter.setCurrYear("2025");
        left.countDown();
        io.shutdown();
        // This allows up to 10 seconds for the held 2024 request to finish.
        io.awaitTermination(10, TimeUnit.SECONDS);
        RxJavaPlugins.reset();
        // Idling the main looper delivers the 2024 result, which must not replace the 2025 rows.
        shadowOf(Looper.getMainLooper()).idle();
        screen.waitFor(Arrays.asList(latest));

        StubServer.stop();
        screen.select(screen.fragment.sp_year, "2024");
        screen.waitFor(Arrays.asList("週刊 2024年第12期 " + buy, "週刊 2024年第11期 " + buy, "週刊 2024年第10期 " + buy));
        // A past year that is already cached is not asked again, so there is no toast even with
        // the server gone.
        assertNull(ShadowToast.getTextOfLatestToast());

        screen.select(screen.fragment.sp_year, "2025");
        // The latest year is always asked again, so with the server gone the list is empty.
        screen.waitFor(Collections.emptyList());
        assertEquals("網絡異常", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The toast is reset so that the later assert sees only the toast from the offline screen.
        ShadowToast.reset();
        OverviewScreen offline = new OverviewScreen();
        // With no network, the cached latest year shows instead of failing.
        offline.waitFor(Arrays.asList(latest));
        offline.select(offline.fragment.sp_year, "2024");
        offline.waitFor(Collections.emptyList());
        assertEquals("網絡異常", ShadowToast.getTextOfLatestToast());
    }
}
