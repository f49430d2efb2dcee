/*
 * Counts launches and keeps the first and current launch times in AppPreferences, each time
 * written only while it still reads zero, then starts StartingPoint and finishes.
 */
package com.renterio.patch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Launcher screen: records the launch in AppPreferences, which the rating prompt and the ads read,
 * then opens the main screen.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		long now = System.currentTimeMillis();
		editor.putLong("launch_count", prefs.getLong("launch_count", 0) + 1);
		if (prefs.getLong("date_of_first_launch", 0) == 0) {
			editor.putLong("date_of_first_launch", now);
		}
		// Zeroed again when the rating prompt is shown, so its 10 days count from the next launch.
		if (prefs.getLong("date_of_launch", 0) == 0) {
			editor.putLong("date_of_launch", now);
		}
		// commit writes before returning, so StartingPoint starts with the counts already stored.
		editor.commit();
		startActivity(new Intent(this, StartingPoint.class));
		// Finishing leaves only the main screen, so back from it does not reopen Splash.
		finish();
	}
}
