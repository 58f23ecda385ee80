/*
 * Static helpers for downloaded magazine issues and for app navigation. They build an issue's
 * folder and zip paths under the app's files folder and its download URLs, and copy or delete
 * folder trees. They also turn errors into toast text, send menu and setting clicks to the browser
 * or the in-app web page, and parse publication dates. The path helpers create the shared
 * "magazine" folder on every call, so a caller can use the returned path without checking that its
 * parent exists.
 */
package com.brinoto.yzzk.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.retrofit.ToastException;
import com.brinoto.yzzk.retrofit.YzzkService2;
import com.brinoto.yzzk.ui.base.CommonFragmentActivity;
import com.brinoto.yzzk.ui.webview.WebViewFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String MAGAZINE_FOLDER = "magazine";

    /**
     * The folder an issue is unzipped into; "" gives the folder of all issues, ending with "/".
     */
    public static String getUnZipFilePath(String issueCode) {
        new File(MyApplication.instance.getFilesDir(), MAGAZINE_FOLDER).mkdirs(); // Aria saves only into a folder that exists
        // Example: issue code "A1" gives <filesDir>/magazine/A1; only the parent "magazine" is
        // created, not the issue's own folder.
        return MyApplication.instance.getFilesDir().getAbsolutePath() + File.separator + MAGAZINE_FOLDER + File.separator + issueCode;
    }

    /**
     * The issue's zip, next to its folder.
     */
    public static String getDownloadFileName(String issueCode) {
        // For "A1" this gives <filesDir>/magazine/A1.zip.
        return getUnZipFilePath(issueCode) + ".zip";
    }

    public static String generateDownloadUrl(String userId, String accessToken, String issueCode) {
        // Each value goes through encode. The t parameter adds the current time in ms, so calls
        // made at different moments give different URLs for the same issue.
        return YzzkService2.BASE_URL + "appapi/Download?user_id=" + encode(userId) + "&access_token=" + encode(accessToken)
                + "&issue_code=" + encode(issueCode) + "&t=" + System.currentTimeMillis();
    }

    /**
     * For an issue bought in the store, so no user is sent.
     */
    public static String generateDownloadUrl2(String issueCode) {
        // The empty strings encode to empty values, so the query carries user_id=&access_token=
        // followed by the issue code.
        return generateDownloadUrl("", "", issueCode);
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty value. The catch never runs in practice, because every Java
            // runtime must support UTF-8.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Copies the files under srcPath into destPath, keeping sub-folders.
     */
    public static void copySubFiles(String srcPath, String destPath) throws IOException {
        File src = new File(srcPath);
        File[] files = src.listFiles();
        // listFiles gives null when srcPath is missing or is not a folder. Then nothing is copied
        // and destPath is not created.
        if (files == null) {
            return;
        }
        File dest = new File(destPath);
        // exists is checked first because mkdirs returns false for a folder that is already there.
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can't make " + destPath);
        }
        for (File file : files) {
            File target = new File(dest, file.getName());
            if (file.isDirectory()) {
                // Each sub-folder is copied by a recursive call, which creates the matching folder
                // under dest, even when the sub-folder is empty.
                copySubFiles(file.getAbsolutePath(), target.getAbsolutePath());
            } else {
                InputStream in = new FileInputStream(file);
                // A file already at the target path is truncated and overwritten.
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Both streams are closed in finally, whether or not the copy succeeds; a
                    // failure to close is only printed.
                    StreamUtils.closeStream(in);
                    StreamUtils.closeStream(out);
                }
            }
        }
    }

    public static void clearFolder(String path) {
        clearFolder(new File(path));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void clearFolder(File file) {
        // listFiles is null for a plain file, which is then deleted at once. A folder's children
        // are deleted first, because File.delete fails on a folder that is not empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                clearFolder(child);
            }
        }
        file.delete();
    }

    public static void clearFolderInThread(final String path) {
        // Starts a new thread for the delete and returns at once; the caller gets no signal when
        // it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearFolder(path);
            }
        }).start();
    }

    public static boolean checkNet() {
        return PhoneStateUtils.netWorkIsAvailable();
    }

    public static String getToastString(Throwable t) {
        // Only a ToastException's own message reaches the user; any other throwable gives one
        // fixed message.
        if (t instanceof ToastException) {
            return t.getMessage();
        }
        return "網絡異常";
    }

    public static void handleMenuItemClick(SettingData.MenuItem menuItem) {
        // Menu items and setting items are routed the same way, through openLink.
        openLink(menuItem.getType(), menuItem.getTarget(), menuItem.getLink());
    }

    public static void handleSettingItemClick(SettingData.Item item) {
        openLink(item.getType(), item.getTarget(), item.getLink());
    }

    /**
     * Only "link" items open: target "out" in the browser, any other in the app's web page.
     */
    private static void openLink(String type, String target, String link) {
        // type must equal "link" exactly and link must not be empty; anything else is ignored
        // without notice.
        if (!"link".equals(type) || TextUtils.isEmpty(link)) {
            return;
        }
        if ("out".equals(target)) {
            openUrlInBrowser(link);
        } else {
            // Any target other than "out", null included, opens the link in WebViewFragment.
            CommonFragmentActivity.openActivity(MyApplication.instance, WebViewFragment.class, WebViewFragment.createArguments(link));
        }
    }

    public static void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
        // starts the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.instance.startActivity(intent);
    }

    /**
     * The catalogue's publication date ("yyyy-MM-dd") in ms; 0 when it can't be read.
     */
    public static long strToTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // A new SimpleDateFormat is made on every call because the class is not thread-safe.
            // It uses the device's time zone, so the result is that zone's midnight on the given
            // day.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
