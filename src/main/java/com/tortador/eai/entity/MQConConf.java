package com.tortador.eai.entity;

import com.tortador.common.conf.Config;
import com.tortador.common.conf.ConfigurationException;

/**
 * MQConConf.java - MQMessage Connection Configuration
 * CONFIG 파일의 MQConnection 설정관련 Class<br>
 * 
 * <pre>
 * CONFIG 파일을 읽는 것을 도와주는 Package: 
 * com.tortador.common.conf.Config
 *                    .ConfigurationException
 * 
 * [MQConnection 설정방법]
 * 
 *  <MQConf>
 *    <connection name="[MQ 그룹 @1 이름]">
 *      <initConn    />
 *      <minConn     />
 *      <maxConn     />
 *      <logLevel    />
 *      <waitTimeout unit="msec|sec|min|hr"></waitTimeout>
 *      <idleTimeout unit="msec|sec|min|hr"></idleTimeout>
 *      <orphanTimeout unit="msec|sec|min|hr"></orphanTimeout>
 *      <periodOfMonitor unit="msec|sec|min|hr"></periodOfMonitor>
 *    </connection>
 *    <connection name="[MQ 그룹 @2 이름]">
 *      <initConn    />
 *      <minConn     />
 *      <maxConn     />
 *      <logLevel    />
 *      <waitTimeout unit="msec|sec|min|hr"></waitTimeout>
 *      <idleTimeout unit="msec|sec|min|hr"></idleTimeout>
 *      <orphanTimeout unit="msec|sec|min|hr"></orphanTimeout>
 *      <periodOfMonitor unit="msec|sec|min|hr"></periodOfMonitor>
 *    </connection>
 *  </MQConf>
 *   
 * </pre>
 * 
 */
public class MQConConf {

	/**************************************************
	 * Properties
	**************************************************/
	private Config  config;
	
    /**
     * Connection name
     */
    private String name;

    /**
     * Initial connection count 
     */
    private int    initConn;

    /**
     * minimum Connection Pool size
     */
    private int    minConn;

    /**
     * maximum Connection Pool size
     */
    private int    maxConn;

    /**
     * MQMessage Waiting timeout unit
     */
    private String waitTimeout_unit;

    /**
     * MQQueue[Connection] idle timeout unit
     */
    private String idleTimeout_unit;

    /**
     * Orphan check timeout unit
     */
    private String orphanTimeout_unit;

    /**
     * Monitor to check Connection timeout unit
     */
    private String periodOfMonitor_unit;

    /**
     * These are multipliers to milliseconds. Pass one of them as targetUnit to the timeout getters
     * to choose the result unit. HR is 3,600,000, which is well inside int range.
     */
    public static final int MSEC = 1;
    public static final int SEC  = 1000;
    public static final int MIN  = 60*1000;
    public static final int HR   = 60*60*1000;
    
    
    /**
     * MQMessage Waiting timeout
     */
    private float waitTimeout;

    /**
     * MQQueue[Connection] idle timeout
     */
    private float idleTimeout;

    /**
     * Minimum time for orphan check 
     */
    private float orphanTimeout;

    /**
     * Monitor to check Connection timeout 
     */
    private float periodOfMonitor;

    /**
     * Log Level
     */
    private String logLevel;
    

	/**************************************************
	 * Methods
	**************************************************/
	/**
	 * 생성자
	 * 
	 * @param  config      - Config 객체
	 * @param  name        - Connection name
	 * @throws ConfigurationException
	 */
    public MQConConf(Config config, String name) 
        throws ConfigurationException
    {
        this.config = config;
        this.name = name;
        
        // All settings are read once, at construction. The object is either fully populated or the
        // constructor throws, and nothing re-reads the configuration afterwards.
        init();
    }
    
    
    /**
     * MQConnection 설정정보를 설정한다.
     * @throws ConfigurationException
     */
    private void init() 
       throws ConfigurationException
    {
        // Every unit attribute is read before any timeout value, because each value query selects
        // the element by that same unit in its [@unit='...'] predicate. Moving a value read above
        // its unit read would build the path with a null unit.
        try
        {
            // Initial connection count
           	initConn = config.getInt("//connection[@name='"+
           	                          name+
           	                            "']/initConn/text()");

            // minimum Connection Pool size
           	minConn  = config.getInt("//connection[@name='"+
                                      name+
                                        "']/minConn/text()");

            // maximum Connection Pool size
           	maxConn  = config.getInt("//connection[@name='"+
                                      name+
                                        "']/maxConn/text()");

            // MQMessage Waiting timeout
            waitTimeout_unit = config.getString("//connection[@name='"+
                                          name+
                                            "']/waitTimeout/@unit");

            // MQQueue[Connection] idle timeout
            idleTimeout_unit = config.getString("//connection[@name='"+
                                          name+
                                            "']/idleTimeout/@unit");

            // Minimum time for orphan check 
            orphanTimeout_unit = config.getString("//connection[@name='"+
                                            name+
                                              "']/orphanTimeout/@unit");

            // Time interval for connection timeout  
            periodOfMonitor_unit = config.getString("//connection[@name='"+
                                              name+
                                                "']/periodOfMonitor/@unit");

            // MQMessage Waiting timeout 
            waitTimeout = config.getFloat("//connection[@name='"+
                                          name+
                                            "']/waitTimeout[@unit='"+
                                              waitTimeout_unit+
                                                  "']"+
                                                    "/text()"); 

            // MQQueue[Connection] idle timeout 
            idleTimeout = config.getFloat("//connection[@name='"+
                                          name+
                                            "']/idleTimeout[@unit='"+
                                              idleTimeout_unit+
                                                  "']"+
                                                    "/text()");

            // Minimum time for orphan check 
            orphanTimeout = config.getFloat("//connection[@name='"+
                                            name+
                                              "']/orphanTimeout[@unit='"+
                                              orphanTimeout_unit+
                                                  "']"+
                                                    "/text()");

            // Monitor to check Connection timeout 
            periodOfMonitor = config.getFloat("//connection[@name='"+
                                              name+
                                                "']/periodOfMonitor[@unit='"+
                                                periodOfMonitor_unit+
                                                    "']"+
                                                      "/text()");

            // Log Level
            logLevel     = config.getString("//connection[@name='"+
                                              name+
                                                "']/logLevel/text()");

        }//end of try
        catch(NumberFormatException ex)
        {
            // Only NumberFormatException is wrapped here, with the original kept as the cause. Any
            // ConfigurationException raised by Config itself passes through unchanged.
            throw new ConfigurationException(ex.getMessage(), ex);
        }
        
    }// end of init()

    
    /**
     * Connection name
     * 
     * @return
     */
    public String getName() {
        return name;
    }
    
