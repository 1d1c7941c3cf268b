package com.vellanor;

/**
 * The html5 game's side of VellaNor: told when a reward is earned.
 */
public interface HtmlCallback {

    /**
     * Carries no details of the reward and only signals that one was earned.
     */
    void onResult();
}
