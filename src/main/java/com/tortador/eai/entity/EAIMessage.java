package com.tortador.eai.entity;

import com.ibm.mq.MQMessage;
import com.tortador.common.util.StringUtil;
import com.tortador.eai.EAIException;

import java.io.IOException;

/**
 * EAIMessage.java
 * 
 * IBM MQ/Broker 의 평문 메세지를 표현하는 Class.<br>
 */
public class EAIMessage {

	/**
	 * The value is compared with the MQMD format field as it is, so the trailing blanks that fill
	 * it to 8 characters must stay.
	 */
	public static final String FORMAT = "MQHRF2  "; // 8 bytes

	public static final int ENCODING = 273;

	public static final int CODED_CHARSET_ID = 970; // Korean (EUC-KR)

	/*
	 * EAI Message Format
	 * 
	 * mqEAIMsg   : MQMessage
	 * rfh2Header : MQRFH2
	 * rfh2XML    : RFH2XML
	 * bfh        : BFH
	 * userData   : byte []
	**/
	private MQMessage  mqEAIMsg    = null;
	private RFH2Header rfh2Header  = null;
	private RFH2XML    rfh2XML     = null;
	private BFH        bfh         = null;
	/**
	 * Starts as an empty array so the message can still be built and printed when no user data is
	 * given.
	 */
	private byte[]     userData    = "".getBytes();
	
	/**
	 * Kept so the XML bytes that set the header's StrucLength are the same bytes written out.
	 */
	private byte[]     baRFH2XML   = null; // RFH2XML 을 MQMessage 로 쓸때 사용

