package com.tortador.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 문자열 관련 Utility Class
 */
public class StringUtil {
	/**
	 * byte 배열을 16진수 문자열로 바꾼다. (e.g. MQ Message ID)
	 */
	public static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that the shift copies in, so (byte)-1 gives "FF".
			sb.append(Character.forDigit((bytes[i] >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 16진수 문자열을 byte 배열로 바꾼다. toHex 의 역변환.
	 */
	public static byte[] toByte(String hex) {
		// An odd-length input drops its last character, and a non-hex pair throws
		// NumberFormatException. Pairs above 7F wrap to negative bytes.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * 문자열 끝의 구분자(separator)를 모두 제거한다. (e.g. "/x/EAI/" -> "/x/EAI")
	 */
	public static String rtrim(String str, String separator) {
		// Repeated separators are all removed, e.g. "/a//" with "/" gives "/a".
		while (str.length() > 0 && str.endsWith(separator)) {
			str = str.substring(0, str.length() - separator.length());
		}
		return str;
	}

	/**
	 * XML 특수문자(&amp; &lt; &gt; &quot; &apos;)를 엔티티로 변환한다.
	 */
	public static String toXML(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			// Each source character is handled once, so existing entities are escaped again:
			// "&lt;" becomes "&amp;lt;".
			case '&' : sb.append("&amp;"); break;
			case '<' : sb.append("&lt;"); break;
			case '>' : sb.append("&gt;"); break;
			case '"' : sb.append("&quot;"); break;
			case '\'' : sb.append("&apos;"); break;
			default : sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * ISO-8859-1 로 읽힌 문자열(e.g. Properties)을 EUC-KR 한글로 되돌린다.
	 */
	public static String toKor(String str) {
		if (str == null) return null;
		try {
			return new String(str.getBytes("ISO-8859-1"), "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			// If either charset is unavailable, the input comes back unchanged.
			return str;
		}
	}
}
