/*
 * Stand-in for IBM MQ classes for JMS (com.ibm.mq.jms.MQQueue): a queue by name, or by the
 * URI form queue://QMGR/QNAME?... that a received message's JMSReplyTo carries.
 */
package com.ibm.mq.jms;

import javax.jms.Queue;

public class MQQueue implements Queue {
	private String queueName;

	public MQQueue(String queueName) {
		this.queueName = queueName;
	}

	public String getQueueName() {
		return queueName;
	}

	/** The queue's own name, without the queue://QMGR/ form. */
	String baseName() {
		if (!queueName.startsWith("queue://")) {
			return queueName;
		}
		int end = queueName.indexOf('?');
		return queueName.substring(queueName.lastIndexOf('/') + 1, end < 0 ? queueName.length() : end);
	}

	public String toString() {
		return queueName;
	}
}
