/*
 * Stand-in for Google's banner view: there is no ad network here, so every load fails.
 * The failure reaches the listener on the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, unlike the real AdView, which is a ViewGroup.
 */
public class AdView extends View {

	/** The error code of a load that could not reach the network. */
	static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}
}
