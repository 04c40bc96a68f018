/*
 * Handles the push client's start requests. A client-id intent stores the id in preferences, and a
 * message intent parses its JSON payload and launches LogoActivity with where to go. goWhere
 * defaults to 1, and a missing goBookId or goChapterId becomes an empty string.
 */
package com.tormedex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormedex.activity.LogoActivity;
import com.tormedex.lib.utils.alog;
import com.tormedex.utils.PrefsHelper;

import org.json.JSONObject;

import pushsdk.PushManager;

/**
 * The push service: keeps the push client id, and opens the app at the place a push names
 * (goWhere, goBookId, goChapterId).
 */
public class GetTuiIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && PushManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
            PrefsHelper.getInstance(this).putString("gexin.client.id", intent.getStringExtra(PushManager.EXTRA_CLIENT_ID));
        } else if (intent != null && PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
            try {
                JSONObject push = new JSONObject(intent.getStringExtra(PushManager.EXTRA_PAYLOAD));
                Intent open = new Intent(this, LogoActivity.class);
                // Needed because the activity is started from a service, which has no task of its
                // own.
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                open.putExtra("openFrom", GetTuiIntentService.class.getName());
                open.putExtra("goWhere", push.optInt("goWhere", 1));
                open.putExtra("goBookId", push.optString("goBookId"));
                open.putExtra("goChapterId", push.optString("goChapterId"));
                startActivity(open);
            } catch (Exception e) {
                // A payload that fails to parse is logged and nothing opens.
                alog.error(e);
            }
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived, and
        // START_NOT_STICKY keeps the system from restarting it with no intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
