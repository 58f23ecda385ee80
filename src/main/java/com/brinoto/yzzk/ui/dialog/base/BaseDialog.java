package com.brinoto.yzzk.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.brinoto.yzzk.ui.base.IUICreator;

/**
 * A dialog built whole in its constructor (layout, views, listeners, data), so setters can be
 * chained right after new.
 */
public abstract class BaseDialog extends Dialog implements IUICreator {

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(getContext()).inflate(getContentViewID(), null);
        setContentView(layout);
        initView(layout, null);
        initAdapter();
        initListener();
        initData();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * Shows the dialog from the main thread's queue.
     */
    public void postShow() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }
}
