/*
 * Sends one user-login record, holding the package name, channel id, first login time and game
 * start time, to the user login URL through GameMessageSender.
 */
package com.adkit.lib.core.ads.startup;

import android.content.Context;

import com.adkit.lib.core.ads.report.GameMessageSender;
import com.dordera.DebugLogger;
import com.galrotia.ConfigAcademic;
import com.mirevel.AdController;
import com.vellanor.VellaNor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the game's start to the backend's user statistics.
 */
public class StartupManager {

    private static StartupManager instance = null;

    private StartupManager() {
    }

    public static StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    /**
     * Sends a record on every call; nothing here stops a second call from logging the same start
     * again.
     */
    public void init(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("package", context.getPackageName());
            data.put("channel", AdController.channelId);
            data.put("first_login_time", VellaNor.firstLoginTime);
            data.put("start_time", VellaNor.game_startTimeStamp);
        } catch (JSONException e) {
            // A put failure is only logged; the record is still sent with the fields put before
            // it.
            DebugLogger.logException(e);
        }
        GameMessageSender.getInstance(context).send(ConfigAcademic.getInstance().getURL_USER_LOGIN(), data);
    }
}
