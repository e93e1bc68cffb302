/*
 * App category with id, name, image and its list of subtypes.
 */
package home.model;

import java.util.List;

public class CategoryAppInfo {
	public int mID;
	public String mName;
	public String mImgSrc;
	
	public List<SubAppType> subAppType;
}
