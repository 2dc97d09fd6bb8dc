/*
 * Turns numeric prices into display strings without needless trailing zeros; each method works on
 * its own.
 */
package com.mirarex.emenu.utils;

import java.text.DecimalFormat;

public class NumUtil {

	public static String floatToString(double price) {
		String prices;
		String cs_price = String.valueOf(price);
		// Tests the last character of String.valueOf: 2.0 ends in 0 and prints "2", while 2.56
		// does not and rounds to "2.6".
		if ("0".equals(cs_price.substring(cs_price.length() - 1))) {
			prices = String.format("%.0f", price);
		} else {
			prices = String.format("%.1f", price);
		}
		return prices;
	}

	public static String priceToString(String price) {
		double prices = Double.valueOf(price);
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		return decimalFormat.format(prices);
	}

	public static String filterLastZero(double d) {
		return String.valueOf(d).replaceAll("\\.[0]+$", "");
	}
}
