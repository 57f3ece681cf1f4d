/*
 * Keeps one pool of IBM MQ queue-manager connections per configured name, and hands out, takes
 * back or disconnects connections on request. The outer singleton builds every pool from the
 * configurator's list when it is first requested. Its get, free and close methods look up a pool
 * by name and delegate to it. Each pool tracks connections by their toString() key in a map plus a
 * free list and an in-use list, with a timestamp per key, and changes these under the pool's
 * monitor. A daemon monitor thread per pool wakes periodically to log configuration and usage
 * statistics. It also closes free connections idle past a limit, replaces ones reporting
 * disconnected, and adds one back when the total drops below the minimum.
 */
package com.tortador.eai.helper;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.tortador.common.TimeOutException;
import com.tortador.common.conf.ConfigurationException;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemEnv;
import com.tortador.eai.entity.MQConConf;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class MQConnectionPoolMgr
{
  /**
   * Volatile so that a thread passing the unsynchronized first check in getInstance sees a fully
   * constructed manager published by another thread.
   */
  private static volatile MQConnectionPoolMgr poolMgr = null; // singleton
  /**
   * Maps pool name to its MQConnectionPool; filled in init and only read afterwards in the code
   * here.
   */
  private HashMap                    pools = new HashMap();      // MQConnectionPools
  private static long                clients;
  
  private MQConnectionPoolMgr() throws MQConnectionPoolException
  {
    init();
  }

  /**
   * Double-checked lazy creation: the outer null test avoids locking once the instance exists. The
   * inner test under the class lock stops two threads that both saw null from building two
   * managers. If construction throws, poolMgr stays null and the next call tries again.
   */
  public static MQConnectionPoolMgr getInstance() throws MQConnectionPoolException
  {
    if (poolMgr == null)
    {
      synchronized (MQConnectionPoolMgr.class)
      {
        if (poolMgr == null)
        {
          poolMgr = new MQConnectionPoolMgr();
        }
      }
    }

    clients++;
    return poolMgr;
  }

  /**
   * Creates one pool per configuration entry, keyed by its name, so a later entry with the same
   * name replaces the earlier pool in the map. Each pool constructor opens its initial connections
   * and starts its monitor, and an MQ failure there propagates and aborts the whole manager.
   */
  private void init() throws MQConnectionPoolException
  {
    MQConConf[]          mqConConfList = null;
    MQConnectionPool     aPool         = null;
    String               poolName;

    try
    {
      mqConConfList = MQConConfigurator.getInstance().getMQConConfList();

      for (int i = 0; i < mqConConfList.length; i++)
      {
        poolName = mqConConfList[i].getName();
        aPool = new MQConnectionPool(poolName);

        pools.put(poolName, aPool);
      }
    }
    catch (ConfigurationException e)
    {
      // Configuration errors are rewrapped so callers only have to handle
      // MQConnectionPoolException.
      throw new MQConnectionPoolException(e.getMessage(), e);
    }
  }

  /**
   * Returns null rather than throwing when no pool has this name, so callers must check the
   * result.
   */
  public MQQueueManager getConnection(String poolName)
                               throws MQConnectionPoolException
  {
    MQConnectionPool aPool = (MQConnectionPool) pools.get(poolName);

    if (aPool != null)
    {
      return aPool.getConnection();
    }
    else
    {
      return null;
    }
  }

  /**
   * An unknown pool name is silently ignored, and the connection is neither returned nor
   * disconnected.
   */
  public void freeConnection(String poolName, MQQueueManager conn)
                      throws MQConnectionPoolException
  {
    MQConnectionPool aPool = (MQConnectionPool) pools.get(poolName);

    if (aPool != null)
    {
      aPool.freeConnection(conn);
    }
  }

  public void closeConnection(String poolName, MQQueueManager conn)
                       throws MQConnectionPoolException
  {
    MQConnectionPool aPool = (MQConnectionPool) pools.get(poolName);

    if (aPool != null)
    {
      aPool.closeConnection(conn);
    }
  }

  /**
   * Every live connection is a value in connectionPool under its toString() key, and that key sits
   * in exactly one of the free or in-use lists; freeConnection checks this by comparing sizes.
   * timeLog holds, per key, when the connection was last handed out or returned, and feeds both
   * usage statistics and idle detection.
   */
  class MQConnectionPool
  {
    private String            name                   = null; // Name of MQ Connection Pool

    private HashMap           connectionPool         = new HashMap(); // connection hashmap 
    /**
     * Free keys in return order. getConnection takes from the tail, so the most recently returned
     * connection is reused first and older ones age toward the idle timeout.
     */
    private LinkedList        freeConnectionIndex    = new LinkedList();      // free connection index name
    private LinkedList        usingConnectionIndex   = new LinkedList();       // using connection index name
    private HashMap           timeLog                = new HashMap();

    /** The number of times a connection was used for this connection pool for POM(Pool Status Monitor) */
    private long              totalUsedCount         = 0;

    /** The total used time of connections for this connection pool for POM(Pool Status Monitor) */
    private long              totalUsedTime          = 0;

    /** The minimum time to use a connection for this connection pool for POM(Pool Status Monitor) */
    private long              minUsedTime            = 0;

    /** The maximum time to use a connection for this connection pool for POM(Pool Status Monitor) */
    private long              maxUsedTime            = 0;
    
    /** (how many connections to create initially) */
    private int               INIT_CONNECTION;
    /** (min. connections kept when idle ones are closed)  */
    private int               MIN_CONNECTION;
    /** (max.) (pooledConn including usingConn)  */
    private int               MAX_CONNECTION;
    /** (connection wait timeout)  */
    private int               WAIT_TIMEOUT;
    /** (idle connection timeout)  */
    private long              IDLE_TIMEOUT;
    /** (orphan connection timeout)  */
    private long              ORPHAN_TIMEOUT;
    /** (pool status monitoring)  */
    private long              PERIOD_OF_MONITOR;
    /**
     * Passed to log4j's Level.toLevel, which falls back to DEBUG for a name it does not recognise.
     */
    private String            LOG_LEVEL;

    // Log4J Logger
    private Logger  logger = null;
    /**
     * Read once in initLogger, so changing the logger's level later does not switch this pool's
     * debug messages on or off.
     */
    private boolean isDebug;

    // Default EAI home directory
    private static final String DEFAULT_EAI_HOME = "/mqm/EAI";

    public MQConnectionPool(String name) throws MQConnectionPoolException
    {
      this.name = name;
      init();
    }

    /**
     * Configuration must load first because the logger's level comes from LOG_LEVEL. If opening
     * any initial connection fails, the exception propagates and no monitor thread is started for
     * this pool.
     */
    private void init() throws MQConnectionPoolException
    {
      setConfiguration();
      initLogger();

      for (int i = 0; i < INIT_CONNECTION; i++)
      {
        addConnection();
      }
      
      PoolMonitor monitor = new PoolMonitor();
      monitor.setDaemon(true); // 감시 thread 가 프로세스 종료를 막지 않도록
      monitor.start();
    }

    private void setConfiguration() throws MQConnectionPoolException
    {
      MQConConf mqConConf;

      try
      {
        mqConConf   = MQConConfigurator.getInstance().getMQConConf(name);

        INIT_CONNECTION   = mqConConf.getInitConn();
        MIN_CONNECTION    = mqConConf.getMinConn();
        MAX_CONNECTION    = mqConConf.getMaxConn();
        // All timeouts are requested in milliseconds; the wait timeout is narrowed to int for the
        // comparison in getConnection.
        WAIT_TIMEOUT      = (int) mqConConf.getWaitTimeout (MQConConf.MSEC);
        IDLE_TIMEOUT      = (long)mqConConf.getIdleTimeout (MQConConf.MSEC);
        ORPHAN_TIMEOUT    = (long)mqConConf.getOrphanTimeout (MQConConf.MSEC);
        PERIOD_OF_MONITOR = (long)mqConConf.getPeriodOfMonitor (MQConConf.MSEC);
        LOG_LEVEL         = mqConConf.getLogLevel ();
      }
      catch (ConfigurationException e)
      {
        throw new MQConnectionPoolException("PoolName="       + getPoolName()
                            + "("          + e.getMessage() + ")", e);
      }
    }

    /**
     * Sets up appenders only when no logger with this class name exists yet. The first pool
     * created therefore decides the log directory, file and level, and later pools reuse that
     * logger as it is.
     */
    protected void initLogger()
    {
      Logger logger_ = LogManager.exists(this.getClass().getName());

      // logger setting
      DailyRollingFileAppender fileAppender;
      ConsoleAppender consoleAppender;
      File   f;
      String logPath   = null;
      String eaiHome   = null;

      if (logger_ == null)
      {
        try
        {
          eaiHome = SystemEnv.getEnv("EAI_HOME");
        }
        catch (IOException e)
        {
          eaiHome = null;
        }

        // An unreadable or unset EAI_HOME falls back to the default directory.
        if (eaiHome == null)
        {
          eaiHome = DEFAULT_EAI_HOME;
        }

        logPath = new StringBuffer().append(StringUtil.rtrim(eaiHome, File.separator))
                              .append(File.separator)
                              .append("log")
                              .toString();

        f = new File(logPath);

        if (!f.exists())
        {
          f.mkdirs();
        }

        consoleAppender = new ConsoleAppender(new PatternLayout());

        try
        {
          logger_ = LogManager.getLogger(this.getClass().getName());

          fileAppender = new DailyRollingFileAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} [%5p] %c{1} - %m%n"),
                                                      new StringBuffer().append(logPath)
                                                                        .append(File.separator)
                                                                        .append("mqconpool.log")
                                                                        .toString(),
                                                      "'.'yyyy-MM-dd");
          fileAppender.setAppend(false);

          logger_.addAppender(fileAppender);
          logger_.addAppender(consoleAppender);

          logger_.setLevel(Level.toLevel(LOG_LEVEL));
        }
        catch(Exception e)
        {
          // On any failure while building the file appender, this pool logs through the root
          // logger instead.
          logger_ = LogManager.getRootLogger();
        }
      }

      logger = logger_;
      isDebug = logger.isDebugEnabled();
    }

    public String getPoolName()
    {
      return name;
    }

    /**
     * Moves the newest free key to the in-use list and returns its queue manager. With no free
     * key, it opens a new connection while the total is below MAX_CONNECTION. Otherwise it waits
     * in slices of up to one second for freeConnection's notifyAll, until WAIT_TIMEOUT has passed
     * since the call began.
     */
    public MQQueueManager getConnection() throws MQConnectionPoolException
    {
      String                connName;
      MQQueueManager        conn = null;
      long                  curTm;

      curTm = System.currentTimeMillis();

      synchronized (this)
      {
        while (freeConnectionIndex.isEmpty())
        {
          if (connectionPool.size() < MAX_CONNECTION)
          {
            addConnection();
          }
          else
          {
            try
            {
              // wait releases the pool lock so freeConnection and closeConnection can run. It may
              // also return without a free key having appeared, which is why the loop re-checks.
              wait(1000);
            }
            catch (InterruptedException e)
            {
              // Restores the interrupt flag before turning the interruption into a pool exception,
              // so code further up can still see it.
              Thread.currentThread().interrupt();
              throw new MQConnectionPoolException("PoolName=" + getPoolName() + "("
                                                  + "getConnection : interrupted)", e);
            }

            long t = System.currentTimeMillis();

            // With WAIT_TIMEOUT 3000 and the call starting at 0 ms, a wake at about 3000 ms that
            // still finds no free key throws TimeOutException. A key freed before that check is
            // taken instead.
            if (freeConnectionIndex.isEmpty() &&
                (t - curTm >= WAIT_TIMEOUT))
            {
              throw new TimeOutException("PoolName=" + getPoolName() + "("
                                         + "getConnection : timeout("
                                         + WAIT_TIMEOUT
                                         + ") exceed)");
            }
          }
        }

        connName = (String) freeConnectionIndex.removeLast();
        usingConnectionIndex.addLast(connName);
        conn = (MQQueueManager) connectionPool.get(connName);

        // A missing or disconnected entry is dropped from every index, and the method calls itself
        // for another one. That call may open a new connection since the total has shrunk, and
        // Java monitors are reentrant, so it runs under the same lock.
        if (conn == null || conn.isConnected() == false)
        {
          closeConnection(conn);

          conn = getConnection();
        }
        else
        {
          // Stamps the hand-out time; freeConnection subtracts it to measure how long the caller
          // held the connection.
          timeLog.put(connName, new Long(System.currentTimeMillis()));
        }
      }

      // This runs after the lock is released, so the logged counts may already reflect other
      // threads' changes.
      if (isDebug)
      {
        logger.debug("PoolName=" + getPoolName() + "("
                     + "getConnection : "
                     + "total="         + connectionPool.size()
                     + ", free="        + freeConnectionIndex.size()
                     + ", using="       + usingConnectionIndex.size()
                     + ")");
      }

      return conn;
    }

    /**
     * Looks the connection up by its toString() key and moves it from the in-use list to the free
     * list. The contains check keeps a double free from adding the key twice. Example: total 5,
     * using 2, free 3 becomes using 1, free 4, and the sum still equals the total.
     */
    public void freeConnection(MQQueueManager conn)
                        throws MQConnectionPoolException
    {
      synchronized (this)
      {
        String connName = conn.toString();
        
        usingConnectionIndex.remove(connName);
        
        if (!freeConnectionIndex.contains(connName))
            freeConnectionIndex.addLast(connName);

        // A connection not belonging to this pool makes free plus in-use exceed the total by one,
        // so this throws before any statistics are touched.
        if (connectionPool.size() != freeConnectionIndex.size() + usingConnectionIndex.size())
        {
          throw new MQConnectionPoolException("PoolName=" + getPoolName() + " - " +
                                         "Pool size not match!");
        }
        
        // useTm is the time since getConnection stamped the key. For example, handed out at 10000
        // ms and returned at 10250 ms gives 250 ms, which is added to the totals and may become
        // the new minimum or maximum.
        long curTm = ((Long)timeLog.get(connName)).longValue();
        long prevTm= System.currentTimeMillis() ;
        long useTm = prevTm - curTm ;
        
        // Zero means no sample yet in this monitoring period, since logPoolStatus resets these to
        // zero after each report.
        if (minUsedTime == 0 || minUsedTime > useTm) {
            minUsedTime = useTm;
        }
        if (maxUsedTime == 0 || maxUsedTime < useTm) {
            maxUsedTime = useTm;
        }
        
        totalUsedCount++;
        totalUsedTime += useTm;
        
        // Restamps with the return time, so the monitor measures idle time from when the
        // connection went back to the free list.
        timeLog.put(connName, new Long(prevTm));

        if (isDebug)
        {
          logger.debug("PoolName=" + getPoolName() + "("
                       + "freeConnection : "
                       + "total="         + connectionPool.size()
                       + ", free="        + freeConnectionIndex.size()
                       + ", using="       + usingConnectionIndex.size()
                       + ")");
        }
        
        // Wakes threads blocked in getConnection's wait so they re-check the free list.
        notifyAll();
      }
    }

    /**
     * Opens one queue manager and registers it as free with a fresh timestamp. It is keyed by its
     * toString() text so the rest of the pool can find it from the object alone. It is called from
     * the constructor and from code already holding the pool lock.
     */
    private void addConnection() throws MQConnectionPoolException
    {
      MQQueueManager conn;
      String connName;

      conn     = openConnection();
      connName = conn.toString();

      if (connectionPool.containsKey(connName))
      {
        // 이름이 겹치는 새 연결은 끊고, 기존 연결은 그대로 둔다
        try
        {
          conn.disconnect();
        }
        catch (MQException e)
        {
          throw new MQConnectionPoolException("PoolName=" + getPoolName() + "("
                                              + e.getMessage() + ")", e);
        }

        if (isDebug)
        {
          logger.debug("PoolName=" + getPoolName() + "("
                       + "addConnection : "
                       + "Connection Pool Key Duplicated! "
                       + connName
                       + ")");
        }

        // Retries until a connection with an unused key is opened; each attempt opens another MQ
        // connection.
        addConnection();
      }
      else
      {
        connectionPool.put(connName, conn);
        freeConnectionIndex.addLast(connName);
        timeLog.put(connName, new Long(System.currentTimeMillis()));

        if (isDebug)
        {
          logger.debug("PoolName=" + getPoolName() + "("
                       + "addConnection : "
                       + "total="         + connectionPool.size()
                       + ", free="        + freeConnectionIndex.size()
                       + ", using="       + usingConnectionIndex.size()
                       + ")");
        }
      }
    }

    /**
     * Connects to the queue manager whose name equals the pool name, using whatever connection
     * settings the MQ client environment holds.
     */
    private MQQueueManager openConnection() throws MQConnectionPoolException
    {
      MQQueueManager conn = null;

      try
      {
        conn = new MQQueueManager(name);
      }
      catch (MQException e)
      {
        throw new MQConnectionPoolException("PoolName=" + getPoolName() + "("
                                            + e.getMessage() + ")", e);
      }

      return conn;
    }

    /**
     * Disconnects the connection if it is still connected, then removes its key from the map, the
     * timestamp table and both lists. A null conn skips the disconnect and only removes null keys.
     * If disconnect throws, the exception propagates and the key stays in every index.
     */
    public void closeConnection(MQQueueManager conn) throws MQConnectionPoolException
    {
      synchronized(this)
      {
        String connName = (conn == null ? null : conn.toString());
  
        try
        {
          if (conn != null && conn.isConnected())
          {
            conn.disconnect();
          }
        }
        catch (MQException e)
        {
          throw new MQConnectionPoolException("PoolName=" + getPoolName() + "("
                                              + e.getMessage() + ")", e);
        }
  
        connectionPool.remove(connName);
        timeLog.remove(connName);
        freeConnectionIndex.remove(connName);
        usingConnectionIndex.remove(connName);
  
        if (isDebug)
        {
          logger.debug("PoolName=" + getPoolName() + "("
                       + "closeConnection : "
                       + "total="         + connectionPool.size()
                       + ", free="        + freeConnectionIndex.size()
                       + ", using="       + usingConnectionIndex.size()
                       + ")");
        }
      }
    }

    /**
     * Validity is only the client object's isConnected flag; nothing is sent to the queue manager.
     */
    private boolean isValid(MQQueueManager conn)
    {
      boolean isValid = conn.isConnected();

      if (isDebug)
      {
        logger.debug("ConnectionName=" + conn.toString() + "("
                     + "check connection validity:" + isValid
                     + ")");
      }

      return isValid;
    }
    
    /**********************************
     * Class : PoolMonitor
     **********************************/
    class PoolMonitor extends Thread
    {
      /**
       * Logged once, when the monitor thread starts.
       */
      private void logPoolConfig()
      {
        StringBuffer logMsg = new StringBuffer();
    
        logMsg.append("\n================================================\n");
        logMsg.append("       Connection " + name + " POOL CONFIG\n");
        logMsg.append("------------------------------------------------\n");
        logMsg.append(" INIT_CONNECTION    : " + INIT_CONNECTION + "\n");
        logMsg.append(" MIN_CONNECTION     : " + MIN_CONNECTION + "\n");
        logMsg.append(" MAX_CONNECTION     : " + MAX_CONNECTION + "\n");
        logMsg.append(" WAIT_TIMEOUT       : " + WAIT_TIMEOUT + " msec\n");
        logMsg.append(" IDLE_TIMEOUT       : " + IDLE_TIMEOUT + " msec\n");
        logMsg.append(" ORPHAN_TIMEOUT     : " + ORPHAN_TIMEOUT + " msec\n");
        logMsg.append(" PERIOD_OF_MONITOR  : " + PERIOD_OF_MONITOR + " msec\n");
        logMsg.append("================================================\n");
        
        logger.info(logMsg.toString());
      }
      
      /**
       * Reports the statistics gathered since the last report and then zeroes them, so each report
       * covers one monitoring period. The average uses integer division: 1000 ms over 3 uses gives
       * 333 ms, and with no uses it stays 0.
       */
      private void logPoolStatus()
      {
        StringBuffer logMsg = new StringBuffer();
        String       curTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
        long avgUsedTime = 0;
        
        if (totalUsedCount != 0) avgUsedTime = totalUsedTime / totalUsedCount;
        
        logMsg.append("\n================================================\n");
        logMsg.append("       Connection " + name + " POOL STATUS\n");
        logMsg.append("------------------------------------------------\n");
        logMsg.append(" Current Time : " + curTime + "\n");
        logMsg.append(" Total Connection   : " + connectionPool.size() + "\n");
        logMsg.append(" Free  Connection   : " + freeConnectionIndex.size() + "\n");
        logMsg.append(" Using Connection   : " + usingConnectionIndex.size() + "\n");
        logMsg.append(" Used Count for POM : " + totalUsedCount + "\n");
        logMsg.append(" Used Time for POM  : " + totalUsedTime + " msec\n");
        logMsg.append(" Minimum Used Time  : " + minUsedTime + " msec\n");
        logMsg.append(" Maximum Used Time  : " + maxUsedTime + " msec\n");
        logMsg.append(" Average Used Time  : " + avgUsedTime + " msec\n");
        logMsg.append("================================================\n");
        
        logger.info(logMsg.toString());
        
        totalUsedCount = 0;
        totalUsedTime = 0;
        minUsedTime = 0;
        maxUsedTime = 0;
      }
      
      /**
       * Loops without end: it sleeps PERIOD_OF_MONITOR, then under the pool lock logs status,
       * sweeps the free list for idle or disconnected connections, and measures how long each
       * in-use connection has been held.
       */
      public void run ()
      {
        long   curTm ;
        long   prevTm ;
        String conn ;
        int    free_size ;
        int    i, j ;
    
        logPoolConfig();
        for (;;)
        {
          try
          {
            // An interrupt only cuts the sleep short; the sweep still runs and the loop continues.
            Thread.sleep(PERIOD_OF_MONITOR);
          }
          catch (InterruptedException e) {}
          // request thread 들과 같은 lock 아래에서 목록과 통계를 다룬다
          synchronized (MQConnectionPool.this)
          {
            logPoolStatus();
    
            free_size = freeConnectionIndex.size();
            // j caps the sweep at one more visit than the free list's starting size. This matters
            // because closing an entry and adding a replacement change the same list the loop is
            // walking.
            for (i = j = 0; i < freeConnectionIndex.size()&&(j++)<=free_size; i++)
            {
              curTm  = System.currentTimeMillis();
              conn   = (String) freeConnectionIndex.get(i);
              prevTm = ((Long)timeLog.get(conn)).longValue();
    
              // For example, with IDLE_TIMEOUT 60000, a key returned at 0 ms is closed on the
              // first sweep at or after 60000 ms.
              if ((curTm - prevTm) >= IDLE_TIMEOUT)
              {
                try
                {
                  closeConnection(
                    (MQQueueManager) connectionPool.get(conn));
                  // Steps back because the removal shifted the next key into this index.
                  i--;
                }
                catch (MQConnectionPoolException e){
                  logger.error(e.toString(), e);
                }
                // At most one replacement per closed connection, and only while the total is below
                // MIN_CONNECTION. With MIN 2 and two idle connections, closing one leaves 1, so a
                // fresh one is appended at the end of the free list.
                if (connectionPool.size() < MIN_CONNECTION)
                {
                  try{
                    addConnection();
                  }catch(MQConnectionPoolException e){
                    logger.error(e.toString(), e);
                  }
                }
              }
              else 
              {
                  // A free connection that is not yet idle is checked for a lost link and replaced
                  // one for one, whatever MIN_CONNECTION is.
                  MQQueueManager validConn = (MQQueueManager) connectionPool.get(conn);
                  if (isValid(validConn) == false)
                  {
                    try{
                        closeConnection(validConn);
                        i--;
                        addConnection();
                      }catch(MQConnectionPoolException e){
                        logger.error(e.toString(), e);
                      }
                  }
              }
            }
          
            // Measures each in-use connection's time since hand-out against ORPHAN_TIMEOUT.
            for (i = 0; i < usingConnectionIndex.size(); i++)
            {
              curTm  = System.currentTimeMillis();
              conn   = (String) usingConnectionIndex.get(i);
              prevTm = ((Long)timeLog.get(conn)).longValue();
    
              if ((curTm - prevTm) >= ORPHAN_TIMEOUT)
              {
                // orphan connections are not reclaimed
              }
            }
          }
        }
      }
    } // End of class : PoolMonitor
    
    
  } // End of class : MQConnectionPool

  
} // End of class : MQConnectionPoolMgr
