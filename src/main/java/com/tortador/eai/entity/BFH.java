/*
 * Builds, holds and parses a fixed-width 290-byte message header. Each field is kept as a String
 * and mirrored into an IBM MQ MQMessage buffer laid out by the *_POS and *_LEN constants. Two
 * constructors fill fields from arguments and the clock, then write the buffer once through
 * initMqMsg. The byte-array constructor copies a received header into the buffer and reads the
 * fields back out of it. While isEnabled_InitMqMsg is true, every setter rewrites the whole
 * buffer, which is what toByteArray and getGID read from.
 */
package com.tortador.eai.entity;

import com.ibm.mq.MQMessage;
import com.tortador.common.util.KeyGenerator;
import com.tortador.common.util.SystemDate;
import com.tortador.eai.EAIException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Header with one String per field plus an MQMessage holding the serialized bytes; the Strings are
 * the source of truth whenever the buffer is rebuilt.
 */
public class BFH implements Serializable {

    /**
     * BFH Area Length
     */
    public static final int MESSAGE_LEN_LEN = 8; // 전문전체 길이
	/**
	 * Widths are byte counts in the serialized header; most setters cut values to these widths
	 * before initMqMsg writes them, but the width only holds in bytes when each character encodes
	 * to a single byte.
	 */
	public static final int CRYP_CODE_LEN = 1; // 암호화 Flag
	public static final int GID_DT_LEN = 8; // Global ID : 일자 YYYYMMDD
	public static final int GID_SYSTEM_NAME_LEN = 8; // Global ID : System Name
	public static final int GID_SEQ_NO_LEN = 14; // Global ID : DDHHMISS Sequence
	public static final int GID_HOP_CNT_LEN = 2; // Global ID : Hop Count
	public static final int SNDR_IP_ADDR_LEN = 39; // 송신지 IP Address
	public static final int SNDR_MCA_ADDR_LEN = 12; // 송신지 MCA Address
	public static final int SNDR_ENV_CODE_LEN = 1; // 송신지 환경구분 코드
	public static final int SNDR_SYSTEM_CODE_LEN = 3; // 송신지 시스템 코드
	public static final int SYSTEM_CODE_LEN = 3; // 시스템 코드
	public static final int NODE_NO_LEN = 4; // 노드 번호
	public static final int XA_CODE_LEN = 1; // XA Code
	public static final int IS_REPLY_LEN = 1; // 응답여부
	public static final int INTF_TYPE_LEN = 1; // Interface Type
	public static final int REQ_DT_LEN = 16; // 요청일시
	public static final int TTL_CODE_LEN = 1; // TTL 정보 Code
	public static final int TTL_CRT_TIME_LEN = 6; // TTL 생성시간
	public static final int TTL_WAIT_TIME_LEN = 3; // TTL 유지시간
	public static final int RECV_SVC_LEN = 12; // 요청서비스
	public static final int RSLT_RECV_SVC_LEN = 12; // 결과통보 서비스
	public static final int INTFID_LEN = 16; // 전문 ID
	public static final int REPL_DT_LEN = 16; // 응답일시
	public static final int REPL_RSLT_CODE_LEN = 1; // 응답 결과코드
	public static final int REPL_MSG_TYPE_LEN = 1; // 응답 Message 구분
	public static final int REPL_SEQ_NO_LEN = 2; // 응답 전문 Sequence
	public static final int ERR_SYSTEM_CODE_LEN = 3; // 오류발생 System 코드
	public static final int RESULT_CODE_LEN = 9; // 결과코드
	public static final int ETC_INFO_LEN = 86; // 기타정보
	

