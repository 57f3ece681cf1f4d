/*
 * Stand-in for IBM MQ classes for JMS: the connection, session, producer, consumer and
 * BytesMessage, as java.lang.reflect.Proxy objects that answer the methods EAIlib calls
 * (any other method throws). Each session holds one com.ibm.mq stand-in queue manager
 * connection; a transacted session puts and gets under syncpoint (commit, rollback; close
 * rolls back). JMSMessageID is "ID:" + hex of the MQ message ID; JMSCorrelationID's bytes
 * are the MQ correlation ID.
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.QueueSession;

class JmsObjects {
	private static final Pattern CORREL_SELECTOR = Pattern.compile("JMSCorrelationID\\s*=\\s*'ID:([0-9a-fA-F]*)'");

	static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(JmsObjects.class.getClassLoader(), new Class[] { type }, handler);
	}

	static JMSException jmsException(Exception e) {
		JMSException jmse = new JMSException(e.getMessage());
		jmse.setLinkedException(e);
		return jmse;
	}

	/** Base of the handlers: Object's methods, and an error for a method the stand-in lacks. */
	abstract static class Handler implements InvocationHandler {
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (name.equals("toString")) {
				return getClass().getSimpleName();
			} else if (name.equals("hashCode")) {
				return Integer.valueOf(System.identityHashCode(proxy));
			} else if (name.equals("equals")) {
				return Boolean.valueOf(proxy == args[0]);
			}
			try {
				return call(name, args);
			} catch (MQException e) {
				throw jmsException(e);
			}
		}

		abstract Object call(String name, Object[] args) throws Exception;

		JMSException unsupported(String name) {
			return new JMSException("Not in the IBM MQ JMS stand-in: " + getClass().getSimpleName() + "." + name);
		}
	}

	static class Connection extends Handler {
		private String queueManager;

		Connection(String queueManager) {
			this.queueManager = queueManager;
		}

		Object call(String name, Object[] args) throws Exception {
			if (name.equals("createQueueSession") || name.equals("createSession")) {
				// The acknowledge mode in args[1] is ignored, so outside a transaction a received
				// message is gone at once, even where JMS client-acknowledge mode would keep it
				// until acknowledge is called.
				return proxy(QueueSession.class, new Session(new MQQueueManager(queueManager),
						((Boolean) args[0]).booleanValue()));
			} else if (name.equals("start") || name.equals("stop") || name.equals("close")) {
				// Start and stop change nothing here, so consumers receive on a connection that
				// was never started, which JMS does not allow.
				return null;
			}
			throw unsupported(name);
		}
	}

	static class Session extends Handler {
		private MQQueueManager qmgr;
		private boolean transacted;

		Session(MQQueueManager qmgr, boolean transacted) {
			this.qmgr = qmgr;
			this.transacted = transacted;
		}

		Object call(String name, Object[] args) throws Exception {
			if (name.equals("createBytesMessage")) {
				return proxy(BytesMessage.class, new Message());
			} else if (name.equals("createProducer") || name.equals("createSender")) {
				return proxy(MessageProducer.class, new Producer(this, (MQQueue) args[0]));
			} else if (name.equals("createConsumer") || name.equals("createReceiver")) {
				return proxy(MessageConsumer.class, new Consumer(this, (MQQueue) args[0],
						args.length > 1 ? (String) args[1] : null));
			} else if (name.equals("commit")) {
				qmgr.commit();
				return null;
			} else if (name.equals("rollback")) {
				qmgr.backout();
				return null;
			} else if (name.equals("getTransacted")) {
				return Boolean.valueOf(transacted);
			} else if (name.equals("close")) {
				if (transacted) {
					qmgr.backout();
				}
				qmgr.disconnect();
				return null;
			}
			throw unsupported(name);
		}
	}

	static class Producer extends Handler {
		private Session session;
		private MQQueue queue;

		Producer(Session session, MQQueue queue) {
			this.session = session;
			this.queue = queue;
		}

		Object call(String name, Object[] args) throws Exception {
			// The delivery mode is ignored, so persistent and non-persistent messages are stored
			// alike.
			if (name.equals("setDeliveryMode") || name.equals("close")) {
				return null;
			} else if (!name.equals("send")) {
				throw unsupported(name);
			}
			Message m = (Message) Proxy.getInvocationHandler(args[0]);
			MQMessage mq = new MQMessage();
			String format = (String) m.properties.get("JMS_IBM_Format");
			mq.format = ((format == null ? "" : format) + "        ").substring(0, 8);
			if (m.replyTo != null) {
				mq.replyToQueueName = m.replyTo.baseName();
				mq.replyToQueueManagerName = session.qmgr.name;
			}
			mq.write(m.body.toByteArray());
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			pmo.options = session.transacted ? MQC.MQPMO_SYNCPOINT : 0;
			session.qmgr.accessQueue(queue.baseName(), MQC.MQOO_OUTPUT).put(mq, pmo);
			m.messageId = "ID:" + HexFormat.of().formatHex(mq.messageId);
			return null;
		}
	}

	static class Consumer extends Handler {
		private Session session;
		private MQQueue queue;
		private byte[] correlationId = MQC.MQCI_NONE;

		Consumer(Session session, MQQueue queue, String selector) {
			this.session = session;
			this.queue = queue;
			Matcher matcher = CORREL_SELECTOR.matcher(selector == null ? "" : selector);
			// Only a selector of the form JMSCorrelationID = 'ID:hex' is understood and any other
			// selector is ignored, whereas JMS applies it or rejects it as invalid.
			if (matcher.find()) {
				correlationId = HexFormat.of().parseHex(matcher.group(1));
			}
		}

		Object call(String name, Object[] args) throws Exception {
			if (name.equals("close")) {
				return null;
			} else if (!name.equals("receive")) {
				throw unsupported(name);
			}
			MQMessage mq = new MQMessage();
			mq.correlationId = correlationId;
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			gmo.options = MQC.MQGMO_WAIT | (session.transacted ? MQC.MQGMO_SYNCPOINT : 0);
			gmo.waitInterval = args == null || ((Long) args[0]).longValue() == 0 ? -1 : ((Long) args[0]).intValue();
			try {
				session.qmgr.accessQueue(queue.baseName(), MQC.MQOO_INPUT_AS_Q_DEF).get(mq, gmo);
			} catch (MQException e) {
				if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
					return null;
				}
				throw e;
			}
			Message m = new Message();
			byte[] body = new byte[mq.getMessageLength()];
			mq.readFully(body);
			m.body.write(body);
			m.properties.put("JMS_IBM_Format", mq.format.trim());
			m.messageId = "ID:" + HexFormat.of().formatHex(mq.messageId);
			m.correlationId = mq.correlationId;
			if (mq.replyToQueueName.trim().length() > 0) {
				m.replyTo = new MQQueue("queue://" + mq.replyToQueueManagerName.trim() + "/"
						+ mq.replyToQueueName.trim() + "?targetClient=1");
			}
			return proxy(BytesMessage.class, m);
		}
	}

	static class Message extends Handler {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		private int readOffset = 0;
		Map properties = new HashMap();
		String messageId = null;
		byte[] correlationId = MQC.MQCI_NONE;
		MQQueue replyTo = null;

		Object call(String name, Object[] args) throws Exception {
			if (name.equals("writeBytes")) {
				// Bodies can be read and written in any state here, whereas JMS throws when a
				// received message is written or a new one is read before reset.
				body.write((byte[]) args[0]);
				return null;
			} else if (name.equals("readBytes")) {
				byte[] b = (byte[]) args[0];
				byte[] all = body.toByteArray();
				int n = Math.min(b.length, all.length - readOffset);
				System.arraycopy(all, readOffset, b, 0, n);
				readOffset += n;
				return Integer.valueOf(n == 0 && b.length > 0 ? -1 : n);
			} else if (name.equals("getBodyLength")) {
				return Long.valueOf(body.size());
			} else if (name.equals("setStringProperty") || name.equals("setIntProperty")) {
				properties.put(args[0], args[1]);
				return null;
			} else if (name.equals("getStringProperty")) {
				Object value = properties.get(args[0]);
				return value == null ? null : String.valueOf(value);
			} else if (name.equals("getIntProperty")) {
				return Integer.valueOf(String.valueOf(properties.get(args[0])));
			} else if (name.equals("getJMSMessageID")) {
				return messageId;
			} else if (name.equals("getJMSCorrelationID")) {
				return "ID:" + HexFormat.of().formatHex(correlationId);
			} else if (name.equals("getJMSCorrelationIDAsBytes")) {
				return correlationId.clone();
			} else if (name.equals("setJMSReplyTo")) {
				replyTo = (MQQueue) args[0];
				return null;
			} else if (name.equals("getJMSReplyTo")) {
				return replyTo;
			}
			throw unsupported(name);
		}
	}
}
