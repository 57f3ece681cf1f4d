/*
 * Runs a console program that drives an EaiAPI adapter through menus read from standard input. The
 * constructor sets up a shared log4j logger, init shows the top menu, test reads an adapter id and
 * builds an EaiAPIImpl, and mainMenu sends numbered choices to the command methods. Each command
 * rebuilds eaiAPI from adapterId, calls one API method (createBFH, mqMsgPut, mqMsgAGet, mqMsgGet
 * or mqReplyPut), and prints the result or the error; commands 2 and 5 first run command 1 or 4 to
 * get their input. Command 9 starts threads that share the eaiAPI field and the logger to time
 * repeated puts.
 */
import com.ibm.mq.MQMessage;
import com.tortador.common.util.KeyGenerator;
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemDate;
import com.tortador.eai.EAIException;
import com.tortador.eai.entity.BFH;
import com.tortador.eai.entity.EAIMessage;
import com.tortador.eai.entity.ICFConf;
import com.tortador.eai.helper.ICFConfigurator;
import com.tortador.eai.service.EaiAPI;
import com.tortador.eai.service.EaiAPIImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * EAI API console test client
 */

public class EaiAPITest {


    /**
     * Null means no adapter is selected, and test treats a non-null value as the signal to enter
     * mainMenu. The worker threads read this field on every put, so a command that reassigns it
     * during a performance run can change the instance those threads use.
     */
    protected EaiAPI eaiAPI = null;
    /**
     * Set by test, with jvrtsend used when the input is empty. It is passed to every EaiAPIImpl
     * construction and to ICFConfigurator in cmd_09, and it is cleared when the user leaves
     * mainMenu.
     */
    protected String adapterId = null;
    protected Logger logger = null;

    /**
     * Sets up the logger named APITEST with console and daily-rolling file output at DEBUG level.
     * getLogger returns the same named logger every time, so constructing a second instance would
     * attach another set of appenders and print each line twice.
     */
    public EaiAPITest() {
        PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} [%5p] %c{1} - %m%n");

