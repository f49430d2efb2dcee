/*
 * Stand-in for Google's ad listener: there is no ad network here.
 */
package com.google.android.gms.ads;

/**
 * Only the failure callback exists here, unlike the real listener.
 */
public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}
}
