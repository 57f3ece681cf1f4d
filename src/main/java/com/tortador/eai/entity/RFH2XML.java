/*
 * Holds an MQRFH2 header as a DOM document and converts it to and from the length-prefixed folder
 * bytes carried in an MQ message. An instance starts either from a deep copy of the shared default
 * template loaded through ResourceStreamReader or from received bytes, which are wrapped in an
 * MQRFH2 root and parsed. Both constructors then index every element by its slash path in nodeMap.
 * The section setters and setData write through setValue, and getValue reads, using the path
 * constants as map keys, so only elements present when the map was built can be read or changed.
 * toByteArray writes each top-level folder as a 4-byte length followed by its EUC-KR text padded
 * to a multiple of four, which is the layout the byte constructor reads back.
 */
package com.tortador.eai.entity;

import com.ibm.mq.MQMessage;
import com.tortador.common.conf.ConfigurationException;
import com.tortador.common.conf.XMLConfigurator;
import com.tortador.common.util.KeyGenerator;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemDate;
import com.tortador.eai.EAIException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * WebSphere MQ의 메시지 헤더인 MQRFH2 구조체에 대한 XML 포맷을 사용하기 위한 클래스
 *
 */
public class RFH2XML {	 
	/**
	 * Status and mode codes for callers; within this class only MEA_MODE_RCVR is compared, in
	 * getRfh2ProccesId.
	 */
	public static final String MEA_OK = "00";
	public static final String MEA_FAIL = "99";
	public static final String MEA_MODE_SNDR = "SNDR";
	public static final String MEA_MODE_RCVR = "RCVR";
	public static final String MEA_MODE_REPL = "REPL";

	
	/**
	 * Each path is a key into nodeMap exactly as initNodeMap builds it: a slash followed by each
	 * element name from the root down. A path whose element is absent from the parsed document
	 * makes getValue return null and setValue do nothing.
	 */
	public static final String MQRFH2 = "/MQRFH2";
	public static final String MQRFH2_MCD = "/MQRFH2/mcd";
	public static final String MQRFH2_MCD_MSD = "/MQRFH2/mcd/Msd";
	public static final String MQRFH2_MCD_SET = "/MQRFH2/mcd/Set";
	public static final String MQRFH2_MCD_TYPE = "/MQRFH2/mcd/Type";
	public static final String MQRFH2_MCD_FMT = "/MQRFH2/mcd/Fmt";
	
