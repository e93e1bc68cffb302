/*
 * Describes a wallpaper with share texts, download and collect counters and image URLs. As a
 * Parcelable it can be passed between components.
 */
package home.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallPaperInfo implements Parcelable {
	public int id;
	public String shareContent;
	public String shareImage;
	public int collectCount;
	public String shareTitle;
	public int downCount;
	public String smallUrl;
	public String imageUrl;
	public String downUrl;
	
	public WallPaperInfo() {}
	
	/**
	 * Reads the three ints first and then six strings, matching writeToParcel exactly. This order
	 * differs from the field declarations, so a new field must go into both methods at the same
	 * position.
	 */
	public WallPaperInfo(Parcel in) {
		id = in.readInt();
		collectCount = in.readInt();
		downCount = in.readInt();
		imageUrl = in.readString();
		shareContent = in.readString();
		shareImage = in.readString();
		shareTitle = in.readString();
		smallUrl = in.readString();
		downUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(collectCount);
		dest.writeInt(downCount);
		dest.writeString(imageUrl);
		dest.writeString(shareContent);
		dest.writeString(shareImage);
		dest.writeString(shareTitle);
		dest.writeString(smallUrl);
		dest.writeString(downUrl);
	}

	/**
	 * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<WallPaperInfo> CREATOR = new Creator<WallPaperInfo>() {

		@Override
		public WallPaperInfo createFromParcel(Parcel source) {
			
			return new WallPaperInfo(source);
		}

		@Override
		public WallPaperInfo[] newArray(int size) {
			
			return new WallPaperInfo[size];
		}
	};
	
}
