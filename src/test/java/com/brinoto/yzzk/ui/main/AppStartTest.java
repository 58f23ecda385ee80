/*
 * Checks the app start in two passes. With StubServer running, it builds MainActivity, waits for
 * four menu entries, checks the first three labels and their selected colours, and checks that
 * OverviewFragment fills the container. It then stops the server and builds a second activity.
 * That activity must reach the same menus from what the first start cached, with no failure
 * dialog. The order matters, because the offline pass relies on the data the online pass left
 * behind.
 */
package com.brinoto.yzzk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.ui.dialog.TitleAndMessageDialog;
import com.brinoto.yzzk.ui.overview.OverviewFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start loads everything from the server stand-in, and a later start
 * without the server runs from what was cached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // The test also stops the server partway through, and this stop runs after that one.
        StubServer.stop();
    }

    private static MainActivity startAndWaitForMenus() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout menus = activity.findViewById(R.id.ll_menu_container);
        // Menus are added only after the start's replies, so the test polls until all four are
        // present.
        Wait.until("the menus", () -> menus.getChildCount() == 4);
        return activity;
    }

    private static void assertMenu(MainActivity activity, int index, String languageKey, boolean selected) {
        LinearLayout menus = activity.findViewById(R.id.ll_menu_container);
        TextView name = menus.getChildAt(index).findViewById(R.id.tv_menu_name);
        String label = LanguageManager.getTextByCurrLanguageType(languageKey);
        // An empty label is rejected so that a missing language key cannot pass by matching an
        // empty view.
        assertFalse(label.isEmpty());
        assertEquals(label, name.getText().toString());
        // The selected menu's name is drawn in red_9E161F and the others in black.
        assertEquals(ContextCompat.getColor(activity, selected ? R.color.red_9E161F : R.color.black), name.getCurrentTextColor());
    }

    @Test
    public void startLoadsMenusAndLaterStartsFromCache() {
        MainActivity activity = startAndWaitForMenus();
        assertMenu(activity, 0, "lan_menu_overview", true);
        assertMenu(activity, 1, "lan_menu_collection", false);
        assertMenu(activity, 2, "lan_menu_setting", false);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertTrue(shown instanceof OverviewFragment);

        StubServer.stop();
        MainActivity offline = startAndWaitForMenus();
        assertMenu(offline, 0, "lan_menu_overview", true);
        // A failure dialog here would mean the offline start did not run from the cache.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TitleAndMessageDialog);
    }
}
