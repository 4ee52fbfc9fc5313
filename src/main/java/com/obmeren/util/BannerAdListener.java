/*
 * Shows a banner's container once its ad loads, and hides it when a load fails, then retries the
 * load after 30 seconds.
 */
package com.obmeren.util;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

class BannerAdListener extends AdListener {
    final AdHelper adHelper;
    final FrameLayout layout;
    final AdView view;

    BannerAdListener(AdHelper adHelper, FrameLayout layout, AdView view) {
        this.adHelper = adHelper;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAdLoaded() {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        layout.setVisibility(View.GONE);
        // Posted on the helper's handler so release() cancels it, and the contains check skips
        // banners already dropped from the set.
        adHelper.handler.postDelayed(() -> {
            if (adHelper.adViews.contains(view)) view.loadAd(new AdRequest.Builder().build());
        }, 30_000L);
    }
}
