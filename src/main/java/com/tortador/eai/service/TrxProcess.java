package com.tortador.eai.service;

import com.tortador.eai.EAIException;
import com.tortador.eai.entity.EAIMessage;

/**
 * 수신한 EAI 메시지를 처리하는 응용은 이 인터페이스를 구현하여 처리한다.
 * 
 */
public interface TrxProcess {
	
	/**
	 * 응용 Customizing
	 */
	public void run(EAIMessage recvMsg) throws EAIException;
}
