/*
 * Plain holder for one app's name, package, icon, score and count.
 */
package home.model;

public class ChildAppInfo {
	public String mAppName;
	public String mPackageName;
	public String mAppID;
	public String mIconUrl;
	public String mDesc;
	public int mScore;
	public int mCount;
	public boolean mFinish;

}
