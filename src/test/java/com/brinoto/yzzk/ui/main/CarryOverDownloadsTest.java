/*
 * Checks two routes that bring existing downloads under the paths from Utils. A COMPLETED record
 * pointing into files/old is moved by DownloadService.repairDownloadSavePath. A folder under
 * files/download is imported when Steps.start runs, and it ends as a COMPLETED record. page()
 * writes a one-page folder. assertCarried checks the record's path and key, that the page sits at
 * the unzipped path, and that the old folder is gone.
 */
package com.brinoto.yzzk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinoto.yzzk.Steps;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.service.download.DownloadDBUtils;
import com.brinoto.yzzk.service.download.DownloadRecord;
import com.brinoto.yzzk.service.download.DownloadService;
import com.brinoto.yzzk.service.download.DownloadStatus;
import com.brinoto.yzzk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A record saved outside today's folder moves in; an old files/download folder is imported. */
@RunWith(RobolectricTestRunner.class)
public class CarryOverDownloadsTest {
    private static File page(File folder) throws IOException {
        // mkdirs creates any missing parents before the page file is written.
        folder.mkdirs();
        Files.write(new File(folder, "page01.png").toPath(), new byte[]{1, 2, 3});
        return folder;
    }

    private static DownloadRecord assertCarried(String code, File old) {
        DownloadRecord record = DownloadDBUtils.getDownloadRecordByIssueCode(code);
        assertEquals(Utils.getDownloadFileName(code), record.getFilePath());
        // After the carry, the download key equals the new file path.
        assertEquals(record.getFilePath(), record.getDownloadKey());
        assertTrue(new File(Utils.getUnZipFilePath(code), "page01.png").isFile());
        assertFalse(old.exists());
        return record;
    }

    @Test
    public void oldDownloadsAreMovedAndImported() throws IOException {
        File files = MyApplication.instance.getFilesDir();
        Issue issue = new Issue();
        issue.setIssueCode("yzzk_2024-10_t");
        DownloadRecord moved = new DownloadRecord(issue);
        moved.setFilePath(new File(files, "old/yzzk_2024-10_t.zip").getPath());
        // The record starts with its key equal to its old path, the same pairing assertCarried
        // expects after the move.
        moved.setDownloadKey(moved.getFilePath());
        moved.setDownloadStatus(DownloadStatus.COMPLETED.name());
        DownloadDBUtils.insertDownloadRecord(moved);
        File old = page(new File(files, "old/yzzk_2024-10_t"));
        // assertCarried follows directly, so the move must be finished when this call returns.
        DownloadService.repairDownloadSavePath();
        assertCarried("yzzk_2024-10_t", old);

        // The folder's name joins a fixed prefix to the issue code yzzk_2024-11_t.
        old = page(new File(files, "download/.yzzk.zipyzzk_2024-11_t"));
        Steps.start();
        // The import finishes asynchronously, so the test waits for this issue code to reach
        // COMPLETED before checking.
        Steps.waitFor("COMPLETED", "yzzk_2024-11_t");
        // The imported record also carries an issue title, checked here as "38-11".
        assertEquals("38-11", assertCarried("yzzk_2024-11_t", old).getIssueTitle());
    }
}
