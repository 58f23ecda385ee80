/*
 * Subclasses give a layout ID and override whichever of the four empty hooks they need.
 * ButterKnife binds before any hook runs, so annotated view fields can be used inside every hook.
 * onDestroy releases the binding made in onCreate, before the superclass teardown runs.
 */
package com.brinoto.yzzk.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout, binds its views, then runs initView, initAdapter, initListener and initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements IUICreator {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        unbinder = ButterKnife.bind(this);
        // The content frame that now holds the layout is passed as the root view, because an
        // activity has no inflated view of its own to hand over.
        initView(findViewById(android.R.id.content), savedInstanceState);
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
     * Reached only in the analytics debug mode: writes the latest entries to the log.
     */
    public void onLogUpdate(List<FirebaseAnalyticsUtils.LogInfo> logInfos) {
        for (FirebaseAnalyticsUtils.LogInfo logInfo : logInfos) {
            Log.i("LogInfo", logInfo.getTime() + " " + logInfo.getLogContent());
        }
    }

    @Override
    protected void onDestroy() {
        // In the ViewBinding classes, unbind sets the bound fields to null and throws if it is
        // called a second time.
        unbinder.unbind();
        super.onDestroy();
    }
}
