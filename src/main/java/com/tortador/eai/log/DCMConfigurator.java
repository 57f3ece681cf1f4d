/*
 * Loads a per-message-code table from an XML file into one process-wide instance and reloads it
 * when the file's modification time changes. getInstance resolves the file path once from the
 * EAI_HOME environment value, with a fixed default. It then creates the instance or, on later
 * calls, compares the stored timestamp with the file's and reruns init. init builds a fresh map of
 * DebugCodeMap entries keyed by message code and swaps it in whole, so getDebugCodeMap readers see
 * either the old table or the new one.
 */
package com.tortador.eai.log;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.ConfigurationException;
import com.tortador.common.conf.XMLConfigurator;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemEnv;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DCMConfigurator {
	
	private static DCMConfigurator instance;
	
	/**
	 * Replaced whole by init and never modified after assignment, so lookups take no lock.
	 */
	private volatile HashMap debugCodeMap;
	
	private static File configFile;
	
	/**
	 * File timestamp at the last successful load; any difference from the current one, earlier or
	 * later, triggers a reload.
	 */
	private static long lastModified;
	
	private static final String DEFAULT_EAI_HOME = "/usr/mqm/EAI";
	
	private static String fileName = null;
	
	private DCMConfigurator() throws ConfigurationException {
		init();
	}
	
	private synchronized void init() throws ConfigurationException {
		Config config = new XMLConfigurator(fileName);
		HashMap codeMap = new HashMap(); // 다 채운 뒤에 바꿔 끼운다
		
		// Each message element's code attribute becomes one key; a duplicate code keeps the entry
		// built last, because put overwrites.
		String [] strDebugCode = config.getStringArray("//message/@code");
		
		for(int i = 0; i < strDebugCode.length; i++) {
			codeMap.put(strDebugCode[i], new DebugCodeMap(config, strDebugCode[i]));
		}
		debugCodeMap = codeMap;
		
		// Recorded only after the swap, so a load that throws keeps the old timestamp and the next
		// getInstance tries again.
		lastModified = configFile.lastModified();
	}
	
	public static DCMConfigurator getInstance() throws ConfigurationException {
		
		if(fileName == null) {
			String eaiHome = null;
			try {
				eaiHome = SystemEnv.getEnv("EAI_HOME");
            } catch(IOException ie) {}
            if(eaiHome == null) {
            	eaiHome = DEFAULT_EAI_HOME;
            }
            fileName = new StringBuffer().append(StringUtil.rtrim(eaiHome, File.separator))
				                         .append(File.separator).append("conf").append(File.separator)
			                             .append("DebugCode_Map.xml").toString();
		}
		
		// Recreated on every call so the timestamp check below reads the file's current state.
		configFile = new File(fileName);
		
		if(instance == null) {
			synchronized(DCMConfigurator.class) {
				if(instance == null) {
					instance = new DCMConfigurator();
				}
			}
		} else {
			// reload when the configuration file has changed
			long diff = lastModified - configFile.lastModified();
			if(diff != 0) {
				instance.init();
			}
		}
		
		return instance;
	}
	
	public void reInitialize() throws ConfigurationException {
		init();
	}
	
	/**
	 * Returns null for a code that is not in the file.
	 */
	public DebugCodeMap getDebugCodeMap(String msgCode){
		return (DebugCodeMap) debugCodeMap.get(msgCode);
	}
}
