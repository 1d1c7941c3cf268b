package com.ads.slot;

/**
 * The ad networks the SDK loads from; Null stands for "none chosen".
 */
public enum AdNetwork {
    Null, admob;

    /**
     * The name used in reports and logs.
     */
    public String GetName() {
        // Gives the declared constant name, e.g. "admob".
        return name();
    }
}
