/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQException): an MQ call failed with a reason code.
 */
package com.ibm.mq;

public class MQException extends Exception {
	public int completionCode;
	public int reasonCode;

	/**
	 * source is dropped here; IBM MQ keeps it in exceptionSource.
	 */
	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQJE001: Completion Code " + completionCode + ", Reason " + reasonCode);
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}

	/** The real class leaves these reason codes out of its own log; the stand-in logs nothing. */
	public static void logExclude(Integer reasonCode) {
	}
}
