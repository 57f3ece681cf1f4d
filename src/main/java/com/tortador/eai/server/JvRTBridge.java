/*
 * Runs a bridge adapter that takes messages off its receive queue and passes each one to
 * mqJBReplyPut with a reply built from its text. mqJBReplyPut writes a trace entry to the trace
 * queue. For interface types S or A, whose data5 value differs from this queue manager's name, it
 * also puts a reply on the send queue under syncpoint and then writes a second trace entry. One
 * MqAPI instance is shared throughout: it is connected once, each queue is opened and closed
 * around its own operation, and it is disconnected in run's finally. The recvBFH and recvUserData
 * fields are overwritten on every loop pass.
 */
package com.tortador.eai.server;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.ACFConf;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.entity.RFH2XML;
import com.tortador.eai.helper.ACFConfigurator;
import com.tortador.eai.helper.MqAPI;

import java.io.PrintWriter;
import java.io.StringWriter;

public class JvRTBridge {
	
	BFH recvBFH = null;
	byte[]	recvUserData = null;
		
	/**
	 * 수신 Queue에서 메시지를 받아 응답 메시지를 만들어 Sender에 전송한다.
	 * @param adapterId Adapter 아이디
	 * @throws Exception
	 */
	public void run(String adapterId) throws Exception {

		MqAPI mqApi = new MqAPI();
		MQMessage recvMessage = null;
		ACFConf acfConf = null;
		
		try{
			acfConf = ACFConfigurator.getInstance().getACFConf(adapterId);
			
			mqApi.mqConn(acfConf.getQMgrName());
			
			// The loop has no normal exit; only an exception thrown outside the inner catch ends
			// it, and the outer finally then disconnects.
			while(true){
				try{
					// An EAIException from open or get is printed and the loop retries. The
					// finally closes the queue on every pass, even after continue, so each pass
					// reopens it.
					mqApi.mqOpenToGet(acfConf.getRecvQName(), 600000);
					recvMessage = mqApi.mqGet();
				}catch(EAIException ee){
					System.out.println(ee);
					continue;
				}finally{
					mqApi.mqClose();
				}

				EAIMessage recvEAIMessage = new EAIMessage(recvMessage);
				recvBFH = recvEAIMessage.getBFH();
				recvUserData = recvEAIMessage.getUserData();
				
				System.out.println("RecvUserData : " + new String(recvUserData));

				// The reply text is the received text with a fixed suffix, so "ABC" becomes
				// "ABCReply From Java Bridge". The reply code is passed as null.
				mqJBReplyPut(recvEAIMessage,(new String(recvUserData) + "Reply From Java Bridge").getBytes()
							, null, mqApi, recvEAIMessage.getRFH2XML(), acfConf);
			}

		}catch(Exception e){
			throw e;
		}finally{
			mqApi.mqDisc();
		}
	}

	
	/**
	 * 수신한 메시지에 대한 응답 메시지를 Sender에 전송하고 처리 내역을 Trace Queue에 기록한다.
	 * @param requestMsg 수신한 메시지
	 * @param replyData 응답 데이터
	 * @param replyCode 응답 결과코드
	 * @param mqApi MQ API
	 * @param recvRFH2XML 수신한 메시지의 RFH2XML
	 * @param acfConf Adapter 설정
	 */
	public void mqJBReplyPut(EAIMessage requestMsg, byte[] replyData, String replyCode, 
					MqAPI mqApi, RFH2XML recvRFH2XML, ACFConf acfConf) throws EAIException
	{
		// responseMsg is the received message object itself, so the setters below change the
		// request in place.
		EAIMessage responseMsg = requestMsg;
		BFH responseBFH 	= responseMsg.getBFH();
		RFH2XML traceRFH2XML = null;
	
		// Reply가 필요 없는 Case: Trace만 기록하고 종료
		if ((!responseBFH.getIntfType().equals("S") && !responseBFH.getIntfType().equals("A"))
			|| (recvRFH2XML.getValue("/MQRFH2/data/data5") != null
				&& recvRFH2XML.getValue("/MQRFH2/data/data5").equals(acfConf.getQMgrName()))) {
			String rfh2ProccesIdTrace =  RFH2XML.getRfh2ProccesId("RCVR");
			String hopCnt = recvRFH2XML.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt");
				
			// traceRFH2XML is the same object as recvRFH2XML, so these MTE updates remain in the
			// received header.
			traceRFH2XML = recvRFH2XML;
			traceRFH2XML.setMTEHostInfo(null,null,null, rfh2ProccesIdTrace,null);
			traceRFH2XML.setMTEProcessInfo(null,null, hopCnt, "RCVR"
				, "ADTR", rfh2ProccesIdTrace,null, null, null, null);
			traceRFH2XML.setMTEStatusInfo("00", null, null, null, null, null, null);
		
			mqApi.mqOpenToPut(acfConf.getTraceQName());
			mqApi.setPutOption(MQC.MQPMO_SYNCPOINT);
			
			mqApi.mqPut(responseMsg.makeDttMQMessage(traceRFH2XML));
			// Puts made with the syncpoint option take effect only on this commit.
			mqApi.mqCommit();
			mqApi.mqClose();
				
			return;
		}
	
		String rfh2ProccesIdTrace =  RFH2XML.getRfh2ProccesId("REPL");
		String hopCnt = recvRFH2XML.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt");
			
		traceRFH2XML = recvRFH2XML;
		traceRFH2XML.setMTEHostInfo(null,null,null, rfh2ProccesIdTrace,null);
		traceRFH2XML.setMTEProcessInfo(null,null, hopCnt, "RCVR"
			, "ADTR", rfh2ProccesIdTrace,null, null, null, null);
		traceRFH2XML.setMTEStatusInfo("00", null, null, null, null, null, null);
			
		mqApi.mqOpenToPut(acfConf.getTraceQName());
		mqApi.setPutOption(MQC.MQPMO_SYNCPOINT);

		mqApi.mqPut(responseMsg.makeDttMQMessage(traceRFH2XML));
		mqApi.mqCommit();
		mqApi.mqClose();

		try {
			if (replyData == null)
				throw new EAIException("replyData value is null"
						, "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
		
			// The length is 282 plus the reply size, so a 25-byte reply gives 307.
			responseBFH.setMsgLen(282 + replyData.length);
			responseBFH.setReplResultCode(replyCode);			
		
			responseMsg.setRFH2XML(recvRFH2XML);
			responseMsg.setBFH(responseBFH);
			responseMsg.setUserData(replyData);
					
			MQMessage replyMQMSG = responseMsg.makeMQMessage();
			mqApi.mqOpenToPut(acfConf.getSendQName());
			mqApi.setPutOption(MQC.MQPMO_SYNCPOINT);
			mqApi.mqPut(replyMQMSG);
				
			mqApi.mqCommit();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));

			EAIException myException = null;
			if (e instanceof EAIException){
				myException = (EAIException)e;
				myException.setErrorCode(EAIException.BFH_ERR_RECV_ADT_PROC);
			}
				
			else
				myException = new EAIException(e, "FAT"
									, "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			
			String rfh2ProccesIdRPLY =  RFH2XML.getRfh2ProccesId("REPL");
			String HopCnt = recvRFH2XML.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt");
		
			recvRFH2XML.setMTEHostInfo(null,null,null, rfh2ProccesIdRPLY,null);
			recvRFH2XML.setMTEProcessInfo(null,null, HopCnt, "REPL"
				, null, rfh2ProccesIdRPLY,null, null, null, null);
			recvRFH2XML.setMTEStatusInfo("99", "AD"
				, String.valueOf(myException.getErrorCode()), String.valueOf(myException.getReasonCode())
				, "[AD:" + myException.getErrorCode() + ":" + myException.getReasonCode() + "] "
					+ myException.getEAIErrStr() + " - " + myException.getMessage()
				, null, null);
			
			// Backs out the uncommitted reply put after the failure status 99 has been written
			// into recvRFH2XML. The finally block then traces that status.
			mqApi.mqBack();
			
			throw myException;
		}finally{	
			// Runs on both success and failure, so a second trace entry is put each time. On
			// success it still carries status 00 from the earlier update.
			mqApi.mqOpenToPut(acfConf.getTraceQName());
			mqApi.setPutOption(MQC.MQPMO_SYNCPOINT);
			mqApi.mqPut(responseMsg.makeDttMQMessage(recvRFH2XML));
			mqApi.mqCommit();
			mqApi.mqClose();
				
			if (replyData != null)
				System.out.println(new String(replyData));
		}
	}

	/**
	 * Adapter를 시작한다.
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception{
		
		// The adapter id selects the configuration that supplies the queue manager and the queue
		// names.
		new JvRTBridge().run("jvrtrecv");

	}

}
