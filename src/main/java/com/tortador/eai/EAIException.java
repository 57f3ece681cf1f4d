/*
 * Carries an EAI failure on top of BusinessException: a message and/or root cause, an error level,
 * an error type, a numeric error code and a reason code. It also turns an error code into readable
 * text. Callers pick a code from the BFH_ERR_ constants and pass it to a constructor or to
 * setErrorCode. The instance getEAIErrStr then looks the text up from the current errorCode on
 * every call.
 */
package com.tortador.eai;

import com.tortador.common.BusinessException;

public class EAIException extends BusinessException
{
	/**
	 * Value 1 is matched in getEAIErrStr by the literal case 1, not by this name.
	 */
	public static final int BFH_ERR_RSLT_RESULT_NORMAL			= 1; 
	/**
	 * The codes fall into the ranges 10-15, 20-25 and 30-35, which are the same groups the blank
	 * lines separate in getEAIErrStr's switch.
	 */
	public static final int BFH_ERR_MQ_PROC 					= 10;
	public static final int BFH_ERR_SEND_TIME_OUT				= 11;
	public static final int BFH_ERR_HDRINFO_NOT_FOUND			= 12;
	public static final int BFH_ERR_ISI_FAIL					= 13;
	public static final int BFH_ERR_ICF_NOT_FOUND				= 14;
	public static final int BFH_ERR_SEND_ADT_PROC				= 15;
	public static final int BFH_ERR_CALL_RECV_PGM				= 20;
	public static final int BFH_ERR_AFTER_CALL_RECV_PGM			= 21;
	public static final int BFH_ERR_RECV_ADT_PROC				= 25;
	public static final int BFH_ERR_UPDATE_PROTECTED_COL		= 30;
	public static final int BFH_ERR_INVALID_BFH_COLNO			= 31;
	public static final int BFH_ERR_INVALID_BFH_COLVAL			= 32;
	public static final int BFH_ERR_INVALID_EAI_DATA			= 33;
	public static final int BFH_ERR_INVALID_EAI_DATA_LENGTH		= 34;
	public static final int BFH_ERR_BEFORE_CALL_RECV_PGM		= 35;
	public String BFH_ERR_MESSAGE[]							= new String[100];
	
	/**
	 * Error level.
	 */
	private String errorLevel = "FAT";
	/**
	 * Error information for user to control.
	 */
	private String errorType = "ST";
	
	/**
	 * Error information for user to know detail of error.
	 */
	private int errorCode = -9999;
    
    /**
     * Stays 0 unless the six-argument constructor or setReasonCode sets it; the other three
     * constructors never touch it.
     */
    private int reasonCode = 0;
	


	/**
	 * Each constructor overwrites the "FAT", "ST" and -9999 defaults with its arguments, so
	 * passing null for level or type stores null rather than keeping the default.
	 */
	public EAIException(String errorMessage, String errorLevel, String errorType, int errorCode) {
		super(errorMessage);
        
        this.errorLevel         = errorLevel;
        this.errorType          = errorType;
        this.errorCode          = errorCode;

	}


	/**
	 * Keeps no message of its own; only the root cause is passed up to BusinessException.
	 */
	public EAIException(Exception rootCause, String errorLevel, String errorType, int errorCode) {
		super(rootCause);
        
        this.errorLevel         = errorLevel;
        this.errorType          = errorType;
        this.errorCode          = errorCode;
	}


	public EAIException(String errorMessage, Exception rootCause, String errorLevel, String errorType,
			int errorCode) {
		super(errorMessage, rootCause);
        
        this.errorLevel         = errorLevel;
        this.errorType          = errorType;
        this.errorCode          = errorCode;
	}


    /**
     * The only constructor that also sets reasonCode.
     */
    public EAIException(String errorMessage,
                                   Exception rootCause,
                                   String errorLevel,
                                   String errorType,
                                   int errorCode,
                                   int reasonCode ) {
        super(errorMessage, rootCause);
        
        this.errorLevel         = errorLevel;
        this.errorType          = errorType;
        this.errorCode          = errorCode;
        this.reasonCode         = reasonCode;
    }


    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }


    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }


    /**
     * The text from getEAIErrStr() follows this change, because it is looked up on each call and
     * never stored.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }


    public String getErrorLevel() {
        return errorLevel;
    }


    public String getErrorType() {
        return errorType;
    }


    public int getErrorCode() {
        return errorCode;
    }


    public int getReasonCode() {
        return reasonCode;
    }

	/**
	 * BFH 오류코드
	 */
	public String getEAIErrStr()
	{
		// With the field defaults untouched, the code -9999 has no case below, so this returns
		// "NOT DEFINED".
		return getEAIErrStr(errorCode);
	}
	
	public static String getEAIErrStr(int errorCode) 
	{
		// Fallback for any code without a case, for example 2 or -9999; the switch has no default
		// branch, so this value is what gets returned.
		String errStr = "NOT DEFINED";
		
		switch(errorCode)
		{
			// 0 is matched as a literal; no constant in this class holds 0.
			case 	0	: errStr = "OK";	break;	

			case 	1	: errStr = "수신 업무프로그램 내부 오류";		break;	
	    
			case 	BFH_ERR_MQ_PROC	: errStr = "MQ Resource Error";		break;	
			case 	BFH_ERR_SEND_TIME_OUT	: errStr = "Send Adapter Time Out Error";		break;	
			case 	BFH_ERR_HDRINFO_NOT_FOUND	: errStr = "Send Data Std Header Error";		break;	
			case 	BFH_ERR_ISI_FAIL	: errStr = "ISI(Interface Status Info) Check Error";		break;	
			case 	BFH_ERR_ICF_NOT_FOUND	: errStr = "Interface is not in ICF file";		break;	
			case 	BFH_ERR_SEND_ADT_PROC	: errStr = "EAI Send ADAPTER Error";		break;	

			case 	BFH_ERR_CALL_RECV_PGM	: errStr = "Recv Process Call Error";		break;	
			case 	BFH_ERR_AFTER_CALL_RECV_PGM	: errStr = "TIME OUT after Recv Program Call";	break;	
			case 	BFH_ERR_RECV_ADT_PROC	: errStr = "EAI Recv ADAPTER Error";		break;	

			case 	BFH_ERR_UPDATE_PROTECTED_COL	: errStr = "Can not alter field";		break;	
			case 	BFH_ERR_INVALID_BFH_COLNO	: errStr = "BFH FIELD Key Error";		break;	
			case 	BFH_ERR_INVALID_BFH_COLVAL	: errStr = "BFH FIELD Value Error";		break;	
			// The text returned here is the constant's own name, not a description.
			case 	BFH_ERR_INVALID_EAI_DATA_LENGTH	: errStr = "BFH_ERR_INVALID_EAI_DATA_LENGTH";		break;	
			case 	BFH_ERR_BEFORE_CALL_RECV_PGM	: errStr = "TIME OUT before Recv Program Call";		break;	
		}
		
		return errStr;
	}

}
