/*
 * Checks the bottom menu against StubServer, with native graphics so that bitmaps hold real
 * pixels. The test waits for four menus, then clicks the three screen menus from last to first and
 * waits for the matching fragment each time. It then checks every menu's icon and label colour.
 * Icons are compared by their centre pixel: the image at the menu item's active or default URL is
 * fetched, and its centre is matched against the centre of the drawable shown. Finally the fourth
 * menu starts an ACTION_VIEW intent for its link and leaves the overview in place.
 */
package com.brinoto.yzzk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.ui.collection.CollectionFragment;
import com.brinoto.yzzk.ui.overview.OverviewFragment;
import com.brinoto.yzzk.ui.setting.SettingFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

/** The bottom menu switches the screens and draws the chosen one selected; a link menu opens its link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void functionMenusSwitchScreensAndLinkMenuOpensBrowser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout menus = activity.findViewById(R.id.ll_menu_container);
        Wait.until("the menus", () -> menus.getChildCount() == 4);
        Class<?>[] screens = {OverviewFragment.class, CollectionFragment.class, SettingFragment.class};
        // The overview shows first, so counting down from 2 makes every click change the screen,
        // and ending at 0 leaves the overview up for the link check.
        for (int chosen = 2; chosen >= 0; chosen--) {
            menus.getChildAt(chosen).performClick();
            // The loop variable changes, so the lambda needs an effectively final copy.
            int c = chosen;
            Wait.until("screen " + chosen, () -> screens[c].isInstance(
                    activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)));
            for (int i = 0; i < 3; i++) {
                // Item i of getMenuItems2 is taken to describe menu child i.
                SettingData.MenuItem item = SpDataCache.getSettingData().getMenuItems2().get(i);
                int expected = pixel(i == chosen ? item.getActiveUrl() : item.getDefaultUrl());
                ImageView icon = menus.getChildAt(i).findViewById(R.id.iv_menu_icon);
                // Icons load asynchronously, and centre gives 0 until a bitmap is shown, so this
                // polls until the pixels match.
                Wait.until("icon " + i, () -> centre(icon.getDrawable()) == expected);
                TextView name = menus.getChildAt(i).findViewById(R.id.tv_menu_name);
                assertEquals(ContextCompat.getColor(activity, i == chosen ? R.color.red_9E161F : R.color.black), name.getCurrentTextColor());
            }
        }

        SettingData.MenuItem link = SpDataCache.getSettingData().getMenuItems2().get(3);
        // Clearing first ensures that the next started activity is the one the link menu starts.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        menus.getChildAt(3).performClick();
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link.getLink()), browser.getData());
        // The link menu does not switch screens.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof OverviewFragment);
    }

    /**
     * The image is fetched straight from the URL, decoded and sampled at its centre; for a 64 by
     * 64 image that is pixel (32, 32).
     */
    private static int pixel(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    private static int centre(Drawable drawable) {
        // Any drawable other than a BitmapDrawable, such as a placeholder, counts as 0.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
