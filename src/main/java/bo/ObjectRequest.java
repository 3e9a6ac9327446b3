/*
 * Carries every input a caller may send in one mutable object bound from JSON, with unknown keys
 * ignored. Ten fields are private and reached through getter and setter pairs; the rest are public
 * fields that are read and written directly. The class only holds values and checks none of them.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectRequest {
    private String sessionId;
    private String serialNumber;
    private String fileType;
    private String hashBase64;
    private String dataBase64;
    private String hashAlg;
    private String filePath;
    private String fileBase64;
    private DisplayConfig displayConfig;
    private TimestampConfig timestampConfig;
    
    /**
     * Primitive fields such as isAutoPosition, totalPage and numberPageSign fall back to false or
     * 0 when their key is missing, so a sent 0 cannot be told apart from an absent value.
     */
    public String idTemplate;
    public boolean isAutoPosition;
    public int totalPage; 
    
    public int numberPageSign;
    public String userId;
    public String password;
    public String passOld;
    public String passNew;
    public String captcha;
    public String otp;
    /**
     * configSystemJson and infoFileListJson are plain strings that this class never parses, so any
     * nested content they hold stays as unparsed text here.
     */
    public String configSystemJson;
    public String accessToken;
    public String loginAccessToken;
    public String loginRefreshToken;
    public String credentialId;
    public String dataDisplay;
    public int timeout;
    
    public String infoFileListJson;
    public String reportType;
    /**
     * The report and search counters and paging values are ints that default to 0. The dateFrom
     * and dateTo bounds arrive as strings, with no format enforced here.
     */
    public int reportSize;
    public int reportSizeRemoved;
    public String searchStatus;
    public String searchAgency;
    public String searchFileType;
    public String dateFrom;
    public String dateTo;
    public int searchSize;
    public int searchPage;
    public String fileList;

    
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getHashBase64() {
        return hashBase64;
    }

    public void setHashBase64(String hashBase64) {
        this.hashBase64 = hashBase64;
    }

    public String getDataBase64() {
        return dataBase64;
    }

    public void setDataBase64(String dataBase64) {
        this.dataBase64 = dataBase64;
    }

    public String getHashAlg() {
        return hashAlg;
    }

    public void setHashAlg(String hashAlg) {
        this.hashAlg = hashAlg;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }
    
    public TimestampConfig getTimestampConfig() {
        return timestampConfig;
    }

    public void setTimestampConfig(TimestampConfig timestampConfig) {
        this.timestampConfig = timestampConfig;
    }

}