	/**
	 * BFH Area Offset
	 */
    public static final int MESSAGE_LEN_POS = 0; // 전문전체 길이
	/**
	 * Each offset is the previous offset plus the previous width, so changing one width moves
	 * every later field, e.g. CRYP_CODE_POS = 0 + 8 = 8 and GID_DT_POS = 8 + 1 = 9.
	 */
	public static final int CRYP_CODE_POS       = MESSAGE_LEN_POS + MESSAGE_LEN_LEN;       // 암호화 Flag
	public static final int GID_DT_POS          = CRYP_CODE_POS + CRYP_CODE_LEN;           // Global ID : 일자 YYYYMMDD
	public static final int GID_SYSTEM_NAME_POS = GID_DT_POS + GID_DT_LEN;                  // Global ID : System Name
	public static final int GID_SEQ_NO_POS      = GID_SYSTEM_NAME_POS + GID_SYSTEM_NAME_LEN; // Global ID : DDHHMISS Sequence
	public static final int GID_HOP_CNT_POS 	= GID_SEQ_NO_POS + GID_SEQ_NO_LEN;           // Global ID : Hop Count
	public static final int SNDR_IP_ADDR_POS    = GID_HOP_CNT_POS + GID_HOP_CNT_LEN;       // 송신지 IP Address
	public static final int SNDR_MCA_ADDR_POS   = SNDR_IP_ADDR_POS + SNDR_IP_ADDR_LEN;      // 송신지 MCA Address
	public static final int SNDR_ENV_CODE_POS   = SNDR_MCA_ADDR_POS + SNDR_MCA_ADDR_LEN;    // 송신지 환경구분 코드
	public static final int SNDR_SYSTEM_CODE_POS = SNDR_ENV_CODE_POS + SNDR_ENV_CODE_LEN;    // 송신지 시스템 코드
	public static final int SYSTEM_CODE_POS     = SNDR_SYSTEM_CODE_POS + SNDR_SYSTEM_CODE_LEN; // 시스템 코드
	public static final int NODE_NO_POS         = SYSTEM_CODE_POS + SYSTEM_CODE_LEN;       // 노드 번호
	public static final int XA_CODE_POS         = NODE_NO_POS + NODE_NO_LEN;               // XA Code
	public static final int IS_REPLY_POS 		= XA_CODE_POS + XA_CODE_LEN;               // 응답여부
	public static final int INTF_TYPE_POS 		= IS_REPLY_POS + IS_REPLY_LEN;             // Interface Type
	public static final int REQ_DT_POS          = INTF_TYPE_POS + INTF_TYPE_LEN;           // 요청일시
	public static final int TTL_CODE_POS        = REQ_DT_POS + REQ_DT_LEN;                 // TTL 정보 Code
	public static final int TTL_CRT_TIME_POS    = TTL_CODE_POS + TTL_CODE_LEN;             // TTL 생성시간
	public static final int TTL_WAIT_TIME_POS   = TTL_CRT_TIME_POS + TTL_CRT_TIME_LEN;     // TTL 유지시간
	public static final int RECV_SVC_POS        = TTL_WAIT_TIME_POS + TTL_WAIT_TIME_LEN;   // 요청서비스
	public static final int RSLT_RECV_SVC_POS   = RECV_SVC_POS + RECV_SVC_LEN;             // 결과통보 서비스
	public static final int INTFID_POS          = RSLT_RECV_SVC_POS + RSLT_RECV_SVC_LEN;   // 전문 ID
	public static final int REPL_DT_POS         = INTFID_POS + INTFID_LEN;                 // 응답일시
	public static final int REPL_RSLT_CODE_POS  = REPL_DT_POS + REPL_DT_LEN;               // 응답 Message
	public static final int REPL_MSG_TYPE_POS   = REPL_RSLT_CODE_POS + REPL_RSLT_CODE_LEN; // 응답 Message 구분
	public static final int REPL_SEQ_NO_POS     = REPL_MSG_TYPE_POS + REPL_MSG_TYPE_LEN;   // 응답 전문 Sequence
	public static final int ERR_SYSTEM_CODE_POS = REPL_SEQ_NO_POS + REPL_SEQ_NO_LEN;       // 오류발생 System 코드
	public static final int RESULT_CODE_POS     = ERR_SYSTEM_CODE_POS + ERR_SYSTEM_CODE_LEN; // 결과코드
	public static final int ETC_INFO_POS        = RESULT_CODE_POS + RESULT_CODE_LEN;       // 기타정보
	/**
	 * Sum of all widths: ETC_INFO_POS is 204 and ETC_INFO_LEN is 86, giving 290, the exact length
	 * the byte-array constructor demands.
	 */
	public static final int TOTAL_LEN = ETC_INFO_POS + ETC_INFO_LEN;                         // 총길이	
	
	/**
	 * MQ Message Class
	 */
	private MQMessage mqMsg = null;
	/**
	 * When false, setters update only the String fields and skip rebuilding the buffer;
	 * constructors clear it while calling many setters so the buffer is built once at the end.
	 */
	private boolean isEnabled_InitMqMsg = true;
	
	/**
	 * BFH Area Data
	 */
	private String MsgLen = "";	      	
	/**
	 * Non-empty initial values such as "0" and "00" are what initMqMsg writes unless replaced, and
	 * the blank-tolerant setters keep them when given null or blank input.
	 */
	private String CrypCode = "0";       	
	private String GidDT = "";          	
	private String GidSystemName = ""; 	
	private String GidSeqNo = "";      	
	private String GidHopCnt = "00"; 
	private String SndrIPAddr = "";     	 
	private String SndrMCAAddr = "";    
	private String SndrEnvCode = "";     
	private String SndrSystemCode = ""; 	
	private String SystemCode = "";     	
	private String NodeNo = "";         	
	private String XACode = "";         	
	private String IsReply = "";        	
	private String IntfType = "";       	
	private String ReqDateTime = "";    
	private String TTLCode = "0";       	
	private String TTLCrtTime = "";     	
	private String TTLWaitTime = "";		
	private String RecvSvc = "";        	
	private String RsltRecvSvc = ""; 	
	private String IntfId = "";         	
	private String ReplDateTime = "";   
	private String ReplResultCode = ""; 
	private String ReplMsgType = "";    
	private String ReplSeqNo = "";      
	private String ErrSystemCode = "";  	
	private String ResultCode = "00";     
	private String ETCInfo = "";         
	
