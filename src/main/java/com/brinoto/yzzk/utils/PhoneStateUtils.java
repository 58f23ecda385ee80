/*
 * Answers quick device-state questions: whether an active network exists, whether it is Wi-Fi,
 * whether external storage is mounted and how much of it is free.
 */
package com.brinoto.yzzk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.brinoto.yzzk.app.MyApplication;

import java.io.File;

public class PhoneStateUtils {

    public static final String NET_WORK_INVAILABLE = "netInvailable";

    public static boolean netWorkIsAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no connection, so the null check gives
        // false instead of throwing.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isAvailable());
    }

    public static boolean netWorkIsWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }


    /**
     * 判断手机SD卡是否存在
     */

    public static boolean isSDcardExist() {

        // Only MEDIA_MOUNTED counts, so a read-only mount is reported as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }


    public static double getAvailableExternalMemory() {

        if (isSDcardExist()) {

            File path = Environment.getExternalStorageDirectory();

            StatFs stat = new StatFs(path.getPath());

            long blockSize = stat.getBlockSize();

            long availableBlocks = stat.getAvailableBlocks();

            // The integer division happens before the double conversion, so the result is whole
            // megabytes. For example, 262144 blocks of 4096 bytes are 1073741824 bytes, which
            // gives 1024.
            return availableBlocks * blockSize / (1024 * 1024);

        } else

            return 0;

    }
}
