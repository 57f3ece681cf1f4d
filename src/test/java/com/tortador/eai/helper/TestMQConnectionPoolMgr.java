package com.tortador.eai.helper;

import com.ibm.mq.MQQueueManager;
import com.tortador.common.TimeOutException;
import com.tortador.eai.EaiHome;

import junit.framework.TestCase;

/**
 * MQ 연결 Pool 테스트. 감시 주기를 짧게 한 MCF 로 pool 을 만든다.
 */
public class TestMQConnectionPoolMgr extends TestCase {

	protected void setUp() throws Exception {
		EaiHome.editConf("MQCon_MCF.xml", "<periodOfMonitor unit=\"min\">1<", "<periodOfMonitor unit=\"msec\">200<");
	}

	protected void tearDown() throws Exception {
		EaiHome.restoreConf("MQCon_MCF.xml");
	}

	public void testFreedConnectionIsHandedOutAgain() throws Exception {
		MQConnectionPoolMgr pools = MQConnectionPoolMgr.getInstance();
		MQQueueManager conn = pools.getConnection("QM_SEND");
		assertEquals("QM_SEND", conn.name);
		pools.freeConnection("QM_SEND", conn);
		// assertSame shows the freed connection went back into the pool and came out again, rather
		// than a new one being opened.
		assertSame(conn, pools.getConnection("QM_SEND"));
		// A queue manager with no pool gives null here, not an exception.
		assertNull(pools.getConnection("QM_NOPOOL"));
	}

	/** 쓰던 연결을 닫거나, 끊긴 연결이 새 연결로 바뀌어도 pool 의 크기가 맞아 돌려줄 수 있다. */
	public void testClosedOrBrokenConnectionLeavesPool() throws Exception {
		MQConnectionPoolMgr pools = MQConnectionPoolMgr.getInstance();
		MQQueueManager conn = pools.getConnection("QM_SEND");
		pools.closeConnection("QM_SEND", conn);
		conn = pools.getConnection("QM_SEND");
		conn.disconnect();
		pools.freeConnection("QM_SEND", conn);
		// The connection freed just above was disconnected, so the pool must not hand it out as it
		// is; whatever comes back here has to be connected.
		MQQueueManager other = pools.getConnection("QM_SEND");
		assertTrue(other.isConnected());
		pools.freeConnection("QM_SEND", other);
	}

	/** maxConn 개가 모두 사용 중이면 WAIT_TIMEOUT(3 초) 기다린 뒤 TimeOutException. */
	public void testWaitsThenTimesOutWhenAllInUse() throws Exception {
		MQConnectionPoolMgr pools = MQConnectionPoolMgr.getInstance();
		// Ten gets, none freed, take every connection in QM_RECV's pool, so the next get has
		// nothing to return and must wait.
		for (int i = 0; i < 10; i++) {
			pools.getConnection("QM_RECV");
		}
		long start = System.currentTimeMillis();
		try {
			pools.getConnection("QM_RECV");
			fail();
		} catch (TimeOutException e) {
			// The 3000 ms lower bound shows the get waited out the whole timeout before throwing.
			assertTrue(System.currentTimeMillis() - start >= 3000);
		}
	}

	public void testMonitorLogsPoolStatus() throws Exception {
		MQConnectionPoolMgr.getInstance();
		// Blocks until the monitor has written QM_SEND's status line, which the 200 msec period
		// makes come soon.
		String log = EaiHome.awaitLog("log/mqconpool.log", 0, "Connection QM_SEND POOL STATUS");
		assertTrue(log.indexOf("POOL CONFIG") >= 0);
		assertTrue(log.indexOf("Connection QM_SEND POOL STATUS") >= 0);
	}
}
