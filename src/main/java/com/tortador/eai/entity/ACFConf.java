/*
 * Loads the settings of one adapter from a Config and exposes each one as a string. The
 * constructor stores the Config and the adapter id and calls init straight away, so every getter
 * already reflects the configuration once the object exists. init runs one query per setting
 * against the element whose id matches adapterId and keeps the trimmed text. A setting the query
 * does not find stays an empty string. toString renders the loaded values as a preformatted text
 * block.
 */
package com.tortador.eai.entity;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.ConfigurationException;

/**
 * Bean of &lt;Adapter/&gt; in ACF.
 */
public class ACFConf {
	/**
	 * Read only by init; nothing uses it after construction.
	 */
	private Config config;
	/**
	 * Inserted verbatim between single quotes in every query, so it must match the id attribute
	 * exactly, case included.
	 */
	private String adapterId;
	/**
	 * Each setting starts as "", so a getter returns "" rather than null when the element is
	 * absent. Counts, ports and wait times are kept as text, and callers have to parse them.
	 */
	private String MaxProcCount = "";
	private String QMgrName = "";
	private String SendQName = "";
	private String RecvQName = "";
	private String ReplyQName = "";
	private String TraceQName = "";
	private String ErrQName = "";
	private String BackupQName = "";
	private String pgmPath = "";
	private String RecvWaitTime = "";
	private String AdapterIP = "";
	private String AdapterTCP = "";
	private String AdapterUDP = "";
	private String HostName = "";
	private String HostIP = "";
	private String HostTCP = "";
	private String HostEmergencyPort = "";
	private String InitSessionCnt = "";
	private String FileInPath = "";
	private String FileOutPath = "";
	private String DebugLevel = "";
	private String SystemCode = "";
	private String EnvCode = "";
	private String ConnectIP = "";
	private String ConnectPort = "";
	private String ConnectChannel = "";


	/**
	 * If init throws, the constructor throws too, so no instance is handed out with settings half
	 * loaded.
	 */
	public ACFConf(Config config, String adapterId)
			throws ConfigurationException {
		this.config = config;
		this.adapterId = adapterId;
		init();
	}

