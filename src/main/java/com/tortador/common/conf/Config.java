package com.tortador.common.conf;

/**
 * Configuration File Parser 의 공통 Class.
 */
public abstract class Config {
	/**
	 * key에 해당하는 정보를 String type으로 반환한다. 없으면 null.
	 */
	public abstract String getString(String key) throws ConfigurationException;

	/**
	 * key에 해당하는 정보를 String&#91;&#93; type으로 반환한다.
	 */
	public abstract String[] getStringArray(String key) throws ConfigurationException;

	/**
	 * A missing key reaches parseInt as the text "null" and fails with NumberFormatException.
	 * Surrounding blanks are trimmed first, so " 30 " gives 30.
	 */
	public int getInt(String key) throws ConfigurationException {
		return Integer.parseInt(String.valueOf(getString(key)).trim());
	}

	public float getFloat(String key) throws ConfigurationException {
		return Float.parseFloat(String.valueOf(getString(key)).trim());
	}
}
