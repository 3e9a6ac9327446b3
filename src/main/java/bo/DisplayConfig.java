/*
 * Settings for showing a PDF signature, built only through static generators. Most of them
 * delegate to a SignatureLocation generator and pass the result to generateDisplayConfig. That
 * method copies the location's settings to the top level and puts it first in
 * signatureLocationList, so the top-level values always equal those of the list's first entry. The
 * table generators skip that path and set only the table fields. Fields can be read through
 * getters, but only typeDisplay, fontName and displayText can be changed afterwards.
 */
package bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * How a PDF signature is shown: document-level text, font and image settings and the list of
 * places (SignatureLocation) a view of it is drawn. Each generate method mirrors the
 * SignatureLocation generator of the same name: it builds that location as the main place, copies
 * its settings to the document level and puts it first in the list, followed by the extra places
 * given, if any.
 */
public class DisplayConfig {
	/**
	 * Copied from the main location; the table generators leave it false.
	 */
	private boolean isDisplaySignature;
	/**
	 * The table generators set ObjectRequestSimple.TYPE_DISPLAY_TABLE; the others take the main
	 * location's value.
	 */
	private int typeDisplay;
	private String pathImage;
	/**
	 * The defaults here survive only in the table generators, since generateDisplayConfig
	 * overwrites every one of them.
	 */
	private String fontName = "times";
	private String fontPath;
	private int sizeFont = 11;
	private String dateFormatString = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Taken when the object is created, not when it is signed.
	 */
	private Date signDate = new Date();
	private String displayText = "";
	/**
	 * Takes two %s values, filled in that order.
	 */
	private String formatRectangleText = "Người Ký: %s\r\nNgày Ký: %s";
	private String organizationUnit = "";
	private String organization = "";
	private String contact = "";
	private String reason = "";
	private String location = "";
	/**
	 * Set for the signature table (typeDisplay 3): an empty page is added for the table before
	 * the hash is made.
	 */
	private boolean hasAddPageEmpty;
	/**
	 * The signature table's page as given, its header, column widths (fractions of the table
	 * width), alignments (com.lowagie.text.Element values: the header's first, then one per
	 * column) and the signer's row.
	 */
	private int numberPageSign;
	private String[] headerTable;
	private float[] percentColumn;
	private int[] alignColumn;
	private String[] bodyTable;
	/**
	 * Both lists start empty and are never null; generateDisplayConfig fills them, and the table
	 * generators leave them empty.
	 */
	private List<SignatureLocation> signatureLocationList = new ArrayList<SignatureLocation>();
	private List<CommentLocation> commentLocationList = new ArrayList<CommentLocation>();

	/**
	 * main must not be null because every setting is read from it. Null extra locations are
	 * dropped, while the comment list is added whole, nulls included.
	 */
	private static DisplayConfig generateDisplayConfig(SignatureLocation main, List<SignatureLocation> signatureLocationList, List<CommentLocation> commentLocationList) {
		DisplayConfig displayConfig = new DisplayConfig();
		displayConfig.isDisplaySignature = main.isIsDisplaySignature();
		displayConfig.typeDisplay = main.getTypeDisplay();
		displayConfig.pathImage = main.getPathImage();
		displayConfig.fontName = main.getFontName();
		displayConfig.fontPath = main.getFontPath();
		displayConfig.sizeFont = main.getSizeFont();
		displayConfig.dateFormatString = main.getDateFormatString();
		displayConfig.signDate = main.getSignDate();
		displayConfig.displayText = main.getDisplayText();
		displayConfig.formatRectangleText = main.getFormatRectangleText();
		displayConfig.organizationUnit = main.getOrganizationUnit();
		displayConfig.organization = main.getOrganization();
		displayConfig.contact = main.getContact();
		displayConfig.reason = main.getReason();
		displayConfig.location = main.getLocation();
		// Adding main first makes it the top-level place, ahead of the caller's extra places.
		displayConfig.signatureLocationList.add(main);
		// Entries are copied into this object's own list, so later changes to the caller's list do
		// not reach it.
		if (signatureLocationList != null) {
			for (SignatureLocation signatureLocation : signatureLocationList) {
				if (signatureLocation != null) {
					displayConfig.signatureLocationList.add(signatureLocation);
				}
			}
		}
		if (commentLocationList != null) {
			displayConfig.commentLocationList.addAll(commentLocationList);
		}
		return displayConfig;
	}

