package com.tortador.eai.service;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.entity.ICFConf;
import com.tortador.eai.entity.RFH2Header;
import com.tortador.eai.entity.RFH2XML;
import com.tortador.eai.helper.ICFConfigurator;
import com.tortador.eai.helper.MqAPI;
import com.tortador.eai.log.MQLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * EAI에 메시지를 송수신하기 위한 API(유틸리티) Class
 * 
 */
public class EAIlib {
	
	/** 
	 * EAI에서 메시지 수신 모드일 경우 
	 */
	public static final int EAI_MODE_RECEIVE = 0;

	/** 
	 * EAI에서 자신이 보낸 메시지의 응답메시지를 수신할 모드일 경우 
	 */
	public static final int EAI_MODE_REPLY = 1;
	
	/**
	 * 전송할 사용자 메시지와 GlobalHeader(BFH)를 생성한다.
	 * @param msg javax.jms의 BytesMessage 타입의 메시지
	 * @param userData 사용자 메시지 데이타
	 * @param interface_id 인터페이스 아이디
	 * @param request_nm 서비스 요청명
	 * @param response_nm 서비스 응답명
	 * @param reserved 예약필드
	 */	

	public static void makeSendMessage(BytesMessage msg, byte[] userData
		,String interface_id, String request_nm, String response_nm, String reserved) throws Exception{
		
		// Sending uses the "jvrtsend" adapter configuration, while parsingMessage and replyMessage
		// use "jvrtrecv".
		EaiAPI eaiAPI = new EaiAPIImpl("jvrtsend");
		
		// BFH생성
		BFH bfh = eaiAPI.createBFH(interface_id, userData.length, request_nm, response_nm, reserved, "JAVA");
		// EAI 인터페이스 정보
		ICFConf icfConf = ICFConfigurator.getInstance("jvrtsend").getICFConf(bfh.getIntfId());
		// 디버그 모드이면 로그 기록
		if (Integer.parseInt(eaiAPI.getAcfConf().getDebugLevel()) != 0) {
			eaiAPI.getMqLogger().debug("jvrtsend", "0", "makeSendMessage", "DEBUG", "0000", "Start makeSendMessage ===============================");
			// 디버그모드에서 BFH 정보 로깅
			eaiAPI.getMqLogger().debugBFHDump("jvrtsend", "0", "makeSendMessage", 0, bfh, userData);
			// 디버그모드에서 사용자 메시지 로깅
			eaiAPI.getMqLogger().debugAnyDump("jvrtsend", "0", "makeSendMessage", userData);
		}

		// ****************************************************************************************************
		// RFH2 XML for EAI Inbound 
		RFH2XML rfh2xml = new RFH2XML();
		
		// 송신측에서 최초 생성하는 RFH2 XML Header
		String PROCESS_HEADER =  RFH2XML.getRfh2ProccesId("SNDR");
		// The interface id needs at least 3 characters. createBFH only rejects null or blank ids,
		// so a shorter id fails here with StringIndexOutOfBoundsException.
		rfh2xml.setMTEInterfaceInfo(null,interface_id.substring(0,3),interface_id,null,null,null);
		rfh2xml.setMTEHostInfo(null,null,null,PROCESS_HEADER,null);
		rfh2xml.setMTEProcessInfo(null,null,"0","SNDR",null,PROCESS_HEADER,null, null, null, null);
		rfh2xml.setData(icfConf.getSendType(), icfConf.getRecvType(), null, bfh.getIntfType(), eaiAPI.getAcfConf().getQMgrName());
	
		// ****************************************************************************************************
		// RFH2 Header Part 0
		RFH2Header rfh2header = new RFH2Header(RFH2Header.TOTAL_LEN + rfh2xml.toByteArray().length);
		
		// The struct length passed above counts the fixed header plus this XML, so parsingMessage
		// gets the XML length as getStrucLength() - TOTAL_LEN; a 200-byte XML gives a declared
		// length of TOTAL_LEN + 200.
		byte[] rfh2xmldata = rfh2xml.toByteArray();
		
		// The parts are written in the order RFH2 header, RFH2 XML, BFH, user data, and
		// parsingMessage reads them back in that order, so the two must change together.
		msg.writeBytes(rfh2header.toByteArray());
		msg.writeBytes(rfh2xmldata);
		msg.writeBytes(bfh.toByteArray());
		msg.writeBytes(userData);
		// Marks the body's MQ format as an RFH2 header so the receiving side parses the leading
		// bytes as one.
		msg.setStringProperty("JMS_IBM_Format", "MQHRF2");

	}	
	
	
	/**
	 * JMS Message를 해석하여 EAIMessage로 만들고,
	 * RFH2XML의 MTE영역의 Status를 업데이트하여 Trace Queue에 기록한 후 리턴한다.
	 * 
	 * @param msg javax.jms의 BytesMessage 타입의 메시지
	 * @param mode EAI가 사용자 메시지를 수신인지 자신이 보낸 메시지의 응답메시지를 수신하는 Mode(EAI_MODE_RECEIVE 또는 EAI_MODE_REPLY)
	*/
	public static EAIMessage parsingMessage(BytesMessage msg, int mode) throws EAIException{

		final String adapterId = "jvrtrecv";
		final String processName = "parsingMessage";
		String rfh2ProccesId = null; 

		EAIException myException = null;
		EAIMessage eaiMsg = null;
		MqAPI mqApi = new MqAPI();
		MQMessage recvMessage = new MQMessage();

		RFH2Header rfh2header = null;
		RFH2XML rfh2xml = null;

		RFH2XML recvRfh2xml = null;		//Receive되는 RFH2XML

		// Created before the try so the catch can stamp the failure even when parsing stopped
		// early.
		rfh2ProccesId =  RFH2XML.getRfh2ProccesId("RCVR");

		try {
			
			EaiAPI api = new EaiAPIImpl(adapterId);
			MQLogger mqLogger = api.getMqLogger();
			
			int logLevelFlag = Integer.parseInt(api.getAcfConf().getDebugLevel());

			// Get EAIMessage
			byte[] messageData = new byte[(int)msg.getBodyLength()];		
			msg.readBytes(messageData);
			
			// Write to MQMessage
			recvMessage.setDataOffset(0);
			recvMessage.write(messageData);	

			// MQRFH2 복호화
			recvMessage.format = EAIMessage.FORMAT;
			// write() leaves the cursor at the end, so it is reset before the headers are read
			// back.
			recvMessage.setDataOffset(0);
			byte[] temp = new byte[RFH2Header.TOTAL_LEN];

			// Byte Array Read
			recvMessage.readFully(temp);

			// Header 해석
			rfh2header = new RFH2Header(temp);		
			// The XML length is the declared struct length minus the fixed header, matching how
			// makeSendMessage built it.
			temp = new byte[rfh2header.getStrucLength()-RFH2Header.TOTAL_LEN];		

			// Byte Array Read
			recvMessage.readFully(temp);
			
			// XML Header 해석
			rfh2xml = new RFH2XML(temp);
	 		
			// Byte Array Read
			recvMessage.readFully(new byte[BFH.TOTAL_LEN]);

			// The BFH and the remaining bytes are read only to step over them; readFully fails if
			// the body is shorter than its headers claim.
			recvMessage.readFully(new byte[recvMessage.getDataLength()]);

			eaiMsg = new EAIMessage(recvMessage);
			
			recvRfh2xml = eaiMsg.getRFH2XML();
			BFH bfh = eaiMsg.getBFH();

			// The loop below overwrites this array in place, so it must hold at least as many
			// bytes as the decoded message ID.
			recvMessage.messageId = msg.getJMSCorrelationIDAsBytes();

			// MQMessageId 변환
			String msgId = msg.getJMSMessageID();
			// JMS message IDs start with "ID:" and the rest is hex, two digits per byte, so 48 hex
			// digits give 24 bytes.
			msgId = msgId.substring(3);
			int length = (msgId.length()/2);
			
			for( int i = 0; i < length; i++ ){
				recvMessage.messageId[i] = 
					(Integer.valueOf(msgId.substring(i*2,i*2+2),16)).byteValue();
			}
			
			// ReplyToQ 변환
			String rtQueueName = ((Queue)(msg.getJMSReplyTo())).getQueueName();
			
			String rtQueueManagerName = rtQueueName.substring("queue://".length()
																,rtQueueName.lastIndexOf('/'));
				
			String rtName = rtQueueName.substring(rtQueueName.lastIndexOf('/')+1
														,rtQueueName.indexOf('?'));
		
			recvMessage.replyToQueueManagerName = rtQueueManagerName;
			recvMessage.replyToQueueName = rtName;

			mqApi.mqConn(api.getAcfConf().getQMgrName());
		
			// ================================================================================================	
			// 디버깅 플래그가 켜져 있으면 받은 메시지를 로그로 기록
			if(logLevelFlag!=0){
				mqLogger.debug(adapterId,"0",processName,"DEBUG","0000",
					"Get RecvQ ===============================" + api.getAcfConf().getQMgrName() 
						+ "==" + api.getAcfConf().getQMgrName());
				// 디버깅 모드이면 받은 메시지 전체의 RFH2 헤더 로깅
				mqLogger.debugRFH2Dump(adapterId,"0",processName, eaiMsg);
				// 디버깅 모드이면 받은 메시지중 BFH 헤더(MQ내의) 로깅
				mqLogger.debugBFHDump(adapterId,"0",processName, 0, eaiMsg.getBFH(),eaiMsg.getUserData());
				// 디버깅 모드이면 받은 메시지중 client가 보낸 메시지 로깅
				mqLogger.debugAnyDump(adapterId,"0",processName, eaiMsg.getUserData());	 

			}

			// =================================================================================================		   				
			
			// 응답이 필요 없는 Interface인 경우 수신했다는 표시를 기록
			if (!bfh.getIntfType().equals("S") 
				&& !bfh.getIntfType().equals("A")){	
				
				String rfh2ProccesId_Inbound =  RFH2XML.getRfh2ProccesId("RCVR");		

				recvRfh2xml.setMTEHostInfo(null,null,null, rfh2ProccesId_Inbound,null);
				// The hop count is copied from the received XML unchanged.
				recvRfh2xml.setMTEProcessInfo(null,null, 
						recvRfh2xml.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt"), 
								"RCVR", null, rfh2ProccesId_Inbound,null, null, null, null);
				
				recvRfh2xml.setMTEStatusInfo("00", null, null, null, null, null, null);
			}else{
				
				// Reply 모드이면 REPL, 아니면 RCVR로 기록
				String role = (mode == EAI_MODE_REPLY) ? "REPL" : "RCVR";
				String rfh2ProccesIdRcvd =  RFH2XML.getRfh2ProccesId(role);	

				recvRfh2xml.setMTEHostInfo(null,null,null, rfh2ProccesIdRcvd,null);
				recvRfh2xml.setMTEProcessInfo(null,null, 
					recvRfh2xml.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt"), 
							role, null, rfh2ProccesIdRcvd,null, null, null, null);
			
				recvRfh2xml.setMTEStatusInfo("00", null, null, null, null, null, null);
			}
		
			// 복호화된 메시지의 로그를 Trace Queue에 기록
			mqApi.mqOpenToPut(api.getAcfConf().getTraceQName());
			mqApi.mqPut(eaiMsg.makeDttMQMessage(recvRfh2xml));
		
		
			// 디버그 모드이면
			if(logLevelFlag!=0){	  			 
				// Debug모드이면 로깅
				mqLogger.debug(adapterId,"0",processName,"DEBUG","0000",
				"Put Trace Q for Get " + api.getAcfConf().getTraceQName() + " ===================");
				// RFH2 Dump기록
				mqLogger.debugRFH2Dump(adapterId,"0",processName, eaiMsg);
			}
			
			// 디버그 모드이면
			if(logLevelFlag!=0){	  			 
				// Debug모드이면 로깅
				mqLogger.debug(adapterId,"0",processName ,"DEBUG","0000",
				"End " + processName + " " + "===============================");
			}

		
		}catch (Exception e) {
			
			e.printStackTrace(System.out);
			
			if (e instanceof EAIException)
					myException = (EAIException)e;
				else
					myException = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);

			// RFH2 XML 헤더를 읽기 전에 실패했으면 상태를 기록할 헤더가 없다.
			if (rfh2xml != null) {
				rfh2xml.setMTEHostInfo(null,null,null, rfh2ProccesId,null);
				rfh2xml.setMTEProcessInfo(null,null, "9", "RCVR"
					, null, rfh2ProccesId,null, null, null, null);
				
				// The status text takes the form "[AD:errorCode:reasonCode] EAI error string -
				// message".
				rfh2xml.setMTEStatusInfo("99", "AD"
					, String.valueOf(myException.getErrorCode()), String.valueOf(myException.getReasonCode())
					, "[AD:" + myException.getErrorCode() + ":" + myException.getReasonCode() + "] "
					+ myException.getEAIErrStr() + " - " + myException.getMessage()
					, null, null);
			}
			
			throw myException;

		}finally{
			// Runs on success and failure, so the queue is closed and the connection released
			// either way.
			mqApi.mqClose();
			mqApi.mqDisc();
		}

