package com.tortador.common.util;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * Key(일련번호) 생성 Utility Class
 */
public class KeyGenerator {
	private static Random random = new Random();

	/**
	 * bound 미만의 난수를 pattern(DecimalFormat) 형식으로 반환한다. (e.g. (1000,"000") -> "042")
	 */
	public static String getRandomNumStr(int bound, String pattern) {
		// bound must be positive, or nextInt throws IllegalArgumentException.
		return new DecimalFormat(pattern).format(random.nextInt(bound));
	}

	/**
	 * 현재 일시를 yyyyMMddHHmmssSSS 형식의 Key 로 반환한다.
	 */
	public static String getKeyByDateFormat() {
		// The key is 17 characters long. Two calls in the same millisecond return the same key.
		return SystemDate.getDateString("yyyyMMddHHmmssSSS");
	}
}
