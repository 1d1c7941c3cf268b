// Stand-in for the AdMob SDK (not available here): PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

/** An ad request for publisher ads. It carries nothing in the stand-in. */
public class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
