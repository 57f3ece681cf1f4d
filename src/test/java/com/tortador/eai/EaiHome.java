package com.tortador.eai;

import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;

import eaihub.EaiHub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Test helper: the tests' EAI_HOME (target/eai, a copy of eai/conf), its queues, settings and the
 * programs the tests start.
 */
public class EaiHome {
	/**
	 * Null when EAI_HOME is unset; new File(null, child) then resolves against the working
	 * directory.
	 */
	public static final String HOME = System.getenv("EAI_HOME");

	/** Empties every queue of every queue manager. */
	public static void clearQueues() {
		// Queues are emptied by deleting the whole qmgrs tree under HOME.
		delete(new File(HOME, "qmgrs"));
	}

	private static void delete(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		// The result of delete is ignored; a file that cannot be removed stays in place.
		f.delete();
	}

	public static int depth(String qmgr, String queue) throws Exception {
		// Makes a new MQQueueManager on every call and opens the queue for inquire only, so no
		// message is taken.
		return new MQQueueManager(qmgr).accessQueue(queue, MQC.MQOO_INQUIRE).getCurrentDepth();
	}

	/** Waits up to 10 s until the queue holds the given number of messages. */
	public static boolean awaitDepth(String qmgr, String queue, int depth) throws Exception {
		// 200 polls of 50 ms give the 10 s; the depth is read once more after the loop, so a match
		// on the last poll still counts.
		for (int i = 0; i < 200 && depth(qmgr, queue) != depth; i++) {
			Thread.sleep(50);
		}
		return depth(qmgr, queue) == depth;
	}

	/** Waits up to 10 s until the log, past the given length, holds the text; returns that part of the log. */
	public static String awaitLog(String path, int from, String text) throws Exception {
		// from is a character offset into the whole log; it must not exceed the current length, or
		// substring throws.
		String log = read(path).substring(from);
		for (int i = 0; i < 200 && log.indexOf(text) < 0; i++) {
			Thread.sleep(50);
			log = read(path).substring(from);
		}
		return log;
	}

	/** Moves every message of one queue to another, MQMD kept (what the hub does). */
	public static void moveAll(String fromQm, String fromQ, String toQm, String toQ) throws Exception {
		MQQueueManager from = new MQQueueManager(fromQm);
		MQQueueManager to = new MQQueueManager(toQm);
		// Runs until the source queue is empty; the same MQMessage is put as it was got, so its
		// MQMD carries over.
		while (depth(fromQm, fromQ) > 0) {
			MQMessage msg = new MQMessage();
			from.accessQueue(fromQ, MQC.MQOO_INPUT_AS_Q_DEF).get(msg, new MQGetMessageOptions());
			to.accessQueue(toQ, MQC.MQOO_OUTPUT).put(msg, new MQPutMessageOptions());
		}
	}

	public static void daemon(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads do not keep the JVM alive, so a hub left running never stops the test run
		// from exiting.
		t.setDaemon(true);
		t.start();
	}

	/** Starts the EAI hub stand-in between jvrtsend and jvrtrecv. */
	public static void startHub() throws Exception {
		daemon(new EaiHub("jvrtsend", "jvrtrecv"));
	}

	/** Starts a program of this build in a child JVM (for programs that end with System.exit). */
	public static Process java(String mainClass) throws IOException {
		// Uses the same java binary and class path as this JVM, so the child runs the classes of
		// this build.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass);
		pb.redirectErrorStream(true);
		return pb.start();
	}

	public static String read(String path) throws IOException {
		File f = new File(HOME, path);
		// A missing file reads as empty text, so callers can take length() as an offset before the
		// log exists.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	/** Replaces a shipped setting by replacing text in it; the configurators see the new file time. */
	public static void editConf(String name, String from, String to) throws IOException {
		File f = new File(HOME, "conf/" + name);
		// Always edits from the shipped copy under eai/conf, so edits never stack; each call
		// replaces the previous edit.
		String text = new String(Files.readAllBytes(new File("eai/conf/" + name).toPath()), "UTF-8");
		Files.write(f.toPath(), text.replace(from, to).getBytes("UTF-8"));
		// The file time is set 2 s ahead, so the configurators see a newer time even when the file
		// is rewritten within one clock tick.
		f.setLastModified(System.currentTimeMillis() + 2000);
	}

	public static void restoreConf(String name) throws IOException {
		File f = new File(HOME, "conf/" + name);
		Files.copy(new File("eai/conf/" + name).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// 4 s ahead is later than any editConf time set just before, so the restore is always seen
		// as newer than the edit.
		f.setLastModified(System.currentTimeMillis() + 4000);
	}
}
