/*
 * Sends and receives framed messages over IBM MQ for one configured adapter, and writes a trace
 * message to a trace queue for each send, reply and receive. The adapter's ACF configuration
 * supplies the queue manager, queue names, wait time, host and system codes. Some methods open
 * their own MqAPI connection, commit and disconnect on every call; others need MqInit first and
 * share the _mqAPI field, and after mqBegin they leave commit and backout to the caller through
 * mqCommit and mqBack. Each message is an EAIMessage built from a BFH header, an RFH2XML trace
 * document and the user bytes, and the trace document's host, process and status info is rewritten
 * at each step before it is traced. Failures become EAIException, are logged with their stack
 * trace and rethrown.
 */
package com.tortador.eai.service;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemDate;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.ACFConf;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.entity.ICFConf;
import com.tortador.eai.entity.RFH2XML;
import com.tortador.eai.helper.ACFConfigurator;
import com.tortador.eai.helper.ICFConfigurator;
import com.tortador.eai.helper.MqAPI;
import com.tortador.eai.log.MQLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;

public class EaiAPIImpl implements EaiAPI {
	/**
	 * Prefix for methodName, so log entries carry "EaiAPI.<method>".
	 */
	private static final String className = "EaiAPI"; //$NON-NLS-1$
	/**
	 * One field shared by every method; each method that logs overwrites it on entry, so a log
	 * line names the method most recently entered, not necessarily the caller.
	 */
	private String methodName = null;

	/**
	 * Adapter id used by the no-arg constructor and when the string constructor gets null; it
	 * selects which ACF configuration is loaded.
	 */
	private String adapterId = "jvrtsend"; //$NON-NLS-1$
	private ACFConf acfConf = null;
	private MQLogger mqLogger = MQLogger.getInstance();
	/**
	 * Starts at 9 so that a failure while loading configuration in a constructor is still
	 * debug-logged; after a load it holds the configured level, and every debug call checks only
	 * that it is nonzero.
	 */
	private int debugLevel = 9;
	private String acfFileName = null;
	/**
	 * Connection opened by MqInit and used by mqCommit, mqBack, MqClose, the no-arg mqMsgGet and
	 * mqReplyPutHaveHandle. mqMsgPut, the private mqMsgGet and mqReplyPut declare a local of the
	 * same name and never touch this field. It stays null until MqInit, and mqReplyPut uses that
	 * to pick its path.
	 */
	private MqAPI _mqAPI = null;
	/**
	 * Set by mqBegin and never cleared here; while true, the handle-based methods skip their own
	 * commit and backout, and mqCommit and mqBack do the work.
	 */
	private boolean isUseTran = false;

