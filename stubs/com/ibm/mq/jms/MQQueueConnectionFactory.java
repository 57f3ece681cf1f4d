/*
 * Stand-in for IBM MQ classes for JMS (com.ibm.mq.jms.MQQueueConnectionFactory), over the
 * com.ibm.mq stand-in: connections to one queue manager, by name (bindings mode).
 */
package com.ibm.mq.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class MQQueueConnectionFactory implements QueueConnectionFactory {
	private String queueManager = "";

	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}

	public QueueConnection createQueueConnection() throws JMSException {
		return (QueueConnection) JmsObjects.proxy(QueueConnection.class, new JmsObjects.Connection(queueManager));
	}

	public QueueConnection createQueueConnection(String user, String password) throws JMSException {
		return createQueueConnection();
	}

	public Connection createConnection() throws JMSException {
		return createQueueConnection();
	}

	public Connection createConnection(String user, String password) throws JMSException {
		return createQueueConnection();
	}
}
