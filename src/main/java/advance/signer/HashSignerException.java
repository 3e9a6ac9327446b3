/*
 * Checked exception for signer creation and signing; each constructor passes its message, cause
 * and suppression or stack-trace flags straight to Exception.
 */
package advance.signer;

public class HashSignerException extends Exception {
	private static final long serialVersionUID = 1L;
	public HashSignerException() {
		super();
	}
	public HashSignerException(String message) {
        super(message);
    }
	
	public HashSignerException(Throwable cause) {
        super(cause);
    }
	
	public HashSignerException(String message, Throwable cause) {
        super(message, cause);
    }
	
	public HashSignerException(String message, Throwable cause,boolean enableSuppression,boolean writableStackTrace) {
		super(message,cause,enableSuppression,writableStackTrace);
	}
	
}
