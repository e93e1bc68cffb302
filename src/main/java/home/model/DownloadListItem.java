/*
 * Row data for a download list: name, icon, URL, stars, size.
 */
package home.model;

public class DownloadListItem {
	public String appName;
	public String iconPath;
	public String appDownUrl;
	public int appStar;
	public long appSize;
}
