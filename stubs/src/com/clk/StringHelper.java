// Stand-in for the com.clk helper library's StringHelper (not served by any registry).
package com.clk;

public class StringHelper {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