	/**
	 * Stamps date, request time and sequence from the clock, applies the arguments through the
	 * setters, and then builds the buffer. setIntfType runs before setRsltRecvSvc so that the
	 * async check in setRsltRecvSvc sees the new type; with type "A", a null or blank rsltRecvSvc
	 * throws. recvSvc and intfId must be non-blank, and interfaceType must be S, A, D or M.
	 */
	public BFH(int 	len, 
    				 					String 	gidSysName,
    				 					String 	sndrSystemCode,
    				 					String 	sndrEnvCode,
    				 					String 	intfId,
    				 					String 	isReplyType,
    				 					String 	interfaceType,    				 					
    				 					String 	recvSvc,   				 					
    				 					String 	rsltRecvSvc) throws EAIException {

    	// Stops each setter below from rebuilding the buffer; one build happens at the end.
    	isEnabled_InitMqMsg = false;    	    	
    	
    	/*  (H)일자 : YYYYMMDD		*/
    	this.GidDT = SystemDate.getDateString("yyyyMMdd");
    	
    	/*  (H)TTL-요청일시 : YYYYMMDDHHMMSS  */
    	this.ReqDateTime = SystemDate.getDateString("yyyyMMddHHmmss");
    	
    	/*  (H)Global ID : DDHHMISSmmm + 난수 3자리		*/
    	StringBuffer bufGid = new StringBuffer();    	
    	// The ddHHmmssSSS pattern yields 11 characters, leaving the rest of the 14-byte sequence
    	// field for the KeyGenerator suffix.
    	bufGid.append(SystemDate.getDateString("ddHHmmssSSS"));        	
    	bufGid.append(KeyGenerator.getRandomNumStr(1000,"000"));    	       	
    	this.GidSeqNo = bufGid.toString();

    	/*------------------------------------------------------------------
    	 * 업무에 따라 변경된 메시지 길이 설정
    	 *-----------------------------------------------------------------*/    	
    	setMsgLen(len);
    	
    	/*------------------------------------------------------------------
    	 * Global ID : System Name
    	 *-----------------------------------------------------------------*/ 
    	setGidSystemName(gidSysName);
    	
    	/*------------------------------------------------------------------
    	 * 송수신 시스템 정보
    	 *-----------------------------------------------------------------*/ 
    	setSndrSystemCode( sndrSystemCode );
    	// The system code takes the same value as the sender system code.
    	setSystemCode( sndrSystemCode );
    	setSndrEnvCode( sndrEnvCode );
    	
    	/*------------------------------------------------------------------
    	 * 전문 ID 및 응답여부
    	 *-----------------------------------------------------------------*/ 
    	setIntfId(intfId);    	
    	setIsReply(isReplyType);
							    	
    	/*------------------------------------------------------------------
    	 * MESSAGE 수신 ServiceName, 12BYTES
    	 *-----------------------------------------------------------------*/
    	setRecvSvc(recvSvc);
    	
    	/*------------------------------------------------------------------
    	 * 요청서비스 인터페이스 타입
    	 *-----------------------------------------------------------------*/   	
    	setIntfType( interfaceType);    	

    	/*------------------------------------------------------------------
    	 * 결과 통보대상 Message 수신 ServiceName, 12BYTES
    	 *-----------------------------------------------------------------*/
    	setRsltRecvSvc( rsltRecvSvc );
    	
    	// Re-enabled before the explicit build so later setter calls keep the buffer current.
    	isEnabled_InitMqMsg=true;
    	
    	// Writes all fields just assigned; without this call mqMsg would stay null and toByteArray
    	// would return null.
    	initMqMsg();
    }
	   
	/**
	 * 16개 항목으로 BFH 를 만든다. 이 헤더가 기록하지 않는 항목(sendType, recvType, mqGroup,
	 * backupFlag, recvTrx2Code, lifeTime, reserved, version)은 보관하지 않으며, null 은 기본값을 유지한다.
	 */
	public BFH(int msgLen, String recvTrxCode, String intfid, String replyTrxCode, String sendType, 
			String recvType, int mqGroup, String replyType, String backupFlag, String msgUid, String resultCode, String returnCode,
			String recvTrx2Code, String lifeTime, String reserved, int version) throws EAIException {

		// GidSystemName, the sender and system codes, and IntfType are left empty here. Because
		// IntfType stays "", the async check in setRsltRecvSvc never fires for this constructor.
		isEnabled_InitMqMsg = false;
		this.GidDT = SystemDate.getDateString("yyyyMMdd");
		this.ReqDateTime = SystemDate.getDateString("yyyyMMddHHmmss");
		// Generated sequence that a non-blank msgUid replaces a few lines below.
		this.GidSeqNo = SystemDate.getDateString("ddHHmmssSSS") + KeyGenerator.getRandomNumStr(1000,"000");

		setMsgLen(msgLen);
		// A null recvTrxCode leaves RecvSvc empty, but an empty or blank string reaches setRecvSvc
		// and throws.
		if (recvTrxCode != null) setRecvSvc(recvTrxCode);
		setIntfId(intfid);
		// A null replyTrxCode keeps the current empty value instead of failing.
		setRsltRecvSvc(replyTrxCode);
		setIsReply(replyType);
		// Blank msgUid keeps the clock-based sequence; longer values are cut to 14 characters.
		setGidSeqNo(msgUid);
		// Blank resultCode keeps the default "00".
		setResultCode(resultCode);
		setReplResultCode(returnCode);

		isEnabled_InitMqMsg = true;
		initMqMsg();
	}

