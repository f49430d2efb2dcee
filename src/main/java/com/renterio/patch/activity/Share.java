/*
 * Shows share text and two buttons. The text joins seven string resources, with the package name
 * appended twice: once after the app and link pieces and once after the alternate piece. Each
 * button passes its own message, the app string or the alternate string followed by the package
 * name, to ShareHelper.share with the application context.
 */
package com.renterio.patch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterio.patch.util.ResIds;
import com.renterio.patch.util.ShareHelper;

public class Share extends Activity {

	TextView shareText;
	Button shareViaButton;
	Button shareAltButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResIds.shareLayout);

		shareText = (TextView)findViewById(ResIds.shareTextView);
		shareText.setText(getString(ResIds.shareStringPrefix)+ getString(ResIds.shareStringPart)+
				getString(ResIds.shareStringApp)+ getString(ResIds.packageNameString)+getString(ResIds.shareStringLink) + getString(ResIds.shareStringAlt) + getString(ResIds.packageNameString));

		shareViaButton = (Button)findViewById(ResIds.shareViaButtonId);
		shareViaButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The message strings are read when the button is clicked, not when the screen is
				// built.
				ShareHelper.share(getApplicationContext(), getString(ResIds.shareStringApp)+ getString(ResIds.packageNameString));
			}
		});
		
		shareAltButton = (Button)findViewById(ResIds.shareAltButtonId);
		shareAltButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ShareHelper.share(getApplicationContext(), getString(ResIds.shareStringAlt)+ getString(ResIds.packageNameString));
			}
		});
	}
}
