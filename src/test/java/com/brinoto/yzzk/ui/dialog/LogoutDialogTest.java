/*
 * Logs in and out through the settings list, whose rows are found by their localized label through
 * SettingFragmentTest.row. tapLogout opens the logout dialog from its row, checks the confirm
 * message and clicks a child of ll_buttons by index. waitToast polls for a toast and then resets
 * it, so each toast is matched once. The single test depends on order, since each step leaves the
 * login state in SpDataCache for the next. It logs in, cancels a logout, confirms a logout, logs
 * in again, and then restarts StubServer so that the next logout is refused.
 */
package com.brinoto.yzzk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.ui.setting.SettingFragmentTest;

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
 * Logging out, and in from the settings: the settings rows log in and out and follow the login state;
 * cancel sends nothing; a logout the server refuses keeps the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static String text(String key) {
        return LanguageManager.getTextByCurrLanguageType(key);
    }

    /**
     * The asserts below take a null result to mean that no row with this label is shown.
     */
    private static View row(RecyclerView list, String key) {
        return SettingFragmentTest.row(list, text(key));
    }

    private static void waitToast(String key) {
        Wait.until(key, () -> text(key).equals(ShadowToast.getTextOfLatestToast()));
        // Resetting after the match keeps the next waitToast from matching this toast.
        ShadowToast.reset();
    }

    private static void logInFromRow(RecyclerView list) {
        // These are the credentials StubServer accepts, so the login ends with the success toast.
        row(list, "lan_login").performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_username)).setText("reader");
        ((EditText) dialog.findViewById(R.id.edt_pwd)).setText("secret123");
        dialog.findViewById(R.id.btn_login).performClick();
        waitToast("lan_tip_loginsuccessful");
    }

    /** Opens the logout dialog from the row and taps its button 0 (cancel) or 1 (confirm). */
    private static LogoutDialog tapLogout(RecyclerView list, int button) {
        row(list, "lan_logout").performClick();
        LogoutDialog dialog = (LogoutDialog) ShadowDialog.getLatestDialog();
        // Each logout dialog opened here must show the confirm message before any button is
        // tapped.
        assertEquals(text("lan_tip_confirmlogout"), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        ((LinearLayout) dialog.findViewById(R.id.ll_buttons)).getChildAt(button).performClick();
        return dialog;
    }

    @Test
    public void settingRowsLogInAndOutAndRefusedLogoutKeepsUser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = SettingFragmentTest.openSettings(activity);
        // Before login the list has no logout row.
        assertNull(row(list, "lan_logout"));
        logInFromRow(list);
        Wait.until("the logout row", () -> row(list, "lan_logout") != null);
        assertNull(row(list, "lan_login"));
        // After login the login and signup rows are both gone.
        assertNull(row(list, "lan_signup"));

        LogoutDialog cancelled = tapLogout(list, 0);
        assertFalse(cancelled.isShowing());
        // Cancel closes the dialog and leaves the user logged in.
        assertTrue(LoginManager.getInstance().isCurrUserLogin());

        // the token cancel left alone still logs out
        LogoutDialog confirmed = tapLogout(list, 1);
        waitToast("lan_tip_logoutsuccessful");
        // A confirmed logout that succeeds closes the dialog and clears the stored user.
        assertFalse(confirmed.isShowing());
        assertNull(SpDataCache.getUserInfo());
        Wait.until("the login row", () -> row(list, "lan_login") != null);
        assertNull(row(list, "lan_logout"));

        logInFromRow(list);
        StubServer.stop();
        StubServer.start(); // the server forgets its sessions
        ((LinearLayout) activity.findViewById(R.id.ll_menu_container)).getChildAt(0).performClick();
        Wait.until("the overview", () -> activity.findViewById(R.id.v_login) != null);
        activity.findViewById(R.id.v_login).performClick();
        LogoutDialog refused = (LogoutDialog) ShadowDialog.getLatestDialog();
        ((LinearLayout) refused.findViewById(R.id.ll_buttons)).getChildAt(1).performClick(); // confirm
        waitToast("lan_tip_logoutfailed");
        // A refused logout leaves the dialog open, the stored user in place and the label still
        // reading log out.
        assertTrue(refused.isShowing());
        assertNotNull(SpDataCache.getUserInfo());
        assertEquals(text("lan_logout"), ((TextView) activity.findViewById(R.id.tv_login)).getText().toString());
    }
}
