/*
 * Describes a nearby person and the app they use, with traffic, score, level, address, time and
 * coordinates.
 */
package home.model;

public class PeepInfo {
	public int mType;
	public String mPhone;
	public String mName;
	public int mSex;
	public int mDistance;
	
	public String mImgUrl;
	public String mAppName;
	public String mAppUrl;
	public String mPackageName;
	public int mAppID;
	
	public int mTraffic;
	public int mApps;
	
	public int mScore;
	public int mLevel;
	
	public String mAddr;
	public String mTime;
	
	public double mLongitude;
	public double mLatitude;
	
	/**
	 * The empty constructor lets callers fill the fields one by one.
	 */
	public PeepInfo(){}
	
	/**
	 * Copies all eighteen arguments into their matching fields; callers must pass them in the
	 * listed order, with distance fifth and longitude before latitude.
	 */
	public PeepInfo(int type,String phone,String name,int sex,int distance,String imgUrl,String appName,String appUrl,String packageName,
			int appID,int traffic,int apps,int score,int level,String addr,String time,double longitude,double latitude){
		mType = type;
		mPhone = phone;
		mName = name;
		mSex = sex;
		mImgUrl = imgUrl;
		mAppName = appName;
		mAppUrl = appUrl;
		mPackageName = packageName;
		mAppID = appID;
		
		mDistance = distance;
		mTraffic = traffic;
		mApps = apps;
		mScore = score;
		mLevel = level;
		mAddr = addr;
		mTime = time;
		
		mLongitude = longitude;
		mLatitude = latitude;
	}
}
