/*
 * Starts ReaderActivity from any activity, with a chapter and a start position under the keys
 * ReaderActivity reads.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.content.Intent;

import com.tormedex.database.bean.CatelogInfo;

public class ReaderUtils {

    public static void intoReader(Activity activity, CatelogInfo catelogInfo, long pos) {
        Intent intent = new Intent(activity, ReaderActivity.class);
        intent.putExtra(ReaderActivity.EXTRA_CATELOG, catelogInfo);
        // pos is stored as a long; ReaderActivity reads it with 0 as the default.
        intent.putExtra(ReaderActivity.EXTRA_POS, pos);
        activity.startActivity(intent);
    }
}
