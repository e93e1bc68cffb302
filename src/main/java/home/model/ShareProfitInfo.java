/*
 * Mutable holder for one ad's share-profit figures, kept as strings. The constructor sets the id
 * and mData1 to mData6.
 */
package home.model;

public class ShareProfitInfo {
	/**
	 * Set by neither constructor; ShareProfitDialog passes it to shareInfo2 when sharing.
	 */
	public String mData7;
	public int mAdId;
	public String mData1;
	public String mData2;
	public String mData3;
	public String mData4;
	public String mData5;
	public String mData6;

	public ShareProfitInfo(){
		
	}
	
	public ShareProfitInfo(int adId , String data1, String data2, String data3, String data4, String data5, String data6){
			mAdId = adId;
			mData1 = data1;
			mData2 = data2;
			mData3 = data3;
			mData4 = data4;
			mData5 = data5;
			mData6 = data6;
	}
}
