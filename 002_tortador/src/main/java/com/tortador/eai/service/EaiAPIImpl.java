package com.tortador.eai.service;

import com.tortador.eai.EAIException;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;

public class EaiAPIImpl implements EaiAPI {

  @Override
  public BFH createBFH ( String aSessionId
                        , int aMsgLength
                        , String aChannelId
                        , String aMsgSrcCode
                        , String aReplyFlag
                        , String aReplyOqName
                        , int aRepeatCount
                        , String aBizCode
                        , String aBizTarget
                        , String aComment
                        , String aTimeout
                        , int aPriority
                        ) throws EAIException {
    
    return null;
  }

  @Override
  public EAIMessage mqMsgPut(BFH sendBFH, byte[] sendUserData) throws EAIException {
    return new EAIMessage();
  }
  
  public EaiAPIImpl(String pParm) {
    
  }  
}
