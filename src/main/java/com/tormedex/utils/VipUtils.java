/*
 * Derives VIP status from one stored int. Exactly 1 means VIP; anything else, including a missing
 * key read as 0, means normal.
 */
package com.tormedex.utils;

import android.content.Context;

public class VipUtils {

    public static final int OPEN_TYPE_NORMAL = 0;
    public static final int OPEN_TYPE_VIP = 1;

    private static final VipUtils INSTANCE = new VipUtils();

    public static VipUtils getInstance() {
        return INSTANCE;
    }

    /**
     * What the start saved as dz.sp.is.vip.
     */
    public boolean isVip(Context context) {
        return PrefsHelper.getInstance(context).getInt("dz.sp.is.vip") == 1;
    }

    /**
     * Maps that flag to OPEN_TYPE_VIP or OPEN_TYPE_NORMAL.
     */
    public int getOpenType(Context context) {
        return isVip(context) ? OPEN_TYPE_VIP : OPEN_TYPE_NORMAL;
    }
}
