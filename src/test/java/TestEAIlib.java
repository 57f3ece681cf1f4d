/*
 * Tests EAIlib over JMS with no responder running, so the test itself takes the request off the
 * receiving queue and sends the answer. setUp does its work once per JVM. It clears the queues,
 * starts EaiHub between jvrtsend and jvrtrecv, and binds the JMS resources into simple-jndi, so
 * every test shares that hub and its trace queue.
 */
import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.tortador.eai.EAIException;
import com.tortador.eai.EaiHome;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.helper.ACFConfigurator;
import com.tortador.eai.service.EAIlib;

import javax.jms.BytesMessage;
import javax.jms.QueueSession;

import junit.framework.TestCase;

/**
 * EAIlib (JMS): 응답자 없이, 이 테스트가 수신측 역할을 한다.
 */
public class TestEAIlib extends TestCase {
	/**
	 * Static because JUnit 3 makes a new instance for each test method, and the hub and bindings
	 * must be set up only once.
	 */
	private static boolean started = false;

	protected void setUp() throws Exception {
		if (!started) {
			EaiHome.clearQueues();
			EaiHome.startHub();
			EaiExample.bindJmsResources(ACFConfigurator.getInstance().getACFConf("jvrtsend"));
			started = true;
		}
	}

	/**
	 * Each call opens a new connection and a non-transacted, auto-acknowledged session on the
	 * named queue manager.
	 */
	private QueueSession session(String qmgr) throws Exception {
		MQQueueConnectionFactory factory = new MQQueueConnectionFactory();
		factory.setQueueManager(qmgr);
		return factory.createQueueConnection().createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
	}

	/** makeSendMessage 로 보낸 요청을 parsingMessage 가 해석하고(추적 기록), replyMessage 의 응답이 송신측에 닿는다. */
	public void testParsingMessageAndReply() throws Exception {
		QueueSession sender = session("QM_SEND");
		BytesMessage request = sender.createBytesMessage();
		// The receive side below expects this reply-to to arrive qualified by the sending queue
		// manager, QM_SEND.
		request.setJMSReplyTo(new MQQueue("JVRTSEND.REPLY"));
		EAIlib.makeSendMessage(request, "jms data".getBytes(), "EAITEST0001", "Y", "S", "RECVSVC");
		sender.createProducer(new MQQueue("JVRTSEND.SEND")).send(request);

		BytesMessage received = (BytesMessage) session("QM_RECV").createConsumer(new MQQueue("JVRTRECV.RECV")).receive(10000);
		assertEquals("queue://QM_SEND/JVRTSEND.REPLY?targetClient=1", ((MQQueue) received.getJMSReplyTo()).getQueueName());
		// The trace depth is sampled just before parsing, so a rise of exactly one can be credited
		// to parsingMessage in receive mode.
		int traces = EaiHome.depth("QM_RECV", "EAI.TRACE");
		EAIMessage msg = EAIlib.parsingMessage(received, EAIlib.EAI_MODE_RECEIVE);
		assertEquals("jms data", new String(msg.getUserData()));
		assertEquals("EAITEST0001", msg.getBFH().getIntfId());
		assertEquals("RECVSVC", msg.getBFH().getRecvSvc().trim());
		assertEquals(traces + 1, EaiHome.depth("QM_RECV", "EAI.TRACE"));

		EAIlib.replyMessage(msg, "jms answer".getBytes(), "0");
		// The selector matches the correlation ID against the request's JMS message ID, so only
		// the reply to this request is taken from the shared reply queue.
		BytesMessage reply = (BytesMessage) sender.createConsumer(new MQQueue("JVRTSEND.REPLY"),
				"JMSCorrelationID = '" + request.getJMSMessageID() + "'").receive(10000);
		assertEquals("jms answer", new String(EAIlib.parsingMessage(reply, EAIlib.EAI_MODE_REPLY).getUserData()));
	}

	/** RFH2 헤더도 읽을 수 없는 메시지는 원래 오류(15)로 실패한다. */
	public void testParsingShortMessage() throws Exception {
		BytesMessage msg = session("QM_RECV").createBytesMessage();
		msg.writeBytes("short".getBytes());
		try {
			EAIlib.parsingMessage(msg, EAIlib.EAI_MODE_RECEIVE);
			fail();
		} catch (EAIException e) {
			assertEquals(15, e.getErrorCode());
		}
	}

	public void testRequestEAIUnknownInterface() throws Exception {
		try {
			EAIlib.requestEAI(null, "hello", "NOSUCH0001", "Y", "S", "RECVSVC");
			fail();
		} catch (EAIException e) {
			assertEquals(14, e.getErrorCode());
		}
	}
}
