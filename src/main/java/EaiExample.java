import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.ACFConf;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.helper.ACFConfigurator;
import com.tortador.eai.service.EAIlib;
import com.tortador.eai.service.EaiAPIImpl;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * EaiAPI 사용 예제: 동기(S) 요청을 보내고 응답을 출력한 뒤 종료한다.
 * 이어서 JEE 컨테이너 대신 JNDI(java:comp/env, simple-jndi)에 JMS 자원을 등록하고
 * EAIlib.requestEAI 로 같은 요청을 보낸다.
 * (EAI hub 와 RecvServer 또는 JvRTBridge 가 떠 있어야 응답을 받는다.)
 */
public class EaiExample {
	/**
	 * "hello" is sent when no argument is given.
	 */
	public static void main(String[] args) {
		String data = args.length > 0 ? args[0] : "hello";
		try {
			EaiAPIImpl eai = new EaiAPIImpl("jvrtsend");
			// The length is the byte count from the same getBytes() call used for the payload, so
			// the two always agree.
			BFH bfh = eai.createBFH("EAITEST0001", data.getBytes().length, "Y", "S", "RECVSVC", "JAVA");
			EAIMessage reply = eai.mqMsgPut(bfh, data.getBytes());
			System.out.println("mqMsgPut reply : " + new String(reply.getUserData()));
		} catch (Exception e) {
			report(e);
		}
		try {
			// The JMS resources must be bound before requestEAI is called. A failure in the first
			// request does not stop this one.
			bindJmsResources(ACFConfigurator.getInstance().getACFConf("jvrtsend"));
			System.out.println("requestEAI reply : " + EAIlib.requestEAI(null, data, "EAITEST0001", "Y", "S", "RECVSVC"));
		} catch (Exception e) {
			report(e);
		}
		System.exit(0);
	}

	private static void report(Exception e) {
		if (e instanceof EAIException) {
			EAIException ex = (EAIException) e;
			System.out.println("@@@ ErrorCode:" + ex.getErrorCode() + " " + ex.getEAIErrStr() + " - " + ex.getMessage());
		} else {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * JEE 컨테이너의 역할: 송신 Adapter 의 JMS 자원을 java:comp/env 에 등록한다.
	 */
	public static void bindJmsResources(ACFConf acf) throws NamingException {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
		// Shared mode makes every new InitialContext see the same in-memory bindings instead of an
		// empty tree.
		System.setProperty("org.osjava.sj.jndi.shared", "true");
		Context context = new InitialContext();
		MQQueueConnectionFactory factory = new MQQueueConnectionFactory();
		factory.setQueueManager(acf.getQMgrName());
		// rebind replaces any existing binding, so calling this twice does not fail.
		context.rebind("java:comp/env/jms/broker", factory);
		context.rebind("java:comp/env/jms/queue/SendQueue", new MQQueue(acf.getSendQName()));
		context.rebind("java:comp/env/jms/queue/ResponseQueue", new MQQueue(acf.getReplyQName()));
	}
}
