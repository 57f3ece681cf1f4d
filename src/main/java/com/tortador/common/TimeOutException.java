package com.tortador.common;

/**
 * 명시적인 Timeout Exception
 *
 */
public class TimeOutException extends RuntimeException {
	
    /**
     * Timeout Exception Constructor.
     * 
     */
    public TimeOutException() {
        // Unchecked, so it can pass through methods without a throws clause.
        super();
    }

    /**
     * Timeout Exception Constructor.
     * 
     * @param message
     */
    public TimeOutException(String message) {
        super(message);
    }

}