	public static DisplayConfig generateDisplayConfigNoDisplay(String contact, String reason, String location) {
		// Contact, reason and location only; no extra places or comments.
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationNoDisplay(contact, reason, location), null, null);
	}

	public static DisplayConfig generateDisplayConfigNoDisplay_ExistSignatureField(String contact, String reason, String location, String fieldName) {
		// The _ExistSignatureField generators pass null lists, so their only place is the main
		// one.
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationNoDisplay_ExistSignatureField(contact, reason, location, fieldName), null, null);
	}

	public static DisplayConfig generateDisplayConfigTextDisplay_ExistSignatureField(String displayText, String contact, String reason, String location,
			String fontPath, String fontName, int sizeFont, String fieldName) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationTextDisplay_ExistSignatureField(displayText, contact, reason, location,
				fontPath, fontName, sizeFont, fieldName), null, null);
	}

	public static DisplayConfig generateDisplayConfigRectangleText(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String displayText, String formatRectangleText, String contact, String reason, String location,
			String dateFormatString, String fontPath, String fontName, int sizeFont, String ou, String o,
			List<SignatureLocation> signatureLocationList, List<CommentLocation> commentLocationList) {
		// The rectangle generators forward the caller's extra places and comments.
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationRectangleText(numberPageSign, width, height, locateSign,
				marginTopOfRectangle, marginBottomOfRectangle, marginRightOfRectangle, marginLeftOfRectangle,
				displayText, formatRectangleText, contact, reason, location, dateFormatString, fontPath, fontName, sizeFont, ou, o),
				signatureLocationList, commentLocationList);
	}

	public static DisplayConfig generateDisplayConfigRectangleText_ExistedSignatureField(String displayText, String formatRectangleText, String contact, String reason, String location,
			String dateFormatString, String fontPath, String fontName, int sizeFont, String fieldName, String ou, String o) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationRectangleText_ExistedSignatureField(displayText, formatRectangleText, contact, reason, location,
				dateFormatString, fontPath, fontName, sizeFont, fieldName, ou, o), null, null);
	}

	public static DisplayConfig generateDisplayConfigImage(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String contact, String reason, String location, String pathImage,
			List<SignatureLocation> signatureLocationList, List<CommentLocation> commentLocationList) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationImage(numberPageSign, width, height, locateSign,
				marginTopOfRectangle, marginBottomOfRectangle, marginRightOfRectangle, marginLeftOfRectangle, contact, reason, location, pathImage),
				signatureLocationList, commentLocationList);
	}

	public static DisplayConfig generateDisplayConfigImageWithText(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String displayText, String formatRectangleText, String contact, String reason, String location,
			String dateFormatString, String fontPath, String fontName, int sizeFont, String ou, String o, String pathImage,
			List<SignatureLocation> signatureLocationList, List<CommentLocation> commentLocationList) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationImageWithText(numberPageSign, width, height, locateSign,
				marginTopOfRectangle, marginBottomOfRectangle, marginRightOfRectangle, marginLeftOfRectangle,
				displayText, formatRectangleText, contact, reason, location, dateFormatString, fontPath, fontName, sizeFont, ou, o, pathImage),
				signatureLocationList, commentLocationList);
	}

	public static DisplayConfig generateDisplayConfigImageWithTextValid(int numberPageSign, float width, float height, int locateSign,
			float marginTopOfRectangle, float marginBottomOfRectangle, float marginRightOfRectangle, float marginLeftOfRectangle,
			String displayText, String formatRectangleText, String contact, String reason, String location,
			String dateFormatString, String fontPath, String fontName, int sizeFont, String ou, String o, String pathImage,
			List<SignatureLocation> signatureLocationList, List<CommentLocation> commentLocationList) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationImageWithTextValid(numberPageSign, width, height, locateSign,
				marginTopOfRectangle, marginBottomOfRectangle, marginRightOfRectangle, marginLeftOfRectangle,
				displayText, formatRectangleText, contact, reason, location, dateFormatString, fontPath, fontName, sizeFont, ou, o, pathImage),
				signatureLocationList, commentLocationList);
	}

	public static DisplayConfig generateDisplayConfigImage_ExistedSignatureField(String contact, String reason, String location, String pathImage, String fieldName) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationImage_ExistedSignatureField(contact, reason, location, pathImage, fieldName), null, null);
	}

	public static DisplayConfig generateDisplayConfigImageWithText_ExistedSignatureField(String displayText, String formatRectangleText, String contact, String reason, String location,
			String dateFormatString, String fontPath, String fontName, int sizeFont, String pathImage, String fieldName, String ou, String o) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationImageWithText_ExistedSignatureField(displayText, formatRectangleText, contact, reason, location,
				dateFormatString, fontPath, fontName, sizeFont, pathImage, fieldName, ou, o), null, null);
	}

	public static DisplayConfig generateDisplayConfigImageWithTextValid_ExistedSignatureField(String displayText, String formatRectangleText, String contact, String reason, String location,
			String dateFormatString, String fontPath, String fontName, int sizeFont, String pathImage, String fieldName, String ou, String o) {
		return generateDisplayConfig(new SignatureLocation().generateSignatureLocationImageWithTextValid_ExistedSignatureField(displayText, formatRectangleText, contact, reason, location,
				dateFormatString, fontPath, fontName, sizeFont, pathImage, fieldName, ou, o), null, null);
	}

	/**
	 * Signature table (typeDisplay 3): signed on an added empty page.
	 */
	public static DisplayConfig generateDisplayConfigTable(int numberPageSign, String[] headerTable, float[] percentColumn, int[] alignColumn,
			String[] bodyTable, String fontPath, String fontName) {
		// Does not go through generateDisplayConfig, so the location lists stay empty and the text
		// and date settings keep their defaults.
		DisplayConfig displayConfig = new DisplayConfig();
		displayConfig.typeDisplay = ObjectRequestSimple.TYPE_DISPLAY_TABLE;
		// Marks that an empty page is added for the table before the hash is made.
		displayConfig.hasAddPageEmpty = true;
		displayConfig.fontPath = fontPath;
		displayConfig.fontName = fontName;
		displayConfig.numberPageSign = numberPageSign;
		displayConfig.headerTable = headerTable;
		displayConfig.percentColumn = percentColumn;
		displayConfig.alignColumn = alignColumn;
		displayConfig.bodyTable = bodyTable;
		return displayConfig;
	}

	/**
	 * The signature table as generateDisplayConfigTable builds it.
	 */
	public static DisplayConfig generateDisplayConfigTableDefault(int totalPageSign, String[] textArray, String fontPath, String fontName) {
		// Passes null header, widths and alignments, and totalPageSign becomes numberPageSign.
		return generateDisplayConfigTable(totalPageSign, null, null, null, textArray, fontPath, fontName);
	}

	public boolean isIsDisplaySignature() {
		return isDisplaySignature;
	}

	public int getTypeDisplay() {
		return typeDisplay;
	}

	public void setTypeDisplay(int typeDisplay) {
		this.typeDisplay = typeDisplay;
	}

	public String getPathImage() {
		return pathImage;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontPath() {
		return fontPath;
	}

	public int getSizeFont() {
		return sizeFont;
	}

	public String getDateFormatString() {
		return dateFormatString;
	}

	public Date getSignDate() {
		return signDate;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getFormatRectangleText() {
		return formatRectangleText;
	}

	public String getOrganizationUnit() {
		return organizationUnit;
	}

	public String getOrganization() {
		return organization;
	}

	public String getContact() {
		return contact;
	}

	public String getReason() {
		return reason;
	}

	public String getLocation() {
		return location;
	}

	public boolean isHasAddPageEmpty() {
		return hasAddPageEmpty;
	}

	public String[] getHeaderTable() {
		// Array getters return the stored arrays themselves, not copies.
		return headerTable;
	}

	public float[] getPercentColumn() {
		return percentColumn;
	}

	public int[] getAlignColumn() {
		return alignColumn;
	}

	public String[] getBodyTable() {
		return bodyTable;
	}

	public List<SignatureLocation> getSignatureLocationList() {
		// Returns the live list, so a caller's changes change this config.
		return signatureLocationList;
	}

	public List<CommentLocation> getCommentLocationList() {
		return commentLocationList;
	}
}
