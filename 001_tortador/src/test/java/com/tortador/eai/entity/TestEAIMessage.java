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
	
	class TestThread extends Thread {
		private int threadNo;
		private RFH2XML rfh2XML = null;
		private BFH bfh = null;
		byte[] userData = null;
		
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
		RFH2XML rfh2XML = new RFH2XML();
		BFH bfh = null;
		byte[] userData = "TEST".getBytes();

		try {
			long startTime = System.currentTimeMillis();
			
			for (int i = 0; i < 1000; i++) {
				TestThread thread = new TestThread(i, rfh2XML, bfh, userData);
				
				thread.start();
			}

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