	/**
	 * EAI 평문 메세지를 객체로 바꾼다.
	 * 
	 * @param apMQMsg
	 * @throws EAIException
	 */
	public EAIMessage(MQMessage apMQMsg) throws EAIException {

		this.mqEAIMsg = apMQMsg;

		try {
			/*
			 * checking message length/format. - Message must be EAI's
			 * MQMessage(MQHRF2)
			 */
			if (!mqEAIMsg.format.equals(EAIMessage.FORMAT) || mqEAIMsg.getMessageLength() < 326) {

				throw new EAIException("Wrong Message Format", "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}

			/*
			 * Parsing Messages
			 */
			// Message 포인터 위치(offset) 를 0 으로 이동
			mqEAIMsg.setDataOffset(0);

			// MQMD 다음에 오는 MQRFH2Header
			byte[] baRFH2Hdr = new byte[RFH2Header.TOTAL_LEN];
			mqEAIMsg.readFully(baRFH2Hdr);
			this.rfh2Header = new RFH2Header(baRFH2Hdr);

			// Get RFH2 XML.
			// Length of XML = MQRFH2.StrucLength - 36 (= HEAD)
			int xmlLength = this.rfh2Header.getStrucLength() - RFH2Header.TOTAL_LEN;
			// The XML length comes from the header's StrucLength, e.g. 136 gives 100 bytes. A
			// negative length or one longer than the bytes left is rejected before allocating.
			if (xmlLength < 0 || xmlLength > mqEAIMsg.getDataLength()) {

				throw new EAIException("Wrong Message Format", "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}
			this.baRFH2XML = new byte[xmlLength];
			mqEAIMsg.readFully(this.baRFH2XML);
			this.rfh2XML = new RFH2XML(this.baRFH2XML);

			// Get MQBFH
			// BFH Fixed = 282, BFH StructId byte = 8
			// 8 + 282 => 290
			byte[] baBFH = new byte[BFH.TOTAL_LEN];
			mqEAIMsg.readFully(baBFH);
			this.bfh = new BFH(baBFH);

			// Get UserData
			this.userData = new byte[mqEAIMsg.getDataLength()];
			mqEAIMsg.readFully(this.userData);

		} catch (IOException ex) {
			throw new EAIException(ex, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}

	}// end of EAIMessage(MQMessage)

	/**
	 * EAI 평문 메세지를 객체로 만든다.
	 * 
	 * @param apRFH2XML
	 * @param apBFH
	 * @param apUserData
	 * @throws EAIException
	 */
	public EAIMessage(RFH2XML apRFH2XML, BFH apBFH, byte[] apUserData) throws EAIException {

		// StrucLength covers the fixed 36 bytes plus the XML, e.g. 200 bytes of XML give 236.
		this.baRFH2XML = apRFH2XML.toByteArray();
		this.rfh2Header = new RFH2Header(RFH2Header.TOTAL_LEN + this.baRFH2XML.length);
		this.rfh2XML = apRFH2XML;

		// The BFH message length is 282 plus the user data, e.g. 50 bytes give 332. With null user
		// data the BFH length is left as given and the empty default is kept.
		if (apUserData != null) {
			apBFH.setMsgLen(282 + apUserData.length);
		}

		this.bfh = apBFH;

		// 만일 비어있는 전문이라면,
		// 전문을 실을 변수를 초기화 안하고 사용한다.
		if (apUserData != null) {
			this.userData = apUserData;
		}

	}// end of EAIMessage(RFH2XML, BFH, byte[])

	/**
	 * RFH2Header, RFH2XML, BFH, UserData 를 이용해 MQMessage 를 만들어낸다. 만일 mqMessage 변수가
	 * 초기화되어 있으면, 재활용한다.
	 * 
	 * @return mqMessage
	 */
	public MQMessage makeMQMessage() throws EAIException {
		try {
			// A new message gets encoding, CCSID and format set once. A reused one is only cleared
			// and rewritten, so its descriptor fields such as message and correlation ids are
			// kept.
			if (this.mqEAIMsg == null) {
				mqEAIMsg = new MQMessage();
				mqEAIMsg.encoding = EAIMessage.ENCODING;
				mqEAIMsg.characterSet = EAIMessage.CODED_CHARSET_ID;
				mqEAIMsg.format = EAIMessage.FORMAT;
				mqEAIMsg.write(rfh2Header.toByteArray());
				mqEAIMsg.write(baRFH2XML);
				mqEAIMsg.write(bfh.toByteArray());
				mqEAIMsg.write(userData);

			} else {
				mqEAIMsg.clearMessage();
				mqEAIMsg.write(rfh2Header.toByteArray());
				mqEAIMsg.write(baRFH2XML);
				mqEAIMsg.write(bfh.toByteArray());
				mqEAIMsg.write(userData);
			}
		} catch (IOException ex) {
			throw new EAIException(ex, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);

		}

		return mqEAIMsg;

	}// end of makeMQMessage()

	/**
	 * EAI Message 의 응답 message descriptor 를 사용하여 응답 MQMessage 를 만들어낸다.
	 * 
	 * @param apMessageDescriptor
	 * @return
	 * @throws EAIException
	 */
	public MQMessage makeReplyMQMessage(MQMessage apMessageDescriptor) throws EAIException {
		try {

			// The descriptor's ids and reply-to names are copied only when no message exists yet.
			// An existing message keeps its own descriptor.
			if (this.mqEAIMsg == null) {
				mqEAIMsg = new MQMessage();
				mqEAIMsg.encoding = EAIMessage.ENCODING;
				mqEAIMsg.characterSet = EAIMessage.CODED_CHARSET_ID;
				mqEAIMsg.format = EAIMessage.FORMAT;
				mqEAIMsg.messageId = apMessageDescriptor.messageId;
				mqEAIMsg.correlationId = apMessageDescriptor.correlationId;
				mqEAIMsg.replyToQueueManagerName = apMessageDescriptor.replyToQueueManagerName;
				mqEAIMsg.replyToQueueName = apMessageDescriptor.replyToQueueName;

				mqEAIMsg.write(rfh2Header.toByteArray());
				mqEAIMsg.write(baRFH2XML);
				mqEAIMsg.write(bfh.toByteArray());
				mqEAIMsg.write(userData);

			} else {
				mqEAIMsg.clearMessage();

				mqEAIMsg.write(rfh2Header.toByteArray());
				mqEAIMsg.write(baRFH2XML);
				mqEAIMsg.write(bfh.toByteArray());
				mqEAIMsg.write(userData);
			}
		} catch (IOException ex) {
			throw new EAIException(ex, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}

		return mqEAIMsg;

	}// end of makeReplyMQMessage(MQMessage )

	/**
	 * 파라미터가 없는, 기본 MQMessage 를 만들어 낸다. 이때는 BFH, UserData 를 사용하지 않는다.
	 * 
	 * @return
	 * @throws EAIException
	 */
	public MQMessage makeDttMQMessage() throws EAIException {

		// 아직 만든 메세지가 없으면 먼저 만든다.
		if (this.mqEAIMsg == null) this.makeMQMessage();
		// The full body built above only yields a message with encoding, CCSID and format set. It
		// is cleared next, and only the header and XML are written.
		MQMessage aMQMessage = this.mqEAIMsg;

		try {

			aMQMessage.clearMessage();
			aMQMessage.write(rfh2Header.toByteArray());
			aMQMessage.write(baRFH2XML);

		} catch (IOException ex) {
			throw new EAIException(ex, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}

		return aMQMessage;

	}// end of makeDttMQMessage()

	/**
	 * 주어진 RFH2 XML 을 이용하여, 기본 MQMessage 를 만들어 낸다. 이때는 BFH, UserData 를 사용하지 않는다.
	 * 
	 * @param apRFH2XML
	 * @return
	 * @throws EAIException
	 */
	public MQMessage makeDttMQMessage(RFH2XML apRFH2XML) throws EAIException {

		// 아직 만든 메세지가 없으면 먼저 만든다.
		if (this.mqEAIMsg == null) this.makeMQMessage();
		MQMessage aMQMessage = this.mqEAIMsg;

		byte[] ba2XML = apRFH2XML.toByteArray();
		// Builds its own header from the given XML. The instance's header, XML, BFH and user data
		// stay unchanged.
		RFH2Header aRFH2Header = new RFH2Header(RFH2Header.TOTAL_LEN + ba2XML.length);

		try {

			aMQMessage.clearMessage();
			aMQMessage.write(aRFH2Header.toByteArray());
			aMQMessage.write(ba2XML);

		} catch (IOException ex) {
			throw new EAIException(ex, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}

		return aMQMessage;

	}// end of makeDttMQMessage(RFH2XML)

	/**
	 * RFH2Header, RFH2XML 둘 다 바꾼다.
	 * 
	 */
	public void setRFH2XML(RFH2XML apRFH2XML) throws EAIException {
		// The header is rebuilt because its StrucLength depends on the XML length.
		this.baRFH2XML = apRFH2XML.toByteArray();
		this.rfh2Header = new RFH2Header(RFH2Header.TOTAL_LEN + this.baRFH2XML.length);
		this.rfh2XML = apRFH2XML;
		try {
			// Clearing leaves length 0, which makes getMQMessage and toByteArray rebuild from the
			// new parts. A failure to clear is ignored.
			if (mqEAIMsg != null) mqEAIMsg.clearMessage();
		} catch (IOException ignore) {

		}
	}// end of setRFH2XML(RFH2XML)

	/**
	 * aBFH 를 새 BFH 로 바꾼다.
	 * 
	 * @param aBFH
	 */
	public void setBFH(BFH aBFH) {
		this.bfh = aBFH;
		try {
			if (mqEAIMsg != null) mqEAIMsg.clearMessage();
		} catch (IOException ignore) {

		}

	}// end of setBFH(BFH)

	/**
	 * aUserData 를 새 전문으로 바꾼다.
	 * 
	 * @param aUserData
	 */
	public void setUserData(byte[] aUserData) {
		this.userData = aUserData;
		try {
			if (mqEAIMsg != null) mqEAIMsg.clearMessage();
		} catch (IOException ignore) {

		}

	}// end of setUserData(byte[])

	/**
	 * RFH2Header, RFH2XML, BFH, UserData 들로 MQMessage 를 만들어 이를 리턴함.
	 * 
	 * @return
	 */
	public MQMessage getMQMessage() {
		try {
			// Rebuilds only when there is no message or it was cleared. A non-empty message,
			// including one from makeDttMQMessage, is returned as it stands. Build errors are
			// swallowed.
			if (this.mqEAIMsg == null || this.mqEAIMsg.getMessageLength() == 0) {
				this.makeMQMessage();
			}
		} catch (Exception ignore) {

		}
		return this.mqEAIMsg;
	}

	public RFH2Header getRFH2Header() {
		return this.rfh2Header;
	}

	public RFH2XML getRFH2XML() {
		return this.rfh2XML;
	}

	public BFH getBFH() {
		return this.bfh;
	}

	public byte[] getUserData() {
		return this.userData;
	}

	public byte[] toByteArray() throws EAIException {

		try {

			if (this.mqEAIMsg == null || this.mqEAIMsg.getMessageLength() == 0) {
				this.makeMQMessage();
			}

			// Reads from offset 0 so earlier reads or writes don't shorten the copy.
			byte[] ba = new byte[mqEAIMsg.getMessageLength()];
			mqEAIMsg.setDataOffset(0);
			mqEAIMsg.readFully(ba);

			return ba;

		} catch (java.io.IOException ex) {

			throw new EAIException(ex, "WAN", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}

	}

	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("================== Start of EAIMessage ===================\n");
		if (this.mqEAIMsg != null) {
			sb.append("\t:Encoding       = " + this.mqEAIMsg.encoding + "\n");
			sb.append("\t:CodedCharSetId = " + this.mqEAIMsg.characterSet + "\n");
			// Ids are decoded with the platform default charset; the hex line below shows the
			// exact bytes.
			sb.append("\t:MsgId          = " + new String(this.mqEAIMsg.messageId) + "\n");
			sb.append("\t:MsgId (Hex)    = " + StringUtil.toHex(this.mqEAIMsg.messageId) + "\n");
			sb.append("\t:CorrelId       = " + new String(this.mqEAIMsg.correlationId) + "\n");
			sb.append("\t:ReplyToQ       = " + this.mqEAIMsg.replyToQueueName + "\n");
			sb.append("\t:ReplyToQMgr    = " + this.mqEAIMsg.replyToQueueManagerName + "\n");
			sb.append("\t:PutApplName    = " + this.mqEAIMsg.putApplicationName + "\n");
			sb.append("======= End of MQMD ==============================\n\n");
		}
		sb.append(this.rfh2Header + "\n");
		sb.append(this.rfh2XML + "\n");
		sb.append(this.bfh + "\n");
		sb.append(new String(userData) + "\n");
		sb.append("======= End of UserData ==========================\n");
		sb.append("=================== End of EAIMessage ====================\n");

		return sb.toString();

	}

} // end of EAIMessage
