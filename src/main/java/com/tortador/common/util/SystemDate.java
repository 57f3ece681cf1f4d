package com.tortador.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 시스템 일시 관련 Utility Class
 */
public class SystemDate {
	/**
	 * 현재 일시를 yyyy-MM-dd HH:mm:ss 형식의 문자열로 반환한다.
	 */
	public static String getDateString() {
		return getDateString("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 현재 일시를 주어진 형식의 문자열로 반환한다.
	 * @param dateFormat SimpleDateFormat 형식 (e.g. yyyyMMddHHmmss)
	 */
	public static String getDateString(String dateFormat) {
		return dateToString(getDate(), dateFormat);
	}

	public static Date getDate() {
		return new Date();
	}

	public static String dateToString(Date date, String dateFormat) {
		// A new SimpleDateFormat is made per call because instances are not safe to share between
		// threads.
		return new SimpleDateFormat(dateFormat).format(date);
	}

	public static Date stringToDate(String date, String dateFormat) throws ParseException {
		// Parsing is lenient by default, so out-of-range fields roll over instead of failing.
		return new SimpleDateFormat(dateFormat).parse(date);
	}

	/**
	 * base 로부터 target 까지의 초(second)를 반환한다. target 이 앞서면 음수.
	 */
	public static long getAfterSeconds(Date base, Date target) {
		// Integer division truncates toward zero: 1999 ms gives 1 and -1500 ms gives -1.
		return (target.getTime() - base.getTime()) / 1000;
	}
}
