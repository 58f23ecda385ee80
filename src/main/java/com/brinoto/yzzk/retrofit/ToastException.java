/*
 * An exception whose message showToast displays to the user as a short toast.
 */
package com.brinoto.yzzk.retrofit;

import com.brinoto.yzzk.utils.ToastUtils;

public class ToastException extends Exception {
    public ToastException(String message) {
        super(message);
    }

    public void showToast() {
        ToastUtils.showShortToast(getMessage());
    }
}
