/*
 * Holds one file's signing job as read from JSON, with unknown keys ignored, and converts it into
 * a FileInfo. It carries the file and an image as Base64 text, the credential, the page to sign,
 * settings for how the visible signature is drawn, and lists of signature and comment locations.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoFile {

    public int id;
    public String name;
    public String idTemplate;
    public String serialNumber;

    public String credentialId;

    public String fileTypeOri;
    public String fileType;
    public String fileBase64;
    public int numberPageSign;
    public int typeDisplay;
    public boolean isDisplaySignature;
    public float width;
    public float height;
    public int locateSign;
    public float marginBottomOfRectangle;
    public float marginLeftOfRectangle;
    public int sizeFont;
    public String fileImageBase64;
    public List<SignatureLocation> signatureLocationList;
    public List<CommentLocation> commentLocationList;

    /**
     * Copies each field by name into a new FileInfo. A null argument returns a FileInfo with
     * nothing assigned here, not null.
     */
    public static FileInfo convertToFileInfo(InfoFile infoFile) {
        FileInfo fileInfo = new FileInfo();
        if (infoFile != null) {
            fileInfo.id = infoFile.id;
            fileInfo.name = infoFile.name;
            fileInfo.idTemplate = infoFile.idTemplate;
            fileInfo.serialNumber = infoFile.serialNumber;
            fileInfo.credentialId = infoFile.credentialId;
            fileInfo.fileTypeOri = infoFile.fileTypeOri;
            fileInfo.fileType = infoFile.fileType;
            fileInfo.fileBase64 = infoFile.fileBase64;
            fileInfo.numberPageSign = infoFile.numberPageSign;
            fileInfo.typeDisplay = infoFile.typeDisplay;
            fileInfo.isDisplaySignature = infoFile.isDisplaySignature;
            fileInfo.width = infoFile.width;
            fileInfo.height = infoFile.height;
            fileInfo.locateSign = infoFile.locateSign;
            fileInfo.marginBottomOfRectangle = infoFile.marginBottomOfRectangle;
            fileInfo.marginLeftOfRectangle = infoFile.marginLeftOfRectangle;
            fileInfo.sizeFont = infoFile.sizeFont;
            fileInfo.fileImageBase64 = infoFile.fileImageBase64;
            // Only the list references are copied, so both objects share the same location lists,
            // and a change made through one shows in the other.
            fileInfo.signatureLocationList = infoFile.signatureLocationList; 
            fileInfo.commentLocationList = infoFile.commentLocationList; 
        }
        return fileInfo;
    }
}
