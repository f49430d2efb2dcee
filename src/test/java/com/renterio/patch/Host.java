/*
 * Test harness shared by every Robolectric test here. start serves files from stubs/server over
 * loopback and sets the battery and media info; launch runs Splash and then the screen it opens;
 * follow resolves any started intent to its activity; and await polls for background results. Call
 * start before launch, since the app reads serverAddress and the battery broadcast while starting.
 */
package com.renterio.patch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.renterio.patch.util.ActivityResolver;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and StartApp: the app's server (stubs/server) on this machine, a
 * battery, media for the player; then the app is launched as the launcher launches it.
 */
public class Host {

	/**
	 * Static, so one server is created per JVM and reused by later tests.
	 */
	static HttpServer server;

	/** Serves stubs/server on loopback and points the app at it; the battery is at the given level. */
	public static void start(int batteryLevel) throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port, which is read back below.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				// The request path is resolved under stubs/server relative to the working
				// directory, so tests must run from the directory holding stubs.
				Path file = Paths.get("stubs/server", exchange.getRequestURI().getPath());
				byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
				// A length of -1 sends headers with no body for the 404.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					if (body != null) {
						out.write(body);
					}
				}
			});
			server.start();
		}
		// Reset on every call, since a test may alter this static field.
		ActivityResolver.serverAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// A sticky broadcast stays available to later registrations; with a scale of 100, level 80
		// reads as 80 %.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// Every data source reports 600,000 ms of media and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** Starts Splash as the launcher does, follows it to the main screen and runs what that posts. */
	public static StartingPoint launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartingPoint main = (StartingPoint) follow(Robolectric.buildActivity(Splash.class, launcher).setup().get());
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Opens the activity that the given one started last, as the system would. */
	public static Activity follow(Activity from) {
		// This takes the intent off the shadow's queue, so each started activity is followed once.
		Intent next = shadowOf(from).getNextStartedActivity();
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(next, 0).activityInfo.name;
		try {
			return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main thread until the condition holds, for work that a background thread hands on. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s; on timeout it returns quietly and the caller's
		// assertions fail.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
