/*
 * Writes audit and debug lines for EAI components through log4j, using one shared instance whose
 * logging methods are synchronized. getInstance resolves the log directory from EAI_HOME once and
 * creates it if absent. log writes an audit line to a size-rolled file named after the host. The
 * debug methods first read a per-logger level from ACFConfigurator and write nothing when it is 0.
 * Otherwise they write to a daily-rolled file named after the logger. debug also asks
 * DCMConfigurator for the message code's own level and type.
 */
package com.tortador.eai.log;

import com.braju.format.Format;
import com.braju.format.Parameters;
import com.ibm.mq.MQMessage;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemDate;
import com.tortador.common.util.SystemEnv;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.helper.ACFConfigurator;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class MQLogger {
	
	static private MQLogger instance;
	
	/**
	 * Reassigned by every initLogger call to the logger the current method selected.
	 */
	private Logger logger;
	private String debugLevel = "0";
	private String debugCodeLevel = "0";
	private String debugMsgType = "";
	
	private static final String DEFAULT_EAI_HOME = "/mqm/EAI";
	private static String logDir = null;
	
	/**
	 * Appenders are attached only when LogManager does not yet know the name, so repeated calls
	 * reuse the already configured logger.
	 */
	private void initLogger(String loggerName) {
		logger = LogManager.exists(loggerName);
		if(logger == null) {
			ConsoleAppender console = new ConsoleAppender(new PatternLayout()); 
			try {
				// audit trail 로그는 100메가 단위로 롤링하고 백업 파일은 10개까지 유지
				if(loggerName.equals("logLogger")) {
					logger = LogManager.getLogger(loggerName);
					// The audit file is named after the local host, e.g. host app01 writes
					// app01_jv.log in the log directory.
					RollingFileAppender fa = new RollingFileAppender(new PatternLayout(), 
																 	 new StringBuffer()
																 	 .append(logDir).append(File.separator)
																 	 .append(InetAddress.getLocalHost().getHostName())
																 	 .append("_jv")
																 	 .append(".log").toString(), true);

					fa.setMaximumFileSize(100*1024*1024);
					fa.setMaxBackupIndex(10);
					fa.setAppend(false);
					logger.addAppender(fa);
					// ERROR lets log() through because it writes with logger.error.
					logger.setLevel(Level.ERROR);
				} else {
					logger = LogManager.getLogger(loggerName);
					
					// Other loggers write loggerName.log, rolled daily into files with a
					// .yyyy-MM-dd suffix.
					DailyRollingFileAppender dfa = new DailyRollingFileAppender(new PatternLayout(), 
																  				new StringBuffer()
																  				.append(logDir).append(File.separator)
																  				.append(loggerName)
																  				.append(".log").toString(), 
																  				"'.'yyyy-MM-dd");
										
					dfa.setAppend(false);
					logger.addAppender(dfa);
					logger.setLevel(Level.DEBUG);
				}
			} catch(Exception e) {
				// If the host name or file cannot be resolved or opened, this call writes to the
				// root logger instead.
				logger = LogManager.getRootLogger();
			}
		}
	}
	
	/**
	 * Returns the level ACFConfigurator holds for key, or 0 when any step throws, which turns
	 * debug output off.
	 */
	private String getDebugLevel(String key) {
		String debugLevel = "0";
		
		try {
			ACFConfigurator acfConf = ACFConfigurator.getInstance();
			debugLevel = acfConf.getACFConf(key).getDebugLevel();
		} catch(Exception e) {
			 
		}
		
		return debugLevel;
	}
	
	public static MQLogger getInstance() {
		
		if(logDir == null) {
			String eaiHome = null;
			try {
				eaiHome = SystemEnv.getEnv("EAI_HOME");
			} catch(IOException ie) {}
			if(eaiHome == null) {
				eaiHome = DEFAULT_EAI_HOME;
			}
			// The directory is the home path followed by log, e.g. /mqm/EAI/log when EAI_HOME is
			// unset; mkdirs also creates missing parents.
			logDir = new StringBuffer().append(StringUtil.rtrim(eaiHome, File.separator)).append(File.separator).append("log").toString();
			
			File file = new File(logDir);
			if(!file.exists()) {
				file.mkdirs();
			}
		}
		
		if(instance == null) {
			synchronized(MQLogger.class) {
				if(instance == null) {
					instance = new MQLogger();
				}
			}
		}
		
		return instance;
	}
	
	// logger 와 debug 코드 필드를 함께 쓰므로 한 번에 한 thread 만 기록한다
	public synchronized void log(String logId, String txId, int code, String node, String component, String method, String text) {
		initLogger("logLogger");
		
		Parameters p = new Parameters();
		// Field order matches the format: id right-aligned to 3, timestamp, transaction id to 2,
		// code, node and method to 10, component left-aligned to 20, then the text.
		p.add(logId).add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(txId).add(code).add(node).add(component).add(method).add(text);
		
		StringBuffer buffer = new StringBuffer(Format.sprintf("[%3s] %s [%2s] %10d %10s %-20s %10s:%s\n", p));
		
		logger.error(buffer.toString());
	}
	
	public synchronized void debug(String loggerName, String host, String module, String msgCode, String location, String text) {
		// A line is written when the logger level is 9, which prints every code, or when it equals
		// the code's own level; e.g. level 2 prints only codes configured with level 2.
		debugLevel = getDebugLevel(loggerName);
		
		if(!debugLevel.equals("0")) {
			Parameters p = new Parameters();
			try {
				// An unknown code yields a null entry, so dcm.getDebugLevel throws and the catch
				// below supplies defaults; getInstance may also reload the file here.
				DebugCodeMap dcm = DCMConfigurator.getInstance().getDebugCodeMap(msgCode);
				debugCodeLevel = dcm.getDebugLevel();
				debugMsgType = dcm.getMsgType();
			} catch(Exception e) {
				// 없는 코드면 앞 메시지의 값이 아닌 기본값을 쓴다
				debugCodeLevel = "0";
				debugMsgType = "";
			}
			
			if(debugLevel.equals("9")) {
				initLogger(loggerName);
				
				p.add(debugCodeLevel).add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(host).add(module).add(debugMsgType).add(msgCode).add(location).add(text);
				
				StringBuffer buffer = new StringBuffer(Format.sprintf("[L%s %s]%3s:%-25s:%-3s:%-8s:%-5s\n\t%s\n", p));
				logger.debug(buffer.toString());
			} else if(debugLevel.equals(debugCodeLevel)) {
				initLogger(loggerName);
				
				p.add(debugCodeLevel).add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(host).add(module).add(debugMsgType).add(msgCode).add(location).add(text);
				
				StringBuffer buffer = new StringBuffer(Format.sprintf("[L%s %s]%03s:%-25s:%-3s:%-8s:%-5s\n\t%s\n", p));
				logger.debug(buffer.toString());
			}
		}
	}
	
	public synchronized void debugRFH2Dump(String loggerName, String host, String module, EAIMessage eai) {
		debugLevel = getDebugLevel(loggerName);

		if(!debugLevel.equals("0")) {
			
			MQMessage mqMsg = eai.getMQMessage();
			
			initLogger(loggerName);
			
			// The MQMD section prints encoding, character set, ids, reply-to and put-application
			// fields, with the message id shown both as text in the platform charset and in hex.
			StringBuffer mqMsgDump = new StringBuffer();
			
			Parameters p = new Parameters();
			p.add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(host).add(module);
			
			mqMsgDump.append(Format.sprintf("[MQMD %s]%03s:%-25s\n", p));
			
			mqMsgDump.append(new StringBuffer().append("\t:Encoding       = ").append(mqMsg.encoding).append("\n").toString());
			mqMsgDump.append(new StringBuffer().append("\t:CodedCharSetId = ").append(mqMsg.characterSet).append("\n").toString());
			mqMsgDump.append(new StringBuffer().append("\t:MsgId          = ").append(new String(mqMsg.messageId)).append("\n").toString());
			mqMsgDump.append(new StringBuffer().append("\t:MsgId (Hex)    = ").append(StringUtil.toHex(mqMsg.messageId)).append("\n").toString());
			mqMsgDump.append(new StringBuffer().append("\t:CorrelId       = ").append(new String(mqMsg.correlationId)).append("\n").toString());
			mqMsgDump.append(new StringBuffer().append("\t:ReplyToQ       = ").append(mqMsg.replyToQueueName).append("\n").toString());
			mqMsgDump.append(new StringBuffer().append("\t:ReplyToQMgr    = ").append(mqMsg.replyToQueueManagerName).append("\n").toString());
			mqMsgDump.append(new StringBuffer().append("\t:PutApplName    = ").append(mqMsg.putApplicationName).append("\n").toString());
			
			mqMsgDump.append("======= End of MQMD ==============================\n");
			
			p = new Parameters();
			p.add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(host).add(module);
			
			mqMsgDump.append(Format.sprintf("[RFH2 %s]%03s:%-25s\n", p));
			
			// The RFH2 header follows the MQMD block in the same debug entry.
			mqMsgDump.append(eai.getRFH2Header());
			
			logger.debug(mqMsgDump.toString());
		}
	}
	
	public synchronized void debugBFHDump(String loggerName, String host, String module, int dataType, BFH bfh, byte[] data) {
		debugLevel = getDebugLevel(loggerName);

		if(!debugLevel.equals("0")) {
			initLogger(loggerName);
			
			StringBuffer bfhDump = new StringBuffer();
			
			Parameters p = new Parameters();
			p.add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(host).add(module);
						
			bfhDump.append(Format.sprintf("[BFH  %s]%03s:%-25s\n", p));
			bfhDump.append(bfh);
			
			// The payload hex dump is added only for dataType 1; other values log the header
			// alone.
			if(dataType == 1) {
				p = new Parameters();
				p.add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(host).add(module);
							
				bfhDump.append(Format.sprintf("[TRDT  %s]%03s:%-25s\n", p));
			
				bfhDump.append(toHexForDump(data));
				bfhDump.append("==================== End of Transaction DATA =====================\n");
			}
			
			logger.debug(bfhDump.toString());
		}
		
	}
	
	public synchronized void debugAnyDump(String loggerName, String host, String module, byte[] data) {
		debugLevel = getDebugLevel(loggerName);

		if(!debugLevel.equals("0")) {
			initLogger(loggerName);
			
			StringBuffer bfhDump = new StringBuffer();
			
			Parameters p = new Parameters();
			p.add(SystemDate.getDateString("yyyyMMdd HHmmss")).add(host).add(module);
						
			bfhDump.append(Format.sprintf("[AYDT %s]%03s:%-25s\n", p));
			
			bfhDump.append(toHexForDump(data));
			bfhDump.append("======================= End of Any DATA ==========================\n");
			
			logger.debug(bfhDump.toString());
		}
		
	}

	/**
	 * Each output line covers 16 bytes: hex pairs padded with 00 past the end, then || and the
	 * characters without padding; e.g. bytes 41 42 0a give 41 42 0a plus thirteen 00 pairs, then
	 * ||AB. (the newline becomes a dot). Null or empty data gives an empty string.
	 */
	private String toHexForDump(byte[] data) {
		StringBuffer buf = new StringBuffer();
		
		if(data == null) {
			return buf.toString();
		}
		
		// 16바이트씩 hex 값과 문자를 한 줄로 출력
		Parameters p = new Parameters();
		// autoClear lets the single parameter list be reused, holding one byte for each sprintf
		// call.
		p.autoClear(true);
		for(int i=0; i<data.length; i+=16) {
			for(int j=0; j<16; j++) {
				if(i+j<data.length) {
					// Masking maps the signed byte to 0-255, so %02x prints ff rather than a
					// negative value.
					p.add(data[i+j] & 0xff);
					buf.append(Format.sprintf("%02x", p)).append(" ");
				} else {
					buf.append("00 ");
				}
			}
		
			buf.append("||");
			
			for(int j=0; j<16 && ((i+j)<data.length); j++) {
				char c = (char)data[i+j];
				// Only undefined chars and newline become dots; tab and carriage return are
				// defined, so they pass through unchanged.
				if(Character.isDefined(c) && c != 0x0a) {
					buf.append(c);
				} else {
					buf.append(".");
				}
			}
		
			buf.append("\n");
		}
		
		return buf.toString();
	}
}
