package com.renterio.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import com.renterio.patch.util.ResIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartingPointTest {

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

	@Before
	public void setUp() throws Exception {
		Host.start(80);
	}

	@Test
	public void launchIsRecordedAndOpensTheMainScreen() {
		long before = System.currentTimeMillis();
		StartingPoint main = Host.launch();
		assertEquals(1, prefs.getLong("launch_count", 0));
		assertTrue(prefs.getLong("date_of_first_launch", 0) >= before);
		assertTrue(prefs.getLong("date_of_launch", 0) >= before);
		assertFalse(main.isFinishing());
	}

	@Test
	public void mainScreenShowsBatteryAndPostsTheNotification() {
		StartingPoint main = Host.launch();
		assertFalse(main.getActionBar().isShowing());
		TextView level = main.findViewById(ResIds.batteryLevelVal);
		assertEquals("Battery Level 80 %", level.getText().toString());
		assertEquals(Color.GREEN, level.getCurrentTextColor());
		assertEquals("Station Player", ((TextView) main.findViewById(ResIds.batteryStatus)).getText().toString());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(ResIds.requestCode);
		assertEquals("Running ", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Station Player", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals(0, n.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(StartingPoint.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
