// Stand-in for the AdMob SDK (not available here): AdSize.
package com.google.android.gms.ads;

/** A banner size in dp. The stand-in banner fills whatever size its layout gives it. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
