/*
 * Runs one long scenario through Steps on a single DownloadService: each stage sets up a refusal
 * from StubServer, taps issues and waits for their records to reach UNKNOWN or COMPLETED. The
 * stages depend on their order, since the login state, the records and the service carry over:
 * each token refusal logs the user out, so the next stage logs in again. It ends by checking how
 * DownloadDBUtils sorts the records into uncompleted, completed and collection lists.
 */
package com.brinoto.yzzk.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinoto.yzzk.Steps;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.retrofit.ParamsFactory;
import com.brinoto.yzzk.retrofit.RetrofitFactory;
import com.brinoto.yzzk.retrofit.YzzkService2;
import com.brinoto.yzzk.ui.dialog.LoginDialog;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The download's refusals: token errors log out and empty the queue; an unknown issue and a broken zip reset
 * that issue; a login restarts a waiting queue. Then the record queries.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceErrorTest {
    private static List<String> codes(List<DownloadRecord> records) {
        // Keeps the list's order, so the assertions below also check ordering.
        return records.stream().map(DownloadRecord::getIssueCode).collect(Collectors.toList());
    }

    @Test
    public void refusalsResetRecordsAndLoginRestartsTheQueue() {
        MainActivity activity = Steps.start();
        Steps.logIn(activity);
        UserInfo user = LoginManager.getInstance().getCurrUser();
        // Logs out on the server directly, outside the app, so the app still holds a token the
        // server no longer accepts.
        RetrofitFactory.getRetrofit("https://api.examplereview.example/").create(YzzkService2.class)
                .logout(ParamsFactory.generateRequestBody("user_id", user.getUserId(), "access_token", user.getAccessToken())).blockingFirst();
        // Taps made offline leave both issues waiting; the broadcast then starts the queue with
        // the revoked token.
        Steps.online(false);
        Steps.tap(activity, "yzzk_2025-05_t", "yzzk_2025-06_t");
        Steps.online(true);
        Steps.connectivityBroadcast();
        Steps.waitFor("UNKNOWN", "yzzk_2025-05_t", "yzzk_2025-06_t"); // invalid_grant
        assertFalse(LoginManager.getInstance().isCurrUserLogin());

        // The property is read by StubServer while issuing the login's token, as the loginexpired
        // refusal below shows; it is cleared at once so later logins get ordinary tokens.
        System.setProperty("stub.server.token.seconds", "0");
        Steps.logIn(activity);
        System.clearProperty("stub.server.token.seconds");
        Steps.tap(activity, "yzzk_2025-05_t");
        Steps.waitFor("UNKNOWN", "yzzk_2025-05_t"); // loginexpired
        assertFalse(LoginManager.getInstance().isCurrUserLogin());

        Steps.logIn(activity);
        // StubServer's static map from issue code to the bytes it serves; three bytes are not a
        // zip archive, so unzipping fails.
        Map<String, byte[]> zips = ReflectionHelpers.getStaticField(StubServer.class, "zips");
        zips.put("yzzk_2025-06_t", new byte[]{1, 2, 3});
        Steps.tap(activity, "yzzk_2025-06_t");
        // Runs the looper up to the unzip failure toast, then checks the record was reset and its
        // folder removed.
        Steps.untilToast("週刊 2025年第6期解壓失敗，壓縮包可能已經損壞");
        Steps.waitFor("UNKNOWN", "yzzk_2025-06_t");
        assertFalse(new File(Utils.getUnZipFilePath("yzzk_2025-06_t")).exists());

        Steps.online(false);
        // Tapped offline, so the issue waits; no connectivity broadcast follows, and the login
        // below is the step expected to restart it.
        Steps.tap(activity, "yzzk_2025-05_t");
        Steps.online(true);
        new LoginDialog(activity).login("reader", "secret123");
        Steps.waitFor("COMPLETED", "yzzk_2025-05_t");

        Issue unknown = new Issue();
        unknown.setIssueCode("yzzk_1999-01_t");
        // An issue code the server does not know, started directly rather than by a tap.
        DownloadService.startDownload(MyApplication.instance, new DownloadRecord(unknown));
        Steps.runStartedServices();
        Steps.waitFor("UNKNOWN", "yzzk_1999-01_t"); // invalid_pd

        Steps.online(false);
        // Offline again, so 2025-06_t stays uncompleted for the queries below.
        Steps.tap(activity, "yzzk_2025-06_t");
        assertEquals(Arrays.asList("yzzk_2025-06_t"), codes(DownloadDBUtils.getUncompletedDownloadRecords()));
        assertEquals(Arrays.asList("yzzk_2025-05_t"), codes(DownloadDBUtils.getCompletedDownloadRecords()));
        // The collection holds both records, in this order.
        assertEquals(Arrays.asList("yzzk_2025-06_t", "yzzk_2025-05_t"), codes(DownloadDBUtils.getCollectionDownloadRecords()));
    }
}
