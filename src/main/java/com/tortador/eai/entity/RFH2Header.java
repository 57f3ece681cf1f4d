/*
 * Builds and parses a fixed 36-byte MQ RFH2 header, keeping eight header fields alongside a
 * private MQMessage whose body mirrors them. Each setter stores its value and then, while
 * isEnabled_InitHeader is true, calls initHeader to rebuild the whole message from every field.
 * The constructors turn that flag off while filling several fields: the int constructor then
 * builds the message once from defaults, while the byte-array constructor parses fields out of the
 * caller's bytes at fixed offsets. toByteArray reads the message body back out.
 */
package com.tortador.eai.entity;

import com.ibm.mq.MQMessage;
import com.tortador.eai.EAIException;

import java.io.IOException;
import java.io.Serializable;

public class RFH2Header implements Serializable {
	public final static int STRUCID_LEN		= 4;
	public final static int VERSION_LEN		= 4;
	public final static int LENGTH_LEN		= 4;
	public final static int ENCODING_LEN	= 4;
	public final static int CCSID_LEN		= 4;
	public final static int FORMAT_LEN		= 8;
	public final static int FLAGS_LEN		= 4;
	public final static int NAME_VALUE_LEN	= 4;
	
	/* PRIME POSITIONS.*/
	public final static int STRUCID_POS 	= 0;
	/**
	 * Each position is the previous position plus its length, giving VERSION 4, LENGTH 8, ENCODING
	 * 12, CCSID 16, FORMAT 20, FLAGS 28 and NAME_VALUE 32.
	 */
	public final static int VERSION_POS 	= STRUCID_POS 	+	STRUCID_LEN;
	public final static int LENGTH_POS		= VERSION_POS	+	VERSION_LEN;
	public final static int ENCODING_POS	= LENGTH_POS	+	LENGTH_LEN;
	public final static int CCSID_POS		= ENCODING_POS	+	ENCODING_LEN;
	public final static int FORMAT_POS		= CCSID_POS		+	CCSID_LEN;
	public final static int FLAGS_POS		= FORMAT_POS	+	FORMAT_LEN;
	public final static int NAME_VALUE_POS	= FLAGS_POS		+	FLAGS_LEN;
	/**
	 * Written as a literal, but it must equal NAME_VALUE_POS + NAME_VALUE_LEN (32 + 4), so
	 * changing any length above needs this updated too.
	 */
	public final static int TOTAL_LEN		= 36;
	
	private MQMessage mqMsg = null;
	/**
	 * When true, every setter rebuilds mqMsg. The constructors switch it off so that filling
	 * several fields does not trigger a rebuild after each one.
	 */
	private boolean isEnabled_InitHeader = true;
	
	
	private byte[]	strucId		= null;						// "RFH"
	private int		version		= 2;						// 2
	private int		strucLength	= 0;						// any
	private int		encoding	= 273;						// 273
	private int		codedCharSetId = 970;					// 970
	private byte[]	format		= null;						// "MQSTR"
	private int		flags		= 0;
	private int		nameValueCCSID = 1208;					// 1208
	
	/**
	 * <b>DEFAULT RFH2 HEADER</b>
	 * @param strucLength length of the whole RFH2 header
	 * @exception EAIException IBM MQ Exception.
	 */
	public RFH2Header(int strucLength) throws EAIException {
		// Without this, each of the three setters below would rebuild the message; the single
		// initHeader call at the end builds it once.
		this.isEnabled_InitHeader = false;
		// getBytes with a charset name can throw UnsupportedEncodingException, a subclass of
		// IOException, which is why IOException is caught.
		try {
			this.setStrucId("RFH".getBytes("UTF8"));
			this.setStrucLength(strucLength);
			this.setFormat("MQSTR".getBytes("UTF8"));
		} catch (IOException e) {

		}
		this.isEnabled_InitHeader = true;
		
		this.initHeader();
	}
	
