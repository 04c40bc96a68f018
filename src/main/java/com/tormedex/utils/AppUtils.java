package com.tormedex.utils;

import android.content.Context;

import com.ishugui.R;

import java.util.Arrays;
import java.util.List;

public class AppUtils {

    /**
     * The address schemes the app opens itself.
     */
    public static List<String> getSupportedSchemes(Context context) {
        // Compared with the scheme exactly as the address spells it.
        return Arrays.asList("books", "openbook", context.getString(R.string.single_scheme));
    }

    /**
     * The app's short name: the last part of its package.
     */
    public static String getAppTag(Context context) {
        String pkg = context.getPackageName();
        // With no dot, lastIndexOf gives -1 and the whole name returns; a.b.reader gives reader.
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }
}
