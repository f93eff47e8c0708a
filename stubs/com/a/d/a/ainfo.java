/*
 * Stand-in for the ad network's SDK, bundled under com.a.d.a: one of the network's ads.
 */
package com.a.d.a;

public class ainfo {

	private final String	adId;

	ainfo(String adId) {
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}
}
