package stats;

import java.util.Map;

import com.tormedex.lib.utils.alog;

/**
 * Event statistics. No analytics service is reached: each event is written to the log.
 */
public class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event, Map<String, String> params, Object label) {
        // Null params or label are left out. For example, params {a=1} and label "click" print as
        // "event open {a=1} click".
        alog.info("event " + event + (params == null ? "" : " " + params) + (label == null ? "" : " " + label));
    }
}
