/*
 * Posts one JSON record per ad error (name, type, numeric code and message) to the error-code URL
 * from ConfigAcademic, with the current activity as GameMessageSender's context.
 */
package com.mirevel.config;

import com.adkit.lib.core.ads.report.GameMessageSender;
import com.dordera.DebugLogger;
import com.galrotia.ConfigAcademic;
import com.mirevel.AdController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a network's ad error codes to the backend.
 */
public class ErrorReporter {

    private static ErrorReporter instance = null;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /**
     * Short form for callers that have no message; it sends an empty message string rather than
     * leaving the field out.
     */
    public void reportError(String adName, String adType, int code) {
        reportError(adName, adType, code, "");
    }

    public void reportError(String adName, String adType, int code, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("ad_name", adName);
            data.put("ad_type", adType);
            data.put("error_code", code);
            data.put("message", message);
        } catch (JSONException e) {
            DebugLogger.logException(e);
        }
        GameMessageSender.getInstance(AdController.getCurrentActivity())
                .send(ConfigAcademic.getInstance().getURL_SEND_AD_ERRORCODE(), data);
    }
}
