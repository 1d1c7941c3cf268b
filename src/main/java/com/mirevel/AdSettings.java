/*
 * Holds small switches read by AdController and start-up code. The Firebase ad and analytics flags
 * come from AdPrefs, and AdController.hostIndex selects the server host group and whether Flurry
 * starts. applyHostConfig writes three hosts for the chosen group into ConfigAcademic, then calls
 * urlHostManager.
 */
package com.mirevel;

import android.app.Activity;
import android.content.Context;

import com.valderex.academicflurry.FlurryApiAcademic;
import com.firebase.analytics.FirebaseTracker;
import com.dordera.DebugLogger;
import com.gamesdk.core.common.mirevel.util.AdPrefs;
import com.galrotia.ConfigAcademic;

/**
 * AdController中需要调用的广告设置项控制
 */
public class AdSettings {
    /**
     * Eagerly created singleton; only isHost06 and initFirebaseAnalytics need the instance, the
     * other methods are static.
     */
    private static AdSettings instance = new AdSettings();

    private AdSettings() {

    }

    public static AdSettings getInstance() {
        return instance;
    }

    public boolean isHost06() {
        return "06".equals(AdController.hostIndex);
    }
    public static void initFlurry(Context context) {
        // Flurry starts only for host "03"; other hosts leave it untouched.
        if ("03".equals(AdController.hostIndex)) {
            //Flurry
            FlurryApiAcademic.flurrySwitch(true);
            FlurryApiAcademic.judgeMcc(context);
            DebugLogger.logStatus("flurrySwitch " + " true");
        }
    }

    /**
     * 判断firebase广告开关是否打开
     */
    public static boolean isFirebaseAdEnabled() {
        // The stored value must be exactly "on"; a missing key reads as "off" and gives false.
        if ("on".equals(AdPrefs.getString("ad_firebase", "off"))) {
            return true;
        }
        return false;
    }

    public static void applyHostConfig() {
        // An index with no case, such as "05", sets no hosts, so urlHostManager runs with whatever
        // ConfigAcademic already holds.
        switch (AdController.hostIndex) {
            case "01":
                ConfigAcademic.getInstance().setURL_HOST_1("a.alpha-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_2("b.alpha-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_3("c.alpha-hosts.example");
                break;
            case "02":
                ConfigAcademic.getInstance().setURL_HOST_1("ad.beta-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_2("game.beta-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_3("add.beta-hosts.example");
                break;
            case "03":
                ConfigAcademic.getInstance().setURL_HOST_1("a.gamma-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_2("b.gamma-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_3("c.gamma-hosts.example");
                break;
            case "04":
                ConfigAcademic.getInstance().setURL_HOST_1("a.delta-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_2("b.delta-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_3("c.delta-hosts.example");

                break;
            case "06":
                ConfigAcademic.getInstance().setURL_HOST_1("a.epsilon-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_2("b.epsilon-hosts.example");
                ConfigAcademic.getInstance().setURL_HOST_3("c.epsilon-hosts.example");
                break;
            default:
                break;
        }

        ConfigAcademic.getInstance().urlHostManager();

    }


    /**
     * 初始化firebase分析
     */
    public void initFirebaseAnalytics(Activity activity) {
        // Only turns tracking on; an "off" value does not call setEnabled(false), so an earlier
        // enable stays.
        if ("on".equals(AdPrefs.getString("analytics_firebase", "off"))) {
            DebugLogger.logMessage("firebase开关打开");
            FirebaseTracker.setEnabled(true);
        }
    }
    
    
}
