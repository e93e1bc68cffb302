/*
 * Subcategory with id, name and image source, listed by CategoryAppInfo.
 */
package home.model;

public class SubAppType {
	public int mID;
	public String mName;
	public String mImgSrc;
}
