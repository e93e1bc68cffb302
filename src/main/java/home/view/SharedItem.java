/*
 * Holds a phone number and a name together as plain public fields.
 */
package home.view;

public class SharedItem {
	public String phone;
	public String name;
	
}
