/*
 * Two Robolectric scenarios run against the stub server, which is started once for the class and
 * stopped after it. The first follows the issue list through a language change, a year change and
 * a logged-in pull-to-refresh. The second checks the advert image, its place above the header and
 * its click. Both work through OverviewScreen and rely on the h1500dp qualifier to keep the rows
 * laid out. Native graphics mode makes decoded bitmaps hold real pixels, which the advert check
 * compares.
 */
package com.brinoto.yzzk.ui.overview;

import static com.brinoto.yzzk.ui.overview.OverviewScreen.text;
import static com.brinoto.yzzk.ui.overview.OverviewScreen.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.entities.UserInfo;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * The overview lists the chosen version and year, its spinners reload and a pull refreshes.
 * The advert shows above the list and a tap opens its link; without an advert a tap does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void listsChosenVersionAndYearAndPullRefreshes() {
        OverviewScreen screen = new OverviewScreen();
        String buy = word("lan_purchase");
        screen.waitFor(Arrays.asList("週刊 2025年第7期 " + buy, "週刊 2025年第6期 " + buy, "週刊 2025年第5期 " + buy));
        // This header view is kept from before the language change, so the later title check
        // passes only if the same view is rebound rather than replaced.
        View header = screen.fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(word("lan_latest_issue"), text(header, R.id.tv_latest_publish));
        assertEquals("文化特輯：老街新生", text(header, R.id.tv_issue_title));
        assertEquals("舊城區的小店如何找到新的生命力。", text(header, R.id.tv_issue_content));
        assertEquals("2025", screen.fragment.sp_year.getItemAtPosition(0));
        assertEquals("2024", screen.fragment.sp_year.getItemAtPosition(1));
        assertEquals(2, screen.fragment.sp_year.getCount());

        // Choosing "s" reloads the list, and the expected titles then read 周刊 instead of 週刊.
        screen.select(screen.fragment.sp_language, "s");
        screen.waitFor(Arrays.asList("周刊 2025年第7期 " + buy, "周刊 2025年第6期 " + buy, "周刊 2025年第5期 " + buy));
        assertEquals("文化特辑：老街新生", text(header, R.id.tv_issue_title));

        screen.select(screen.fragment.sp_year, "2024");
        screen.waitFor(Arrays.asList("周刊 2024年第12期 " + buy, "周刊 2024年第11期 " + buy, "周刊 2024年第10期 " + buy));

        // Logging in is not waited on by itself; the pull below reloads the list, after which the
        // three rows are expected to show the download label instead of the purchase one.
        LoginManager.getInstance().onUserLogin(new Gson().fromJson("{userId:'7',accessToken:'t',userName:'reader'}", UserInfo.class));
        pullDown(screen.fragment.smartRefreshLayout);
        String download = word("lan_download");
        screen.waitFor(Arrays.asList("周刊 2024年第12期 " + download, "周刊 2024年第11期 " + download, "周刊 2024年第10期 " + download));
    }

    @Test
    public void advertAboveTheListOpensItsLink() throws Exception {
        OverviewScreen screen = new OverviewScreen();
        SettingData.Item advert = SpDataCache.getSettingData().getAdItems().get(0);
        assertEquals("ad_001", advert.getGuid());
        int adPixel;
        // The image is fetched straight from its URL and its centre pixel kept, so the wait below
        // can tell the advert's bitmap from whatever the view showed before.
        try (InputStream in = new URL(advert.getAdvertImage()).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            adPixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        ImageView image = screen.fragment.recyclerView.findViewById(R.id.iv_advert);
        Wait.until("the advert", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(image.getWidth() / 2, image.getHeight() / 2) == adPixel);
        int[] advertAt = new int[2];
        int[] headerAt = new int[2];
        image.getLocationOnScreen(advertAt);
        screen.fragment.recyclerView.findViewById(R.id.tv_latest_publish).getLocationOnScreen(headerAt);
        // The advert's screen y must be smaller than that of the latest-issue label, which places
        // the advert above the header card.
        assertTrue(advertAt[1] < headerAt[1]);

        image.performClick();
        // getNextStartedActivity removes the intent it returns, so the null check at the end sees
        // only starts made after the advert is cleared.
        Intent browser = shadowOf(screen.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(advert.getLink()), browser.getData());

        // With the advert cleared, the image should hold no bitmap and a click should start
        // nothing.
        screen.fragment.updateAdvert(null);
        image.performClick();
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNull(shadowOf(screen.activity.getApplication()).getNextStartedActivity());
    }

    /**
     * Sends one synthetic drag straight down at x=50: a down at y=10, a move every 20 px from 30
     * while below the target, and an up at the target, which is 10 px plus 300 dp. At density 1
     * the target is 310, so moves run 30, 50, … 290 before the up at 310. All events share one
     * timestamp.
     */
    private static void pullDown(SmartRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float to = 10 + 300 * layout.getResources().getDisplayMetrics().density;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (float y = 30; y < to; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
    }
}
