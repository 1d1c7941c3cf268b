package com.mirevel;

public class Styles {

    /** Backgrounds that DrawableLoader makes. */
    public enum BackgroundStyles {
        /**
         * The only style, so every background made uses it.
         */
        DEFAULT
    }
}
