/*
 * Checks PropertyConfigurator against a temporary properties file written in EUC-KR. Values come
 * back trimmed and as Korean text, comma lists are split with spaces dropped, a missing key gives
 * null, and a missing file fails with a ConfigurationException naming the file.
 */
package com.tortador.common.conf;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

public class TestPropertyConfigurator extends TestCase {

	public void testReadsKoreanTrimmedAndLists() throws Exception {
		File file = File.createTempFile("eai", ".properties");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("name =  한글 이름  \nlist = a, b ,c\n".getBytes("EUC-KR"));
		out.close();

		PropertyConfigurator conf = new PropertyConfigurator(file.getPath());
		assertEquals("한글 이름", conf.getString("name"));
		String[] list = conf.getStringArray("list");
		assertEquals(3, list.length);
		assertEquals("b", list[1]);
		assertNull(conf.getString("missing"));
	}

	public void testMissingFileNamesIt() {
		try {
			new PropertyConfigurator("no/such/eai.properties");
			fail();
		} catch (ConfigurationException e) {
			assertTrue(e.getMessage().indexOf("eai.properties") >= 0);
		}
	}
}
