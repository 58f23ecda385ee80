/*
 * Starts MainActivity with no StubServer running and nothing cached, and expects a
 * TitleAndMessageDialog with a network error message and two buttons, quit and retry. Clicking
 * retry closes that dialog, and the test then waits for a new failure dialog. waitForFailDialog
 * takes the previous dialog so that only a different instance ends the second wait.
 */
package com.brinoto.yzzk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.ui.dialog.TitleAndMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * With no server and nothing cached the start fails with a dialog that can ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartFailTest {

    private static Dialog waitForFailDialog(Dialog previous) {
        // The first dialog stays the latest until another one shows, so the identity check against
        // previous keeps it from ending the wait after retry; a null previous accepts the first
        // dialog.
        Wait.until("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof TitleAndMessageDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startWithoutServerShowsRetryDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();

        Dialog dialog = waitForFailDialog(null);
        assertEquals("網絡異常，App初始化失敗", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        LinearLayout buttons = dialog.findViewById(R.id.ll_buttons);
        // Exactly two buttons are expected, with quit at index 0 and retry at index 1.
        assertEquals(2, buttons.getChildCount());
        assertEquals("退出", ((Button) buttons.getChildAt(0)).getText().toString());
        Button retry = (Button) buttons.getChildAt(1);
        assertEquals("再試一次", retry.getText().toString());

        retry.performClick();
        // Retry closes the dialog at once, before the new attempt fails and shows the next one.
        assertFalse(dialog.isShowing());
        waitForFailDialog(dialog);
    }
}
