/*
 * Stand-in for the hb16 printf formatter's com.braju.format.Parameters (not served on Maven
 * Central): the list of values handed to Format.sprintf.
 */
package com.braju.format;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
	List values = new ArrayList();
	boolean autoClear = false;

	public Parameters add(Object value) {
		values.add(value);
		return this;
	}

	/** When set, Format.sprintf empties the list after use, so that it can be filled again. */
	public void autoClear(boolean autoClear) {
		this.autoClear = autoClear;
	}
}
