/*
 * Callbacks a screen implements: its layout id plus separate initialization steps for views,
 * adapters, listeners and data.
 */
package com.brinoto.yzzk.ui.base;

import android.os.Bundle;
import android.view.View;

public interface IUICreator {
    /**
     * 获取布局
     */
    int getContentViewID();

    /**
     * 界面初始化
     */
    void initView(View view, Bundle savedInstanceState);

    /**
     * 适配器初始化
     */
    void initAdapter();

    /**
     * 监听初始化
     */
    void initListener();

    /**
     * 数据初始化
     */
    void initData();


}
