/*
 * Holds one ad event for AnalyticsSender.send, which reads these package-private fields directly
 * and copies each into its JSON under a snake_case key. The setters only store values, so fields
 * left unset stay null, or 0 for the type.
 */
package com.mirevel.analytics;

/**
 * An ad event for AnalyticsSender: 1 show asked, 2 loaded, 3 error, 4 displayed, 5 clicked,
 * 6 dismissed.
 */
public class AnalyticsEvent {

    int eventType;
    String placement;
    String adType;
    String position;
    String adName;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
