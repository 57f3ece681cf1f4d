package com.tortador.eai;

public class EAIException extends Exception {
	public int getErrorCode() {
		int errCode = 0;
		return errCode;
	}
}
