/*
 * Plugin entry: id, name and a drawable resource id.
 */
package home.model;

public class Plug {
	public int id;
	public String name;
	public int drawableID;
}
