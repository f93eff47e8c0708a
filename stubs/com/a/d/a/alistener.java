/*
 * Stand-in for the ad network's SDK, bundled under com.a.d.a: answers aconnect.getConfig.
 */
package com.a.d.a;

public interface alistener {

	void onGetConfig(String value);
}
