/*
 * Stand-in for the ad SDK's interstitial (the SDK is not served by any registry here). show()
 * puts a plain dialog over the activity in place of an ad.
 */
package com.google.android.gms.ads.doubleclick;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class PublisherInterstitialAd {

	private final Context context;

	public PublisherInterstitialAd(Context context) {
		this.context = context;
	}

	/**
	 * Always shows the dialog, where the SDK shows nothing until an ad has loaded.
	 */
	public void show() {
		TextView texto = new TextView(context);
		texto.setText("Ad");
		Dialog dialog = new Dialog(context);
		dialog.setContentView(texto);
		dialog.show();
	}

}
