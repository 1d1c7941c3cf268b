/*
 * Posts ad events as JSON to the ad log URL that ConfigAcademic gives, through GameMessageSender.
 * The static context set by start serves both as the on/off switch and as the context handed to
 * GameMessageSender.
 */
package com.mirevel.analytics;

import android.content.Context;

import com.adkit.lib.core.ads.report.GameMessageSender;
import com.dordera.DebugLogger;
import com.galrotia.ConfigAcademic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends ad events to the ad log between start and stop; events outside that span are dropped.
 */
public class AnalyticsSender {

    private static Context context = null;

    public static void start(Context context) {
        AnalyticsSender.context = context;
    }

    public static void stop() {
        context = null;
    }

    public static void send(AnalyticsEvent event) {
        if (context == null) {
            return;
        }
        // If building the JSON fails, the exception is logged and nothing is sent, so no partial
        // record reaches the log.
        JSONObject data = new JSONObject();
        try {
            data.put("event_type", event.eventType);
            data.put("placement", event.placement);
            data.put("ad_type", event.adType);
            data.put("position", event.position);
            data.put("ad_name", event.adName);
        } catch (JSONException e) {
            DebugLogger.logException(e);
            return;
        }
        GameMessageSender.getInstance(context).send(ConfigAcademic.getInstance().getURL_SEND_ADLOG(), data);
    }
}
