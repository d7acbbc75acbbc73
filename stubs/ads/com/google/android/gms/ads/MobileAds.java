// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): it serves no ad.
// Initialization completes at once, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static final String NO_AD = "No ad: the ad service is a stand-in";

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    public static void setAppVolume(float volume) {
    }

    /**
     * Every load answers onAdFailedToLoad on the main thread.
     */
    public static void failLoad(final Runnable onFailure) {
        new Handler(Looper.getMainLooper()).post(onFailure);
    }
}
