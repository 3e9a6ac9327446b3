/*
 * Converts between ConfigSystem, which keeps sign templates in maps keyed by id, and SystemConfig,
 * which keeps them in lists for JSON binding. convertToSystemConfig flattens the maps into lists,
 * and convertToConfigSystem rebuilds maps from the lists. Both copy the network, CA and default-id
 * fields by reference, so the two objects share those configuration instances. A null argument
 * yields a fresh default object rather than an exception.
 */
package bo.CloudCA;

import bo.ConfigCA;
import bo.ConfigConnectNetwork;
import bo.ConfigDisplaySignTemplate;
import bo.ConfigSystem;
import bo.QuickSignTemplate;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemConfig {
    public ConfigConnectNetwork configConnectNetwork;

    public ConfigCA configCA;

    public List<ConfigDisplaySignTemplate> configDisplaySignTemplateList;
    public String idTemplateDefault;
    public String credentialIdDefault;

    public List<QuickSignTemplate> quickSignTemplateList;
    public String idQuickTemplateDefault;
    public String idQuickTemplateSelected;

    /**
     * Starts with empty template lists and null ids, so a config built with no source still
     * serialises to empty arrays rather than null.
     */
    public SystemConfig(){
        configConnectNetwork = new ConfigConnectNetwork();
        configCA = new ConfigCA();

        configDisplaySignTemplateList = new ArrayList<ConfigDisplaySignTemplate>();
        idTemplateDefault = null;
        credentialIdDefault = null;
        quickSignTemplateList = new ArrayList<QuickSignTemplate>();
        idQuickTemplateDefault = null;
        idQuickTemplateSelected = null;
    }

    public static SystemConfig convertToSystemConfig(ConfigSystem configSystem){
        SystemConfig systemConfig = new SystemConfig();
        // For a null source, return the defaults instead of failing.
        if(configSystem == null) return systemConfig;

        systemConfig.configConnectNetwork = configSystem.configConnectNetwork;
        systemConfig.configCA = configSystem.configCA;
        systemConfig.idTemplateDefault = configSystem.idTemplateDefault;
        systemConfig.credentialIdDefault = configSystem.credentialIdDefault;
        systemConfig.idQuickTemplateDefault = configSystem.idQuickTemplateDefault;

        // A null or empty map keeps the constructor's empty list.
        if(configSystem.configDisplaySignTemplateMap != null && configSystem.configDisplaySignTemplateMap.size() != 0){
            List<ConfigDisplaySignTemplate> configDisplaySignTemplateList = new ArrayList<ConfigDisplaySignTemplate>();
            for(Map.Entry<String, ConfigDisplaySignTemplate> entry : configSystem.configDisplaySignTemplateMap.entrySet()){
                configDisplaySignTemplateList.add(entry.getValue());
            }
            // Orders display templates by creation time, oldest first, with null times ahead of
            // all others; for example, times null, 5, 2 become null, 2, 5.
            configDisplaySignTemplateList.sort(Comparator.comparing(ConfigDisplaySignTemplate::getCreateDate, Comparator.nullsFirst(Long::compareTo)));
            systemConfig.configDisplaySignTemplateList = configDisplaySignTemplateList;
        }

        systemConfig.idQuickTemplateSelected = configSystem.idQuickTemplateSelected;
        if(configSystem.quickSignTemplateMap != null && configSystem.quickSignTemplateMap.size() != 0){
            List<QuickSignTemplate> quickSignTemplateList = new ArrayList<QuickSignTemplate>();
            for (Map.Entry<String, QuickSignTemplate> entry : configSystem.quickSignTemplateMap.entrySet()) {
                quickSignTemplateList.add(entry.getValue());
            }
            // Quick templates are not sorted, so their order follows the map's iteration order.
            systemConfig.quickSignTemplateList = quickSignTemplateList;
        }
        return systemConfig;
    }

    public static ConfigSystem convertToConfigSystem(SystemConfig systemConfig){
        ConfigSystem configSystem = new ConfigSystem();
        // For a null source, the result stays as the ConfigSystem constructor left it.
        if(systemConfig == null) return configSystem;

        configSystem.configConnectNetwork = systemConfig.configConnectNetwork;
        configSystem.configCA = systemConfig.configCA;
        configSystem.idTemplateDefault = systemConfig.idTemplateDefault;
        configSystem.credentialIdDefault = systemConfig.credentialIdDefault;
        configSystem.idQuickTemplateDefault = systemConfig.idQuickTemplateDefault;

        // With a null or empty list, the map field is not set here.
        if(systemConfig.configDisplaySignTemplateList != null && systemConfig.configDisplaySignTemplateList.size() != 0){
            ConcurrentHashMap<String, ConfigDisplaySignTemplate> configDisplaySignTemplateMap = new ConcurrentHashMap<String, ConfigDisplaySignTemplate>();
            for(ConfigDisplaySignTemplate configDisplaySignTemplate : systemConfig.configDisplaySignTemplateList){
                // Keys each template by idTemplate. A later template with the same id replaces an
                // earlier one, and a null id makes ConcurrentHashMap throw NullPointerException,
                // since it rejects null keys.
                configDisplaySignTemplateMap.put(configDisplaySignTemplate.idTemplate, configDisplaySignTemplate);
            }
            configSystem.configDisplaySignTemplateMap = configDisplaySignTemplateMap;
        }

        configSystem.idQuickTemplateSelected = systemConfig.idQuickTemplateSelected;
        if(systemConfig.quickSignTemplateList != null && systemConfig.quickSignTemplateList.size() != 0){
            ConcurrentHashMap<String, QuickSignTemplate> quickSignTemplateMap = new ConcurrentHashMap<String, QuickSignTemplate>();
            for(QuickSignTemplate quickSignTemplate : systemConfig.quickSignTemplateList){
                // Keys quick templates by idQuickTemplate, with the same duplicate and null-id
                // rules, so a round trip through both methods keeps one template per id.
                quickSignTemplateMap.put(quickSignTemplate.idQuickTemplate, quickSignTemplate);
            }
            configSystem.quickSignTemplateMap = quickSignTemplateMap;
        }

        return configSystem;
    }
}
