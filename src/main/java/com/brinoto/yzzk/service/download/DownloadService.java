/*
 * Runs issue downloads one at a time as a started Android service: records are queued, checked
 * with the server, fetched through the Aria library, then unzipped, while DownloadDBUtils holds
 * each record's status and progress. startDownload and deleteRecord send intents to
 * onStartCommand, which edits downloadWaitingList and calls tryStartDownload. That method asks the
 * server about the head record on an IO thread and, on a "download" reply, beginDownload hands the
 * record to Aria. Aria events come back through the listener proxy to the onTask methods, which
 * write the new status and, on cancel, failure or the end of unzipping, call tryStartDownload
 * again to move the queue on. updateDownloadStatus re-reads a record after each change to
 * broadcast it and update its notification.
 */
package com.brinoto.yzzk.service.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.target.HttpNormalTarget;
import com.arialyy.aria.core.task.DownloadTask;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.retrofit.ToastException;
import com.brinoto.yzzk.retrofit.YzzkApiAccess;
import com.brinoto.yzzk.ui.base.CommonFragmentActivity;
import com.brinoto.yzzk.ui.detail.DetailFragment;
import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;
import com.brinoto.yzzk.utils.ToastUtils;
import com.brinoto.yzzk.utils.Utils;
import com.brinoto.yzzk.utils.ZipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The onTask callbacks and removeSDKTask look records up by the Aria task's file path, so a
 * record's download key must equal its file path; repairDownloadSavePath brings old records into
 * that form.
 */
