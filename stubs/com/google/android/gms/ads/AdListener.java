/*
 * Stand-in for the ad SDK's listener (the SDK is not served by any registry here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/**
	 * Unlike the SDK's listener, this declares onAdLoaded alone.
	 */
	public void onAdLoaded() {
	}

}
