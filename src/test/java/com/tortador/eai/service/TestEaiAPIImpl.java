package com.tortador.eai.service;

import com.tortador.eai.EaiHome;
import com.tortador.eai.entity.BFH;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/** 
 * EaiAPIImpl에 대한 테스트 케이스 클래스
 */

public class TestEaiAPIImpl extends TestCase {
	
	private String ADAPTER_ID = null;
	private String INTERFACE_ID = null;

	/* Constructor */
	public TestEaiAPIImpl (String name) {
		
		super(name);	
	}

	/**
	 * 테스트 할 케이스에 대해 환경을 설정한다.
	 */
	protected void setUp() {

		ADAPTER_ID = "jvrtsend";
		INTERFACE_ID = "EAITEST0001"; // 이 EAI_HOME 의 jvrtsend_icf.xml 에 있는 인터페이스
		// Clears the queues so each test sees only its own messages.
		EaiHome.clearQueues();

	}

	/**
	 * 테스트 코드가 실행한 후에 테스트 환경을 없앤다.
	 */
	protected void tearDown() {
		
	}

	/**
	 * EaiAPIImpl mqMsgPut에 대한 성능테스트
	 */
	public void testPerformance() throws Exception {		
		
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < 1; i ++)
		{
			testMqMsgPut();
		}
		
		// Only printed; no time limit is asserted.
		System.out.println("testPerformance runtime : " + (System.currentTimeMillis() - startTime) + " msec");
		
	}

	
	/**
	 * EaiAPIImpl mqMsgPut에 대한 테스트
	 */
	public void testMqMsgPut() throws Exception {		
		
		BFH bfh = null;
		
		try {
			
			EaiAPIImpl eaiAPIImpl = new EaiAPIImpl(ADAPTER_ID);
			// 응답을 기다리지 않는 type D 로 보낸다
			bfh = eaiAPIImpl.createBFH(INTERFACE_ID, 8, "Y", "D", "RECVSVC", "JAVA");
			// Type D returns without waiting for a reply; the message stays on JVRTSEND.SEND until
			// something moves it.
			eaiAPIImpl.mqMsgPut(bfh,"senddata".getBytes());

		} catch (Exception e) {
			System.err.println("Exception thrown:  " + e);
			// Rethrown after printing so JUnit still reports the failure.
			throw e;
		}
	}
	
	/**
	 * EaiAPIImpl mqMsgGet에 대한 테스트
	 */
	public void testMqMsgGet() throws Exception {		
		
		EaiAPIImpl eaiAPIImpl = new EaiAPIImpl();
		
		byte[] correlID = "STRING0".getBytes();
		try {
			// 보낸 메시지를 이 adapter 의 수신 queue 로 옮겨 둔다 (hub 의 일)
			testMqMsgPut();
			// Moves the message within QM_SEND to JVRTSEND.RECV, where the get below must find it.
			EaiHome.moveAll("QM_SEND", "JVRTSEND.SEND", "QM_SEND", "JVRTSEND.RECV");
			
			 assertEquals("senddata", new String(eaiAPIImpl.mqMsgGet(correlID).getUserData()));

		} catch (Exception e) {
			System.err.println("Exception thrown:  " + e);
			throw e;
		}
	}
	
	
	class TestThread extends Thread {
		
		private int threadNo = 0;
		
		public TestThread(int threadNo) {
			
			this.threadNo = threadNo;
			
		}
		
		public void run() {
			
			long startTime = System.currentTimeMillis();

			BFH bfh = null;
			
			try {
				EaiAPIImpl eaiAPIImpl = new EaiAPIImpl(ADAPTER_ID);
				eaiAPIImpl.mqMsgPut(bfh,"senddata".getBytes());

			} catch (Exception e) {
				
				System.err.println("Exception thrown:  " + e);

			} 

			System.out.println("TestThread " + this.threadNo + 
				" - runtime : " + (System.currentTimeMillis() - startTime) + " msec");
		}
	}

	public static Test suite ( ) {

		// main runs only these two tests; testMqMsgPut runs inside each of them.
		TestSuite suite = new TestSuite("TestEaiAPIImpl Tests");
		
		suite.addTest(new TestEaiAPIImpl("testPerformance"));
		suite.addTest(new TestEaiAPIImpl("testMqMsgGet"));

		return suite;

	}

	public static void main (String[] args) {

		TestRunner.run (suite());

	}
}
