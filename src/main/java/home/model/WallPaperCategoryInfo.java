/*
 * Wallpaper category: id, name, description, image URL and sort order.
 */
package home.model;

public class WallPaperCategoryInfo {
	public int id;
	public String name;
	public String typeDesc;
	public String imageUrl;
	public int orderNum;
}
