/*
 * Hard-coded Android resource ids and a request code, held as public static ints that Menu, Share,
 * the two text screens and the ad fragment read instead of the generated R class. They must equal
 * the ids the resource build assigns, or lookups fail or reach the wrong resource. Since the
 * fields are not final, any code can reassign one and every reader then sees the new value.
 */
package com.renterio.patch.util;

// Resource ids; those not referenced in code are named by resource type and entry.
public class ResIds {

	/**
	 * Not a resource id: the request code Menu passes to startActivityForResult for the
	 * disclaimer, feedback and share screens.
	 */
	public static int requestCode = 2157;
	public static int string0043 = 2131427395;
	public static int layout001b = 2131296283;
	public static int res06006d = 2131099757;
	public static int string0023 = 2131427363;
	public static int res060053 = 2131099731;
	/**
	 * Same value as res06006d, so both names refer to one resource.
	 */
	public static int res06006dCopy = 2131099757;
	public static int res06006a = 2131099754;
	public static int res060054 = 2131099732;
	public static int res060055 = 2131099733;
	public static int res060084 = 2131099780;
	public static int res060083 = 2131099779;
	public static int res060088 = 2131099784;
	public static int res0a0000 = 2131361792;
	public static int string004a = 2131427402;
	public static int id0035 = 2131165237;
	public static int id0045 = 2131165253;
	public static int res06008a = 2131099786;
	public static int res060076 = 2131099766;
	public static int id0036 = 2131165238;
	public static int id0034 = 2131165236;
	
	//ads
	public static int adViewId = 2131165204;
	public static int id0015 = 2131165205;
	/**
	 * Menu starts ads only if this view is in its layout, and both ad fragments are added to it.
	 */
	public static int adContainerId = 2131165233;
	public static int adLayout = 2131296286;
	
	public static int layout001f = 2131296287;
	public static int layout0034 = 2131296308;
	public static int string0021 = 2131427361;
	public static int string0022 = 2131427362;
	
	//disclaimer and feedback
	public static int disclaimerLayout = 2131296284;
	public static int disclaimerTextView = 2131165308;
	public static int disclaimerString = 2131427388;
	public static int feedbackLayout = 2131296285;
	public static int feedbackTextView = 2131165309;
	public static int feedbackString = 2131427389;
	
	//menus
	public static int menuLayout = 2131296288;
	public static int disclaimerButtonId = 2131165310;
	public static int disclaimerAltId = 2131165307;
	/**
	 * Same value as disclaimerAltId, so both names find the same view.
	 */
	public static int feedbackAltId = 2131165307;
	public static int feedbackButtonId = 2131165311;
	public static int shareButtonId = 2131165313;
	public static int marketButtonId = 2131165312;
	
	//share
	public static int packageNameString = 2131427394;
	public static int shareLayout = 2131296307;
	public static int shareTextView = 2131165315;
	public static int shareStringPrefix = 2131427398;
	public static int shareStringPart = 2131427391;
	public static int shareStringApp = 2131427393;
	public static int shareStringLink = 2131427390;
	public static int shareStringAlt = 2131427392;
	/**
	 * Share casts the views behind these two ids to Button, so they must be buttons in the share
	 * layout.
	 */
	public static int shareViaButtonId = 2131165213;
	public static int shareAltButtonId = 2131165212;
	
	public static int string0044 = 2131427396;

	//main screen
	public static int layout = 2131296320;
	public static int appName = 2131427408;
	/**
	 * Same value as appName: the app's label is its name.
	 */
	public static int appLabel = 2131427408;
	/**
	 * Same value as packageNameString.
	 */
	public static int appPackage = 2131427394;
	public static int mode = 2131427409;
	public static int batteryStatus = 2131165328;
	public static int batteryLevelVal = 2131165329;
	public static int exitButton = 2131165330;
	public static int soundButton = 2131165331;
	public static int soundSwitch = 2131165332;
	public static int menuButton = 2131165333;
	public static int appIcon = 2131099792;
	/**
	 * Same value as appIcon, so the shortcut shows the app's icon.
	 */
	public static int shortcutIcon = 2131099792;
	public static int pauseButtonIcon = 2131099793;
	public static int playButtonIcon = 2131099794;
	public static int soundButtonOff = 2131099795;
	public static int soundButtonOn = 2131099796;
	public static int localSound = 2131361793;
	
	//interstitial
	public static int interstitialLayout = 2131296321;
	public static int interstitialImageId = 2131165334;
}
