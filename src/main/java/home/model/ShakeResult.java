/*
 * Result item for a shake: name, icon, web link, app id, type.
 */
package home.model;

public class ShakeResult {
	public String name;
	public String icon;
	public String webUrl;
	public int appId;
	public int type;
}