	public static final String MQRFH2_USR = "/MQRFH2/usr";
	public static final String MQRFH2_USR_MTE_INFO = "/MQRFH2/usr/mte_info";
	public static final String MQRFH2_USR_MTE_INFO_INTERFACE_INFO = "/MQRFH2/usr/mte_info/interface_info";
	public static final String MQRFH2_USR_MTE_INFO_INTERFACE_INFO_HOST_ID = "/MQRFH2/usr/mte_info/interface_info/host_id";
	public static final String MQRFH2_USR_MTE_INFO_INTERFACE_INFO_GROUP_ID = "/MQRFH2/usr/mte_info/interface_info/group_id";
	public static final String MQRFH2_USR_MTE_INFO_INTERFACE_INFO_INTF_ID = "/MQRFH2/usr/mte_info/interface_info/intf_id";
	public static final String MQRFH2_USR_MTE_INFO_INTERFACE_INFO_SEQ_NO = "/MQRFH2/usr/mte_info/interface_info/seq_no";
	public static final String MQRFH2_USR_MTE_INFO_INTERFACE_INFO_DATE = "/MQRFH2/usr/mte_info/interface_info/date";
	public static final String MQRFH2_USR_MTE_INFO_INTERFACE_INFO_TIME = "/MQRFH2/usr/mte_info/interface_info/time";
	public static final String MQRFH2_USR_MTE_INFO_PREV_HOST_INFO = "/MQRFH2/usr/mte_info/prev_host_info";
	public static final String MQRFH2_USR_MTE_INFO_HOST_INFO = "/MQRFH2/usr/mte_info/host_info";
	public static final String MQRFH2_USR_MTE_INFO_HOST_INFO_HOST_ID = "/MQRFH2/usr/mte_info/host_info/host_id";
	public static final String MQRFH2_USR_MTE_INFO_HOST_INFO_OS_TYPE = "/MQRFH2/usr/mte_info/host_info/os_type";
	public static final String MQRFH2_USR_MTE_INFO_HOST_INFO_OS_VERSION = "/MQRFH2/usr/mte_info/host_info/os_version";
	public static final String MQRFH2_USR_MTE_INFO_HOST_INFO_PROCESS_ID = "/MQRFH2/usr/mte_info/host_info/process_id";
	public static final String MQRFH2_USR_MTE_INFO_HOST_INFO_USER_NAME = "/MQRFH2/usr/mte_info/host_info/user_name";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO = "/MQRFH2/usr/mte_info/process_info";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_DATE = "/MQRFH2/usr/mte_info/process_info/date";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_TIME = "/MQRFH2/usr/mte_info/process_info/time";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_HOP_CNT = "/MQRFH2/usr/mte_info/process_info/hop_cnt";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_PROCESS_MODE = "/MQRFH2/usr/mte_info/process_info/process_mode";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_PROCESS_TYPE = "/MQRFH2/usr/mte_info/process_info/process_type";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_PROCESS_ID = "/MQRFH2/usr/mte_info/process_info/process_id";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_HUB_CNT = "/MQRFH2/usr/mte_info/process_info/hub_cnt";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_RECV_SPOKE_CNT = "/MQRFH2/usr/mte_info/process_info/recv_spoke_cnt";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_TIMEZONE = "/MQRFH2/usr/mte_info/process_info/timezone";
	public static final String MQRFH2_USR_MTE_INFO_PROCESS_INFO_ELAPSED_TIME = "/MQRFH2/usr/mte_info/process_info/elapsed_time";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO = "/MQRFH2/usr/mte_info/status_info";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO_STATUS = "/MQRFH2/usr/mte_info/status_info/status";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_TYPE = "/MQRFH2/usr/mte_info/status_info/error_type";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_CODE = "/MQRFH2/usr/mte_info/status_info/error_code";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_REASON = "/MQRFH2/usr/mte_info/status_info/error_reason";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_MESSAGE = "/MQRFH2/usr/mte_info/status_info/error_message";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO_ERRORQ_MSGID = "/MQRFH2/usr/mte_info/status_info/errorq_msgid";
	public static final String MQRFH2_USR_MTE_INFO_STATUS_INFO_ERRORQ = "/MQRFH2/usr/mte_info/status_info/errorq";
	
	
	public static final String MQRFH2_USR_MTE_INFO_POLICY_INFO = "/MQRFH2/usr/mte_info/policy_info";
	public static final String MQRFH2_USR_MTE_INFO_SENDER_INFO = "/MQRFH2/usr/mte_info/sender_info";
	
	public static final String MQRFH2_USR_MTE_INFO_RECEIVER_INFO = "/MQRFH2/usr/mte_info/receiver_info";
	public static final String MQRFH2_USR_MTE_INFO_RECEIVER_INFO_DIRECTORY = "/MQRFH2/usr/mte_info/receiver_info/directory";
	public static final String MQRFH2_USR_MTE_INFO_RECEIVER_INFO_FILE_NAME = "/MQRFH2/usr/mte_info/receiver_info/file_name";
	public static final String MQRFH2_USR_MTE_INFO_RECEIVER_INFO_TABLE_NAME = "/MQRFH2/usr/mte_info/receiver_info/table_name";
	public static final String MQRFH2_USR_MTE_INFO_RECEIVER_INFO_UPLOAD_PGM = "/MQRFH2/usr/mte_info/receiver_info/upload_pgm";
	
