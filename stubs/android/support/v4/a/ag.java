/*
 * Stand-in for the support library's notification builder, under the names the app's code calls.
 * It hands on to the Android framework's Notification.Builder.
 */
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ag {

	public static class d {

		private final Notification.Builder builder;

		public d(Context context) {
			builder = new Notification.Builder(context);
		}

		/** Content intent. */
		public d a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** Title. */
		public d a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** Text. */
		public d b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** Small icon. */
		public d a(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** Progress: max, progress, indeterminate. */
		public d a(int max, int progress, boolean indeterminate) {
			builder.setProgress(max, progress, indeterminate);
			return this;
		}

		/** Builds the notification. */
		public Notification a() {
			return builder.build();
		}
	}
}
