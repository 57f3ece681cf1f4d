import com.tortador.eai.EaiHome;

import java.io.InputStream;
import java.io.OutputStream;

import junit.framework.TestCase;

/**
 * EaiAPITest 콘솔(System.exit 로 끝남)을 자식 JVM 에서 stdin 으로 조작한다.
 * 콘솔은 입력마다 새 BufferedReader 를 만들므로, 한 줄씩 프롬프트가 나온 뒤에 보낸다.
 */
public class TestEaiAPITest extends TestCase {
	private static final String[] PROMPTS = { ">>> Input : ", "press ENTER to be continue... " };

	/**
	 * Counts every prompt seen so far. After n prompts, the console has asked for its n-th input
	 * line.
	 */
	private int prompts(String out) {
		int count = 0;
		for (int p = 0; p < PROMPTS.length; p++) {
			for (int i = out.indexOf(PROMPTS[p]); i >= 0; i = out.indexOf(PROMPTS[p], i + 1)) {
				count++;
			}
		}
		return count;
	}

	private String drive(String[] lines) throws Exception {
		Process console = EaiHome.java("EaiAPITest");
		final StringBuffer out = new StringBuffer();
		final InputStream in = console.getInputStream();
		EaiHome.daemon(() -> {
			try {
				for (int c = in.read(); c >= 0; c = in.read()) {
					synchronized (out) {
						out.append((char) c);
					}
				}
			} catch (Exception e) {
			}
		});
		OutputStream stdin = console.getOutputStream();
		for (int i = 0; i < lines.length; i++) {
			// Line i is sent only once at least i+1 prompts have appeared, with a limit of 300 ×
			// 50 ms = 15 s. After that it is sent anyway, so a missing prompt fails the asserts
			// instead of hanging.
			for (int wait = 0; wait < 300 && prompts(out.toString()) <= i; wait++) {
				Thread.sleep(50);
			}
			stdin.write((lines[i] + "\n").getBytes());
			stdin.flush();
		}
		// Returns only because the two trailing "0" lines end the console through System.exit.
		console.waitFor();
		return out.toString();
	}

	/** 메뉴 1 은 입력한 값으로 BFH 를 만들어 보여주고, 메뉴 2 는 그 BFH 로 보낸다(type 이 S 가 아니므로 응답 없음). */
	public void testMenus1And2() throws Exception {
		EaiHome.clearQueues();
		String[] bfh = { "EAITEST0001", "10", "RECVSVC", "REPLSVC", "J", "J", "1", "R", "N", "12345678", "77", "1" };
		// 3 opening lines (menu, config name, menu 1), 12 BFH fields, ENTER, menu 2, 12 fields,
		// data, ENTER and two "0" lines: 33 in all.
		String[] lines = new String[3 + 12 + 1 + 1 + 12 + 1 + 1 + 2];
		int n = 0;
		lines[n++] = "1";
		lines[n++] = "jvrtsend";
		lines[n++] = "1";
		for (int i = 0; i < bfh.length; i++) lines[n++] = bfh[i];
		lines[n++] = "";
		lines[n++] = "2";
		for (int i = 0; i < bfh.length; i++) lines[n++] = bfh[i];
		lines[n++] = "console data";
		lines[n++] = "";
		lines[n++] = "0";
		lines[n++] = "0";

		String out = drive(lines);
		assertTrue(out, out.indexOf(":RsltRecvSvc\t\t= REPLSVC") >= 0);
		assertTrue(out.indexOf(":ResultCode\t\t= 77") >= 0);
		assertTrue(out.indexOf("### createBFH OK") >= 0);
		// 연결 pool 감시 thread 가 그 사이에 POOL CONFIG 를 찍을 수 있다.
		int noReply = out.indexOf("Nothing Have Reply Message!\n");
		assertTrue(noReply >= 0 && out.indexOf("### mqMsgPut OK", noReply) >= 0);
		// An absolute count holds because clearQueues ran at the start: the one message sent by
		// menu 2 is still on the send queue.
		assertEquals(1, EaiHome.depth("QM_SEND", "JVRTSEND.SEND"));
	}
}
