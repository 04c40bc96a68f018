/*
 * Builds the address for a tab key. MainFreeFragment gets the free page and any other key gets the
 * store page. Each address comes from a saved preference, or from the base URL plus a path when
 * that preference is empty. The public parameters from NetApi are then appended as query
 * parameters.
 */
package app.logo;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import bu.MainRecommendView;

import com.tormedex.net.ApiUrlUtils;
import com.tormedex.net.NetApi;
import com.tormedex.pay.mapping.UtilDzpay;

import java.util.Map;

/**
 * The web addresses of the store and free tabs: the ones the start saved, else the book server's
 * own pages, with the public request parameters added.
 */
public class UrlBuilder {

    private final Activity activity;

    public UrlBuilder(Activity activity) {
        this.activity = activity;
    }

    public UrlBuilder(Activity activity, MainRecommendView view) {
        this(activity);
    }

    public String buildUrl(String key) {
        String url;
        if ("MainFreeFragment".equals(key)) {
            url = UtilDzpay.getDefault().getPrefString(activity, "url_free_url");
            if (TextUtils.isEmpty(url)) {
                url = ApiUrlUtils.getBaseUrl() + "/free";
            }
        } else {
            url = UtilDzpay.getDefault().getPrefString(activity, "url_featuredurl");
            if (TextUtils.isEmpty(url)) {
                url = ApiUrlUtils.getBaseUrl() + "/store";
            }
        }
        // appendQueryParameter encodes each key and value and adds to any query already in the
        // address. For example, "/store?a=1" plus b=2 gives "/store?a=1&b=2", and a repeated key
        // is added again rather than replaced.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : NetApi.getInstance(activity).getPublicParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
