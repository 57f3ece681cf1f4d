/**
 * Holds an entry point whose main method only assigns a local string and returns.
 */
public class ISICheckerTest {

    public static void main(String[] args) {

    String temp = "WEF_CAS_DSR10000";


    }
}
