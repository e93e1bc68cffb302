/*
 * Stores a good and splits its name into amount and price parts with a regex.
 */
package home.model;

import common.util.LenjoyLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodInfo {

	/**
	 * For "100 units 9.98", group 1 is "100" and group 2 is "9.98" (at most two decimals).
	 */
	private static final Pattern pattern = Pattern.compile("^(\\d{1,})[^0-9]*(\\d{1,}\\.?\\d{0,2}).*$");
	
	public float amount;
	public String hcid;

	private String amountName;
	private String price;

	private String goodName;

	public void setGoodName(String goodName) {
		this.goodName = goodName;
		// If the name doesn't match, group() throws, so both parts fall back to the whole name.
		try {
			Matcher m = pattern.matcher(goodName);
			m.matches();
			
			amountName = m.group(1);
			price = m.group(2);
		} catch (Exception e) {
			LenjoyLog.e("back", e.getMessage(), e);
			amountName = goodName;
			price = goodName;
		}
	}

	public String getAmountName() {
		return amountName;
	}

	public String getPrice() {
		return price;
	}

}
