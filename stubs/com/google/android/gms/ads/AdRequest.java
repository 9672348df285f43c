/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves here. It reaches no network
 * and loads no ad: every load fails at once through the listener.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
