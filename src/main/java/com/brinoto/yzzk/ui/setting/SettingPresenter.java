/*
 * Builds the settings row list from cached setting data and keeps it in step with login state. The
 * constructor flattens the cached groups and keeps references to the login, signup, logout and
 * subscribe rows. loadData and each login or logout broadcast then switch those rows' item types
 * to show or hide them, and push the same list to the view. Language-change broadcasts only ask
 * the view to redraw. onUICreated must come before onUIDestroy, because onUIDestroy unregisters
 * the receiver that onUICreated registers.
 */
package com.brinoto.yzzk.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.dagger.BasePresenter;
import com.brinoto.yzzk.entities.SettingData;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenter extends BasePresenter implements SettingContract.Presenter {
    private SettingContract.View view;
    private List<MultiItemEntity> listData = new ArrayList<>();

    /**
     * Each of these stays null when the cached data has no row with its guid, and
     * updateListByLoginStatus skips the null ones.
     */
    private SettingData.ItemGroup loginItem;
    private SettingData.ItemGroup registerItem;
    private SettingData.ItemGroup logoutItem;
    private SettingData.ItemGroup subscribeItem;

    public SettingPresenter(SettingContract.View view) {
        this.view = view;

        // With no cached data the list stays empty, and the view receives an empty list on
        // loadData.
        SettingData settingData = SpDataCache.getSettingData();
        if (settingData != null) {
            generateListData(settingData.getSettingItems());
        }
    }

    @Override
    public void onUICreated() {
        super.onUICreated();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginManager.ACTION_USER_LOGIN);
        filter.addAction(LoginManager.ACTION_USER_LOGOUT);
        filter.addAction(LanguageManager.ACTION_ON_LANGUAGE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyApplication.instance.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MyApplication.instance.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onUIDestroy() {
        MyApplication.instance.unregisterReceiver(receiver);
        super.onUIDestroy();
    }

    @Override
    public void loadData() {
        super.loadData();
        updateListByLoginStatus();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Only broadcasts aimed explicitly at this app's package are acted on; an intent with
            // no package set is ignored.
            if (context.getPackageName().equals(intent.getPackage())) {
                switch (intent.getAction()) {
                    case LoginManager.ACTION_USER_LOGIN:
                    case LoginManager.ACTION_USER_LOGOUT:
                        updateListByLoginStatus();
                        break;
                    case LanguageManager.ACTION_ON_LANGUAGE_CHANGED:
                        view.updateUIByCurrLanguageType();
                        break;
                }
            }
        }
    };

    /**
     * Hides a row by giving it VIEW_TYPE_NULL rather than removing it, so list positions stay the
     * same. When logged in, login and signup become null rows and logout shows; when logged out,
     * the reverse.
     */
    private void updateListByLoginStatus() {
        boolean login = LoginManager.getInstance().isCurrUserLogin();
        // setting items may be missing when no setting data is cached
        if (loginItem != null) {
            loginItem.setItemType(login ? SettingAdapter.VIEW_TYPE_NULL : SettingAdapter.VIEW_TYPE_FUNCTION_ITEM);
        }
        if (registerItem != null) {
            registerItem.setItemType(login ? SettingAdapter.VIEW_TYPE_NULL : SettingAdapter.VIEW_TYPE_FUNCTION_ITEM);
        }
        if (logoutItem != null) {
            logoutItem.setItemType(login ? SettingAdapter.VIEW_TYPE_FUNCTION_ITEM : SettingAdapter.VIEW_TYPE_NULL);
        }

        view.updateListData(listData);
    }

    /**
     * Rebuilds the list as a spacer, then each non-empty group's rows followed by a spacer. Groups
     * of 2, 0 and 1 rows give spacer, a1, a2, spacer, b1, spacer: six entries. Null or empty input
     * leaves the list empty.
     */
    private void generateListData(List<SettingData.SettingGroup> settingItems) {
        listData.clear();

        if (settingItems != null && !settingItems.isEmpty()) {
            listData.add(new SpaceLine());

            for (SettingData.SettingGroup temp : settingItems) {
                if (temp != null && temp.getItemGroups() != null && !temp.getItemGroups().isEmpty()) {
                    listData.addAll(temp.getItemGroups());
                    listData.add(new SpaceLine());
                }
            }
        }

        // Only rows still typed VIEW_TYPE_FUNCTION_ITEM are matched by guid. Subscribe is captured
        // and turned into a null row at once, and updateListByLoginStatus never restores it.
        for (MultiItemEntity entity : listData) {
            switch (entity.getItemType()) {
                case SettingAdapter.VIEW_TYPE_FUNCTION_ITEM: {
                    SettingData.ItemGroup temp = (SettingData.ItemGroup) entity;
                    switch (temp.getGuid()) {
                        case "setting_subscribe":
                            subscribeItem = temp;
                            temp.setItemType(SettingAdapter.VIEW_TYPE_NULL);
                            break;
                        case "setting_login":
                            loginItem = temp;
                            break;
                        case "setting_signup":
                            registerItem = temp;
                            break;
                        case "setting_logout":
                            logoutItem = temp;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
