/*
 * Resolves text for the app's current display language and switches that language. A lazily
 * created singleton reads the saved language code from SpDataCache once, when it is built. The
 * static lookups fetch a Word from the database by key and return its sc, en or tc field for the
 * chosen language. Changing the language saves the new code and broadcasts
 * ACTION_ON_LANGUAGE_CHANGED to the app's own package, so screens can reload their text.
 */
package com.brinoto.yzzk.app;

import android.content.Intent;

import com.brinoto.yzzk.entities.Word;
import com.brinoto.yzzk.utils.DBUtils;

public class LanguageManager {
    private static LanguageManager instance;

    private LanguageType currLanguageType = LanguageType.TRADITIONAL_CHINESE;  // 當前語言的類型

    public static final String ACTION_ON_LANGUAGE_CHANGED = "App\u8a9e\u8a00\u767c\u751f\u6539\u8b8a";  // 語言發生改變事件

    /**
     * Reads the singleton's language, so the first call here also builds the manager and loads the
     * saved preference.
     */
    public static String getTextByCurrLanguageType(String key) {
        return getTextByLanguageType(key, getInstance().getCurrLanguageType());
    }

    public static String getTextByLanguageType(String key, LanguageType languageType) {
        Word word = DBUtils.getWord(key);

        // An unknown key gives an empty string rather than null; TRADITIONAL_CHINESE shares the
        // default branch.
        if (word != null) {
            switch (languageType) {
                case SIMPLIFIED_CHINESE:
                    return word.getSc();
                case ENGLISH:
                    return word.getEn();
                case TRADITIONAL_CHINESE:
                default:
                    return word.getTc();
            }
        }

        return "";
    }

    private LanguageManager() {
        String cacheLanguageType = SpDataCache.getCurrLanguageType();
        if (null == cacheLanguageType) {
            currLanguageType = LanguageType.TRADITIONAL_CHINESE;
            return;
        }

        // Only "sc" and "en" are matched, so a stored "tc" or any unexpected code falls back to
        // traditional Chinese, the same as when nothing is saved.
        switch (cacheLanguageType) {
            case "sc":
                currLanguageType = LanguageType.SIMPLIFIED_CHINESE;
                break;
            case "en":
                currLanguageType = LanguageType.ENGLISH;
                break;
            default:
                currLanguageType = LanguageType.TRADITIONAL_CHINESE;
                break;
        }
    }

    /**
     * The first call creates the instance and reads the saved language; later calls return that
     * same object.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }

        return instance;
    }

    public LanguageType getCurrLanguageType() {
        return currLanguageType;
    }

    public void updateAppLanguage(LanguageType languageType) {
        // Setting the same language again does nothing, so there is no extra write and no
        // broadcast.
        if (currLanguageType != languageType) {
            currLanguageType = languageType;

            SpDataCache.putCurrLanguageType(languageType.getCode());

            // setPackage limits delivery to receivers inside this app.
            MyApplication.instance.sendBroadcast(
                    new Intent(ACTION_ON_LANGUAGE_CHANGED).setPackage(MyApplication.instance.getPackageName()));
        }
    }

    /**
     * APP語言的類型
     */
    public enum LanguageType {
        /**
         * These codes are what gets saved in SpDataCache and matched again in the constructor on
         * the next start.
         */
        SIMPLIFIED_CHINESE("sc"),
        TRADITIONAL_CHINESE("tc"),
        ENGLISH("en");

        LanguageType(String code) {
            this.code = code;
        }

        private final String code;

        public String getCode() {
            return code;
        }
    }
}
