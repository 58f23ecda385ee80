/*
 * Builds a link menu item with target "in", sends it through Utils.handleMenuItemClick, and checks
 * that the started intent names CommonFragmentActivity with WebViewFragment as its className
 * extra. Robolectric records started activities without running them. The test therefore builds
 * the activity from that intent and reads the last URL the shadow WebView was asked to load.
 */
package com.brinoto.yzzk.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.ui.base.CommonFragmentActivity;
import com.brinoto.yzzk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link menu of another target opens the in-app web page, which loads its link. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void inAppLinkMenuOpensWebPageThatLoadsTheLink() {
        String url = "http://api.magazine.example/web/about.html";
        SettingData.MenuItem item = new SettingData.MenuItem();
        item.setType("link");
        item.setTarget("in");
        item.setLink(url);
        Utils.handleMenuItemClick(item);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WebViewFragment.class.getName(), intent.getStringExtra("className"));

        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        // The web view exists only once the fragment inside the activity has been added, so the
        // test waits for it.
        Wait.until("the page", () -> activity.findViewById(R.id.webView) != null);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
