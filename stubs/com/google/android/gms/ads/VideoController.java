// Stand-in for the AdMob SDK (not available here): VideoController.
package com.google.android.gms.ads;

/** Controls the video of a native ad. The stand-in ads have no video, so no callback is ever made. */
public class VideoController {
    VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
