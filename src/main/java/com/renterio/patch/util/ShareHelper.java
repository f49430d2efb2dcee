/*
 * Wraps plain text in an ACTION_SEND intent, puts it behind the system chooser and starts that
 * from the given context.
 */
package com.renterio.patch.util;

import android.content.Context;
import android.content.Intent;

public class ShareHelper {

	/**
	 * Sends the text through a share chooser. The context may be the application context, so the
	 * chooser starts in a new task.
	 */
	public static void share(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null title leaves the chooser's heading to the system.
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
