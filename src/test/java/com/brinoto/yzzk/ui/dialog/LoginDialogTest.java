/*
 * Drives the login dialog from the overview's login view, under Robolectric, with StubServer
 * running for the whole class. The test first checks the dialog's title, hints, button text and
 * register link. It then submits empty, wrong and right credentials in that order. Only the last
 * submit stores a user in SpDataCache and turns the overview's label to log out. The helpers read
 * localized text through LanguageManager, read a view's text in the dialog, and submit credentials
 * and then block until the matching localized toast appears.
 */
package com.brinoto.yzzk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Logging in from the overview's button: empty or wrong credentials keep the dialog open; the right ones
 * log in, keep the user and turn the button to log out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @BeforeClass
    public static void startServer() {
        // The server runs for the whole class, and each test builds its activity only after this
        // has run.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Asserts compare against the current language's text for a key, so they hold in whichever
     * language is active.
     */
    private static String text(String key) {
        return LanguageManager.getTextByCurrLanguageType(key);
    }

    private static String shown(LoginDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void submit(LoginDialog dialog, String user, String password, String toastKey) {
        // The toast is reset first so that a toast left from an earlier submit with the same key
        // cannot satisfy the wait; for example, the second lan_tip_loginerror must come from the
        // second submit.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.edt_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.edt_pwd)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        // The toast is the only signal here that the login reply has been handled, so the test
        // polls until the latest toast text equals the key's text.
        Wait.until(toastKey, () -> text(toastKey).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void overviewButtonLogsIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The v_login view exists only once the overview is in place, so this waits for it before
        // reading the label.
        Wait.until("the overview", () -> activity.findViewById(R.id.v_login) != null);
        TextView tvLogin = activity.findViewById(R.id.tv_login);
        assertEquals(text("lan_login"), tvLogin.getText().toString());
        activity.findViewById(R.id.v_login).performClick();
        // getLatestDialog returns the dialog the click just showed, and the cast fails if a dialog
        // of another type was shown instead.
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertEquals("範例評論電子雜誌網上訂戶", shown(dialog, R.id.tv_title));
        assertEquals(text("lan_tip_enterusername"), ((EditText) dialog.findViewById(R.id.edt_username)).getHint().toString());
        assertEquals(text("lan_tip_enterpassword"), ((EditText) dialog.findViewById(R.id.edt_pwd)).getHint().toString());
        assertEquals(text("lan_loginnow"), shown(dialog, R.id.btn_login));

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_register).getVisibility());
        assertEquals(text("lan_register"), shown(dialog, R.id.tv_register));
        dialog.findViewById(R.id.tv_register).performClick();
        // The register link starts an activity naming WebViewFragment in the "className" extra and
        // carrying the page in "url".
        Intent page = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), page.getStringExtra("className"));
        assertEquals("http://api.magazine.example/web/register.html", page.getStringExtra("url"));

        // Empty fields still yield the login error toast and leave the dialog open.
        submit(dialog, "", "", "lan_tip_loginerror");
        assertTrue(dialog.isShowing());
        submit(dialog, "reader", "wrong", "lan_tip_loginerror");
        assertTrue(dialog.isShowing());
        // A refused login stores no user.
        assertEquals(null, SpDataCache.getUserInfo());

        submit(dialog, "reader", "secret123", "lan_tip_loginsuccessful");
        // On success the dialog closes and the user id and name from the reply are stored.
        assertFalse(dialog.isShowing());
        assertEquals("u1001", SpDataCache.getUserInfo().getUserId());
        assertEquals("reader", SpDataCache.getUserInfo().getUserName());
        // The label changes after the login is handled rather than at once, so the test polls for
        // it.
        Wait.until("the button to log out", () -> text("lan_logout").equals(tvLogin.getText().toString()));
        // A new LoginDialog prefills the username field with the name of the user who logged in.
        assertEquals("reader", ((EditText) new LoginDialog(activity).findViewById(R.id.edt_username)).getText().toString());
    }
}
