/*
 * Borrows an IBM MQ queue manager connection from MQConnectionPoolMgr and wraps it with one
 * general queue handle and three dedicated input, output and trace handles, turning MQ failures
 * into EAIException with the MQ reason code and its text from getMQErrorCodeToString. mqConn must
 * come first; the mqOpen family reopens the general handle used by mqGet, mqPut and their
 * variants, while the HaveHandle methods use the dedicated handles from mqOpenInputQ,
 * mqOpenOutputQ and mqOpenTraceQ. The get and put option objects are shared: open methods and
 * setters fill them, and several calls replace them with defaults, so options must be set again
 * after those calls. mqDisc, or mqCloseAll for the dedicated handles too, releases everything and
 * returns the connection to the pool.
 */
package com.tortador.eai.helper;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.tortador.eai.EAIException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * No method is synchronized, and every method reads or replaces the same instance fields, so one
 * instance holds one caller's connection state.
 */
public class MqAPI {
	/**
	 * Null means not connected: mqClose, mqDisc, mqCloseAll and the transaction methods then do
	 * nothing, and the mqOpen overloads throw.
	 */
	private MQQueueManager mqMgr   = null;
	/**
	 * General handle used by mqGet, mqGetAsync, mqPut, mqPutAsync and getMqDepth;
	 * mqOpen(String,int) closes it before opening another.
	 */
	private MQQueue        mqQueue = null;
	/**
	 * The dedicated handles are filled only by mqOpenInputQ, mqOpenOutputQ and mqOpenTraceQ;
	 * mqClose and mqDisc leave them open, and only mqCloseAll closes them.
	 */
	private MQQueue        mqQueueInput = null;
	private MQQueue        mqQueueOutput = null;
	private MQQueue        mqQueueTrace = null;

	/**
	 * Shared options read by every get and put; mqClose, mqDisc and several get and put methods
	 * replace them with fresh defaults.
	 */
	private MQGetMessageOptions gmo = new MQGetMessageOptions();
	private MQPutMessageOptions pmo = new MQPutMessageOptions();
	
	/**
	 * Format stamped on messages this class builds; setMqMsgFormat changes it.
	 */
	private String  mqMsgFormat = MQC.MQFMT_STRING;
		
	/**
	 * Encoding written into each MQMessage this class creates.
	 */
	public final static int ENCODING = 273;
	/**
	 * Character set written by mqGetAsync, mqPut(byte[]) and mqPutAsync, but not by mqGet().
	 */
	public final static int CODED_CHARSET_ID = 970;
	
