/*
 * Runs a blocking TCP server that serves one client at a time: the client is greeted, sends one
 * line holding a message ID in hex, and gets "complete" once that message has been fetched through
 * EaiAPIImpl. The constructor loops on accept forever and closes each client socket in its finally
 * block. A fetch failure is logged and rethrown, so the client sees the connection close without
 * "complete".
 */
import com.tortador.common.util.StringUtil;
import com.tortador.common.util.SystemDate;
import com.tortador.eai.EAIException;
import com.tortador.eai.log.MQLogger;
import com.tortador.eai.service.EaiAPIImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class AsyncServer {

	public static final int DEFAULT_PORT = 8989;  
	private static final String ADAPTER_ID = "jvrtsend";
	private static final String METHOD_NAME = "AsyncServer.cmdAsync";

    public AsyncServer(int port) {
    	ServerSocket server = null;
    	
    	try {
            server = new ServerSocket(port);
            Socket client = null;

            System.out.println("Async Server(Port:"+port+") Started...");

            // Any exception from one client, including a failed fetch, is swallowed below so the
            // loop keeps accepting the next connection.
            while (true) {
            	
                try {
                	
               		client = server.accept();
         
               		
               		runCmd(client);

                }
                catch (Exception e) {
                }
                finally {
	                try {
	                    if (client != null)
	                        client.close();
	                }
	                catch (IOException e) {}
                }
            }
    	}
    	catch (IOException e) {
            // Only socket creation can reach here, for example when the port is already bound; the
            // constructor then returns and main ends.
            System.err.println(e);
    	}
    }
    
    private void runCmd( Socket client ) throws IOException, EAIException {
    	
    	BufferedReader br = null;
    	PrintWriter out = null;
    	
    	
    	try {

    		br = new BufferedReader(new InputStreamReader(client.getInputStream()));

            // Auto-flush makes each println reach the client at once, so the greeting is sent
            // before readLine blocks.
            out = new PrintWriter(new OutputStreamWriter(client.getOutputStream()), true);
           
            out.println("You have connected to this server.");
	    
   			// readLine returns null if the client closes before sending a line, and that null is
   			// passed on to cmdAsync unchanged.
   			String messageId = br.readLine();
            long strT = System.currentTimeMillis();
	        System.out.println("["+SystemDate.getDateString()+"] Processing MessageID(Hex) : "+messageId);
	        
	        cmdAsync(messageId);
	        
	        long endT = System.currentTimeMillis();
	        System.out.println("["+SystemDate.getDateString()+"] Finished["+(endT-strT)+"msec] MessageID(Hex) : "+messageId);
	       
	        // Reached only when cmdAsync returned normally.
	        out.println("complete");
	    	
    		
    	} catch (IOException e) {
    		throw e;
    	}finally {
    		
    		try {
    			if(br != null) br.close();
    			if(out != null) out.close();
    		}catch(IOException e) {}
    		
    	}
    }

    private void cmdAsync(String messageId) throws EAIException {

        MQLogger mqLogger = MQLogger.getInstance();

    	byte[] bMsg = null;
    	byte[] rMsg = null;

    try {

    	// the message ID arrives as a hex string
    	bMsg = StringUtil.toByte(messageId);

    	EaiAPIImpl eai = new EaiAPIImpl(ADAPTER_ID);
    	rMsg = eai.mqMsgAGet(bMsg).getUserData();
      	
    } catch (Exception e) {

    		StringWriter sw = new StringWriter();
    		PrintWriter pw = new PrintWriter(sw);
    		e.printStackTrace(pw);

    		EAIException ee = null;
    		if(e instanceof EAIException) ee = (EAIException)e;
    		else {
    			// Exceptions that are not EAIException are wrapped with fixed level and type
    			// values and the receive-processing error code, so the log call below always has
    			// the same fields to read.
    			ee = new EAIException(e,"FAT","ST",EAIException.BFH_ERR_RECV_ADT_PROC);
    		}
    		// 기록하고 알려서, client 에게 complete 를 보내지 않는다
    		mqLogger.log(ee.getErrorLevel(), ee.getErrorType(), ee.getErrorCode(), ADAPTER_ID, METHOD_NAME, null,
    				ee.getMessage() + "\n" + sw);
    		throw ee;
    	}
    } 
    
	
    public static void main(String[] args) {
    	
    	int port = DEFAULT_PORT;
	
    	if(args.length>0){
    		try {
    			port = Integer.parseInt(args[0]);
    			// Port 0 passes this check; ServerSocket then binds an ephemeral port, while the
    			// startup message still prints 0.
    			if(port<0 || port > 65535) {
    				System.out.println("Port number must between 0 and 65535");
    				return;
    			}
    		}catch(NumberFormatException e) {
    			System.out.println("Port number must between 0 and 65535");
    			return;
    		}
    		
    	}
    	new AsyncServer(port);
    }
}
