package com.tortador.eai.entity;

import com.tortador.eai.EAIException;

public class BFH {
  public BFH(int msgLen, String recvTrxCode, String intfid, String replyTrxCode, String sendType, 
      String recvType, int mqGroup, String replyType, String backupFlag, String msgUid, String resultCode, String returnCode,
      String recvTrx2Code, String lifeTime, String reserved, int version) throws EAIException {
  }
  
  public void setAggList( String aggList ) {
  }
  
  public String getResultCode() {
    return null;
  }
}
