/*
 * Menu module entry: id, texts, two icons, link and sort order.
 */
package home.model;

public class ModuleInfo {
	public int menuid;
	public String title;
	public String intro;
	public String icon;
	public String icon2;
	public String contect;
	public int orderid;

	public String url;
}
