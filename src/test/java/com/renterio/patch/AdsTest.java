/*
 * Robolectric tests of the ad area on the main and menu screens. Each test launches through Host,
 * runs the main looper so the AdView's posted load failures arrive, then counts the children of
 * the ad container. A first launch from moments ago shows nothing; otherwise banners fail in turn
 * until the interstitial appears.
 */
package com.renterio.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renterio.patch.util.ResIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() throws Exception {
		// start points serverAddress at the loopback server that the interstitial downloads ad.png
		// from.
		Host.start(80);
	}

	static ViewGroup container(Activity activity) {
		// Idling first delivers the failures posted by each AdView.loadAd, which add the next ad
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(ResIds.adContainerId);
	}

	static void firstLaunchTwoDaysAgo() {
		// Splash keeps this nonzero value, so the app sees a first launch 172,800,000 ms, two
		// days, ago.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
				.putLong("date_of_first_launch", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
	}

	@Test
	public void noAdWithinADayOfTheFirstLaunch() {
		assertEquals(0, container(Host.launch()).getChildCount());
	}

	@Test
	public void failedBannersFallBackToTheDownloadedInterstitialThatATapCloses() throws Exception {
		firstLaunchTwoDaysAgo();
		StartingPoint main = Host.launch();
		ViewGroup ads = container(main);
		// Each failed banner sends "ggl": a banner for events 1 and 2, the interstitial at 3.
		assertEquals(4, ads.getChildCount());
		assertNotNull(ads.getChildAt(0).findViewById(ResIds.adViewId));
		ImageView image = (ImageView) ads.getChildAt(3);
		// The download runs off the main thread, so the image is set only after await idles the
		// looper.
		Host.await(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		assertTrue(new File(main.getCacheDir(), "ad.png").exists());
		image.performClick();
		// Three banner failures plus the tap's click make 4 events.
		assertEquals(4, main.clickCount);
		assertEquals(3, container(main).getChildCount());
	}

	@Test
	public void menuFallsBackToTheInterstitialWhenItsBannerFails() {
		firstLaunchTwoDaysAgo();
		StartingPoint main = Host.launch();
		main.findViewById(ResIds.menuButton).performClick();
		ViewGroup ads = container(Host.follow(main));
		assertEquals(2, ads.getChildCount());
		assertEquals(ResIds.interstitialImageId, ads.getChildAt(1).getId());
	}
}
