package com.tormedex.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Sets a tab's WebView up for the book server's pages: JavaScript on, and the bridge object
 * "dzApp" through which a page asks for the app's public request parameters.
 */
public class WebManager {

    private final Activity activity;
    private final WebView webView;
    private final String from;

    public WebManager(Activity activity, WebView webView, String from) {
        this.activity = activity;
        this.webView = webView;
        this.from = from;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initJsBridge() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Any page loaded in this WebView can call dzApp.getPublicParams and get the package, OS
        // level, user id and channel.
        webView.addJavascriptInterface(this, "dzApp");
    }

    @JavascriptInterface
    public String getPublicParams() {
        JSONObject params = new JSONObject(NetApi.getInstance(activity).getPublicParams());
        return params.toString();
    }

    public void destroy() {
        // The bridge is removed before the view is destroyed; the WebView can't be used after
        // this.
        webView.removeJavascriptInterface("dzApp");
        webView.destroy();
    }
}
