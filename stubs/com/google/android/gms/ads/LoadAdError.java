// Stand-in for Google Mobile Ads' LoadAdError (ads are not rebuilt here): no load fails here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
