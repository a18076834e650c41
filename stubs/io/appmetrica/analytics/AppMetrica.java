// Stand-in for io.appmetrica.analytics.AppMetrica (AppMetrica SDK, not served by any registry here).
// It sends nothing anywhere: it keeps the activation config and the events reported after it, so a
// test can read them back (getActivatedConfig, getReportedEvents). Events reported before activate
// are dropped, as a not-activated reporter would.
package io.appmetrica.analytics;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppMetrica {
    private static AppMetricaConfig config;
    private static final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();

    private AppMetrica() {
    }

    public static synchronized void activate(Context context, AppMetricaConfig appMetricaConfig) {
        config = appMetricaConfig;
    }

    public static void reportEvent(String eventName) {
        reportEvent(eventName, (Map<String, Object>) null);
    }

    public static synchronized void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) {
            return;
        }
        Map<String, Object> copy = attributes == null
                ? Collections.<String, Object>emptyMap() : new LinkedHashMap<>(attributes);
        events.add(new Pair<>(eventName, copy));
    }

    /** Stand-in only: the config given to activate, or null. */
    public static synchronized AppMetricaConfig getActivatedConfig() {
        return config;
    }

    /** Stand-in only: the events reported since activation, oldest first. */
    public static synchronized List<Pair<String, Map<String, Object>>> getReportedEvents() {
        return new ArrayList<>(events);
    }
}
