package com.tortador.common;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 일반적 예외 처리 Class
 *
 */
public class BusinessException extends Exception {
	
	/**
	 * Kept apart from the standard cause, so only the printStackTrace overrides below print it.
	 */
	private Throwable previousThrowable = null;

	/**
	 * BusinessException Constructor.
	 * 
	 */
	public BusinessException() {
		super();
	}

	/**
	 * BusinessException Constructor.
	 * 
	 * @param pMsg
	 */
	public BusinessException(String pMsg) {
		super(pMsg);
	}

	/**
	 * BusinessException Constructor.
	 * 
	 * @param pre
	 */
	public BusinessException(Throwable pre) {
		// The message stays null here; only the wrapped throwable is kept.
		this.previousThrowable = pre;
	}

	/**
	 * BusinessException Constructor.
	 * 
	 * @param pMsg
	 * @param pre
	 */
	public BusinessException(String pMsg, Throwable pre) {
		super(pMsg);
		this.previousThrowable = pre;
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace() {
		// Own trace first, then the wrapped one; nothing extra is printed when no throwable was
		// wrapped.
		super.printStackTrace();
		if (this.previousThrowable != null) {
			this.previousThrowable.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	public void printStackTrace(PrintStream ps) {
		super.printStackTrace(ps);
		if (this.previousThrowable != null) {
			this.previousThrowable.printStackTrace(ps);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	public void printStackTrace(PrintWriter pw) {
		super.printStackTrace(pw);
		if (this.previousThrowable != null) {
			this.previousThrowable.printStackTrace(pw);
		}
	}

}
