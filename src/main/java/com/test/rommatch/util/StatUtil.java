/*
 * Collects optional properties between calls and sends each record as one page_action event. Its
 * properties merge the pending ones with page, action and text.
 */
package com.test.rommatch.util;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Sends page events to Sensors Analytics, which the host app initialises. What withParams puts
 * goes with the next record only.
 */
public class StatUtil {

    private static final Map<String, Object> pendingParams = new HashMap<>();

    public static synchronized void withParams(Consumer<Map<String, Object>> callback) {
        callback.accept(pendingParams);
    }

    public static void record(String page, int action) {
        record(page, action, null);
    }

    public static synchronized void record(String page, int action, String text) {
        // Pending values are copied and then cleared under the same class lock, so each value goes
        // with exactly one record. Page, action and text overwrite any pending keys of the same
        // name.
        Map<String, Object> properties = new HashMap<>(pendingParams);
        pendingParams.clear();
        properties.put("page", page);
        properties.put("action", action);
        if (text != null) {
            properties.put("text", text);
        }
        SensorsDataAPI.sharedInstance().track("page_action", new JSONObject(properties));
    }
}