	public static final String MQRFH2_USR_MTE_INFO_DATA_INFOH = "/MQRFH2/usr/mte_info/data_info";
	public static final String MQRFH2_USR_MTE_INFO_DATA_INFO_RECORD_CNT = "/MQRFH2/usr/mte_info/data_info/record_cnt";
	public static final String MQRFH2_USR_MTE_INFO_DATA_INFO_RECORD_SIZE = "/MQRFH2/usr/mte_info/data_info/record_size";
	public static final String MQRFH2_USR_MTE_INFO_DATA_INFO_DATA_SIZE = "/MQRFH2/usr/mte_info/data_info/data_size";
	public static final String MQRFH2_USR_MTE_INFO_DATA_INFO_DATA_COMPRESS = "/MQRFH2/usr/mte_info/data_info/data_compress";
	
	public static final String MQRFH2_DATA = "/MQRFH2/data";
	public static final String MQRFH2_DATA_DATA1 = "/MQRFH2/data/data1";
	public static final String MQRFH2_DATA_DATA2 = "/MQRFH2/data/data2";
	public static final String MQRFH2_DATA_DATA3 = "/MQRFH2/data/data3";
	public static final String MQRFH2_DATA_DATA4 = "/MQRFH2/data/data4";
	public static final String MQRFH2_DATA_DATA5 = "/MQRFH2/data/data5";
	
	/**
	 * The document owned by this instance; setValue edits it in place, and toByteArray and
	 * toString serialize it.
	 */
	private Document rfh2Doc = null;
	/**
	 * Maps path strings such as "/MQRFH2/usr/mte_info" to their element nodes. It is filled once
	 * per constructor, so elements added to rfh2Doc later are not reachable by path. Among
	 * same-named siblings, the last one put wins.
	 */
	private HashMap nodeMap = new LinkedHashMap();
	
	/**
	 * 공백 RFH2 인스턴스를 생성한다. 
	 * 
	 * Sender 측 어플리케이션에서는 보통 이 생성자 메소드를 사용하여 공백 RFH2 객체를 생성한다. 
	 * 이때 인스턴스 생성의 기반이 되는 XML 문서는 com.tortador.eai.entity.ResourceStreamReader 에서 얻는다.
	 * 
	 * @throws EAIException
	 */
	public RFH2XML() throws EAIException {
	    try {
	    	// Deep-cloned because the configurator is cached and shared by ResourceStreamReader;
	    	// editing its document directly would leak values into every later sender instance.
	    	this.rfh2Doc = (Document)ResourceStreamReader.getInstance().getXMLConfigurator().getDocument().cloneNode(true);
	    	initNodeMap(rfh2Doc, "");
		} catch (ConfigurationException e) {
			// A template load failure is reported with the send-side error code, since this
			// constructor builds outgoing headers.
			throw new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}
	}
	
	/**
	 * 주어진 바이트 배열을 사용하여 RFH2 인스턴스를 생성한다.
	 * 
	 * Receiver 측 어플리케이션에서는 보통 이 생성자 메소드를 사용하여 RFH2 객체를 생성한다.
	 * 
	 * @param rfh2Data RFH2 문서 바이트 배열
	 * @throws EAIException 
	 */
	public RFH2XML(byte[] rfh2Data) throws EAIException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// The MQMessage is used only as a byte buffer that decodes int4 lengths. Encoding and
			// character set are set to the same EAIMessage values toByteArray uses, so length
			// fields are read in the byte order they were written.
			MQMessage msg = new MQMessage();	
			msg.encoding = EAIMessage.ENCODING;
			msg.characterSet = EAIMessage.CODED_CHARSET_ID;
			msg.write(rfh2Data);
			
			// The folders carry no common root or declaration, so one is added here. EUC-KR
			// matches the charset toByteArray encodes folder text with.
			baos.write("<?xml version=\"1.0\" encoding=\"EUC-KR\" ?><MQRFH2>".getBytes());			
			
			// write leaves the cursor at the end of the data; rewinding is required or the first
			// readInt4 would find nothing left to read.
			msg.setDataOffset(0);
			