        try {
            this.logger = LogManager.getLogger("APITEST");

            DailyRollingFileAppender appender = new DailyRollingFileAppender(layout, "apitest.log", "'.'yyyy-MM-dd");
            // Each run overwrites the current apitest.log instead of adding to it. The file rolls
            // over with a date suffix each day.
            appender.setAppend(false);

            logger.addAppender(new ConsoleAppender(layout));
            logger.addAppender(appender);
            logger.setLevel(Level.DEBUG);

        } catch (IOException e) {
            // The IOException can only come from building the file appender, which happens before
            // any appender is attached, so this path adds only the console appender.
            this.logger = LogManager.getLogger("APITEST");

            logger.addAppender(new ConsoleAppender(layout));
            logger.setLevel(Level.DEBUG);
        }

    }

    /**
     * Runs the top-level loop. Any choice other than 1 ends the process through System.exit, and
     * that includes empty or non-numeric input, which getIntInput turns into 0. When test returns,
     * either because the adapter could not be created or because the user left mainMenu, the menu
     * is shown again.
     */
    protected void init() {
        boolean flag = true;

        do {
            println(" =============================================================");
            println("                 EaiAPI Console Test Client");
            println(" -------------------------------------------------------------");
            println("\n");
            println("                        1. test");
            println("                        0. exit");
            println("\n");
            println(" =============================================================");

            // Clears any adapter left from a previous round so that test always asks for an
            // adapter id again.
            this.eaiAPI = null;

            switch (getIntInput()) {
                case 1:
                    this.test();
                    break;

                case 0:
                default:
                    this.println(" Bye~");
                    flag = false;
                    // System.exit stops the JVM, which also ends any performance-test threads that
                    // are still running.
                    System.exit(0);
                    break;
            }

        } while (flag);
    }

    /**
     * Runs the loop body at most twice. The first pass reads the id and builds the EaiAPIImpl. If
     * that succeeds, the second pass sees a non-null eaiAPI, runs mainMenu until the user picks 0,
     * and then stops. If construction fails, it prints the error details and stops, so init shows
     * its menu again.
     */
    protected void test() {

        boolean flag = true;

        do {
            if (this.eaiAPI != null) {
                this.mainMenu();
                flag = false;

                continue;
            }

            this.println("Input Adapter ID [ default:jvrtsend ]");

            this.adapterId = this.getStringInput();

            // getStringInput returns null for an empty line, so pressing Enter alone selects the
            // default id.
            if (this.adapterId == null) {
                this.adapterId = "jvrtsend";
            }

            try {
                this.eaiAPI = new EaiAPIImpl(this.adapterId);

            } catch (Exception e) {
                // EAIException carries an error type, level, code and EAI error string, and these
                // are printed before the stack trace. The same reporting block appears in every
                // command method.
                if (e instanceof EAIException) {
                    EAIException ex = (EAIException) e;

                    this.println("@@@ ErrorType: " + ex.getErrorType() + ", ErrorLevel:" + ex.getErrorLevel() + ", ErrorCode:" + ex.getErrorCode());
                    this.println("@@@ EAIErrStr : " + ex.getEAIErrStr());
                    this.println("@@@ Exception : " + ex.getMessage());

                } else {
                    this.println("@@@ Exception : " + e.getMessage());
                }

                e.printStackTrace(System.out);
                flag = false;
            }

        } while (flag);
    }

    /**
     * Prints the command menu and then reads choices until one is valid. After a command it waits
     * for Enter, or for choice 9 prints a waiting notice, and then reprints the menu. Choice 0
     * clears eaiAPI and adapterId and returns to test. Empty or non-numeric input reads as 0, so
     * it also leaves this menu.
     */
    protected void mainMenu() {

        boolean flag = true;

        while (true) {
            println(" -------------------------------------------------------------");
            println("                  EaiAPI (AdapterID:" + this.adapterId + ")");
            println(" -------------------------------------------------------------");
            println("   1 : createBFH(intfId, msgLen, recvTrxCode, replyTrxCode,");
            println("                 sendType, recvType, mqGroup, replyType,");
            println("                 backupFlag, msgUid, resultCode, version):BFH" );
            println("   2 : mqMsgPut(BFH bfh, byte[] sendData):EAIMessage");
            println("   3 : mqMsgAGet(byte[] baMsgId):EAIMessage");
            println("   4 : mqMsgGet(byte[] baMsgId):EAIMessage");
            println("   5 : mqReplyPut(EAIMessage recvEAIMsg, byte[] replyData, ");
            println("                  String returnCode)");

            println("");
            println("   9 : mqMsgPut Performance Test");
            println("");
            println("   0 : previous menu");
            println("");
            // The Korean note tells users that choices 1 to 3 belong in the sending business
            // program and choices 4 and 5 in the receiving one.
            println("   주) 1,2,3 번 API는 송신측 업무프로그램에서 사용하고, ");
            println("       4,5번 API는 수신측 업무프로그램에서 사용해야 합니다.");
            println(" -------------------------------------------------------------");

            // invalid input asks again without printing the menu
            while (true) {
                switch (getIntInput()) {
                    case 1:
                        this.cmd_01();
                        this.pause();
                        break;

                    case 2:
                        this.cmd_02();
                        this.pause();
                        break;

                    case 3:
                        this.cmd_03();
                        this.pause();
                        break;

                    case 4:
                        this.cmd_04();
                        this.pause();
                        break;

                    case 5:
                        this.cmd_05();
                        this.pause();
                        break;


                    case 9:
                        this.cmd_09();
                        // The threads started by cmd_09 log their results on their own. This
                        // prompt only blocks until input arrives and does not know when the
                        // threads finish.
                        this.waiting();
                        break;

                    case 0:
                        this.eaiAPI = null;
                        this.adapterId = null;
                        flag = false;
                        break;

                    default:
                        this.println(" Input Again !!!");
                        continue;
                }
                // Reached after any valid choice. It leaves the input loop so the menu is
                // reprinted, or, after 0, so the flag check below ends the outer loop.
                break;
            }

            if (flag == false){
                break;
            }
        }
    }

    /**
     * Builds a byte array of fixed-width text fields followed by sendData, using an MQMessage as a
     * buffer set to EAIMessage's encoding and character set. MQMessage.writeBytes writes one byte
     * per character, so the header strings add up to 60 bytes. If an IOException occurs, it is
     * swallowed and null is returned.
     */
    private byte[] makePandaUserData(byte[] sendData){
        MQMessage panda = new MQMessage();
        panda.encoding = EAIMessage.ENCODING;
        panda.characterSet = EAIMessage.CODED_CHARSET_ID;
        byte[] pandaBytes = null;

        try{
            panda.writeBytes("         ");
            panda.writeBytes("0400");
            panda.writeBytes("0401");

            panda.writeBytes("99");
            panda.writeBytes("01");
            panda.writeBytes("0060");
            panda.writeBytes("0000");
            panda.writeBytes("000000");
            panda.writeBytes("EAI");
            panda.writeBytes("XT2");
            panda.writeBytes("000");
            panda.writeBytes("1");
            panda.writeBytes("000000");
            panda.writeBytes("1");
            panda.writeBytes("1");
            panda.writeBytes("0000000");

            // The payload is appended right after the 60-byte header. For example, a 5-byte
            // sendData gives a 65-byte result.
            panda.write(sendData);

            pandaBytes = new byte[panda.getMessageLength()];
            // Writing leaves the data offset at the end of the message. Without rewinding to 0,
            // readFully would have no bytes left to read and would fail.
            panda.setDataOffset(0);
            panda.readFully(pandaBytes);

        }catch(IOException e){

        }

        return pandaBytes;
    }

    /**
     * Rebuilds eaiAPI and prompts for each createBFH argument in order. It returns the new BFH, or
     * null on any failure, and cmd_02 uses that null as its signal to stop. Empty answers become
     * null strings or 0 for numbers and are passed to createBFH unchanged, so createBFH alone
     * decides whether they are accepted.
     */
    private BFH cmd_01() {

        BFH bfh = null;
        String recvTrxCode = null;
        String sendType = null;
        String recvType = null;
        String backupFlag = null;
        String msgUid = null;
        String resultCode = null;
        int msgLen = 0;
        int mqGroup = 0;
        int version = 0;

        try {
            // The command runs on a fresh instance built from adapterId, not on the one that test
            // created.
            this.eaiAPI = new EaiAPIImpl(this.adapterId);

            println("Input intfId [ required ]");
            String intfId = getStringInput();

            this.println("Input msgLen");
            msgLen = getIntInput();

            this.println("Input recvTrxCode");
            recvTrxCode = getStringInput();

            this.println("Input replyTrxCode");
            String replyTrxCode = getStringInput();

            this.println("Input sendType [ N,J,S,T,P,W ]");
            sendType = getStringInput();

            this.println("Input recvType [ N,J,S,T,P,W ]");
            recvType = getStringInput();

            this.println("Input mqGroup");
            mqGroup = getIntInput();

            this.println("Input replyType [ R,A,D,B ]");
            String replyType = getStringInput();

            this.println("Input backupFlag [ Y,N ]");
            backupFlag = getStringInput();

            this.println("Input msgUid");
            msgUid = getStringInput();

            this.println("Input resultCode");
            resultCode = getStringInput();

            this.println("Input version");
            version = getIntInput();

            bfh = this.eaiAPI.createBFH(intfId, msgLen, recvTrxCode, replyTrxCode, sendType, recvType,
                    mqGroup, replyType, backupFlag, msgUid, resultCode, version);
            this.println("\n" + bfh);
            this.println("### createBFH OK");

        } catch (Exception e) {
            if (e instanceof EAIException) {
                EAIException ex = (EAIException) e;

                this.println("@@@ ErrorType: " + ex.getErrorType() + ", ErrorLevel:" + ex.getErrorLevel() + ", ErrorCode:" + ex.getErrorCode());
                this.println("@@@ EAIErrStr : " + ex.getEAIErrStr());
                this.println("@@@ Exception : " + ex.getMessage());

            } else {
                this.println("@@@ Exception : " + e.getMessage());
            }

            e.printStackTrace(System.out);
        }

        return bfh;
    }

    /**
     * Runs cmd_01 to get a header and stops if that returned null. It then reads the payload,
     * calls mqMsgPut and prints the returned message. A null return is reported as having no
     * reply, and the message or null is returned.
     */
    private EAIMessage cmd_02() {

        EAIMessage recvEAIMsg = null;

        BFH bfh = this.cmd_01();
        if (bfh == null) {
            return null;
        }

        String sendData = null;
        byte[] putData = null;


        try {
            // cmd_01 has already rebuilt eaiAPI, and this line builds yet another instance, so the
            // put runs on a different instance from the one that created the header.
            this.eaiAPI = new EaiAPIImpl(this.adapterId);

            this.println("\nInput sendData");
            sendData = this.getStringInput();
            if (sendData != null) {
                // getBytes uses the JVM's default charset, so the bytes sent for non-ASCII input
                // depend on that setting. An empty line leaves putData null.
                putData = sendData.getBytes();
            }

            recvEAIMsg = this.eaiAPI.mqMsgPut(bfh, putData);
            if (recvEAIMsg == null) {
                this.println("Nothing Have Reply Message!");
            } else {
                this.println("\n" + recvEAIMsg.toString());
            }

            this.println("### mqMsgPut OK");

        } catch (Exception e) {
            if (e instanceof EAIException) {
                EAIException ex = (EAIException) e;

                this.println("@@@ ErrorType: " + ex.getErrorType() + ", ErrorLevel:" + ex.getErrorLevel() + ", ErrorCode:" + ex.getErrorCode());
                this.println("@@@ EAIErrStr : " + ex.getEAIErrStr());
                this.println("@@@ Exception : " + ex.getMessage());

            } else {
                this.println("@@@ Exception : " + e.getMessage());
            }

            e.printStackTrace(System.out);
        }

        return recvEAIMsg;
    }

    /**
     * Reads a message id that the user types as hex, converts it with StringUtil.toByte, and
     * requests the asynchronous reply through mqMsgAGet. A null result is reported as no message
     * yet, and the message or null is returned.
     */
    private EAIMessage cmd_03() {

        EAIMessage recvEAIMsg = null;

        String strMsgId = null;
        byte[] mqMsgId = null;

        try {
            this.eaiAPI = new EaiAPIImpl(this.adapterId);

            this.println("Input msgId(hex) [ required ]");
            strMsgId = getStringInput();

            // An empty line gives a null strMsgId. What happens then depends on toByte, and any
            // exception it throws is reported by the catch below.
            mqMsgId = StringUtil.toByte(strMsgId);

            recvEAIMsg = this.eaiAPI.mqMsgAGet(mqMsgId);

            if (recvEAIMsg == null) {
                this.println("Nothing Have Async Recv Message!");
            } else {
                this.println("\n" + recvEAIMsg.toString());
            }

            this.println("### mqMsgAGet OK");

        } catch (Exception e) {
            if (e instanceof EAIException) {
                EAIException ex = (EAIException) e;

                this.println("@@@ ErrorType: " + ex.getErrorType() + ", ErrorLevel:" + ex.getErrorLevel() + ", ErrorCode:" + ex.getErrorCode());
                this.println("@@@ EAIErrStr : " + ex.getEAIErrStr());
                this.println("@@@ Exception : " + ex.getMessage());

            } else {
                this.println("@@@ Exception : " + e.getMessage());
            }

            e.printStackTrace(System.out);
        }

        return recvEAIMsg;
    }

    /**
     * Works like cmd_03 but calls mqMsgGet. It returns the received message so that cmd_05 can
     * reply to it.
     */
    private EAIMessage cmd_04() {

        EAIMessage recvEAIMsg = null;

        String strMsgId = null;
        byte[] mqMsgId = null;

        try {
            this.eaiAPI = new EaiAPIImpl(this.adapterId);

            this.println("Input msgId(hex) [ required ]");
            strMsgId = getStringInput();

            mqMsgId = StringUtil.toByte(strMsgId);

            recvEAIMsg = this.eaiAPI.mqMsgGet(mqMsgId);

            if (recvEAIMsg == null) {
                this.println("Nothing Have Recv Message!");
            } else {
                this.println("\n" + recvEAIMsg.toString());
            }

            this.println("### mqMsgGet OK");

        } catch (Exception e) {
            if (e instanceof EAIException) {
                EAIException ex = (EAIException) e;

                this.println("@@@ ErrorType: " + ex.getErrorType() + ", ErrorLevel:" + ex.getErrorLevel() + ", ErrorCode:" + ex.getErrorCode());
                this.println("@@@ EAIErrStr : " + ex.getEAIErrStr());
                this.println("@@@ Exception : " + ex.getMessage());

            } else {
                this.println("@@@ Exception : " + e.getMessage());
            }

            e.printStackTrace(System.out);
        }

        return recvEAIMsg;
    }

    /**
     * Gets a message through cmd_04 and returns at once if none arrived. It then reads the reply
     * data and return code and passes all three to mqReplyPut. An empty line leaves the reply
     * bytes null and the return code null.
     */
    private void cmd_05() {

        EAIMessage recvEAIMsg = this.cmd_04();
        if (recvEAIMsg == null) {
            return;
        }

        String sendData = null;
        byte[] putData = null;
        String returnCode = null;

        try {
            this.eaiAPI = new EaiAPIImpl(this.adapterId);

            this.println("\nInput replyData");
            sendData = this.getStringInput();
            if (sendData != null) {
                putData = sendData.getBytes();
            }

            this.println("Input returnCode");
            returnCode = getStringInput();

            this.eaiAPI.mqReplyPut(recvEAIMsg, putData, returnCode);

            this.println("### mqReplyPut OK");

        } catch (Exception e) {
            if (e instanceof EAIException) {
                EAIException ex = (EAIException) e;

                this.println("@@@ ErrorType: " + ex.getErrorType() + ", ErrorLevel:" + ex.getErrorLevel() + ", ErrorCode:" + ex.getErrorCode());
                this.println("@@@ EAIErrStr : " + ex.getEAIErrStr());
                this.println("@@@ Exception : " + ex.getMessage());

            } else {
                this.println("@@@ Exception : " + e.getMessage());
            }

            e.printStackTrace(System.out);
        }
    }

    /**
     * Starts a put performance test. It reads the interface id, the reply type (D when left
     * empty), the thread count, the runs per thread and the payload. Each thread gets its own BFH
     * and is started immediately, and the method returns without waiting for any of them to
     * finish.
     */
    private void cmd_09() {

        String intfId = null;
        String replyType = null;

        try {
            this.eaiAPI = new EaiAPIImpl(this.adapterId);

            this.println("\nInput intfId [ required ]");
            intfId = getStringInput();

            this.println("Input replyType [ R,A,D,B (default:D) ]");
            replyType = getStringInput();
            if (replyType == null){
                replyType = "D";
            }

            this.println("Input thread count");
            int threadCount = getIntInput();

            this.println("Input run count per thread");
            int runCount = getIntInput();

            this.println("Input sendData");
            String sendData = getStringInput();
            if (sendData == null){
                sendData = "";
            }

            // 묻지 않은 항목은 인터페이스의 ICF 값을 사용한다.
            ICFConf icf = ICFConfigurator.getInstance(this.adapterId).getICFConf(intfId);
            // A thread count of 0, which is also what empty or non-numeric input becomes, starts
            // no threads.
            for (int i = 0; i < threadCount; i++) {
                // msgLen is the character count of sendData, while the thread sends getBytes().
                // For example, "HELLO" gives a length of 5 and 5 bytes, but characters that take
                // several bytes in the default charset make the byte count larger than msgLen.
                BFH bfh = this.eaiAPI.createBFH(intfId, sendData.length(), icf.getRecvTxnName(), icf.getReplyTxnName(),
                        icf.getSendType(), icf.getRecvType(), icf.getMQGroup(), replyType, null, null, null, 0);
                new MQMsgPutTestThread(i, bfh, sendData.getBytes(), runCount).start();
            }

        } catch (Exception e) {
            if (e instanceof EAIException) {
                EAIException ex = (EAIException) e;

                this.println("@@@ ErrorType: " + ex.getErrorType() + ", ErrorLevel:" + ex.getErrorLevel() + ", ErrorCode:" + ex.getErrorCode());
                this.println("@@@ EAIErrStr : " + ex.getEAIErrStr());
                this.println("@@@ Exception : " + ex.getMessage());

            } else {
                this.println("@@@ Exception : " + e.getMessage());
            }

            e.printStackTrace(System.out);
        }
    }

    /**
     * Being an inner class, it uses the enclosing object's eaiAPI and logger fields. Each thread
     * sends the same header and payload count times and then logs its own timing summary.
     */
    class MQMsgPutTestThread extends Thread {
        private int threadNo;
        private BFH bfh = null;
        private byte[] sendData;
        private int count;

        public MQMsgPutTestThread(int no, BFH bfh, byte[] sendData, int count) {
            this.threadNo = no;
            this.bfh = bfh;
            this.sendData = sendData;
            this.count = count;
        }

        /**
         * Any exception from a single put is counted in failCount and logged, and the loop goes
         * on, so every thread attempts all count puts. The elapsed time covers successful and
         * failed puts alike.
         */
        public void run() {
            try {
                Date startDate = SystemDate.getDate();
                int failCount = 0;

                EAIMessage eaiMsg = null;
                for (int i = 0; i < count; i++) {
                    try {
                        String msgKey = new StringBuffer().append(SystemDate.getDateString("yyyyMMddHHmmssSSS"))
                                .append(KeyGenerator.getRandomNumStr(1000, "000")).toString();

                        eaiMsg = eaiAPI.mqMsgPut(this.bfh, this.sendData);

                    } catch (Exception e) {
                        failCount++;

                        // All test threads lock the same class object, so only one of them logs at
                        // a time.
                        synchronized (EaiAPITest.MQMsgPutTestThread.class) {
                            logger.error("ThreadNo:" + threadNo + ", " + i + " - " + e.getMessage(), e);
                        }
                    }
                }

                Date endDate = SystemDate.getDate();
                long elapsedTime = endDate.getTime() - startDate.getTime();
                // Converts milliseconds to transactions per second. For example, 500 runs in 2000
                // ms gives 1000 * 500 / 2000 = 250. An elapsed time of 0 gives infinity rather
                // than an exception.
                double tps = 1000.0F * this.count / elapsedTime;
                // Both operands are long, so the division truncates before widening to double:
                // 2000 ms over 3 runs gives 666.0, not 666.67. A count of 0 throws
                // ArithmeticException here, which the outer catch logs.
                double elapsedTimePerTran = elapsedTime / count;

                // Prints at most one fractional digit, so 250.0 shows as 250 and 333.33 as 333.3.
                DecimalFormat df = new DecimalFormat("###.#");

                synchronized (EaiAPITest.MQMsgPutTestThread.class) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("\n-------------- Performance Test Result ---------------");
                    sb.append("\n  Thread No  = " + this.threadNo);
                    sb.append("\n  Run Count  = " + this.count + " , Fail Count = " + failCount);
                    sb.append("\n  Start Time = " + SystemDate.dateToString(startDate, "yyyy-MM-dd HH:mm:ss:SSS"));
                    sb.append("\n  End Time   = " + SystemDate.dateToString(endDate, "yyyy-MM-dd HH:mm:ss:SSS"));
                    sb.append("\n");
                    sb.append("\n  Test Elapsed Time = " + elapsedTime + " msec");
                    sb.append("\n  Transaction Per Second = " + df.format(tps));
                    sb.append("\n  Elapsed Time Per One Transaction = " + elapsedTimePerTran + " msec");
                    sb.append("\n------------------------------------------------------\n");

                    logger.info(sb.toString());
                }

            } catch (Exception e) {
                synchronized (EaiAPITest.MQMsgPutTestThread.class) {
                    logger.error("ThreadNo:" + this.threadNo + " - " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Returns 0 for an empty line. For non-numeric text it prints the parse error and also returns
     * 0, so the menus cannot tell bad input from an explicit 0.
     */
    protected int getIntInput() {
        String str = null;
        int ret = 0;

        try {
            str = this.getStringInput();
            if (str != null) {
                ret = Integer.parseInt(str);
            }

        } catch (Exception e) {
            this.println("@@@ Exception : " + e.getMessage());
        }

        return ret;
    }

    /**
     * Follows the same rules as getIntInput: empty or unparsable input gives 0.
     */
    protected long getLongInput() {
        String str = null;
        long ret = 0;

        try {
            str = this.getStringInput();
            if (str != null) {
                ret = Long.parseLong(str);
            }

        } catch (Exception e) {
            this.println("@@@ Exception : " + e.getMessage());
        }

        return ret;
    }

    /**
     * Empty input gives 0, and unparsable input prints the error and gives 0.
     */
    protected float getFloatInput() {
        String str = null;
        float ret = 0;

        try {
            str = this.getStringInput();
            if (str != null) {
                ret = Float.parseFloat(str);
            }

        } catch (Exception e) {
            this.println("@@@ Exception : " + e.getMessage());
        }

        return ret;
    }

    /**
     * Prompts and reads one line from standard input without its line terminator. It returns null
     * for end of input, an empty line or a read error, and callers rely on that null to apply
     * their defaults.
     */
    protected String getStringInput() {
        String str = null;

        try {
            this.print(" >>> Input : ");

            str = new BufferedReader(new InputStreamReader(System.in)).readLine();
            if ((str == null) || (str.equals(""))) {
                str = null;
            }

        } catch (Exception e) {
            this.println("@@@ Exception : " + e.getMessage());
        }

        return str;
    }

    /**
     * Blocks until at least one character can be read, which at a console means until Enter is
     * pressed.
     */
    protected void pause() {
        try {
            this.print("press ENTER to be continue... ");
            new BufferedReader(new InputStreamReader(System.in)).read();

        } catch (Exception e) {
            this.println("@@@ Exception : " + e.getMessage());
        }
    }

    /**
     * Blocks the same way as pause, with a different prompt, so the thread results logged by
     * cmd_09 appear while the console waits.
     */
    protected void waiting() {
        try {
            this.print("waiting for result...\n");
            new BufferedReader(new InputStreamReader(System.in)).read();

        } catch (Exception e) {
            this.println("@@@ Exception : " + e.getMessage());
        }
    }

    /**
     * Splits on any single character found in delimit, trims each token, and drops empty pieces.
     * For example, "a, b,,c" with "," gives a, b and c.
     */
    protected String[] stringTokenizer(String source, String delimit) {
        String[] result = null;
        ArrayList list = new ArrayList();

        StringTokenizer st = new StringTokenizer(source, delimit);
        while (st.hasMoreTokens()) {
            list.add(st.nextToken().trim());
        }

        result = new String[list.size()];
        list.toArray(result);

        return result;
    }

    protected void print(String str) {
        System.out.print(str);
    }

    protected void println(String str) {
        System.out.println(str);
    }


    /**
     * Creates the client and runs the top menu, which ends the JVM through System.exit.
     */
    public static void main(String[] args) throws Exception {

        new EaiAPITest().init();
    }
}
