package com.gamesdk.core.common.mirevel.model;

public class AdTypes {

    /**
     * Ad types and the int values that listeners receive: VellaNor's listener reads 1 as a video and
     * 0 as an interstitial.
     */
    public enum AdType {
        /**
         * These values are what listeners receive, so changing one changes what the game reads.
         */
        Null(-1), AD(0), Video(1), Banner(2), Native(3);

        public final int value;

        AdType(int value) {
            this.value = value;
        }

        /**
         * Handler messages carry value + 1 in arg1, so the argument is taken back by one before the
         * lookup. An unknown value gives Null.
         */
        public static AdType Parse(int value) {
            for (AdType type : values()) {
                // For example, arg1 2 gives Video (1) and arg1 0 gives Null (-1), since value - 1
                // is matched.
                if (type.value == value - 1) {
                    return type;
                }
            }
            return Null;
        }
    }
}
