/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQEnvironment): client connection settings.
 * The stand-in queue managers are local folders, so these values are kept and not used.
 */
package com.ibm.mq;

public class MQEnvironment {
	public static String hostname = null;
	public static int port = 1414;
	public static int CCSID = 0;
	public static String channel = null;
}
