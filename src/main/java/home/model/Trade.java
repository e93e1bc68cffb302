/*
 * Describes a merchant location and keeps coordinates and distance as strings. As a Parcelable it
 * can be passed inside Intents or Bundles.
 */
package home.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Trade implements Parcelable {

	public String name;
    public String company;
    public String address;
    public String businessHours;
    public String contactNumber;
    
    /*经度*/
    public String longitude;
    /*纬度*/
    public String latitude;
    
    public String city;
    
    public String distance;
    
	public Trade(){}

	/**
	 * Reads in exactly the order writeToParcel writes, with company before name; changing one
	 * order without the other shifts every field by one.
	 */
	Trade(Parcel in){
		company = in.readString();
		name = in.readString();
		address = in.readString();
		businessHours = in.readString();
		contactNumber = in.readString();
    	longitude = in.readString();
    	latitude = in.readString();
    	city = in.readString();
    	distance = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(company);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(businessHours);
		dest.writeString(contactNumber);
    	dest.writeString(longitude);
    	dest.writeString(latitude);
    	dest.writeString(city);
    	dest.writeString(distance);
	}
	
    /**
     * Android needs this static CREATOR to rebuild instances; createFromParcel uses the
     * package-private constructor.
     */
    public static final Parcelable.Creator<Trade> CREATOR = new Creator<Trade>() {

		@Override
		public Trade createFromParcel(Parcel source) {
			return new Trade(source);
		}

		@Override
		public Trade[] newArray(int size) {
			return new Trade[size];
		}
	};

}
