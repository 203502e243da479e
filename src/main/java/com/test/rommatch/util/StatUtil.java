package com.test.rommatch.util;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends page events to Sensors Analytics, which the host app initialises. Properties put by
 * withParams go with the next record only.
 */
public class StatUtil {

    public static final String EVENT = "page_action";

    private static final Map<String, Object> pendingParams = new HashMap<>();

    public interface ParamsCallback {
        void fill(Map<String, Object> params);
    }

    public static synchronized void withParams(ParamsCallback callback) {
        callback.fill(pendingParams);
    }

    public static void record(String page, int action) {
        record(page, action, null);
    }

    public static synchronized void record(String page, int action, String text) {
        try {
            JSONObject properties = new JSONObject(pendingParams);
            properties.put("page", page);
            properties.put("action", action);
            properties.putOpt("text", text);
            SensorsDataAPI.sharedInstance().track(EVENT, properties);
        } catch (JSONException e) {
            // a null key is the only cause, and none is put
        } finally {
            pendingParams.clear();
        }
    }
}
