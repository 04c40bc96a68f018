/*
 * Each request builds one JSON body of public and request parameters, posts it synchronously over
 * HttpURLConnection, and returns the answer text or a parsed bean. Calls block, so they must run
 * off the main thread. Transport failures surface as HttpRequestException, and malformed answers
 * as JSONException from the parsers.
 */
package com.tormedex.net;

import android.content.Context;
import android.os.Build;

import com.iss.httpclient.core.HttpRequestException;

import com.tormedex.bean.GeXinResBeanInfo;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The book server's requests: JSON over HTTP, posted to the server's address at /api/CODE with
 * the public parameters ("pub") and the request's own ("pri").
 */
public class NetApi {

    private static NetApi instance;
    private final Context context;

    private NetApi(Context context) {
        this.context = context;
    }

    public static synchronized NetApi getInstance(Context context) {
        // The singleton holds the application context and is rebuilt if a different one arrives.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * WebManager hands these same values to web pages, so changing a key here also changes what
     * the pages receive.
     */
    public HashMap<String, String> getPublicParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        params.put("os", "android" + Build.VERSION.SDK_INT);
        params.put("uid", PrefsHelper.getInstance(context).getUserId());
        params.put("channel", PrefsHelper.getInstance(context).getChannel());
        return params;
    }

    /**
     * The start request (230): the settings, the logo campaign, the built-in books when asked and
     * a new user id when asked.
     */
    public MakeUp230BeanInfo requestMakeUp230(boolean requestBooks, boolean requestUserId) throws HttpRequestException, JSONException {
        // For example, true and false send pri {"books":true,"newUser":false} to the base address
        // plus /api/230.
        Map<String, Object> params = new HashMap<>();
        params.put("books", requestBooks);
        params.put("newUser", requestUserId);
        return MakeUp230BeanInfo.parse(request("230", params));
    }

    /**
     * Binds the push client id to the user (request 231).
     */
    public GeXinResBeanInfo bindGexinClient(String clientId) throws HttpRequestException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", clientId);
        return GeXinResBeanInfo.parse(request("231", params));
    }

    /**
     * The categories (request 264), as the server's JSON text.
     */
    public String getTypeData() throws HttpRequestException {
        // Sends an empty pri object and returns the raw text unparsed.
        return request("264", new HashMap<String, Object>());
    }

    String request(String code, Map<String, Object> params) throws HttpRequestException {
        try {
            JSONObject body = new JSONObject();
            body.put("pub", new JSONObject(getPublicParams()));
            body.put("pri", new JSONObject(params));
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrlUtils.getBaseUrl() + "/api/" + code).openConnection();
            // The 10 s connect and 15 s read timeouts bound how long the calling thread blocks.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Writing a body makes HttpURLConnection send a POST, since setDoOutput switches it
            // from GET.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, counts as failure, and the
            // code goes into the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException("request " + code + ": HTTP " + connection.getResponseCode(), null);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads until read returns -1 at the end of the stream; the buffer is never empty,
                // so a result of 0 can't occur.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The answer is decoded as UTF-8, whatever charset the server declares.
            return answer.toString("UTF-8");
        } catch (HttpRequestException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpRequestException("request " + code + " failed", e);
        }
    }
}
