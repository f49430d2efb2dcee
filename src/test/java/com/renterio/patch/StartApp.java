/*
 * Launches the app through Host with the battery at 80 and prints the status text, the battery
 * text, the notification title and text, and whether sound is playing; it asserts nothing.
 */
package com.renterio.patch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.renterio.patch.util.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host, Robolectric, as a user does, and prints what the main screen shows.
 * Not a test: run it with mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start(80);
		StartingPoint main = Host.launch();
		// The notification is looked up by ResIds.requestCode, the id the main screen posts it
		// under.
		Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(ResIds.requestCode);
		System.out.println("status:       " + ((TextView) main.findViewById(ResIds.batteryStatus)).getText());
		System.out.println("battery:      " + ((TextView) main.findViewById(ResIds.batteryLevelVal)).getText());
		System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE)
				+ "/ " + n.extras.getString(Notification.EXTRA_TEXT));
		// isPlaying reflects Robolectric's shadow media player, not real audio.
		System.out.println("sound plays:  " + main.soundService.isPlaying());
	}
}
