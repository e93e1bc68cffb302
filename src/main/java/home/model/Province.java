/*
 * Province name with its list of City entries.
 */
package home.model;

import java.util.List;

public class Province {
	public String name;
	public List<City> sub;
}