	/**
	 * Loads configuration for the default adapter only; unlike the string constructor it leaves
	 * MQEnvironment and acfFileName unchanged.
	 */
	public EaiAPIImpl() throws EAIException {
		methodName = className+".EaiAPIImpl"; //$NON-NLS-1$
		try {
			acfConf = ACFConfigurator.getInstance().getACFConf(adapterId);
			// The debug level is stored as text, so a non-numeric value throws
			// NumberFormatException, which the catch wraps as FAT/ST.
			debugLevel = Integer.parseInt(acfConf.getDebugLevel());
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			// An EAIException is rethrown with its own level, type and code; anything else is
			// wrapped with BFH_ERR_SEND_ADT_PROC, so callers only ever see EAIException from here.
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
			} else {
				eaie = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
			}
			// The full stack trace is appended to the message so the log keeps the cause even
			// after wrapping.
			mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
					.getErrorCode(), adapterId, methodName, null, eaie
					.getMessage()
					+ "\n" + sw);
			if (debugLevel != 0)
				mqLogger.debug(adapterId, "0", methodName, "ERROR",
						String.valueOf(eaie.getErrorCode()), eaie.getMessage() + "\n" + sw);
			throw eaie;
		}
	}
	
	/**
	 * Reloads the configuration for the current adapterId and refreshes debugLevel from it, using
	 * the same wrap, log and rethrow handling as the no-arg constructor.
	 */
	public void loadACF() throws EAIException{
		methodName = className+".loadACF"; //$NON-NLS-1$
		try {
			acfConf = ACFConfigurator.getInstance().getACFConf(adapterId);
			debugLevel = Integer.parseInt(acfConf.getDebugLevel());
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
			} else {
				eaie = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
			}
			mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
					.getErrorCode(), adapterId, methodName, null, eaie
					.getMessage()
					+ "\n" + sw);
			if (debugLevel != 0)
				mqLogger.debug(adapterId, "0", methodName, "ERROR",
						String.valueOf(eaie.getErrorCode()), eaie.getMessage() + "\n" + sw);
			throw eaie;
		}
	}

	/**
	 * A null adapter_id keeps the default id; loadACF must succeed before acfConf is read below,
	 * otherwise its exception ends construction.
	 */
	public EaiAPIImpl(String adapter_id) throws EAIException {
		methodName = className+".EaiAPIImpl"; //$NON-NLS-1$
		if (adapter_id != null)
			adapterId = adapter_id;
		
		acfFileName = ACFConfigurator.getInstance().getFileName();
		loadACF();

		// An empty connect IP leaves MQEnvironment untouched. Its fields are static, so the host,
		// port, CCSID and channel set here apply to every later MQ connection in the JVM,
		// including those made by other instances. The port must parse as an int.
		if (acfConf.getConnectIP().length() > 0) {
			MQEnvironment.hostname = acfConf.getConnectIP();
			MQEnvironment.port = Integer.parseInt(acfConf.getConnectPort());
			MQEnvironment.CCSID = 1208;
			MQEnvironment.channel = acfConf.getConnectChannel();
		}
		
		// Asks the MQ library not to log the no-message-available reason code, which a get returns
		// when its wait expires empty.
		MQException.logExclude(new Integer(MQC.MQRC_NO_MSG_AVAILABLE));
	}
	
	/**
	 * Calling this before MqInit has no effect on connections: it only makes the handle-based
	 * methods defer commit and backout to mqCommit and mqBack.
	 */
	public void mqBegin(){
		isUseTran = true;
	}


	/**
	 * MQ Commit
	 * 
	 * @throws EAIException
	 */
	public void mqCommit() throws EAIException {
		// Without mqBegin this does nothing; with it, MqInit must have run, since _mqAPI is
		// dereferenced.
		if (isUseTran)
			_mqAPI.mqCommit();
	}

	/**
	 * MQ Back
	 * 
	 * @throws EAIException
	 */
	public void mqBack() throws EAIException {
		if (isUseTran)
			_mqAPI.mqBack();
	}

	/**
	 * MQ Init
	 * 
	 * @throws EAIException
	 */
	public void MqInit() throws EAIException {
		// Opens the input, send and trace queues on one connection for the handle-based methods,
		// all under syncpoint, so gets and puts only take effect on commit.
		_mqAPI = new MqAPI();
		_mqAPI.mqConn(acfConf.getQMgrName());

		int waitMillsecondTime=0;
		// The wait is configured in seconds: 30 becomes 30000 ms, while 0 or a negative value
		// passes -1 instead.
		int waitSecondTime = Integer.parseInt(acfConf.getRecvWaitTime());
		if (waitSecondTime > 0) {
			waitMillsecondTime = waitSecondTime * 1000;
			_mqAPI.mqOpenInputQ(acfConf.getRecvQName(), waitMillsecondTime);
		} else {
			_mqAPI.mqOpenInputQ(acfConf.getRecvQName(), -1);
		}
		// Under syncpoint a got message leaves the queue only on commit and a backout returns it.
		_mqAPI.setGetOption(MQC.MQGMO_SYNCPOINT);
		_mqAPI.mqOpenOutputQ(acfConf.getSendQName());
		_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);
		// The put option is set again after opening the trace queue, so trace puts also run under
		// syncpoint.
		_mqAPI.mqOpenTraceQ(acfConf.getTraceQName());
		_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);
	}
	
	/**
	 * MQ Close
	 * @throws EAIException
	 */
	public void MqClose() throws EAIException{
		// Does nothing when MqInit was never called.
		if (_mqAPI != null ) _mqAPI.mqCloseAll();
	}

	/**
	 * BFH 만들기<br>
	 * 인터페이스 아이디, 데이터 사이즈, TMM 명, 서비스 명, 외부 시스템 명, 보안키 정보로 BFH를 만든다.
	 * 호스트 명, 시스템 코드, 환경 코드는 ACF 설정에서 채운다.
	 * 
	 * @param intf_id
	 *            MQ 인터페이스 아이디
	 * @param data_length
	 *            처리할 데이터의 사이즈를 바이트 단위로 입력
	 * @param tmm_name
	 *            TMM Name 명시
	 * @param service_name
	 *            Service Name 명시
	 * @param external_sys_name
	 *            External System Name 명시
	 * @param secuKeyInfo
	 *            보안키 정보
	 * @return BFH
	 * @throws EAIException
	 */
	public BFH createBFH(String intf_id, int data_length, String tmm_name,
			String service_name, String external_sys_name, String secuKeyInfo) throws EAIException {
		methodName= className+".createBFH"; //$NON-NLS-1$
		BFH bfh = null;
		try {
			// INTF ID 체크
			if (intf_id == null || intf_id.trim().equals("")) { //$NON-NLS-1$
				throw new EAIException("[BFH] INTF ID Can't be Blank.["+intf_id+"]",
						"FAT",
						"ST",
						EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
			}
			// The header's length field covers the data plus the whole header minus the length
			// field itself: data_length 100 gives 100 + BFH.TOTAL_LEN - BFH.MESSAGE_LEN_LEN.
			int msgLen = data_length+BFH.TOTAL_LEN-BFH.MESSAGE_LEN_LEN;
			
			// The returned configuration is not kept; any exception the lookup throws for this
			// interface id goes to the catch below.
			ICFConfigurator.getInstance(adapterId).getICFConf(intf_id);
			// BFH 객체 생성
			bfh = new BFH(msgLen, acfConf.getHostName(), acfConf.getSystemCode(),
					acfConf.getEnvCode(), intf_id, tmm_name, service_name,
					external_sys_name, secuKeyInfo);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
			} else {
				eaie = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
			}
			mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
					.getErrorCode(), adapterId, methodName, null, eaie
					.getMessage()
					+ "\n" + sw);
			if (debugLevel != 0)
				mqLogger.debug(adapterId, "0", methodName, "ERROR",
						String.valueOf(eaie.getErrorCode()), eaie.getMessage() + "\n" + sw);
			throw eaie;
		}
		return bfh;
	}
	

	/**
	 * BFH 만들기 (12 항목)<br>
	 * 호스트 명, 시스템 코드, 환경 코드는 ACF 설정에서 채운다.
	 * 
	 * @return BFH
	 * @throws EAIException
	 */
	public BFH createBFH(String intfId, int msgLen, String recvTrxCode, String replyTrxCode,
			String sendType, String recvType, int mqGroup, String replyType,
			String backupFlag, String msgUid, String resultCode, int version) throws EAIException {
		// msgLen is the user data length; the header length is added below in the same way as in
		// the six-argument overload.
		methodName= className+".createBFH"; //$NON-NLS-1$
		BFH bfh = null;
		try {
			// INTF ID 체크
			if (intfId == null || intfId.trim().equals("")) { //$NON-NLS-1$
				throw new EAIException("[BFH] INTF ID Can't be Blank.["+intfId+"]",
						"FAT",
						"ST",
						EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
			}
			ICFConfigurator.getInstance(adapterId).getICFConf(intfId);
			// BFH 객체 생성
			bfh = new BFH(msgLen+BFH.TOTAL_LEN-BFH.MESSAGE_LEN_LEN, recvTrxCode, intfId, replyTrxCode, sendType, recvType,
					mqGroup, replyType, backupFlag, msgUid, resultCode, null, null, null, null, version);
			// The four values passed as null to the constructor are not among these; host name and
			// system and environment codes come from ACF, and the system code is written to both
			// the sender and the system code fields.
			bfh.setGidSystemName(acfConf.getHostName());
			bfh.setSndrSystemCode(acfConf.getSystemCode());
			bfh.setSystemCode(acfConf.getSystemCode());
			bfh.setSndrEnvCode(acfConf.getEnvCode());
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
			} else {
				eaie = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
			}
			mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
					.getErrorCode(), adapterId, methodName, null, eaie
					.getMessage()
					+ "\n" + sw);
			if (debugLevel != 0)
				mqLogger.debug(adapterId, "0", methodName, "ERROR",
						String.valueOf(eaie.getErrorCode()), eaie.getMessage() + "\n" + sw);
			throw eaie;
		}
		return bfh;
	}

	/**
	 * MQ 송신. Reqeust(동기 전송) 
	 * 
	 * @param msgData
	 * @param intf_id
	 * @param tmm_name
	 * @param service_name
	 * @param external_sys_name
	 * @return
	 * @throws EAIException
	 */
	public byte[] request(byte[] msgData, String intf_id, String tmm_name,
			String service_name, String external_sys_name) throws EAIException {
		// Blocks for a reply only when the interface type in the built header is "S"; for other
		// types mqMsgPut returns null, and so does this method.
		BFH bfh = null;
		EAIMessage sendMsg = null;
		// msgData must not be null: reading its length throws NullPointerException before any
		// logging.
		int dataLength = msgData.length;
		bfh = createBFH(intf_id, dataLength,  tmm_name, service_name,
				external_sys_name,"JAVA"); //$NON-NLS-1$
		sendMsg = mqMsgPut(bfh, msgData);
		// 동기(S) 가 아니면 응답이 없다
		return sendMsg == null ? null : sendMsg.getUserData();
	}

	/**
	 * MQ 송신. 인터페이스 타입이 S 이면 Reply Queue 에서 응답을 기다린다.
	 * 
	 * @param bfh
	 * @param sendMsg
	 * @return
	 * @throws EAIException
	 */
	public EAIMessage mqMsgPut(BFH bfh, byte[] sendMsg)
			throws EAIException {
		// Opens its own connection for this call alone, puts the request and its trace entry in
		// one unit of work, and for interface type "S" then waits for the correlated reply.
		methodName= className+".mqMsgPut"; //$NON-NLS-1$
		MqAPI _mqAPI = new MqAPI();
		EAIMessage sendEAIMsg = null;
		EAIMessage recvEAIMessage = null;
		MQMessage sendMQMsg = null;
		byte[] pmsgData = null;
		try {
			// Checked first so that a missing header is reported as BFH_ERR_HDRINFO_NOT_FOUND
			// rather than as a NullPointerException further on.
			if (bfh == null) {
				throw new EAIException("BFH value is null",
						"FAT",
						"ST",
						EAIException.BFH_ERR_HDRINFO_NOT_FOUND);
			}
			
			if (sendMsg != null) {
				pmsgData = sendMsg;	
				// The length is recomputed from the actual bytes: 100 bytes gives 382. With
				// sendMsg null the length from createBFH is kept and the message has no body.
				bfh.setMsgLen(pmsgData.length + 282);
			}
			
						
			// Send and receive types come from the interface configuration, while the interface
			// type used below for the reply decision comes from the header.
			ICFConfigurator icfConfigurator = ICFConfigurator.getInstance(adapterId);
			ICFConf icf = icfConfigurator.getICFConf(bfh.getIntfId());
			
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG",
						"0000", "Start "+methodName+" ===============================");
				mqLogger.debugBFHDump(adapterId,"0",methodName, 0, bfh, pmsgData);
				mqLogger.debugAnyDump(adapterId,"0",methodName, pmsgData);
			}
			// RFH2XML Initialize
			RFH2XML sndXML = null;
			try {
				// Failure to build the trace document is debug-logged even when debugLevel is 0,
				// then handled by the outer catch.
				sndXML = new RFH2XML();
			} catch (EAIException e) {
				mqLogger.debug(adapterId,"0", methodName,
						"DEBUG", "0000",
						"RFH2XML Initialized Error Cause, " + e.toString());
				throw e;
			}

			// RFH2XML 정보 세팅
			String sendRfh2ProccesId = RFH2XML
					.getRfh2ProccesId("SNDR");
			// MTE > INTERFACE_INFO
			sndXML.setMTEInterfaceInfo(acfConf.getHostName(), bfh
					.getIntfId().substring(0, 3),
					bfh.getIntfId(), null, null, null);
			// MTE > HOST_INFO
			sndXML.setMTEHostInfo(acfConf.getHostName(), null, null, sendRfh2ProccesId,
					null);
			// MTE > PROCESS_INFO
			sndXML
					.setMTEProcessInfo(null, null, "0",
							"SNDR", null, sendRfh2ProccesId,
							null, null, null, null);
			// MTE > DATA_INFO
			sndXML.setData(icf.getSendType(), icf.getRecvType(), null,
					bfh.getIntfType(), acfConf.getQMgrName());

			// MTE > MTE_DATA_FLOW_INFO > XMIT_DATA_INFO
			sndXML.setMTEDataInfo("1", null, String.valueOf((pmsgData == null ? 0 : pmsgData.length)+282), //$NON-NLS-1$
					null);

			sendEAIMsg = new EAIMessage(sndXML, bfh, pmsgData);
			sendMQMsg = sendEAIMsg.makeMQMessage();
			// The responder reads this to know which queue the reply goes to; the same queue is
			// read below for "S" interfaces.
			sendMQMsg.replyToQueueName = acfConf.getReplyQName();

			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName,
						"DEBUG", "0000","make sendMessage");
				mqLogger.debugAnyDump(adapterId,"0",methodName, sendEAIMsg.toByteArray());
			}

			// Connects to the configured queue manager; the connection is closed in the outer
			// finally whatever happens.
			_mqAPI.mqConn(acfConf.getQMgrName());
			_mqAPI.mqOpenToPut(acfConf.getSendQName());
			_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);
			
			_mqAPI.mqPut(sendMQMsg);
			if (debugLevel != 0){
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", 
						"0000","Put SendQ "+acfConf.getSendQName()+" ===============================");
				mqLogger.debugRFH2Dump(adapterId,"0", methodName, sendEAIMsg);
				mqLogger.debugBFHDump(adapterId,"0", methodName, 1,
						bfh, pmsgData);
			}
			// The trace entry goes to the trace queue in the same unit of work as the request.
			_mqAPI.mqOpenToPut(acfConf.getTraceQName());
			_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);
			_mqAPI.mqPut(sendEAIMsg.makeDttMQMessage());

			// One commit makes the request and its trace entry visible together; if anything
			// before it fails, the outer catch backs out both.
			_mqAPI.mqCommit();

			// Request 처리이면 Reply msg를 Recv Wait Time 동안 기다린다.
			if (bfh.getIntfType().equals("S")) {
				// 추적 RFH2XML 객체
				RFH2XML recvTraceXML = null;
				String recvRfh2ProccesId = RFH2XML
						.getRfh2ProccesId("RCVR");

				// The reply buffer is matched by correlation id to the message id the sent message
				// carries after its put, so only the reply to this request is taken.
				MQMessage recvMQMsg = new MQMessage();
				recvMQMsg.format = EAIMessage.FORMAT;
				recvMQMsg.encoding = EAIMessage.ENCODING;
				recvMQMsg.characterSet = EAIMessage.CODED_CHARSET_ID;
				recvMQMsg.correlationId = sendMQMsg.messageId;
				try {
					// The wait here is seconds times 1000 with no special case: a configured 0
					// gives 0 ms, unlike the -1 used by MqInit and mqMsgGet.
					_mqAPI.mqOpenToGet(acfConf.getReplyQName(), Integer
							.parseInt(acfConf.getRecvWaitTime()) * 1000);
					_mqAPI.setGetOption(MQC.MQGMO_SYNCPOINT);
					_mqAPI.mqGet(recvMQMsg);
					recvEAIMessage = new EAIMessage(recvMQMsg);

					// The reply's own trace document is updated and traced in the finally block,
					// not the request's.
					recvTraceXML = recvEAIMessage.getRFH2XML();
					
					// Show Log
					if (debugLevel != 0) {
						mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
								"Get RecvQ "+acfConf.getReplyQName()+" ===============================");
						mqLogger.debugRFH2Dump(adapterId, "0", methodName, recvEAIMessage);
						mqLogger.debugBFHDump(adapterId, "0", methodName, 0, 
								recvEAIMessage.getBFH(), recvEAIMessage.getUserData());
						mqLogger.debugAnyDump(adapterId, "0", methodName, recvEAIMessage.getUserData());
					}

					// RFH2XML 트레이스 정보 세팅
					recvTraceXML.setMTEHostInfo(null, null, null,
							recvRfh2ProccesId, null);
					// The hop count is read from the reply's document and passed back unchanged.
					recvTraceXML.setMTEProcessInfo(null, null, recvTraceXML
							.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt"),
							"RCVR", null,
							recvRfh2ProccesId, null, null, null, null);
					recvTraceXML.setMTEStatusInfo(
							"00", null, null, null,
							null, null, null);

				} catch (Exception e) {
					// Any failure while waiting for or parsing the reply is recorded on the trace
					// document before being rethrown.
					EAIException eaie = null;
					if (e instanceof EAIException) {
						eaie = (EAIException) e;
					} else {
						eaie = new EAIException(e, "FAT",
								"ST",
								EAIException.BFH_ERR_SEND_ADT_PROC);
					}
					// When no reply was parsed, the request's document is traced instead, so the
					// trace entry shows the request with a failed RCVR step.
					if (recvTraceXML == null)
						recvTraceXML = sndXML;
					recvTraceXML.setMTEHostInfo(null, null, null,
							recvRfh2ProccesId, null);
					recvTraceXML.setMTEProcessInfo(null, null, "9",
							"RCVR", null,
							recvRfh2ProccesId, null, null, null, null);
					// The status text has the form "[AD:<error code>:<reason code>] <error text> -
					// <message>", with status "99".
					recvTraceXML.setMTEStatusInfo(
							"99", "AD", String
									.valueOf(eaie.getErrorCode()), String
									.valueOf(eaie.getReasonCode()), "["
									+ "AD" + ":" //$NON-NLS-1$
									+ eaie.getErrorCode() + ":" //$NON-NLS-1$
									+ eaie.getReasonCode() + "] " //$NON-NLS-1$
									+ eaie.getEAIErrStr() + " - " //$NON-NLS-1$
									+ eaie.getMessage(), null, null);
					// Backout
					_mqAPI.mqBack();
					// The outer catch logs this, backs out again and rethrows it.
					throw eaie;

				} finally {
					// Runs after success and after failure, so a trace entry for the receive step
					// is always attempted.
					int exceptionCodeForSEAI = 0;
					// Without a reply, the sent message is the one traced.
					if (recvEAIMessage == null)
						recvEAIMessage = sendEAIMsg;
					else {
						// Programatic Exception Get
						String usertkn_rc_1 = recvEAIMessage.getBFH()
								.getResultCode();
						String usertkn_rc_2 = recvEAIMessage.getBFH()
								.getReplResultCode();
						// A reply whose result code starts with "SEAI" and whose reply result code
						// is "1" carries an error number after the prefix: "SEAI0011" gives 11.
						// "SEAI0000" gives 0, which raises nothing below.
						if (usertkn_rc_1.startsWith("SEAI")
								&& usertkn_rc_2
										.equals("1")) {
							exceptionCodeForSEAI = Integer
									.parseInt(recvEAIMessage.getBFH()
											.getResultCode().substring(4));
							recvTraceXML.setMTEStatusInfo(
									"99",
									null, null, null, null, null, null);
						}
					}
					
					// This commit also completes the syncpoint get, so the reply leaves the reply
					// queue together with its trace entry.
					_mqAPI.mqOpenToPut(acfConf.getTraceQName());
					_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);
					_mqAPI.mqPut(recvEAIMessage.makeDttMQMessage(recvTraceXML));
					
					_mqAPI.mqCommit();
					
					if (debugLevel != 0) {
						mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
								"Put Trace Q for Get "+acfConf.getTraceQName()+" ===============================");
						mqLogger.debugRFH2Dump(adapterId,"0", methodName, recvEAIMessage);
					}
					// Thrown only after the trace entry is committed, as a WAR/TX EAIException
					// carrying the parsed number; the outer catch then logs and rethrows it.
					if (exceptionCodeForSEAI > 0) {
						throw new EAIException("Interface["+bfh.getIntfId()+"] -  "
										+ EAIException.getEAIErrStr(exceptionCodeForSEAI),
								"WAR",
								"TX", exceptionCodeForSEAI);
					}
				}

			}

			// End-of-call dump; it shows the reply only when one was received.
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName,
						"DEBUG", "0000",
						"End "+methodName+" ===============================");
				if (recvEAIMessage != null) {
					mqLogger.debugBFHDump(adapterId,"0",methodName, 0, 
							recvEAIMessage.getBFH(),
							recvEAIMessage.getUserData());
					mqLogger.debugAnyDump(adapterId,"0",methodName, recvEAIMessage.getUserData());
				}
			}

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
			} else {
				eaie = new EAIException(e, "FAT",
						"ST", EAIException.BFH_ERR_SEND_ADT_PROC);
			}
			mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
					.getErrorCode(), adapterId, methodName, null, eaie
					.getMessage()
					+ "\n" + sw);
			if (debugLevel != 0)
				mqLogger.debug(adapterId, "0", methodName, "ERROR",
						String.valueOf(eaie.getErrorCode()), eaie.getMessage() + "\n" + sw);
			// Undoes any uncommitted put or get on this call's connection before rethrowing.
			_mqAPI.mqBack();
			throw eaie;
		} finally {
			// Always closes the queues and disconnects this call's own connection, so nothing
			// survives between calls.
			_mqAPI.mqClose();
			_mqAPI.mqDisc();
		}
		// The parsed reply for "S" interfaces, null for every other interface type.
		return recvEAIMessage;
	}

	/**
	 * read message from input queue.
	 * 
	 * @param messageId
	 *            Message ID (debug log only)
	 * @return EAIMessage
	 * @throws EAIException
	 */
	public EAIMessage mqMsgGet(byte[] messageId) throws EAIException {
		// Option 1 records the receive step as REPL for S and A interfaces.
		return mqMsgGet(messageId,1);
	}
	
	/**
	 * read message from input queue.
	 * 
	 * @param messageId
	 *            Message ID (debug log only)
	 * @return EAIMessage
	 * @throws EAIException
	 */
	public EAIMessage mqMsgAGet(byte[] messageId) throws EAIException {
		// Option 2 records the receive step as RCVR for S and A interfaces.
		return mqMsgGet(messageId,2);
	}

	/**
	 * read message from input queue.
	 * 
	 * @param messageId 				Message ID (debug log only)
	 * @param option	1 - process type REPL, otherwise RCVR (S / A interface type only)
	 * @return EAIMessage
	 * @throws EAIException
	 */
	private EAIMessage mqMsgGet(byte[] messageId,int option) throws EAIException {
		// Opens its own connection, takes the next message from the receive queue, commits the
		// get, then writes and commits a trace entry.
		methodName= className+".mqMsgGet"; //$NON-NLS-1$
		MqAPI _mqAPI = new MqAPI();
		MQMessage getMQMsg = null;
		EAIMessage recvEAIMsg = null;
		String sendRfh2ProccesId = null;

		try {
			// messageId is only printed in the debug log and does not choose which message is
			// read; the buffer below has no ids set.
			if (debugLevel != 0){
				String bufText = "";
				if(messageId!=null){
					// Bytes are turned into text with the platform default charset, so the hex
					// form is the exact one.
					bufText += "\tMessageId     :"+new String(messageId)+"\n";
					bufText += "\t"+"MessageId(Hex):"+StringUtil.toHex(messageId);
				}
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", 
						"0000","Start KKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK"+methodName+" ===============================\n"+bufText);
			}
			// Get setup
			
			getMQMsg = new MQMessage();
			// These settings describe the buffer the get fills; they match the values used when
			// building messages in this class.
			getMQMsg.format = EAIMessage.FORMAT;
			getMQMsg.encoding = EAIMessage.ENCODING;
			getMQMsg.characterSet = EAIMessage.CODED_CHARSET_ID;
			
			_mqAPI.mqConn(acfConf.getQMgrName());

			int waitMillsecondTime=0;
			// Seconds are turned into milliseconds: 30 becomes 30000, and 0 or a negative value
			// passes -1.
			int waitSecondTime = Integer.parseInt(acfConf.getRecvWaitTime());
			if (waitSecondTime > 0) {
				waitMillsecondTime = waitSecondTime * 1000;
				_mqAPI.mqOpenToGet(acfConf.getRecvQName(), waitMillsecondTime);
			} else {
				_mqAPI.mqOpenToGet(acfConf.getRecvQName(), -1);
			}
			_mqAPI.setGetOption(MQC.MQGMO_SYNCPOINT);

			// Get
			_mqAPI.mqGet(getMQMsg);
			
			// Parsing happens before the commit, so a message that cannot be parsed is backed out
			// in the catch and stays on the queue.
			recvEAIMsg = new EAIMessage(getMQMsg);
			RFH2XML recvXML = recvEAIMsg.getRFH2XML();
			BFH recvBfh = recvEAIMsg.getBFH();
			// Committed before the trace step, so a later failure cannot put the message back; the
			// backout in the catch then covers only the trace put.
			_mqAPI.mqCommit();
			
			// Show MQ Log
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"Get RecvQ "+acfConf.getRecvQName()+" ===============================");
				mqLogger.debugRFH2Dump(adapterId, "0", methodName, recvEAIMsg);
				mqLogger.debugBFHDump(adapterId, "0", methodName, 0, 
						recvEAIMsg.getBFH(), recvEAIMsg.getUserData());
				mqLogger.debugAnyDump(adapterId, "0", methodName, recvEAIMsg.getUserData());
			}

			// 인터페이스 타입(S / A 여부)에 따라 프로세스 타입을 정하여 추적 정보를 세팅함.
			if (recvBfh.getIntfType().equals("S")	|| recvBfh.getIntfType().equals("A")) {
				// Only S and A interfaces use the option: 1 gives REPL, anything else RCVR.
				String processType = option==1?"REPL":"RCVR";
				sendRfh2ProccesId = RFH2XML.getRfh2ProccesId(processType);
				
				recvXML.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
				recvXML.setMTEProcessInfo(null, null, recvXML
						.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt"), processType, null,
						sendRfh2ProccesId, null, null, null, null);
				recvXML.setMTEStatusInfo("00", null,
						null, null, null, null, null);
			} else {
				// Other interface types are always traced as RCVR, whatever the option.
				sendRfh2ProccesId = RFH2XML.getRfh2ProccesId("RCVR");
				recvXML.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
				recvXML.setMTEProcessInfo(null, null, recvXML.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt"), "RCVR",
						null, sendRfh2ProccesId, null, null, null, null);
				recvXML.setMTEStatusInfo("00", null,
						null, null, null, null, null);
			}
			
			// The trace entry reuses the received document with the new process id, the hop count
			// carried over and status "00".
			_mqAPI.mqOpenToPut(acfConf.getTraceQName());
			_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);
			_mqAPI.mqPut(recvEAIMsg.makeDttMQMessage(recvXML));
			
			_mqAPI.mqCommit();
			
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"Put Trace Q for Get "+acfConf.getTraceQName()+" ===================");
				mqLogger.debugRFH2Dump(adapterId,"0", methodName, recvEAIMsg);
			}
			
			if (debugLevel != 0){
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"End "+methodName +" ===============================");
			}

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
				// The original error code of an EAIException is replaced by BFH_ERR_RECV_ADT_PROC,
				// so callers always see the receive error code.
				eaie.setErrorCode(EAIException.BFH_ERR_RECV_ADT_PROC);
			} else {
				eaie = new EAIException(e, "FAT",
						"ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}
			if(eaie!=null){
				mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
						.getErrorCode(), adapterId, methodName, null, eaie
						.getMessage()
						+ "\n" + sw);
				if (debugLevel != 0)
					mqLogger.debug(adapterId,"0", methodName, "ERROR", eaie
							.getErrorCode()+"", eaie.getMessage() + "\n" + sw);
				// Backs out anything still uncommitted before rethrowing.
				_mqAPI.mqBack();
				throw eaie;
			} else return recvEAIMsg;
		} finally {
			// Closes and disconnects this call's own connection whether the get succeeded or not.
			_mqAPI.mqClose();
			_mqAPI.mqDisc();
		}
		return recvEAIMsg;
	}

	/**
	 * MqInit() 으로 열어 둔 핸들로 input queue 에서 메시지를 읽는다.
	 * 메시지가 없으면(에러코드 11) null 을 반환한다.
	 * 
	 * @return EAIMessage
	 * @throws EAIException
	 */
	public EAIMessage mqMsgGet() throws EAIException {
		// Needs MqInit first: it reads from the input handle opened there, and a null _mqAPI
		// becomes a NullPointerException wrapped as FAT/ST.
		methodName= className+".mqMsgGet"; //$NON-NLS-1$
		MQMessage getMQMsg = null;
		EAIMessage recvEAIMsg = null;
		String sendRfh2ProccesId = null;

		try {
			getMQMsg = new MQMessage();
			getMQMsg.format = EAIMessage.FORMAT;
			getMQMsg.encoding = EAIMessage.ENCODING;
			// Uses the wait time MqInit gave the input queue.
			_mqAPI.mqGetHaveHandle(getMQMsg);
			
			recvEAIMsg = new EAIMessage(getMQMsg);
			RFH2XML recvXML = recvEAIMsg.getRFH2XML();
			BFH recvBfh = recvEAIMsg.getBFH();
			// Without mqBegin the get is committed at once; with it, the message stays under the
			// caller's unit of work until mqCommit or mqBack.
			if (!isUseTran)
				_mqAPI.mqCommit();
			
			// Show MQ Log
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"Get RecvQ "+acfConf.getRecvQName()+" ===============================");
				mqLogger.debugRFH2Dump(adapterId, "0", methodName, recvEAIMsg);
				mqLogger.debugBFHDump(adapterId, "0", methodName, 0, 
						recvEAIMsg.getBFH(), recvEAIMsg.getUserData());
				mqLogger.debugAnyDump(adapterId, "0", methodName, recvEAIMsg.getUserData());
			}

			// 인터페이스 타입(S / A 여부)에 따라 프로세스 타입을 정하여 추적 정보를 세팅함.
			if (recvBfh.getIntfType().equals("S")	|| recvBfh.getIntfType().equals("A")) {
				// Unlike the private overload, S and A interfaces are always recorded as REPL
				// here.
				String processType = "REPL";
				sendRfh2ProccesId = RFH2XML.getRfh2ProccesId(processType);
				
				recvXML.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
				recvXML.setMTEProcessInfo(null, null, recvXML
						.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt"), processType, null,
						sendRfh2ProccesId, null, null, null, null);
				recvXML.setMTEStatusInfo("00", null,
						null, null, null, null, null);
			} else {
				sendRfh2ProccesId = RFH2XML.getRfh2ProccesId("RCVR");
				recvXML.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
				recvXML.setMTEProcessInfo(null, null, recvXML.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt"), "RCVR",
						null, sendRfh2ProccesId, null, null, null, null);
				recvXML.setMTEStatusInfo("00", null,
						null, null, null, null, null);
			}
			
			// Goes to the trace handle opened by MqInit; without mqBegin it is committed in the
			// finally block.
			_mqAPI.mqPutTraceHaveHandle(recvEAIMsg.makeDttMQMessage(recvXML));
			
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"Put Trace Q for Get "+acfConf.getTraceQName()+" ===================");
				mqLogger.debugRFH2Dump(adapterId,"0", methodName, recvEAIMsg);
			}
			
			if (debugLevel != 0){
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"End "+methodName +" ===============================");
			}

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
				// 수신할 메시지가 없음
				if (eaie.getErrorCode() == EAIException.BFH_ERR_SEND_TIME_OUT)
					return null;
				// Every other EAIException is reported with BFH_ERR_RECV_ADT_PROC in place of its
				// own code.
				eaie.setErrorCode(EAIException.BFH_ERR_RECV_ADT_PROC);
			} else {
				eaie = new EAIException(e, "FAT",
						"ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}
			if(eaie!=null){
				mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
						.getErrorCode(), adapterId, methodName, null, eaie
						.getMessage()
						+ "\n" + sw);
				if (debugLevel != 0)
					mqLogger.debug(adapterId,"0", methodName, "ERROR", eaie
							.getErrorCode()+"", eaie.getMessage() + "\n" + sw);
				// 받은 메시지를 잃지 않도록 되돌린다
				if (!isUseTran)
					_mqAPI.mqBack();
				throw eaie;
			} else return recvEAIMsg;
		} finally {
			// Without mqBegin this commits again on every exit, including after a timeout, a
			// backout or a completed trace put.
			if (!isUseTran)
				_mqAPI.mqCommit();
		}
		return recvEAIMsg;
	}

	/**
	 * 수신 메시지를 바탕으로 응답 메시지를 구성하여 Send Queue 에 전송한다. 정상 전송되면 Commit 하고
	 * 오류가 나면 Backout 한다. 처리 결과는 Trace Queue 에 전송한다.
	 * MqInit() 으로 핸들이 열려 있으면 mqReplyPutHaveHandle() 로 처리한다.
	 * 
	 * @param recvEAIMsg
	 *            read message <br>
	 *            If null Core Error.
	 * @param data
	 *            byte array message
	 * @param replyCode
	 *            BFH Reply Result Code 로 설정할 값
	 * @throws EAIException
	 */
	public void mqReplyPut(EAIMessage recvEAIMsg, byte[] data, String replyCode) throws EAIException {
		
		// After MqInit the open handles are used instead, which also lets mqBegin control commit.
		if(_mqAPI !=null){
			mqReplyPutHaveHandle(recvEAIMsg,data,replyCode);
			return;
		}
		
		methodName= className+".mqReplyPut"; //$NON-NLS-1$
		MQMessage sendMQMsg = null;
		// A null message fails before any connection is opened.
		if (recvEAIMsg == null) {
			throw new EAIException("recvEAIMsg value is null",
					"FAT",
					"ST",
					EAIException.BFH_ERR_RECV_ADT_PROC);
		}
		// A fresh connection for this call alone, closed in the inner finally.
		MqAPI _mqAPI = new MqAPI();
		// 수신 RFH2XML 객체
		RFH2XML recvXML = recvEAIMsg.getRFH2XML();
		// 송신 BFH 객체
		BFH bfh = recvEAIMsg.getBFH();
		// The header length is the reply data length plus 282: 50 bytes gives 332, no data gives
		// 282.
		if (data != null) {
			bfh.setMsgLen(282+data.length);
		} else {
			bfh.setMsgLen(282);
		}
		// Process ID 생성
		String sendRfh2ProccesId = RFH2XML.getRfh2ProccesId("REPL");
		// Read before the try, so a failure here is not logged or traced by this method.
		String hopVal = recvXML.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt");

		try {

			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName,
						"DEBUG", "0000",
						"Start "+methodName+" ===============================");
			}
			
			// MTE > HOST_INFO
			recvXML
					.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
			// MTE > PROCESS_INFO
			recvXML.setMTEProcessInfo(null, null, hopVal,
					"REPL", null, sendRfh2ProccesId, null, null, null,
					null);
			// MTE > STATUS_INFO
			recvXML
					.setMTEStatusInfo("00", null,
							null, null, null, null, null);
			// MTE > send BFH set
			bfh.setReplResultCode(replyCode);
			// The received message object is changed in place and sent as the reply, so after the
			// call the caller's object holds the reply header, document and data.
			recvEAIMsg.setRFH2XML(recvXML);
			recvEAIMsg.setBFH(bfh);
			// message body
			recvEAIMsg.setUserData(data);
			
			sendMQMsg = recvEAIMsg.makeMQMessage();

			// The reply goes to the configured send queue, not to any reply-to name the received
			// message may carry.
			_mqAPI.mqConn(acfConf.getQMgrName());
			_mqAPI.mqOpenToPut(acfConf.getSendQName());
			_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);

			_mqAPI.mqPut(sendMQMsg);
			
			// Commits only the reply; the trace entry gets its own commit in the finally block.
			_mqAPI.mqCommit();
			// Show log
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"Put SendQ For Reply "+acfConf.getSendQName()+" ===================");
				mqLogger.debugRFH2Dump(adapterId,"0", methodName, recvEAIMsg);
				mqLogger.debugBFHDump(adapterId,"0", methodName, 0, recvEAIMsg.getBFH(),
						recvEAIMsg.getUserData());
				mqLogger.debugAnyDump(adapterId,"0", methodName, recvEAIMsg.getUserData());
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
				// The error code is replaced with BFH_ERR_RECV_ADT_PROC, so the trace status and
				// the log both show the receive error code.
				eaie.setErrorCode(EAIException.BFH_ERR_RECV_ADT_PROC);
			} else {
				eaie = new EAIException(e, "FAT",
						"ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}

			// On failure the step is recorded as RCVR with status "99" and the same
			// "[AD:code:reason]" text as mqMsgPut.
			recvXML.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
			recvXML.setMTEProcessInfo(null, null, hopVal,
					"RCVR", null, sendRfh2ProccesId, null,
					null, null, null);
			recvXML.setMTEStatusInfo("99", "AD",
					String.valueOf(eaie.getErrorCode()), String.valueOf(eaie
							.getReasonCode()),
					"["
							+ "AD"
							+ ":" + eaie.getErrorCode() + ":" + eaie.getReasonCode() + "] " //$NON-NLS-1$
							+ eaie.getEAIErrStr() + " - " + eaie.getMessage(), null, null);
			mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
					.getErrorCode(), adapterId, methodName, null, eaie
					.getMessage()
					+ "\n" + sw);
			if (debugLevel != 0)
				mqLogger.debug(adapterId,"0", methodName, "ERROR",String.valueOf(eaie.getErrorCode()),	eaie.getMessage() + "\n" + sw);
			// Backout
			_mqAPI.mqBack();
			// After this the finally block still writes and commits the failure trace entry.
			throw eaie;
		} finally {
			// The trace entry is written whether or not the reply put succeeded, carrying status
			// "00" or "99".
			try {
				_mqAPI.mqOpenToPut(acfConf.getTraceQName());
				_mqAPI.setPutOption(MQC.MQPMO_SYNCPOINT);
				_mqAPI.mqPut(recvEAIMsg.makeDttMQMessage(recvXML));
			
				_mqAPI.mqCommit();
			
				if (debugLevel != 0) {
					mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
							"Put Trace Q for ReplyPut "+acfConf.getTraceQName()+" ===================");
					mqLogger.debugRFH2Dump(adapterId,"0", methodName, recvEAIMsg);
				}
				if (debugLevel != 0){
					mqLogger.debug(adapterId,"0", methodName, "DEBUG", 
							"0000","End "+methodName+" ===============================");
				}
			} finally {
				// 추적 기록이 실패해도 queue 를 닫고 연결을 돌려준다
				_mqAPI.mqClose();
				// The inner finally closes and disconnects even when the trace put fails.
				_mqAPI.mqDisc();
			}
		}
	}
	
	
	/**
	 * MqInit() 으로 열어 둔 핸들을 사용하여 응답 메시지를 Send Queue 에 전송한다. 정상 전송되면 Commit 하고
	 * 오류가 나면 Backout 한다(mqBegin() 뒤에는 호출자가 mqCommit()/mqBack() 으로 정한다). 처리 결과는 Trace Queue 에 전송한다.
	 * 
	 * @param recvEAIMsg
	 *            read message <br>
	 *            If null Core Error.
	 * @param data
	 *            byte array message
	 * @param replyCode
	 *            BFH Reply Result Code 로 설정할 값
	 * @throws EAIException
	 */
	public void mqReplyPutHaveHandle(EAIMessage recvEAIMsg, byte[] data, String replyCode) throws EAIException {
		// Needs MqInit first, since it puts through the send and trace handles opened there.
		methodName= className+".mqReplyPutHaveHandle"; //$NON-NLS-1$
		MQMessage sendMQMsg = null;
		if (recvEAIMsg == null) {
			throw new EAIException("recvEAIMsg value is null",
					"FAT",
					"ST",
					EAIException.BFH_ERR_RECV_ADT_PROC);
		}
		// 수신 RFH2XML 객체
		RFH2XML recvXML = recvEAIMsg.getRFH2XML();
		// 송신 BFH 객체
		BFH bfh = recvEAIMsg.getBFH();
		// Same length rule as mqReplyPut: 50 bytes of data gives 332, none gives 282.
		if (data != null) {
			bfh.setMsgLen(282+data.length);
		} else {
			bfh.setMsgLen(282);
		}
		// Process ID 생성
		String sendRfh2ProccesId = RFH2XML.getRfh2ProccesId("REPL");
		String hopVal = recvXML.getValue("/MQRFH2/usr/mte_info/process_info/hop_cnt");

		try {

			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName,
						"DEBUG", "0000",
						"Start "+methodName+" ===============================");
			}
			
			// MTE > HOST_INFO
			recvXML.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
			// MTE > PROCESS_INFO
			recvXML.setMTEProcessInfo(null, null, hopVal,
					"REPL", null, sendRfh2ProccesId, null, null, null,
					null);
			// MTE > STATUS_INFO
			recvXML.setMTEStatusInfo("00", null, null, null, null, null, null);
			// MTE > send BFH set
			bfh.setReplResultCode(replyCode);
			recvEAIMsg.setRFH2XML(recvXML);
			recvEAIMsg.setBFH(bfh);
			// message body
			recvEAIMsg.setUserData(data);
			sendMQMsg = recvEAIMsg.makeMQMessage();
			
			// Puts through the send handle opened by MqInit.
			_mqAPI.mqPutHaveHandle(sendMQMsg);
			// Without mqBegin the reply is committed at once; with it, the reply stays pending
			// until the caller's mqCommit or mqBack.
			if (!isUseTran)
				_mqAPI.mqCommit();
			
			// Show log
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"Put SendQ For Reply "+acfConf.getSendQName()+" ===================");
				mqLogger.debugRFH2Dump(adapterId,"0", methodName, recvEAIMsg);
				mqLogger.debugBFHDump(adapterId,"0", methodName, 0, recvEAIMsg.getBFH(),
						recvEAIMsg.getUserData());
				mqLogger.debugAnyDump(adapterId,"0", methodName, recvEAIMsg.getUserData());
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException eaie = null;
			if (e instanceof EAIException) {
				eaie = (EAIException) e;
				eaie.setErrorCode(EAIException.BFH_ERR_RECV_ADT_PROC);
			} else {
				eaie = new EAIException(e, "FAT",
						"ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}

			recvXML.setMTEHostInfo(null, null, null, sendRfh2ProccesId, null);
			recvXML.setMTEProcessInfo(null, null, hopVal,
					"RCVR", null, sendRfh2ProccesId, null,
					null, null, null);
			recvXML.setMTEStatusInfo("99", "AD",
					String.valueOf(eaie.getErrorCode()), String.valueOf(eaie
							.getReasonCode()),
					"["
							+ "AD"
							+ ":" + eaie.getErrorCode() + ":" + eaie.getReasonCode() + "] " //$NON-NLS-1$
							+ eaie.getEAIErrStr() + " - " + eaie.getMessage(), null, null);
			mqLogger.log(eaie.getErrorLevel(), eaie.getErrorType(), eaie
					.getErrorCode(), adapterId, methodName, null, eaie
					.getMessage()
					+ "\n" + sw);
			if (debugLevel != 0)
				mqLogger.debug(adapterId,"0", methodName, "ERROR",
						String.valueOf(eaie.getErrorCode()), eaie.getMessage() + "\n" + sw);
			// Backout (mqBegin 으로 트랜잭션을 쓰면 호출자가 정한다)
			if (!isUseTran)
				_mqAPI.mqBack();
			// The finally block still writes the failure trace entry before this reaches the
			// caller.
			throw eaie;
		} finally {
			// The trace entry uses the trace handle, and without mqBegin it is committed right
			// after.
			_mqAPI.mqPutTraceHaveHandle(recvEAIMsg.makeDttMQMessage(recvXML));
			if (!isUseTran)
				_mqAPI.mqCommit();
			if (debugLevel != 0) {
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", "0000",
						"Put Trace Q for ReplyPut "+acfConf.getTraceQName()+" ===================");
				mqLogger.debugRFH2Dump(adapterId,"0", methodName, recvEAIMsg);
			}
			if (debugLevel != 0){
				mqLogger.debug(adapterId,"0", methodName, "DEBUG", 
						"0000","End "+methodName+" ===============================");
			}
		}
	}
	

	/**
	 * Parses the header's request time in yyyyMMddHHmmss form and returns
	 * SystemDate.getAfterSeconds between the current date and that time; a parse failure becomes
	 * an EAIException with BFH_ERR_RECV_ADT_PROC.
	 */
	public long getMsgTimeFromNow(BFH bfh) throws EAIException {
		long timegap = -1;
		try {
			Date st = SystemDate.stringToDate(bfh.getRequestDateTime(),
					"yyyyMMddHHmmss"); //$NON-NLS-1$
			timegap = SystemDate.getAfterSeconds(SystemDate.getDate(), st);
		} catch (ParseException e) {
			throw new EAIException(e, "FAT",
					"ST", EAIException.BFH_ERR_RECV_ADT_PROC);
		}
		return timegap;
	}


	/**
	 * 수신한 메시지의 수신 Left Time 체크. 현재는 아무 처리도 하지 않는다.
	 * 
	 * @param bfh
	 *            수신받은 메시지로 부터 구해진 BFH
	 * @throws EAIException
	 */
	public void checkRecvLeftTime(BFH bfh) throws EAIException {
	}

	/**
	 * 디버그 레벨
	 * 
	 * @param lvl
	 */
	public void setDebugLevel(int lvl) {
		// Only zero versus nonzero matters: 0 turns off every debug call in this class and any
		// other value turns them all on.
		this.debugLevel = lvl;
	}

	/**
	 * 환경설정 fetch
	 */
	public ACFConf getAcfConf() {
		// Returns the configuration object this instance holds, not a copy made here, so changes
		// to it affect later calls.
		return acfConf;
	}

	/**
	 * MQ 로거 fetch
	 */
    public MQLogger getMqLogger(){
        return mqLogger;
    }
}
