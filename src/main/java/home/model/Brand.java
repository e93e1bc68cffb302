/*
 * Holds a brand name; Operators lists these as sub-entries.
 */
package home.model;

public class Brand {
	public String name;
}
