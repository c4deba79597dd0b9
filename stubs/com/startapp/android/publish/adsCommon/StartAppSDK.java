/*
 * Stand-in for StartApp's ad SDK, an ad service that is not served here: it starts nothing and
 * shows no ads, so that the screens that call it run.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * Both appId and returnAds are ignored; StartApp's SDK uses the app id to register the app
     * with its service.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
