package com.tormedex.bean;

/**
 * A newer version of the app.
 */
public class UpdateAppBean extends JsonBean {
    /**
     * All three stay null when the answer leaves them out.
     */
    public String version;
    public String url;
    public String desc;
}
