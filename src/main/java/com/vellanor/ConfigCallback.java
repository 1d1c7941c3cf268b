package com.vellanor;

/**
 * Receives a fetched ad config payload, "" when there is none.
 */
public interface ConfigCallback {

    /**
     * json may be "", which AdConfig.applyConfig treats as no config.
     */
    void onConfigLoaded(String json);
}
