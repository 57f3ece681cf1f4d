package com.tortador.eai.entity;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.ConfigurationException;

/**
 * ICFConf.java - Interface Config.
 * CONFIG 파일의 Interface 설정관련 Class<br>
 * 
 * <pre>
 * CONFIG 파일을 읽는 것을 도와주는 Package: 
 * com.tortador.common.conf.Config
 *                    .ConfigurationException
 * 
 * [Interface 관련 설정방법]
 *  
 *   //Interface[@id='interfaceId'] 아래의 다음 항목들을 읽는다.
 *   
 *     <RecvType/>     : 수신 설정.
 *     <SendType/>     : 발신 설정.
 *     <MQGroup/>      : 어떠한 MQ 그룹에 속해 있는지 설정하는 항목. (정수)
 *     <REPLY_TYPE/>   : MQMessage를 전송시 응답 메세지 유무 설정.
 *     <CHStoH/>       : 수신용 Channel.
 *     <CHHtoS/>       : 발신용 Channel.
 *     <CHRtoH/>       : 응답을 수신할 Channel.
 *     <CHHtoR/>       : 응답을 발신할 Channel.
 *     <RecvTxnName/>  : 수신 App 의 Transaction 이름.
 *     <ReplyTxnName/> : 응답 App 의 Transaction 이름.
 *     <RecordLength/> : MQMessage내 bytebuffer 길이 설정.
 *     <LifeTime/>     : MQMessage 의 Expiry.
 * 
 *   값이 없는 항목은 빈 문자열(MQGroup 은 0) 로 남는다.
 * </pre>
 * 
 */
public class ICFConf {

	/**************************************************
	 * Properties
	**************************************************/
	private Config  config;
	
	// Interface Id
    private String interfaceId;
    
	/**
	 * <RecvType/> - 수신 설정.
	 */
	private String RecvType = "";

	/**
	 * <SendType/> - 발신 설정.
	 */
	private String SendType = "";
	
	/**
	 * <MQGroup/> - 어떠한 MQ 그룹에 속해 있는지 설정하는 항목.
	 *              0 = 미설정
	 */
	private int MQGroup;
	
	/**
	 * <REPLY_TYPE/> - 응답 설정.
	 *            MQMessage 전송시 응답 메세지 유무 설정이다.
	 */
	private String REPLY_TYPE = "";

	/**
	 * <CHStoH/> - 수신용 Channel.
	 */
	private String CHStoH = "";

	/**
	 * <CHHtoS/> - 발신용 Channel.
	 */  
	private String CHHtoS = "";
	
	/**
	 * <CHRtoH/> - 응답을 수신할 Channel.
	 */
	private String CHRtoH = "";

	/**
	 * <CHHtoR/> - 응답을 발신할 Channel.
	 */
	private String CHHtoR = "";

	/**
	 * <RecvTxnName/> - 수신 App 의 Transaction 이름.
	 */
	private String RecvTxnName = "";

	/**
	 * <ReplyTxnName/> - 응답 App 의 Transaction 이름.
	 */
	private String ReplyTxnName = "";

    /**
	 * <RecordLength/> - MQMessage 내 bytebuffer 길이 설정.
	 */
	private String RecordLength = "";

	/**
	 * <LifeTime/> - MQMessage 의 Expiry.
	 */
	private String LifeTime = ""; 


