/*
 * Plain holder of one app entry's fields, filled and read elsewhere.
 */
package home.model;

public class BoxAppInfo {
	public String id;
	
	public String name;
	public String contVal;
	public String title;
	public String type;
	public String pkg;
	public String icon;
	public String url;
	public String size;
	public int state;
}
