/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQQueue). A queue is the folder
 * $EAI_HOME/qmgrs/<QMgr>/<Queue>; each message is one file (MQMD fields, then the body) named
 * by put time, so that a get takes the oldest first. Names starting with '.' are not visible:
 * puts not yet committed and messages taken by a get whose unit of work is still open.
 * A get claims its message by renaming the file, so two processes never take the same one.
 */
package com.ibm.mq;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

public class MQQueue {
	private static long sequence = 0;
	private static final Random random = new Random();

	public String name;
	private MQQueueManager qmgr;
	private File dir;
	private String browseCursor = "";

	/**
	 * The open options are ignored, so any queue opened here allows put, get, browse and
	 * getCurrentDepth, whereas IBM MQ rejects operations the open options did not request.
	 */
	MQQueue(MQQueueManager qmgr, String name, int openOptions) throws MQException {
		this.qmgr = qmgr;
		this.name = name;
		this.dir = new File(qmgr.dir, name);
		// Because the folder is created on open, every name opens, whereas IBM MQ gives reason
		// 2085 for a queue that is not defined.
		dir.mkdirs();
		if (!dir.isDirectory()) {
			throw new MQException(2, 2085, this); // MQRC_UNKNOWN_OBJECT_NAME
		}
	}

	public void put(MQMessage msg, MQPutMessageOptions pmo) throws MQException {
		byte[] id = msg.messageId;
		if (id == null || isNone(id)) {
			id = ByteBuffer.allocate(24).putLong(System.currentTimeMillis()).putLong(System.nanoTime())
					.putLong(random.nextLong()).array();
		}
		String base;
		synchronized (MQQueue.class) {
			base = String.format("%013d-%08d-%s", System.currentTimeMillis(), sequence++, qmgr.id);
		}
		File hidden = new File(dir, "." + base + ".put");
		File visible = new File(dir, base + ".msg");
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(hidden)));
			try {
				// Only these MQMD fields are stored, so others such as priority, persistence and
				// expiry are lost, whereas IBM MQ keeps them with the message.
				out.writeUTF(msg.format);
				out.writeInt(msg.encoding);
				out.writeInt(msg.characterSet);
				out.write(id, 0, 24);
				out.write(Arrays.copyOf(msg.correlationId, 24));
				out.writeUTF(msg.replyToQueueName == null ? "" : msg.replyToQueueName);
				out.writeUTF(msg.replyToQueueManagerName == null ? "" : msg.replyToQueueManagerName);
				out.writeUTF(msg.putApplicationName == null ? "" : msg.putApplicationName);
				out.writeInt(msg.length);
				out.write(msg.body, 0, msg.length);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			hidden.delete();
			throw new MQException(2, MQC.MQRC_UNEXPECTED_ERROR, this);
		}
		msg.messageId = id;
		if ((pmo.options & MQC.MQPMO_SYNCPOINT) != 0) {
			qmgr.putUnderSyncpoint(hidden, visible);
		} else {
			hidden.renameTo(visible);
		}
	}

	public void get(MQMessage msg, MQGetMessageOptions gmo) throws MQException {
		boolean browse = (gmo.options & MQC.MQGMO_BROWSE_NEXT) != 0;
		long deadline = System.currentTimeMillis() + gmo.waitInterval;
		for (;;) {
			String[] names = visibleNames();
			for (int i = 0; i < names.length; i++) {
				if (browse && names[i].compareTo(browseCursor) <= 0) {
					continue;
				}
				File file = new File(dir, names[i]);
				MQMessage stored = read(file);
				if (stored == null || !matches(stored, msg, gmo.matchOptions)) {
					continue;
				}
				if (browse) {
					browseCursor = names[i];
				} else {
					File reserved = new File(dir, "." + names[i] + "." + qmgr.id + ".got");
					if (!file.renameTo(reserved)) {
						continue; // another getter took it first
					}
					if ((gmo.options & MQC.MQGMO_SYNCPOINT) != 0) {
						qmgr.getUnderSyncpoint(reserved, file);
					} else {
						reserved.delete();
					}
				}
				copy(stored, msg);
				return;
			}
			if ((gmo.options & MQC.MQGMO_WAIT) == 0
					|| (gmo.waitInterval >= 0 && System.currentTimeMillis() >= deadline)) {
				throw new MQException(2, MQC.MQRC_NO_MSG_AVAILABLE, this);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new MQException(2, MQC.MQRC_UNEXPECTED_ERROR, this);
			}
		}
	}

	public int getCurrentDepth() throws MQException {
		return visibleNames().length;
	}

	/**
	 * Closing does nothing here, whereas IBM MQ's close releases the queue handle.
	 */
	public void close() throws MQException {
	}

	private String[] visibleNames() {
		String[] names = dir.list((d, n) -> !n.startsWith(".") && n.endsWith(".msg"));
		if (names == null) {
			return new String[0];
		}
		Arrays.sort(names);
		return names;
	}

	private static boolean isNone(byte[] id) {
		for (int i = 0; i < id.length; i++) {
			if (id[i] != 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean matches(MQMessage stored, MQMessage wanted, int matchOptions) {
		if ((matchOptions & MQC.MQMO_MATCH_MSG_ID) != 0 && wanted.messageId != null && !isNone(wanted.messageId)
				&& !Arrays.equals(Arrays.copyOf(wanted.messageId, 24), stored.messageId)) {
			return false;
		}
		return (matchOptions & MQC.MQMO_MATCH_CORREL_ID) == 0 || wanted.correlationId == null
				|| isNone(wanted.correlationId)
				|| Arrays.equals(Arrays.copyOf(wanted.correlationId, 24), stored.correlationId);
	}

	/** The stored message, or null when another process took the file meanwhile. */
	private static MQMessage read(File file) throws MQException {
		MQMessage m = new MQMessage();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				m.format = in.readUTF();
				m.encoding = in.readInt();
				m.characterSet = in.readInt();
				m.messageId = new byte[24];
				in.readFully(m.messageId);
				m.correlationId = new byte[24];
				in.readFully(m.correlationId);
				m.replyToQueueName = in.readUTF();
				m.replyToQueueManagerName = in.readUTF();
				m.putApplicationName = in.readUTF();
				m.body = new byte[in.readInt()];
				in.readFully(m.body);
				m.length = m.body.length;
			} finally {
				in.close();
			}
		} catch (java.io.FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			throw new MQException(2, MQC.MQRC_UNEXPECTED_ERROR, file);
		}
		return m;
	}

	private static void copy(MQMessage from, MQMessage to) {
		to.format = from.format;
		to.encoding = from.encoding;
		to.characterSet = from.characterSet;
		to.messageId = from.messageId;
		to.correlationId = from.correlationId;
		to.replyToQueueName = from.replyToQueueName;
		to.replyToQueueManagerName = from.replyToQueueManagerName;
		to.putApplicationName = from.putApplicationName;
		to.body = from.body;
		to.length = from.length;
		to.offset = 0;
	}
}
