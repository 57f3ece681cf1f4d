import com.tortador.eai.EAIException;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.log.MQLogger;
import com.tortador.eai.service.EaiAPI;
import com.tortador.eai.service.EaiAPIImpl;
import com.tortador.eai.service.TrxProcess;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A simple test Program for R/T Communication Using R/T EAI.
 *
 */
public class TrxTest implements TrxProcess {
	private static final String ADAPTER_ID = "jvrtrecv";
	private static final String METHOD_NAME = "TrxTest.run";
	
	/* (non-Javadoc)
	 * @see com.tortador.eai.service.TrxProcess#run(com.tortador.eai.entity.EAIMessage)
	 */
	public void run(EAIMessage reqMsg) throws EAIException {
		EaiAPI eai = null;
		
		MQLogger.getInstance();
		
		try {
			// A new API object is opened for every message, on the same adapter id that main uses.
			eai = new EaiAPIImpl(ADAPTER_ID);
			
			// 수신한 request message를 처리한다.
			BFH requestBFH = reqMsg.getBFH();
			
			// reply message 생성
			if (requestBFH.getIntfType().equals("S") || requestBFH.getIntfType().equals("A")) {
				// Reached only for interface types S and A. Messages of other types are taken from
				// the queue and get no reply.
				String replyText = "[**[ Reply From Web Java R/T Test Service ]**]";
				// The reply is the request user data with the marker text appended, both in the
				// platform default charset.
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
				// Any other exception, runtime ones included, becomes a fatal receive-adapter
				// error (code 25), so callers only ever see EAIException.
				ce = new EAIException(e, "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
			}
			// 기록하고 호출자에게 알린다
			MQLogger.getInstance().log(ce.getErrorLevel(), ce.getErrorType(), ce.getErrorCode(), ADAPTER_ID, METHOD_NAME,
					null, ce.getMessage() + "\n" + sw);
			// Rethrown after logging so main can print it and go on to the next message.
			throw ce;
		}
		
	}

	/**
	 * jvrtrecv Adapter 의 수신 Queue 에서 받은 메시지를 차례로 처리하고,
	 * RecvWaitTime 동안 메시지가 없으면 종료한다.
	 */
	public static void main(String[] args) throws Exception {
		EaiAPIImpl eai = new EaiAPIImpl(ADAPTER_ID);
		eai.MqInit();
		EAIMessage msg = null;
		// The loop ends when mqMsgGet returns null.
		while ((msg = eai.mqMsgGet()) != null) {
			try {
				new TrxTest().run(msg);
			} catch (EAIException e) {
				// 이 메시지는 실패로 기록되었다. 다음 메시지를 처리한다.
				System.out.println("@@@ ErrorCode:" + e.getErrorCode() + " " + e.getEAIErrStr() + " - " + e.getMessage());
			}
		}
		eai.MqClose();
		// The exit status is always 0 here. An exception from MqInit or mqMsgGet leaves main
		// before this point.
		System.exit(0);
	}
}