	public void setAggList( String aggList ) {
	}

/**
 * Rejects any array whose length is not 290. It then writes the bytes into a new MQMessage and
 * reads each field back by offset. Fields passed through setters are trimmed and validated; the
 * others are assigned directly and keep their blank padding. The buffer keeps the received bytes
 * unchanged because rebuilding is off while fields are read.
 */
public BFH(byte[] header) throws EAIException {
		
		/*------------------------------------------------------------------
		 * BFH Message Length 가 다를 경우 예외처리
		 *-----------------------------------------------------------------*/
		if ( header.length != BFH.TOTAL_LEN ) {
			// Example: a 282-byte array fails here even though setMsgLen would accept 282 as a
			// length.
			throw new EAIException("[BFH] BFH length Must be "+BFH.TOTAL_LEN+" byte." 
					+ "[" +header.length + "]", "FAT", "ST", EAIException.BFH_ERR_INVALID_EAI_DATA_LENGTH);
		}
		 
		mqMsg = new MQMessage();
		// Encoding and character set come from EAIMessage so this buffer matches the one built by
		// initMqMsg.
		mqMsg.encoding = EAIMessage.ENCODING;
		mqMsg.characterSet = EAIMessage.CODED_CHARSET_ID;
		
		try{
			
			// The data offset starts at 0 so the header lands at the start of the buffer, where
			// the field offsets expect it.
			mqMsg.setDataOffset(0);
			mqMsg.write(header);
			
			// Turned off only after the raw bytes are stored, so the setters below do not
			// overwrite the received header with field values.
			isEnabled_InitMqMsg = false;		
			byte[] tmpData = null;
			
			/* (Q) Message Length*/
			tmpData = new byte[MESSAGE_LEN_LEN];
			mqMsg.setDataOffset(MESSAGE_LEN_POS);
			mqMsg.readFully(tmpData);
			// Non-numeric length bytes make parseInt throw NumberFormatException, which the
			// IOException handler does not catch; a parsed length below 282 throws EAIException
			// from setMsgLen.
			this.setMsgLen(Integer.parseInt(new String(tmpData)));
				
			/* (H) 시스템 코드 */
			tmpData = new byte[SYSTEM_CODE_LEN];
			mqMsg.setDataOffset(SYSTEM_CODE_POS);
			mqMsg.readFully(tmpData);
			// The fields are read in no fixed order because each read sets its own offset first.
			this.setSystemCode((new String(tmpData)));	
		
			/* (H) 일자 : YYYYMMDD*/
			tmpData = new byte[GID_DT_LEN];
			mqMsg.setDataOffset(GID_DT_POS);
			mqMsg.readFully(tmpData);
			this.setGidDT((new String(tmpData)));	
						
			/* (H) Global ID : System Name*/
			tmpData = new byte[GID_SYSTEM_NAME_LEN];
			mqMsg.setDataOffset(GID_SYSTEM_NAME_POS);
			mqMsg.readFully(tmpData);
			this.setGidSystemName((new String(tmpData)));
		
			/* (H) Global ID : DDHHMISS Sequence*/
			tmpData = new byte[GID_SEQ_NO_LEN];
			mqMsg.setDataOffset(GID_SEQ_NO_POS);
			mqMsg.readFully(tmpData);
			this.setGidSeqNo((new String(tmpData)));	
			
			/* (H) Global ID : Hop Count*/
			tmpData = new byte[GID_HOP_CNT_LEN];
			mqMsg.setDataOffset(GID_HOP_CNT_POS);
			mqMsg.readFully(tmpData);
			this.setGidHopCnt((new String(tmpData)));
								
			/* (Q) 전문 ID */
			tmpData = new byte[INTFID_LEN];
			mqMsg.setDataOffset(INTFID_POS);
			mqMsg.readFully(tmpData);
			// setIntfId throws if the 16 bytes are all blanks, so a header with an empty interface
			// id is rejected.
			this.setIntfId((new String(tmpData)));
			
			/* (Q) 결과코드*/
			tmpData = new byte[RESULT_CODE_LEN];
			mqMsg.setDataOffset(RESULT_CODE_POS);
			mqMsg.readFully(tmpData);
			this.setResultCode(new String(tmpData));
			
			/* (Q) 암호화구분 */
			tmpData = new byte[CRYP_CODE_LEN];
			mqMsg.setDataOffset(CRYP_CODE_POS);
			mqMsg.readFully(tmpData);
			// Direct assignments from here on skip trimming, so these fields keep trailing blanks,
			// e.g. a short IP address stays 39 characters long.
			CrypCode = new String(tmpData);
			
			/* (H) 송신지 IP Address*/
			tmpData = new byte[SNDR_IP_ADDR_LEN];
			mqMsg.setDataOffset(SNDR_IP_ADDR_POS);
			mqMsg.readFully(tmpData);
			SndrIPAddr = new String(tmpData);
			
			/* (H) 송신지 MCA Address*/
			tmpData = new byte[SNDR_MCA_ADDR_LEN];
			mqMsg.setDataOffset(SNDR_MCA_ADDR_POS);
			mqMsg.readFully(tmpData);
			SndrMCAAddr = new String(tmpData);
			
			/* (H) 송신지 환경구분 코드*/
			tmpData = new byte[SNDR_ENV_CODE_LEN];
			mqMsg.setDataOffset(SNDR_ENV_CODE_POS);
			mqMsg.readFully(tmpData);
			SndrEnvCode = new String(tmpData);
			
			/* (H) 송신지 시스템 코드*/
			tmpData = new byte[SNDR_SYSTEM_CODE_LEN];
			mqMsg.setDataOffset(SNDR_SYSTEM_CODE_POS);
			mqMsg.readFully(tmpData);
			SndrSystemCode = new String(tmpData);
			
			/* (H) 노드 번호*/
			tmpData = new byte[NODE_NO_LEN];
			mqMsg.setDataOffset(NODE_NO_POS);
			mqMsg.readFully(tmpData);
			NodeNo = new String(tmpData);
			
			/* (H) XA Code*/
			tmpData = new byte[XA_CODE_LEN];
			mqMsg.setDataOffset(XA_CODE_POS);
			mqMsg.readFully(tmpData);
			XACode = new String(tmpData);
			
			/* (H) IsReply*/
			tmpData = new byte[IS_REPLY_LEN];
			mqMsg.setDataOffset(IS_REPLY_POS);
			mqMsg.readFully(tmpData);
			IsReply = new String(tmpData);
			
			/* (H) IntfType*/
			tmpData = new byte[INTF_TYPE_LEN];
			mqMsg.setDataOffset(INTF_TYPE_POS);
			mqMsg.readFully(tmpData);
			IntfType = new String(tmpData);
			
			/* (H) 요청일시*/
			tmpData = new byte[REQ_DT_LEN];
			mqMsg.setDataOffset(REQ_DT_POS);
			mqMsg.readFully(tmpData);
			ReqDateTime = new String(tmpData);
			
			/* (H) TTL 정보 Code*/
			tmpData = new byte[TTL_CODE_LEN];
			mqMsg.setDataOffset(TTL_CODE_POS);
			mqMsg.readFully(tmpData);
			TTLCode = new String(tmpData);
			
			/* (H) TTL 생성시간*/
			tmpData = new byte[TTL_CRT_TIME_LEN];
			mqMsg.setDataOffset(TTL_CRT_TIME_POS);
			mqMsg.readFully(tmpData);
			TTLCrtTime = new String(tmpData);
			
			/* (H) TTL 유지시간*/
			tmpData = new byte[TTL_WAIT_TIME_LEN];
			mqMsg.setDataOffset(TTL_WAIT_TIME_POS);
			mqMsg.readFully(tmpData);
			TTLWaitTime = new String(tmpData);
			
			/* (H) Receive Service*/
			tmpData = new byte[RECV_SVC_LEN];
			mqMsg.setDataOffset(RECV_SVC_POS);
			mqMsg.readFully(tmpData);
			RecvSvc = new String(tmpData);
			
			/* (H) 결과통보 서비스*/
			tmpData = new byte[RSLT_RECV_SVC_LEN];
			mqMsg.setDataOffset(RSLT_RECV_SVC_POS);
			mqMsg.readFully(tmpData);
			RsltRecvSvc = new String(tmpData);
			
			/* (H) 응답일시*/
			tmpData = new byte[REPL_DT_LEN];
			mqMsg.setDataOffset(REPL_DT_POS);
			mqMsg.readFully(tmpData);
			ReplDateTime = new String(tmpData);
			
			/* (H) 응답 Message*/
			tmpData = new byte[REPL_RSLT_CODE_LEN];
			mqMsg.setDataOffset(REPL_RSLT_CODE_POS);
			mqMsg.readFully(tmpData);
			ReplResultCode = new String(tmpData);

			/* (H) 응답 Message 구분*/
			tmpData = new byte[REPL_MSG_TYPE_LEN];
			mqMsg.setDataOffset(REPL_MSG_TYPE_POS);
			mqMsg.readFully(tmpData);
			ReplMsgType = new String(tmpData);
			
			/* (H) 응답 전문 Sequence*/
			tmpData = new byte[REPL_SEQ_NO_LEN];
			mqMsg.setDataOffset(REPL_SEQ_NO_POS);
			mqMsg.readFully(tmpData);
			ReplSeqNo = new String(tmpData);
			
			/* (H) 오류발생 System 코드*/
			tmpData = new byte[ERR_SYSTEM_CODE_LEN];
			mqMsg.setDataOffset(ERR_SYSTEM_CODE_POS);
			mqMsg.readFully(tmpData);
			ErrSystemCode = new String(tmpData);
			
			/* (H) 기타정보*/
			tmpData = new byte[ETC_INFO_LEN];
			mqMsg.setDataOffset(ETC_INFO_POS);
			mqMsg.readFully(tmpData);
			ETCInfo = new String(tmpData);					
		
			// From now on, any setter call replaces the received bytes with a rebuild from the
			// fields.
			isEnabled_InitMqMsg = true;
			
		} catch(IOException e){
			// Read failures are reported under the header-info-not-found code.
			throw new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
		}		
		
	}    	

