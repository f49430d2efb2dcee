/*
 * Shows a disclaimer screen: onCreate inflates its layout, then fills the text view with the
 * disclaimer string resource.
 */
package com.renterio.patch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renterio.patch.util.ResIds;

public class Disclaimer extends Activity {

	TextView disclaimerText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(ResIds.disclaimerLayout);
		
		// findViewById must follow setContentView; called before it, the lookup would return null
		// and setText would throw.
		disclaimerText = (TextView)findViewById(ResIds.disclaimerTextView);
		disclaimerText.setText(getString(ResIds.disclaimerString));
	}
}
