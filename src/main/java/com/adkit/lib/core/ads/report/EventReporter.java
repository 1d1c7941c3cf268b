/*
 * Turns an AdReport into JSON, chooses its backend URL from ConfigAcademic by the report's type,
 * and queues it on GameMessageSender.
 */
package com.adkit.lib.core.ads.report;

import android.content.Context;

import com.dordera.DebugLogger;
import com.galrotia.ConfigAcademic;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * A start report goes to the time log, an ad event to the ad show log.
     */
    public static void report(Context context, AdReport report) {
        JSONObject data = new JSONObject();
        String url;
        try {
            // Type 1 sends only the two start fields to the time log; any other type sends the
            // eight ad fields to the ad show log.
            if (report.type == 1) {
                data.put("start_time", report.startTime);
                data.put("start_timestamp", report.startTimestamp);
                url = ConfigAcademic.getInstance().getURL_SEND_TIME_LOG();
            } else {
                data.put("event_type", report.eventType);
                data.put("ad_type", report.adType);
                data.put("placement", report.placement);
                data.put("position", report.position);
                data.put("timestamp", report.timestamp);
                data.put("game_start_time", report.gameStartTime);
                data.put("load_start", report.loadStart);
                data.put("load_end", report.loadEnd);
                url = ConfigAcademic.getInstance().getURL_AD_SHOW();
            }
        } catch (JSONException e) {
            // Unlike ChargeRecorder, a JSON error drops the whole report instead of sending part
            // of it. url is assigned only inside the try, so returning here is also what lets the
            // send below compile.
            DebugLogger.logException(e);
            return;
        }
        GameMessageSender.getInstance(context).send(url, data);
    }
}
