/*
 * Holds a PKCS#11 token operation result code and turns it into a short English message. The
 * eleven constants 0 to 10 name the known outcomes; the no-argument constructor leaves the code at
 * -1, which like any value outside 0 to 10 maps to "ERROR". The class is Serializable, so
 * instances can be written out with their code.
 */
package usb;

import java.io.Serializable;

public class PKCS11MessageCode implements Serializable{
    public final static int SUCCESS = 0;
    public final static int NOT_INSTALLED_DRIVER = 1;
    public final static int NOT_FOUND_USB = 2;
    public final static int WRONG_PIN = 3;
    public final static int TOKEN_HAS_BEEN_REMOVED = 4;
    public final static int PKCS11_NOT_FOUND = 5;
    public final static int CERT_NOT_KEY_PAIR = 6;
    public final static int GET_KEY_TOKEN_ERROR = 7;
    public final static int LOAD_FAILED = 8;
    public final static int TOKEN_LOCKED = 9;
    public final static int PROVIDER_INIT_FAIL = 10;
    
    public PKCS11MessageCode() {}
    public PKCS11MessageCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    /**
     * -1 matches no constant, so an object built without a code reports "ERROR" until
     * setResultCode is called.
     */
    private int resultCode = -1;
    public void setResultCode(int resultCode) {this.resultCode = resultCode;}
    public int getResultCode() {return resultCode;}
    /**
     * Looks up the message by code, e.g. a code of 3 returns "Wrong PIN" and 42 falls to the
     * default "ERROR".
     */
    public String getResultString() {
        switch (resultCode) {
            case SUCCESS:
                return "Success";
            case NOT_INSTALLED_DRIVER:
                return "Not found Driver PKCS#11";
            case NOT_FOUND_USB:
                return "Not found Token";
            case WRONG_PIN:
                return "Wrong PIN";
            case TOKEN_HAS_BEEN_REMOVED:
                return "Token has been removed";
            case PKCS11_NOT_FOUND:
                return "PKCS11 not found";
            case CERT_NOT_KEY_PAIR:
                return "Certiticate not found key pair";
            case GET_KEY_TOKEN_ERROR:
                return "Get Key from Token ERROR"; 
            case LOAD_FAILED:
                return "Load Failed";
            case TOKEN_LOCKED:
                return "Token locked";
            case PROVIDER_INIT_FAIL:
                return "Provider Initialization failed";
            default:
		return "ERROR";
        }
    }
}
