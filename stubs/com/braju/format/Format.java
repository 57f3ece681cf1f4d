/*
 * Stand-in for the hb16 printf formatter's com.braju.format.Format (not served on Maven Central).
 * Hands on to java.util.Formatter; a 0 flag on %s (e.g. "%03s"), which hb16 accepts and
 * java.util.Formatter rejects, pads with spaces.
 */
package com.braju.format;

public class Format {
	public static String sprintf(String format, Parameters p) {
		String result = String.format(format.replaceAll("%(-?)0(\\d+)s", "%$1$2s"), p.values.toArray());
		if (p.autoClear) {
			p.values.clear();
		}
		return result;
	}
}
