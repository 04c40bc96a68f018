/*
 * Award account amounts held as strings, and per-login-method award values held as ints, on a
 * JsonBean.
 */
package com.tormedex.bean;

public class AwardAcountBeanInfo extends JsonBean {
    public String appraisalAmount;
    public String dzTicketAmount;
    public String ownAmount;
    public String doTaskAmount;
    /**
     * The login awards start at -1 rather than Java's default 0, so a field never assigned reads
     * -1.
     */
    public int loginWxAward = -1;
    public int loginQQAward = -1;
    public int loginSinaAward = -1;
    public int loginPhoneAward = -1;
    public int loginCmccAward = -1;
}
