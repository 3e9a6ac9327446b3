/*
 * Collects every result a handler may return in one object bound to JSON, with unknown keys
 * ignored on read. It covers errors, validity, signed output, certificates, signature placement
 * and page sizes, login tokens, configuration, and report and search results. Some fields are
 * private behind getter and setter pairs and others are public. The error and isValid fields are
 * both public and backed by accessors, so either route reaches the same value.
 */
package bo;

import bo.CloudCA.CustomerInfo;
import bo.CloudCA.SystemConfig;
import bo.MySign.AgencyBO;
import bo.MySign.FileInfoBO;
import bo.MySign.OtpTokenBO;
import bo.MySign.ReportTimeBO;
import bo.MySign.SearchTransContentBO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectResponse {

    private About about;
    public ObjectError error;
    private String sessionId;
    /**
     * The accessor pair isIsValid and setIsValid follows bean naming for a boolean, which gives
     * Jackson the property name isValid. That matches this public field, so the two do not produce
     * separate JSON keys.
     */
    public boolean isValid;
    public String fileBase64;
    public Cert cert;
    private List<Cert> certChain;
    private String signatureBase64;
    private String signedFileBase64;
    public List<String> signedFileBase64List;
    public VerifyCMSResult verifyCMSResult;
    public ConfigDisplaySignTemplate configDisplaySignTemplate;
    
        /**
         * Each Position holds a page number and x and y coordinates, and each PageSize holds a
         * width and height. Primitive numbers here default to 0 when unset.
         */
        public List<Position> positionExtraSignatureList;
        public List<Position> positionMainSignatureList;
        public int numberPageSign;
        public float maxWidthPage;
        public List<PageSize> pageSizeList;
        
        /**
         * The token fields use snake_case names, so their JSON keys are snake_case as well. The
         * login token expiry values are doubles, while expires_in is an int.
         */
        public String login_access_token;
        public double login_access_token_expire_time;
        public String login_refresh_token;
        public double login_refresh_token_expire_time;
        
        public String access_token;
        public int expires_in;
        
        public CustomerInfo customerInfo;
        /**
         * signatureBase64List is an array rather than a List like signedFileBase64List, so its
         * length is fixed once set, though both serialize as JSON arrays.
         */
        public String[] signatureBase64List;
        
        public SystemConfig configSystem;
        public String captcha;
        public int numberOfPages;
        public OtpTokenBO otpToken;
        public VerifyFileResult verifyFileResult;
        
        public List<ReportTimeBO> reportTransResult;
        public List<AgencyBO> agencyList;
        public SearchTransContentBO searchTransContent;
        public List<FileInfoBO> fileList;
        
    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public ObjectError getError() {
        return error;
    }

    public void setError(ObjectError error) {
        this.error = error;
    }
    
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isIsValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }
     
    public List<Cert> getCertChain() {
        return certChain;
    }

    public void setCertChain(List<Cert> certChain) {
        this.certChain = certChain;
    }
    
    public String getSignatureBase64() {
        return signatureBase64;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    public String getSignedFileBase64() {
        return signedFileBase64;
    }

    public void setSignedFileBase64(String signedFileBase64) {
        this.signedFileBase64 = signedFileBase64;
    }
}
