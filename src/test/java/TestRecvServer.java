/*
 * Exercises the receive flow that is notified over sockets. setUp does its work once per JVM: it
 * clears the queues, then starts EaiHub, RecvServer and AsyncServer on daemon threads at their
 * default ports. Synchronous, asynchronous and deferred requests go through EaiAPIImpl. Outcomes
 * are checked by reply contents, queue depths and log files under EAI_HOME.
 */
import com.tortador.eai.EaiHome;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.service.EaiAPIImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import junit.framework.TestCase;

/**
 * 송수신 흐름: EAI hub stand-in, RecvServer(7878), AsyncServer(8989) 를 이 JVM 에서 띄운다.
 */
public class TestRecvServer extends TestCase {
	private static boolean started = false;

	protected void setUp() throws Exception {
		if (!started) {
			EaiHome.clearQueues();
			EaiHome.startHub();
			// Each server is constructed on its own daemon thread, which ends with the test JVM.
			EaiHome.daemon(() -> new RecvServer(RecvServer.DEFAULT_PORT));
			EaiHome.daemon(() -> new AsyncServer(AsyncServer.DEFAULT_PORT));
			started = true;
		}
	}

	public void testSyncRequestAnswered() throws Exception {
		EaiAPIImpl eai = new EaiAPIImpl("jvrtsend");
		EAIMessage reply = eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "S", "RECVSVC", "JAVA"), "hello".getBytes());
		assertEquals("hello[**[ Reply From Web Java R/T Test Service ]**]", new String(reply.getUserData()));
		assertEquals("again[**[ Reply From Web Java R/T Test Service ]**]",
				new String(eai.request("again".getBytes(), "EAITEST0001", "Y", "S", "RECVSVC")));
		// Both synchronous calls consumed their replies, so nothing may be left on the reply
		// queue.
		assertEquals(0, EaiHome.depth("QM_SEND", "JVRTSEND.REPLY"));
		// RecvServer 는 응답을 commit 한 뒤에 추적을 기록한다.
		for (int i = 0; i < 200 && EaiHome.depth("QM_RECV", "EAI.TRACE") < 4; i++) {
			Thread.sleep(50);
		}
		assertTrue(EaiHome.depth("QM_RECV", "EAI.TRACE") >= 4);
	}

	/** type A: mqMsgPut 은 바로 null; 응답은 hub 가 JVRTSEND.RECV 로 옮기고 AsyncServer 가 받는다. */
	public void testAsyncReplyTakenByAsyncServer() throws Exception {
		EaiAPIImpl eai = new EaiAPIImpl("jvrtsend");
		// The log's current length is recorded first, so awaitLog and the checks below only see
		// text written after this request.
		int before = EaiHome.read("log/jvrtsend.log").length();
		assertNull(eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "A", "RECVSVC", "JAVA"), "async".getBytes()));
		String log = EaiHome.awaitLog("log/jvrtsend.log", before, "||async[**[ Reply");
		assertTrue(log.indexOf("Get RecvQ JVRTSEND.RECV") >= 0);
		assertTrue(log.indexOf("||async[**[ Reply") >= 0);
		assertTrue(EaiHome.awaitDepth("QM_SEND", "JVRTSEND.RECV", 0));
	}

	/** 16진수가 아닌 메시지 ID 는 오류로 기록하고, 알린 쪽에 complete 라고 답하지 않는다. */
	public void testBadMessageIdNotCompleted() throws Exception {
		String log = "log/" + InetAddress.getLocalHost().getHostName() + "_jv.log";
		int[] ports = { AsyncServer.DEFAULT_PORT, RecvServer.DEFAULT_PORT };
		String[] methods = { "AsyncServer.cmdAsync", "RecvServer.cmdRecv" };
		for (int i = 0; i < ports.length; i++) {
			int before = EaiHome.read(log).length();
			Socket socket = new Socket("127.0.0.1", ports[i]);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			assertEquals("You have connected to this server.", in.readLine());
			// Sends a message ID that is not hex. The server must close the socket without
			// answering, so the next readLine returns null.
			new PrintWriter(socket.getOutputStream(), true).println("zz");
			assertNull(in.readLine());
			socket.close();
			// Only the log text written after the connection is searched, for the name of the
			// method that logged the error.
			assertTrue(EaiHome.read(log).substring(before).indexOf(methods[i]) >= 0);
		}
	}

	public void testDeferredNotAnswered() throws Exception {
		EaiAPIImpl eai = new EaiAPIImpl("jvrtsend");
		assertNull(eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "D", "RECVSVC", "JAVA"), "defer".getBytes()));
		assertTrue(EaiHome.awaitDepth("QM_SEND", "JVRTSEND.SEND", 0));
		assertTrue(EaiHome.awaitDepth("QM_RECV", "JVRTRECV.RECV", 0));
		// After both request queues drain, the extra half-second gives a receiver time to reply.
		// The zero depths then show a deferred request gets no answer on any queue.
		Thread.sleep(500);
		assertEquals(0, EaiHome.depth("QM_RECV", "JVRTRECV.SEND"));
		assertEquals(0, EaiHome.depth("QM_SEND", "JVRTSEND.RECV") + EaiHome.depth("QM_SEND", "JVRTSEND.REPLY"));
	}
}
