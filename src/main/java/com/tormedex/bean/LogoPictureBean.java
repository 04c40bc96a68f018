package com.tormedex.bean;

/**
 * The start's settings: server address, page addresses, the logo campaign (image url, its time
 * window in milliseconds and the action a tap on it takes) and the user's state.
 */
public class LogoPictureBean extends JsonBean {
    public String loginWayListStr;
    public String severIp;
    /**
     * appPayWay and isVip are read with getInt, so a value that can't be read as a number throws
     * and fails the parse of the whole start answer.
     */
    public int appPayWay;
    public String rechargetip;
    public String levelNo;
    public String levelName;
    public String user_avater;
    public String activityLastModify;
    public String awardStatus;
    public String beginTime;
    public String endTime;
    public String url;
    public String action;
    public String isOpenSign;
    public String isSignTody;
    public String classifyUrl;
    public String featuredUrl;
    public String urls;
    public String infoFlowUrl;
    public String freeUrl;
    public String secretUrl;
    public String agreementUrl;
    public String isRechargeSucLogin;
    public String isInitTinker;
    public String comment_login;
    /**
     * The same rule as appPayWay applies: the value must be readable as a number.
     */
    public int isVip;
    public String commentSum;
    public String myVipUrl;
    public String vipExpiredTime;
    public String readNum;
}
