/*
 * Stand-in for the support library's activity base, under the name the app's code calls.
 * It hands on to the Android framework's Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class b extends Activity {

	/** The activity's action bar. */
	public a f() {
		return new a(getActionBar());
	}
}
