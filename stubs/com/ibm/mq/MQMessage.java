/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQMessage): the MQMD fields this project uses
 * and a byte body read and written at a data offset (integers big-endian, as encoding 273).
 */
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;

public class MQMessage {
	public String format = "        ";
	public int encoding = 273;
	public int characterSet = 0;
	public byte[] messageId = MQC.MQMI_NONE;
	public byte[] correlationId = MQC.MQCI_NONE;
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	public String putApplicationName = "";

	byte[] body = new byte[0];
	int length = 0;
	int offset = 0;

	public void write(byte[] b) throws IOException {
		if (offset + b.length > body.length) {
			byte[] grown = new byte[Math.max(body.length * 2, offset + b.length)];
			System.arraycopy(body, 0, grown, 0, length);
			body = grown;
		}
		System.arraycopy(b, 0, body, offset, b.length);
		offset += b.length;
		length = Math.max(length, offset);
	}

	public void writeBytes(String s) throws IOException {
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) s.charAt(i);
		}
		write(b);
	}

	public void writeInt4(int v) throws IOException {
		write(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v });
	}

	public void readFully(byte[] b) throws IOException {
		if (offset + b.length > length) {
			throw new EOFException("MQMessage: " + b.length + " bytes asked, " + (length - offset) + " left");
		}
		System.arraycopy(body, offset, b, 0, b.length);
		offset += b.length;
	}

	/**
	 * Always reads big-endian, ignoring the encoding field, unlike the real MQMessage, whose
	 * integer reads and writes follow the byte order that field names (546 gives little-endian).
	 */
	public int readInt4() throws IOException {
		byte[] b = new byte[4];
		readFully(b);
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public void setDataOffset(int offset) throws IOException {
		if (offset < 0 || offset > length) {
			throw new EOFException("MQMessage: offset " + offset + " outside " + length + " bytes");
		}
		this.offset = offset;
	}

	public int getDataOffset() {
		return offset;
	}

	public int getMessageLength() {
		return length;
	}

	public int getDataLength() {
		return length - offset;
	}

	public void clearMessage() throws IOException {
		body = new byte[0];
		length = 0;
		offset = 0;
	}
}
