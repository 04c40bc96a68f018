/*
 * Keeps only the "pub" object of a JSON answer, turned into a PublicBean by JsonBean.parse.
 */
package com.tormedex.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push bind request's answer.
 */
public class GeXinResBeanInfo {

    private MakeUp230BeanInfo.PublicBean publicBean;

    public MakeUp230BeanInfo.PublicBean getPublicBean() {
        return publicBean;
    }

    public static GeXinResBeanInfo parse(String response) throws JSONException {
        GeXinResBeanInfo info = new GeXinResBeanInfo();
        // new JSONObject throws JSONException on text that is not a JSON object. A missing "pub"
        // makes optJSONObject return null, which is passed on to JsonBean.parse.
        info.publicBean = JsonBean.parse(MakeUp230BeanInfo.PublicBean.class, new JSONObject(response).optJSONObject("pub"));
        return info;
    }
}
