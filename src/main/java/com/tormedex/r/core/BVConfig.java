/*
 * Holds the reader's layout sizes and colours as shared static fields. The sizes start as dp
 * figures and become pixels only after init runs, so code that reads them earlier gets unscaled
 * numbers.
 */
package com.tormedex.r.core;

import android.content.Context;

import com.tormedex.r.util.ConvertUtils;

/**
 * The reader's page layout, in pixels once init has scaled it to the screen.
 */
public class BVConfig {

    public static float pageTopBlank = 36;
    public static float pageBottomBlank = 30;
    public static float titleTopBlank = 48;
    public static float sideBlank = 16;
    public static float textSize = 18;
    public static float lineGap = 8;
    public static int textColor = 0xFF333333;
    public static int bgColor = 0xFFF5EBD5;
    public static int selectBgColor = 0x5539A0F0;

    /**
     * Rescales from the fixed dp literals rather than from the current fields, so calling it again
     * never compounds the scaling.
     */
    public static void init(Context context) {
        pageTopBlank = ConvertUtils.dp2px(context, 36);
        pageBottomBlank = ConvertUtils.dp2px(context, 30);
        titleTopBlank = ConvertUtils.dp2px(context, 48);
        sideBlank = ConvertUtils.dp2px(context, 16);
        textSize = ConvertUtils.dp2px(context, 18);
        lineGap = ConvertUtils.dp2px(context, 8);
    }
}
