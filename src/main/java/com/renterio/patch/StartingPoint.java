/*
 * Runs a screen that starts sound playback through a SoundService, posts a "Running" notification
 * and shows the battery level. It also installs a launcher shortcut once and adds ad fragments
 * after the first day. onCreate builds all shared state (prefs, soundService, notificationManager,
 * cacheDir), and the button handlers, ad callbacks and exit path rely on it. Exit takes two back
 * presses. The second goes through checkRatingPrompt, which either exits at once or shows a rating
 * dialog whose buttons all end in goHome and stopAndExit. The preference keys "launch_count",
 * "date_of_launch" and "date_of_first_launch" are only read here, and a missing key counts as 0.
 */
package com.renterio.patch;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renterio.patch.ads.AdFragment;
import com.renterio.patch.ads.InterstitialFragment;
import com.renterio.patch.services.SoundService;
import com.renterio.patch.services.impl.SoundServiceImpl;
import com.renterio.patch.util.ActivityResolver;
import com.renterio.patch.util.AdRequestHolder;
import com.renterio.patch.util.ResIds;

import java.io.File;

public class StartingPoint extends AppCompatActivity
	implements InterstitialFragment.OnEventListener, AdFragment.OnAdEventListener {	
	SharedPreferences prefs;
	Button exitButton;
	ImageButton soundButton;
	Button menuButton;
	Drawable pauseIcon;
	Drawable playIcon;
	Drawable offBackground;
	Drawable onBackground;	
	File cacheDir;	
	public String appName;
	Button soundToggleButton;
	/**
	 * Number of ad events received so far; it decides between banner and interstitial and is
	 * passed to the banner as its style.
	 */
	int clickCount = 0;
	/**
	 * The same id is used to post the notification in onCreate and to cancel it in stopAndExit.
	 */
	int notificationId = ResIds.requestCode;
	/**
	 * Each flag is set as soon as the matching show method is called, even when the one-day wait
	 * makes it return without adding a fragment.
	 */
	boolean launchedBannerFragment, launchedInterstitialFragment;
	TextView batteryStatusText;
	TextView batteryLevelText;
	/**
	 * Never reset, so the toast appears only on the first press and every later press leads to
	 * checkRatingPrompt.
	 */
	int backPressCount = 0;
	Intent menuIntent = null;
	ActivityResolver resolver = new ActivityResolver();
	
	NotificationManager notificationManager = null;
	Toast exitToast = null;
	/**
	 * Tracks only the toggle button's background. Pause and resume follow soundService.isPlaying
	 * instead.
	 */
	boolean soundOn = true;
	SoundService soundService = null;	
	
	private void updateBatteryLevel(Context ctx) {
		// Registering a null receiver returns the current sticky battery broadcast without
		// subscribing to updates.
		Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		batteryStatusText = (TextView) findViewById(ResIds.batteryStatus);
		batteryStatusText.setText(getString(ResIds.appName));
		batteryStatusText.setTextColor(Color.GREEN);
		batteryLevelText = (TextView) findViewById(ResIds.batteryLevelVal);
		// The percentage is level/scale rounded. For example, level 45 with scale 50 gives 90 %,
		// shown green; level 20 with scale 100 gives 20 %, below 25 and so shown red.
		batteryLevelText.setText("Battery Level " + Math.round(((float)level / (float)scale) * 100.0f) + " %");
		if(Math.round(((float)level / (float)scale) * 100.0f) < 25) {
			batteryLevelText.setTextColor(Color.RED);
		} else {
			batteryLevelText.setTextColor(Color.GREEN);
		}
	}
	
	private void checkRatingPrompt() {		
		// The prompt is suppressed if the user opted out, if there have been fewer than 3
		// launches, or if no more than 864000000 ms (10 days) have passed since "date_of_launch".
		boolean dontShow = prefs.getBoolean("dontshowagain", false);
		dontShow = dontShow || prefs.getLong("launch_count", 0) < 3;
		long dateOfLaunch = prefs.getLong("date_of_launch", 0);
		dontShow = dontShow || System.currentTimeMillis() <= dateOfLaunch + 864000000;		
		// Example: 5 launches and a date_of_launch 11 days ago shows the dialog and resets both
		// counters to 0. Exit is then left to the dialog's buttons rather than happening here.
		if(!dontShow) {
			showRatingDialog();			
			// Reset count
			SharedPreferences.Editor editor = prefs.edit();
			// reset date of launch
			editor.putLong("date_of_launch", 0);
			// reset launch count
			editor.putLong("launch_count", 0);
			editor.commit();
		} else {
			goHome();
			// Stop all and exit
			stopAndExit();
		}
	}

	// Show Rating dialog
	private void showRatingDialog() {
		// Every button ends by dismissing, going home and calling stopAndExit, so the choice made
		// here also exits the app.
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getString(ResIds.appName));
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);		
		final TextView tv = new TextView(this);
		tv.setText("Please rate this app. A good rating means the world to us.");
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);				
		final StartingPoint activity = this;
		Button b1 = new Button(this);
		b1.setText("Rate Now");
		b1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				try {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse("market://details?id=" + getString(ResIds.appPackage)));
					// Only an exception thrown while starting the store activity leads to the
					// toast; the dialog still closes and the app exits either way.
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(activity, 
						"Unable to open Google Play", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
				goHome();
				stopAndExit();
			}
		});
		ll.addView(b1);	
		
		Button b2 = new Button(this);
		b2.setText("Ask Me Later");
		b2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				dialog.dismiss();
				goHome();				
				stopAndExit();
			}
		});
		ll.addView(b2);		
		
		// One editor is created up front and captured by the "Never Ask Again" handler, which
		// writes the opt-out flag read by checkRatingPrompt.
		final SharedPreferences.Editor editor = prefs.edit();
		
		Button b3 = new Button(this);
		b3.setText("Never Ask Again");
		b3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				editor.putBoolean("dontshowagain", true);
				editor.apply();
				dialog.dismiss();
				goHome();				
				stopAndExit();
			}
		});
		ll.addView(b3);
		dialog.setContentView(ll);		
		dialog.show();		
	}		
	
	private void showBannerAd(){
		launchedBannerFragment = true;
		long firstLaunchTime = prefs.getLong("date_of_first_launch", 0);
		
		// No ad during the first 86400000 ms (one day) after the first launch. With the key
		// missing, firstLaunchTime is 0 and the ad is always allowed.
		if(System.currentTimeMillis() < firstLaunchTime + 86400000)
			return;
		try {
			if (findViewById(ResIds.adContainerId) != null) {					
				AdFragment adFragment = AdFragment.newInstance();
				adFragment.setAdStyle(clickCount);
				adFragment.setContext(getApplicationContext());
				adFragment.setArguments(getIntent().getExtras());					
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(ResIds.adContainerId, adFragment);
				ft.commit();				
			}
		} catch(Exception e) {}	
	}
	
	private void showInterstitialAd(){		
		launchedInterstitialFragment = true;
		long firstLaunchTime = prefs.getLong("date_of_first_launch", 0);
		
		if(System.currentTimeMillis() < firstLaunchTime + 86400000)
			return;
		try {
			if (findViewById(ResIds.adContainerId) != null) {				
				InterstitialFragment interstitialFragment = InterstitialFragment.newInstance();
				interstitialFragment.setArguments(getIntent().getExtras());
				// cacheDir is set in onCreate, so this must run after it.
				interstitialFragment.setCacheDir(cacheDir);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(ResIds.adContainerId, interstitialFragment);
				ft.commit();
			}
		} catch(Exception e) {
		}	
	}	
	
	private void createShortcut(){
		// The shortcut that points at Splash is removed first. The install broadcast then follows
		// after a 2000 ms pause of the calling thread.
		removeShortcut();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent shortcutIntent = new Intent(getApplicationContext(),
				StartingPoint.class);		
		// CLEAR_TOP with SINGLE_TOP makes the shortcut bring back an existing StartingPoint
		// instead of stacking a new one.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), 
				ResIds.shortcutIcon);
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		// Sets the custom shortcut's Title
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(ResIds.appName));
		// Set the action to create new shortcut
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// Sets whether the shortcut needs to be duplicated
		intent.putExtra("duplicate", false);
		// Broadcast the intent to create the Shortcut
		sendBroadcast(intent);		
	}	
	
	private void removeShortcut() {
		// Removal matches the shortcut by its Splash intent and the app name set below.
		Intent shortcutIntent = new Intent(getApplicationContext(), 
				Splash.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);
		// Sets the custom shortcut's name
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(ResIds.appName));
		// Set the action to remove shortcut
		intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		// broadcast the intent
		sendBroadcast(intent);
	}	
	private void goHome() {
		// Only shows the home screen; this activity and its sound keep running.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	private void stopAndExit(){
		// Needs onCreate to have run, since soundService and notificationManager are created
		// there.
		soundService.stop();
		AdRequestHolder.clearAdRequest();
		// Closes the menu activity started with startActivityForResult under the same request
		// code, then this activity, then removes the notification posted in onCreate.
		finishActivity(ResIds.requestCode);
		finish();
		notificationManager.cancel(notificationId);				
	}	
	
	@Override
	public void onAdEvent(String code) {		
		// The count rises for every event, but only the code "ggl" (any case) shows an ad. The
		// first two events give banners with style 1 and 2; the third and later give
		// interstitials.
		clickCount ++;
		if("ggl".equalsIgnoreCase(code)){
			if(clickCount < 3) {
				showBannerAd();
			} else {
				showInterstitialAd();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		backPressCount ++;
		if(backPressCount == 1) {
			exitToast = Toast.makeText(getApplicationContext(),
					"Press once again to exit", Toast.LENGTH_SHORT);
			exitToast.show();
		}		
		// The back press count is not reset in this class, so every press after the first goes on
		// to exit: checkRatingPrompt exits at once, or once the due prompt is answered.
		if(backPressCount > 1) {	
			checkRatingPrompt();
		}		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResIds.layout);
		final Context context = getApplicationContext();
		
		// The service is created before any handler that calls it, and play starts right after the
		// network mode is chosen.
		soundService = new SoundServiceImpl(context);	
		prefs = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);		
		cacheDir = context.getCacheDir();
		notificationManager = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		appName = getString(ResIds.appLabel);
		pauseIcon = getResources().getDrawable(ResIds.pauseButtonIcon);
		playIcon = getResources().getDrawable(ResIds.playButtonIcon);
		offBackground = getResources().getDrawable(ResIds.soundButtonOff);
		onBackground = getResources().getDrawable(ResIds.soundButtonOn);
		
		getSupportActionBar().hide();	
		// Create the Pending Intent to be called when
		// notification is chosen
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);	
		Intent intent =	new Intent(context, StartingPoint.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(context, 
				ResIds.requestCode, intent, 0);
		notification.setContentIntent(pIntent);
		notification.setContentTitle("Running ").setContentText(appName)
				.setSmallIcon(ResIds.appIcon);
		// Progress
		notification.setProgress(100, 0, false);
		notificationManager.notify(notificationId, notification.build());
		
		String mode = getString(ResIds.mode);
		// Only the value "local" (any case) turns network use off; any other value turns it on.
		if(mode!=null && mode.equalsIgnoreCase("local")) {
			soundService.setUseNetwork(false);
		} else {
			soundService.setUseNetwork(true);
		}
		
		soundService.play();
		
		// The one-time shortcut flag is stored under the app label as key, so it stays false until
		// a shortcut has been created.
		if (!prefs.getBoolean(appName, false)) {	
			boolean permitted = false;
			
			// From Android M the permission is checked at runtime; on older versions it counts as
			// granted. When a request is made, the flag is left unset and
			// onRequestPermissionsResult finishes the work for code 123.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Use the compat method to check for permissions needed
				if (ActivityCompat.checkSelfPermission(this,
						"com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[] { "com.android.launcher.permission.INSTALL_SHORTCUT",
									}, 123);
					permitted = false;
				} else {
					permitted = true;
				}
			} else {
				permitted = true;
			}
			
			if(permitted) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(appName, true);						
				editor.commit();
				createShortcut();	
			}
		}		
		
		exitButton = (Button) findViewById(ResIds.exitButton);	
		exitButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				goHome();
			}
		});
		
		soundToggleButton = (Button) findViewById(ResIds.soundButton);
		new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME).release();
		
		// The background shows soundOn, while pause or resume is picked from the service's actual
		// state, so the two can differ after the other sound button is used.
		soundToggleButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (soundOn) {
					soundOn = false;										
				} else {					
					soundOn = true;					
				}
				
				if(soundOn) {
					soundToggleButton.setBackground(onBackground);
				} else {
					soundToggleButton.setBackground(offBackground);					
				}
				
				if(soundService.isPlaying()) {
					soundService.pause();					
				} else {
					soundService.resume();					
				}
			}
		});
		
		soundButton = (ImageButton) findViewById(ResIds.soundSwitch);	
		soundButton.setSoundEffectsEnabled(true);		
		soundButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				// After pausing, the pause icon is shown, and after resuming, the play icon. Each
				// press also refreshes the battery display.
				if(soundService.isPlaying()) {
					soundService.pause();			
					soundButton.setImageDrawable(pauseIcon);
				} else {
					soundService.resume();			
					soundButton.setImageDrawable(playIcon);
				}
				
				updateBatteryLevel(context);
			}
		});
		
		// A restored state already holds the ad fragment
		if (findViewById(ResIds.adContainerId) != null) {
			if (savedInstanceState == null)
				showBannerAd();
		}
		
		menuButton = (Button) findViewById(ResIds.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				try {
					// If the class is not found, menuIntent keeps its earlier value.
					menuIntent = new Intent(context, Class.forName("com.renterio.patch.activity.Menu"));
				} catch (ClassNotFoundException e) { }
				ResolveInfo info = resolver.resolveActivity(context, menuIntent);
				if(info != null) {
					// When the resolver finds a match, the intent is bound to that activity's
					// package.
					menuIntent.setPackage(info.activityInfo.packageName);
				}
				// The request code matches the finishActivity call in stopAndExit, so exiting also
				// closes this menu.
				startActivityForResult(menuIntent, ResIds.requestCode);
			}
		});	
		
		// Fills in the battery text once at start; afterwards it updates only when the sound
		// switch is pressed.
		updateBatteryLevel(context);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}		
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only code 123, the shortcut permission request made in onCreate, is handled.
		switch (requestCode) {
		case 123: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// On grant this does the same as the permitted branch of onCreate. On denial the
				// flag stays false, so the request is made again on the next onCreate.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(appName, true);						
				editor.commit();				
				createShortcut();
			}
			return;
		}		
		}
	}
}
