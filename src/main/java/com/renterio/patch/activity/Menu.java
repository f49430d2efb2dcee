/*
 * Hosts the app menu, whose four buttons open the disclaimer, feedback and share screens through
 * custom intent actions, or the store page for the app's package. On a fresh start it adds a
 * banner AdFragment to the ad container. When that banner fails to load, the fragment calls
 * onAdEvent("ggl") and the menu adds an InterstitialFragment to the same container. Both ad paths
 * are held back for one day after the time stored under "date_of_first_launch" in the private
 * preferences.
 */
package com.renterio.patch.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renterio.patch.ads.AdFragment;
import com.renterio.patch.ads.InterstitialFragment;
import com.renterio.patch.util.ActivityResolver;
import com.renterio.patch.util.ResIds;

import java.io.File;

public class Menu extends AppCompatActivity
implements AdFragment.OnAdEventListener, InterstitialFragment.OnEventListener{
	
	TextView disclaimerButton;
	TextView feedbackButton;
	TextView shareButton;
	TextView marketButton;
	
	/**
	 * Application cache directory, handed to the interstitial fragment in showCacheAdFragment.
	 */
	File cacheDir;

	SharedPreferences prefs;
	/**
	 * Set at the top of each show method, before the one-day check, so they record that an attempt
	 * was made even when no fragment is added.
	 */
	boolean adFragmentShown;
	boolean cacheAdFragmentShown;
	
	ActivityResolver resolver = new ActivityResolver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(ResIds.menuLayout);

		// Declared final so the click listeners can capture it; it feeds the resolver and the
		// toast shown when the store page cannot be opened.
		final Context context = getApplicationContext();
		cacheDir = context.getCacheDir();

		prefs = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		
		disclaimerButton = (TextView)findViewById(ResIds.disclaimerButtonId);
		disclaimerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent("com.renterio.patch.activity.DISCLAIMER");
				// If the resolver finds a matching activity, the intent is pinned to that package;
				// otherwise it stays implicit and the system picks a handler.
				final ResolveInfo res = resolver.resolve(context, intent);
				if (res != null) {
					intent.setPackage(res.activityInfo.packageName);
				}

				startActivityForResult(intent, ResIds.requestCode);
			}
		});
		
		feedbackButton = (TextView)findViewById(ResIds.feedbackButtonId);
		feedbackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent("com.renterio.patch.activity.FEEDBACK");
				final ResolveInfo res = resolver.resolve(context, intent);
				if (res != null) {
					intent.setPackage(res.activityInfo.packageName);
				}
				
				startActivityForResult(intent, ResIds.requestCode);
			}
		});
		
		shareButton = (TextView)findViewById(ResIds.shareButtonId);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent("com.renterio.patch.activity.SHARE");
				final ResolveInfo res = resolver.resolve(context, intent);
				if (res != null) {
					intent.setPackage(res.activityInfo.packageName);
				}

				startActivityForResult(intent, ResIds.requestCode);
			}
		});
		
		marketButton = (TextView)findViewById(ResIds.marketButtonId);
		marketButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Any exception, such as no app handling the market scheme, is caught and
					// reported with a toast instead of ending the activity.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getString(ResIds.packageNameString))));
				} catch (Exception e) {
					Toast.makeText(context, "Unable to open Google Play", Toast.LENGTH_LONG).show();
				}
			}
		});

		if (findViewById(ResIds.adContainerId) != null) {
			// Only on first creation: after recreation the fragment manager restores the fragment
			// it already holds, and adding again would stack a second banner.
			if (savedInstanceState == null) {
				showAdFragment();
			}
		}
	}
		
	private void showAdFragment() {
		adFragmentShown = true;
		// A missing preference reads as 0, so the window ended long ago and ads show; with a
		// stored launch time T, ads stay off until T+86,400,000 ms.
		long dateOfFirstLaunch = prefs.getLong("date_of_first_launch",0);
		long ad_disable_period = 24*60*60*1000; //one day in ms
		if(System.currentTimeMillis() < dateOfFirstLaunch+ad_disable_period)
			return;
		
		// Failures while building or committing the transaction are swallowed, leaving the
		// container without a banner.
		try {
			if (findViewById(ResIds.adContainerId) != null) {
				AdFragment firstFragment = AdFragment.newInstance();
				firstFragment.setArguments(getIntent().getExtras());
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				
				transaction.add(ResIds.adContainerId, firstFragment);
				transaction.commit();
			}
		} catch (Exception e) {

		}
	}
	
	private void showCacheAdFragment() {
		cacheAdFragmentShown=true;
		long dateOfFirstLaunch = prefs.getLong("date_of_first_launch",0);
		long ad_disable_period = 24*60*60*1000; //one day in ms
		if(System.currentTimeMillis() < dateOfFirstLaunch+ad_disable_period)
			return;
		
		 try {
             if (findViewById(ResIds.adContainerId) != null) {
            	 InterstitialFragment firstFragment = InterstitialFragment.newInstance();
            	 firstFragment.setArguments(getIntent().getExtras());
                 firstFragment.setCacheDir(cacheDir);
                 FragmentTransaction transaction = getFragmentManager().beginTransaction();

                 // Uses add, not replace, so the interstitial joins the banner fragment already in
                 // the container.
                 transaction.add(ResIds.adContainerId, firstFragment);
                 transaction.commit();
             }
         } catch (Exception e) {

         }
	}

	@Override
	public void onAdEvent(String event) {
		if("ggl".equalsIgnoreCase(event)){
			showCacheAdFragment();
		}
	}
}
