// Stand-in for the Start.io (StartApp) ad SDK's StartAppAd, written from its callers
// (MainActivity, PhotoEditActivity). No ad service is rebuilt here: both calls do nothing and show no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {}

    public static void onBackPressed(Context context) {}
}
