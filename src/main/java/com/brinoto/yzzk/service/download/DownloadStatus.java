/*
 * Lists the states of a download, each carrying a number in descId; DownloadRecord stores the
 * constant's name, not this number.
 */
package com.brinoto.yzzk.service.download;

public enum DownloadStatus {
    UNKNOWN(1),
    WAITING(2),
    RUNNING(3),
    STOP(4),
    FAIL(5),
    UNZIP_RUNNING(6),
    UNZIP_FAIL(7),
    COMPLETED(8),
    UNBUY(9);

    public final int descId;

    DownloadStatus(int descId) {
        this.descId = descId;
    }
}
