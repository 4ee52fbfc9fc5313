// Stand-in for Google Mobile Ads' AdError (ads are not rebuilt here): no ad fails here.
package com.google.android.gms.ads;

public class AdError {
}
