/*
 * Holds CA-related switches read from JSON; unknown keys are ignored and absent keys keep these
 * defaults.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigCA {
    public boolean useTsaViettel = false;
    public boolean useTsa = false;
    public String addressTsa = null;
    public boolean useVaVerifyCert = true;
    public boolean useOcspVerifyCert = true;
}