	public void mqConn(String mgr_nm) throws EAIException {
		try {
			
			// Releasing the old connection first keeps a second mqConn from holding two pooled
			// connections.
			if (mqMgr != null) {
				mqDisc();
			}

			mqMgr = MQConnectionPoolMgr.getInstance().getConnection(mgr_nm);			
		} catch (MQConnectionPoolException e) {
            throw new EAIException("Connect MQ MGR("+mgr_nm+") Failed.", e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
		}		
	}

	/**
	 * Closes only the general handle, then frees the connection under its queue manager name; the
	 * inner finally frees it even if the close throws, and the outer finally resets fields and
	 * options even if freeing fails.
	 */
	public void mqDisc() throws EAIException {
		if (mqMgr != null ) {
			try {				
				try {
					mqClose(); // 열려 있는 queue 는 연결을 돌려주기 전에 닫는다
				} finally {
					MQConnectionPoolMgr.getInstance().freeConnection(mqMgr.name, mqMgr);
				}
			} catch (MQConnectionPoolException e) {
	            // Built before the outer finally nulls mqMgr, so the name is still readable here.
	            throw new EAIException("Disonnect MQ MGR("+mqMgr.name+") Failed.", e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
			} finally {
				mqMgr = null;
				mqQueue = null;

				gmo = new MQGetMessageOptions();
				pmo = new MQPutMessageOptions();
			}
		}
	}

	/**
	 * Closes input, output and trace in that order and stops at the first failure; queueName
	 * tracks the handle being closed so the error names it.
	 */
	public void mqCloseAll() throws EAIException {
		if (mqMgr != null ) {
			String queueName = "";
			try {				
				if (mqQueueInput != null) {
					queueName = mqQueueInput.name;
					mqQueueInput.close();
				}

				if (mqQueueOutput != null) {
					queueName = mqQueueOutput.name;
					mqQueueOutput.close();
				}

				if (mqQueueTrace != null) {
					queueName = mqQueueTrace.name;
					mqQueueTrace.close();
				}
			} catch (MQException e) {
	            throw new EAIException("Close MQ ("+queueName+") Failed."+
						                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
	    		    		                e, "WAN", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);				
			} finally {
				// Cleared even after a failed close, so a later call never tries those handles
				// again.
				mqQueueInput = null;
				mqQueueOutput = null;
				mqQueueTrace = null;
				mqDisc(); // queue 를 닫다 실패해도 일반 queue 를 닫고 연결을 돌려준다
			}
		}
	}

	/**
	 * open_opt is the sum of MQOO flags passed straight to accessQueue.
	 */
	public void mqOpen(String q_name, int open_opt) throws EAIException {
		if (mqMgr == null) {
            throw new EAIException("MQ Manager Not Connected",
                                        "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
		}
		
		try {
			// mqClose also resets gmo and pmo, so options must be set after opening, as
			// mqOpenToGet and mqOpenToGetBrow do.
			if (mqQueue != null) {
				mqClose();
			}

			mqQueue = mqMgr.accessQueue(q_name, open_opt);			
		} catch (MQException e) {
            throw new EAIException("Open MQ ("+q_name+") Failed."+
					                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
                    		                e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);
		}			 
   }

	/**
	 * Unlike mqOpen(String,int), the current general handle is not closed first and gmo and pmo
	 * are not reset; the new handle always goes into the field.
	 */
	public void mqOpen(MQQueue mqQueue, String q_name, int open_opt) throws EAIException {
		if (mqMgr == null) {
            throw new EAIException("MQ Manager Not Connected",
                                        "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
		}
		
		try {
			this.mqQueue = mqMgr.accessQueue(q_name, open_opt);			
		} catch (MQException e) {
            throw new EAIException("Open MQ ("+q_name+") Failed."+
					                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
                    		                e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);
		}			 
   }

	public void mqClose() throws EAIException {
		// Does nothing when not connected or no general handle is open; the finally drops the
		// handle and resets both options even when close fails.
		if (mqMgr != null && mqQueue != null) {
			try {
				mqQueue.close();
			} catch (MQException e) {				
	            throw new EAIException("Close MQ ("+mqQueue.name+") Failed."+
				                                "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
                                                    e, "WAN", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);				
			} finally {
				mqQueue = null;

				gmo = new MQGetMessageOptions();
				pmo = new MQPutMessageOptions();
			}			
		}
	}

	// mode 1 opens for input, any other mode for output
	public void mqOpen(int mode, String q_name) throws EAIException {
		if (mode == 1) {
			// The MQOO flags are distinct bits, so adding them gives the same value as OR-ing
			// them.
			mqOpen(q_name, MQC.MQOO_INPUT_AS_Q_DEF+MQC.MQOO_FAIL_IF_QUIESCING);
		} else {
			mqOpen(q_name, MQC.MQOO_OUTPUT+MQC.MQOO_FAIL_IF_QUIESCING);
		}
	}

	/**
	 * Same mode rule as above, delegating to the overload that does not close the current handle.
	 */
	public void mqOpen(MQQueue mqQueue, int mode, String q_name) throws EAIException {
		if (mode == 1) {
			mqOpen(mqQueue, q_name, MQC.MQOO_INPUT_AS_Q_DEF+MQC.MQOO_FAIL_IF_QUIESCING);
		} else {
			mqOpen(mqQueue, q_name, MQC.MQOO_OUTPUT+MQC.MQOO_FAIL_IF_QUIESCING);
		}
	}

	/**
	 * Any mode other than 1 takes the output branch.
	 */
	public void mqOpenToPut(String q_name) throws EAIException {		
		mqOpen(2, q_name);
    }

	/**
	 * Needs a prior mqConn, since mqMgr is used directly here.
	 */
	public void mqOpenOutputQ(String q_name) throws EAIException {		
		try {
			mqQueueOutput = mqMgr.accessQueue(q_name, MQC.MQOO_OUTPUT+MQC.MQOO_FAIL_IF_QUIESCING);
		} catch (MQException e) {
            throw new EAIException("Open MQ ("+q_name+") Failed."+
					                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
                    		                e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);
		}			 
	}

	/**
	 * Same as mqOpenOutputQ but fills the trace handle that mqPutTraceHaveHandle writes to.
	 */
	public void mqOpenTraceQ(String q_name) throws EAIException {		
		try {
			mqQueueTrace = mqMgr.accessQueue(q_name, MQC.MQOO_OUTPUT+MQC.MQOO_FAIL_IF_QUIESCING);			
		} catch (MQException e) {
            throw new EAIException("Open MQ ("+q_name+") Failed."+
					                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
                    		                e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);
		}			 
	}    
	
	/**
	 * wait_time goes into waitInterval in milliseconds; the timeout message divides it by 1000, so
	 * 1500 reports as 1sec.
	 */
	public void mqOpenToGet(String q_name, int wait_time) throws EAIException {
		mqOpen(1, q_name);

		// Set after mqOpen because the close inside it resets gmo; assignment replaces any earlier
		// flags, leaving only WAIT.
		gmo.options	    = MQC.MQGMO_WAIT;
	
		gmo.waitInterval = wait_time;
    }
	
	/**
	 * The wait goes into the shared gmo, so a later mqOpen, mqClose or mqGet on the general handle
	 * discards it for the input handle too.
	 */
	public void mqOpenInputQ(String q_name, int wait_time) throws EAIException {		
		try {
			gmo.options	= MQC.MQGMO_WAIT;

			gmo.waitInterval = wait_time;
			mqQueueInput = mqMgr.accessQueue(q_name, MQC.MQOO_INPUT_AS_Q_DEF+MQC.MQOO_FAIL_IF_QUIESCING);
		} catch (MQException e) {
            throw new EAIException("Open MQ ("+q_name+") Failed."+
					                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
                    		                e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);
		}			 
	}
		
	/**
	 * Opened for browse only; BROWSE_NEXT reads each next message without removing it, but mqGet
	 * resets gmo after one call, so the browse flags last for a single get.
	 */
	public void mqOpenToGetBrow(String q_name, int wait_time) throws EAIException {
		mqOpen(q_name, MQC.MQOO_BROWSE);

		gmo.options = MQC.MQGMO_WAIT+
					  MQC.MQGMO_BROWSE_NEXT;

		gmo.waitInterval = wait_time;
    }
	
	/**
	 * Replaces gmo.options rather than adding to it, so browse or other flags set earlier are
	 * lost; CONVERT asks MQ to convert the message data on get.
	 */
	public void setWaitTime(int wait_time) {
		gmo.options = MQC.MQGMO_WAIT + 
				      MQC.MQGMO_CONVERT;
		        	  
		gmo.waitInterval = wait_time;        	
	}
	
	/**
	 * Bitwise OR, so adding a flag twice is harmless; the flag lasts only until gmo is next
	 * replaced.
	 */
	public void setGetOption(int opt) {
		gmo.options = gmo.options|opt;		
	}
	
	/**
	 * pmo is replaced after mqPut(byte[]), mqPutAsync, mqClose and mqDisc, but not after
	 * mqPut(MQMessage) or the HaveHandle puts.
	 */
	public void setPutOption(int opt) {
		pmo.options = pmo.options|opt;		
	}
	
	/**
	 * Uses the shared gmo without resetting it, so the wait set by mqOpenInputQ stays in effect
	 * across repeated calls.
	 */
	public void mqGetHaveHandle(MQMessage mq_msg) throws EAIException {
		if (mqQueueInput == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
	
        try {
        	mqQueueInput.get(mq_msg, gmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
        		// An empty queue after the wait gets BFH_ERR_SEND_TIME_OUT instead of
        		// BFH_ERR_MQ_PROC, so callers can tell a timeout from a failure.
        		if (q_e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
        			throw new EAIException("Recv MQ MSG From MQ ("+mqQueueInput.name+") Failed.["+
        		                                getMQErrorCodeToString(q_e.reasonCode)+"]"+
        		                                " :Recv Wait Time["+gmo.waitInterval/1000+"sec] Out Occured", 
        		    			               q_e, "FAT", "MQ", EAIException.BFH_ERR_SEND_TIME_OUT, q_e.reasonCode);
        		}
        		throw new EAIException("Recv MQ MSG From MQ ("+mqQueueInput.name+") Failed.["+
        		                            getMQErrorCodeToString(q_e.reasonCode)+"]", 
        		    			 q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		// Exceptions other than MQException carry their own message and no reason code.
    		throw new EAIException("Recv MQ MSG From MQ ("+mqQueueInput.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        }        
	}
	
	/**
	 * Puts with the shared pmo and leaves it unchanged, so flags from setPutOption persist.
	 */
	public void mqPutHaveHandle(MQMessage mq_msg) throws EAIException {
		if (mqQueueOutput == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
	
        try {
        	mqQueueOutput.put(mq_msg, pmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
    			throw new EAIException("PUT MQ MSG TO MQ ("+mqQueueOutput.name+") Failed.["+
                                           getMQErrorCodeToString(q_e.reasonCode)+"]", 
		    	    			   q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("PUT MQ MSG TO MQ ("+mqQueueOutput.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        }
	}
	
	/**
	 * Same as mqPutHaveHandle, but on the trace handle.
	 */
	public void mqPutTraceHaveHandle(MQMessage mq_msg) throws EAIException {
		if (mqQueueTrace == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
	
        try {
        	mqQueueTrace.put(mq_msg, pmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
    			throw new EAIException("PUT MQ MSG TO MQ ("+mqQueueTrace.name+") Failed.["+
                                           getMQErrorCodeToString(q_e.reasonCode)+"]", 
		    	    			   q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("PUT MQ MSG TO MQ ("+mqQueueTrace.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        }
	}
	
	/**
	 * The caller supplies the message, so its id fields stay as the caller set them.
	 */
	public void mqGet(MQMessage mq_msg) throws EAIException {
		if (mqQueue == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
	
        try {
        	mqQueue.get(mq_msg, gmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
        		if (q_e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
        			throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+
        		                                getMQErrorCodeToString(q_e.reasonCode)+"]"+
        		                                " :Recv Wait Time["+gmo.waitInterval/1000+"sec] Out Occured", 
        		    			               q_e, "FAT", "MQ", EAIException.BFH_ERR_SEND_TIME_OUT, q_e.reasonCode);
        		}
        		throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+
        		                            getMQErrorCodeToString(q_e.reasonCode)+"]", 
        		    			 q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        } finally {
			// Runs on success and failure alike, so wait or browse options must be set again
			// before the next get on this handle.
			gmo = new MQGetMessageOptions();
        }        
	}
	
	public MQMessage mqGet() throws EAIException {
		if (mqQueue == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
	
		// Ids set to the NONE constants before the get; the returned message holds whatever the
		// get filled in.
		MQMessage mq_msg = new MQMessage();
    	mq_msg.encoding = ENCODING;	
    	mq_msg.format = mqMsgFormat;
    	mq_msg.messageId = MQC.MQMI_NONE;
    	mq_msg.correlationId = MQC.MQCI_NONE;
    	
        try {
        	mqQueue.get(mq_msg, gmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
        		if (q_e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
        			throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+
        		                                getMQErrorCodeToString(q_e.reasonCode)+"]"+
        		                                " :Recv Wait Time["+gmo.waitInterval/1000+"sec] Out Occured", 
        		    			               q_e, "FAT", "MQ", EAIException.BFH_ERR_SEND_TIME_OUT, q_e.reasonCode);
        		}
        		throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+
        		                            getMQErrorCodeToString(q_e.reasonCode)+"]", 
        		    			 q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        } finally {
			gmo = new MQGetMessageOptions();
        }        

        return mq_msg;
	}
	
	/**
	 * Takes only a message whose message id and correlation id both equal the given arrays, such
	 * as one sent by mqPutAsync with the same ids.
	 */
	public MQMessage mqGetAsync(
		byte[] msg_id, byte[] corr_id) throws EAIException {
		if (mqQueue == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
	
		MQMessage mq_msg = new MQMessage();
		
		mq_msg.encoding = ENCODING;
		mq_msg.characterSet = CODED_CHARSET_ID;
		mq_msg.format = mqMsgFormat;
		mq_msg.messageId 	  = msg_id;
		mq_msg.correlationId  = corr_id;
    	
    	// Set after the open so the close inside mqOpen cannot discard it; the finally below
    	// discards it after this one get.
    	gmo.matchOptions = MQC.MQMO_MATCH_MSG_ID+
		       				MQC.MQMO_MATCH_CORREL_ID;

		
        try {
        	mqQueue.get(mq_msg, gmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
        		if (q_e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
        			throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+
        		                                getMQErrorCodeToString(q_e.reasonCode)+"]"+
        		                                " :Recv Wait Time["+gmo.waitInterval/1000+"sec] Out Occured", 
        		    			               q_e, "FAT", "MQ", EAIException.BFH_ERR_SEND_TIME_OUT, q_e.reasonCode);
        		}
        		throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+
        		                            getMQErrorCodeToString(q_e.reasonCode)+"]", 
        		    			 q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("Recv MQ MSG From MQ ("+mqQueue.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        } finally {
			gmo = new MQGetMessageOptions();
        }        

        return mq_msg;
	}

	/**
	 * Puts the caller's message as is; pmo is not reset, unlike mqPut(byte[]).
	 */
	public void mqPut(MQMessage mq_msg) throws EAIException {
		if (mqQueue == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
	
        try {        	
        	mqQueue.put(mq_msg, pmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
    			throw new EAIException("PUT MQ MSG TO MQ ("+mqQueue.name+") Failed.["+
                                           getMQErrorCodeToString(q_e.reasonCode)+"]", 
		    	    			   q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("PUT MQ MSG TO MQ ("+mqQueue.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        }
	}
	
	public void mqPut(byte[] msg) throws EAIException {
		if (mqQueue == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
		
		// Wraps the raw bytes in a new message stamped with this class's encoding, character set
		// and format.
		MQMessage mq_msg = new MQMessage();
    	mq_msg.encoding = ENCODING;
    	mq_msg.characterSet = CODED_CHARSET_ID;
    	mq_msg.format = mqMsgFormat;
    	mq_msg.messageId = MQC.MQMI_NONE;
    	mq_msg.correlationId = MQC.MQCI_NONE;
    	
        try {
        	// write can throw IOException, which falls through to the branch without a reason
        	// code.
        	mq_msg.write(msg);
        	mqQueue.put(mq_msg, pmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
    			throw new EAIException("PUT MQ MSG TO MQ ("+mqQueue.name+") Failed.["+
                                           getMQErrorCodeToString(q_e.reasonCode)+"]", 
		    	    			   q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("PUT MQ MSG TO MQ ("+mqQueue.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        } finally {
			// Put options therefore apply to one call only.
			pmo = new MQPutMessageOptions();
        }
	}

	/**
	 * Same as mqPut(byte[]) but stamps the caller's message and correlation ids, which mqGetAsync
	 * can match on.
	 */
	public void mqPutAsync(
		byte[] msg, byte[] msg_id, byte[] corr_id) throws EAIException {
	
		if (mqQueue == null) { 
            throw new EAIException(
            	"MQ Object Not Opened.", "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC); 
		}
		
		MQMessage mq_msg = new MQMessage();
		
		mq_msg.encoding = ENCODING;
		mq_msg.characterSet = CODED_CHARSET_ID;
		mq_msg.format = mqMsgFormat;
		mq_msg.messageId 	  = msg_id;
		mq_msg.correlationId  = corr_id;
	   	
        try {
			mq_msg.write(msg);
        	mqQueue.put(mq_msg, pmo);
        } catch (Exception e) {  
        	if (e instanceof MQException) {
        		MQException q_e = (MQException)e;
    			throw new EAIException("PUT MQ MSG TO MQ ("+mqQueue.name+") Failed.["+
                                           getMQErrorCodeToString(q_e.reasonCode)+"]", 
		    	    			   q_e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC, q_e.reasonCode);
        	}
    		throw new EAIException("PUT MQ MSG TO MQ ("+mqQueue.name+") Failed.["+e.getMessage()+"]", 
		                    	   e, "FAT", "MQ", EAIException.BFH_ERR_MQ_PROC);
        } finally {
			pmo = new MQPutMessageOptions();
        }        
	}

	public void mqPut1(String q_name, byte[] msg) throws EAIException {
		// Opening closes any current general handle; if the put throws, mqClose is skipped and the
		// handle stays open until the next mqOpen, mqClose or mqDisc.
		mqOpenToPut(q_name);
		mqPut(msg);
		mqClose();
	}

	/**
	 * The three transaction methods do nothing when not connected and report failure with WAN
	 * severity rather than FAT.
	 */
	public void mqBegin() throws EAIException {
		if (mqMgr != null) {
			try {
				mqMgr.begin();
			} catch (MQException e) {
	            throw new EAIException("MQBegin MQ MGR("+mqMgr.name+") Failed."+
						                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
	                    		                e, "WAN", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);				
			}
		}
	}

	public void mqBack() throws EAIException {
		if (mqMgr != null) {
			try {
				mqMgr.backout();
			} catch (MQException e) {
	            throw new EAIException("MQBack MQ MGR("+mqMgr.name+") Failed."+
						                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
	                    		                e, "WAN", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);				
			}
		}
	}

	public void mqCommit() throws EAIException {
		if (mqMgr != null) {
			try {
				mqMgr.commit();
			} catch (MQException e) {
	            throw new EAIException("MQCommit MQ MGR("+mqMgr.name+") Failed."+
						                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
	                    		                e, "WAN", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);				
			}
		}
	}
	
	/**
	 * Reuses the general handle, so any queue open there is closed first and none is open
	 * afterwards; open failures propagate from mqOpen as FAT, and only the inquiry failure is
	 * caught here.
	 */
	public int getMqDepth(String mqNm) throws EAIException {
		try {
			mqOpen(mqNm, MQC.MQOO_INQUIRE);
			return mqQueue.getCurrentDepth();
		} catch (MQException e) {
            throw new EAIException("GET MQ Depth MQ("+mqNm+") Failed."+
					                    "["+MqAPI.getMQErrorCodeToString(e.reasonCode)+"]",
                    		                e, "WAN", "MQ", EAIException.BFH_ERR_MQ_PROC, e.reasonCode);				
		} finally {
			mqClose();
		}
	}
	
	// 1 selects the string format, 2 the RFH2 format; other values leave it unchanged
	public void setMqMsgFormat(int format) {
		if (format == 1) {
			mqMsgFormat = MQC.MQFMT_STRING;
		} else if (format == 2) {
			mqMsgFormat = MQC.MQFMT_RF_HEADER_2;
		}
	}
	
	/***
	 * MQ Error Code를 En Text로 Display한다.
	 * @param reasonCode MQ Error Code
	 * @return String Error Message
	 */
	public static String getMQErrorCodeToString(int reasonCode) {		
		// Codes of zero or below give an empty string, so callers embed "[]".
		if (reasonCode <= 0) return "";
		String os_name = System.getProperty("os.name");

		StringBuffer s_buf = new StringBuffer();
		try {
			String[] cmd = null;
			// On Windows the mqrc tool runs through cmd.exe /c; elsewhere it runs directly and
			// must be on the PATH.
			if (os_name.indexOf("Window") != -1) {
				cmd = new String[4];
				cmd[0] = "cmd.exe";
				cmd[1] = "/c";
				cmd[2] = "mqrc";
				cmd[3] = String.valueOf(reasonCode);
			} else {
				cmd = new String[2];
				cmd[0] = "mqrc";
				cmd[1] = String.valueOf(reasonCode);
			}

			Process exec_pr = Runtime.getRuntime().exec(cmd, null);

			BufferedReader inb = new BufferedReader(
					new InputStreamReader(exec_pr.getInputStream()));

			String inp_str = null;
			// Output lines are joined with no separator between them.
			while ((inp_str = inb.readLine()) != null) {
				s_buf.append(inp_str);
			}			
			inb.close();
			exec_pr.destroy();
		} catch(IOException e) {
		}

		// If the tool cannot start, the IOException is ignored and this returns whatever was read,
		// possibly an empty string.
		return s_buf.toString().trim();
	}	
}
