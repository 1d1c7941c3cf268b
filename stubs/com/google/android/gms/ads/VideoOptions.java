// Stand-in for the AdMob SDK (not available here): VideoOptions.
package com.google.android.gms.ads;

/** Video options for native ads. The stand-in plays no video, so they have no effect. */
public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
