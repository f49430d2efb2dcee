/*
 * Robolectric tests of the menu screen. setUp launches the app through Host and follows the menu
 * button to a Menu. Each test then clicks one menu entry and checks the screen, share intent or
 * toast it leads to.
 */
package com.renterio.patch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import com.renterio.patch.Host;
import com.renterio.patch.StartingPoint;
import com.renterio.patch.util.ResIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	Menu menu;

	@Before
	public void setUp() throws Exception {
		Host.start(80);
		StartingPoint main = Host.launch();
		main.findViewById(ResIds.menuButton).performClick();
		// Each test gets a fresh Menu opened from a fresh main screen.
		menu = (Menu) Host.follow(main);
	}

	Activity open(int button) {
		menu.findViewById(button).performClick();
		// peek leaves the intent queued, so follow can still consume it; the intent's package must
		// be the app's own.
		assertEquals("com.renterio.patch", shadowOf(menu).peekNextStartedActivity().getPackage());
		return Host.follow(menu);
	}

	@Test
	public void disclaimerShowsTheDisclaimer() {
		Disclaimer disclaimer = (Disclaimer) open(ResIds.disclaimerButtonId);
		assertTrue(disclaimer.disclaimerText.getText().toString().startsWith("This app plays a radio station"));
	}

	@Test
	public void feedbackShowsTheFeedbackTextAtTenSp() {
		Feedback feedback = (Feedback) open(ResIds.feedbackButtonId);
		assertTrue(feedback.feedbackText.getText().toString().startsWith("We would like to hear from you."));
		// 10 sp is converted with the screen's metrics; 0.01 allows for float rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				feedback.getResources().getDisplayMetrics()), feedback.feedbackText.getTextSize(), 0.01f);
	}

	@Test
	public void shareShowsTheTextAndEachButtonSharesItsLink() {
		Share share = (Share) open(ResIds.shareButtonId);
		String web = "Get it here: https://play.google.com/store/apps/details?id=com.renterio.patch";
		String store = "Or open the store app: market://details?id=com.renterio.patch";
		// The page text is an intro, the web link, a newline and the store link; each share button
		// sends just one of the two links.
		assertEquals("I listen to my station with Station Player. Try it too. " + web + "\n" + store,
				share.shareText.getText().toString());
		share.shareViaButton.performClick();
		assertEquals(web, sharedText());
		share.shareAltButton.performClick();
		assertEquals(store, sharedText());
	}

	@Test
	public void storeButtonOpensTheStorePageOrSaysItCannot() {
		TextView market = menu.findViewById(ResIds.marketButtonId);
		market.performClick();
		assertEquals("market://details?id=com.renterio.patch", shadowOf(menu).getNextStartedActivity().getDataString());
		// From here on, an intent that no activity resolves makes startActivity throw, which the
		// menu turns into a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		market.performClick();
		assertEquals("Unable to open Google Play", ShadowToast.getTextOfLatestToast());
	}

	static String sharedText() {
		// The chooser is read from the application's record, not from the Share activity's.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}
}
