/*
 * Checks the byte layouts of BFH, RFH2XML and EAIMessage by building each one, serializing it,
 * parsing the bytes back and comparing fields. The lengths fit together as the tests assert: the
 * RFH2 structure length is 36 plus the XML bytes, and the BFH message length covers the user data
 * as well.
 */
package com.tortador.eai.entity;

import com.ibm.mq.MQMessage;
import com.tortador.eai.EAIException;

import junit.framework.TestCase;

/**
 * BFH, RFH2XML 과 EAIMessage 의 바이트 형식 테스트.
 */
public class TestMessageFormat extends TestCase {

	/**
	 * Round-trips both BFH constructors: the nine-argument request form and the sixteen-argument
	 * form that carries result codes and a GID. Lengths come back zero-padded to eight digits, so
	 * 300 reads as 00000300. Service names come back space-padded, hence the trim calls.
	 */
	public void testBFHRoundTrip() throws Exception {
		BFH bfh = new BFH(300, "HOSTNAME", "JVS", "D", "EAITEST0001", "Y", "S", "RECVSVC", "JAVA");
		BFH back = new BFH(bfh.toByteArray());
		assertEquals("00000300", back.getMsgLen());
		assertEquals("EAITEST0001", back.getIntfId());
		assertEquals("S", back.getIntfType());
		assertEquals("RECVSVC", back.getRecvSvc().trim());
		assertEquals("JAVA", back.getRsltRecvSvc().trim());
		assertEquals("D", back.getSndrEnvCode());
		assertEquals(bfh.getRequestDateTime(), back.getRequestDateTime().trim());

		bfh = new BFH(290, "RECVSVC", "EAITEST0001", "REPLSVC", "J", "J", 1, "R", "N", "12345678", "99", "1",
				null, null, null, 1);
		back = new BFH(bfh.toByteArray());
		assertEquals("00000290", back.getMsgLen());
		assertEquals("RECVSVC", back.getRecvSvc().trim());
		assertEquals("REPLSVC", back.getRsltRecvSvc().trim());
		assertEquals("99", back.getResultCode());
		assertEquals("1", back.getReplResultCode());
		// The eight-digit sequence number is read from the GID at offset GID_SEQ_NO_POS minus
		// GID_DT_POS, its place relative to the GID's own start.
		assertEquals("12345678", new String(back.getGID(), BFH.GID_SEQ_NO_POS - BFH.GID_DT_POS, 8));
		assertEquals(bfh.getRequestDateTime(), back.getRequestDateTime().trim());
	}

	/** 잘못된 입력: BFH 길이(34), 짧은 메시지 길이(12), 알 수 없는 인터페이스 타입(12), MQHRF2 가 아닌 메시지(25). */
	public void testRejectsBadInput() throws Exception {
		try {
			new BFH(new byte[100]);
			fail();
		} catch (EAIException e) {
			assertEquals(34, e.getErrorCode());
		}
		try {
			new BFH(100, "HOST", "JVS", "D", "EAITEST0001", "Y", "S", "RECVSVC", "JAVA");
			fail();
		} catch (EAIException e) {
			assertEquals(12, e.getErrorCode());
		}
		try {
			new BFH(300, "HOST", "JVS", "D", "EAITEST0001", "Y", "X", "RECVSVC", "JAVA");
			fail();
		} catch (EAIException e) {
			assertEquals(12, e.getErrorCode());
		}
		// A plain string format with 400 bytes of data leaves EAIMessage no MQHRF2 header to find.
		MQMessage plain = new MQMessage();
		plain.format = "MQSTR   ";
		plain.write(new byte[400]);
		try {
			new EAIMessage(plain);
			fail();
		} catch (EAIException e) {
			assertEquals(25, e.getErrorCode());
		}
	}

	/** 바이트에서 읽은 BFH 를 setter 로 다시 만들어도 TTL 유지시간, 응답일시, 기타정보가 남고, 암호화 Flag 도 기록된다. */
	public void testBFHRebuildKeepsFields() throws Exception {
		byte[] b = new BFH(300, "HOSTNAME", "JVS", "D", "EAITEST0001", "Y", "S", "RECVSVC", "JAVA").toByteArray();
		// Fields are patched straight into the bytes at the BFH position constants. Parsing, then
		// setters, then toByteArray shows which values survive a rebuild.
		System.arraycopy("030".getBytes(), 0, b, BFH.TTL_WAIT_TIME_POS, 3);
		System.arraycopy("20261211120000".getBytes(), 0, b, BFH.REPL_DT_POS, 14);
		System.arraycopy("etc-info".getBytes(), 0, b, BFH.ETC_INFO_POS, 8);
		BFH bfh = new BFH(b);
		bfh.setRecvSvc("OTHERSVC");
		bfh.setCrypCode("1");
		String back = new String(bfh.toByteArray());
		// Each field is cut out from its own position constant up to the next field's constant, so
		// these checks also pin the field order.
		assertEquals("030", back.substring(BFH.TTL_WAIT_TIME_POS, BFH.RECV_SVC_POS));
		assertEquals("20261211120000", back.substring(BFH.REPL_DT_POS, BFH.REPL_DT_POS + 14));
		assertEquals("etc-info", back.substring(BFH.ETC_INFO_POS).trim());
		assertEquals("1", back.substring(BFH.CRYP_CODE_POS, BFH.GID_DT_POS));
		assertEquals("OTHERSVC", back.substring(BFH.RECV_SVC_POS, BFH.RSLT_RECV_SVC_POS).trim());
	}

