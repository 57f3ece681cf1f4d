/*
 * Tests JvRTBridge as the responder. setUp does its work once per JVM: it clears the queues,
 * starts EaiHub, runs the bridge for adapter jvrtrecv on a daemon thread, then binds the JMS
 * resources. Each test counts the messages on QM_RECV's EAI.TRACE before and after, so it must
 * wait for its own traces to land before it ends.
 */
import com.tortador.eai.EaiHome;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.helper.ACFConfigurator;
import com.tortador.eai.server.JvRTBridge;
import com.tortador.eai.service.EAIlib;
import com.tortador.eai.service.EaiAPIImpl;

import junit.framework.TestCase;

/**
 * JvRTBridge 가 응답자: EAI hub stand-in 과 JvRTBridge 를 이 JVM 에서 띄운다.
 */
public class TestJvRTBridge extends TestCase {
	private static boolean started = false;

	protected void setUp() throws Exception {
		if (!started) {
			EaiHome.clearQueues();
			EaiHome.startHub();
			EaiHome.daemon(() -> {
				try {
					// The bridge runs on a daemon thread that ends with the test JVM, and any
					// failure is only printed.
					new JvRTBridge().run("jvrtrecv");
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			EaiExample.bindJmsResources(ACFConfigurator.getInstance().getACFConf("jvrtsend"));
			started = true;
		}
	}

	/** S, A: 응답 앞뒤로 추적 두 건; 뒤의 것은 응답을 commit 한 뒤라 기다린다(다음 테스트의 추적 수가 어긋나지 않게). */
	public void testSyncAndAsyncAnswered() throws Exception {
		EaiAPIImpl eai = new EaiAPIImpl("jvrtsend");
		int traces = EaiHome.depth("QM_RECV", "EAI.TRACE");
		EAIMessage reply = eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "S", "RECVSVC", "JAVA"), "hello".getBytes());
		assertEquals("helloReply From Java Bridge", new String(reply.getUserData()));

		// Type A returns null at once. The bridge's answer is awaited on JVRTSEND.RECV before
		// mqMsgAGet reads it.
		assertNull(eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "A", "RECVSVC", "JAVA"), "async".getBytes()));
		assertTrue(EaiHome.awaitDepth("QM_SEND", "JVRTSEND.RECV", 1));
		assertEquals("asyncReply From Java Bridge", new String(eai.mqMsgAGet(null).getUserData()));
		assertTrue(EaiHome.awaitDepth("QM_RECV", "EAI.TRACE", traces + 4));
	}

	public void testRequestEAIAnswered() throws Exception {
		int traces = EaiHome.depth("QM_RECV", "EAI.TRACE");
		assertEquals("helloReply From Java Bridge", EAIlib.requestEAI(null, "hello", "EAITEST0001", "Y", "S", "RECVSVC"));
		assertEquals(0, EaiHome.depth("QM_SEND", "JVRTSEND.REPLY"));
		// JvRTBridge 의 두 건과, 응답을 해석한 parsingMessage(jvrtrecv)의 한 건
		assertTrue(EaiHome.awaitDepth("QM_RECV", "EAI.TRACE", traces + 3));
	}

	/** type D, M: 응답하지 않고 추적만 기록한다. */
	public void testDeferredAndMultiOnlyTraced() throws Exception {
		EaiAPIImpl eai = new EaiAPIImpl("jvrtsend");
		int traces = EaiHome.depth("QM_RECV", "EAI.TRACE");
		eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "D", "RECVSVC", "JAVA"), "defer".getBytes());
		eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "M", "RECVSVC", "JAVA"), "multi".getBytes());
		assertTrue(EaiHome.awaitDepth("QM_RECV", "EAI.TRACE", traces + 2));
		// Once JVRTRECV.RECV has drained, the short sleep gives the bridge time to have written
		// any reply, so a zero depth on JVRTRECV.SEND shows that none was sent.
		assertTrue(EaiHome.awaitDepth("QM_RECV", "JVRTRECV.RECV", 0));
		Thread.sleep(300);
		assertEquals(0, EaiHome.depth("QM_RECV", "JVRTRECV.SEND"));
		assertEquals(traces + 2, EaiHome.depth("QM_RECV", "EAI.TRACE"));
	}
}