	/**
	 * <b>RFH2 HEADER FOR READ</b>
	 * @param bytes byte data of RFH2 Header.
	 * @exception EAIException IBM MQ Exception.
	 */
	public RFH2Header(byte[] bytes) throws EAIException {
		// Only exactly 36 bytes are accepted, so a header carrying name/value data after the fixed
		// part is rejected here.
		if (bytes.length != RFH2Header.TOTAL_LEN) {
			throw new EAIException("[RFH2] RFH2 Header length Must be " + RFH2Header.TOTAL_LEN + " byte.[" + bytes.length + "]", "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
		}
		this.mqMsg = new MQMessage();
		this.mqMsg.encoding = EAIMessage.ENCODING;
		this.mqMsg.characterSet = EAIMessage.CODED_CHARSET_ID;
	
		try {
			// The bytes are written once, then each field is read back by moving the data offset
			// to its fixed position; readInt4 uses the encoding set above.
			this.mqMsg.write(bytes);
			
			// Setters only store values during parsing, so mqMsg keeps the caller's original bytes
			// instead of being rebuilt.
			this.isEnabled_InitHeader = false;
			byte[] b = null;

			b = new byte[STRUCID_LEN];
			this.mqMsg.setDataOffset(STRUCID_POS);
			this.mqMsg.readFully(b);
			this.setStrucId(b);

			this.mqMsg.setDataOffset(VERSION_POS);
			this.setVersion(this.mqMsg.readInt4());

			this.mqMsg.setDataOffset(LENGTH_POS);
			this.setStrucLength(mqMsg.readInt4());
			
			this.mqMsg.setDataOffset(ENCODING_POS);
			this.setEncoding(mqMsg.readInt4());
			
			this.mqMsg.setDataOffset(CCSID_POS);
			this.setCodedCharSetId(mqMsg.readInt4());
			
			b = new byte[FORMAT_LEN];
			this.mqMsg.setDataOffset(FORMAT_POS);
			this.mqMsg.readFully(b);
			this.setFormat(b);
			
			this.mqMsg.setDataOffset(FLAGS_POS);
			this.setFlags(mqMsg.readInt4());
			
			this.mqMsg.setDataOffset(NAME_VALUE_POS);
			this.setNameValueCCSID(mqMsg.readInt4());
			
			this.isEnabled_InitHeader = true;

		} catch (java.io.IOException ex) {
			throw new EAIException(ex, "FAT", "ST", EAIException.BFH_ERR_RECV_ADT_PROC);
		}
	}
	
	private void initHeader() throws EAIException {
		// A new message is built on every call, so earlier contents are discarded rather than
		// patched.
		this.mqMsg = new MQMessage();
		this.mqMsg.encoding = EAIMessage.ENCODING;
		this.mqMsg.characterSet = EAIMessage.CODED_CHARSET_ID;

		try {
			// Blank-filling all 36 bytes first covers the byte-array fields when they are shorter
			// than their slots. For example, "RFH" (3 bytes) leaves byte 3 as 0x20, and "MQSTR" (5
			// bytes) leaves bytes 25–27 as 0x20.
			byte[] b = new byte[TOTAL_LEN];
			for (int i = 0; i < TOTAL_LEN; i++) {
				b[i] = 0x20; //Blank padding
			}
			this.mqMsg.write(b);

			this.mqMsg.setDataOffset(STRUCID_POS);
			this.mqMsg.write(this.strucId);

			this.mqMsg.setDataOffset(VERSION_POS);
			this.mqMsg.writeInt4(this.version);
			
			this.mqMsg.setDataOffset(LENGTH_POS);
			this.mqMsg.writeInt4(this.strucLength);
			
			this.mqMsg.setDataOffset(ENCODING_POS);
			this.mqMsg.writeInt4(this.encoding);
			
			this.mqMsg.setDataOffset(CCSID_POS);
			this.mqMsg.writeInt4(this.codedCharSetId);
			
			this.mqMsg.setDataOffset(FORMAT_POS);
			this.mqMsg.write(this.format);
			
			this.mqMsg.setDataOffset(FLAGS_POS);
			this.mqMsg.writeInt4(this.flags);
			
			this.mqMsg.setDataOffset(NAME_VALUE_POS);
			this.mqMsg.writeInt4(this.nameValueCCSID);


		} catch ( java.io.IOException ex) {
			// Build failures use the SEND error code, while parse failures in the byte-array
			// constructor use the RECV code.
			throw new EAIException(ex, "FAT", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		}
	}
	
	/**
	 * Every setter follows this pattern, so a single field change costs a full rebuild of the
	 * 36-byte message while the flag is on.
	 */
	public void setStrucId(byte[] strucId) throws EAIException {
		this.strucId = strucId;
		if (this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
	
	public void setVersion(int version) throws EAIException {
		this.version = version;
		if (this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
	
	public void setStrucLength(int strucLength) throws EAIException {
		this.strucLength = strucLength;
		if (this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
	
	public void setEncoding(int encoding) throws EAIException {
		this.encoding = encoding;
		if (this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
	
	public void setCodedCharSetId(int codedCharSetId) throws EAIException {
		this.codedCharSetId = codedCharSetId;
		if (this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
	
	public void setFormat(byte[] format) throws EAIException {
		this.format = format;
		if (this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
		
	public void setFlags(int flags) throws EAIException {
		this.flags = flags;
		if(this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
	
	public void setNameValueCCSID(int nameValueCCSID) throws EAIException {
		this.nameValueCCSID = nameValueCCSID;
		if (this.isEnabled_InitHeader) {
			this.initHeader();
		}
	}
	
	/**
	 * Returns the stored array itself, so changing it alters the field without rebuilding mqMsg.
	 */
	public byte[] getStrucId() {
		return this.strucId;
	}
	
	public int getVersion() {
		return this.version;
	}
	
	public int getStrucLength() {
		return this.strucLength;
	}
	
	public int getEncoding() {
		return this.encoding;
	}
	
	public int getCodedCharSetId() {
		return this.codedCharSetId;
	}
		
	public byte[] getFormat() {
		return this.format;
	}
		
	public int getFlags() {
		return this.flags;
	}
	
	public int getNameValueCCSID() {
		return this.nameValueCCSID;
	}
	
	/**
	 * Returns the bytes of the built header.
	 * @return header bytes, or null if no message is present
	 * @throws EAIException when the message cannot be read
	 */
	public byte[] toByteArray() throws EAIException {
		byte[] b = null;
		try {
			if (this.mqMsg != null) {
				// The array is sized to the whole message, which is 36 bytes for headers built or
				// parsed here.
				b = new byte[this.mqMsg.getMessageLength()];

				// The last write or read left the cursor at a field offset, so it is reset to 0 to
				// read from the start.
				this.mqMsg.setDataOffset(0);
				this.mqMsg.readFully(b);
			}
			return b;
		} catch (java.io.IOException ex) {
			throw new EAIException(ex, "WAN", "ST", EAIException.BFH_ERR_SEND_ADT_PROC);
		} 
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Byte fields are decoded with the platform default charset.
		sb.append("\t:strucId        = " + new String(this.strucId)	+ "\n");
		sb.append("\t:version        = " + this.version				+ "\n");
		sb.append("\t:strucLength    = " + this.strucLength			+ "\n");
		sb.append("\t:encoding       = " + this.encoding				+ "\n");
		sb.append("\t:codedCharSetId = " + this.codedCharSetId		+ "\n");
		sb.append("\t:format         = " + new String(this.format)	+ "\n");
		sb.append("\t:flags          = " + this.flags 				+ "\n");
		sb.append("\t:nameValueCCSID = " + this.nameValueCCSID		+ "\n");
		sb.append("======= End of RFH2 HEAD =========================\n");
		return sb.toString();
	}
}
