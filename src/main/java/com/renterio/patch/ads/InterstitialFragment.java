/*
 * Puts a tappable ad image on screen for a host activity. onAttach takes the host as the event
 * listener, and onActivityCreated wires the tap and fills the image from cacheDir, downloading it
 * through FileDownloadTask when it is missing. setCacheDir must be called before the view is
 * created, since onActivityCreated reads cacheDir.
 */
package com.renterio.patch.ads;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renterio.patch.download.FileDownloadTask;
import com.renterio.patch.util.ActivityResolver;
import com.renterio.patch.util.ResIds;

import java.io.File;

/**
 * Interstitial fragment: shows the ad image kept in the cache dir, downloading it from the app's
 * server first when it is absent. A tap reports "click" to the host and removes the fragment.
 * The host activity must implement OnEventListener, or attaching throws.
 */
public class InterstitialFragment extends Fragment {

	/**
	 * Name of the image both in the cache dir and on the server, so a download lands where later
	 * fragments look for it.
	 */
	static final String AD_IMAGE = "ad.png";

	File cacheDir;
	OnEventListener listener;

	public static InterstitialFragment newInstance() {
		InterstitialFragment fragment = new InterstitialFragment();
		// An empty bundle; nothing here reads arguments.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResIds.interstitialLayout, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is checked here, so a wrong host fails at attach rather than at the first
			// tap.
			listener = (OnEventListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnEventListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ImageView image = (ImageView) getView().findViewById(ResIds.interstitialImageId);
		final InterstitialFragment fragment = this;
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdEvent("click");
				// Removing the fragment takes its view out of the host's container.
				getFragmentManager().beginTransaction().remove(fragment).commit();
			}
		});
		File file = new File(cacheDir, AD_IMAGE);
		// A cached image is reused as it is and never downloaded again.
		if (file.exists()) {
			image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			new FileDownloadTask() {
				@Override
				protected void deliverFile(File downloaded) {
					// A failed download delivers null and leaves the image blank.
					if (downloaded != null) {
						image.setImageBitmap(BitmapFactory.decodeFile(downloaded.getPath()));
					}
				}
			}.execute(ActivityResolver.serverAddress + AD_IMAGE, file.getPath());
		}
	}

	public interface OnEventListener {
		public void onAdEvent(String event);
	}
}
