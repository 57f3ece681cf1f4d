/*
 * JUnit 3 tests that run MqAPI against a live pooled queue manager: testMqPut puts the same string
 * message 100 times on one opened queue, and testMqGet waits for a message and checks its body.
 * Both return the connection with mqDisc in finally, even after an exception. The suite adds the
 * put test before the get test so the get can find a message, and testPerformance repeats the put
 * test 100 times and prints the elapsed milliseconds.
 */
package com.tortador.eai.helper;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestMqAPI extends TestCase {	
	private String Q_MGR_NAME = null;
	private String Q_NAME = null;

	public TestMqAPI(String name) {
		super(name);
	}

	protected void setUp() {
		Q_MGR_NAME = "QM_SEND"; // 이 EAI_HOME 의 MQCon_MCF.xml 에 pool 이 있는 queue manager
		Q_NAME = "postcard";
	}

	protected void tearDown() {		
	}

	public void testPerformance() throws Exception {
		long l1 = System.currentTimeMillis();

		for (int i=0;i<100;i++) {
			testMqPut();
		}		
		
		System.out.println("testPerformance runtime : "+
							(System.currentTimeMillis() - l1) + " msec");		
	}

	public void testMqPut() throws Exception {
		long l1 = System.currentTimeMillis();
		
		MqAPI mq = new MqAPI();

		try {			
			mq.mqConn(Q_MGR_NAME);			

			MQMessage mq_msg = new MQMessage();
			mq_msg.characterSet = MqAPI.CODED_CHARSET_ID;
			mq_msg.format = MQC.MQFMT_STRING;
			// The body is written once and the same message object is reused for all 100 puts.
			mq_msg.write("test msg".getBytes());
			mq.mqOpenToPut(Q_NAME);
			
			for (int i=0;i<100;i++) {				
				mq.mqPut(mq_msg);			
			}
			
		} catch (Exception e) {
			System.err.println("Exception thrown:  " + e);
			throw e;
		} finally {
			mq.mqDisc();
		}
	}

	public void testMqGet() throws Exception {
		MqAPI mq = new MqAPI();
		MQMessage mq_msg = new MQMessage();

		try {			
			mq.mqConn(Q_MGR_NAME);
			// 1000 milliseconds, so the get fails with the timeout error after one second on an
			// empty queue.
			mq.mqOpenToGet(Q_NAME, 1000);
			mq.mqGet(mq_msg);
			byte[] body = new byte[mq_msg.getDataLength()];
			mq_msg.readFully(body);
			assertEquals("test msg", new String(body));
		} catch (Exception e) {
			System.err.println("Exception thrown:  " + e);
			throw e;
		} finally {
			mq.mqDisc();
		}
	}


	public static Test suite() {
		TestSuite suite= new TestSuite("MqAPI Tests");
		
		suite.addTest(new TestMqAPI("testMqPut"));		
		suite.addTest(new TestMqAPI("testMqGet"));
		
		return suite;
	}

	public static void main (String[] args) {		
		TestRunner.run(suite());
		
		System.exit(0);
	}
}
