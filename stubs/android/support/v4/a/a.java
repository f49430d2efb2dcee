/*
 * Stand-in for the support library's permission helpers, under the names the app's code calls.
 * They hand on to the Android framework (API 23 and later, as the callers check).
 */
package android.support.v4.a;

import android.app.Activity;
import android.content.Context;

public class a {

	/** Whether the permission is granted: PERMISSION_GRANTED or PERMISSION_DENIED. */
	public static int a(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	/** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
	public static void a(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
