/*
 * Tests EaiAPIImpl's createBFH forms and their error codes, a synchronous send with no responder,
 * and the MqInit handle calls under a unit of work. It also checks that a message that cannot be
 * parsed is rejected. setUp clears the queues, so every depth check starts from 0. The handle test
 * stands in for the hub with EaiHome.moveAll, moving the request to the receiver's RecvQ.
 */
package com.tortador.eai.service;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;
import com.tortador.eai.EAIException;
import com.tortador.eai.EaiHome;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;

import junit.framework.TestCase;

/**
 * EaiAPIImpl: createBFH, 응답자가 없을 때의 동기 송신, MqInit 핸들 API, getMsgTimeFromNow.
 * (EAI hub 없이: 요청은 JVRTSEND.SEND 에 남는다.)
 */
public class TestEaiAPIHandle extends TestCase {

	protected void setUp() {
		EaiHome.clearQueues();
	}

	public void testCreateBFH() throws Exception {
		EaiAPI eai = new EaiAPIImpl("jvrtsend");
		BFH bfh = eai.createBFH("EAITEST0001", 10, "Y", "S", "RECVSVC", "JAVA");
		// A data length of 10 gives a BFH message length of 292, written as eight zero-padded
		// digits.
		assertEquals("00000292", bfh.getMsgLen());
		assertEquals("S", bfh.getIntfType());
		// The long form is turned into bytes and parsed back, so the checks read fields as they go
		// on the wire; the sender environment D and the host in GID bytes 8 to 15 are not among
		// the arguments.
		bfh = new BFH(eai.createBFH("EAITEST0001", 10, "RECVSVC", "JAVA", "J", "J", 1, "R", "N", null, null, 1)
				.toByteArray());
		assertEquals("00000292", bfh.getMsgLen());
		assertEquals("D", bfh.getSndrEnvCode());
		assertEquals("JVRTHOST", new String(bfh.getGID(), 8, 8));

		// A blank interface ID fails with 12 and an unknown one with 14, and both createBFH forms
		// must agree on these codes.
		String[] intfIds = { " ", "NOSUCH0001" };
		int[] codes = { 12, 14 };
		for (int i = 0; i < intfIds.length; i++) {
			try {
				eai.createBFH(intfIds[i], 10, "Y", "S", "RECVSVC", "JAVA");
				fail();
			} catch (EAIException e) {
				assertEquals(codes[i], e.getErrorCode());
			}
			try {
				eai.createBFH(intfIds[i], 10, "RECVSVC", null, null, null, 0, null, null, null, null, 0);
				fail();
			} catch (EAIException e) {
				assertEquals(codes[i], e.getErrorCode());
			}
		}
	}

	/** 응답자가 없으면 type S 의 mqMsgPut 은 RecvWaitTime(5 초) 뒤 11 로 끝나고, 요청과 추적 메시지는 남는다. */
	public void testSyncRequestTimesOut() throws Exception {
		EaiAPI eai = new EaiAPIImpl("jvrtsend");
		long start = System.currentTimeMillis();
		try {
			eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "S", "RECVSVC", "JAVA"), "hello".getBytes());
			fail();
		} catch (EAIException e) {
			assertEquals(11, e.getErrorCode());
			assertTrue(System.currentTimeMillis() - start >= 5000);
		}
		// The one send leaves its request on the send queue and two messages on EAI.TRACE.
		assertEquals(1, EaiHome.depth("QM_SEND", "JVRTSEND.SEND"));
		assertEquals(2, EaiHome.depth("QM_SEND", "EAI.TRACE"));
	}

	/** MqInit 핸들: 빈 queue 는 null, mqBegin 후 backout 한 메시지는 다시 받고, 응답은 핸들로 SendQ 에 넣는다. */
	public void testHandleAPIWithBackout() throws Exception {
		EaiAPIImpl sender = new EaiAPIImpl("jvrtsend");
		// Type A does not wait for a reply, so this put returns at once and the request stays on
		// the sender's SendQ.
		sender.mqMsgPut(sender.createBFH("EAITEST0001", 7, "Y", "A", "RECVSVC", "JAVA"), "request".getBytes());
		// the hub's move, done here by hand
		EaiHome.moveAll("QM_SEND", "JVRTSEND.SEND", "QM_RECV", "JVRTRECV.RECV");

		EaiAPIImpl receiver = new EaiAPIImpl("jvrtrecv");
		// MqInit opens the handles that the get, reply and unit-of-work calls below use; mqBegin
		// makes the get undoable, so mqBack can put the request back.
		receiver.MqInit();
		receiver.mqBegin();
		EAIMessage msg = receiver.mqMsgGet();
		assertEquals("request", new String(msg.getUserData()));
		receiver.mqBack();
		msg = receiver.mqMsgGet();
		assertEquals("request", new String(msg.getUserData()));
		receiver.mqReplyPut(msg, "answer".getBytes(), "0");
		// The reply is held in the unit of work until mqCommit, which also removes the request
		// from RecvQ, turning the depths to 0 and 1.
		assertEquals(0, EaiHome.depth("QM_RECV", "JVRTRECV.SEND"));
		receiver.mqCommit();
		assertEquals(0, EaiHome.depth("QM_RECV", "JVRTRECV.RECV"));
		assertEquals(1, EaiHome.depth("QM_RECV", "JVRTRECV.SEND"));
		assertNull(receiver.mqMsgGet());
		receiver.MqClose();

		// The request was built moments ago, so its time from now must lie between -30 and 0.
		long left = receiver.getMsgTimeFromNow(msg.getBFH());
		assertTrue(left <= 0 && left >= -30);
	}

	/** 핸들로 받은 메시지를 해석하지 못하면 backout 하여 queue 에 남긴다. */
	public void testUnparsableMessageStaysOnQueue() throws Exception {
		// 400 zero bytes with the EAI format go straight onto the RecvQ through the queue manager,
		// without EaiAPI, to give mqMsgGet a message it cannot parse.
		MQMessage bad = new MQMessage();
		bad.format = EAIMessage.FORMAT;
		bad.write(new byte[400]);
		new MQQueueManager("QM_RECV").accessQueue("JVRTRECV.RECV", MQC.MQOO_OUTPUT).put(bad, new MQPutMessageOptions());
		EaiAPIImpl receiver = new EaiAPIImpl("jvrtrecv");
		receiver.MqInit();
		try {
			receiver.mqMsgGet();
			fail();
		} catch (EAIException e) {
			// A parse failure gives 25; the depth check after MqClose shows the message was backed
			// out, not consumed.
			assertEquals(25, e.getErrorCode());
		}
		receiver.MqClose();
		assertEquals(1, EaiHome.depth("QM_RECV", "JVRTRECV.RECV"));
	}
}
