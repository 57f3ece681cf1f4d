/*
 * Runs TrxTest in a child JVM because it ends with System.exit. The test drives it through EaiHub
 * with two synchronous requests and one deferred request, then expects the child to exit with
 * status 0 within 15 s and leave no replies queued.
 */
import com.tortador.eai.EaiHome;
import com.tortador.eai.service.EaiAPIImpl;

import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * TrxTest 를 자식 JVM 에서 시작하고(System.exit 로 끝남), hub 를 거쳐 요청을 보낸다.
 */
public class TestTrxTest extends TestCase {

	public void testAnswersThenEndsByItself() throws Exception {
		EaiHome.clearQueues();
		EaiHome.startHub();
		Process trx = EaiHome.java("TrxTest");
		EaiAPIImpl eai = new EaiAPIImpl("jvrtsend");
		String[] data = { "first", "second" };
		for (int i = 0; i < data.length; i++) {
			assertEquals(data[i] + "[**[ Reply From Web Java R/T Test Service ]**]",
					new String(eai.request(data[i].getBytes(), "EAITEST0001", "Y", "S", "RECVSVC")));
		}
		assertNull(eai.mqMsgPut(eai.createBFH("EAITEST0001", 5, "Y", "D", "RECVSVC", "JAVA"), "defer".getBytes()));
		// The deferred request must be consumed before the test waits for the child to end.
		assertTrue(EaiHome.awaitDepth("QM_RECV", "JVRTRECV.RECV", 0));

		assertTrue(trx.waitFor(15, TimeUnit.SECONDS));
		assertEquals(0, trx.exitValue());
		assertEquals(0, EaiHome.depth("QM_RECV", "JVRTRECV.SEND"));
		assertEquals(0, EaiHome.depth("QM_SEND", "JVRTSEND.REPLY"));
	}
}
