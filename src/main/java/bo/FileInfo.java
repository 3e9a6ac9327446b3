/*
 * Holds one document's signing request and working state as a JSON-mappable bean, and turns a
 * signer certificate plus the stored display settings into a visible-signature configuration.
 * getDisplayConfig(cert) reads the signer's CN, organization unit and organization from the
 * certificate and picks a font path by operating system. It then either returns a no-display
 * config at once, or first rebuilds each templated, displayed entry of signatureLocationList
 * through getSignatureLocation and afterwards dispatches on typeDisplay to one DisplayConfig
 * factory. That result is stored in the displayConfig field and returned, so the display fields,
 * and the image for image types, must be filled before the call. The remaining members are plain
 * accessors for per-file data and handler objects kept for other code.
 */
package bo;

import bo.CloudCA.DocumentBO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import ooxml.SignOOXmlFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import os.OperatingSystem;
import os.OperatingSystemNames;

import pdf.SignPdfFileAdvance;

import utils.CertUtils;
import utils.DateTimeUtils;
import utils.FileUtils;

import xml.SignXmlFile;

/**
 * Jackson skips JSON properties that have no matching field or setter instead of failing the whole
 * mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileInfo {

    /**
     * Used only to log the exceptions that the two builder methods catch and swallow.
     */
    private static final Logger logger = LogManager.getLogger(FileInfo.class);

    public String transactionId;
    public int id;
    public String name;
    public String docName;
    public String docNameBase64;
    public String idTemplate;
    public String serialNumber;
    public String credentialId;
    public String fileTypeOri;
    public String fileType;
    public String fileBase64;
    /**
     * Passed unchanged as the page argument to the image and rectangle-text factories; read only
     * when display is on and typeDisplay is 1, 2, 4, 5, 6 or 7.
     */
    public int numberPageSign;
    /**
     * Selects the switch branch in getDisplayConfig(cert): 1 rectangle text, 2 and 6 image only, 3
     * table, 4 and 7 image with text, 5 generateDisplayConfigImageWithTextValid; 0 and any
     * unlisted value leave displayConfig as it was.
     */
    public int typeDisplay;
    /**
     * When false, getDisplayConfig(cert) returns a no-display config immediately, without
     * rewriting signatureLocationList or storing anything in displayConfig.
     */
    public boolean isDisplaySignature;
    /**
     * width, height, locateSign and the two margins go to the factories in this order, with a
     * fixed 10 placed before each margin argument.
     */
    public float width;
    public float height;
    public int locateSign;
    public float marginBottomOfRectangle;
    public float marginLeftOfRectangle;
    /**
     * Font size for the text-bearing display types; the table type (3) is built without it.
     */
    public int sizeFont;
    /**
     * Decoded into a fresh temp file for types 2, 4, 5, 6 and 7; when it is null, or decoding
     * fails, those types leave displayConfig unchanged.
     */
    public String fileImageBase64;
    public byte[] fileByteArray;
    //Config Display
    public ConfigDisplaySignTemplate configDisplaySignTemplate;
    /**
     * Both the output of getDisplayConfig(cert) and its fallback: it is returned as it stands when
     * no branch assigns it or an exception is caught, so a value from an earlier call or from
     * setDisplayConfig can come back.
     */
    public DisplayConfig displayConfig;

    //Handler
    public SignPdfFileAdvance pdfSig;
    public SignXmlFile xmlSignature;
    public SignOOXmlFile ooxmlSig;
    public String tempFile;
    public String base64Hash;
    public DocumentBO document;

    public String outputName;

    public String fileDestPath;

    public String signatureBase64;
    public String signedFileBase64;
    /**
     * getDisplayConfig(cert) overwrites, in place, entries that have a non-blank idTemplate and
     * display on, and then hands the rewritten list to the factories; no accessors exist, so
     * Jackson fills it through the public field.
     */
    public List<SignatureLocation> signatureLocationList;
    /**
     * Passed unchanged to the factories for types 2, 4, 5 and 7 (and 6) and type 1, alongside
     * signatureLocationList.
     */
    public List<CommentLocation> commentLocationList;

    /**
     * Builds the config from the certificate plus this object's fields; template locations are
     * rebuilt first so the chosen factory receives their final form, and only the no-display path
     * returns without writing the displayConfig field.
     */
    public DisplayConfig getDisplayConfig(X509Certificate cert) {
        try {
            // Signer name, unit and organization all come from the certificate's subject, so a
            // certificate lacking a unit or organization yields whatever CertUtils returns for it.
            String signer = CertUtils.getCN(cert);
            String content = "Ký số";
            String location = "Việt Nam";
            String officialTitle = CertUtils.getOrganizationUnit(cert);
            String officialName = CertUtils.getOrganization(cert);
            String fontName = "times";
            // typeSign stays 1 throughout, so every typeSign test below chooses the factory that
            // takes page, size and margin arguments, and the no-display path uses
            // generateDisplayConfigNoDisplay.
            int typeSign = 1;
            String fontPath;
            // Linux and any unrecognized operating system share the same /var path; macOS uses a
            // path inside the application bundle. The file's existence is not checked here.
            OperatingSystemNames systemOS = OperatingSystem.getSystemOS();
            if (systemOS.equals(OperatingSystemNames.WINDOWS)) {
                fontPath = "C:/windows/fonts/times.ttf";
            } else if (systemOS.equals(OperatingSystemNames.LINUX)) {
                fontPath = "/var/MySignDesktop/fonts/times.ttf";
            } else if (systemOS.equals(OperatingSystemNames.MACOS)) {
                fontPath = "/Applications/MySignDesktop.app/Contents/Java/fonts/times.ttf";
            } else {
                fontPath = "/var/MySignDesktop/fonts/times.ttf";
            }
            // Passed only to the factory variants whose names end in ExistSignatureField or
            // ExistedSignatureField.
            String signatureFieldName = null;
            int fontSize = sizeFont;
            // Day/month/year followed by a 24-hour time with seconds; used both for the factories
            // and for the table row's time cell.
            String datePatern = "dd/MM/yyyy HH:mm:ss";
            boolean displaySignature = isDisplaySignature;
            // Returning here skips both the location rewrite and the write to the displayConfig
            // field, so a later no-arg getDisplayConfig() does not see this result.
            if (!displaySignature) {
                if (typeSign == 1) {
                    return DisplayConfig.generateDisplayConfigNoDisplay(signer, content, location);
                }
                else {
                    return DisplayConfig.generateDisplayConfigNoDisplay_ExistSignatureField(signer, content, location, signatureFieldName);
                }
            }

            int type = typeDisplay;

            // Tạo lại các vị trí ký có template và có hiển thị chữ ký
            if (signatureLocationList != null && signatureLocationList.size() != 0) {
                for (int i = 0; i < signatureLocationList.size(); i++) {
                    SignatureLocation signatureLocation = signatureLocationList.get(i);
                    // A null or whitespace-only idTemplate marks an entry that is passed on
                    // untouched.
                    if (signatureLocation.getIdTemplate() != null && signatureLocation.getIdTemplate().trim().length() != 0 ) {
                        if (signatureLocation.isIsDisplaySignature()) {
                            SignatureLocation signatureLocationTemp = getSignatureLocation(cert, signatureLocation);
                            // Replacing at the same index keeps the size, so the loop index stays
                            // valid; a null from getSignatureLocation is stored as is, and a list
                            // that rejects set throws, which is caught below and returns the
                            // current field.
                            signatureLocationList.set(i, signatureLocationTemp);
                        }
                    }
                }
            }

            // Văn bản hiển thị và mẫu nội dung chữ ký
            String text = null;
            // Two %s slots separated by a CRLF break; it goes to the factories together with text
            // left null.
            String pattern = "Người Ký: %s\r\nNgày Ký: %s";

            // Each case assigns displayConfig at most once; a case that assigns nothing leaves the
            // previous field value to be returned.
            switch (type) {
                case 0:
                    // Nội dung ký
                    String txt = null;
                    // With typeSign at 1 this assignment is not made, so type 0 returns
                    // displayConfig unchanged.
                    if (typeSign == 2)
                        displayConfig = DisplayConfig.generateDisplayConfigTextDisplay_ExistSignatureField(txt, signer, content, location, fontPath, fontName, fontSize, signatureFieldName);
                    break;
                case 2:
                case 6:
                    // add signature image = hình ảnh
                    if (fileImageBase64 != null) {
                        // A new temp path is made for each call and the decoded image is written
                        // there; a false decode result leaves displayConfig unchanged.
                        String imagePath = FileUtils.generateTempFile();
                        if (typeSign == 1) {
                            boolean checkDecodeFile = FileUtils.decodeBase64BinaryToFile(fileImageBase64, imagePath);
                            if (checkDecodeFile)
                                displayConfig = DisplayConfig.generateDisplayConfigImage(numberPageSign, width, height, locateSign, 10, marginBottomOfRectangle, 10, marginLeftOfRectangle, signer, content, location, imagePath, signatureLocationList, commentLocationList);
                        }
                        else if (type == 2)
                            displayConfig = DisplayConfig.generateDisplayConfigImage_ExistedSignatureField(signer, content, location, imagePath, signatureFieldName);
                    }
                    break;
                case 1:
                    // add signature image = văn bản thường
                    if (typeSign == 1)
                        displayConfig = DisplayConfig.generateDisplayConfigRectangleText(numberPageSign, width, height, locateSign, 10, marginBottomOfRectangle, 10, marginLeftOfRectangle, text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, officialTitle, officialName, signatureLocationList, commentLocationList);
                    else
                        displayConfig = DisplayConfig.generateDisplayConfigRectangleText_ExistedSignatureField(text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, signatureFieldName, officialTitle, officialName);
                    // Both branches of type 1 assign, so this type always replaces displayConfig
                    // unless a factory throws.
                    break;
                case 5:
                    // Văn bản hợp lệ + hình ảnh
                    if (fileImageBase64 != null) {
                        // Same temp-file steps as the image-only case, but this factory also takes
                        // the text pattern, font and organization fields.
                        String imagePath = FileUtils.generateTempFile();
                        if (typeSign == 1) {
                            boolean checkDecodeFile = FileUtils.decodeBase64BinaryToFile(fileImageBase64, imagePath);
                            if (checkDecodeFile)
                                displayConfig = DisplayConfig.generateDisplayConfigImageWithTextValid(numberPageSign, width, height, locateSign, 10, marginBottomOfRectangle, 10, marginLeftOfRectangle, text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, officialTitle, officialName, imagePath, signatureLocationList, commentLocationList);
                        }
                        else
                            displayConfig = DisplayConfig.generateDisplayConfigImageWithTextValid_ExistedSignatureField(text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, imagePath, signatureFieldName, officialTitle, officialName);
                    }
                    break;
                case 4:
                case 7:
                    // Văn bản + hình ảnh
                    if (fileImageBase64 != null) {
                        // Same temp-file steps again; this factory differs from type 5's only in
                        // its name, and it takes the same argument list.
                        String imagePath = FileUtils.generateTempFile();
                        if (typeSign == 1) {
                            boolean checkDecodeFile = FileUtils.decodeBase64BinaryToFile(fileImageBase64, imagePath);
                            if (checkDecodeFile)
                                displayConfig = DisplayConfig.generateDisplayConfigImageWithText(numberPageSign, width, height, locateSign, 10, marginBottomOfRectangle, 10, marginLeftOfRectangle, text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, officialTitle, officialName, imagePath, signatureLocationList, commentLocationList);
                        }
                        else
                            displayConfig = DisplayConfig.generateDisplayConfigImageWithText_ExistedSignatureField(text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, imagePath, signatureFieldName, officialTitle, officialName);
                    }
                    break;
                case 3:
                    // Four columns; their width fractions, 0.195 + 0.215 + 0.155 + 0.435, sum to
                    // 1.0.
                    String[] headerTable = new String[]{"Người Ký", "Đơn vị", "Thời gian ký", "Ý kiến"};
                    float[] percentColumn = new float[]{0.195f, 0.215f, 0.155f, 0.435f};
                    int[] alignColumn = new int[]{1, 0, 3, 0, 3};
                    // Normalizes a missing organization to an empty string so the body row holds
                    // no null cell; only the local variable changes.
                    if (officialName == null || officialName.length() == 0) {
                        officialName = "";
                    }
                    //Lấy thời gian hiện tại
                    String stringDate = DateTimeUtils.convertDateTimeToString(new Date(), datePatern);
                    // One row matching the four headers: signer, organization, formatted time and
                    // an empty last cell.
                    String[] bodyTable = new String[]{signer, officialName, stringDate, ""};
                    displayConfig = DisplayConfig.generateDisplayConfigTable(2, headerTable, percentColumn, alignColumn, bodyTable, fontPath, fontName);
                    break;
            }
        }
        catch (Exception e) {
            // Every failure, including factory, decoding and list errors, is logged and swallowed;
            // control falls through to return the displayConfig field.
            logger.error(e.getMessage(), e);
        }
        return displayConfig;
    }

    /**
     * Builds a replacement for one template entry from that entry's own font size, display flag,
     * type, image, page, size and margins, plus the certificate; it returns the factory result of
     * the given entry, or null for type 0, any unlisted type, a missing image, a failed decode or
     * a caught exception.
     */
    public SignatureLocation getSignatureLocation(X509Certificate cert, SignatureLocation signatureLocation) {
        try {
            String signer = CertUtils.getCN(cert);
            String content = "Ký số";
            String location = "Việt Nam";
            String officialTitle = CertUtils.getOrganizationUnit(cert);
            String officialName = CertUtils.getOrganization(cert);
            String fontName = "times";
            int typeSign = 1;
            String fontPath;
            OperatingSystemNames systemOS = OperatingSystem.getSystemOS();
            if (systemOS.equals(OperatingSystemNames.WINDOWS)) {
                fontPath = "C:/windows/fonts/times.ttf";
            } else if (systemOS.equals(OperatingSystemNames.LINUX)) {
                fontPath = "/var/MySignDesktop/fonts/times.ttf";
            } else if (systemOS.equals(OperatingSystemNames.MACOS)) {
                fontPath = "/Applications/MySignDesktop.app/Contents/Java/fonts/times.ttf";
            } else {
                fontPath = "/var/MySignDesktop/fonts/times.ttf";
            }
            String signatureFieldName = null;
            // Unlike getDisplayConfig(cert), the font size comes from the entry, not from
            // sizeFont.
            int fontSize = signatureLocation.getSizeFont();
            String datePatern = "dd/MM/yyyy HH:mm:ss";
            boolean displaySignature = signatureLocation.isIsDisplaySignature();
            // The loop in getDisplayConfig(cert) only passes entries with display on, so this path
            // is reached only by other callers.
            if (!displaySignature) {
                if (typeSign == 1) {
                    return signatureLocation.generateSignatureLocationNoDisplay(signer, content, location);
                }
                else {
                    return signatureLocation.generateSignatureLocationNoDisplay_ExistSignatureField(signer, content, location, signatureFieldName);
                }
            }

            // Uses the entry's own typeDisplay, with the same case meanings as in
            // getDisplayConfig(cert).
            int type = signatureLocation.getTypeDisplay();

            // Văn bản hiển thị và mẫu nội dung chữ ký
            String text = null;
            String pattern = "Người Ký: %s\r\nNgày Ký: %s";

            switch (type) {
                case 0:
                    // Nội dung ký
                    String txt = null;
                    if (typeSign == 2)
                        displayConfig = DisplayConfig.generateDisplayConfigTextDisplay_ExistSignatureField(txt, signer, content, location, fontPath, fontName, fontSize, signatureFieldName);
                    break;
                case 2:
                case 6:
                    // add signature image = hình ảnh
                    if (signatureLocation.getFileImageBase64() != null) {
                        String imagePath = FileUtils.generateTempFile();
                        if (typeSign == 1) {
                            boolean checkDecodeFile = FileUtils.decodeBase64BinaryToFile(signatureLocation.getFileImageBase64(), imagePath);
                            if (checkDecodeFile)
                                return signatureLocation.generateSignatureLocationImage(signatureLocation.getNumberPageSign(), signatureLocation.getWidth(), signatureLocation.getHeight(), signatureLocation.getLocateSign(), 10, signatureLocation.getMarginBottomOfRectangle(), 10, signatureLocation.getMarginLeftOfRectangle(), signer, content, location, imagePath);
                        }
                        else if (type == 2)
                            return signatureLocation.generateSignatureLocationImage_ExistedSignatureField(signer, content, location, imagePath, signatureFieldName);
                    }
                    // Reached when the image is missing or decoding fails, leading to the null
                    // return below.
                    break;
                // Both branches return, so type 1 never falls through into case 5.
                case 1:
                    // add signature image = văn bản thường
                    if (typeSign == 1)
                        return signatureLocation.generateSignatureLocationRectangleText(signatureLocation.getNumberPageSign(), signatureLocation.getWidth(), signatureLocation.getHeight(), signatureLocation.getLocateSign(), 10, signatureLocation.getMarginBottomOfRectangle(), 10, signatureLocation.getMarginLeftOfRectangle(), text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, officialTitle, officialName);
                    else
                        return signatureLocation.generateSignatureLocationRectangleText_ExistedSignatureField(text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, signatureFieldName, officialTitle, officialName);
                case 5:
                    // Văn bản hợp lệ + hình ảnh
                    if (signatureLocation.getFileImageBase64() != null) {
                        String imagePath = FileUtils.generateTempFile();
                        if (typeSign == 1) {
                            boolean checkDecodeFile = FileUtils.decodeBase64BinaryToFile(signatureLocation.getFileImageBase64(), imagePath);
                            if (checkDecodeFile)
                                return signatureLocation.generateSignatureLocationImageWithTextValid(signatureLocation.getNumberPageSign(), signatureLocation.getWidth(), signatureLocation.getHeight(), signatureLocation.getLocateSign(), 10, signatureLocation.getMarginBottomOfRectangle(), 10, signatureLocation.getMarginLeftOfRectangle(), text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, officialTitle, officialName, imagePath);
                        }
                        else
                            return signatureLocation.generateSignatureLocationImageWithTextValid_ExistedSignatureField(text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, imagePath, signatureFieldName, officialTitle, officialName);
                    }
                    break;
                case 4:
                case 7:
                    // Văn bản + hình ảnh
                    if (signatureLocation.getFileImageBase64() != null) {
                        String imagePath = FileUtils.generateTempFile();
                        if (typeSign == 1) {
                            boolean checkDecodeFile = FileUtils.decodeBase64BinaryToFile(signatureLocation.getFileImageBase64(), imagePath);
                            if (checkDecodeFile)
                                return signatureLocation.generateSignatureLocationImageWithText(signatureLocation.getNumberPageSign(), signatureLocation.getWidth(), signatureLocation.getHeight(), signatureLocation.getLocateSign(), 10, signatureLocation.getMarginBottomOfRectangle(), 10, signatureLocation.getMarginLeftOfRectangle(), text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, officialTitle, officialName, imagePath);
                        }
                        else
                            return signatureLocation.generateSignatureLocationImageWithText_ExistedSignatureField(text, pattern, signer, content, location, datePatern, fontPath, fontName, fontSize, imagePath, signatureFieldName, officialTitle, officialName);
                    }
                    break;
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        // Reached whenever no branch returned a location, including after a caught exception.
        return null;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocNameBase64() {
        return docNameBase64;
    }

    public void setDocNameBase64(String docNameBase64) {
        this.docNameBase64 = docNameBase64;
    }

    public String getIdTemplate() {
        return idTemplate;
    }

    public void setIdTemplate(String idTemplate) {
        this.idTemplate = idTemplate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public String getFileTypeOri() {
        return fileTypeOri;
    }

    public void setFileTypeOri(String fileTypeOri) {
        this.fileTypeOri = fileTypeOri;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public int getNumberPageSign() {
        return numberPageSign;
    }

    public void setNumberPageSign(int numberPageSign) {
        this.numberPageSign = numberPageSign;
    }

    public int getTypeDisplay() {
        return typeDisplay;
    }

    public void setTypeDisplay(int typeDisplay) {
        this.typeDisplay = typeDisplay;
    }

    /**
     * Named isIsDisplaySignature/setIsDisplaySignature so that the bean property derived from the
     * accessors is isDisplaySignature, the same name as the field.
     */
    public boolean isIsDisplaySignature() {
        return isDisplaySignature;
    }

    public void setIsDisplaySignature(boolean isDisplaySignature) {
        this.isDisplaySignature = isDisplaySignature;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getLocateSign() {
        return locateSign;
    }

    public void setLocateSign(int locateSign) {
        this.locateSign = locateSign;
    }

    public float getMarginBottomOfRectangle() {
        return marginBottomOfRectangle;
    }

    public void setMarginBottomOfRectangle(float marginBottomOfRectangle) {
        this.marginBottomOfRectangle = marginBottomOfRectangle;
    }

    public float getMarginLeftOfRectangle() {
        return marginLeftOfRectangle;
    }

    public void setMarginLeftOfRectangle(float marginLeftOfRectangle) {
        this.marginLeftOfRectangle = marginLeftOfRectangle;
    }

    public int getSizeFont() {
        return sizeFont;
    }

    public void setSizeFont(int sizeFont) {
        this.sizeFont = sizeFont;
    }

    public String getFileImageBase64() {
        return fileImageBase64;
    }

    public void setFileImageBase64(String fileImageBase64) {
        this.fileImageBase64 = fileImageBase64;
    }

    /**
     * Returns the stored array reference itself, so changes made by the caller are seen by this
     * object.
     */
    public byte[] getFileByteArray() {
        return fileByteArray;
    }

    public void setFileByteArray(byte[] fileByteArray) {
        this.fileByteArray = fileByteArray;
    }

    public ConfigDisplaySignTemplate getConfigDisplaySignTemplate() {
        return configDisplaySignTemplate;
    }

    public void setConfigDisplaySignTemplate(ConfigDisplaySignTemplate configDisplaySignTemplate) {
        this.configDisplaySignTemplate = configDisplaySignTemplate;
    }

    /**
     * Returns only the stored field and does not rebuild anything; it holds the last value written
     * by getDisplayConfig(cert) or setDisplayConfig.
     */
    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    /**
     * A value set here becomes the fallback that getDisplayConfig(cert) returns when its switch
     * assigns nothing or an exception is caught.
     */
    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public SignPdfFileAdvance getPdfSig() {
        return pdfSig;
    }

    public void setPdfSig(SignPdfFileAdvance pdfSig) {
        this.pdfSig = pdfSig;
    }

    public SignXmlFile getXmlSignature() {
        return xmlSignature;
    }

    public void setXmlSignature(SignXmlFile xmlSignature) {
        this.xmlSignature = xmlSignature;
    }

    public String getTempFile() {
        return tempFile;
    }

    public void setTempFile(String tempFile) {
        this.tempFile = tempFile;
    }

    public String getBase64Hash() {
        return base64Hash;
    }

    public void setBase64Hash(String base64Hash) {
        this.base64Hash = base64Hash;
    }

    public DocumentBO getDocument() {
        return document;
    }

    public void setDocument(DocumentBO document) {
        this.document = document;
    }

    public String getOutputName() {
        return outputName;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public String getFileDestPath() {
        return fileDestPath;
    }

    public void setFileDestPath(String fileDestPath) {
        this.fileDestPath = fileDestPath;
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
