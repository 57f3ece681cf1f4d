/*
 * Stand-in for IBM MQ's queue manager and com.ibm.mq.MQQueueManager. IBM MQ cannot run here.
 * Each queue manager is the folder $EAI_HOME/qmgrs/<name>, each queue a folder of message files
 * in it (see MQQueue), shared by every process on the machine. Puts and gets made with the
 * syncpoint option wait here until commit (made visible / deleted) or backout (dropped / restored).
 */
package com.ibm.mq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MQQueueManager {
	public String name;
	File dir;
	String id = Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
	private boolean connected = true;
	private List pending = new ArrayList(); // {from, to} renames made on commit
	private List undo = new ArrayList(); // {from, to} renames made on backout

	public MQQueueManager(String name) throws MQException {
		this.name = name;
		String home = System.getenv("EAI_HOME");
		dir = new File(new File(home == null ? "/mqm/EAI" : home, "qmgrs"), name);
		dir.mkdirs();
		if (!dir.isDirectory()) {
			throw new MQException(2, 2058, this); // MQRC_Q_MGR_NAME_ERROR
		}
	}

	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		if (!connected) {
			throw new MQException(2, 2018, this); // MQRC_HCONN_ERROR
		}
		return new MQQueue(this, queueName.trim(), openOptions);
	}

	public void begin() throws MQException {
	}

	synchronized void putUnderSyncpoint(File hidden, File visible) {
		pending.add(new File[] { hidden, visible });
		undo.add(new File[] { hidden, null });
	}

	synchronized void getUnderSyncpoint(File reserved, File original) {
		pending.add(new File[] { reserved, null });
		undo.add(new File[] { reserved, original });
	}

	public synchronized void commit() throws MQException {
		finish(pending);
	}

	public synchronized void backout() throws MQException {
		finish(undo);
	}

	private void finish(List renames) {
		for (int i = 0; i < renames.size(); i++) {
			File[] r = (File[]) renames.get(i);
			if (r[1] == null) {
				r[0].delete();
			} else {
				r[0].renameTo(r[1]);
			}
		}
		pending.clear();
		undo.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	/** A normal disconnect commits the unit of work, as MQ does. */
	public void disconnect() throws MQException {
		commit();
		connected = false;
	}
}
