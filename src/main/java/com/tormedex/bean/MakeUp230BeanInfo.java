/*
 * Splits the start answer into one bean per part, each filled by JsonBean.parse except the pay
 * config, which PayDexBeanInfo keeps as raw JSON. A part absent from the answer leaves its field
 * null, so callers must check each one before use.
 */
package com.tormedex.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start request's answer (230): {"pub": {"status"}, "pri": {one object per part}}.
 */
public class MakeUp230BeanInfo {

    public PublicBean publicBean;
    public RegisterBean registerBean;
    public BuildInfoBeanInfo buildInfoBeanInfo;
    public UpdateAppBean updateAppBean;
    public LogoPictureBean logoPictureBean;
    public AwardAcountBeanInfo awardAcountBeanInfo;
    public PayDexBeanInfo payDexBeanInfo;
    public MainTabBeanInfo mainTabBeanInfo;
    public ReadLabeBeanInfo readLabeBeanInfo;

    public static class PublicBean extends JsonBean {
        public String status;

        public String getStatus() {
            return status;
        }
    }

    public static class BuildInfoBeanInfo extends JsonBean {
        /**
         * Starts at -1 and keeps that value when the buildInfo part has no status key, because
         * JsonBean leaves missing keys untouched.
         */
        public int status = -1;
        public String buildJson;
    }

    public static class MainTabBeanInfo extends JsonBean {
        public String tabJson;
    }

    public static class ReadLabeBeanInfo extends JsonBean {
        public String readLabeJson;
    }

    public static MakeUp230BeanInfo parse(String response) throws JSONException {
        // Invalid answer text throws JSONException here, before any field is set.
        JSONObject json = new JSONObject(response);
        JSONObject pri = json.optJSONObject("pri");
        MakeUp230BeanInfo info = new MakeUp230BeanInfo();
        info.publicBean = JsonBean.parse(PublicBean.class, json.optJSONObject("pub"));
        // Without a pri object only publicBean can be set; every other part stays null.
        if (pri != null) {
            info.registerBean = JsonBean.parse(RegisterBean.class, pri.optJSONObject("register"));
            info.buildInfoBeanInfo = JsonBean.parse(BuildInfoBeanInfo.class, pri.optJSONObject("buildInfo"));
            info.updateAppBean = JsonBean.parse(UpdateAppBean.class, pri.optJSONObject("updateApp"));
            info.logoPictureBean = JsonBean.parse(LogoPictureBean.class, pri.optJSONObject("logoPicture"));
            info.awardAcountBeanInfo = JsonBean.parse(AwardAcountBeanInfo.class, pri.optJSONObject("awardAcount"));
            // getJSONObject throws JSONException if payDex is present but not an object, which
            // fails the whole parse.
            info.payDexBeanInfo = pri.has("payDex") ? new PayDexBeanInfo(pri.getJSONObject("payDex")) : null;
            info.mainTabBeanInfo = JsonBean.parse(MainTabBeanInfo.class, pri.optJSONObject("mainTab"));
            info.readLabeBeanInfo = JsonBean.parse(ReadLabeBeanInfo.class, pri.optJSONObject("readLabe"));
        }
        return info;
    }
}