public class DownloadService extends Service {
    public static final String INTENT_KEY_DOWNLOAD_INFO_OBJECT = "DownloadRecord.instance";
    public static final String ACTION_DOWNLOAD_STATUS_UPDATE = "下载状态更新";
    public static final String ACTION_ON_COMPLETED_TASK_NOTIFICATION_CLICK = "已完成下载的通知被点击了";
    public static final String ACTION_STOP_DOWNLOAD_WITH_VIP_OVERTIME = "因VIP过期停止下载";
    public static final String ACTION_STOP_DOWNLOAD_WITH_USER_TOKEN_ERROR = "因用户token异常停止下载";
    public static final String ACTION_STOP_DOWNLOAD_WITH_NO_SOURCES = "因找不到资源停止下载";
    private static final String ACTION_DOWNLOAD = "下载";
    private static final String ACTION_DELETE = "删除";
    /**
     * Records waiting to be handed to Aria, in order; index 0 is the next one checked.
     * beginDownload removes a record as it starts, so the running download is not in this list.
     */
    private List<DownloadRecord> downloadWaitingList = new CopyOnWriteArrayList<>();
    private DownloadReceiver downloadReceiver;
    private NotificationHelper notificationHelper;
    /**
     * The server check in flight; while it is set and not disposed, tryStartDownload does nothing,
     * so two checks never overlap.
     */
    private Disposable checkDownloadDisposable;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // The app's own broadcasts are sent with setPackage, so only they match here; a
                // system connectivity broadcast carries no package and falls through to the else
                // branch.
                if (context.getPackageName().equals(intent.getPackage())) {
                    switch (intent.getAction()) {
                        case ACTION_ON_COMPLETED_TASK_NOTIFICATION_CLICK: {
                            DownloadRecord downloadRecord = (DownloadRecord) intent.getSerializableExtra(INTENT_KEY_DOWNLOAD_INFO_OBJECT);
                            if (downloadRecord != null) {
                                notificationHelper.cancelNotification(downloadRecord.getDownloadKey());
                                CommonFragmentActivity.openActivity(context, DetailFragment.class, DetailFragment.createArguments(downloadRecord.getIssue()));
                            }
                        }
                        break;
                        case LoginManager.ACTION_USER_LOGIN:
                            if (LoginManager.getInstance().isCurrUserLogin()) {
                                tryStartDownload();
                            }
                            break;
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // Restarts the queue only when Utils.checkNet() reports a connection.
                    if (Utils.checkNet()) {
                        tryStartDownload();
                    }
                }
            }
        }
    };

    /**
     * 修復已下載文件路徑
     */
    public static void repairDownloadSavePath() {
        // Moves each record whose file path lies outside the current unzip root, and aligns each
        // record's download key with its file path. Records are handled one by one; an IOException
        // is printed and the loop goes on with the next record.
        List<DownloadRecord> downloadRecords = DownloadDBUtils.getAllDownloadRecords();
        if (downloadRecords != null && !downloadRecords.isEmpty()) {
            String destPath = Utils.getUnZipFilePath("");
            for (DownloadRecord downloadRecord : downloadRecords) {
                String saveFilePath = downloadRecord.getFilePath();
                try {
                    if (!saveFilePath.startsWith(destPath)) {
                        // Drops the last four characters of the archive path to get its unzip
                        // folder, e.g. /old/X.zip gives /old/X.
                        String oldUnzipPath = saveFilePath.substring(0, saveFilePath.length() - 4);
                        String newUnzipPath = Utils.getUnZipFilePath(downloadRecord.getIssueCode());
                        // The copy comes first, so if it throws, the record keeps its old path and
                        // the old folder is not cleared.
                        Utils.copySubFiles(oldUnzipPath, newUnzipPath);
                        downloadRecord.setFilePath(Utils.getDownloadFileName(downloadRecord.getIssueCode()));
                        downloadRecord.setDownloadKey(downloadRecord.getFilePath());
                        // The key passed here is already the new one, so the delete targets the
                        // new key, not the old one, before the update writes this record.
                        DownloadDBUtils.deleteDownloadRecordByKey(downloadRecord.getDownloadKey());
                        DownloadDBUtils.updateDownloadRecord(downloadRecord);
                        //刪除原有目錄
                        Utils.clearFolder(oldUnzipPath);
                        continue;
                    }
                    // Path already under the unzip root: only the key is made to match the path,
                    // using the same delete-then-update order.
                    if (!downloadRecord.getDownloadKey().equals(downloadRecord.getFilePath())) {
                        downloadRecord.setDownloadKey(downloadRecord.getFilePath());
                        DownloadDBUtils.deleteDownloadRecordByKey(downloadRecord.getDownloadKey());
                        DownloadDBUtils.updateDownloadRecord(downloadRecord);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 添加下載
     *
     * @param context
     * @param downloadRecord
     */
    public static void startDownload(Context context, DownloadRecord downloadRecord) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        // The record travels as a Serializable extra and is read back in onStartCommand under the
        // same "downloadRecord" key.
        intent.putExtra("downloadRecord", downloadRecord);
        context.startService(intent);
    }

    /**
     * 刪除下載記錄
     *
     * @param context
     * @param issueCode
     */
    public static void deleteRecord(Context context, String issueCode) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DELETE);
        intent.putExtra("issueCode", issueCode);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper(this);
        // Aria runs at most one download at a time; the queue here also starts only its head
        // record.
        Aria.get(this).getDownloadConfig().setMaxTaskNum(1);
        downloadReceiver = Aria.download(this);
        downloadReceiver.register();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ON_COMPLETED_TASK_NOTIFICATION_CLICK);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(LoginManager.ACTION_USER_LOGIN);
        // The flags overload of registerReceiver exists from API 26; RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        // Unfinished records from the database are loaded and then at once reset by
        // cancelWaitingList, so each ends as UNKNOWN with zero progress and the queue starts
        // empty; nothing resumes on its own when the service is created again.
        List<DownloadRecord> downloadRecords = DownloadDBUtils.getUncompletedDownloadRecords();
        if (downloadRecords != null) {
            downloadWaitingList.addAll(downloadRecords);
        }
        cancelWaitingList();
        // Cancels and removes every task Aria still holds, so no earlier download runs alongside
        // the new queue.
        removeAllSDKTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String intentAction = intent.getAction();
            if (intentAction != null) {
                switch (intentAction) {
                    case ACTION_DOWNLOAD: {
                        DownloadRecord downloadRecord = (DownloadRecord) intent.getSerializableExtra("downloadRecord");
                        if (downloadRecord != null) {
                            DownloadDBUtils.insertDownloadRecord(downloadRecord);
                            // The record queued is the copy read back from the database by its
                            // key, not the one from the intent.
                            joinToWaitingList(DownloadDBUtils.getDownloadRecord(downloadRecord.getDownloadKey()));
                            tryStartDownload();
                        }
                    }
                    break;
                    case ACTION_DELETE: {
                        String issueCode = intent.getStringExtra("issueCode");
                        if (!TextUtils.isEmpty(issueCode)) {
                            DownloadRecord downloadRecord = DownloadDBUtils.getDownloadRecordByIssueCode(issueCode);
                            if (downloadRecord != null) {
                                // Deleting may remove the head or free the running slot, so the
                                // queue is checked again right after.
                                deleteDownloadRecord(downloadRecord);
                                tryStartDownload();
                            }
                        }
                    }
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void deleteDownloadRecords(List<DownloadRecord> downloadRecords) {
        if (downloadRecords != null && !downloadRecords.isEmpty()) {
            for (DownloadRecord downloadRecord : downloadRecords) {
                deleteDownloadRecord(downloadRecord);
            }
        }
    }

    /**
     * Tears down one record: its notification, its Aria task, its queue place and its unzip
     * folder, then resets it to UNKNOWN with zero progress and broadcasts that; the record is
     * updated, not removed, in the database.
     */
    private void deleteDownloadRecord(DownloadRecord downloadRecord) {
        if (downloadRecord != null) {
            notificationHelper.cancelNotification(downloadRecord.getDownloadKey());
            removeSDKTask(downloadRecord);
            downloadWaitingList.remove(downloadRecord);
            String saveFilePath = downloadRecord.getFilePath();
            // The unzip folder is the file path without its extension, e.g. /a/Y.zip gives /a/Y; a
            // path with no dot deletes nothing.
            int index = saveFilePath.lastIndexOf(".");
            if (index != -1) {
                Utils.clearFolderInThread(saveFilePath.substring(0, index));
            }
            DownloadDBUtils.updateDownloadRecord(downloadRecord.getDownloadKey(), DownloadStatus.UNKNOWN, 0);
            updateDownloadStatus(downloadRecord.getDownloadKey());
        }
    }

    private void tryStartDownload() {
        if (checkDownloadDisposable == null || checkDownloadDisposable.isDisposed()) {
            // Proceeds only when the database has no more unfinished records than the queue holds.
            // With 2 queued and 3 unfinished, one unfinished record sits outside the queue, so
            // nothing starts; with 2 and 2, the head is checked.
            if (!downloadWaitingList.isEmpty() && DownloadDBUtils.getUncompletedDownloadRecords().size() <= downloadWaitingList.size()) {
                if(Utils.checkNet()){
                    // The user is read now so that a token error later logs out this same user,
                    // even if the current user changes during the request.
                    UserInfo userInfo = LoginManager.getInstance().getCurrUser();
                    DownloadRecord downloadRecord = downloadWaitingList.get(0);
                    String url = downloadRecord.getDownloadUrl();
                    Log.e("EEEEE", "url:" + url);
                    if (!TextUtils.isEmpty(url)) {
                        // tryDownloadConnect blocks, so it runs on an IO thread; an empty reply
                        // becomes a ToastException and reaches the error consumer.
                        checkDownloadDisposable = Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                        String result = YzzkApiAccess.tryDownloadConnect(url);
                                        if (TextUtils.isEmpty(result)) {
                                            emitter.onError(new ToastException("網絡異常"));
                                        } else {
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        }
                                    }
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String result) throws Exception {
                                        // Only the exact reply "download" starts the transfer. A
                                        // token error logs out the user read before the request
                                        // and clears the whole queue. "invalid_pd" drops only this
                                        // record and checks the next one, and any other reply
                                        // clears the queue.
                                        if (result.equals("download")) {
                                            //進入下載狀態
                                            beginDownload();
                                        } else if (result.contains("invalid_grant")) {
                                            cancelWaitingList();
                                            LoginManager.getInstance().onUserLogout(userInfo);
                                            sendBroadcast(new Intent(ACTION_STOP_DOWNLOAD_WITH_USER_TOKEN_ERROR).setPackage(MyApplication.instance.getPackageName()));
                                        } else if (result.contains("invalid_pd")) {
                                            deleteDownloadRecord(downloadRecord);
                                            sendBroadcast(new Intent(ACTION_STOP_DOWNLOAD_WITH_NO_SOURCES).setPackage(MyApplication.instance.getPackageName()));
                                            // onNext runs before this subscription completes, so
                                            // it is not yet disposed; disposing it here lets the
                                            // recursive call pass its guard and check the next
                                            // record.
                                            checkDownloadDisposable.dispose();
                                            tryStartDownload();
                                        } else if (result.contains("loginexpired")) {
                                            //token失效
                                            cancelWaitingList();
                                            LoginManager.getInstance().onUserLogout(userInfo);
                                            sendBroadcast(new Intent(ACTION_STOP_DOWNLOAD_WITH_USER_TOKEN_ERROR).setPackage(MyApplication.instance.getPackageName()));
                                        } else {
                                            cancelWaitingList();
                                            ToastUtils.showShortToast(Utils.getToastString(null));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A failed check only shows a toast: the head record stays
                                        // queued as WAITING until the next trigger, such as a
                                        // login or connectivity broadcast.
                                        ToastUtils.showShortToast(Utils.getToastString(throwable));
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Called after the server replied "download"; it re-tests the queue condition because state
     * may have changed while the check ran.
     */
    private void beginDownload() {
        if (!downloadWaitingList.isEmpty() && DownloadDBUtils.getUncompletedDownloadRecords().size() <= downloadWaitingList.size()) {
            // Any Aria task still present is cancelled first, so the new one is the only task.
            removeAllSDKTask();
            DownloadRecord downloadRecord = downloadWaitingList.get(0);
            String url = downloadRecord.getDownloadUrl();
            String saveFilePath = downloadRecord.getFilePath();
            if (!TextUtils.isEmpty(url)) {
                // The record leaves the queue here, so from now on it is tracked only through its
                // database status and Aria's callbacks.
                downloadWaitingList.remove(downloadRecord);
                Utils.clearFolder(saveFilePath);
                try {
                    // The download notification is created only below Android 13, and any
                    // exception from it is ignored so the download still starts.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        notificationHelper.createNotification(downloadRecord);
                    }
                } catch (Exception ignored) {}
                downloadRecord.setStartDownloadTime(System.currentTimeMillis());
                downloadRecord.setDownloadStatus(DownloadStatus.WAITING.name());
                downloadRecord.setDownLoadProgress(0);
                DownloadDBUtils.updateDownloadRecord(downloadRecord);
                updateDownloadStatus(downloadRecord.getDownloadKey());
                Log.e(getClass().getSimpleName(), "beginDownload___>" + downloadRecord.getDesc());
                // The Aria task is created with the record's file path, which its callbacks return
                // as getFilePath() and which serves as the download key.
                downloadReceiver.load(url).ignoreCheckPermissions().setFilePath(saveFilePath).create();
            }
        }
    }

    /**
     * Empties the queue and resets each removed record to UNKNOWN with zero progress, broadcasting
     * each change; the copy is taken before clearing so the loop still sees the removed records.
     */
    private void cancelWaitingList() {
        if (!downloadWaitingList.isEmpty()) {
            List<DownloadRecord> downloadRecords = new ArrayList<>(downloadWaitingList);
            downloadWaitingList.clear();
            for (DownloadRecord downloadRecord : downloadRecords) {
                DownloadDBUtils.updateDownloadRecord(downloadRecord.getDownloadKey(), DownloadStatus.UNKNOWN, 0);
                updateDownloadStatus(downloadRecord.getDownloadKey());
            }
        }
    }

    private void joinToWaitingList(DownloadRecord downloadRecord) {
        // contains relies on DownloadRecord equality, so a record already queued keeps its place;
        // either way its status is set to WAITING with zero progress and broadcast.
        if (!downloadWaitingList.contains(downloadRecord)) {
            downloadWaitingList.add(downloadRecord);
        }
        DownloadDBUtils.updateDownloadRecord(downloadRecord.getDownloadKey(), DownloadStatus.WAITING, 0);
        updateDownloadStatus(downloadRecord.getDownloadKey());
    }

    /**
     * Re-reads the record so the broadcast carries the stored state, sends it to this app's
     * package, then moves the record's notification to match its status. A missing record does
     * nothing.
     */
    private void updateDownloadStatus(String downloadKey) {
        DownloadRecord downloadRecord = DownloadDBUtils.getDownloadRecord(downloadKey);
        if (downloadRecord != null) {
            Intent intent = new Intent(ACTION_DOWNLOAD_STATUS_UPDATE);
            intent.putExtra(INTENT_KEY_DOWNLOAD_INFO_OBJECT, downloadRecord);
            sendBroadcast(intent.setPackage(MyApplication.instance.getPackageName()));
            // The stored status must be a DownloadStatus name, since valueOf throws
            // IllegalArgumentException for any other string.
            switch (DownloadStatus.valueOf(downloadRecord.getDownloadStatus())) {
                case UNKNOWN:
                    notificationHelper.onTaskReady(downloadKey);
                    break;
                case WAITING:
                    notificationHelper.onTaskWaiting(downloadKey);
                    break;
                case RUNNING:
                    notificationHelper.onTaskRunning(downloadKey, downloadRecord.getDownLoadProgress());
                    break;
                case STOP:
                    notificationHelper.onTaskStop(downloadKey);
                    break;
                case FAIL:
                    notificationHelper.onTaskFail(downloadKey);
                    break;
                case UNZIP_RUNNING:
                    notificationHelper.onTaskUnzip(downloadKey);
                    break;
                case UNZIP_FAIL:
                    notificationHelper.onTaskUnzipFail(downloadKey);
                    break;
                case COMPLETED:
                    notificationHelper.onTaskComplete(downloadKey);
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Stops a pending server check so its callbacks do not run after shutdown.
        if (checkDownloadDisposable != null) {
            checkDownloadDisposable.dispose();
        }
        downloadReceiver.stopAllTask();
        downloadReceiver.unRegister();
        notificationHelper.cancelAllNotification();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The start event keeps the record at WAITING, carrying Aria's percent, until a running event
     * moves it to RUNNING.
     */
    public void onTaskStart(DownloadTask downloadTask) {
        //task等待準備下載
        DownloadDBUtils.updateDownloadRecord(downloadTask.getFilePath(), DownloadStatus.WAITING, downloadTask.getPercent());
        updateDownloadStatus(downloadTask.getFilePath());
    }

    public void onNoSupportBreakPoint(DownloadTask downloadTask) {
    }

    /**
     * Each progress event writes the new percent and broadcasts it, so listeners see every update
     * Aria sends.
     */
    public void onTaskRunning(DownloadTask downloadTask) {
        Log.e("EEEEE", "onTaskRunning: percent :" + downloadTask.getPercent() + " " + downloadTask.getCurrentProgress() + " state: " + downloadTask.getState());
        DownloadDBUtils.updateDownloadRecord(downloadTask.getFilePath(), DownloadStatus.RUNNING, downloadTask.getPercent());
        updateDownloadStatus(downloadTask.getFilePath());
    }

    public void onTaskStop(DownloadTask downloadTask) {
        Log.e("EEEEE", "onTaskStop");
        // A stopped task takes the failure path, so it is reset, reported by toast and queued
        // again.
        onTaskFail(downloadTask);
    }

    public void onTaskCancel(DownloadTask downloadTask) {
        Log.e("EEEEE", "onTaskCancel");
        DownloadRecord downloadRecord = DownloadDBUtils.getDownloadRecord(downloadTask.getFilePath());
        // A COMPLETED record is left as it is; any other record has its notification cleared and
        // goes back to UNKNOWN with zero progress. The queue is tried again either way.
        if (downloadRecord != null && !DownloadStatus.COMPLETED.name().equals(downloadRecord.getDownloadStatus())) {
            notificationHelper.cancelNotification(downloadTask.getFilePath());
            DownloadDBUtils.updateDownloadRecord(downloadTask.getFilePath(), DownloadStatus.UNKNOWN, 0);
            updateDownloadStatus(downloadTask.getFilePath());
        }
        tryStartDownload();
    }

    /**
     * Resets the record, shows a failure toast, removes the Aria task and appends the record to
     * the queue again; beginDownload already took it off, so it goes behind any record queued
     * meanwhile, and the next check runs at once.
     */
    public void onTaskFail(DownloadTask downloadTask) {
        Log.e("EEEEE", "onTaskFail");
        notificationHelper.cancelNotification(downloadTask.getFilePath());
        DownloadDBUtils.updateDownloadRecord(downloadTask.getFilePath(), DownloadStatus.UNKNOWN, 0);
        updateDownloadStatus(downloadTask.getFilePath());
        DownloadRecord downloadRecord = DownloadDBUtils.getDownloadRecord(downloadTask.getFilePath());
        Log.e(getClass().getSimpleName(), "FAIL___>" + downloadRecord.getDesc());
        ToastUtils.showShortToast(downloadRecord.getDesc() + "下載失敗");
        notificationHelper.cancelNotification(downloadRecord.getDownloadKey());
        removeSDKTask(downloadRecord);
        joinToWaitingList(DownloadDBUtils.getDownloadRecord(downloadTask.getFilePath()));
        tryStartDownload();
    }

    public void onTaskComplete(DownloadTask downloadTask) {
        // Extracts the finished archive on a new thread and reports on the main thread: the record
        // shows UNZIP_RUNNING during extraction, COMPLETED on success and UNKNOWN on failure, and
        // both outcomes move the queue on.
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String downloadSavePath = downloadTask.getFilePath();
                        // The unzip folder is the archive path without its extension; a path with
                        // no dot fails at once with an error that names it.
                        int index = downloadSavePath.lastIndexOf(".");
                        if (index != -1) {
                            String unzipSavePath = downloadSavePath.substring(0, index);
                            // The folder is cleared first so files from an earlier attempt do not
                            // mix with the new ones.
                            Utils.clearFolder(unzipSavePath);
                            try {
                                File[] files = ZipUtil.unzip(downloadSavePath, unzipSavePath, "");
                                // Archives found inside whose names end in "zip" are unzipped in
                                // turn; an error in one is printed and ignored, so it neither
                                // fails the outer unzip nor stops the loop.
                                for (File file : files) {
                                    if (file.getName().endsWith("zip")) {
                                        try {
                                            ZipUtil.unzip(file.getAbsolutePath(), "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                emitter.onComplete();
                            } catch (Exception e) {
                                // On failure the partly filled folder is cleared before the error
                                // is passed on.
                                Utils.clearFolder(unzipSavePath);
                                emitter.onError(e);
                            }
                        } else {
                            emitter.onError(new Exception("下载文件路径错误__>" + downloadSavePath));
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e(getClass().getSimpleName(), "UNZIP_RUNNING__>" + downloadTask.getTaskName());
                        DownloadDBUtils.updateDownloadRecord(downloadTask.getFilePath(), DownloadStatus.UNZIP_RUNNING, downloadTask.getPercent());
                        updateDownloadStatus(downloadTask.getFilePath());
                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e(getClass().getSimpleName(), "UNZIP_FAIL___>" + downloadTask.getTaskName());
                        // A failed extraction sets UNKNOWN with zero progress, clears the
                        // notification and removes the Aria task, but does not queue the record
                        // again.
                        DownloadDBUtils.updateDownloadRecord(downloadTask.getFilePath(), DownloadStatus.UNKNOWN, 0);
                        updateDownloadStatus(downloadTask.getFilePath());
                        DownloadRecord downloadRecord = DownloadDBUtils.getDownloadRecord(downloadTask.getFilePath());
                        if (downloadRecord != null) {
                            ToastUtils.showShortToast(downloadRecord.getDesc() + "解壓失敗，壓縮包可能已經損壞");
                        }
                        notificationHelper.cancelNotification(downloadTask.getFilePath());
                        removeSDKTask(downloadRecord);
                        tryStartDownload();
                    }

                    @Override
                    public void onComplete() {
                        DownloadRecord downloadRecord = DownloadDBUtils.getDownloadRecord(downloadTask.getFilePath());
                        // Only a record still at UNZIP_RUNNING becomes COMPLETED; one deleted or
                        // reset to another status meanwhile is left unchanged.
                        if (downloadRecord != null && DownloadStatus.UNZIP_RUNNING.name().equals(downloadRecord.getDownloadStatus())) {
                            DownloadDBUtils.updateDownloadRecord(downloadTask.getFilePath(), DownloadStatus.COMPLETED, downloadTask.getPercent());
                            updateDownloadStatus(downloadTask.getFilePath());
                            downloadRecord = DownloadDBUtils.getDownloadRecord(downloadTask.getFilePath());
                            if (downloadRecord != null) {
                                // The issue code must split on "_" into exactly three parts; the
                                // middle part and the last one pick the event name. For example
                                // "A_123_s" logs "Android/下載/123/sc" and "A_123_t" logs the same
                                // with "tc"; any other suffix logs nothing.
                                String[] codeParts = downloadRecord.getIssueCode().split("_");
                                if (codeParts.length == 3) {
                                    String languageSuffix = codeParts[2];
                                    if (codeParts[1] != null && languageSuffix != null) {
                                        switch (languageSuffix) {
                                            case "s":
                                                FirebaseAnalyticsUtils.logEvent("Android/下載/" + codeParts[1] + "/sc", "下載");
                                                break;
                                            case "t":
                                                FirebaseAnalyticsUtils.logEvent("Android/下載/" + codeParts[1] + "/tc", "下載");
                                                break;
                                        }
                                    }
                                }
                                Log.e(getClass().getSimpleName(), "COMPLETED___>" + downloadRecord.getDesc());
                            }
                        }
                        // Runs whether or not the record was promoted; downloadRecord may be null
                        // here, which removeSDKTask ignores.
                        removeSDKTask(downloadRecord);
                        tryStartDownload();
                    }
                });

    }

    /**
     * Cancels and removes the first Aria task whose file path equals the record's download key; a
     * null record or a null task list does nothing.
     */
    private void removeSDKTask(DownloadRecord downloadRecord) {
        if (downloadRecord != null) {
            List<DownloadEntity> list = downloadReceiver.getTaskList();
            if (list != null) {
                for (DownloadEntity task : list) {
                    if (task.getFilePath().equals(downloadRecord.getDownloadKey())) {
                        HttpNormalTarget httpTarget = this.downloadReceiver.load(task.getId()).ignoreCheckPermissions();
                        // taskExists guards the cancel, so an entity without a live task is
                        // skipped; the loop still stops at the first path match.
                        if (httpTarget.taskExists()) {
                            httpTarget.cancel(true);
                            httpTarget.removeRecord();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Cancels and removes every task Aria lists for this receiver, whichever record it belongs to.
     */
    private void removeAllSDKTask() {
        List<DownloadEntity> list = this.downloadReceiver.getTaskList();
        if (list != null) {
            for (DownloadEntity task : list) {
                HttpNormalTarget httpTarget = this.downloadReceiver.load(task.getId()).ignoreCheckPermissions();
                if (httpTarget.taskExists()) {
                    httpTarget.cancel(true);
                    httpTarget.removeRecord();
                }
            }
        }

    }
}
