/*
 * Stand-in for the ad SDK's banner view (the SDK is not served by any registry here). It shows no
 * ad: as its callers expect, it has no size until loadAd, then it takes its AdSize as a plain block.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		// No ads are served, so no unit is kept
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Without setAdSize first, this throws NullPointerException, where the SDK throws
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest adRequest) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(adSize.width * density));
		setMinimumHeight(Math.round(adSize.height * density));
		setBackgroundColor(Color.LTGRAY);
	}

}
