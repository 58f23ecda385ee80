/*
 * Unzips archives with zip4j, either next to the zip or into a chosen folder. A password is
 * applied only when the archive is encrypted and a password is given. Returns the file paths the
 * archive's entry list says were written, without reading the folder back from disk.
 */
package com.brinoto.yzzk.utils;

import android.text.TextUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZipUtil {

    /**
     * Unzips into the zip's own folder.
     */
    public static File[] unzip(String zip, String password) throws IOException {
        // Example: "/x/A1.zip" is unzipped into "/x".
        return unzip(zip, new File(zip).getParent(), password);
    }

    /**
     * Unzips into destDir (an empty password means none) and gives the files it holds.
     */
    public static File[] unzip(String zip, String destDir, String password) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            // An invalid file becomes an IOException before anything is extracted.
            if (!zipFile.isValidZipFile()) {
                throw new IOException("not a zip file: " + zip);
            }
            // An unencrypted zip ignores any password, and an encrypted zip with no password is
            // still attempted.
            if (zipFile.isEncrypted() && !TextUtils.isEmpty(password)) {
                zipFile.setPassword(password.toCharArray());
            }
            zipFile.extractAll(destDir);
            List<File> files = new ArrayList<>();
            for (FileHeader header : zipFile.getFileHeaders()) {
                // Directory entries are skipped, so the array holds only files, at paths built
                // from the entry names under destDir.
                if (!header.isDirectory()) {
                    files.add(new File(destDir, header.getFileName()));
                }
            }
            return files.toArray(new File[0]);
        } finally {
            // Closing in finally releases the zip on success and on failure alike.
            zipFile.close();
        }
    }
}
