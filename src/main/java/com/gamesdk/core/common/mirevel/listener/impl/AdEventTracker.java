/*
 * Receives a network's ad events as an AdListener2 and passes them to the AdListener3 of the
 * request that AdConfig stored for that type when it dispatched. A failure becomes onFail, a
 * played or video-played ad becomes onSuccess, and a request becomes onPlaying, each with the
 * type's int value; a completed ad is not passed on.
 */
package com.gamesdk.core.common.mirevel.listener.impl;

import com.ads.slot.AdNetwork;
import com.gamesdk.core.common.mirevel.listener.AdListener3;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.gamesdk.core.common.mirevel.model.AdRequest2;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.mirevel.listener.AdListener2;

/**
 * Passes a network's events to the listener of the request that AdConfig last dispatched for that
 * type.
 */
public class AdEventTracker implements AdListener2 {

    private AdListener3 listenerOf(AdType type) {
        AdRequest2 request = AdConfig.getInstance().getRequest(type);
        // Gives null when no request has been dispatched for the type yet, and each method below
        // then does nothing.
        return request == null ? null : request.listener;
    }

    @Override
    public void onFailed(AdNetwork network, AdType type, String message, int position) {
        // Requests are kept by type only, so an event that arrives after a newer dispatch of the
        // same type goes to the newer request's listener; network, message and position are not
        // passed on.
        AdListener3 listener = listenerOf(type);
        if (listener != null) {
            listener.onFail(type.value);
        }
    }

    @Override
    public void onPlayed(AdNetwork network, AdType type, int position) {
        AdListener3 listener = listenerOf(type);
        if (listener != null) {
            listener.onSuccess(type.value);
        }
    }

    @Override
    public void onVideoPlayed(AdNetwork network, AdType type, int position) {
        // A played video is reported like any other played ad, so the game hears onSuccess for it
        // as well.
        onPlayed(network, type, position);
    }

    /**
     * The game hears of a finished ad through onPlayed.
     */
    @Override
    public void onCompleted(AdNetwork network, AdType type) {
    }

    @Override
    public void onRequested(AdNetwork network, AdType type) {
        AdListener3 listener = listenerOf(type);
        if (listener != null) {
            listener.onPlaying(type.value);
        }
    }
}
