package com.tortador.eai.helper;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.tortador.eai.EAIException;
import com.tortador.eai.EaiHome;

import junit.framework.TestCase;

/**
 * MqAPI 호출 테스트 (IBM MQ stand-in 위에서).
 */
public class TestMqAPICalls extends TestCase {
	private static final String Q = "TEST.Q";
	private MqAPI mq = new MqAPI();

	protected void setUp() throws Exception {
		EaiHome.clearQueues();
		mq.mqConn("QM_SEND");
	}

	protected void tearDown() throws Exception {
		mq.mqDisc();
	}

	/**
	 * Reads from the current data offset to the end of the message, so it gives only what has not
	 * been read yet; the bytes become a String in the platform charset.
	 */
	private String body(MQMessage msg) throws Exception {
		byte[] b = new byte[msg.getDataLength()];
		msg.readFully(b);
		return new String(b);
	}

	/** syncpoint 아래의 put 은 commit 전에 보이지 않고, get 은 backout 하면 되돌아오며, 빈 queue 의 get 은 11. */
	public void testSyncpointCommitBackoutAndEmpty() throws Exception {
		mq.mqOpenToPut(Q);
		mq.setPutOption(MQC.MQPMO_SYNCPOINT);
		mq.mqPut("one".getBytes());
		// The syncpoint put is held back until commit, so the folder depth is still 0; after
		// mqCommit it is 1.
		assertEquals(0, EaiHome.depth("QM_SEND", Q));
		mq.mqCommit();
		assertEquals(1, mq.getMqDepth(Q));

		mq.mqOpenToGet(Q, 0);
		mq.setGetOption(MQC.MQGMO_SYNCPOINT);
		assertEquals("one", body(mq.mqGet()));
		// A syncpoint get removes the message from view at once, with depth 0, but mqBack restores
		// it, giving depth 1, so the same message is got again below.
		assertEquals(0, EaiHome.depth("QM_SEND", Q));
		mq.mqBack();
		assertEquals(1, EaiHome.depth("QM_SEND", Q));

		mq.mqOpenToGet(Q, 0);
		mq.setGetOption(MQC.MQGMO_SYNCPOINT);
		assertEquals("one", body(mq.mqGet()));
		mq.mqCommit();
		assertEquals(0, mq.getMqDepth(Q));

		// A 300 ms wait on the now empty queue: mqGet must fail only after at least that long,
		// carrying both MqAPI's code 11 and MQ reason 2033.
		mq.mqOpenToGet(Q, 300);
		long start = System.currentTimeMillis();
		try {
			mq.mqGet();
			fail();
		} catch (EAIException e) {
			assertEquals(11, e.getErrorCode());
			assertEquals(MQC.MQRC_NO_MSG_AVAILABLE, e.getReasonCode());
			assertTrue(System.currentTimeMillis() - start >= 300);
		}
	}

	public void testAsyncPutGetByIds() throws Exception {
		byte[] id1 = "MSGID-000000000000000001".getBytes();
		byte[] id2 = "MSGID-000000000000000002".getBytes();
		mq.mqOpenToPut(Q);
		mq.mqPutAsync("first".getBytes(), id1, "CORREL-1".getBytes());
		mq.mqOpenToPut(Q);
		mq.mqPutAsync("second".getBytes(), id2, "CORREL-2".getBytes());

		mq.mqOpenToGet(Q, 0);
		// Matching on id2 and CORREL-2 passes over the first message, which stays, so depth is 1
		// afterwards.
		MQMessage got = mq.mqGetAsync(id2, "CORREL-2".getBytes());
		assertEquals("second", body(got));
		assertEquals("MSGID-000000000000000002", new String(got.messageId));
		assertEquals(1, mq.getMqDepth(Q));
	}

	/** queue 인자를 받는 mqOpen 으로 연 queue 에도 put 한다. */
	public void testOpenWithQueueArgument() throws Exception {
		// Goes through the folder depth, not MqAPI, to show the put really landed on the queue
		// named in the third argument.
		mq.mqOpen(null, 2, Q);
		mq.mqPut("three".getBytes());
		assertEquals(1, EaiHome.depth("QM_SEND", Q));
	}

	/** mqPut1, 메시지 형식(1: MQSTR, 2: MQHRF2), browse 는 가져가지 않는다. */
	public void testPut1FormatAndBrowse() throws Exception {
		mq.setMqMsgFormat(2);
		mq.mqPut1(Q, "rfh2".getBytes());
		mq.setMqMsgFormat(1);
		mq.mqPut1(Q, "text".getBytes());

		// Browse reads the first message, the RFH2 one, without removing it, so both messages are
		// still counted.
		mq.mqOpenToGetBrow(Q, 0);
		MQMessage first = mq.mqGet();
		assertEquals(MQC.MQFMT_RF_HEADER_2, first.format);
		assertEquals("rfh2", body(first));
		assertEquals(2, mq.getMqDepth(Q));

		// Two destructive gets in turn: the first takes the RFH2 message, so the second gets the
		// text one, whose format is MQSTR.
		mq.mqOpenToGet(Q, 0);
		mq.mqGet();
		mq.mqOpenToGet(Q, 0);
		assertEquals(MQC.MQFMT_STRING, mq.mqGet().format);
	}

	/** mqCloseAll 은 handle 을 닫고 연결을 돌려준다; pool 이 없는 queue manager 는 연결되지 않는다(10). */
	public void testCloseAllAndNoPool() throws Exception {
		// Input, output and trace handles are opened and used so that mqCloseAll has handles to
		// close; the handle get afterwards then fails with 10.
		mq.mqOpenInputQ(Q, 0);
		mq.mqOpenOutputQ(Q);
		mq.mqOpenTraceQ("TRACE.Q");
		mq.mqPutHaveHandle(new MQMessage());
		mq.mqCloseAll();
		try {
			mq.mqGetHaveHandle(new MQMessage());
			fail();
		} catch (EAIException e) {
			assertEquals(10, e.getErrorCode());
		}

		// With QM_NOPOOL, mqConn itself does not throw; the failure shows up at the next open, as
		// code 10 with the not-connected message.
		mq.mqConn("QM_NOPOOL");
		try {
			mq.mqOpenToPut(Q);
			fail();
		} catch (EAIException e) {
			assertEquals(10, e.getErrorCode());
			assertEquals("MQ Manager Not Connected", e.getMessage());
		}
		assertEquals("", MqAPI.getMQErrorCodeToString(2033));
	}
}