    /**
     * Initial connection count 
     * 
     * @return
     */
    public int getInitConn() {
        return initConn;
    }

    /**
     * minimum Connection Pool size 
     * 
     * @return
     */
    public int getMinConn() {
        return minConn;
    }

    /**
     * maximum Connection Pool size
     * 
     * @return
     */
    public int getMaxConn() {
        return maxConn;
    }

    /**
     * MQMessage Waiting timeout
     * 
     * @param targetUnit
     * @return
     */
    public float getWaitTimeout(int targetUnit) {
        // The stored value stays in its configured unit. Conversion happens on each call, so
        // different callers may ask for different units.
        return changeUnit(waitTimeout_unit, waitTimeout, targetUnit);
    }

    /**
     * MQQueue[Connection] idle timeout
     * 
     * @param targetUnit
     * @return
     */
    public float getIdleTimeout(int targetUnit) {
        // Converts from idleTimeout_unit in the same way, and returns -1 if that unit is not one
        // of msec, sec, min or hr.
        return changeUnit(idleTimeout_unit, idleTimeout, targetUnit);
    }

    /**
     * Minimum time for orphan check 
     * 
     * @param targetUnit
     * @return
     */
    public float getOrphanTimeout(int targetUnit) {
        // Converts from orphanTimeout_unit in the same way, and returns -1 if that unit is not
        // recognised.
        return changeUnit(orphanTimeout_unit, orphanTimeout, targetUnit);
    }

    /**
     * Monitor to check Connection timeout 
     * 
     * @param targetUnit
     * @return
     */
    public float getPeriodOfMonitor(int targetUnit) {
        // Converts from periodOfMonitor_unit in the same way, and returns -1 if that unit is not
        // recognised.
        return changeUnit(periodOfMonitor_unit, periodOfMonitor, targetUnit);
    }

    /**
     * Log Level
     * 
     * @return
     */
    public String getLogLevel() {
        return logLevel;
    }

    /**
     * Time unit 를 변경시킨다. 
     * 
     * @param source - 원래 단위
     * @param value  - 시간 값
     * @param target - 변경할 단위
     * @return 알 수 없는 단위이면 -1
     */
    private float changeUnit(String source, float value, int target){
            // The source unit is matched ignoring case, so "SEC" and "sec" both work. The value is
            // first scaled to milliseconds and then divided by the target multiplier. For example,
            // 90 sec converted with MIN gives 90*1000/60000 = 1.5, and 30 sec converted with MSEC
            // gives 30000.
            if( source.equalsIgnoreCase("msec") )
                return value*MSEC/target;
            else if( source.equalsIgnoreCase("sec") )
                return value*SEC/target;
            else if( source.equalsIgnoreCase("min") )
                return value*MIN/target;
            else if( source.equalsIgnoreCase("hr") )
                return value*HR/target;

            // An unrecognised unit string yields -1 rather than an exception, so callers must
            // treat a negative result as "unit not understood".
            return -1;

    }// end of changeUnit(String, float, int)

	
	/**
	 * The output is wrapped in <pre> tags so it keeps its layout when shown in HTML.
	 */
	public String toString() {
       StringBuffer sb = new StringBuffer();
       sb.append("<pre>\n");
       sb.append(this.getClass().getName() + " -\n");
       sb.append("  name : " + name  + "\n");
       sb.append("  initConn         : " + initConn + "\n");
       sb.append("  minConn          : " + minConn + "\n");
       sb.append("  maxConn          : " + maxConn + "\n");
       // Timeouts are printed raw in their configured unit with no space before it, for example
       // "30.0sec". They are not converted.
       sb.append("  waitTimeout      : " + waitTimeout   + waitTimeout_unit + "\n");
       sb.append("  idleTimeout      : " + idleTimeout   + idleTimeout_unit + "\n");
       sb.append("  orphanTimeout    : " + orphanTimeout   + orphanTimeout_unit + "\n");
       sb.append("  periodOfMonitor  : " + periodOfMonitor + periodOfMonitor_unit + "\n");
       sb.append("  logLevel         : " + logLevel + "\n");
       sb.append("</pre>");
       
       return sb.toString(); 
    } 

} //end of MQConConf
