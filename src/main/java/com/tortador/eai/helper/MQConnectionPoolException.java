/*
 * Exception type for MQ connection pool errors; its four constructors only pass an optional
 * message and cause on to BusinessException.
 */
package com.tortador.eai.helper;

import com.tortador.common.BusinessException;

/**
 * MQ 연결 풀 예외 처리 클래스
 * 
 */
public class MQConnectionPoolException extends BusinessException {
    public MQConnectionPoolException() {
        super();
    }

    public MQConnectionPoolException(String strMessage) {
        super(strMessage);
    }

    public MQConnectionPoolException(Exception e) {
        super(e);
    }

    public MQConnectionPoolException(String strMessage, Exception e) {
        super(strMessage, e);
    }
}
