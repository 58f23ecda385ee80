/*
 * Tracks which user is logged in to the app, where a null currUser means nobody is. The singleton
 * loads the saved UserInfo from SpDataCache when first created. Login and logout replace that
 * user, save it (null on logout), log an analytics event and broadcast the matching action to the
 * app's own package.
 */
package com.brinoto.yzzk.app;

import android.content.Intent;

import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;

public class LoginManager {
    private static LoginManager instance;

    private UserInfo currUser;  // 當前在APP中登錄的用戶

    public static final String ACTION_USER_LOGIN = "\u7528\u6236\u767b\u5165";  // 登錄成功的事件
    public static final String ACTION_USER_LOGOUT = "\u7528\u6236\u767b\u51fa";  // 登出成功的事件

    private LoginManager() {
        currUser = SpDataCache.getUserInfo();
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    public boolean isCurrUserLogin() {
        return currUser != null;
    }

    /**
     * Replaces any user already held, without sending a logout event for them.
     */
    public void onUserLogin(UserInfo userInfo) {
        currUser = userInfo;

        SpDataCache.putUserInfo(currUser);

        FirebaseAnalyticsUtils.logEvent("Android/action/login", "action");

        MyApplication.instance.sendBroadcast(
                new Intent(ACTION_USER_LOGIN).setPackage(MyApplication.instance.getPackageName()));
    }

    public UserInfo getCurrUser() {
        return currUser;
    }

    public void onUserLogout(UserInfo userInfo) {
        // Callers must make sure a user is logged in, because currUser is dereferenced here; a
        // user with a different ID leaves the state unchanged and sends nothing.
        if (!userInfo.getUserId().equals(currUser.getUserId())) {  // 只處理當前APP中登錄的用戶登出事件
            return;
        }

        FirebaseAnalyticsUtils.logEvent("Android/action/logout", "action");

        currUser = null;

        SpDataCache.putUserInfo(null);

        MyApplication.instance.sendBroadcast(
                new Intent(ACTION_USER_LOGOUT).setPackage(MyApplication.instance.getPackageName()));
    }
}
