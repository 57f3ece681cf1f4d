package com.tortador.eai.entity;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 *
 * EAIMessage 클래스에 대한 테스트 케이스 클래스.
 * 
 */
public class TestEAIMessage extends TestCase {

	/**
	 *
	 * 테스트 클래스 생성자
	 * 
	 * @param name : test case의 이름
	 */
	public TestEAIMessage(String name) {
		super(name);
	}
	
	protected void setUp() {
	}

	protected void tearDown() {
	}
	
	/**
	 * Each thread builds 10 messages; an exception is kept in failure because JUnit does not see
	 * failures in other threads.
	 */
	class TestThread extends Thread {
		private int threadNo;
		private RFH2XML rfh2XML = null;
		private BFH bfh = null;
		byte[] userData = null;
		Exception failure = null;
		
		public TestThread(int threadNo, RFH2XML rfh2XML, BFH bfh, byte[] userData) {
			this.threadNo = threadNo;
			this.rfh2XML = rfh2XML;
			this.bfh = bfh;
			this.userData = userData; 
		}
		
		public void run() {
			try {
				for (int i = 0; i < 10; i++) {
					EAIMessage eaiMsg = new EAIMessage(rfh2XML, bfh, userData);
					
					eaiMsg.makeMQMessage();

				}
			}
			catch (Exception e) {
				System.err.println("Exception thrown:  " + e);
				e.printStackTrace();
				failure = e;
			}
		}
	}

	/**
	 *
	 * 성능을 테스트한다.
	 * 
	 * @exception Exception
	 */
	public void testPerformance() throws Exception {
		ACFConf conf = null;
		RFH2XML rfh2XML = null;
		BFH bfh = null;
		byte[] userData = "TEST".getBytes();
		// 1000 threads of 10 messages each make 10 000 messages in all.
		TestThread[] threads = new TestThread[1000];

		try {
			long startTime = System.currentTimeMillis();
			
			for (int i = 0; i < 1000; i++) {
				// EAIMessage 는 받은 BFH 를 고치고 RFH2XML(DOM)은 함께 읽을 수 없으므로 thread 마다 제 것을 준다
				rfh2XML = new RFH2XML();
				bfh = new BFH(286, "HOSTNAME", "JVS", "D", "EAITEST0001", "Y", "S", "RECVSVC", "JAVA");
				threads[i] = new TestThread(i, rfh2XML, bfh, userData);
				
				threads[i].start();
			}
			// 모든 thread 가 끝난 뒤에 시간을 재고, thread 의 실패를 알린다
			for (int i = 0; i < threads.length; i++) {
				threads[i].join();
				if (threads[i].failure != null) throw threads[i].failure;
			}

			// The time is only printed; no limit is checked.
			System.out.println("testPerformance runtime : " + (System.currentTimeMillis() - startTime) + " msec");
		}
		catch (Exception e) {
			System.err.println("Exception thrown:  " + e);
			throw e;
		}
	}

	public static Test suite() {
		TestSuite suite = new TestSuite("TestEAIMessage Tests");

		suite.addTest(new TestEAIMessage("testPerformance"));

		return suite;
	}

	public static void main(String args[]) {
		junit.textui.TestRunner.run(suite());
	}
}
