/*
 * Loads interface settings from an XML file named after an EAI id into one shared instance. It
 * holds them both as an array in file order and as a map from interface id to ICFConf. The first
 * getInstance call fixes the file path; later calls create the instance if needed or reload it
 * when the file's modification time differs from that of the last successful load. A load fills a
 * new map and array before swapping them in, so a failed load keeps the old settings.
 */
package com.tortador.eai.helper;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.XMLConfigurator;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemEnv;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.ICFConf;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 
 * ICFConfigurator 클래스
 * 
 */
public class ICFConfigurator {
    private static ICFConfigurator confMgr = null;
    private volatile HashMap icfConfMap = null;
    private ICFConf[] icfConfs = null;
	private static File file = null;
	private static long lastModified = 0;
	
	private final static String DEFAULT_EAI_HOME = "/mqm/EAI";
	private static String fileName = null;   
    private ICFConfigurator() throws EAIException {
    	init();
    }
    
    private synchronized void init() throws EAIException {
        try {
    		Config conf = new XMLConfigurator(fileName);
			HashMap confMap = new HashMap(); // 다 채운 뒤에 바꿔 끼운다
			
			String path = "//Interface/@id";
			String[] icfIDs = conf.getStringArray(path);
			ICFConf[] confs = new ICFConf[icfIDs.length];

			for(int i = 0; i < icfIDs.length; i++) {
				confs[i] = new ICFConf(conf, icfIDs[i]);
				confMap.put(icfIDs[i], confs[i]);
			}			
			this.icfConfs = confs;
			this.icfConfMap = confMap;
        }
        catch (Exception e) {
			throw new EAIException("Load ICF (FileName:" + fileName + ") Failed.", e, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);     	
        }
        // Skipped when the load throws, so a later getInstance call still sees a changed timestamp
        // and retries.
        lastModified = file.lastModified(); 
    }
    
    /**
	 * ICFConfigurator 클래스 객체의
	 * 레퍼런스를 얻는다. 설정 파일이 변경되었으면 다시 읽는다.
	 *
	 * @return ICFConfigurator 클래스 객체의 레퍼런스
	 * @exception EAIException : 설정 정보 에러
	 **/
    public static ICFConfigurator getInstance(String EAIID) throws EAIException {
		if(fileName == null){
			String EAIHome = null;

			try {
				// If reading EAI_HOME throws IOException or yields null, the default home is used.
				EAIHome = SystemEnv.getEnv("EAI_HOME");
			} catch (IOException ioe) {
			}

			if (EAIHome == null){
				EAIHome = DEFAULT_EAI_HOME;
			}

			// Set only on the first call, so an EAIID passed later does not change which file is
			// read; with the default home, EAIID "X" and '/' as separator the path is
			// /mqm/EAI/conf/X_icf.xml.
			fileName =	StringUtil.rtrim(EAIHome, File.separator) + 
						File.separator +
						"conf" +
						File.separator +
						EAIID+"_icf.xml";
		}
		
		file = new File(fileName);

		if(confMgr == null){
			synchronized (ICFConfigurator.class)
			{
				if(confMgr == null){
					confMgr = new ICFConfigurator();
				}
			}
		}
		else if(lastModified != file.lastModified()){
			confMgr.init();			
		}
       
        return confMgr;
    }
    
    /**
     * 재초기화를 수행한다.
     * @throws EAIException
     */
    public void reInitialize() throws EAIException {
    	init();
    }
    
    /**
     * ICF 설정 정보를 반환한다.
     * @param interfaceID
     * @return 
     * @throws EAIException
     */
    public ICFConf getICFConf(String interfaceID) throws EAIException {
    	ICFConf icfConf = null;
		icfConf = (ICFConf)this.icfConfMap.get(interfaceID);

		if(icfConf == null){
			// Unlike a failed load, an unknown id is reported with the ICF-not-found error code.
			throw new EAIException("Find ICF (InterfaceId:" + interfaceID + ") Failed.", "FAT", "ST", EAIException.BFH_ERR_ICF_NOT_FOUND);
		}
		
		return icfConf;
    }
    
    /**
     * ICF 설정 정보 목록 배열을 반환한다
     * @return
     */
    public ICFConf[] getICFConfList() {
		return this.icfConfs;
    }
}
