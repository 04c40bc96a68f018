package com.tormedex.database.bean;

/**
 * A request's last answer, kept for use offline.
 */
public class HttpCacheInfo {
    /**
     * A plain holder: both fields stay null until set.
     */
    public String key;
    public String response;
}
