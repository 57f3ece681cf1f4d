package com.tortador.common.util;

import java.io.IOException;

/**
 * 시스템 환경변수 Utility Class
 */
public class SystemEnv {
	/**
	 * 환경변수 값을 반환한다. 설정되지 않았으면 null.
	 */
	public static String getEnv(String name) throws IOException {
		// Read from the process environment on every call; nothing is cached.
		return System.getenv(name);
	}
}
