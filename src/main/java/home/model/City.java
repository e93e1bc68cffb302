/*
 * Holds a city name; Province lists these in its sub field.
 */
package home.model;

public class City {
	public String name;
}
