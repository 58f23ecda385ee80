/*
 * Extends Issue with a deleteSelected flag, false by default, that marks an item for batch
 * deletion. The copy constructor builds one from a plain Issue.
 */
package com.brinoto.yzzk.ui.collection;

import com.brinoto.yzzk.entities.Issue;

public class IssueWaitDeleteStatus extends Issue {

    private boolean deleteSelected = false;

    public IssueWaitDeleteStatus() {

    }

    /**
     * Copies only these seven fields; any other Issue field keeps its default, and deleteSelected
     * starts false.
     */
    public IssueWaitDeleteStatus(Issue item) {
        setCover(item.getCover());
        setIssueCode(item.getIssueCode());
        setTitle(item.getTitle());
        setTitleKey(item.getTitleKey());
        setHighlight(item.getHighlight());
        setDownloadProgress(item.getDownloadProgress());
        setDownloadStatus(item.getDownloadStatus());
    }

    public boolean isDeleteSelected() {
        return deleteSelected;
    }

    public void setDeleteSelected(boolean deleteSelected) {
        this.deleteSelected = deleteSelected;
    }
}
