/*
 * Banner ad fragment: it inflates the ad layout, requests a banner once the host activity is
 * created, and reports a load failure to the host through OnAdEventListener. The host must
 * implement that interface, or attaching throws ClassCastException.
 */
package com.renterio.patch.ads;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renterio.patch.util.ResIds;

public class AdFragment extends Fragment{

	Context context;
	OnAdEventListener listener;
	int adStyle = 0;
	
	public static AdFragment newInstance(){
		AdFragment fragment = new AdFragment();
		// Starts with an empty argument bundle; Menu replaces it with the launching intent's
		// extras before adding the fragment.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(ResIds.adLayout, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (OnAdEventListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement OnAdErorListener");
		}
	}
	
	
	public void setAdStyle(int style){
		this.adStyle = style;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView is non-null here since onCreateView ran first and returned the inflated layout.
		AdView adView = (AdView)getView().findViewById(ResIds.adViewId);
		
		adView.loadAd(new AdRequest.Builder().build());
		
		// a failed banner asks the host to fall back to another ad
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// The host receives "ggl", which Menu answers by adding an interstitial to the
				// same container.
				listener.onAdEvent("ggl");
			}
		});

	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	 public interface OnAdEventListener {
	        public void onAdEvent(String e);
	    }
}
