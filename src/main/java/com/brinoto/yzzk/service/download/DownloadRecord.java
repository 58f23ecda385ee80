/*
 * Holds the persisted state of one issue download. It stores the key and file path, a status
 * stored as a DownloadStatus name, the progress and start time, and copies of the issue's code,
 * title and cover. getIssue turns a record into an Issue by looking the issue up by code, falling
 * back to one rebuilt from the copied fields. The download URL depends on the current login state.
 * DownloadDBUtils reads and writes these records and matches them by download key.
 */
package com.brinoto.yzzk.service.download;

import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.ui.collection.IssueWaitDeleteStatus;
import com.brinoto.yzzk.utils.DBUtils;
import com.brinoto.yzzk.utils.Utils;

import java.io.Serializable;

public class DownloadRecord implements Serializable {

    private static final long serialVersionUID = -4671680021883166448L;
    private Long id;
    private String downloadKey;
    private String desc;
    private String filePath;
    /**
     * Stored as the enum name so getIssue can convert it back with DownloadStatus.valueOf; any
     * other string makes that call throw IllegalArgumentException.
     */
    private String downloadStatus = DownloadStatus.UNKNOWN.name();
    private int downLoadProgress = 0;
    private long startDownloadTime = 0;
    private String issueCode;
    private String issueTitle;
    private String issueCover;

    public DownloadRecord() {
    }

    public DownloadRecord(Issue issue) {
        this.issueCode = issue.getIssueCode();
        this.issueTitle = issue.getTitle();
        this.issueCover = issue.getCover();

        this.desc = this.issueTitle;
        // The key and file path start out equal, both derived from the issue code, so two records
        // for the same issue share a key and compare equal.
        this.downloadKey = this.filePath = Utils.getDownloadFileName(issueCode);
    }

    /**
     * Takes every column in order, including id, so a stored record can be rebuilt as it was.
     */
    public DownloadRecord(Long id, String downloadKey, String desc, String filePath, String downloadStatus, int downLoadProgress, long startDownloadTime, String issueCode, String issueTitle,
                          String issueCover) {
        this.id = id;
        this.downloadKey = downloadKey;
        this.desc = desc;
        this.filePath = filePath;
        this.downloadStatus = downloadStatus;
        this.downLoadProgress = downLoadProgress;
        this.startDownloadTime = startDownloadTime;
        this.issueCode = issueCode;
        this.issueTitle = issueTitle;
        this.issueCover = issueCover;
    }
    public Issue getIssue() {
        // Prefers the issue stored under this code; when none is found, one is filled from the
        // copied code, title and cover.
        Issue issue = DBUtils.getIssue(issueCode);
        if (issue == null) {
            issue = new Issue();
            issue.setCover(issueCover);
            issue.setIssueCode(issueCode);
            issue.setTitle(issueTitle);
        }
        // In either case the record's own status and progress overwrite those on the returned
        // issue.
        issue.setDownloadStatus(DownloadStatus.valueOf(downloadStatus));
        issue.setDownloadProgress(downLoadProgress);
        return issue;
    }

    public IssueWaitDeleteStatus getIssueWaitDeleteStatus() {
        return new IssueWaitDeleteStatus(getIssue());
    }

    public long getStartDownloadTime() {
        return startDownloadTime;
    }

    public void setStartDownloadTime(long startDownloadTime) {
        this.startDownloadTime = startDownloadTime;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public String getDownloadUrl() {
        // A logged-in user's id and access token go into the URL; otherwise the URL is built from
        // the issue code alone.
        if (LoginManager.getInstance().isCurrUserLogin()){
            UserInfo userInfo = LoginManager.getInstance().getCurrUser();
            return Utils.generateDownloadUrl(userInfo.getUserId(), userInfo.getAccessToken(), issueCode);
        }else {
            return Utils.generateDownloadUrl2(issueCode);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadRecord) {
            // Records compare by download key only, so a record whose key is null throws
            // NullPointerException here.
            return getDownloadKey().equals(((DownloadRecord) o).getDownloadKey());
        }
        return false;
    }

    public String getDesc() {
        // Derived from getIssue on every call, so it reflects the looked-up issue's display title
        // rather than the desc field.
        return getIssue().getDisplayTitle();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIssueCode() {
        return this.issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getIssueTitle() {
        return this.issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public String getIssueCover() {
        return this.issueCover;
    }

    public void setIssueCover(String issueCover) {
        this.issueCover = issueCover;
    }
}
