package com.tormedex.bean;

import org.json.JSONObject;

/**
 * The pay SDK's config, kept whole.
 */
public class PayDexBeanInfo {

    private final JSONObject json;

    /**
     * The object is kept, not copied; toJSONString serializes it as it is at call time.
     */
    public PayDexBeanInfo(JSONObject json) {
        this.json = json;
    }

    public String toJSONString() {
        return json.toString();
    }
}
