/*
 * Shows short toasts from any thread by posting to the main looper. The application is used as the
 * context, so no activity has to be alive.
 */
package com.brinoto.yzzk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinoto.yzzk.app.MyApplication;

public class ToastUtils {

    /**
     * Shows a short toast from any thread; an empty text shows nothing.
     */
    public static void showShortToast(final String text) {
        // TextUtils.isEmpty also treats null as empty, so a null text shows nothing too.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