	private void init() throws ConfigurationException {
		String value = null;
		try {
			value = config
					.getString("//Adapter[@id='" + adapterId
							+ "']/MaxProcCount/text()");
			// A null result leaves the empty default in place; an element that exists but holds
			// only blanks ends up as "" after trimming.
			if (value != null) {
				this.MaxProcCount = value.trim();
			}

			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/QMgrName/text()");
			if (value != null) {
				this.QMgrName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/SendQName/text()");
			if (value != null) {
				this.SendQName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/RecvQName/text()");
			if (value != null) {
				this.RecvQName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/ReplyQName/text()");
			if (value != null) {
				this.ReplyQName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/TraceQName/text()");
			if (value != null) {
				this.TraceQName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/ErrQName/text()");
			if (value != null) {
				this.ErrQName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/BackupQName/text()");
			if (value != null) {
				this.BackupQName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/pgmPath/text()");
			if (value != null) {
				this.pgmPath = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/RecvWaitTime/text()");
			if (value != null) {
				this.RecvWaitTime = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/AdapterIP/text()");
			if (value != null) {
				this.AdapterIP = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/AdapterTCP/text()");
			if (value != null) {
				this.AdapterTCP = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/AdapterUDP/text()");
			if (value != null) {
				this.AdapterUDP = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/HostName/text()");
			if (value != null) {
				this.HostName = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/HostIP/text()");
			if (value != null) {
				this.HostIP = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/HostTCP/text()");
			if (value != null) {
				this.HostTCP = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/HostEmergencyPort/text()");
			if (value != null) {
				this.HostEmergencyPort = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/InitSessionCnt/text()");
			if (value != null) {
				this.InitSessionCnt = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/FileInPath/text()");
			if (value != null) {
				this.FileInPath = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/FileOutPath/text()");
			if (value != null) {
				this.FileOutPath = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/DebugLevel/text()");
			if (value != null) {
				this.DebugLevel = value.trim();
			}
          	value = config.getString("//Adapter[@id='" + adapterId
					+ "']/SystemCode/text()");
			if (value != null) {
				this.SystemCode = value.trim();
			}
          	value = config.getString("//Adapter[@id='" + adapterId
					+ "']/EnvCode/text()");
			if (value != null) {
				this.EnvCode = value.trim();
			}
          	value = config.getString("//Adapter[@id='" + adapterId
					+ "']/ConnectIP/text()");
			if (value != null) {
				this.ConnectIP = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/ConnectPort/text()");
			if (value != null) {
				this.ConnectPort = value.trim();
			}
			value = config.getString("//Adapter[@id='" + adapterId
					+ "']/ConnectChannel/text()");
			if (value != null) {
				this.ConnectChannel = value.trim();
			}

		} catch (NumberFormatException e) {
			// Nothing in this method parses numbers itself. Any NumberFormatException raised while
			// reading is rethrown as a ConfigurationException with the same message and the
			// original as its cause.
			throw new ConfigurationException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the id exactly as passed to the constructor, untrimmed and not read back from the
	 * configuration.
	 */
	public String getAdapterId() {
		return this.adapterId;
	}

	/**
	 * Trimmed text or ""; on an absent setting, Integer.parseInt of this value would throw
	 * NumberFormatException.
	 */
	public String getMaxProcCount() {
		return this.MaxProcCount;
	}

	
	public String getAdapterIP() {
		return AdapterIP;
	}

	
	public String getAdapterTCP() {
		return AdapterTCP;
	}

	
	public String getAdapterUDP() {
		return AdapterUDP;
	}

	
	public String getBackupQName() {
		return BackupQName;
	}

	
	public String getDebugLevel() {
		return DebugLevel;
	}

	
	public String getErrQName() {
		return ErrQName;
	}

	
	public String getFileInPath() {
		return FileInPath;
	}

	
	public String getFileOutPath() {
		return FileOutPath;
	}

	
	public String getHostEmergencyPort() {
		return HostEmergencyPort;
	}

	
	public String getHostIP() {
		return HostIP;
	}

	
	public String getHostName() {
		return HostName;
	}

	
	public String getHostTCP() {
		return HostTCP;
	}

	
	public String getInitSessionCnt() {
		return InitSessionCnt;
	}

	
	public String getQMgrName() {
		return QMgrName;
	}

	
	public String getRecvQName() {
		return RecvQName;
	}

	
	/**
	 * Returned as configured; no unit, range or number format is checked here.
	 */
	public String getRecvWaitTime() {
		return RecvWaitTime;
	}

	
	public String getReplyQName() {
		return ReplyQName;
	}

	
	public String getSendQName() {
		return SendQName;
	}

	
	public String getTraceQName() {
		return TraceQName;
	}

	public String getPgmPath() {
		return pgmPath;
	}

	public String getSystemCode() {
		return SystemCode;
	}

	public String getEnvCode() {
		return EnvCode;
	}

	public String getConnectIP() {
		return ConnectIP;
	}

	/**
	 * Kept as text like every other setting, so a value such as "1414" must be parsed by the
	 * caller.
	 */
	public String getConnectPort() {
		return ConnectPort;
	}

	public String getConnectChannel() {
		return ConnectChannel;
	}

	/**
	 * Wraps the output in <pre> tags and writes adapterId followed by the settings in a fixed
	 * order, one "name : value" line each. An unset setting shows nothing after the colon.
	 */
	public String toString() {
		StringBuffer builder = new StringBuffer();

		builder.append("<pre>\n");
		builder.append(getClass().getName() + " -\n");
		builder.append("  adapterId : " + this.adapterId + "\n");
		builder.append("  MaxProcCount      : " + this.MaxProcCount + "\n");
		builder.append("  QMgrName          : " + this.QMgrName + "\n");
		builder.append("  SendQName         : " + this.SendQName + "\n");
		builder.append("  RecvQName         : " + this.RecvQName + "\n");
		builder.append("  ReplyQName        : " + this.ReplyQName + "\n");
		builder.append("  TraceQName        : " + this.TraceQName + "\n");
		builder.append("  ErrQName          : " + this.ErrQName + "\n");
		builder.append("  BackupQName       : " + this.BackupQName + "\n");
		builder.append("  pgmPath           : " + this.pgmPath + "\n");
		builder.append("  RecvWaitTime      : " + this.RecvWaitTime + "\n");
		builder.append("  AdapterIP         : " + this.AdapterIP + "\n");
		builder.append("  AdapterTCP        : " + this.AdapterTCP + "\n");
		builder.append("  AdapterUDP        : " + this.AdapterUDP + "\n");
		builder.append("  HostName          : " + this.HostName + "\n");
		builder.append("  HostIP            : " + this.HostIP + "\n");
		builder.append("  HostTCP           : " + this.HostTCP + "\n");
		builder.append("  HostEmergencyPort : " + this.HostEmergencyPort
				+ "\n");
		builder.append("  InitSessionCnt    : " + this.InitSessionCnt + "\n");
		builder.append("  FileInPath        : " + this.FileInPath + "\n");
		builder.append("  FileOutPath       : " + this.FileOutPath + "\n");
		builder.append("  DebugLevel        : " + this.DebugLevel + "\n");
		builder.append("  ConnectIP         : " + this.ConnectIP + "\n");
		builder.append("  ConnectPort       : " + this.ConnectPort + "\n");
		builder.append("  ConnectChannel    : " + this.ConnectChannel + "\n");
		builder.append("</pre>");

		return builder.toString();
	}
}
