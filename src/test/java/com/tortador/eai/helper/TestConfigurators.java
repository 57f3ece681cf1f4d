/*
 * Reads the shipped adapter, interface, connection-pool and debug-code settings from EAI_HOME/conf
 * through their singletons. It checks the error codes for unknown names and shows that
 * ACFConfigurator picks up an edited file. tearDown restores Config_ACF.xml after every test, so
 * an edit cannot leak into the next test.
 */
package com.tortador.eai.helper;

import com.tortador.eai.EAIException;
import com.tortador.eai.EaiHome;
import com.tortador.eai.entity.ACFConf;
import com.tortador.eai.entity.MQConConf;
import com.tortador.eai.log.DCMConfigurator;
import com.tortador.eai.service.EaiAPIImpl;

import junit.framework.TestCase;

/**
 * $EAI_HOME/conf 설정 파일을 읽는 Configurator 테스트.
 */
public class TestConfigurators extends TestCase {

	protected void tearDown() throws Exception {
		EaiHome.restoreConf("Config_ACF.xml");
	}

	public void testLoadsShippedSettings() throws Exception {
		ACFConf send = ACFConfigurator.getInstance().getACFConf("jvrtsend");
		assertEquals("QM_SEND", send.getQMgrName());
		assertEquals("JVRTSEND.REPLY", send.getReplyQName());
		// An empty ConnectIP comes back as an empty string, not null.
		assertEquals("", send.getConnectIP());
		assertEquals("7878", ACFConfigurator.getInstance().getACFConf("jvrtrecv").getAdapterTCP());
		assertEquals("RECVSVC", ICFConfigurator.getInstance("jvrtsend").getICFConf("EAITEST0001").getRecvTxnName());
		assertEquals(1, ICFConfigurator.getInstance("jvrtsend").getICFConf("EAITEST0001").getMQGroup());
		MQConConf pool = MQConConfigurator.getInstance().getMQConConf("QM_RECV");
		assertEquals(10, pool.getMaxConn());
		// Pool times are converted to the requested unit, so QM_RECV gives 3000 in MSEC and 60 in
		// SEC.
		assertEquals(3000f, pool.getWaitTimeout(MQConConf.MSEC), 0f);
		assertEquals(60f, pool.getPeriodOfMonitor(MQConConf.SEC), 0f);
		assertEquals("ERR", DCMConfigurator.getInstance().getDebugCodeMap("ERROR").getMsgType());
	}

	public void testRejectsUnknownAdapterAndInterface() throws Exception {
		try {
			new EaiAPIImpl("nosuch");
			fail();
		} catch (EAIException e) {
			assertEquals(15, e.getErrorCode());
		}
		try {
			ICFConfigurator.getInstance("jvrtsend").getICFConf("NOSUCH0001");
			fail();
		} catch (EAIException e) {
			assertEquals(14, e.getErrorCode());
		}
	}

	public void testReloadsChangedFile() throws Exception {
		assertEquals("5", ACFConfigurator.getInstance().getACFConf("jvrtsend").getRecvWaitTime());
		// editConf rewrites the file and moves its timestamp 2 s ahead. The next getACFConf sees a
		// newer file and reloads it.
		EaiHome.editConf("Config_ACF.xml", "<RecvWaitTime>5<", "<RecvWaitTime>7<");
		assertEquals("7", ACFConfigurator.getInstance().getACFConf("jvrtsend").getRecvWaitTime());
	}
}
