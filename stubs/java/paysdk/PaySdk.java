/*
 * Stand-in for the pay/ad SDK, which can't be had here: no payment or ad service runs. It keeps
 * each operation it is handed and answers every order as unpaid.
 */
package paysdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaySdk {

    public interface Listener {
        void onResult(int action, Map<String, String> result);
    }

    public static final class Call {
        public final int action;
        public final Map<String, Object> params;

        Call(int action, Map<String, Object> params) {
            this.action = action;
            this.params = params;
        }
    }

    private static final PaySdk INSTANCE = new PaySdk();

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public Map<String, String> publicParams = Collections.emptyMap();

    public static PaySdk getInstance() {
        return INSTANCE;
    }

    public void operation(Context context, int action, Map<String, Object> params, Listener listener) {
        calls.add(new Call(action, params == null ? Collections.<String, Object>emptyMap() : new HashMap<>(params)));
        if (listener != null) {
            Map<String, String> result = new HashMap<>();
            result.put("status", "unpaid");
            listener.onResult(action, result);
        }
    }
}
