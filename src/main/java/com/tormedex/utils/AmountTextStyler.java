package com.tormedex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Text built from a plain start and suffixes drawn at their own size, such as an amount followed
 * by its unit.
 */
public class AmountTextStyler extends SpannableStringBuilder {

    public AmountTextStyler(String text) {
        super(text == null ? "" : text);
    }

    public AmountTextStyler styleSuffix(String text, int size) {
        int start = length();
        append(text == null ? "" : text);
        // The span covers only the appended text; EXCLUSIVE_EXCLUSIVE keeps later appends out of
        // it. null is appended as empty.
        setSpan(new AbsoluteSizeSpan(size), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
