/*
 * Keeps the collected issues in two lists and shows the one matching the current version, "t" by
 * default, in the view. Issue codes ending in "t" go to one list and all other codes go to the
 * other. Both lists are loaded from the download database when the UI is created. A receiver,
 * registered in onUICreated and unregistered in onUIDestroy, applies download-status broadcasts to
 * the matching list. It redraws the view only when the record belongs to the version on screen.
 * Deletion gathers the flagged items from both lists and passes their codes to DownloadService.
 */
package com.brinoto.yzzk.ui.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.dagger.BasePresenter;
import com.brinoto.yzzk.service.download.DownloadDBUtils;
import com.brinoto.yzzk.service.download.DownloadRecord;
import com.brinoto.yzzk.service.download.DownloadService;
import com.brinoto.yzzk.service.download.DownloadStatus;
import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionPresenter extends BasePresenter implements CollectionContract.Presenter {

    /**
     * Selects which list the view receives. The constructor sets it to "t", and afterwards only
     * requestIssues changes it.
     */
    private String currLanguageVersion;
    private CollectionContract.View view;
    /**
     * Holds the items whose issue code ends with "t". sVersionList holds every other code, so any
     * suffix other than "t" lands there.
     */
    private List<IssueWaitDeleteStatus> tVersionList = new ArrayList<>();
    private List<IssueWaitDeleteStatus> sVersionList = new ArrayList<>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops intents that have no action. It also drops intents whose explicit package is
            // not this app's, so a broadcast with no package set is ignored as well.
            if (intent != null && intent.getAction() != null) {
                if (context.getPackageName().equals(intent.getPackage())) {
                    switch (intent.getAction()) {
                        case DownloadService.ACTION_DOWNLOAD_STATUS_UPDATE:
                            DownloadRecord record = (DownloadRecord) intent.getSerializableExtra(DownloadService.INTENT_KEY_DOWNLOAD_INFO_OBJECT);
                            if (record != null) {
                                // Decides only whether to redraw; the list is updated either way.
                                // For example, with "t" current, a record coded "X12s" updates
                                // sVersionList silently.
                                boolean needRefreshTypeView = record.getIssueCode().endsWith(currLanguageVersion);
                                if (record.getIssueCode().endsWith("t")) {
                                    updateListItem(tVersionList, record.getIssueWaitDeleteStatus());
                                    if (needRefreshTypeView)
                                        view.updateIssueList("t", tVersionList);
                                } else {
                                    updateListItem(sVersionList, record.getIssueWaitDeleteStatus());
                                    if (needRefreshTypeView)
                                        view.updateIssueList("s", sVersionList);
                                }
                            }
                            break;
                        case LanguageManager.ACTION_ON_LANGUAGE_CHANGED:
                            view.updateUIByCurrLanguageType();
                            break;
                    }
                }
            }
        }

        // Searches the list linearly by issue code and takes the first match. An UNKNOWN status
        // removes a match, and any other status updates a match in place. A new code is appended
        // only if its status is not UNKNOWN; otherwise nothing changes.
        private void updateListItem(List<IssueWaitDeleteStatus> issueWaitDeleteStatuses, IssueWaitDeleteStatus record) {
            IssueWaitDeleteStatus targetIssue = null;
            for (IssueWaitDeleteStatus item : issueWaitDeleteStatuses) {
                if (item.getIssueCode().equals(record.getIssueCode())) {
                    targetIssue = item;
                    break;
                }
            }
            if (targetIssue != null) {
                if (record.getDownloadStatus() == DownloadStatus.UNKNOWN) {
                    //删除
                    issueWaitDeleteStatuses.remove(targetIssue);
                } else {
                    //更新
                    targetIssue.setDownloadStatus(record.getDownloadStatus());
                    targetIssue.setDownloadProgress(record.getDownloadProgress());
                }
            } else {
                if (record.getDownloadStatus() != DownloadStatus.UNKNOWN) {
                    issueWaitDeleteStatuses.add(record);
                    // Sorts by title in descending order (o2 against o1), so titles "A", "C", "B"
                    // become "C", "B", "A". Titles must be non-null. Lists filled by
                    // refreshDownloadIssues keep the database order until an item is added here.
                    Collections.sort(issueWaitDeleteStatuses, new Comparator<IssueWaitDeleteStatus>() {
                        @Override
                        public int compare(IssueWaitDeleteStatus o1, IssueWaitDeleteStatus o2) {
                            return o2.getTitle().compareTo(o1.getTitle());
                        }
                    });
                }
            }
        }
    };

    public CollectionPresenter(CollectionContract.View view) {
        this.view = view;
        this.currLanguageVersion = "t";
    }

    /**
     * The receiver is registered on the application context, so it outlives the UI unless
     * onUIDestroy unregisters it.
     */
    @Override
    public void onUICreated() {
        super.onUICreated();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadService.ACTION_DOWNLOAD_STATUS_UPDATE);
        filter.addAction(LanguageManager.ACTION_ON_LANGUAGE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyApplication.instance.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MyApplication.instance.registerReceiver(receiver, filter);
        }

        // Fills both lists without notifying the view. loadData or requestIssues is what pushes a
        // list to it.
        refreshDownloadIssues();
    }

    @Override
    public void onUIDestroy() {
        // Each call must follow a matching registration in onUICreated. Unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        MyApplication.instance.unregisterReceiver(receiver);
        super.onUIDestroy();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Only "t" and "s" push a list; any other value leaves the view unchanged.
        switch (currLanguageVersion) {
            case "t":
                view.updateIssueList(currLanguageVersion, tVersionList);
                break;
            case "s":
                view.updateIssueList(currLanguageVersion, sVersionList);
                break;
        }
    }

    /**
     * Clears both lists first, so a second call replaces their contents rather than appending
     * duplicates.
     */
    private void refreshDownloadIssues() {
        tVersionList.clear();
        sVersionList.clear();
        List<DownloadRecord> records = DownloadDBUtils.getCollectionDownloadRecords();
        for (DownloadRecord item : records) {
            if (item.getIssueCode().endsWith("t")) {
                tVersionList.add(item.getIssueWaitDeleteStatus());
            } else {
                sVersionList.add(item.getIssueWaitDeleteStatus());
            }
        }
    }

    @Override
    public void requestIssues(String languageType) {
        // Asking for the version already shown does nothing and logs no analytics event. A real
        // switch logs the event before pushing the new list.
        if (!currLanguageVersion.equals(languageType)) {
            currLanguageVersion = languageType;
            logEvent();
            switch (currLanguageVersion) {
                case "t":
                    view.updateIssueList(currLanguageVersion, tVersionList);
                    break;
                case "s":
                    view.updateIssueList(currLanguageVersion, sVersionList);
                    break;
            }
        }
    }

    @Override
    public void deleteSelectedIssue() {
        // Collects flagged items from both lists, not just the one on screen, before any deletion
        // request is sent.
        List<IssueWaitDeleteStatus> issuesForDelete = new ArrayList<>();
        for (IssueWaitDeleteStatus item : tVersionList) {
            if (item.isDeleteSelected()) {
                issuesForDelete.add(item);
            }
        }
        for (IssueWaitDeleteStatus item : sVersionList) {
            if (item.isDeleteSelected()) {
                issuesForDelete.add(item);
            }
        }
        for (IssueWaitDeleteStatus item : issuesForDelete) {
            DownloadService.deleteRecord(MyApplication.instance, item.getIssueCode());
        }
    }

    @Override
    public void logEvent() {
        // Only "t" and "s" produce an event; other values log nothing.
        if (currLanguageVersion != null) {
            switch (currLanguageVersion) {
                case "t":
                    FirebaseAnalyticsUtils.logEvent("Android/收藏/tc", "收藏");
                    break;
                case "s":
                    FirebaseAnalyticsUtils.logEvent("Android/收藏/sc", "收藏");
                    break;
            }
        }
    }
}
