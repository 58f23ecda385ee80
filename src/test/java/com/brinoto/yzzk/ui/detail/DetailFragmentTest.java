/*
 * Opens a downloaded issue's pages two ways and checks the page viewer. SDK_INT is set to 32
 * during the download so the completion notification is posted, then back to 35; sending its
 * content intent and tapping the read button each start a CommonFragmentActivity, which
 * startedActivity builds from the started intent. The viewer opens on its last item, which draws
 * page01, so item order runs opposite to the page files.
 */
package com.brinoto.yzzk.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Steps;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.ui.base.CommonFragmentActivity;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The "下載完成" notification opens the pages (posted below API 33 only: the device says 32
 * meanwhile). 閱讀 opens them, last page first, with labels, tabs, toggling bars, back.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {
    private static CommonFragmentActivity startedActivity() {
        // Robolectric only records started activities, so the intent is taken and the activity
        // built here.
        Wait.until("a screen", () -> shadowOf(MyApplication.instance).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(MyApplication.instance).getNextStartedActivity()).setup().get();
    }

    /** What the shown page draws (Robolectric's picture of a drawing names the file). */
    private static String shown(ViewPager pager) {
        // The shown child is the one whose left edge equals the pager's scroll offset; e.g. with
        // page width W, scrolled to 2W, the child at left 2W is item 2.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
                page.draw(canvas);
                return ShadowCanvas.visualize(canvas);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String bars(CommonFragmentActivity activity) {
        // The two bars' visibilities as their int values joined by a space, compared against View
        // constants.
        return activity.findViewById(R.id.v_title_bar).getVisibility() + " " + activity.findViewById(R.id.v_bottom_navigation).getVisibility();
    }

    @Test
    public void notificationAndReadOpenThePages() throws Exception {
        // The download runs with SDK_INT at 32 so the completion notification is posted.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        MainActivity main = Steps.start();
        Steps.logIn(main);
        Steps.download(main, "yzzk_2025-05_t");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // The first posted notification, the one from the completed download.
        Notification done = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("下載完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent records an activity start for startedActivity to pick up.
        done.contentIntent.send();
        TextView total = startedActivity().findViewById(R.id.tv_total);
        Wait.until("the pages", () -> "3".equals(total.getText().toString()));

        Steps.button(main, "yzzk_2025-05_t").performClick();
        CommonFragmentActivity activity = startedActivity();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        TextView position = activity.findViewById(R.id.tv_currPosition);
        // Waits for three tabs, the last item selected, and at least one page laid out before
        // reading labels or drawings.
        Wait.until("the last page", () -> tabs.getTabCount() == 3 && pager.getCurrentItem() == 2 && pager.getChildCount() > 0);
        // At item 2 the position label reads 1, with 3 in total.
        assertEquals("1 3", position.getText() + " " + ((TextView) activity.findViewById(R.id.tv_total)).getText());
        assertTrue(shown(pager).contains("/yzzk_2025-05_t/page01.png"));
        // false jumps without smooth scrolling; the label then reads 3 for item 0.
        pager.setCurrentItem(0, false);
        Wait.until("the first page", () -> "3".equals(position.getText().toString()));
        assertTrue(shown(pager).contains("/yzzk_2025-05_t/page03.png"));

        // The first laid-out page's image view; clicking it toggles both bars.
        View page = pager.getChildAt(0).findViewById(R.id.largeImageView);
        page.performClick();
        assertEquals(View.GONE + " " + View.GONE, bars(activity));
        page.performClick();
        assertEquals(View.VISIBLE + " " + View.VISIBLE, bars(activity));
        activity.findViewById(R.id.v_back).performClick();
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
