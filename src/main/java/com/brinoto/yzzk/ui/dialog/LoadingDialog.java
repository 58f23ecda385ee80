/*
 * Non-cancelable dialog that shows the LoadingView spinner from the dialog_loading layout,
 * starting it in show and stopping it when the dialog is dismissed.
 */
package com.brinoto.yzzk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.ui.dialog.base.BaseDialog;
import com.brinoto.yzzk.view.LoadingView;

public class LoadingDialog extends BaseDialog {

    private LoadingView rotateloading;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initView(View layout, Bundle savedInstanceState) {
        super.initView(layout, savedInstanceState);
        rotateloading = findViewById(R.id.rotateloading);
        rotateloading.setLineColor(ContextCompat.getColor(getContext(), R.color.orange_FFBC2F));
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stopping here pairs with the start in show, so the animation does not keep
                // running after the dialog is gone.
                rotateloading.stop();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Back presses and outside touches cannot close it, so callers must call dismiss
        // themselves, as the login and logout requests in this package do.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The spinner is started only after super.show has displayed the dialog.
        rotateloading.start();
    }

    @Override
    public int getContentViewID() {
        return R.layout.dialog_loading;
    }
}
