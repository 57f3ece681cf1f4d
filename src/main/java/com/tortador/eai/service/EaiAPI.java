package com.tortador.eai.service;

import com.tortador.eai.EAIException;
import com.tortador.eai.entity.ACFConf;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.log.MQLogger;

/**
 * 외부응용에 제공되는 API Interface
 */

public interface EaiAPI {

	/**
	 * BFH를 생성하여 넘겨준다.
	 * @param intf_id 인터페이스 아이디
	 * @param userDataLen 사용자 메시지 데이타 길이
	 * @param request_nm 서비스 요청명
	 * @param response_nm 서비스 응답명
	 * @param reserved 예약필드
	 * @param callApp 송신시스템
	 */
	public BFH createBFH(String intf_id, int userDataLen, String request_nm, 
		String response_nm, String reserved, String callApp) throws EAIException;

	/**
	 * BFH를 생성하여 넘겨준다. (EaiAPITest 메뉴 1)
	 * @param intfId 인터페이스 아이디
	 * @param msgLen 사용자 메시지 데이타 길이
	 * @param recvTrxCode 수신 서비스
	 * @param replyTrxCode 결과통보 서비스
	 * @param replyType 응답여부
	 * @param msgUid Global ID Sequence
	 * @param resultCode 결과코드
	 */
	public BFH createBFH(String intfId, int msgLen, String recvTrxCode, String replyTrxCode,
		String sendType, String recvType, int mqGroup, String replyType,
		String backupFlag, String msgUid, String resultCode, int version) throws EAIException;

	/**
	 * 비동기방식으로 메시지를 전송한다.
	 * @param bfh Global Header
	 * @param userData Client와 EAIServer 사이의 Data
	 */
	public EAIMessage mqMsgPut(BFH bfh, byte[] userData) throws EAIException;

	/**
	 * 지정한 CORREL값에 대해 저장메시지를 1회 리시브한다.
	 * @param correlID 메시지 읽을 대상의 Correlation ID
	 */
	public EAIMessage mqMsgGet(byte[] correlID) throws EAIException;

	/**
	 * 지정한 CORREL값에 대해 저장메시지를 1회 리시브한다.
	 * @param correlID 메시지 읽을 대상의  Correlation ID
	 */
	public EAIMessage mqMsgAGet(byte[] correlID) throws EAIException;

	/**
	 * 받은 메시지에 대해 응답이 필요한 메시지인 경우 사용자 메시지를 MQ에 넣는다.
	 * @param recvMsg 서비스로부터 수신받은 메시지
	 * @param replyData MQ에 다시 put할 데이터
	 * @param replyCode MQ에 다시 put할 결과코드
	 */
	public void mqReplyPut(EAIMessage recvMsg,byte[] replyData ,String replyCode) throws EAIException;

	/**
	 * 메시지를 처리하기 위해 처리해야할 현재시간부터 남은 시간(msec)
	 * @param bfh Global Header
	 */
	public long getMsgTimeFromNow(BFH bfh) throws EAIException;

	/**
	 * 현재시간을 기반으로 메시지 수신시에 Leftime을 계산하고 남은 시간이 0보다 작을 경우에는 Back 처리한다.
	 * @param recvBfh Global Header
	 */
	public void checkRecvLeftTime(BFH recvBfh) throws EAIException;

	/**
	 * ACFConf 반환
	 */
	public ACFConf getAcfConf();
	
	/**
	 * MQ관련 로거
	 */
	public MQLogger getMqLogger();

	/**
	 * MQ 트랜잭션을 시작한다.
	 */
	public void mqBegin();
	
	/**
	 * MQSeries에 대한 Commit
	 */
	public void mqCommit()  throws EAIException ;
	
	/**
	 * MQ에서 메시지 Get한다.
	 */
	public EAIMessage mqMsgGet() throws EAIException;
}