			return eaiMsg;
		}

	
	/**
	 * 연계처리용 API 
	 * EAI를 통해 외부시스템에 데이터를 전송하고 최대 30초간 응답을 기다린다.
	 *
	 * @param userData 사용되지 않음
	 * @param serverExt 전송할 메시지 데이터
	 * @param interface_id 인터페이스 아이디
	 * @param request_nm 서비스 요청명
	 * @param response_nm 서비스 응답명
	 * @param reserved 예약필드
	 */

	public static String requestEAI(byte[] userData, String serverExt, String interface_id,
			String request_nm, String response_nm, String reserved) throws EAIException {
		String result = null;
		QueueSession queueSession = null;
		QueueConnection queueConn = null;
		byte[] replyData = null;
		final String processName = "requestEAI";
		String adapterId="jvrtsend";
				
		EaiAPI eaiAPI = new EaiAPIImpl(adapterId);
		MQLogger mqLogger = eaiAPI.getMqLogger();
		
		try {
			Context context = new InitialContext();
			// Broker Connection의 Connection Factory 설정
			QueueConnectionFactory queueConnFactory = (QueueConnectionFactory) context.lookup("java:comp/env/jms/broker");
			Queue sendQ = (Queue) context.lookup("java:comp/env/jms/queue/SendQueue");
			Queue replyQ = (Queue) context.lookup("java:comp/env/jms/queue/ResponseQueue");

			queueConn = queueConnFactory.createQueueConnection();
			// Consumers receive nothing until the connection is started.
			queueConn.start();
			
			// In a transacted session the acknowledge mode is ignored, and sends and receives take
			// effect only on commit.
			queueSession = queueConn.createQueueSession(true, QueueSession.DUPS_OK_ACKNOWLEDGE);
			MessageProducer sendQProducer = queueSession.createProducer(sendQ);				
			// 메시지 전달 방식 
			sendQProducer.setDeliveryMode(DeliveryMode.PERSISTENT);

			BytesMessage sendMsg = queueSession.createBytesMessage();
			sendMsg.setJMSReplyTo(replyQ);
			
			// ccsid
			sendMsg.setIntProperty("CCSID", EAIMessage.CODED_CHARSET_ID);

			// 메시지를 생성한다.
			makeSendMessage(sendMsg, serverExt.getBytes(), interface_id
				, request_nm, response_nm, reserved);

			// 전송
			sendQProducer.send(sendMsg);
			// The request is not delivered until this commit, so waiting for the reply before it
			// would always time out.
			queueSession.commit();

			// The JMS message ID is assigned by send(), so the selector is built after sending; it
			// matches only replies whose correlation ID equals that ID.
			String selector = "JMSCorrelationID = " + "'" + sendMsg.getJMSMessageID() +"'";			

			MessageConsumer replyQReceiver = queueSession.createConsumer(replyQ, selector);
			BytesMessage recvMsg = null;
			// 30 seconds in milliseconds; receive() returns null once it passes, which is handled
			// below.
			long recvWaitTime = 1000 * 30 ;

			recvMsg = (BytesMessage)replyQReceiver.receive( recvWaitTime );

			if (recvMsg == null)
				throw new EAIException("Recv MQ MSG From MQ Failed."
						+ "[" + MqAPI.getMQErrorCodeToString(MQC.MQRC_NO_MSG_AVAILABLE) 
						+ "] :" + "Recv Wait Time[" + (recvWaitTime/1000) + "sec] Out Occured" 
						, null, "FAT", "MQ", EAIException.BFH_ERR_SEND_TIME_OUT, 
						MQC.MQRC_NO_MSG_AVAILABLE);
			
			// If parsing fails the reply receipt is not committed, and closing the transacted
			// session in finally rolls it back.
			replyData = parsingMessage(recvMsg, EAI_MODE_REPLY).getUserData();
			queueSession.commit();
			// new String and serverExt.getBytes() both use the platform default charset, so both
			// ends must share it.
			result = new String(replyData);

		} catch (Exception e) { 
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));

			EAIException myException = null;
			if (e instanceof EAIException)
				myException = (EAIException)e;
			else
				myException = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);

			mqLogger.log(myException.getErrorLevel(), myException.getErrorType(), myException.getErrorCode()
					, adapterId,processName, null, myException.getMessage() + "\n" + sw);

			if (Integer.parseInt(eaiAPI.getAcfConf().getDebugLevel()) != 0) 
				mqLogger.debug(adapterId,"0",processName,"ERROR",String.valueOf(myException.getErrorCode()),
					myException.getMessage() + "\n" + sw);

			throw myException;

		} finally {		
			try {
				if (queueSession != null)
					queueSession.close();
				if (queueConn != null)
					queueConn.close();
			} catch (JMSException jmse) {
				// An exception thrown here replaces any EAIException already leaving the try or
				// catch block.
				throw new EAIException(jmse.getMessage(),null,"FAT",
					"MQ",0,0);
			}
		}
		return result;
	}
	
	/**
	 * A fresh EaiAPIImpl never has MqInit() called on it, so mqReplyPut always connects per call
	 * here.
	 */
	public static void replyMessage(EAIMessage msg, byte[] replyData, String replyCode) throws EAIException{
		
		String adapterId = "jvrtrecv";
		
		EaiAPI eaiAPI = new EaiAPIImpl(adapterId);
		eaiAPI.mqReplyPut(msg, replyData, replyCode);
	}	

}
