// Stand-in for Google Mobile Ads' AdListener (ads are not rebuilt here): a banner's load callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
