package com.adkit.lib.core.ads.state;

public class EvaluateManager {

    private static EvaluateManager instance = null;

    /** Whether the player has rated the game; the SDK has no rating prompt that sets it. */
    private boolean evaluated = false;

    private EvaluateManager() {
    }

    public static EvaluateManager getInstance() {
        if (instance == null) {
            instance = new EvaluateManager();
        }
        return instance;
    }

    /**
     * Nothing in this class sets evaluated, so this returns false.
     */
    public boolean isEvaluated() {
        return evaluated;
    }
}
