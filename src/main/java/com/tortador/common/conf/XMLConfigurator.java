package com.tortador.common.conf;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * XML-Format Configuration File Parser. key 는 XPath 이다.
 * (e.g. //Adapter[@id='jvrtsend']/QMgrName/text(), //Adapter/@id)
 */
public class XMLConfigurator extends Config {
	private Document document = null;

	/**
	 * @param fileName Configuration file path
	 * @throws ConfigurationException
	 */
	public XMLConfigurator(String fileName) throws ConfigurationException {
		try {
			// Any parse or I/O failure becomes a ConfigurationException whose message ends with
			// the file name.
			document = newFactory().newDocumentBuilder().parse(new File(fileName));
		} catch (Exception e) {
			throw new ConfigurationException(e.getMessage() + "-" + fileName, e);
		}
	}

	public XMLConfigurator(InputStream in) throws ConfigurationException {
		try {
			document = newFactory().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new ConfigurationException(e.getMessage(), e);
		}
	}

	/**
	 * 문서를 한 번에 모두 만든다. (지연 생성되는 DOM 은 여러 Thread 가 함께 읽으면 깨진다.)
	 */
	private static DocumentBuilderFactory newFactory() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// This is a Xerces feature. A JAXP parser that does not know it makes setFeature throw,
		// and then both constructors fail.
		factory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
		return factory;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * XPath 에 해당하는 첫 번째 노드의 값. 없으면 null.
	 */
	public String getString(String xpath) throws ConfigurationException {
		String[] values = getStringArray(xpath);
		return values.length > 0 ? values[0] : null;
	}

	/**
	 * XPath 에 해당하는 모든 노드의 값.
	 */
	public String[] getStringArray(String xpath) throws ConfigurationException {
		try {
			NodeList nl;
			// DOM reads are serialized on the document. A fresh XPath is made for each call, so
			// none is shared between threads.
			synchronized (document) {
				nl = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
			}
			// No match gives an empty array, and getString then returns null.
			String[] values = new String[nl.getLength()];
			for (int i = 0; i < values.length; i++) {
				// For an element this is all descendant text joined together; for an attribute,
				// its value.
				values[i] = nl.item(i).getTextContent();
			}
			return values;
		} catch (Exception e) {
			throw new ConfigurationException(e.getMessage() + "-" + xpath, e);
		}
	}
}
