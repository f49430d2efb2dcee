/*
 * Shows a feedback screen the same way: inflate the layout, then put the feedback string into its
 * text view at a smaller size.
 */
package com.renterio.patch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renterio.patch.util.ResIds;

public class Feedback extends Activity {

	TextView feedbackText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(ResIds.feedbackLayout);
		
		feedbackText = (TextView)findViewById(ResIds.feedbackTextView);
		// The one-argument setTextSize uses scaled pixels, so 10 means 10sp.
		feedbackText.setTextSize(10);
		feedbackText.setText(getString(ResIds.feedbackString));
	}
}
