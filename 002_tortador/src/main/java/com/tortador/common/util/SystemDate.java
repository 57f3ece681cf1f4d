package com.tortador.common.util;

public class SystemDate {
	public static String getDateString(String dateFormat) {
		return "";
	}
}
