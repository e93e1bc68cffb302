/*
 * Operator name with its list of Brand entries.
 */
package home.model;

import java.util.List;

public class Operators {
	public String name;
	public List<Brand> sub;
}
