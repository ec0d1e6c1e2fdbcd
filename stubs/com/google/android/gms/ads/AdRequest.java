/*
 * Stand-in for the ad SDK's request (the SDK is not served by any registry here). It carries
 * nothing: the stand-in banner needs no targeting.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}

	}

}
