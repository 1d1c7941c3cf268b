package com.gamesdk.core.common.mirevel.listener;

/**
 * What the game hears of an ad request. Each call carries an AdType value.
 */
public interface AdListener3 {

    /**
     * Called when no network has the requested type ready to show.
     */
    void onSuccess(int type);

    void onFail(int type);

    void onNoData(int type);

    void onPlaying(int type);

    void onLimit(int type);
}
