// Stand-in for the Facebook Audience Network interstitial (the SDK is not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    // No ad server here: the listener hears at once that nothing was filled.
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    /**
     * Always false, unlike the Audience Network SDK once an ad loads.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