	/**************************************************
	 * Methods
	**************************************************/
	/**
	 * 생성자
	 * 
	 * @param  config      - Config 객체
	 * @param  interfaceId - 현재 Interface Id
	 * @throws ConfigurationException
	 */
    public ICFConf(Config config, String interfaceId) 
        throws ConfigurationException
    {
        // All settings are read here, so a bad MQGroup value fails construction rather than a
        // later getter.
        this.config = config;
        this.interfaceId = interfaceId;
        
        init();
    }
    
    
    /**
     * Interface 설정정보를 설정한다.
     * @throws ConfigurationException
     */
    private void init() 
       throws ConfigurationException
    {
        try
        {
				String value = null;
				/**
				 * <RecvType/> - 수신 설정.
				 */
				value = config.getString("//Interface[@id='"+interfaceId+"']/RecvType/text()");
				// A missing element gives null and keeps the empty-string default. Present values
				// are trimmed.
				if(value!=null) RecvType = value.trim();
				
				/**
				 * <SendType/> - 발신 설정.
				 */
				value = config.getString("//Interface[@id='"+interfaceId+"']/SendType/text()");
				if(value!=null) SendType = value.trim();

				/**
				 * <MQGroup/> - 어떠한 MQ 그룹에 속해 있는지 설정하는 항목.
				 *              0 = 미설정
				 */
				value = config.getString("//Interface[@id='"+interfaceId+"']/MQGroup/text()");
				// Blank or whitespace-only values leave MQGroup at 0 (unset). A non-numeric value
				// throws NumberFormatException.
				if(value!=null&&!value.trim().equals("")) MQGroup = Integer.parseInt(value.trim());
	
	 		    /**
		     	 * <REPLY_TYPE/> - 응답 설정.
		     	 */
		    	value = config.getString("//Interface[@id='"+interfaceId+"']/REPLY_TYPE/text()");
		    	if(value!=null) REPLY_TYPE = value.trim();

		    	/**
		    	 * <CHStoH/> - 수신용 Channel.
		    	 */
				value = config.getString("//Interface[@id='"+interfaceId+"']/CHStoH/text()");
				if(value!=null) CHStoH = value.trim();

				/**
				 * <CHHtoS/> - 발신용 Channel.
				 */
				value = config.getString("//Interface[@id='"+interfaceId+"']/CHHtoS/text()");
				if(value!=null) CHHtoS = value.trim();

			    /**
			     * <CHRtoH/> - 응답을 수신할 Channel.
			     */
				value = config.getString("//Interface[@id='"+interfaceId+"']/CHRtoH/text()");
				if(value!=null) CHRtoH = value.trim();

			   /**
			    * <CHHtoR/> - 응답을 발신할 Channel.
			    */
				value = config.getString("//Interface[@id='"+interfaceId+"']/CHHtoR/text()");
				if(value!=null) CHHtoR = value.trim();

			   /**
			    * <RecvTxnName/> - 수신 App 의 Transaction 이름.
			    */
				value = config.getString("//Interface[@id='"+interfaceId+"']/RecvTxnName/text()");
				if(value!=null) RecvTxnName = value.trim();
	
			   /**
			    * <ReplyTxnName/> - 응답 App 의 Transaction 이름.
			    */
				value = config.getString("//Interface[@id='"+interfaceId+"']/ReplyTxnName/text()");
				if(value!=null) ReplyTxnName = value.trim();
			    
			   /**
			    * <RecordLength/> - MQMessage 내 bytebuffer 길이 설정.
			    */
				value = config.getString("//Interface[@id='"+interfaceId+"']/RecordLength/text()");
				// RecordLength and LifeTime are kept as text and not checked for being numeric.
				// They are empty when unset.
				if(value!=null) RecordLength = value.trim();

			   /**
			    * <LifeTime/> - MQMessage 의 Expiry.
			    */
				value = config.getString("//Interface[@id='"+interfaceId+"']/LifeTime/text()");
				if(value!=null) LifeTime = value.trim();

        }//end of try
        catch(NumberFormatException ex)
        {
            // MQGroup is the only value parsed here, so this is where a non-numeric MQGroup
            // becomes a ConfigurationException.
            throw new ConfigurationException(ex.getMessage(), ex);
        }
        
    }// end of init()

	
    /**
	 * @return the cHHtoR
	 */
	public String getCHHtoR() {
		return CHHtoR;
	}

	/**
	 * @return the cHHtoS
	 */
	public String getCHHtoS() {
		return CHHtoS;
	}


	public String getCHRtoH() {
		return CHRtoH;
	}


	public String getCHStoH() {
		return CHStoH;
	}


	/**
	 * @return the mQGroup
	 */
	public int getMQGroup() {
		// 0 means no MQGroup was configured.
		return MQGroup;
	}


	/**
	 * @return the rEPLY_TYPE
	 */
	public String getREPLY_TYPE() {
		return REPLY_TYPE;
	}


	/**
	 * @return the recordLength
	 */
	public String getRecordLength() {
		return RecordLength;
	}


	/**
	 * @return the recvTxnName
	 */
	public String getRecvTxnName() {
		return RecvTxnName;
	}


	/**
	 * @return the recvType
	 */
	public String getRecvType() {
		return RecvType;
	}


	/**
	 * @return the replyTxnName
	 */
	public String getReplyTxnName() {
		return ReplyTxnName;
	}


	/**
	 * @return the sendType
	 */
	public String getSendType() {
		return SendType;
	}


	public String getInterfaceId() {
		return interfaceId;
	}


	/**
	 * @return the lifeTime
	 */
	public String getLifeTime() {
		return LifeTime;
	}


	public String toString() {
       StringBuffer sb = new StringBuffer();
       // Wrapped in pre tags so the line breaks survive when shown as HTML.
       sb.append("<pre>\n");
       sb.append(this.getClass().getName() + " -\n");
       sb.append("  interfaceId  : " + interfaceId  + "\n");
       sb.append("  RecvType     : " + RecvType + "\n");
       sb.append("  SendType     : " + SendType + "\n");
       sb.append("  MQGroup      : " + MQGroup + "\n");
       sb.append("  REPLY_TYPE   : " + REPLY_TYPE + "\n");
       sb.append("  CHStoH       : " + CHStoH + "\n");
       sb.append("  CHHtoS       : " + CHHtoS + "\n");
       sb.append("  CHRtoH       : " + CHRtoH + "\n");
       sb.append("  CHHtoR       : " + CHHtoR + "\n");
       sb.append("  RecvTxnName  : " + RecvTxnName + "\n");
       sb.append("  ReplyTxnName : " + ReplyTxnName   + "\n");
       sb.append("  RecordLength : " + RecordLength   + "\n");
       sb.append("  LifeTime     : " + LifeTime   + "\n");
       sb.append("</pre>");
       
       return sb.toString(); 
    } 

} //end of ICFConf
