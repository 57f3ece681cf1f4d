/*
 * Holds the message type and debug level configured for one message code, read once at
 * construction by XPath queries against the shared Config. DCMConfigurator builds one per code,
 * and MQLogger reads the level and type to decide whether and how to write a debug line.
 */
package com.tortador.eai.log;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.ConfigurationException;

public class DebugCodeMap {
	
	private Config config;
	private String msgCode;
	private String msgType;
	private String debugLevel;
	
	public DebugCodeMap(Config config, String msgCode) throws ConfigurationException {
		this.config = config;
		this.msgCode = msgCode;
		
		init();
	}
	
	private void init() throws ConfigurationException {
		String tmpMsgCode = null;
		try {
			// Selects the text of a child of the message whose code attribute equals msgCode, e.g.
			// code A01 queries //message[@code='A01']/msgType/text(); a null result leaves the
			// field null.
			tmpMsgCode = config.getString(new StringBuffer()
										  .append("//message[@code='").append(msgCode).append("']/msgType/text()")
										  .toString());
			if(tmpMsgCode != null) msgType = tmpMsgCode;
			
			tmpMsgCode = config.getString(new StringBuffer()
										  .append("//message[@code='").append(msgCode).append("']/debugLevel/text()")
										  .toString());
			if(tmpMsgCode != null) debugLevel = tmpMsgCode;
		} catch(NumberFormatException ne) {
			// Rethrown as ConfigurationException, so the constructor and DCMConfigurator.init deal
			// with a single exception type.
			throw new ConfigurationException(ne.getMessage(), ne);
		}

	}
	
	public String getMsgCode() {
		return msgCode;
	}
	
	public String getMsgType() {
		return msgType;
	}
	
	public String getDebugLevel() {
		return debugLevel;
	}
	
	/**
	 * Wrapped in pre tags for display as preformatted HTML; unset fields print as null.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<pre>\n");
		
		buffer.append(new StringBuffer().append(this.getClass().getName()).append(" -\n").toString());
		buffer.append(new StringBuffer().append("  msgCode    : ").append(msgCode).append("\n").toString());
		buffer.append(new StringBuffer().append("  msgType    : ").append(msgType).append("\n").toString());
		buffer.append(new StringBuffer().append("  debugLevel : ").append(debugLevel).append("\n").toString());
		
		buffer.append("</pre>");
		
		return buffer.toString();
	}
}
