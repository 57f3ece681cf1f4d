/*
 * Tests MQLogger's host log and its per-adapter debug logs. debugAt sets jvrtsend's DebugLevel in
 * Config_ACF.xml and makes one call of each debug method. It returns only what those calls
 * appended to log/jvrtsend.log. tearDown restores the configuration file after every test.
 */
package com.tortador.eai.log;

import com.tortador.eai.EaiHome;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.entity.RFH2XML;

import java.net.InetAddress;

import junit.framework.TestCase;

/**
 * MQLogger 의 log 와 DebugLevel 별 debug 기록 테스트. (DebugCode_Map: DEBUG 는 level 2, ERROR 는 level 1)
 */
public class TestMQLogger extends TestCase {
	private MQLogger logger = MQLogger.getInstance();

	protected void tearDown() throws Exception {
		EaiHome.restoreConf("Config_ACF.xml");
	}

	/** jvrtsend 의 DebugLevel 을 바꾸고, 기록 후 adapter 로그에 더해진 내용을 돌려준다. */
	private String debugAt(String level) throws Exception {
		// The replaced text includes the SystemCode line that follows, so only the DebugLevel
		// element directly before that line is changed.
		EaiHome.editConf("Config_ACF.xml", "<DebugLevel>9</DebugLevel>\n    <SystemCode>JVS",
				"<DebugLevel>" + level + "</DebugLevel>\n    <SystemCode>JVS");
		// The log's length before the calls; substring(before) at the end keeps only what these
		// five calls added.
		int before = EaiHome.read("log/jvrtsend.log").length();
		logger.debug("jvrtsend", "0", "test", "DEBUG", "0000", "debug-code-text");
		logger.debug("jvrtsend", "0", "test", "ERROR", "0000", "error-code-text");
		BFH bfh = new BFH(286, "HOSTNAME", "JVS", "D", "EAITEST0001", "Y", "S", "RECVSVC", "JAVA");
		logger.debugBFHDump("jvrtsend", "0", "test", 1, bfh, "DATA".getBytes());
		logger.debugRFH2Dump("jvrtsend", "0", "test", new EAIMessage(new RFH2XML(), bfh, "DATA".getBytes()));
		logger.debugAnyDump("jvrtsend", "0", "test", "ANY".getBytes());
		return EaiHome.read("log/jvrtsend.log").substring(before);
	}

	public void testDebugLevels() throws Exception {
		String all = debugAt("9");
		assertTrue(all.indexOf("debug-code-text") >= 0 && all.indexOf("error-code-text") >= 0);
		// At level 9 the dumps show the user data DATA in hex, 44 41 54 41, and the [TRDT, [MQMD
		// and [AYDT sections all appear.
		assertTrue(all.indexOf("[TRDT") >= 0 && all.indexOf("44 41 54 41") >= 0);
		assertTrue(all.indexOf("[MQMD") >= 0 && all.indexOf("[AYDT") >= 0);

		String two = debugAt("2");
		assertTrue(two.indexOf("debug-code-text") >= 0);
		// At level 2 the DEBUG line is written but the ERROR line is not, while the BFH and
		// any-data dumps still appear.
		assertEquals(-1, two.indexOf("error-code-text"));
		assertTrue(two.indexOf("[BFH") >= 0 && two.indexOf("[AYDT") >= 0);

		// At level 0 none of the five calls writes anything.
		assertEquals("", debugAt("0"));
	}

	/** 두 thread 가 서로 다른 adapter 로그에 함께 기록해도 각 글은 제 로그에만 들어간다. */
	public void testConcurrentDebugStaysInOwnLog() throws Exception {
		// This thread writes 300 lines to jvrtrecv's log while the main thread writes 300 to
		// jvrtsend's, so the two loops overlap.
		Thread other = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				logger.debug("jvrtrecv", "0", "test", "DEBUG", "0000", "recv-side-text");
			}
		});
		other.start();
		for (int i = 0; i < 300; i++) {
			logger.debug("jvrtsend", "0", "test", "DEBUG", "0000", "send-side-text");
		}
		// Joins before reading, so every line of the other thread is already in its log when the
		// files are checked.
		other.join();
		assertEquals(-1, EaiHome.read("log/jvrtsend.log").indexOf("recv-side-text"));
		assertEquals(-1, EaiHome.read("log/jvrtrecv.log").indexOf("send-side-text"));
	}

	public void testLogWritesHostLog() throws Exception {
		// log goes to the host log, named from the local host name plus _jv.log, not to the
		// adapter's log; the level appears there as [FAT].
		logger.log("FAT", "ST", 15, "jvrtsend", "TestMQLogger", null, "log-line-text");
		String log = EaiHome.read("log/" + InetAddress.getLocalHost().getHostName() + "_jv.log");
		assertTrue(log.indexOf("[FAT]") >= 0 && log.indexOf("log-line-text") >= 0);
	}
}
