package bs;

import android.net.Uri;

/**
 * The statistics name of a web page: the store and free pages by name, others by their path.
 */
public class PageNameUtils {

    public static String getPageName(String url) {
        if (url == null) {
            return "";
        }
        // Only the last path segment counts, so any path ending in store names the store page; a
        // url with no path returns itself.
        String page = Uri.parse(url).getLastPathSegment();
        if ("store".equals(page)) {
            return "书城首页";
        }
        if ("free".equals(page)) {
            return "限免";
        }
        return page == null ? url : page;
    }
}
