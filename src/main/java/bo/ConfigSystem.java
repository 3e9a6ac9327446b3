/*
 * Top-level settings object that ties the network, CA and template configurations together, with
 * two template maps keyed by string plus default and selected ids.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigSystem {

    public ConfigConnectNetwork configConnectNetwork;
    public ConfigCA configCA;
    public Map<String, ConfigDisplaySignTemplate> configDisplaySignTemplateMap;
    public String idTemplateDefault;
    public String credentialIdDefault;
    public Map<String, QuickSignTemplate> quickSignTemplateMap;
    public String idQuickTemplateDefault;
    public String idQuickTemplateSelected;


    /**
     * Starts with non-null nested configs and empty ConcurrentHashMaps so callers can read or add
     * at once. Those maps reject null keys and values, and the id fields stay null until set.
     */
    public ConfigSystem() {
        configConnectNetwork = new ConfigConnectNetwork();
        configCA = new ConfigCA();
        configDisplaySignTemplateMap = new ConcurrentHashMap<>();
        idTemplateDefault = null;
        credentialIdDefault = null;
        quickSignTemplateMap = new ConcurrentHashMap<>();
        idQuickTemplateDefault = null;
        idQuickTemplateSelected = null;
    }
}
