package com.gamesdk.core.common.mirevel.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ads.slot.AdController;
import com.ads.slot.AdLoader2;
import com.ads.slot.AdNetwork;
import com.adkit.lib.core.ads.report.GameMessageSender;
import com.dordera.DebugLogger;
import com.galrotia.ConfigAcademic;
import com.gamesdk.core.common.mirevel.model.AdPlacement;
import com.gamesdk.core.common.mirevel.model.AdRequest2;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The ad config: which network serves each position, and the settings kept in AdPrefs. Show
 * requests from com.mirevel.AdController are dispatched to the networks here.
 */
public class AdConfig {

    /**
     * Created on first getInstance, and every caller shares this one config.
     */
    private static AdConfig instance = null;

    /** A Remote Config payload that replaces the local config; null when there is none. */
    public String remoteConfigJson = null;
    /** The config fetched from the backend by AdLoader2.fetchAdData. */
    public String localConfigJson = null;
    /** Whether a finished interstitial counts as a rewarded ad. */
    public boolean rewardEnabled = false;

    private boolean applied = false;
    private HashMap<Integer, AdPlacement> placements = new HashMap<>();
    private final HashMap<Integer, Integer> showCounts = new HashMap<>();
    private final HashMap<AdType, AdRequest2> requests = new HashMap<>();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * Reads the remote config when set, else the local one, into the placements, the AdPrefs
     * settings and rewardEnabled, then starts the queued loads. With no config, or a broken one,
     * nothing changes.
     */
    public void applyConfig(Activity activity) {
        String json = remoteConfigJson != null ? remoteConfigJson : localConfigJson;
        if (json == null || "".equals(json)) {
            DebugLogger.logMessage("no ad config yet");
            return;
        }
        // Placements are read into a fresh map and swapped in only when the whole config parses,
        // so a broken entry leaves the old placements in use.
        HashMap<Integer, AdPlacement> read = new HashMap<>();
        try {
            JSONObject config = new JSONObject(json);
            JSONArray list = config.optJSONArray("placements");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                AdPlacement placement = new AdPlacement();
                // An unknown type or network name makes valueOf throw IllegalArgumentException,
                // which drops the whole config. A missing one gives Null.
                placement.type = AdType.valueOf(item.optString("type", "Null"));
                placement.network = AdNetwork.valueOf(item.optString("network", "Null"));
                // The defaults are a show every time (1000 thousandths), no cap and a
                // fallbackIndex of -1.
                placement.probability = item.optInt("probability", 1000);
                placement.maxShows = item.optInt("maxShows", 0);
                placement.fallbackIndex = item.optInt("fallbackIndex", -1);
                // A missing position throws JSONException. A repeated position keeps its last
                // entry.
                read.put(item.getInt("position"), placement);
            }
            JSONObject prefs = config.optJSONObject("prefs");
            // Settings are written only when there is an activity. getString turns numbers into
            // strings, so every value is stored as a string.
            if (prefs != null && activity != null) {
                SharedPreferences.Editor editor = activity.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE).edit();
                Iterator<String> keys = prefs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    editor.putString(key, prefs.getString(key));
                }
                // commit writes synchronously, so AdPrefs reads see the new values as soon as this
                // returns.
                editor.commit();
            }
            // Only a reward of exactly 1 turns it on. Any other value, or no key, turns it off.
            rewardEnabled = config.optInt("reward", 0) == 1;
        } catch (JSONException | IllegalArgumentException e) {
            DebugLogger.logException(e);
            return;
        }
        placements = read;
        // Set only after a full parse. isLoaded(Null) reports it.
        applied = true;
        // Loads queued before a config was applied start only now.
        AdLoader2.scheduleNext();
    }

    /**
     * For Null: whether any config was applied. For a type: whether the config places it.
     */
    public boolean isLoaded(AdType type) {
        // Null asks about the config as a whole, not about a placed type.
        if (type == AdType.Null) {
            return applied;
        }
        for (AdPlacement placement : placements.values()) {
            if (placement.type == type) {
                return true;
            }
        }
        return false;
    }

    public AdPlacement getPlacement(int position) {
        return placements.get(position);
    }

    public int getShowCount(int position) {
        // A position never dispatched counts 0.
        Integer count = showCounts.get(position);
        return count == null ? 0 : count;
    }

    /**
     * Whether the config places that type on that network.
     */
    public boolean isEnabled(AdNetwork network, AdType type) {
        for (AdPlacement placement : placements.values()) {
            if (placement.network == network && placement.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request last dispatched for that type, whose listener hears how the ad went.
     */
    public AdRequest2 getRequest(AdType type) {
        return requests.get(type);
    }

    public void showAd(AdRequest2 request) {
        dispatch(request);
    }

    public void playVideo(AdRequest2 request) {
        dispatch(request);
    }

    public void showBannerAd(AdRequest2 request) {
        dispatch(request);
    }

    public void showNativeAd(AdRequest2 request) {
        dispatch(request);
    }

    /**
     * Shows through the request's network, or when it is Null through a network that has the type
     * ready. A show asked for while the network is still loading is replayed by onAdLoaded2.
     */
    private void dispatch(AdRequest2 request) {
        AdNetwork network = request.network;
        // The first network in AdNetwork order whose loader is enabled for the type wins. Once it
        // is set, network is no longer Null and later candidates are skipped.
        for (AdNetwork candidate : AdNetwork.values()) {
            if (network == AdNetwork.Null && candidate != AdNetwork.Null
                    && AdLoader2.getLoader(candidate).isEnabled(request.type)) {
                network = candidate;
            }
        }
        // With no network, only the listener hears of it, and nothing is counted or recorded.
        if (network == AdNetwork.Null) {
            DebugLogger.logStatus("no network has " + request.type + " ready");
            if (request.listener != null) {
                request.listener.onNoData(request.type.value);
            }
            return;
        }
        // Counted at dispatch, before the network shows anything, so a show that later fails still
        // counts.
        showCounts.put(request.position, getShowCount(request.position) + 1);
        // Replaces any earlier request of this type, so AdEventTracker reports to this listener
        // from now on.
        requests.put(request.type, request);
        AdController loader = AdLoader2.getLoader(network);
        // Types without a case are counted and recorded but show nothing.
        switch (request.type) {
            case AD:
                loader.showFullAd(request.position);
                break;
            case Video:
                loader.showVideo(request.position);
                break;
            case Banner:
                loader.showBanner(request.position);
                break;
            case Native:
                loader.showNative(request.position);
                break;
        }
        // Checked after the show call. A network still loading marks the show pending, and
        // onAdLoaded2 replays it.
        AdController.AdState state = loader.getAdState(request.type);
        if (state.loading) {
            state.pendingShow = true;
            // Only a video puts up the loading indicator while it waits.
            if (request.type == AdType.Video) {
                com.mirevel.AdController.showLoading(network, request.type);
            }
        }
    }

    /**
     * Reports why a position showed nothing: 1 turned off by the server, 2 in cooldown.
     */
    public void reportResult(int code, int position, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("position", position);
            data.put("message", message == null ? "" : message);
        } catch (JSONException e) {
            DebugLogger.logException(e);
        }
        // Sent even when a put failed, with the fields written before it.
        send(data);
    }

    public void reportTimeout(AdNetwork network, int position, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("network", network.GetName());
            data.put("position", position);
            data.put("message", message);
        } catch (JSONException e) {
            DebugLogger.logException(e);
        }
        send(data);
    }

    /**
     * Posted against the current activity. Both reports go to the show-ad log URL.
     */
    private void send(JSONObject data) {
        GameMessageSender.getInstance(com.mirevel.AdController.getCurrentActivity())
                .send(ConfigAcademic.getInstance().getURL_SHOW_AD_LOG(), data);
    }
}
