/*
 * Stand-in for the interstitial ad SDK (not served by any registry here). Configure "loads" at
 * once and calls onAdLoaded on the main thread after it has returned, so the caller has stored
 * the interstitial by then.
 */
package com.tappx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class TAPPXAdInterstitial {

	/**
	 * Ignores the key and never fails, unlike the SDK, which loads an ad for it.
	 */
	public static PublisherInterstitialAd Configure(Activity activity, String key, final AdListener listener) {
		PublisherInterstitialAd interstitial = new PublisherInterstitialAd(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdLoaded();
			}
		});
		return interstitial;
	}

	public static void Show(PublisherInterstitialAd interstitial) {
		interstitial.show();
	}

}
