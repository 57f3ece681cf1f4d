/*
 * Runs a blocking TCP server that, for each connection, sends a greeting and reads one line
 * holding a hex message ID. It then fetches that message through the EAI adapter and, for
 * interface types S or A, puts a reply that echoes the user data plus a fixed suffix. Connections
 * are served one at a time on the constructor's thread. The constructor returns only if the server
 * socket cannot be opened. Failures in cmdRecv are logged and rethrown, so the client gets no
 * "complete" line.
 */
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemDate;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.log.MQLogger;
import com.tortador.eai.service.EaiAPI;
import com.tortador.eai.service.EaiAPIImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Simple Server for R/T Communication Using R/T EAI.
 *
 */
public class RecvServer {
	public static final int DEFAULT_PORT = 7878;
	private static final String ADAPTER_ID = "jvrtrecv";
	private static final String METHOD_NAME = "RecvServer.cmdRecv";
	
	/**
	 * Server Constructor.
	 * 
	 * @param port
	 */
	public RecvServer(int port) {
		ServerSocket server = null;
		Socket socket = null;
		
		try {
			server = new ServerSocket(port);
			System.out.println("Receiver Server(Port:" + port + ") Started...");
			
			while (true) {
				try {
					socket = server.accept();
					// Any exception from runCmd, including a rethrown EAIException, is swallowed
					// by the empty catch so one bad request does not stop the accept loop.
					runCmd(socket);
				} catch (Exception e) {
				} finally {
					try {
						if (socket != null){ socket.close(); }
					} catch (IOException e){}
				}
			}
		} catch (IOException e) {
			System.err.println(e);
		}
	}
	
	/**
	 * client socket에서 전달된 command에 따라 Task를 실행한다. 
	 * 
	 * @param socket
	 * @throws IOException
	 */
	private void runCmd(Socket socket) throws IOException, EAIException {
		BufferedReader reader = null;
		PrintWriter writer = null;
		
		try {
			reader  = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Auto-flush makes the greeting reach the client before the server blocks on readLine.
			writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
			writer.println("You have connected to this server.");
			
			// The result is null if the client closes without sending a line, and that null is
			// still passed to cmdRecv.
			String msgId = reader.readLine();
			long startTime = System.currentTimeMillis();
			System.out.println("[" + SystemDate.getDateString() + "] Processing MessageID(Hex) : " + msgId);
			cmdRecv(msgId);
			long finishTime = System.currentTimeMillis();
			System.out.println("[" + SystemDate.getDateString() + "] Finished[" + (finishTime - startTime)
					+ "msec] MessageID(Hex) : " + msgId);
			// Reached only when cmdRecv returns normally.
			writer.println("complete");
		} catch(IOException e) {
			throw e;
		} finally {
			try {
				if (reader != null) reader.close();
				if (writer != null) writer.close();
			} catch (IOException io) {}
		}
	}
	
	/**
	 * Reply message 생성.
	 * 
	 * @param msgId Hex string messageID
	 */
	private void cmdRecv(String msgId) throws EAIException {
		MQLogger.getInstance();
		EaiAPI eai = null;
		
		EAIMessage reqMsg = null;
		
		try {
			byte[] tempMessageId = StringUtil.toByte(msgId);
			eai = new EaiAPIImpl(ADAPTER_ID);
			
			reqMsg = eai.mqMsgGet(tempMessageId);
			BFH requestBFH = reqMsg.getBFH();
			
			// reply message 생성
			if (requestBFH.getIntfType().equals("S") || requestBFH.getIntfType().equals("A")) {
				String replyText = "[**[ Reply From Web Java R/T Test Service ]**]";
				// Both this String constructor and getBytes use the platform default charset.
				String messageText = (new String(reqMsg.getUserData()) + replyText);
				
				eai.mqReplyPut(reqMsg, messageText.getBytes(), "0000");
			} 
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			EAIException ce = null;
			
			if (e instanceof EAIException) {
				ce = (EAIException) e;
			} else {
				// Non-EAI exceptions are wrapped with level FAT and type ST, so the log call below
				// always has these fields.
				ce = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}
			// 기록하고 알려서, client 에게 complete 를 보내지 않는다
			MQLogger.getInstance().log(ce.getErrorLevel(), ce.getErrorType(), ce.getErrorCode(), ADAPTER_ID, METHOD_NAME,
					null, ce.getMessage() + "\n" + sw);
			throw ce;
		}	
	}
	
	/**
	 * Main Function.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {		
		int port = DEFAULT_PORT;
		
		if (args.length > 0) {
			try {
				port = Integer.parseInt(args[0]);
				// Port 0 is accepted, and ServerSocket then binds to any free port; an
				// out-of-range value and a non-numeric value print the same message.
				if ((port < 0) || (port > 65535)) {
					System.out.println("Port number must between 0 and 65535");
					return;
				}
			} catch (NumberFormatException e) {
				System.out.println("Port number must between 0 and 65535");
				return;
			}
		}
		new RecvServer(port);
	}
	
}
