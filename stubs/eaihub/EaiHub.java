/*
 * Stand-in for the EAI hub, the message broker between the adapters' queue managers, which
 * cannot run here. It moves messages between the stand-in queue managers (stubs/com/ibm/mq):
 *   sender's SendQ -> receiver's RecvQ, then tells the receiver's AdapterIP:AdapterTCP (RecvServer)
 *   the message ID in hex;
 *   receiver's SendQ -> by the BFH interface type: S to the sender's queue manager, queue = the
 *   message's replyToQueueName, correlationId = its messageId; A to the sender's RecvQ, then
 *   tells the sender's AdapterIP:AdapterTCP (AsyncServer). Other types are not routed.
 * Adapters, queues, addresses and ports come from the ACF ($EAI_HOME/conf/Config_ACF.xml).
 * Start: java eaihub.EaiHub [senderAdapterId [receiverAdapterId]]   (defaults jvrtsend jvrtrecv)
 */
package eaihub;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.tortador.common.util.StringUtil;
import com.tortador.eai.entity.ACFConf;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.helper.ACFConfigurator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class EaiHub implements Runnable {
	private ACFConf sender;
	private ACFConf receiver;
	private volatile boolean running = true;

	public EaiHub(String senderId, String receiverId) throws Exception {
		sender = ACFConfigurator.getInstance().getACFConf(senderId);
		receiver = ACFConfigurator.getInstance().getACFConf(receiverId);
	}

	public void stop() {
		running = false;
	}

	public void run() {
		try {
			MQQueueManager sendQm = new MQQueueManager(sender.getQMgrName());
			MQQueueManager recvQm = new MQQueueManager(receiver.getQMgrName());
			MQQueue requests = sendQm.accessQueue(sender.getSendQName(), MQC.MQOO_INPUT_AS_Q_DEF);
			MQQueue replies = recvQm.accessQueue(receiver.getSendQName(), MQC.MQOO_INPUT_AS_Q_DEF);
			System.out.println("EAI hub stand-in started: " + sender.getQMgrName() + "/" + sender.getSendQName()
					+ " <-> " + receiver.getQMgrName() + "/" + receiver.getSendQName());
			while (running) {
				MQMessage msg = take(requests);
				if (msg != null) {
					move(msg, sendQm, recvQm, receiver.getRecvQName(), receiver);
				}
				msg = take(replies);
				if (msg == null) {
					continue;
				}
				String type = new EAIMessage(msg).getBFH().getIntfType();
				if (type.equals("S")) {
					msg.correlationId = msg.messageId;
					move(msg, recvQm, sendQm, msg.replyToQueueName, null);
				} else if (type.equals("A")) {
					move(msg, recvQm, sendQm, sender.getRecvQName(), sender);
				} else {
					recvQm.commit();
					System.out.println("[hub] interface type '" + type + "' is not routed; dropped "
							+ StringUtil.toHex(msg.messageId));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MQMessage take(MQQueue queue) throws MQException {
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_SYNCPOINT;
		gmo.waitInterval = 100;
		MQMessage msg = new MQMessage();
		try {
			queue.get(msg, gmo);
			return msg;
		} catch (MQException e) {
			if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
				return null;
			}
			throw e;
		}
	}

	/** Puts the message (MQMD kept) on the target queue, commits both sides, then tells the adapter. */
	private void move(MQMessage msg, MQQueueManager from, MQQueueManager to, String queue, ACFConf notified)
			throws MQException {
		MQPutMessageOptions pmo = new MQPutMessageOptions();
		pmo.options = MQC.MQPMO_SYNCPOINT;
		to.accessQueue(queue, MQC.MQOO_OUTPUT).put(msg, pmo);
		to.commit();
		from.commit();
		String id = StringUtil.toHex(msg.messageId);
		System.out.println("[hub] " + from.name + " -> " + to.name + "/" + queue + " MsgId " + id);
		if (notified != null && notified.getAdapterIP().length() > 0 && notified.getAdapterTCP().length() > 0) {
			tell(notified.getAdapterIP(), Integer.parseInt(notified.getAdapterTCP()), id);
		}
	}

	/** The adapter server's protocol: greeting, the message ID in hex, then "complete" when done. */
	private void tell(String host, int port, String id) {
		try {
			Socket socket = new Socket(host, port);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				in.readLine();
				new PrintWriter(socket.getOutputStream(), true).println(id);
				while (in.readLine() != null) {
				}
			} finally {
				socket.close();
			}
		} catch (IOException e) {
			System.out.println("[hub] " + host + ":" + port + " not told: " + e.getMessage());
		}
	}

	public static void main(String[] args) throws Exception {
		new EaiHub(args.length > 0 ? args[0] : "jvrtsend", args.length > 1 ? args[1] : "jvrtrecv").run();
	}
}
