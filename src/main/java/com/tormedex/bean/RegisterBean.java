/*
 * The start answer's register part; JsonBean fills each field from its same-named key.
 */
package com.tormedex.bean;

public class RegisterBean extends JsonBean {
    public String basicUrl;
    public String userId;
    public String user_avater;
    public String channelFee;
    public String remainSum;
    public String pirceUnit;
    public String phoneNum;
}