			// 길이(int4) + 폴더 내용으로 구성된 각 폴더를 차례로 읽어 붙인다.
			byte [] nodeValue = null;
			do {
				// Each folder is a 4-byte length followed by that many bytes of XML text. An empty
				// input fails on this first read and surfaces as the receive-side EAIException.
				int folderLength = msg.readInt4();
				// Rejects a negative length, or one larger than the data left to read, before it
				// is used to size the array.
				if (folderLength < 0 || folderLength > msg.getDataLength()) {
					throw new IOException("Invalid RFH2 folder length: " + folderLength);
				}
				nodeValue = new byte[folderLength];
				msg.readFully(nodeValue);
				// Padding spaces added by lengthen are copied too; they end up as whitespace
				// between the folder elements.
				baos.write(nodeValue);				
			} while (msg.getDataOffset() < msg.getMessageLength());
			baos.write("</MQRFH2>".getBytes());
			
			// Replaces the template route entirely; a receiver sees only the folders that were
			// actually sent.
			this.rfh2Doc = new XMLConfigurator(new ByteArrayInputStream(baos.toByteArray())).getDocument();			
			initNodeMap(rfh2Doc, "");
			
		} catch (IOException e) {
			// Both read failures and parse failures map to the same receive-side code.
			throw new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
		} catch (ConfigurationException e) {
			throw new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
		}
	}
	
	/**
	 * Builds an identifier from the local host name. RCVR mode appends "-II" and any other mode
	 * appends "-I", so host "ap01" gives "ap01-II" or "ap01-I". If the host name lookup fails, the
	 * result is just the suffix.
	 */
	public static String getRfh2ProccesId(String eaiMode) {
		String hostId = "";
		try {
			hostId = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {}
		
		if (eaiMode.equals(MEA_MODE_RCVR)) {
			hostId = hostId + "-II";
		} else {
			hostId = hostId + "-I";
		}		
		return hostId;
	}
	
	/**
	 * header set 중 mte_info 섹션의 interface_info 하위내용을 설정한다.
	 * 
	 * @param hostId
	 * @param group_id
	 * @param intf_id
	 * @param seq_no
	 * @param date 날짜 yyyyMMdd 형식 (e.g. 20080905)
	 * @param time 시간 HHmmssSSS 9자리(e.g. 143425123, ms까지, 일련번호가 필요한 경우 10 자리로)
	 */
	public void setMTEInterfaceInfo(
			  String hostId
			, String group_id
			, String intf_id
			, String seq_no
			, String date
			, String time
			) {
		
		// A null host id becomes the local host name, or an empty string when lookup fails.
		if (hostId == null) {
			try {
				hostId = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				hostId = "";
			}
		}
		
		if (date == null) {
			date = SystemDate.getDateString("yyyyMMdd");
		}
		
		if (time == null) {
			// A null time is built from the key generator's date key after its first eight
			// characters, followed by a random numeric string.
			time = KeyGenerator.getKeyByDateFormat().substring(8) + KeyGenerator.getRandomNumStr(10000, "0000000000");
		}
		
		// hostId, date and time are filled in above, so these checks mainly skip group_id, intf_id
		// and seq_no when they are null, leaving those elements' current text unchanged.
		if (hostId != null)
			setValue(MQRFH2_USR_MTE_INFO_INTERFACE_INFO_HOST_ID, hostId);		
		if (group_id != null)
			setValue(MQRFH2_USR_MTE_INFO_INTERFACE_INFO_GROUP_ID, group_id);		
		if (intf_id != null)
			setValue(MQRFH2_USR_MTE_INFO_INTERFACE_INFO_INTF_ID, intf_id);		
		if (seq_no != null)
			setValue(MQRFH2_USR_MTE_INFO_INTERFACE_INFO_SEQ_NO, seq_no);		
		if (date != null)
			setValue(MQRFH2_USR_MTE_INFO_INTERFACE_INFO_DATE, date);		
		if (time != null)
			setValue(MQRFH2_USR_MTE_INFO_INTERFACE_INFO_TIME, time);		
	}
	
	/**
	 * header set 중 mte_info 섹션의 host_info 하위내용을 설정한다.
	 * 
	 * @param hostId
	 * @param osType
	 * @param osVersion
	 * @param processId
	 * @param userName
	 */
	public void setMTEHostInfo(
			  String hostId
			, String osType
			, String osVersion
			, String processId
			, String userName
			) {
		
		// Missing host id, OS name, OS version and user name are filled from the local host and
		// system properties. processId has no default and is written only when given.
		if (hostId == null) {
			try {
				hostId = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				hostId = "";
			}
		}
		
		if (osType == null) {
			osType = System.getProperty("os.name", "");
		}
		
		if (osVersion == null) {
			osVersion = System.getProperty("os.version", "");
		}

		if (userName == null) {
			userName = System.getProperty("user.name", "");
		}
		
		if (hostId != null)
			setValue(MQRFH2_USR_MTE_INFO_HOST_INFO_HOST_ID, hostId);		
		if (osType != null)
			setValue(MQRFH2_USR_MTE_INFO_HOST_INFO_OS_TYPE, osType);		
		if (osVersion != null)
			setValue(MQRFH2_USR_MTE_INFO_HOST_INFO_OS_VERSION, osVersion);		
		if (processId != null)
			setValue(MQRFH2_USR_MTE_INFO_HOST_INFO_PROCESS_ID, processId);		
		if (userName != null)
			setValue(MQRFH2_USR_MTE_INFO_HOST_INFO_USER_NAME, userName);		
	}
		
	/**
	 * header set 중 mte_info 섹션의 process_info 하위내용을 설정한다.
	 * 
	 * @param date
	 * @param time
	 * @param hopCnt
	 * @param processMode
	 * @param processType
	 * @param processId
	 * @param hubCnt
	 * @param recvSpokeCnt
	 * @param timeZone
	 * @param elapsedTime
	 */
	public void setMTEProcessInfo(
			  String date
			, String time
			, String hopCnt
			, String processMode
			, String processType
			, String processId
			, String hubCnt
			, String recvSpokeCnt
			, String timeZone
			, String elapsedTime
			) {
		
		// Missing date and time default to the current clock in the same yyyyMMdd / HHmmssSSS
		// forms used elsewhere in this class.
		if (date == null) {
			date = SystemDate.getDateString("yyyyMMdd");
		}

		if (time == null) {
			time = SystemDate.getDateString("HHmmssSSS");
		}
		
		try {
			if (hopCnt != null) {
				// The caller passes the incoming hop count and the stored value is one higher, so
				// "3" is written as "4" and "07" as "8". A null count is left null and not
				// written.
				hopCnt = String.valueOf(Integer.parseInt(hopCnt) + 1);
			}
			
		} catch (Exception e) {
			// Any text that does not parse as an int, such as "" or "x", restarts the count at "0"
			// instead of failing.
			hopCnt = "0";
		}
		
		if (date != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_DATE, date);		
		if (time != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_TIME, time);		
		if (hopCnt != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_HOP_CNT, hopCnt);		
		if (processMode != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_PROCESS_MODE, processMode);
		if (processType != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_PROCESS_TYPE, processType);
		if (processId != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_PROCESS_ID, processId);
		if (hubCnt != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_HUB_CNT, hubCnt);
		if (recvSpokeCnt != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_RECV_SPOKE_CNT, recvSpokeCnt);
		if (timeZone != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_TIMEZONE, timeZone);
		if (elapsedTime != null)
			setValue(MQRFH2_USR_MTE_INFO_PROCESS_INFO_ELAPSED_TIME, elapsedTime);
	}
	
	/**
	 * header set 중 mte_info 섹션의 status_info 하위내용을 설정한다.
	 * 
	 * @param status
	 * @param errorType
	 * @param errorCode
	 * @param errorReason
	 * @param errorMessage
	 * @param errorqMsgID
	 * @param errorq
	 */
	public void setMTEStatusInfo(
			  String status
			, String errorType
			, String errorCode
			, String errorReason
			, String errorMessage
			, String errorqMsgID
			, String errorq
			) {
		// Each null argument leaves that element as it was, so a success call can pass only status
		// without clearing earlier error fields.
		if (status != null)
			setValue(MQRFH2_USR_MTE_INFO_STATUS_INFO_STATUS, status);		
		if (errorType != null)
			setValue(MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_TYPE, errorType);		
		if (errorCode != null)
			setValue(MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_CODE, errorCode);
		if (errorReason != null)
			setValue(MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_REASON, errorReason);
		if (errorMessage != null)
			setValue(MQRFH2_USR_MTE_INFO_STATUS_INFO_ERROR_MESSAGE, errorMessage);
		if (errorqMsgID != null)
			setValue(MQRFH2_USR_MTE_INFO_STATUS_INFO_ERRORQ_MSGID, errorqMsgID);
		if (errorq != null)
			setValue(MQRFH2_USR_MTE_INFO_STATUS_INFO_ERRORQ, errorq);
	}
	
	/**
	 * header set 중 mte_info 섹션의 receiver_info 하위내용을 설정한다.
	 * 
	 * @param directory
	 * @param fileName
	 * @param tableName
	 * @param uploadPgm
	 */
	public void setMTEReceiverInfo(
			String directory
			, String fileName
			, String tableName
			, String uploadPgm
			) {
		if (directory != null)
			setValue(MQRFH2_USR_MTE_INFO_RECEIVER_INFO_DIRECTORY, directory);		
		if (fileName != null)
			setValue(MQRFH2_USR_MTE_INFO_RECEIVER_INFO_FILE_NAME, fileName);		
		if (tableName != null)
			setValue(MQRFH2_USR_MTE_INFO_RECEIVER_INFO_TABLE_NAME, tableName);		
		if (uploadPgm != null)
			setValue(MQRFH2_USR_MTE_INFO_RECEIVER_INFO_UPLOAD_PGM, uploadPgm);		
	}
	
	/**
	 * header set 중 mte_info 섹션의 data_info 하위내용을 설정한다.
	 * 
	 * @param recordCnt
	 * @param recordSize
	 * @param dataSize
	 * @param compress
	 */
	public void setMTEDataInfo(
			  String recordCnt
			, String recordSize
			, String dataSize
			, String compress
			) {
		// Values are stored as given, with no check that they are numeric.
		if (recordCnt != null)
			setValue(MQRFH2_USR_MTE_INFO_DATA_INFO_RECORD_CNT, recordCnt);		
		if (recordSize != null)
			setValue(MQRFH2_USR_MTE_INFO_DATA_INFO_RECORD_SIZE, recordSize);		
		if (dataSize != null)
			setValue(MQRFH2_USR_MTE_INFO_DATA_INFO_DATA_SIZE, dataSize);		
		if (compress != null)
			setValue(MQRFH2_USR_MTE_INFO_DATA_INFO_DATA_COMPRESS, compress);		
	}
	
	/**
	 * UserData 섹션의 data 엘리먼트의 값을 설정한다.
	 * 
	 * @param data1
	 * @param data2
	 * @param data3
	 * @param data4
	 * @param data5
	 */	
	public void setData(
			  String data1
			, String data2
			, String data3
			, String data4
			, String data5
			) {
		// Writes into the data folder, which toByteArray sends as its own length-prefixed folder
		// when it is a child element of the root.
		if (data1 != null)
			setValue(MQRFH2_DATA_DATA1, data1);		
		if (data2 != null)
			setValue(MQRFH2_DATA_DATA2, data2);		
		if (data3 != null)
			setValue(MQRFH2_DATA_DATA3, data3);		
		if (data4 != null)
			setValue(MQRFH2_DATA_DATA4, data4);		
		if (data5 != null)
			setValue(MQRFH2_DATA_DATA5, data5);		
	}

	/**
	 * RFH2 XML 중 지정 노드의 값을 얻어 반환한다. 값이 없는 노드의 경우 null을 리턴한다.
	 * 
	 * @param xmlNodePath 노드위치기술이름(static member 형식으로 정의됨)
	 * @return XML noded TEXT 
	 */
	public String getValue(String xmlNodePath) {
		String nValue = null;		
		Node currentNode = getNode(xmlNodePath);
		// Unknown paths and elements with no text child both return null, so null does not show
		// which case occurred.
		if (currentNode == null) return null; // 문서에 없는 노드
		NodeList childNL = currentNode.getChildNodes();
		Node childN = null;
		
		for (int i = 0; i < childNL.getLength(); i++){
			childN = childNL.item(i);
			// Only a direct text child counts; text inside nested child elements is not gathered.
			if (childN.getNodeType() == Node.TEXT_NODE){
				nValue = childN.getNodeValue();
				break;  // 첫 번째 TEXT NODE의 값만 사용함.
			}
		}		
		return nValue;
	}
	
	/**
	 * <b>주의 : 현재 코딩상에서 속성엘리먼트는 고려하지 않음</b><br>
	 * RFH2 XML 문서 중 지정 노드의 값을 설정한다.
	 * 
	 * @param xmlNodePath 노드위치기술(static member 형식으로 정의됨)
	 * @param nValue 입력할 값
	 * */
	public void setValue(String xmlNodePath, String nValue) {
		// Null means "leave as is"; to clear a value, pass an empty string.
		if (nValue == null) return; // 설정할 값이 없으면 무시
		Node currentNode = getNode(xmlNodePath);
		if (currentNode != null) {
			// nodeMap holds only element nodes, so the element branch is the path reached through
			// getNode.
			switch (currentNode.getNodeType()) {
			case Node.ELEMENT_NODE :
				NodeList childNL = currentNode.getChildNodes();
				Node childN = null;
				boolean hasText = false;
				for (int i = 0; i < childNL.getLength(); i++){
					childN = childNL.item(i);
					if (childN.getNodeType() == Node.TEXT_NODE){
						childN.setNodeValue(nValue); // 하위에 TEXT NODE가 있으면, 그냥 값만 변경함.
						hasText = true;
						break;  // 첫 번째 TEXT NODE만 변경함.
					}
				}
				if (!hasText) { // 하부에 TEXT NODE가 없으면
					// An element written as an empty tag in the template has no text child, so the
					// first write creates one.
					currentNode.appendChild(rfh2Doc.createTextNode(nValue)); // 새로 만들어줌
				}
				break;
			default :
				currentNode.setNodeValue(nValue);
				break;
			}
		}
	}
	
	/**
	 * XML 문서를 바이트 배열로 반환한다. <br><b>주로 Sending message 생성을 위해 MQMessage 인스턴스 생성시 사용한다.</b>
	 * @return XML 문서의 바이트 배열
	 * @throws EAIException 바이트 배열 전환 시 예외 발생
	 */
	public byte[] toByteArray() throws EAIException {
		// Only direct element children of the root become folders; text or other nodes at root
		// level are not sent.
		Node n = getNode(MQRFH2);
		NodeList nl = n.getChildNodes();
		Node node = null;
		StringBuffer sb = null;
		String nodeValueString = null;
		byte[] nodeValueBytes = null;
		byte[] reqOutputBytes = null;
		
		try {
			MQMessage msg = new MQMessage();
			msg.encoding = EAIMessage.ENCODING;
			msg.characterSet = EAIMessage.CODED_CHARSET_ID;
			
			for (int i = 0; i < nl.getLength(); i++) {					
				node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE){ 
					sb = new StringBuffer();
					// Serializes the folder element including its own start and end tags, such as
					// <usr>...</usr>.
					writeChildNodes(node, sb);

					nodeValueString = sb.toString();
					nodeValueBytes = nodeValueString.getBytes("EUC-KR"); // 수신측 parser 가 EUC-KR 로 읽는다
					// Pads the encoded folder with spaces to a multiple of four. The int4 written
					// next is the padded length, so the reader consumes the padding as part of the
					// folder.
					nodeValueBytes = lengthen(nodeValueBytes);
					msg.writeInt4(nodeValueBytes.length);
					msg.write(nodeValueBytes);
				}
			}				
			
			// The buffer holds only the folders just written, so its full length is the output
			// size.
			reqOutputBytes = new byte[msg.getMessageLength()];				
			
			// Rewinds after writing so that readFully copies from the start of the buffer.
			msg.setDataOffset(0);
			msg.readFully(reqOutputBytes);
			
			return reqOutputBytes;	
		} catch (IOException e) {
			// An unsupported charset or buffer failure is reported with the send-side code.
			throw new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}
	}
	
	/**
	 * RFH2 XML 문서를 문자열로 전환한다. <br><b>주로 디버깅이나 로깅을 위해 사용한다.</b>
	 * @return RFH2 문서에 대한 문자열
	 */
	public String toString() {
		Node n = getNode(MQRFH2);
		StringBuffer b = new StringBuffer();
		// Unlike toByteArray, this includes the MQRFH2 root tags and produces a single string
		// rather than separate folders.
		writeChildNodes(n, b);
		b.append("\n======= End of RFH2 XML ==========================\n");
		return b.toString();
	}

	
	
	/**
	 * Depth-first walk that extends the parent path with each element name. Starting from the
	 * document with "" puts the root at "/MQRFH2".
	 */
	private void initNodeMap(Node n, String parentXPath){
	    NodeList nl = n.getChildNodes();
	    Node nl_node = null;
	    for (int i=0; i < nl.getLength(); i++) {
	        nl_node = nl.item(i);
	        if (nl_node.getNodeType() == Node.ELEMENT_NODE) {
	        	String xpath = parentXPath + "/" + nl_node.getNodeName();
	            // A later element with the same path overwrites the earlier entry.
	            nodeMap.put(xpath, nl_node);
	            initNodeMap(nl_node, xpath);
	        }
	    }
	}
	
	private Node getNode(String xpath) {
	    return (Node) nodeMap.get(xpath);
	}		
			
	private void writeChildNodes(Node n, StringBuffer textBuff) {
		// Other node types at this level produce no output; inside an element only text and
		// element children are written, so attributes and comments are dropped.
		if (n.getNodeType() == Node.ELEMENT_NODE || n.getNodeType() == Node.DOCUMENT_NODE) {
			String eName = n.getNodeName();
			NodeList nl = n.getChildNodes();
			Node node = null;
			// Elements are written as a start and end pair even when empty, e.g. <Fmt></Fmt>.
			textBuff.append("<").append(eName).append(">");
			for (int i = 0; i < nl.getLength(); i++) {					
				node = nl.item(i);
				if (node.getNodeType() == Node.TEXT_NODE) {
					textBuff.append(StringUtil.toXML(node.getNodeValue()));  // XML 엔티티 변환 수행
				} else if (node.getNodeType() == Node.ELEMENT_NODE) {
					writeChildNodes(node, textBuff);					
				}
			}
			textBuff.append("</").append(eName).append(">");
		}
	}
	
	private byte[] lengthen(byte[] byteArray) { // 4 바이트 정렬용임 (공백으로 채움)
		int len = 4;
		int l = byteArray.length;
		int mod = l % len;
		// Computes the bytes needed to reach the next multiple of four. For length 27, mod is 3
		// and repeat is 1, giving 28. For length 28, mod is 0 and (4-0)%4 is 0.
		int repeat = (len - mod) % len;
		
		byte[] retArray = null;
		
		if (repeat != 0){
			retArray = new byte[l + repeat];
			System.arraycopy(byteArray, 0, retArray, 0, l);
			for (int i = l; i < retArray.length; i++){
				retArray[i] = 0x20;
			}
		} else {
			// When the length is already aligned, the same array is returned without copying.
			retArray = byteArray;
		}  	
		return retArray;
	}	
}
