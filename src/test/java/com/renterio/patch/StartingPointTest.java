/*
 * Robolectric tests of the main screen as a user reaches it. Each test launches through Host with
 * a battery of 80 and a fresh preference store. It then drives buttons, back presses, broadcasts
 * or the permission result, and checks preferences, views, started intents, notifications and
 * playback. The players list records every MediaPlayer created, so last() is the one the service
 * plays.
 */
package com.renterio.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renterio.patch.activity.Menu;
import com.renterio.patch.services.impl.SoundServiceImpl;
import com.renterio.patch.util.ResIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartingPointTest {

	static final String SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

	Context app = RuntimeEnvironment.getApplication();
	/**
	 * The store that Splash and the main screen write, read back by the assertions.
	 */
	SharedPreferences prefs = app.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Host.start(80);
		// Registered per test, so players holds only the players made in this test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void launchIsRecordedAndOpensTheMainScreen() {
		long before = System.currentTimeMillis();
		StartingPoint main = Host.launch();
		// Preferences start empty in each test, so one launch gives a count of 1.
		assertEquals(1, prefs.getLong("launch_count", 0));
		assertTrue(prefs.getLong("date_of_first_launch", 0) >= before);
		assertTrue(prefs.getLong("date_of_launch", 0) >= before);
		// Splash finishes, but the main screen it opened stays.
		assertFalse(main.isFinishing());
	}

	@Test
	public void mainScreenShowsBatteryAndPostsTheNotification() {
		StartingPoint main = Host.launch();
		assertFalse(main.getSupportActionBar().isShowing());
		TextView level = main.findViewById(ResIds.batteryLevelVal);
		// The 80 from Host.start shows as 80 % in green; 20 gives red in the sound switch test.
		assertEquals("Battery Level 80 %", level.getText().toString());
		assertEquals(Color.GREEN, level.getCurrentTextColor());
		assertEquals("Station Player", ((TextView) main.findViewById(ResIds.batteryStatus)).getText().toString());
		Notification n = shadowOf(notifications).getNotification(ResIds.requestCode);
		assertEquals("Running ", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Station Player", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		// The notification carries a progress bar with max 100, at 0.
		assertEquals(0, n.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(StartingPoint.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void startPlaysTheStreamThatTheServerKeepsForThePackage() {
		StartingPoint main = Host.launch();
		assertTrue(main.soundService.isPlaying());
		// The expected source is the first line of the server's file for the package, read at
		// start.
		assertEquals(DataSource.toDataSource("http://localhost:8000/stream/patch"), shadowOf(last()).getDataSource());
	}

	@Test
	public void soundButtonSwitchesBackgroundAndPlayback() {
		StartingPoint main = Host.launch();
		Button button = main.findViewById(ResIds.soundButton);
		button.performClick();
		// assertSame checks the exact drawable fields the activity holds, not an equal copy.
		assertSame(main.offBackground, button.getBackground());
		assertFalse(main.soundService.isPlaying());
		button.performClick();
		assertSame(main.onBackground, button.getBackground());
		assertTrue(main.soundService.isPlaying());
	}

	@Test
	public void soundSwitchPausesAndResumesAndRefreshesTheBattery() throws Exception {
		StartingPoint main = Host.launch();
		// Resending the battery broadcast at 20 after launch shows that the click, not the start,
		// reads the level.
		Host.start(20);
		ImageButton button = main.findViewById(ResIds.soundSwitch);
		button.performClick();
		assertSame(main.pauseIcon, button.getDrawable());
		assertFalse(main.soundService.isPlaying());
		TextView level = main.findViewById(ResIds.batteryLevelVal);
		assertEquals("Battery Level 20 %", level.getText().toString());
		assertEquals(Color.RED, level.getCurrentTextColor());
		button.performClick();
		assertSame(main.playIcon, button.getDrawable());
		assertTrue(main.soundService.isPlaying());
	}

	@Test
	public void exitButtonBringsTheHomeScreenForward() {
		StartingPoint main = Host.launch();
		main.findViewById(ResIds.exitButton).performClick();
		// Exit starts the home screen but leaves the activity running.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void firstLaunchWithThePermissionMovesTheShortcut() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SHORTCUT);
		// Host.start's battery broadcast is cleared, so index 0 is the first broadcast of this
		// launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		Host.launch();
		assertTrue(prefs.getBoolean("Station Player", false));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The old shortcut to Splash is removed before one to StartingPoint is installed.
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals(Splash.class.getName(), shortcutTarget(sent.get(0)));
		Intent install = sent.get(1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals(StartingPoint.class.getName(), shortcutTarget(install));
		assertEquals("Station Player", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// Icons are compared by resource name, which is how ShortcutIconResource carries them.
		assertEquals(app.getResources().getResourceName(ResIds.appIcon), icon.resourceName);
	}

	@Test
	public void firstLaunchWithoutThePermissionAsksAndAGrantSavesTheFlag() {
		StartingPoint main = Host.launch();
		// 123 is the request code the main screen asks with; answering with the same code and a
		// grant is what saves the flag.
		assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
		assertFalse(prefs.getBoolean("Station Player", false));
		main.onRequestPermissionsResult(123, new String[] { SHORTCUT },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(prefs.getBoolean("Station Player", false));
	}

	@Test
	public void secondBackPressExitsWhenNoPromptIsDue() {
		StartingPoint main = Host.launch();
		main.onBackPressed();
		// The first press only warns with a toast.
		assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(main.isFinishing());
		assertFalse(main.soundService.isPlaying());
		// Exiting stops playback and leaves no notification posted.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void dueRatingPromptStaysUpUntilNeverAskAgain() {
		StartingPoint main = launchWithPromptDue();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Back while the prompt is due shows it instead of exiting.
		assertTrue(prompt.isShowing());
		assertFalse(main.isFinishing());
		click(prompt, "Never Ask Again");
		assertTrue(prefs.getBoolean("dontshowagain", false));
		// Never Ask Again both sets dontshowagain and finishes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateNowOpensTheStorePageAndExits() {
		StartingPoint main = launchWithPromptDue();
		click(ShadowDialog.getLatestDialog(), "Rate Now");
		// Each getNextStartedActivity call pops one intent: first the home intent, then the store
		// page.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals("market://details?id=com.renterio.patch",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuButtonOpensTheMenu() {
		StartingPoint main = Host.launch();
		main.findViewById(ResIds.menuButton).performClick();
		// follow resolves the intent the button started to the activity class it names.
		assertTrue(Host.follow(main) instanceof Menu);
	}

	@Test
	public void unpluggingTheHeadsetPausesAndFocusDoesNotResumeIt() {
		StartingPoint main = Host.launch();
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// The broadcast is delivered on the main looper, so the looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.soundService.isPlaying());
		((SoundServiceImpl) main.soundService).onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		// Unlike a plain pause, an unplug is not undone by regaining audio focus.
		assertFalse(main.soundService.isPlaying());
	}

	/** Third launch, over ten days after date_of_launch; back twice. */
	StartingPoint launchWithPromptDue() {
		// Splash raises 2 to 3 and keeps the nonzero date; 11 days is 950,400,000 ms, past the
		// prompt's 10 days.
		prefs.edit().putLong("launch_count", 2)
				.putLong("date_of_launch", System.currentTimeMillis() - 11L * 24 * 3600 * 1000).commit();
		StartingPoint main = Host.launch();
		// Two presses, as exiting needs, which now bring up the rating dialog.
		main.onBackPressed();
		main.onBackPressed();
		return main;
	}

	MediaPlayer last() {
		// Fails when no player has been created yet.
		return players.get(players.size() - 1);
	}

	static String shortcutTarget(Intent broadcast) {
		// Reads the component of the shortcut's target intent from the broadcast.
		return ((Intent) broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName();
	}

	static void click(Dialog dialog, String text) {
		// Buttons are searched among the children of the content view's first child; text is
		// compared with contentEquals, since getText gives a CharSequence.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View child = buttons.getChildAt(i);
			if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
				child.performClick();
				return;
			}
		}
		// A missing button fails the test rather than passing silently.
		throw new AssertionError("no button " + text);
	}
}
