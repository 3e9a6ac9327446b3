/*
 * Holds every setting for one signature appearance: page and rectangle placement, margins, display
 * mode, text, image, font and signer metadata. The constructor picks a platform-specific default
 * font path. Each generate method then fills one combination of fields on this same instance and
 * returns it, so a call can be chained after new SignatureLocation(). Methods ending in
 * ExistSignatureField or ExistedSignatureField set signType 2 and a fieldName. The others never
 * touch signType, and all but generateSignatureLocationNoDisplay set page, size, locateSign and
 * margins. Nothing resets fields, so any field a generator skips keeps its default or an earlier
 * value.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import os.OperatingSystem;
import os.OperatingSystemNames;

public class SignatureLocation {
	private String id;
	private int numberPageSign;
	/**
	 * No generator sets this; it changes only through setPositionRectangle.
	 */
	private String positionRectangle;
	/**
	 * Width and height stay 0 on a new instance until a placement generator or setter fills them,
	 * unlike QuickSignTemplate, whose defaults are 200 by 50.
	 */
	private float width;
	private float height;
	/**
	 * All four margins are 0 until set; the existing-field generators leave them untouched.
	 */
	private float marginTopOfRectangle;
	private float marginBottomOfRectangle;
	private float marginRightOfRectangle;
	private float marginLeftOfRectangle;
	
	/**
	 * Stored exactly as the placement generators receive it; no range is checked here.
	 */
	private int locateSign;
	
	//Percent display logo image of total width
	private float logoWidthPercent = 50;
	/**
	 * Same default of 11 as QuickSignTemplate; every generator that takes sizeFont overwrites it.
	 */
	private int sizeFont = 11;
	/**
	 * typeDisplay = 1: Display by PageRectangle with Text
	 * typeDisplay = 2: Display by PageRectangle with Image
	 * typeDisplay = 4: Display by PageRectangle with Image and Text
	 * typeDisplay = 5: Display by PageRectangle with Image and Text (valid)
	 */  
	private int typeDisplay;
	/**
	 * This is false on a new instance and after either NoDisplay generator; every other generator
	 * sets it true.
	 */
	private boolean isDisplaySignature;
	/**
	 * Only the image generators, those with typeDisplay 2, 4 or 5, set this path.
	 */
	private String pathImage;
	/**
	 * No generator fills this; it is set only through setFileImageBase64.
	 */
	private String fileImageBase64; 	
	
	/**
	 * Both the template id and configDisplaySignTemplate are set only through their setters.
	 */
	private String idTemplate;	
	private ConfigDisplaySignTemplate configDisplaySignTemplate;
	
	private String fontName = "times";
	/**
	 * Kept as a plain pattern string, separate from the JSON pattern on signDate: this default
	 * uses slashes between the date parts, while the JSON form uses dashes.
	 */
	private String dateFormatString = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Written to JSON as text in UTC+7. Etc/GMT-7 means UTC+7 because that zone family reverses
	 * the sign, and the +07:00 in the pattern is non-letter text copied as is, so the suffix
	 * matches the zone. The field is public as well as having accessors.
	 */
	@JsonFormat(
			   shape = JsonFormat.Shape.STRING,
			   pattern = "dd-MM-yyyy HH:mm:ss +07:00",
			   timezone="Etc/GMT-7")
	public Date signDate;
	private String displayText = "";
	
	private String organizationUnit = "";
	private String organization = "";
	
	/**
	 * The default holds two %s placeholders on two lines separated by \r\n. Every text generator
	 * replaces it with the caller's string.
	 */
	private String formatRectangleText = "Người Ký: %s\r\nNgày Ký: %s";
	private String contact = "";
	private String reason = "";
	private String location = "";
	/**
	 * This is 1 by default. Each existing-field generator sets 2, and no method here sets it back
	 * to 1.
	 */
	private int signType = 1;
	/**
	 * Public, and filled only together with signType 2 by the existing-field generators.
	 */
	public String fieldName;
	
	/**
	 * The constructor replaces this initial Windows path through its platform branch, and
	 * generators that take a fontPath overwrite it again.
	 */
	private String fontPath = "C:/windows/fonts/times.ttf";
	
	/**
	 * Chooses fontPath from the system that OperatingSystem.getSystemOS() reports. Windows keeps
	 * the Windows fonts path, macOS gets a path inside the application bundle, and Linux and any
	 * other system share the same /var path.
	 */
	public SignatureLocation() {
		super();
		OperatingSystemNames systemOS = OperatingSystem.getSystemOS();
		if (systemOS.equals(OperatingSystemNames.WINDOWS)) {
			this.fontPath = "C:/windows/fonts/times.ttf";
		} else if (systemOS.equals(OperatingSystemNames.LINUX)) {
			this.fontPath = "/var/MySignDesktop/fonts/times.ttf";					
		} else if (systemOS.equals(OperatingSystemNames.MACOS)) {
			this.fontPath = "/Applications/MySignDesktop.app/Contents/Java/fonts/times.ttf";
		} else {
			this.fontPath = "/var/MySignDesktop/fonts/times.ttf";
		}

	}
	
	/**
	 * Marks the signature invisible and records contact, reason, location and a timestamp taken
	 * when this method runs. typeDisplay, placement and text fields are left as they were. It
	 * mutates and returns this instance, not a copy.
	 */
	public SignatureLocation generateSignatureLocationNoDisplay(String contact, String reason, String location) {
		this.setIsDisplaySignature(false);
		this.setContact(contact);
		this.setReason(reason);
		this.setLocation(location);
		this.setSignDate(new Date());
		return this;
	}
	
	/**
	 * Runs generateSignatureLocationNoDisplay first, then sets signType 2 and the target field
	 * name, so both steps end up on the same instance.
	 */
	public SignatureLocation generateSignatureLocationNoDisplay_ExistSignatureField(String contact, String reason, String location, String fieldName) {
		this.generateSignatureLocationNoDisplay(contact, reason, location);
		this.setSignType(2);
		this.setFieldName(fieldName);
		return this;
		
	}
	
	/**
	 * Text-only appearance (type 1) for an existing field. Unlike
	 * generateSignatureLocationRectangleText_ExistedSignatureField, it sets none of
	 * formatRectangleText, dateFormatString, organizationUnit or organization, so those keep their
	 * defaults or earlier values.
	 */
	public SignatureLocation generateSignatureLocationTextDisplay_ExistSignatureField(String displayText, String contact, String reason, String location,
																												String fontPath, String fontName, int sizeFont, String fieldName) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(1);
		this.setDisplayText(displayText);
		this.setContact(contact);
		this.setReason(reason);
		this.setLocation(location);
		this.setSignDate(new Date());
		this.setFontPath(fontPath);
		this.setFontName(fontName);
		this.setSizeFont(sizeFont);
		this.setSignType(2);
		this.setFieldName(fieldName);
		return this;
	}
	
	/**
	 * Text-only appearance (type 1) in a new rectangle. It sets page, size, locateSign, the four
	 * margins, all text, date-format and font settings, and stores ou and o as organizationUnit
	 * and organization. signType is not touched, so an instance reused after an existing-field
	 * generator keeps 2.
	 */
	public SignatureLocation generateSignatureLocationRectangleText(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String displayText, String formatRectangleText, String contact, String reason, String location, 
			String dateFormatString, String fontPath, String fontName, int sizeFont, String ou, String o) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(1);
		this.setNumberPageSign(numberPageSign);
		this.setWidth(width);
		this.setHeight(height);
		this.setLocateSign(locateSign);
		this.setMarginTopOfRectangle(marginTopOfRectangle);
		this.setMarginBottomOfRectangle(marginBottomOfRectangle);
		this.setMarginRightOfRectangle(marginRightOfRectangle);
		this.setMarginLeftOfRectangle(marginLeftOfRectangle);
		this.setDisplayText(displayText);
		this.setFormatRectangleText(formatRectangleText);
		this.setContact(contact);
		this.setReason(reason);
		this.setOrganizationUnit(ou);
		this.setOrganization(o);
		this.setLocation(location);
		this.setDateFormatString(dateFormatString);
		this.setSignDate(new Date());
		this.setFontPath(fontPath);
		this.setFontName(fontName);
		this.setSizeFont(sizeFont);
		return this;
	}
	
	/**
	 * Same text, font and organization settings as generateSignatureLocationRectangleText, but
	 * placement is skipped and signType 2 plus fieldName are set instead.
	 */
	public SignatureLocation generateSignatureLocationRectangleText_ExistedSignatureField(String displayText, String formatRectangleText, String contact, String reason, String location,
																								String dateFormatString, String fontPath, String fontName, int sizeFont,
																								String fieldName, String ou, String o) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(1);
		this.setDisplayText(displayText);
		this.setFormatRectangleText(formatRectangleText);
		this.setContact(contact);
		this.setReason(reason);
		this.setOrganizationUnit(ou);
		this.setOrganization(o);
		this.setLocation(location);
		this.setDateFormatString(dateFormatString);
		this.setSignDate(new Date());
		this.setFontPath(fontPath);
		this.setFontName(fontName);
		this.setSizeFont(sizeFont);
		this.setSignType(2);
		this.setFieldName(fieldName);
		return this;
	}
	
	/**
	 * Image-only appearance (type 2): placement plus pathImage. Text, format and font fields are
	 * left as they were.
	 */
	public SignatureLocation generateSignatureLocationImage(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String contact, String reason, String location, String pathImage) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(2);
		this.setNumberPageSign(numberPageSign);
		this.setWidth(width);
		this.setHeight(height);
		this.setLocateSign(locateSign);
		this.setMarginTopOfRectangle(marginTopOfRectangle);
		this.setMarginBottomOfRectangle(marginBottomOfRectangle);
		this.setMarginRightOfRectangle(marginRightOfRectangle);
		this.setMarginLeftOfRectangle(marginLeftOfRectangle);
		this.setContact(contact);
		this.setReason(reason);
		this.setLocation(location);
		this.setPathImage(pathImage);
		this.setSignDate(new Date());
		return this;
	}
	
	/**
	 * Type 4: every field that generateSignatureLocationRectangleText sets, plus pathImage.
	 */
	public SignatureLocation generateSignatureLocationImageWithText(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String displayText, String formatRectangleText, String contact, String reason, String location, 
			String dateFormatString, String fontPath, String fontName, int sizeFont, String ou, String o,String pathImage) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(4);
		this.setNumberPageSign(numberPageSign);
		this.setWidth(width);
		this.setHeight(height);
		this.setLocateSign(locateSign);
		this.setMarginTopOfRectangle(marginTopOfRectangle);
		this.setMarginBottomOfRectangle(marginBottomOfRectangle);
		this.setMarginRightOfRectangle(marginRightOfRectangle);
		this.setMarginLeftOfRectangle(marginLeftOfRectangle);
		this.setDisplayText(displayText);
		this.setFormatRectangleText(formatRectangleText);
		this.setContact(contact);
		this.setReason(reason);
		this.setOrganizationUnit(ou);
		this.setOrganization(o);
		this.setLocation(location);
		this.setDateFormatString(dateFormatString);
		this.setPathImage(pathImage);
		this.setSignDate(new Date());
		this.setFontPath(fontPath);
		this.setFontName(fontName);
		this.setSizeFont(sizeFont);
		return this;
	}
	
	/**
	 * Identical to generateSignatureLocationImageWithText except that typeDisplay is 5, which the
	 * class comment labels the valid variant.
	 */
	public SignatureLocation generateSignatureLocationImageWithTextValid(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String displayText, String formatRectangleText, String contact, String reason, String location, 
			String dateFormatString, String fontPath, String fontName, int sizeFont, String ou, String o,String pathImage) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(5);
		this.setNumberPageSign(numberPageSign);
		this.setWidth(width);
		this.setHeight(height);
		this.setLocateSign(locateSign);
		this.setMarginTopOfRectangle(marginTopOfRectangle);
		this.setMarginBottomOfRectangle(marginBottomOfRectangle);
		this.setMarginRightOfRectangle(marginRightOfRectangle);
		this.setMarginLeftOfRectangle(marginLeftOfRectangle);
		this.setDisplayText(displayText);
		this.setFormatRectangleText(formatRectangleText);
		this.setContact(contact);
		this.setReason(reason);
		this.setOrganizationUnit(ou);
		this.setOrganization(o);
		this.setLocation(location);
		this.setDateFormatString(dateFormatString);
		this.setPathImage(pathImage);
		this.setSignDate(new Date());
		this.setFontPath(fontPath);
		this.setFontName(fontName);
		this.setSizeFont(sizeFont);
		return this;
	}
	
	/**
	 * Type 2 for an existing field. It sets only pathImage, contact, reason, location and the
	 * timestamp, then signType 2 and fieldName.
	 */
	public SignatureLocation generateSignatureLocationImage_ExistedSignatureField(String contact, String reason, String location, String pathImage, String fieldName) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(2);
		this.setContact(contact);
		this.setReason(reason);
		this.setLocation(location);
		this.setPathImage(pathImage);
		this.setSignDate(new Date());
		this.setSignType(2);
		this.setFieldName(fieldName);
		return this;
	}
	
	/**
	 * Type 4 for an existing field: the same text and image settings as
	 * generateSignatureLocationImageWithText, without placement.
	 */
	public SignatureLocation generateSignatureLocationImageWithText_ExistedSignatureField(String displayText, String formatRectangleText, String contact, String reason, String location, 
																								String dateFormatString, String fontPath, String fontName, int sizeFont,
																								String pathImage, String fieldName, String ou, String o) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(4);
		this.setDisplayText(displayText);
		this.setFormatRectangleText(formatRectangleText);
		this.setContact(contact);
		this.setReason(reason);
		this.setOrganizationUnit(ou);
		this.setOrganization(o);
		this.setLocation(location);
		this.setPathImage(pathImage);
		this.setDateFormatString(dateFormatString);
		this.setSignDate(new Date());
		this.setFontPath(fontPath);
		this.setFontName(fontName);
		this.setSizeFont(sizeFont);
		this.setSignType(2);
		this.setFieldName(fieldName);
		return this;
	}
	
	/**
	 * Type 5 counterpart of generateSignatureLocationImageWithText_ExistedSignatureField; only
	 * typeDisplay differs.
	 */
	public SignatureLocation generateSignatureLocationImageWithTextValid_ExistedSignatureField(String displayText, String formatRectangleText, String contact, String reason, String location, 
			String dateFormatString, String fontPath, String fontName, int sizeFont,
			String pathImage, String fieldName, String ou, String o) {
			this.setIsDisplaySignature(true);
			this.setTypeDisplay(5);
			this.setDisplayText(displayText);
			this.setFormatRectangleText(formatRectangleText);
			this.setContact(contact);
			this.setReason(reason);
			this.setOrganizationUnit(ou);
			this.setOrganization(o);
			this.setLocation(location);
			this.setPathImage(pathImage);
			this.setDateFormatString(dateFormatString);
			this.setSignDate(new Date());
			this.setFontPath(fontPath);
			this.setFontName(fontName);
			this.setSizeFont(sizeFont);
			this.setSignType(2);
			this.setFieldName(fieldName);
			return this;
		}
	
	/**
	 * Sets exactly the same fields, including typeDisplay 2, as generateSignatureLocationImage.
	 * Equal arguments therefore give equal settings, apart from the timestamp.
	 */
	public SignatureLocation generateSignatureLocationTable(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String contact, String reason, String location, String pathImage) {
		this.setIsDisplaySignature(true);
		this.setTypeDisplay(2);
		this.setNumberPageSign(numberPageSign);
		this.setWidth(width);
		this.setHeight(height);
		this.setLocateSign(locateSign);
		this.setMarginTopOfRectangle(marginTopOfRectangle);
		this.setMarginBottomOfRectangle(marginBottomOfRectangle);
		this.setMarginRightOfRectangle(marginRightOfRectangle);
		this.setMarginLeftOfRectangle(marginLeftOfRectangle);
		this.setContact(contact);
		this.setReason(reason);
		this.setLocation(location);
		this.setPathImage(pathImage);
		this.setSignDate(new Date());
		return this;
	}
	
	

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getFormatRectangleText() {
		return formatRectangleText;
	}

	public void setFormatRectangleText(String formatRectangleText) {
		this.formatRectangleText = formatRectangleText;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPathImage() {
		return pathImage;
	}

	public void setPathImage(String pathImage) {
		this.pathImage = pathImage;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getDateFormatString() {
		return dateFormatString;
	}


	public void setDateFormatString(String dateFormatString) {
		this.dateFormatString = dateFormatString;
	}


	/**
	 * signDate is public, so it can also change without going through setSignDate.
	 */
	public Date getSignDate() {
		return signDate;
	}


	public void setSignDate(Date signDate) {
		this.signDate = signDate;
	}


	public String getDisplayText() {
		return displayText;
	}


	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}


	public String getOrganizationUnit() {
		return organizationUnit;
	}


	public void setOrganizationUnit(String organizationUnit) {
		this.organizationUnit = organizationUnit;
	}


	public String getIdTemplate() {
		return idTemplate;
	}


	public void setIdTemplate(String idTemplate) {
		this.idTemplate = idTemplate;
	}


	public ConfigDisplaySignTemplate getConfigDisplaySignTemplate() {
		return configDisplaySignTemplate;
	}


	public void setConfigDisplaySignTemplate(ConfigDisplaySignTemplate configDisplaySignTemplate) {
		this.configDisplaySignTemplate = configDisplaySignTemplate;
	}


	public int getSizeFont() {
		return sizeFont;
	}


	public void setSizeFont(int sizeFont) {
		this.sizeFont = sizeFont;
	}


	public int getTypeDisplay() {
		return typeDisplay;
	}


	public void setTypeDisplay(int typeDisplay) {
		this.typeDisplay = typeDisplay;
	}

	/**
	 * Together with setIsDisplaySignature this forms the bean property isDisplaySignature, because
	 * the getter's leading "is" is read as the boolean prefix.
	 */
	public boolean isIsDisplaySignature() {
		return isDisplaySignature;
	}

	public void setIsDisplaySignature(boolean isDisplaySignature) {
		this.isDisplaySignature = isDisplaySignature;
	}

	public String getFileImageBase64() {
		return fileImageBase64;
	}

	public void setFileImageBase64(String fileImageBase64) {
		this.fileImageBase64 = fileImageBase64;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNumberPageSign() {
		return numberPageSign;
	}

	public void setNumberPageSign(int numberPageSign) {
		this.numberPageSign = numberPageSign;
	}

	public String getPositionRectangle() {
		return positionRectangle;
	}

	public void setPositionRectangle(String positionRectangle) {
		this.positionRectangle = positionRectangle;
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

	public float getMarginTopOfRectangle() {
		return marginTopOfRectangle;
	}

	public void setMarginTopOfRectangle(float marginTopOfRectangle) {
		this.marginTopOfRectangle = marginTopOfRectangle;
	}

	public float getMarginBottomOfRectangle() {
		return marginBottomOfRectangle;
	}

	public void setMarginBottomOfRectangle(float marginBottomOfRectangle) {
		this.marginBottomOfRectangle = marginBottomOfRectangle;
	}

	public float getMarginRightOfRectangle() {
		return marginRightOfRectangle;
	}

	public void setMarginRightOfRectangle(float marginRightOfRectangle) {
		this.marginRightOfRectangle = marginRightOfRectangle;
	}

	public float getMarginLeftOfRectangle() {
		return marginLeftOfRectangle;
	}

	public void setMarginLeftOfRectangle(float marginLeftOfRectangle) {
		this.marginLeftOfRectangle = marginLeftOfRectangle;
	}

	public int getLocateSign() {
		return locateSign;
	}

	public void setLocateSign(int locateSign) {
		this.locateSign = locateSign;
	}

	public int getSignType() {
		return signType;
	}

	public void setSignType(int signType) {
		this.signType = signType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public float getLogoWidthPercent() {
		return logoWidthPercent;
	}

	public void setLogoWidthPercent(float logoWidthPercent) {
		this.logoWidthPercent = logoWidthPercent;
	}

	

}
