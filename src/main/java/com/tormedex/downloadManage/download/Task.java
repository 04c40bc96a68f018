/*
 * Holds only DownloadError, the two kinds of download failure.
 */
package com.tormedex.downloadManage.download;

public class Task {

    public enum DownloadError {
        NETWORK, FILE
    }
}
