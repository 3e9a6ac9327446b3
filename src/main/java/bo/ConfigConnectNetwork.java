/*
 * Holds proxy settings read from JSON; unknown keys are ignored, and absent keys keep these
 * defaults, such as port 80 with the system proxy on.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigConnectNetwork {
    public boolean useProxy = false;
    public boolean useSystemProxy = true;
    public String addressProxy = null;
    public int portProxy = 80;
    public boolean useAuthenProxy = false;
    public String userProxy = null;
    public String passProxy = null;
}
