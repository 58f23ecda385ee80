package com.brinoto.yzzk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.ui.dialog.TitleAndMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2: with no server and nothing cached the start fails with a dialog that can ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartFailTest {

    private static Dialog waitForFailDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof TitleAndMessageDialog && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no failure dialog");
    }

    @Test
    public void startWithoutServerShowsRetryDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        Dialog dialog = waitForFailDialog(null);
        assertEquals("網絡異常，App初始化失敗", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        LinearLayout buttons = dialog.findViewById(R.id.ll_buttons);
        assertEquals(2, buttons.getChildCount());
        assertEquals("退出", ((Button) buttons.getChildAt(0)).getText().toString());
        Button retry = (Button) buttons.getChildAt(1);
        assertEquals("再試一次", retry.getText().toString());

        retry.performClick();
        assertTrue(!dialog.isShowing());
        Dialog again = waitForFailDialog(dialog);
        assertNotSame(dialog, again);
    }
}
