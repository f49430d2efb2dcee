/*
 * Holds one static AdRequest shared across the process, null at start; clearAdRequest sets it back
 * to null.
 */
package com.renterio.patch.util;

import com.google.android.gms.ads.AdRequest;

public class AdRequestHolder {
	
	static AdRequest adRequest = null;
	
	public static void clearAdRequest(){
		adRequest = null;
	}
}
