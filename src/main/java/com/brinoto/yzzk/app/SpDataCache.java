/*
 * Saves and loads app state in the key-value store named by SP_FILE_NAME through SPUtils.
 * Settings, user, magazine and years data are written as JSON strings by GSONUtils and parsed back
 * into their entity classes on read. The language code and the last login user name are stored as
 * plain strings. Reads use the shared spHelper built once, while each write goes through put,
 * which asks SPUtils for a helper for the same file every time.
 */
package com.brinoto.yzzk.app;

import com.brinoto.yzzk.entities.MagazineData;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.entities.YearsData;
import com.brinoto.yzzk.utils.GSONUtils;
import com.brinoto.yzzk.utils.SPUtils;

public class SpDataCache {
    private final static String SP_FILE_NAME = "yzzk";
    private final static SPUtils.SPHelper spHelper = SPUtils.SPHelperFactory(SP_FILE_NAME);

    /**
     * Each value lives under its own key in the same file, so a getter and its putter must use the
     * same constant or they will not see each other's data.
     */
    private static final String KEY_SETTING_DATA = "SettingData";
    private static final String KEY_USER_INFO = "UserInfo";
    private static final String KEY_LAST_LOGIN_USER_NAME = "LastLoginUserName";
    private static final String KEY_CURR_LANGUAGE_TYPE = "CurrLanguageType";
    private final static String KEY_MAGAZINE_DATA = "MagazineData";
    private final static String KEY_YEARS_DATA = "YearsData";

    public static SettingData getSettingData() {
        return GSONUtils.parseObject(spHelper.getString(KEY_SETTING_DATA), SettingData.class);
    }

    public static void putSettingData(SettingData settingData) {
        put(KEY_SETTING_DATA, GSONUtils.toJSONString(settingData));
    }


    public static UserInfo getUserInfo() {
        return GSONUtils.parseObject(spHelper.getString(KEY_USER_INFO), UserInfo.class);
    }

    /**
     * LoginManager passes null here on logout, and its constructor treats a null result from
     * getUserInfo as meaning no one is logged in.
     */
    public static void putUserInfo(UserInfo userInfo) {
        put(KEY_USER_INFO, GSONUtils.toJSONString(userInfo));
    }

    /**
     * Every put method goes through here, so all writes land in the same file that spHelper reads.
     */
    private static void put(String key, String value) {
        SPUtils.SPHelperFactory(SP_FILE_NAME).putString(key, value);
    }

    public static void putLastLoginUserName(String userName) {
        put(KEY_LAST_LOGIN_USER_NAME, userName);
    }

    public static String getLastLoginUserName() {
        return spHelper.getString(KEY_LAST_LOGIN_USER_NAME);
    }

    public static void putCurrLanguageType(String languageType) {
        put(KEY_CURR_LANGUAGE_TYPE, languageType);
    }

    /**
     * Returns the raw code written by LanguageManager ("sc", "tc" or "en"); LanguageManager reads
     * null as no saved choice.
     */
    public static String getCurrLanguageType() {
        return spHelper.getString(KEY_CURR_LANGUAGE_TYPE);
    }

    public static void putMagazineData(MagazineData magazineData) {
        put(KEY_MAGAZINE_DATA, GSONUtils.toJSONString(magazineData));
    }

    public static MagazineData getMagazineData() {
        return GSONUtils.parseObject(spHelper.getString(KEY_MAGAZINE_DATA), MagazineData.class);
    }

    public static void putYearsData(YearsData yearsData) {
        put(KEY_YEARS_DATA, GSONUtils.toJSONString(yearsData));
    }

    public static YearsData getYearsData() {
        return GSONUtils.parseObject(spHelper.getString(KEY_YEARS_DATA), YearsData.class);
    }
}
