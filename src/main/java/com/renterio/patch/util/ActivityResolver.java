/*
 * Wraps the package manager lookup for an intent and fetches a one-line file from serverAddress;
 * resolveStreamUrl blocks its caller until the download task ends.
 */
package com.renterio.patch.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renterio.patch.download.FileDownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Finds the activity an intent opens, and the stream URL the app's server keeps for a name.
 */
public class ActivityResolver {

	/**
	 * The app's server, where each stream URL is kept in a file named after its package, beside
	 * the interstitial's image.
	 */
	public static String serverAddress = "http://localhost:8000/";

	/**
	 * The package manager's match for the intent, or null when nothing resolves it.
	 */
	public ResolveInfo resolveActivity(Context context, Intent intent) {
		// No flags are passed, so the match is not limited to default-category activities.
		return context.getPackageManager().resolveActivity(intent, 0);
	}

	public ResolveInfo resolve(Context context, Intent intent) {
		return resolveActivity(context, intent);
	}

	/**
	 * Downloads the file kept for name into cacheDir, waiting for it, and returns its first line;
	 * null when the download fails or the file is empty.
	 */
	public String resolveStreamUrl(File cacheDir, String name) {
		try {
			// get waits for the task on the calling thread; the copy is written to cacheDir under
			// the same name it has on the server.
			File file = new FileDownloadTask().execute(serverAddress + name,
					new File(cacheDir, name).getPath()).get();
			if (file == null) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				// Only the first line counts; a file with no lines gives null.
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// Interruption, task failure and read errors all end here as null.
			return null;
		}
	}
}