	/**
	 * Replaces mqMsg with a fresh buffer: it fills all 290 bytes with spaces, then writes each
	 * field at its offset. A value shorter than its field is left-aligned with blank fill. A value
	 * longer than its field would overwrite the start of the next one; the later write wins only
	 * where fields overlap.
	 */
	private void initMqMsg() throws EAIException{
		
		this.mqMsg = new MQMessage();
		this.mqMsg.encoding = EAIMessage.ENCODING;
		this.mqMsg.characterSet = EAIMessage.CODED_CHARSET_ID;
		
		try{
			// Starting from spaces is what pads short values, e.g. "ABC" in the 12-byte RecvSvc
			// field leaves nine trailing blanks.
			byte blank[] = new byte[TOTAL_LEN];
			
			for (int i = 0; i < TOTAL_LEN; i++) {
				blank[i] = 0x20;
			}
			this.mqMsg.write(blank);
			/* (Q) Message Length*/
			this.mqMsg.setDataOffset(MESSAGE_LEN_POS);
			// getBytes() uses the JVM default charset, not mqMsg.characterSet.
			this.mqMsg.write(this.MsgLen.getBytes());

			/* (Q) 암호화 여부*/
			this.mqMsg.setDataOffset(CRYP_CODE_POS);
			this.mqMsg.write(this.CrypCode.getBytes());

			/* (Q) 일자 : YYYYMMDD*/
			this.mqMsg.setDataOffset(GID_DT_POS);
			this.mqMsg.write(this.GidDT.getBytes());

			/* (Q) Global ID : System Name*/
			this.mqMsg.setDataOffset(GID_SYSTEM_NAME_POS);
			this.mqMsg.write(this.GidSystemName.getBytes());

			/* (Q) Global ID : DDHHMISS Sequence*/
			this.mqMsg.setDataOffset(GID_SEQ_NO_POS);
			this.mqMsg.write(this.GidSeqNo.getBytes());

			/* (Q) Global ID : HopCount*/
			this.mqMsg.setDataOffset(GID_HOP_CNT_POS);
			this.mqMsg.write(this.GidHopCnt.getBytes());

			/* (Q) 송신지 IP Address*/
			this.mqMsg.setDataOffset(SNDR_IP_ADDR_POS);
			this.mqMsg.write(this.SndrIPAddr.getBytes());

			/* (Q) 송신지 MCA Address*/
			this.mqMsg.setDataOffset(SNDR_MCA_ADDR_POS);
			this.mqMsg.write(this.SndrMCAAddr.getBytes());

			/* (Q) 송신지 환경구분*/
			this.mqMsg.setDataOffset(SNDR_ENV_CODE_POS);
			this.mqMsg.write(this.SndrEnvCode.getBytes());

			/* (Q) 송신지 시스템 코드*/
			this.mqMsg.setDataOffset(SNDR_SYSTEM_CODE_POS);
			this.mqMsg.write(this.SndrSystemCode.getBytes());

			/* (Q) 시스템 코드*/
			this.mqMsg.setDataOffset(SYSTEM_CODE_POS);
			this.mqMsg.write(this.SystemCode.getBytes());

			/* (Q) 노드 번호*/
			this.mqMsg.setDataOffset(NODE_NO_POS);
			this.mqMsg.write(this.NodeNo.getBytes());

			/* (Q) XA Code */
			this.mqMsg.setDataOffset(XA_CODE_POS);
			this.mqMsg.write(this.XACode.getBytes());

			/* (Q) 응답 여부 */
			this.mqMsg.setDataOffset(IS_REPLY_POS);
			this.mqMsg.write(this.IsReply.getBytes());

			/* (Q) 인터페이스 타입 */
			this.mqMsg.setDataOffset(INTF_TYPE_POS);
			this.mqMsg.write(this.IntfType.getBytes());

			/* (Q) 요청일시 : YYYYMMDDHHMMSS */
			this.mqMsg.setDataOffset(REQ_DT_POS);
			this.mqMsg.write(this.ReqDateTime.getBytes());

			/* (Q) TTL정보코드 */
			this.mqMsg.setDataOffset(TTL_CODE_POS);
			this.mqMsg.write(this.TTLCode.getBytes());

			/* (Q) TTL생성시간 */
			this.mqMsg.setDataOffset(TTL_CRT_TIME_POS);
			this.mqMsg.write(this.TTLCrtTime.getBytes());

			/* (Q) TTL유지시간 */
			this.mqMsg.setDataOffset(TTL_WAIT_TIME_POS);
			this.mqMsg.write(this.TTLWaitTime.getBytes());

			/* (Q) Receive Service*/
			this.mqMsg.setDataOffset(RECV_SVC_POS);
			this.mqMsg.write(this.RecvSvc.getBytes());

			/* (Q) 결과통보 서비스 */
			this.mqMsg.setDataOffset(RSLT_RECV_SVC_POS);
			this.mqMsg.write(this.RsltRecvSvc.getBytes());

			/* (Q) 전문 ID */
			this.mqMsg.setDataOffset(INTFID_POS);
			this.mqMsg.write(this.IntfId.getBytes());

			/* (Q) 응답일시 */
			this.mqMsg.setDataOffset(REPL_DT_POS);
			this.mqMsg.write(this.ReplDateTime.getBytes());

			/* (Q) 응답 Message */
			this.mqMsg.setDataOffset(REPL_RSLT_CODE_POS);
			this.mqMsg.write(this.ReplResultCode.getBytes());

			/* (Q) 응답 Message 구분 */
			this.mqMsg.setDataOffset(REPL_MSG_TYPE_POS);
			this.mqMsg.write(this.ReplMsgType.getBytes());

			/* (Q) 응답 전문Sequence */
			this.mqMsg.setDataOffset(REPL_SEQ_NO_POS);
			this.mqMsg.write(this.ReplSeqNo.getBytes());

			/* (Q) 오류 System 코드 */
			this.mqMsg.setDataOffset(ERR_SYSTEM_CODE_POS);
			this.mqMsg.write(this.ErrSystemCode.getBytes());

			/* (Q) 결과코드*/
			this.mqMsg.setDataOffset(RESULT_CODE_POS);
			this.mqMsg.write(this.ResultCode.getBytes());

			/* (Q) 기타정보 */
			this.mqMsg.setDataOffset(ETC_INFO_POS);
			this.mqMsg.write(this.ETCInfo.getBytes());
		}catch(Exception e){
			throw new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
		}		
		
	}

