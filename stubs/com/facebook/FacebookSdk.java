// Stand-in for the Facebook SDK (not available here): only prints that it was initialised.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        System.out.println("FacebookSdk.sdkInitialize");
    }
}
