/*
 * JUnit 3 tests for RFH2XML: filling a header through its setters, serializing it with
 * toByteArray, and parsing the bytes back through the byte-array constructor, including from 1000
 * threads at once. The tests pass when nothing throws; no content is compared. Worker threads
 * store an Exception in a field that the test reads after join and rethrows, so a failure inside a
 * thread fails testThread.
 */
package com.tortador.eai.entity;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 *
 * RFH2XML 클래스에 대한 테스트 케이스 클래스.
 * 
 */
public class TestRFH2XML extends TestCase {

	/**
	 *
	 * Standard test case name
	 * 
	 * @param name : test case의 이름
	 */
	public TestRFH2XML(String name) {
		super(name);
	}

	protected void setUp() {
	}

	protected void tearDown() {
	}
	
	/**
	 * Builds and serializes one header, then 1000 threads each parse the same bytes into a new
	 * RFH2XML five times and serialize it again, checking that concurrent parsing does not throw.
	 */
	public void testThread() throws Exception{
		try{
			RFH2XML rfh2XML = new RFH2XML();
            rfh2XML.setMTEInterfaceInfo("AAA",
            		"intf",
            		"intfId",
            		"AAA",
					"AAA",
					"time");
            rfh2XML.setMTEHostInfo("AAA",
            		"AAA",
					"AAA",
					"procId",
					"AAA");
            rfh2XML.setMTEProcessInfo("AAA",
            		"AAA",
					"0",
					"SNDR",
					"AAA",
					"procId",
					"AAA",
					"AAA",
					"AAA",
					"AAA");
            rfh2XML.setData("N",
					"N",
					"0",
					"D",
					"AAA");
            
            byte[] baRFH2XML = rfh2XML.toByteArray();
			TestThread[] threads = new TestThread[1000];
			
			for(int i = 0 ; i < 1000 ; i++){
				threads[i] = new TestThread(i, baRFH2XML);
				threads[i].start();
			}			
			// 모든 thread 를 기다리고, thread 의 실패를 알린다
			for(int i = 0 ; i < threads.length ; i++){
				// join both waits for the thread and makes its failure field visible here; only
				// the first failed thread found in start order is rethrown.
				threads[i].join();
				if (threads[i].failure != null) throw threads[i].failure;
			}
		}
		catch(Exception e){
			System.err.println("Exception thrown:  " + e);
			throw e;			
		}
	}
	
	class TestThread extends Thread {
		private int threadNo;
		private byte[] baRFH2XML = null;
		Exception failure = null;
		
		public TestThread(int threadNo, byte[] baRFH2XML) {
			this.threadNo = threadNo;
			this.baRFH2XML = baRFH2XML;
		}
		
		public void run() {
			try {
				RFH2XML rfh2XML = null;
				
				for (int i = 0; i < 5; i++) {					
					rfh2XML = new RFH2XML(baRFH2XML);
					rfh2XML.toByteArray();	
				}
			}
			catch (Exception e) {
				System.out.println("Exception thrown:  " + e);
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
		long startTime = System.currentTimeMillis();
		
		RFH2XML rfh2XML = null;
		
		try {
			// Runs one iteration: build, serialize, parse the bytes back and print the header; the
			// parsed object is discarded, so only the absence of exceptions is checked.
			for (int i = 0; i < 1; i++){
				rfh2XML = new RFH2XML();

				rfh2XML.setMTEInterfaceInfo("&#x0;",
											"intf",
											"intfId",
											"AAA",
											"AAA",
											"time");
				rfh2XML.setMTEHostInfo("AAA",
									   "AAA",
				 					   "AAA",
									   "procId",
									   "AAA");
				rfh2XML.setMTEProcessInfo("AAA",
										  "AAA",
										  "0",
										  "SNDR",
										  "AAA",
										  "procId",
										  "AAA",
										  "AAA",
										  "AAA",
										  "AAA");
				rfh2XML.setData("N",
								"N",
								"0",
								"D",
								"AAA");
				
				byte[] baRFH2 = rfh2XML.toByteArray();
				
				new RFH2XML(baRFH2);
				
				System.out.println(rfh2XML);
			}
		}
		catch (Exception e) {
			System.err.println("Exception thrown:  " + e);
			throw e;
		}

		// The elapsed time includes printing the header to the console.
		long endTime = System.currentTimeMillis();

		System.out.println("testPerformance runtime : " + (endTime - startTime) + " msec");
	}
	
	

	/**
	 *
	 * 유틸리티 함수를 테스트한다.
	 * 
	 */
	public void testSetValue() throws Exception {
		RFH2XML rfh2XML = null;
		String folderName = "STRING0";
		String value = "STRING0";
		
		try {
			rfh2XML = new RFH2XML();
			// Passes only if setValue does not throw for this folder name and value.
			rfh2XML.setValue(folderName, value);
		}
		catch (Exception e) {
			System.err.println("Exception thrown:  " + e);
			throw e;
		}
	}

	public static Test suite() {
		TestSuite suite = new TestSuite("RFH2XML Tests");

		// When started through main, suite runs the three tests in this order.
		suite.addTest(new TestRFH2XML("testPerformance"));
		suite.addTest(new TestRFH2XML("testThread"));
		suite.addTest(new TestRFH2XML("testSetValue"));

		return suite;
	}

	public static void main(String args[]) {
		junit.textui.TestRunner.run(suite());
	}

}
