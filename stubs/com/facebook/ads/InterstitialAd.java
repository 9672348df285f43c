/*
 * Stand-in for the Audience Network SDK, which no registry serves here. It reaches no network
 * and loads no ad: every load fails at once through the listener.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onError within this call, while the SDK loads from the network first.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError(1000, "No ad network in this build"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
