/*
 * Plain holder for the fields of one report. The setters fill it and EventReporter, in the same
 * package, reads the fields directly; type decides which fields are sent. The two static maps are
 * shared state keyed by "type_network" strings, used to time loads and to remember which loads
 * were already reported.
 */
package com.adkit.lib.core.ads.report;

import java.util.HashMap;

/**
 * A start report (type 1) or an ad event (eventType 2 loaded, 3 clicked, 4 displayed), sent by
 * EventReporter.
 */
public class AdReport {

    /** When each "type_network" load started, in ms. */
    public static HashMap<String, Long> eventTimes = new HashMap<>();
    /** The "type_network" loads already reported. */
    public static HashMap<String, String> reportedKeys = new HashMap<>();

    /**
     * 1 marks a start report; EventReporter treats any other value, including the default 0, as an
     * ad event.
     */
    int type;
    String startTime;
    long startTimestamp;
    int eventType;
    String adType;
    String placement;
    String position;
    long timestamp;
    long gameStartTime;
    /**
     * Boxed so it can be null; a null value leaves load_start out of the JSON, because
     * JSONObject.put removes a key whose value is null.
     */
    Long loadStart;
    long loadEnd;

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public void setLoadStart(Long loadStart) {
        this.loadStart = loadStart;
    }

    public void setLoadEnd(long loadEnd) {
        this.loadEnd = loadEnd;
    }
}