	/** 부품으로 만든 EAIMessage 는 MQMessage 를 만들기 전에도 바꾸고, 출력하고, 추적 메시지를 만들 수 있다. */
	public void testEAIMessageFromPartsBeforeMessageMade() throws Exception {
		RFH2XML xml = new RFH2XML();
		BFH bfh = new BFH(282, "HOSTNAME", "JVS", "D", "EAITEST0001", "Y", "S", "RECVSVC", "JAVA");
		EAIMessage msg = new EAIMessage(xml, bfh, "one".getBytes());
		msg.setUserData("two".getBytes());
		assertTrue(msg.toString().indexOf("two") >= 0);
		MQMessage dtt = msg.makeDttMQMessage();
		assertEquals(EAIMessage.FORMAT, dtt.format);
		// Both DTT messages are exactly 36 plus the XML length. So they hold the RFH2 part only,
		// without BFH or user data, whether built from the message's own XML or from the one
		// passed in.
		assertEquals(36 + xml.toByteArray().length, dtt.getMessageLength());
		assertEquals(36 + xml.toByteArray().length,
				new EAIMessage(xml, bfh, "one".getBytes()).makeDttMQMessage(xml).getMessageLength());
	}

	/** 기본 RFH2 문서는 몇 번을 읽어도 처음부터 다 읽힌다. */
	public void testDefaultStreamReadTwice() throws Exception {
		// The two reads must return the same full document, so getDefaultStream never hands back a
		// stream that is already consumed.
		new RFH2XML();
		byte[] first = ResourceStreamReader.getInstance().getDefaultStream().readAllBytes();
		assertTrue(new String(first).indexOf("<MQRFH2>") >= 0);
		assertEquals(new String(first), new String(ResourceStreamReader.getInstance().getDefaultStream().readAllBytes()));
	}

	public void testRFH2XMLRoundTrip() throws Exception {
		RFH2XML xml = new RFH2XML();
		xml.setMTEInterfaceInfo("HOSTA", "EAI", "EAITEST0001", "7", "20261210", "101010101");
		xml.setMTEProcessInfo(null, null, "0", "SNDR", null, "HOSTA-I", null, null, null, null);
		xml.setData("J", "J", null, "S", "QM_SEND");
		// The error text contains XML special characters, so the round trip checks that they are
		// escaped and restored.
		xml.setMTEStatusInfo("99", "AD", "11", "2033", "a < b & c", null, null);

		RFH2XML back = new RFH2XML(xml.toByteArray());
		assertEquals("EAITEST0001", back.getValue(RFH2XML.MQRFH2_USR_MTE_INFO_INTERFACE_INFO_INTF_ID));
		assertEquals("101010101", back.getValue(RFH2XML.MQRFH2_USR_MTE_INFO_INTERFACE_INFO_TIME));
		assertEquals("1", back.getValue(RFH2XML.MQRFH2_USR_MTE_INFO_PROCESS_INFO_HOP_CNT));
		assertEquals("QM_SEND", back.getValue(RFH2XML.MQRFH2_DATA_DATA5));
		assertEquals("a < b & c", back.getValue(RFH2XML.MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_MESSAGE));
		// The third argument to setData was null, and it reads back as null rather than as an
		// empty value.
		assertNull(back.getValue(RFH2XML.MQRFH2_DATA_DATA3));
	}

	public void testEAIMessageRoundTrip() throws Exception {
		RFH2XML xml = new RFH2XML();
		xml.setData("J", "J", null, "A", "QM_SEND");
		BFH bfh = new BFH(282, "HOSTNAME", "JVS", "D", "EAITEST0001", "Y", "A", "RECVSVC", "JAVA");
		MQMessage mq = new EAIMessage(xml, bfh, "user data".getBytes()).makeMQMessage();

		EAIMessage back = new EAIMessage(mq);
		assertEquals("user data", new String(back.getUserData()));
		// The length was given as 282, and it reads back as 291, which is 282 plus the 9 bytes of
		// "user data".
		assertEquals("00000291", back.getBFH().getMsgLen());
		assertEquals("A", back.getBFH().getIntfType());
		assertEquals("QM_SEND", back.getRFH2XML().getValue(RFH2XML.MQRFH2_DATA_DATA5));
		assertEquals(36 + xml.toByteArray().length, back.getRFH2Header().getStrucLength());
	}
}
