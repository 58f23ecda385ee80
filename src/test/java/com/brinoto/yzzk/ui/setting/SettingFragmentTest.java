/*
 * A Robolectric walk through the settings screen of MainActivity, with the stub server running.
 * openSettings taps the third bottom menu and returns the settings list, and row finds a visible
 * row by its label. The test checks the adapter's view types, opens the language group and
 * switches to English. It then confirms that the list, the bottom menu label, the collection and
 * the overview show English text. The about and website rows are checked through the intents they
 * start.
 */
package com.brinoto.yzzk.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LanguageManager.LanguageType;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.ui.webview.WebViewFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The settings list, its language group and link rows, and the language change relabelling
 * every screen at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Reads a label in the current language, so after the switch to English these lookups return
     * English text.
     */
    private static String text(String key) {
        return LanguageManager.getTextByCurrLanguageType(key);
    }

    /** The shown row named so, or null. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView tv = child.findViewById(R.id.tv_name);
            if (tv != null && child.getVisibility() == View.VISIBLE && name.equals(tv.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    public static RecyclerView openSettings(MainActivity activity) {
        LinearLayout menus = activity.findViewById(R.id.ll_menu_container);
        // Settings is the third of the four menus, so the click waits until all four are built.
        Wait.until("the menus", () -> menus.getChildCount() == 4);
        menus.getChildAt(2).performClick();
        Wait.until("the settings", () -> activity.findViewById(R.id.recyclerView) instanceof RecyclerView
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * The Robolectric shadow reports the drawable resource the arrow image was loaded from, which
     * tells the down arrow from the up arrow.
     */
    private static int arrow(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_ex)).getDrawable()).getCreatedFromResId();
    }

    private static void assertLanguageRows(RecyclerView list, LanguageType ticked) {
        String[] keys = {"lan_lang_en", "lan_lang_tc", "lan_lang_sc"};
        LanguageType[] types = {LanguageType.ENGLISH, LanguageType.TRADITIONAL_CHINESE, LanguageType.SIMPLIFIED_CHINESE};
        for (int i = 0; i < 3; i++) {
            // Each language row is labelled in its own language, for example the English row reads
            // "English" whatever the current language. The label is therefore looked up with that
            // row's own type, and a missing row fails here with a null pointer.
            View row = row(list, LanguageManager.getTextByLanguageType(keys[i], types[i]));
            assertEquals(types[i] == ticked ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_selected).getVisibility());
        }
    }

    @Test
    public void settingsListLanguageAndLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openSettings(activity);
        // space line, login, sign up, logout and subscribe hidden, space, language, space, about, website, space
        int[] types = {1, 2, 2, 4, 4, 1, 2, 1, 2, 2, 1};
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Hidden rows still count as adapter items, so the count covers all eleven entries listed
        // above.
        assertEquals(types.length, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }

        View group = row(list, text("lan_language"));
        assertEquals(R.drawable.icon_sidemenu_down, arrow(group));
        group.performClick();
        Wait.until("the language rows", () -> row(list, "English") != null);
        assertEquals(R.drawable.icon_sidemenu_up, arrow(row(list, text("lan_language"))));
        // Traditional Chinese is expected to be ticked before any choice is made.
        assertLanguageRows(list, LanguageType.TRADITIONAL_CHINESE);

        row(list, LanguageManager.getTextByLanguageType("lan_lang_en", LanguageType.ENGLISH)).performClick();
        // The wait looks for the English label of the language group, because the list is rebuilt
        // with new text after the switch.
        Wait.until("the settings in English", () -> row(list, LanguageManager.getTextByLanguageType("lan_language", LanguageType.ENGLISH)) != null);
        assertEquals("en", SpDataCache.getCurrLanguageType());
        assertLanguageRows(list, LanguageType.ENGLISH);
        LinearLayout menus = activity.findViewById(R.id.ll_menu_container);
        // text() now reads English, so this shows that the bottom menu was relabelled along with
        // the list.
        assertEquals(text("lan_menu_setting"), ((TextView) menus.getChildAt(2).findViewById(R.id.tv_menu_name)).getText().toString());

        row(list, text("lan_language")).performClick();
        Wait.until("the group to close", () -> row(list, "English") == null);
        assertEquals(R.drawable.icon_sidemenu_down, arrow(row(list, text("lan_language"))));

        row(list, text("lan_about")).performClick();
        // The about row opens a page inside the app, so its intent carries WebViewFragment and the
        // page URL as extras. The website row instead hands its URL to an ACTION_VIEW intent.
        Intent about = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), about.getStringExtra("className"));
        assertEquals("http://api.magazine.example/web/about.html", about.getStringExtra("url"));
        row(list, text("lan_website")).performClick();
        Intent website = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://api.magazine.example/web/home.html", website.getDataString());

        // Opening the collection and then the overview checks that screens which were not open
        // during the change also show English.
        menus.getChildAt(1).performClick();
        Wait.until("the collection", () -> activity.findViewById(R.id.tv_language_t) != null);
        assertEquals(text("lan_traditionalversion"), ((TextView) activity.findViewById(R.id.tv_language_t)).getText().toString());
        menus.getChildAt(0).performClick();
        Wait.until("the overview", () -> activity.findViewById(R.id.tv_login) != null);
        assertEquals(text("lan_login"), ((TextView) activity.findViewById(R.id.tv_login)).getText().toString());
    }
}
