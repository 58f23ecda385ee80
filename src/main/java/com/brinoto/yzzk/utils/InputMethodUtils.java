/*
 * Shows or hides the soft keyboard through the system input method service, using the application
 * context so no activity is needed.
 */
package com.brinoto.yzzk.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinoto.yzzk.app.MyApplication;

public class InputMethodUtils {

    public static void showInputMethod(EditText editText) {
        // The keyboard opens for the focused view, so focus is requested first. SHOW_FORCED keeps
        // the keyboard open until it is hidden explicitly.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void hideInputMethod(IBinder windowToken) {
        InputMethodManager inputMethodManager = (InputMethodManager) MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }
}
