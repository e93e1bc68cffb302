/*
 * Wallpaper topic entry; view is transient, so serializers skip it.
 */
package home.model;

import android.view.View;

public class WallPaperSpecialInfo {
	public int id;
	public String name;
	public String typeDesc;
	public String imageUrl;
	public int orderNum;
	public transient View view;
}