	/**
	 * Stores len as a zero-padded 8-digit string, e.g. 350 becomes "00000350". Lengths of
	 * 100000000 or more get no padding and produce nine or more characters.
	 */
	public void setMsgLen(int len) throws EAIException {
		// Rejects lengths below 282, so 282 passes while 281 throws.
		if (len < 282 ) {
			throw new EAIException("[BFH] Data length is shorter than BFH length." 
					+ "[" + len + "]", "FAT", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
		}
		
		// blankCount is 8 minus the number of digits, e.g. 8 - 3 = 5 zeros for 350; when it is
		// zero or negative the loop adds nothing.
		int blankCount = (BFH.MESSAGE_LEN_LEN - ((String.valueOf(len)).length()));
		MsgLen = "";
		
		while(blankCount>0){
			MsgLen = MsgLen + "0";
			blankCount--;
		}
		
		MsgLen = MsgLen + String.valueOf(len);
		
		// Rebuilds only when enabled; constructors rely on this to defer the build.
		if(isEnabled_InitMqMsg)	initMqMsg();
	}    
	  
	/**
	 * Mandatory field: null or blank throws. Otherwise the value is cut to 12 characters and then
	 * trimmed.
	 */
	public void setRecvSvc(String RecvService) throws EAIException {
		
		if ((RecvService == null) || (RecvService.trim()).equals("")) {
			throw new EAIException("[BFH] RecvService Can't be Blank." 
					+ "[" +RecvService + "]", "FAT", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
		}else{
			if(RecvService.length() > BFH.RECV_SVC_LEN){
				this.RecvSvc = RecvService.substring(0,BFH.RECV_SVC_LEN);
			}else{
				this.RecvSvc = RecvService;
			}			
			// Trimming after the cut means " SVC" becomes "SVC", and initMqMsg restores the
			// padding on the right.
			this.RecvSvc = RecvSvc.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * Mandatory like setRecvSvc: null or blank throws, and other values are cut to 16 characters
	 * and trimmed.
	 */
	private void setIntfId(String IntfId) throws EAIException {

		if ((IntfId == null) || (IntfId.trim()).equals("")) {
			throw new EAIException(
					"[BFH] INTF ID Can't be Blank." + "[" +IntfId + "]", "FAT", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
		}else{
			if(IntfId.length() > BFH.INTFID_LEN){
				this.IntfId = IntfId.substring(0,BFH.INTFID_LEN);
			}else{
				this.IntfId = IntfId;
			}			
			this.IntfId = this.IntfId.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * A null argument keeps the current value. Non-null values are cut to 12 characters and
	 * trimmed.
	 */
	public void setRsltRecvSvc(String RsltRecvSvc) throws EAIException {
		
		this.RsltRecvSvc = (RsltRecvSvc == null ? this.RsltRecvSvc : RsltRecvSvc);
		
		// Only when IntfType is "A" must the argument be non-blank; a null argument fails here
		// even if a value was already stored.
		if( this.IntfType!=null && this.IntfType.equals("A") ){
			if ((RsltRecvSvc == null) || (RsltRecvSvc.trim()).equals("")) {
				throw new EAIException(
						"[BFH] BFH For IntfType is Async, RsltRecvSvc Can't be \"\" Failed."	+"[" +this.RsltRecvSvc	+ ":"+RsltRecvSvc + "]",
						"FAT", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
			}
		}
		
		// null이면 기존 값을 유지
		if(RsltRecvSvc == null){
			RsltRecvSvc = this.RsltRecvSvc;
		}
		
		// Example: "RESULTSERVICE01" (15 characters) is cut to "RESULTSERVIC".
		if(RsltRecvSvc.length() > BFH.RSLT_RECV_SVC_LEN){
			RsltRecvSvc = RsltRecvSvc.substring(0,BFH.RSLT_RECV_SVC_LEN);
		}			
		
		this.RsltRecvSvc = RsltRecvSvc.trim();			
		if(isEnabled_InitMqMsg)	initMqMsg();
	}
	
	/**
	 * Blank-tolerant pattern shared by the setters below: null or blank keeps the current value
	 * but still rebuilds; otherwise the value is cut to its field width and trimmed. Example:
	 * "000012345X" becomes "000012345" in the 9-byte field.
	 */
	public void setResultCode(String ResultCode) throws EAIException {
		
		if ((ResultCode == null) || (ResultCode.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(ResultCode.length() > BFH.RESULT_CODE_LEN){
				this.ResultCode = ResultCode.substring(0,BFH.RESULT_CODE_LEN);
			}else{
				this.ResultCode = ResultCode;
			}			
			this.ResultCode = this.ResultCode.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * One-character field; "YES" would be stored as "Y".
	 */
	public void setIsReply(String isReply) throws EAIException {
		
		if ((isReply == null) || (isReply.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(isReply.length() > BFH.IS_REPLY_LEN){
				this.IsReply = isReply.substring(0,BFH.IS_REPLY_LEN);
			}else{
				this.IsReply = isReply;
			}			
			this.IsReply = this.IsReply.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * Accepts only exactly "S", "A", "D" or "M", with case and spacing as given, so " A" or "a"
	 * throws. The check runs before storing, so a rejected value leaves IntfType unchanged.
	 */
	public void setIntfType(String intfType) throws EAIException {
		
		if( intfType==null || !(intfType.equals("S")||intfType.equals("A")||intfType.equals("D")||intfType.equals("M")) )
		{
			throw new EAIException("[BFH] IntfType Can't be Identified.[S,A,D,M] ["+intfType+"]", 
					"FAT", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
		}
		
		if ((intfType == null) || (intfType.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(intfType.length() > BFH.INTF_TYPE_LEN){
				this.IntfType = intfType.substring(0,BFH.INTF_TYPE_LEN);
			}else{
				this.IntfType = intfType;
			}			
			this.IntfType = this.IntfType.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * Names longer than 8 characters are cut, e.g. "GATEWAY01" becomes "GATEWAY0".
	 */
	public void setGidSystemName(String gidSysName) throws EAIException {
		
		if ((gidSysName == null) || (gidSysName.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(gidSysName.length() > BFH.GID_SYSTEM_NAME_LEN){
				this.GidSystemName = gidSysName.substring(0,BFH.GID_SYSTEM_NAME_LEN);
			}else{
				this.GidSystemName = gidSysName;
			}			
			this.GidSystemName = this.GidSystemName.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * The value is cut to 8 characters but its format is not checked.
	 */
	public void setGidDT(String gidDT) throws EAIException {
		
		if ((gidDT == null) || (gidDT.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(gidDT.length() > BFH.GID_DT_LEN){
				this.GidDT = gidDT.substring(0,BFH.GID_DT_LEN);
			}else{
				this.GidDT = gidDT;
			}			
			this.GidDT = this.GidDT.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * Overrides the clock-based sequence; blank input keeps the existing one.
	 */
	public void setGidSeqNo(String gidSeqNo) throws EAIException {
		
		if ((gidSeqNo == null) || (gidSeqNo.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(gidSeqNo.length() > BFH.GID_SEQ_NO_LEN){
				this.GidSeqNo = gidSeqNo.substring(0,BFH.GID_SEQ_NO_LEN);
			}else{
				this.GidSeqNo = gidSeqNo;
			}			
			this.GidSeqNo = this.GidSeqNo.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * The byte-array constructor passes the raw 2 bytes here; blank bytes keep the default "00".
	 */
	public void setGidHopCnt(String gidHopCnt) throws EAIException {
		
		if ((gidHopCnt == null) || (gidHopCnt.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(gidHopCnt.length() > BFH.GID_HOP_CNT_LEN){
				this.GidHopCnt = gidHopCnt.substring(0,BFH.GID_HOP_CNT_LEN);
			}else{
				this.GidHopCnt = gidHopCnt;
			}			
			this.GidHopCnt = this.GidHopCnt.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * The value is cut to 3 characters, e.g. "ABCD" becomes "ABC".
	 */
	public void setSndrSystemCode(String SndrSystemCode) throws EAIException {
		
		if ((SndrSystemCode == null) || (SndrSystemCode.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(SndrSystemCode.length() > BFH.SNDR_SYSTEM_CODE_LEN){
				this.SndrSystemCode = SndrSystemCode.substring(0,BFH.SNDR_SYSTEM_CODE_LEN);
			}else{
				this.SndrSystemCode = SndrSystemCode;
			}			
			this.SndrSystemCode = this.SndrSystemCode.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * Same 3-character rule as the sender system code.
	 */
	public void setSystemCode(String SystemCode) throws EAIException {
		
		if ((SystemCode == null) || (SystemCode.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(SystemCode.length() > BFH.SYSTEM_CODE_LEN){
				this.SystemCode = SystemCode.substring(0,BFH.SYSTEM_CODE_LEN);
			}else{
				this.SystemCode = SystemCode;
			}			
			this.SystemCode = this.SystemCode.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * One-character field; blank input keeps the current code.
	 */
	public void setSndrEnvCode(String SndrEnvCode) throws EAIException {
		
		if ((SndrEnvCode == null) || (SndrEnvCode.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(SndrEnvCode.length() > BFH.SNDR_ENV_CODE_LEN){
				this.SndrEnvCode = SndrEnvCode.substring(0,BFH.SNDR_ENV_CODE_LEN);
			}else{
				this.SndrEnvCode = SndrEnvCode;
			}			
			this.SndrEnvCode = this.SndrEnvCode.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	/**
	 * One-character field; the second constructor passes its returnCode argument here.
	 */
	public void setReplResultCode(String ReplResultCode) throws EAIException {
		
		if ((ReplResultCode == null) || (ReplResultCode.trim()).equals("")) {
			if(isEnabled_InitMqMsg)	initMqMsg();
		}else{
			if(ReplResultCode.length() > BFH.REPL_RSLT_CODE_LEN){
				this.ReplResultCode = ReplResultCode.substring(0,BFH.REPL_RSLT_CODE_LEN);
			}else{
				this.ReplResultCode = ReplResultCode;
			}			
			this.ReplResultCode = this.ReplResultCode.trim();			
			if(isEnabled_InitMqMsg)	initMqMsg();
		}
	}
	
	public String getMsgLen() { return this.MsgLen ;}
	
	public String getRecvSvc() { return this.RecvSvc ;}

	public String getIntfId() { return this.IntfId ;}
	
	public String getRsltRecvSvc() { return this.RsltRecvSvc ;}
	
	public String getResultCode() { return this.ResultCode ;}
	
	public String getReplResultCode() { return this.ReplResultCode ;}

	public String getIntfType() { return this.IntfType ;}
	
	public String getCrypCode() { return CrypCode; }

	/**
	 * Stores the value without cutting or null checks, so its length must not exceed 1 byte to
	 * keep the layout.
	 */
	public void setCrypCode( String aCrypCode) throws EAIException { CrypCode = aCrypCode; if(isEnabled_InitMqMsg) initMqMsg();}
	
	public String getSndrIPAddr() { return this.SndrIPAddr ;}
 	
	/**
	 * No cutting here; the value must fit the 39-byte field.
	 */
	public void setSndrIPAddr( String aSndrIPAddr) throws EAIException { this.SndrIPAddr = aSndrIPAddr; if(isEnabled_InitMqMsg) initMqMsg(); }
	
	public String getSndrMCAAddr() { return this.SndrMCAAddr ;}
	
	/**
	 * No cutting here; the value must fit the 12-byte field.
	 */
	public void setSndrMCAAddr( String aSndrMCAAddr ) throws EAIException { this.SndrMCAAddr = aSndrMCAAddr; if(isEnabled_InitMqMsg) initMqMsg(); }

	public String getSndrEnvCode() { return this.SndrEnvCode ;}

	/**
	 * For headers parsed from bytes, this keeps the full 16-character field including any blank
	 * padding.
	 */
	public String getRequestDateTime() {

		return ReqDateTime;
	}
	
	/**
	 * Reads 32 bytes starting at offset 9: date (8), system name (8), sequence (14) and hop count
	 * (2), ending at offset 41. It reads from the buffer, not from the fields.
	 */
	public byte[] getGID() throws Exception {

		byte[] gid = new byte[32];

		mqMsg.setDataOffset(GID_DT_POS);
		mqMsg.readFully(gid);
		
		return gid;
	}
	
	/**
	 * Copies the whole buffer from offset 0; the result is null only when mqMsg is null.
	 */
	public byte[] toByteArray() throws EAIException{
		
		byte[] header = null;
				
		try{
			if(this.mqMsg!=null){
				// The buffer length is 290 for every buffer these constructors build, so the array
				// matches TOTAL_LEN.
				header = new byte[mqMsg.getMessageLength()];
				this.mqMsg.setDataOffset(MESSAGE_LEN_POS);
				this.mqMsg.readFully(header);
			}
		}catch(IOException e){
			throw new EAIException(e, "WAN", "ST", EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
		}
		
		return header;
	}
		
	/**
	 * A multi-line summary of eight fields; sender, global ID and TTL fields are left out.
	 */
	public String toString() {
		StringBuffer strBuff = new StringBuffer();

		strBuff.append("\t:MsgLen\t\t\t= ").append(this.getMsgLen()).append("\n");
		strBuff.append("\t:RecvSvc\t\t\t= ").append(this.getRecvSvc()).append("\n");
		strBuff.append("\t:IntfId\t\t\t= ").append(this.getIntfId()).append("\n");
		strBuff.append("\t:IntfType\t\t= ").append(this.getIntfType()).append("\n");
		strBuff.append("\t:IsReply\t\t\t= ").append(this.IsReply).append("\n");
		strBuff.append("\t:RsltRecvSvc\t\t= ").append(this.getRsltRecvSvc()).append("\n");
		strBuff.append("\t:ResultCode\t\t= ").append(this.getResultCode()).append("\n");
		strBuff.append("\t:ReplResultCode\t= ").append(this.getReplResultCode()).append("\n");
		strBuff.append("======= End of BFH ===============================\n");

		return strBuff.toString();
	}



}
