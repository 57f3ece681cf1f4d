package com.tortador.common.conf;

import com.tortador.common.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Properties-Format Configuration File Parser.
 *
 */
public class PropertyConfigurator extends Config {
	private Properties properties = new Properties();
	
	/**
	 * Configuration File Parser Constructor.
	 * 
	 * @param filePath Configuration file path
	 * @throws ConfigurationException
	 */
	public PropertyConfigurator(String filePath) throws ConfigurationException {
		File file = new File(filePath);
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(file);
			properties.load(fis);
		} catch (FileNotFoundException e){
			// The absolute path shows where a relative path was resolved.
			throw new ConfigurationException(e.getMessage() + "-" + file.getAbsolutePath(), e);
		} catch (IOException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				throw new ConfigurationException(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Configuration File로 부터 parsing된 값을 설정한다.
	 * 
	 * @param key
	 * @param value
	 */
	public void setValue(String key, String value) {
		// Changes only the in-memory value; the file is not written.
		properties.setProperty(key, value);
	}
	
	/**
	 * key에 해당하는 정보를 String type으로 반환한다.
	 *  
	 * @param key
	 * @return key에 해당하는 정보
	 */
	public String getString(String key) {
		String value = StringUtil.toKor(this.properties.getProperty(key));
		// Null when the key is absent; otherwise surrounding whitespace is removed.
		return value != null ? value.trim() : value;
	}

	/**
	 * key에 해당하는 정보를 String&#91;&#93; type으로 반환한다.
	 * 
	 * @param key
	 * @return key에 해당하는 정보
	 */
	public String[] getStringArray(String key) {
		// A missing key gives null, which StringTokenizer rejects. "a,,b" yields [a, b], but "a,
		// ,b" yields [a, "", b].
		StringTokenizer token = new StringTokenizer(getString(key), ",");
		ArrayList list = new ArrayList();
		
		while (token.hasMoreTokens()) {
			list.add(token.nextToken().trim());
		}
		
		String[] result = new String[list.size()];
		list.toArray(result);
		
		return result;
	}

	/**
	 * Configuration File의 모든 값을 Properties Type으로 반환한다.
	 * 
	 * @return .conf file Properties info.
	 */
	public Properties getProperties() {
		// The returned object is the live store, so changes to it show in getString.
		return this.properties;
	}
}
