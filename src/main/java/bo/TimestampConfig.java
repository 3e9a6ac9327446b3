/*
 * Mutable settings bean with no checks of its own: a fresh instance asks for no timestamp and has
 * null URL, account and password until the setters run, and nothing ties the URL being set to
 * useTimestamp being true.
 */
package bo;

/**
 * Timestamp server settings for a signature: whether to use one, its URL and its account.
 */
public class TimestampConfig {
    private boolean useTimestamp;
    private String tsa_url;
    private String tsa_acc;
    private String tsa_pass;

    public boolean isUseTimestamp() {
        return useTimestamp;
    }

    public void setUseTimestamp(boolean useTimestamp) {
        this.useTimestamp = useTimestamp;
    }

    public String getTsa_url() {
        return tsa_url;
    }

    public void setTsa_url(String tsa_url) {
        this.tsa_url = tsa_url;
    }

    public String getTsa_acc() {
        return tsa_acc;
    }

    public void setTsa_acc(String tsa_acc) {
        this.tsa_acc = tsa_acc;
    }

    public String getTsa_pass() {
        return tsa_pass;
    }

    public void setTsa_pass(String tsa_pass) {
        this.tsa_pass = tsa_pass;
    }
}
