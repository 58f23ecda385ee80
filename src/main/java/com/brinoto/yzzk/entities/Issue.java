/*
 * Catalogue issue entity, stored through IssueDao in the ISSUE table, where issueCode is a UNIQUE
 * column and the highlight is kept as JSON text. The DAO builds rows back through the
 * eight-argument constructor. Download status and progress have no column, so every read gives
 * UNKNOWN and 0 until a caller sets them. getDisplayTitle picks a localized title through
 * LanguageManager and falls back to the stored title.
 */
package com.brinoto.yzzk.entities;

import android.text.TextUtils;

import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.service.download.DownloadStatus;

import java.io.Serializable;

/**
 * One issue of the catalogue. The issue code is unique; the download status and progress are
 * worked out by the screens and not stored.
 */
public class Issue implements Serializable {
    /**
     * Fixed id for Java serialization; Highlight must be Serializable as well, because it is a
     * field of this class.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String issueCode;
    private String title;
    private String titleKey;
    private String cover;
    private String pubData;
    private String productId;
    private Highlight highlight;
    /**
     * Not mapped to any column: it starts as UNKNOWN on every new or loaded Issue.
     */
    private DownloadStatus downloadStatus = DownloadStatus.UNKNOWN;
    /**
     * Also unmapped; defaults to 0.
     */
    private int downloadProgress;

    public Issue() {
    }

    /**
     * Used by IssueDao.readEntity with arguments in column order; the two download fields keep
     * their defaults.
     */
    public Issue(Long id, String issueCode, String title, String titleKey, String cover, String pubData, String productId, Highlight highlight) {
        this.id = id;
        this.issueCode = issueCode;
        this.title = title;
        this.titleKey = titleKey;
        this.cover = cover;
        this.pubData = pubData;
        this.productId = productId;
        this.highlight = highlight;
    }

    /**
     * The title in the current language when the issue has a title key with a text, else its title.
     */
    public String getDisplayTitle() {
        // A null or empty titleKey skips the lookup. If the lookup returns null or empty, the
        // stored title is used instead, and that may itself be null. For example, titleKey "k1"
        // with no text in the current language gives title.
        if (!TextUtils.isEmpty(titleKey)) {
            String text = LanguageManager.getTextByCurrLanguageType(titleKey);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * pubData and productId have getters but no setters, so they are set only through the
     * constructor.
     */
    public String getPubData() {
        return pubData;
    }

    public String getProductId() {
        return productId;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * The issue's highlight: a title and a short content.
     */
    public static class Highlight implements Serializable {
        /**
         * Highlight has only getters and no constructor arguments, so its fields come from
         * parsing, as in IssueDao's JSON read.
         */
        private static final long serialVersionUID = 1L;
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
