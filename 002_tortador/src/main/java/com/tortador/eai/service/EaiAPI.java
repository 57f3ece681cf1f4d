package com.tortador.eai.service;

import com.tortador.eai.EAIException;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;

public interface EaiAPI {
  BFH createBFH ( String aSessionId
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
                ) throws EAIException;
  
  EAIMessage mqMsgPut(BFH sendBFH, byte[] sendUserData) throws EAIException;
}
