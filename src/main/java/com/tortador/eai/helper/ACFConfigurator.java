/*
 * Loads adapter settings from an XML file into one shared instance. It keeps them both as an array
 * in file order and as a map from adapter id to ACFConf. getInstance works out the file path once,
 * creates the instance on first use, and on later calls reloads whenever the file's modification
 * time differs from the one recorded at the last successful load. Each load fills a fresh map and
 * array before replacing the old ones, so a failed load leaves the previous settings in place.
 */
package com.tortador.eai.helper;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.XMLConfigurator;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemEnv;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.ACFConf;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ACFConfigurator {
    private static ACFConfigurator confMgr = null;
    private volatile HashMap acfConfMap = null;
    private ACFConf[] acfConfs = null;
	private static File file = null;
	private static long lastModified = 0;
    
	private final static String DEFAULT_EAI_HOME = "/mqm/EAI";
	private static String fileName = null;   
    private ACFConfigurator() throws EAIException {
    	init();
    }
    
	private synchronized void init() throws EAIException {
        try {
    		Config conf = new XMLConfigurator(fileName);
			HashMap confMap = new HashMap(); // 다 채운 뒤에 바꿔 끼운다
			
			String path = "//Adapter/@id";
			String[] acfIDs = conf.getStringArray(path);

			ACFConf[] confs = new ACFConf[acfIDs.length];

			for (int i = 0; i < acfIDs.length; i++)
			{
				confs[i] = new ACFConf(conf, acfIDs[i]);
				// A later duplicate id replaces the earlier entry in the map, though both stay in
				// the array.
				confMap.put(acfIDs[i], confs[i]);
			}			
			this.acfConfs = confs;
			this.acfConfMap = confMap;
        }
        catch (Exception e)
		{
			throw new EAIException("Load ACF (FileName:" + fileName + ") Failed.", e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);     	
        } 
		// Reached only when loading succeeded; after a failure the old timestamp stays, so the
		// next getInstance call sees a difference and tries again.
		lastModified = file.lastModified();
    }
    
    /**
	 * ACFConfigurator 클래스 객체의
	 * 레퍼런스를 얻는다. 설정 파일이 변경되었으면 다시 읽는다.
	 *
	 * @return ACFConfigurator 클래스 객체의 레퍼런스
	 * @exception EAIException : 설정 정보 에러
	 **/
    public static ACFConfigurator getInstance() throws EAIException {	
		if(fileName == null){
			String EAIHome = null;

			try {
				EAIHome = SystemEnv.getEnv("EAI_HOME");
			} catch (IOException ioe) {
			}

			if (EAIHome == null){
				EAIHome = DEFAULT_EAI_HOME;
			}

			// Computed only once; if EAI_HOME cannot be read or is null, the default is used,
			// which with '/' as separator gives /mqm/EAI/conf/Config_ACF.xml.
			fileName =	StringUtil.rtrim(EAIHome, File.separator) + 
						File.separator +
						"conf" +
						File.separator +
						"Config_ACF.xml";
		}
		
		file = new File(fileName);

		if (confMgr == null){
			synchronized (ACFConfigurator.class)
			{
				if (confMgr == null){
					confMgr = new ACFConfigurator();
				}
			}
		}
		else if (lastModified != file.lastModified()){
			confMgr.init();
		}
        
        return confMgr;
    }
    
    
    public void reInitialize() throws EAIException {
    	init();
    }
    
    public ACFConf getACFConf(String AdapterName) throws EAIException {
    	ACFConf acfConf = null;
		acfConf = (ACFConf)this.acfConfMap.get(AdapterName);

		if(acfConf == null){
			throw new EAIException("Find ACF (AdapterName:" + AdapterName + ") Failed.", "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}

		return acfConf;	    
    }
    
    /**
     * ACF 설정 정보 목록 배열을 반환한다
     * @return 
     */
    public ACFConf[] getACFConfList() {
		// After a reload, arrays returned earlier keep the old entries, since each load builds a
		// new array.
		return this.acfConfs;
    }
    
	/**
	 * ACF 설정 정보 파일명을 반환한다.
	 * @return 
	 */
	public String getFileName()
	{
		return fileName;
	}
}
