/*
 * Signals configuration-file failures as a BusinessException, optionally wrapping the exception
 * that caused them.
 */
package com.tortador.common.conf;

import com.tortador.common.BusinessException;

/**
 * 설정 파일 처리 예외 Class
 */
public class ConfigurationException extends BusinessException {
	public ConfigurationException(String pMsg) {
		super(pMsg);
	}

	public ConfigurationException(String pMsg, Exception pre) {
		super(pMsg, pre);
	}
}
