/*
 * Stand-in for the push SDK, which can't be had here: no push server is reached. It gives the
 * app's push service a client id when started, and hands it a message when deliver is called.
 */
package pushsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    public static final String ACTION_CLIENT_ID = "pushsdk.CLIENT_ID";
    public static final String ACTION_MESSAGE = "pushsdk.MESSAGE";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_PAYLOAD = "payload";

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends Service> service;
    private final String clientId = UUID.randomUUID().toString();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> service) {
        this.context = context.getApplicationContext();
        this.service = service;
        this.context.startService(new Intent(this.context, service).setAction(ACTION_CLIENT_ID).putExtra(EXTRA_CLIENT_ID, clientId));
    }

    /** A message arriving from the push server. */
    public void deliver(String payload) {
        context.startService(new Intent(context, service).setAction(ACTION_MESSAGE).putExtra(EXTRA_PAYLOAD, payload));
    }
}
