package com.mirevel.util;

import android.app.Dialog;

/**
 * Holds the dialog an ad layout has open, so that a refresh can close it.
 */
public class DialogHelper {

    private static DialogHelper instance = null;

    /**
     * Null when no ad dialog is open. The layout that opens one stores it here.
     */
    public Dialog dialog = null;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }
}
