package com.brinoto.yzzk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinoto.yzzk.app.MyApplication;

public class SPUtils {

    public static SPHelper SPHelperFactory(String fileName) {
        return new SPHelper(fileName);
    }

    /**
     * Reads and writes strings of one shared preferences file.
     */
    public static class SPHelper {
        private final String fileName;

        private SPHelper(String fileName) {
            this.fileName = fileName;
        }

        private SharedPreferences getSharedPreferences() {
            return MyApplication.instance.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }

        /**
         * Null when nothing is stored under the key.
         */
        public String getString(String key) {
            return getSharedPreferences().getString(key, null);
        }

        /**
         * A null value removes the key.
         */
        public void putString(String key, String value) {
            getSharedPreferences().edit().putString(key, value).apply();
        }
    }
}
