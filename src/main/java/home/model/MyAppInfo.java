/*
 * Holds one app's listing fields plus a download flag and an activation step.
 */
package home.model;

public class MyAppInfo {
	public int mIsDown;
	public int mActiveStep;
	public String mAppName;
	public String mPackageName;
	public String mAppID;
	public String mIconUrl;
	public String mDesc;
	public int mScore;
	public int mCount;
	public String mDetail;
	public String mAppUrl;
}
