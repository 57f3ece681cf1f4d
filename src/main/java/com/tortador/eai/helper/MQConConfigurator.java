/*
 * Loads MQ connection settings from MQCon_MCF.xml under the EAI home into one shared instance. It
 * keeps an array in file order and a map from connection name to MQConConf. getInstance derives
 * the path once, builds the instance on first use, and reloads it when the file's modification
 * time no longer matches the value stored after the last good load. Failures of either loading or
 * lookup surface as ConfigurationException.
 */
package com.tortador.eai.helper;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.ConfigurationException;
import com.tortador.common.conf.XMLConfigurator;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemEnv;
import com.tortador.eai.entity.MQConConf;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 
 * MQConConfigurator 클래스
 * 
 */
public class MQConConfigurator {
    private static MQConConfigurator confMgr = null;
    private volatile HashMap mqConConfMap = null;
    private MQConConf[] mqConConfs = null;
	private static File file = null;
	private static long lastModified = 0;
	
	private final static String DEFAULT_EAI_HOME = "/mqm/EAI";
	private static String fileName = null;
    
    private MQConConfigurator() throws ConfigurationException {
    	init();
    }
    
    private synchronized void init() throws ConfigurationException {
        try {
    		Config conf = new XMLConfigurator(fileName);
			// The new map is published only after every connection has parsed, so an error partway
			// through leaves the previous map and array untouched.
			HashMap confMap = new HashMap(); // 다 채운 뒤에 바꿔 끼운다

			// Connections are keyed by their name attribute; a repeated name leaves only the last
			// entry in the map but both in the array.
			String path = "//connection/@name";
			String[] mqConNames = conf.getStringArray(path);
			MQConConf[] confs = new MQConConf[mqConNames.length];

			for(int i = 0; i < mqConNames.length; i++) {
				confs[i] = new MQConConf(conf, mqConNames[i]);
				confMap.put(mqConNames[i], confs[i]);
			}			
			this.mqConConfs = confs;
			this.mqConConfMap = confMap;
        }
        catch (Exception e) {
			throw new ConfigurationException("Load MCF (FileName:" + fileName + ") Failed.", e);     	
        }
        // Not reached after a failed load, so the next getInstance call retries reading the file.
        lastModified = file.lastModified(); 
    }
    
    /**
	 * MQConConfigurator 클래스 객체의
	 * 레퍼런스를 얻는다. 설정 파일이 변경되었으면 다시 읽는다.
	 *
	 * @return MQConConfigurator 클래스 객체의 레퍼런스
	 * @exception ConfigurationException : 설정 정보 에러
	 **/
    public static MQConConfigurator getInstance() throws ConfigurationException {
		if(fileName == null){
			String EAIHome = null;

			try {
				EAIHome = SystemEnv.getEnv("EAI_HOME");
			} catch (IOException ioe) {
			}

			if (EAIHome == null){
				EAIHome = DEFAULT_EAI_HOME;
			}

			fileName =	StringUtil.rtrim(EAIHome, File.separator) + 
						File.separator +
						"conf" +
						File.separator +
						"MQCon_MCF.xml";
		}
		
		file = new File(fileName);

		if(confMgr == null){
			synchronized (MQConConfigurator.class)
			{
				if(confMgr == null){
					confMgr = new MQConConfigurator();
				}
			}
		}
		else if(lastModified != file.lastModified()){
			// Any difference, newer or older, triggers a reload, which is synchronized on the
			// instance.
			confMgr.init();			
		}
       
        return confMgr;
    }
    
    /**
     * 재 초기화를 수행한다.
     * @throws ConfigurationException
     */
    public void reInitialize() throws ConfigurationException {
    	init();
    }
    
    public MQConConf getMQConConf(String mqConName) throws ConfigurationException {
    	MQConConf mqConConf = null;
		mqConConf = (MQConConf)this.mqConConfMap.get(mqConName);

		if(mqConConf == null){
			throw new ConfigurationException("Find MCF (ConnectionName:" + mqConName + ") Failed.");
		}
		
		return mqConConf;    	
    }
    
    /**
     * MCF 설정 정보 목록 배열을 반환한다
     * @return
     */
    public MQConConf[] getMQConConfList() {
		return this.mqConConfs;
    }
}
