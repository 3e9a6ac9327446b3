/*
 * Holds one display template's settings as public fields read from JSON; unknown keys are ignored
 * and absent keys keep the defaults below.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigDisplaySignTemplate {
    /**
     * createDate is a boxed Long, so a JSON null sets it to null rather than 0.
     */
    public Long getCreateDate() {
        return createDate;
    }

    public Long createDate = 0L;
    public String idTemplate = null;
    public String nameTemplate = null;
    public boolean isOrgTemplate = false;
    public boolean isSignatureLanguageVn = true;
    public String fontName = "times";

    /**
     * typeDisplay and watermarkType are integer codes defaulting to 4 and 1; nothing here limits
     * their range.
     */
    public int typeDisplay = 4;
    public boolean isShowLable = true;
    public boolean isShowEmail = true;
    public boolean isShowOrgLevel1 = true;
    public boolean isShowOrgLevel2 = true;
    public boolean isShowOrgLevel3 = false;
    public boolean isShowSigningTime = true;
    public boolean isShowCccd = false;
    public boolean isShowMst = false;
    public boolean isShowWatermark = false;
    public int watermarkType = 1;
    public boolean isShowTitle = false;
    public boolean isShowDepartment = false;
    public boolean isShowOrganization = false;
    public boolean isShowRepresentative = false;
    public String title = null;
    public String department = null;
    public String organization = null;
    public String representative = null;
    /**
     * Both images are kept as Base64 text; nothing here decodes or checks them.
     */
    public String imageStampBase64 = null;
    public String imageTextBase64 = null;
    public String typeDisplayPreviewText = null;
}
