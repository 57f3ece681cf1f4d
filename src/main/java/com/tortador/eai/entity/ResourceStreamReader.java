package com.tortador.eai.entity;

import com.tortador.common.conf.ConfigurationException;
import com.tortador.common.conf.XMLConfigurator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 서비스 운영에 필요한 자원(XML, property 파일 등)을 읽어오는 역할을 한다.<br>
 * 
 */
public class ResourceStreamReader {

	static private final ResourceStreamReader instance = new ResourceStreamReader();
	private static final String resourcePath = "rfh2_default.xml";
	/**
	 * The cache holds two kinds of values: raw resource bytes keyed by path, and the shared
	 * XMLConfigurator under its own key. getStream casts entries to byte[], so a resource path
	 * must never equal that key.
	 */
	private Hashtable cache = new Hashtable();

	public static ResourceStreamReader getInstance() { 
		synchronized (ResourceStreamReader.class) {
			return instance;
		}
	}

	/**
	 * 기본 리소스 파일을 스트림으로 읽어들인다.
	 * 
	 * @return InputStream 기본 리소스 파일
	 */
	public InputStream getDefaultStream() {
		return this.getStream(resourcePath);
	}

	/**
	 * XML 문서 내용에 접근할 수 있는 XMLConfigurator를 생성한다. <b>[주의] 기본 리소스 파일로 한 번 생성한 뒤 캐시된 인스턴스를 반환한다.</b>
	 * 
	 * @return XMLConfigurator
	 * @throws ConfigurationException
	 */
	public synchronized XMLConfigurator getXMLConfigurator() throws ConfigurationException {
		// The configurator is built once and returned to every caller. Callers that edit its
		// document must copy it first, as RFH2XML does.
		if (this.cache.containsKey("rfh2_default.xml.XMLConfigure")) {
			return (XMLConfigurator)this.cache.get("rfh2_default.xml.XMLConfigure");
		} else {
			InputStream inputS = this.getDefaultStream();
			XMLConfigurator xmlConf = new XMLConfigurator(inputS);
			this.cache.put("rfh2_default.xml.XMLConfigure", xmlConf);
			return xmlConf;
		}
	}

	/**
	 * 주어진 경로의 파일을 스트림으로 읽어들인다.
	 * 
	 * @param filePath
	 * @return InputStream
	 */
	public InputStream getStream(String filePath) {
		if (this.cache.containsKey(filePath)) {
			return new ByteArrayInputStream((byte[])this.cache.get(filePath));
		} else {
			// A missing resource returns null without being cached, so the next call looks it up
			// again.
			InputStream inputS = this.getClass().getResourceAsStream(filePath);
			if (inputS == null) {
				return null;
			}
			// 스트림은 한 번만 읽을 수 있으므로 내용을 캐시하고 매번 새 스트림을 돌려준다.
			try {
				this.cache.put(filePath, inputS.readAllBytes());
				inputS.close();
			} catch (IOException e) {
				return null;
			}
			return new ByteArrayInputStream((byte[])this.cache.get(filePath));
		}
	}
}
