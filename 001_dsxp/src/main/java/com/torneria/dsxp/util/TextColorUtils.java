/*
 * Parses a "#RRGGBB" string into an ARGB int with alpha forced to 0xFF, so "#336699" becomes
 * 0xFF336699. Any other shape throws IllegalArgumentException.
 */
package com.torneria.dsxp.util;

/**
 * Integer 颜色
 * <p>
 * #RRGGBB
 */
public class TextColorUtils {

	public static int parseColor(String colorStr) {
		if (colorStr != null && colorStr.startsWith("#") && colorStr.length() == 7) {
			try {
				int color = Integer.parseInt(colorStr.substring(1), 16);
				return 0xFF000000 | color;
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Invalid hex digits in color string", e);
			}
		} else {
			throw new IllegalArgumentException("Invalid color format");
		}
	}

}
