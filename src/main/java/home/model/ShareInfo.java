/*
 * Plain data holder for one share-task ad. It carries the ad's ids and display text, the share and
 * browse scores with their caps, the HTML pages to embed and to share, and progress counters.
 * Every field is public and mutable. The full constructor copies each argument into the matching
 * field, while the empty one leaves numbers at 0 and strings at null for callers to fill.
 */
package home.model;

/**
 * 拉活界面信息类
 */
public class ShareInfo {
	
	public int mAdId;//广告编号
	public String mAdName;//广告名称
	public String mIconUrl;//分享的图标的url
	public String mSIntro;//简介
	public String mShareName;//分享名称
	public String mShareContent;//分享内容
	public int mShareScores;//分享得分
	public int mMaxShareScores;//最大分享得分
	public int mReadScores;//浏览分享得分
	public int mMaxReadScores;//最大浏览得分
	public String mHtmlUrl;//内嵌的HTML url
	public String mShareHtmlUrl;//分享的HTML url
	public String mType; //广告类型
	public int mTotalShareCount;//该广告总分享次数
	public String mIsFinish;//是否可领取金豆
	public int mActiveScore;//当前活动累计有效分享得分
	public int mTotalScore;//所有分享任务累计得分
	public String mIconFilePath;//分享的icon 的filePath
	
	public ShareInfo(){
		
	}
	
	/**
	 * Arguments are positional, and several neighbours share a type, such as the four ints
	 * shareScores, maxShareScores, readScores and maxReadScores. Passing them in the wrong order
	 * still compiles and silently fills the wrong fields.
	 */
	public ShareInfo(int adId, String adName, String iconUrl, String sintro, String shareName,
			String shareContent, int shareScores, int maxShareScores, int readScores,
			int maxReadScores,String htmlUrl, String shareHtmlUrl, String type, int totalShareCount,
			String isFinish,int activeScore,int totalScore ,String iconFilePath){
		mAdId = adId;
		mAdName = adName;
		mIconUrl = iconUrl;
		mSIntro = sintro;
		mShareName = shareName;
		mShareContent = shareContent;
		mShareScores = shareScores;
		mMaxShareScores = maxShareScores;
		mReadScores = readScores;
		mMaxReadScores = maxReadScores;
		mHtmlUrl = htmlUrl;
		mShareHtmlUrl = shareHtmlUrl;
		mType = type;
		mTotalShareCount = totalShareCount;
		mIsFinish = isFinish;
		mActiveScore =  activeScore;
		mTotalScore = totalScore;
		mIconFilePath = iconFilePath;
	}
}
