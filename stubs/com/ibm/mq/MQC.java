/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQC): the constants this project uses.
 * IBM MQ cannot run here; see stubs/com/ibm/mq/MQQueueManager.java and the README.
 */
package com.ibm.mq;

public interface MQC {
	int MQOO_INPUT_AS_Q_DEF = 1;
	int MQOO_BROWSE = 8;
	int MQOO_OUTPUT = 16;
	int MQOO_INQUIRE = 32;
	int MQOO_FAIL_IF_QUIESCING = 8192;

	int MQGMO_WAIT = 1;
	int MQGMO_SYNCPOINT = 2;
	int MQGMO_BROWSE_NEXT = 32;
	int MQGMO_CONVERT = 16384;
	int MQPMO_SYNCPOINT = 2;

	int MQMO_MATCH_MSG_ID = 1;
	int MQMO_MATCH_CORREL_ID = 2;

	int MQRC_NO_MSG_AVAILABLE = 2033;
	int MQRC_UNEXPECTED_ERROR = 2195;

	String MQFMT_STRING = "MQSTR   ";
	String MQFMT_RF_HEADER_2 = "MQHRF2  ";

	byte[] MQMI_NONE = new byte[24];
	byte[] MQCI_NONE = new byte[24];
}
