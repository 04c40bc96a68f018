package com.tormedex.database.bean;

/**
 * A download: where from, where to, and how far it got.
 */
public class TaskInfo {
    public String url;
    public String path;
    /**
     * Sizes are longs, so files past 2 GB fit.
     */
    public long totalSize;
    public long downloadSize;
}
