/*
 * A request holder that Jackson can fill from JSON, with unknown keys ignored. It carries session,
 * file, hash, login, report and search values, plus the settings for how a signature is drawn. The
 * constructor picks a Times New Roman font path for the running OS, and setters may then replace
 * any default. getObjectRequest copies the plain values into a new ObjectRequest. It then attaches
 * a TimestampConfig and a DisplayConfig, built by getTimestampConfig and getDisplayConfig. Each
 * builder catches its own exceptions and logs them, so a caller gets back a partly filled or
 * default object rather than an error.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.itextpdf.text.BaseColor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import os.OperatingSystem;
import os.OperatingSystemNames;

import utils.FileUtils;

/**
 * Jackson skips JSON properties that match no field or setter here, so extra keys sent by a caller
 * do not make binding fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectRequestSimple {
	
	 /**
	  * Set once in the constructor and read only there, to choose the font path.
	  */
	 OperatingSystemNames systemOS;

	    /**
	     * Field initializers run before this body, so the OS-chosen path always replaces
	     * FONT_PATH_DEFAULT. Jackson calls setters after this constructor, so a fontPath or
	     * sizeFont in the JSON still wins over the values set here.
	     */
	    public ObjectRequestSimple() {
	        systemOS = OperatingSystem.getSystemOS();
	        if (systemOS.equals(OperatingSystemNames.WINDOWS)) {
	            fontPath = FONT_PATH_TIMESNEWROMAN_WINDOWS;
	        } else if (systemOS.equals(OperatingSystemNames.LINUX)) {
	            fontPath = FONT_PATH_TIMESNEWROMAN_LINUX;
	        } else if (systemOS.equals(OperatingSystemNames.MACOS)) {
	            fontPath = FONT_PATH_TIMESNEWROMAN_MACOS;
	        } else {
	        	 // An OS that matches none of the three names gets the Linux path, so fontPath is
	        	 // assigned on every branch.
	        	 fontPath = FONT_PATH_TIMESNEWROMAN_LINUX;
	        }
	        // sizeFont has no initializer, so without this line it would stay 0. With it, the
	        // default size passed to the display factories is 11.
	        sizeFont = SIZE_FONT_DEFAULT;
	    }
    
    
	/**
	 * Shared by the three builder methods, which log caught exceptions here instead of passing
	 * them to the caller.
	 */
	private static final Logger logger = LogManager.getLogger(ObjectRequestSimple.class);

	private String sessionId;
	private String serialNumber;
	private String fileType ;// loại file
	private String hashBase64 ;// hash dạng base64
	private String dataBase64;// data dạng base64
	private String hashAlg ;// thuật toán hash
	private String filePath ;// đường dẫn file
	private String fileBase64 ;// file dạng base64

	/**
	 * Copied unchanged into TimestampConfig by getTimestampConfig.
	 */
	private boolean useTimestamp = false ;// true nếu kí có timestamp, false nếu k dùng timestamp

	/**
	 * Default timestamp authority URL, kept unless setTsa_url replaces it.
	 */
	private String tsa_url = "http://timestamp.digicert.com" ;// url timestamp
	private String tsa_acc ;// timestamp account
	private String tsa_pass ;// timestamp password

	/**
	 * These three public fields are copied as they are into ObjectRequest. totalPage starts at 0
	 * and isAutoPosition starts at true.
	 */
	public String idTemplate = null;
	public boolean isAutoPosition = true;
	public int totalPage = 0;

	public String userId;
	public String password;
	public String passOld;
	public String passNew;
	public String captcha;
	public String otp;
	public String configSystemJson;
	public String accessToken;
	public String loginAccessToken;
	public String loginRefreshToken;
	public String credentialId;
	public String dataDisplay;
	/**
	 * Default copied unchanged into ObjectRequest.timeout, unless the JSON or setTimeout changes
	 * it.
	 */
	public int timeout = 180000;
	public String infoFileListJson;
	public String reportType;
	/**
	 * reportSize defaults to 10 and reportSizeRemoved to 0. Both are passed through unchanged.
	 */
	public int reportSize = 10;
	public int reportSizeRemoved = 0;
	public String searchStatus;
	public String searchAgency;
	public String searchFileType;
	public String dateFrom;
	public String dateTo;
	public int searchSize;
	public int searchPage;
	public String fileList;

	/**
	 * With value 1, getDisplayConfig builds a new field placed by locateSign and the margins. In
	 * the no-display branch and in the rectangle/image branch, any value other than 1 takes the
	 * existing-field path. Text-only mode instead needs exactly 2.
	 */
	public static final int SIGN_TYPE_CREATE_NEW_EMPTY_SIGNATURE_FIELD = 1;
	public static final int SIGN_TYPE_EXISTED_EMPTY_SIGNATURE_FIELD = 2;			

	/**
	 * Read only by the factories whose names end in ExistSignatureField or ExistedSignatureField.
	 * The new-field path never passes it.
	 */
	public String fieldName;// field name = bắt buộc khi signType=ExistedEmptyField

	/**
	 * Named values 0 to 3 for typeDisplay. getDisplayConfig also handles the unnamed values 4 to
	 * 7: 6 goes the same way as 2, 4 and 7 share the image-with-text factory, and 5 uses the
	 * ImageWithTextValid factory.
	 */
	public static final int TYPE_DISPLAY_TEXT = 0;	
	public static final int TYPE_DISPLAY_RECTANGLE_TEXT = 1;		
	public static final int TYPE_DISPLAY_IMAGE_STAMP = 2;	
	public static final int TYPE_DISPLAY_TABLE = 3;
	
	/**
	 * Together these defaults mean a visible rectangle of text in a newly created field, unless
	 * the request says otherwise.
	 */
	public static final boolean IS_DISPLAY_SIGNATURE_DEFAULT = true;	
	public static final int TYPE_DISPLAY_DEFAULT = TYPE_DISPLAY_RECTANGLE_TEXT;
	public static final int SIGN_TYPE_DEFAULT = SIGN_TYPE_CREATE_NEW_EMPTY_SIGNATURE_FIELD;
	
	private boolean isDisplaySignature = IS_DISPLAY_SIGNATURE_DEFAULT;
	private int typeDisplay = TYPE_DISPLAY_DEFAULT;
	private int signType = SIGN_TYPE_DEFAULT;

	/**
	 * Position codes passed as locateSign to the new-field factories. How each code is turned into
	 * coordinates is decided inside those factories.
	 */
	public static final int TOP_LEFT_LOCATION = 1;
	public static final int TOP_RIGHT_LOCATION = 2;
	public static final int BOTTOM_LEFT_LOCATION = 3;
	public static final int BOTTOM_RIGHT_LOCATION = 4;
	public static final int USER_DEFINE_LOCATION = 5;
	
	public static final int LOCATE_SIGN_DEFAULT = BOTTOM_LEFT_LOCATION;
	public static final int NUMBER_PAGE_SIGN_DEFAULT = 1;
	
	/**
	 * Starting values for the rectangle size and margins. They reach the factories only on the
	 * new-field path, so an existing field ignores them.
	 */
	public static final float WIDTH_RECTANGLE_DEFAULT = 200f;// pixel
	public static final float HEIGHT_RECTANGLE_DEFAULT = 50f;// pixel
	public static final float MARGIN_TOP_OF_RECTANGLE_DEFAULT = 10f;// pixel
	public static final float MARGIN_BOTTOM_OF_RECTANGLE_DEFAULT = 10f;// pixel
	public static final float MARGIN_RIGHT_OF_RECTANGLE_DEFAULT = 10f;// pixel
	public static final float MARGIN_LEFT_OF_RECTANGLE_DEFAULT = 10f;// pixel
	
	//===BEGIN PROPERTY DISPLAY RECTANGLE TEXT or IMAGE WITH TEXT
	//---BEGIN PROPERTY DISPLAY RECTANGLE TEXT WITH USER_DEFINE_LOCATION
	private int locateSign = LOCATE_SIGN_DEFAULT;
	/**
	 * Copied straight into ObjectRequest.numberPageSign, and also passed to the new-field display
	 * factories.
	 */
	private int numberPageSign = NUMBER_PAGE_SIGN_DEFAULT;

	private float width = WIDTH_RECTANGLE_DEFAULT;
	private float height = HEIGHT_RECTANGLE_DEFAULT;
	private float marginTopOfRectangle = MARGIN_TOP_OF_RECTANGLE_DEFAULT;
	private float marginBottomOfRectangle = MARGIN_BOTTOM_OF_RECTANGLE_DEFAULT;
	private float marginRightOfRectangle = MARGIN_RIGHT_OF_RECTANGLE_DEFAULT;
	private float marginLeftOfRectangle = MARGIN_LEFT_OF_RECTANGLE_DEFAULT;
	
	/**
	 * Each %s is a String.format placeholder, and the count differs by format. FORMAT_1 has one,
	 * FORMAT_2 has two, FORMAT_3 and FORMAT_9 have three, and FORMAT_4, FORMAT_8 and FORMAT_10
	 * have four. Lines are split with \r\n.
	 */
	public static final String SIGN_TEXT_FORMAT_1 = "Người Ký: %s";
	public static final String SIGN_TEXT_FORMAT_2 = "Người Ký: %s\r\nNgày Ký: %s";
	public static final String SIGN_TEXT_FORMAT_3 = "Người Ký: %s\r\nNgày Ký: %s\r\nLý Do: %s";
	public static final String SIGN_TEXT_FORMAT_4 = "Người Ký: %s\r\nNgày Ký: %s\r\nLý Do: %s\r\nĐịa Điểm: %s";
	public static final String SIGN_TEXT_FORMAT_5 = "Digital signed by: %s";
	public static final String SIGN_TEXT_FORMAT_6 = "Digital signed by: %s \r\nDate: %s";
	public static final String SIGN_TEXT_FORMAT_7 = "Digital signed by: %s \r\nDate: %s \r\nReason: %s";
	public static final String SIGN_TEXT_FORMAT_8 = "Digital signed by: %s \r\nDate: %s \r\nReason: %s \r\nLocation: %s";
	public static final String SIGN_TEXT_FORMAT_9 = "Người Ký: %s\r\n%sNgày ký: %s";
	public static final String SIGN_TEXT_FORMAT_10 = "Người Ký: %s\r\n%s\r\n%s\r\nNgày ký: %s";
	
	/**
	 * The default is FORMAT_2, a two-placeholder signer-and-date layout. It is passed as
	 * formatRectangleText to every factory that draws text.
	 */
	public static final String FORMAT_RECTANGLE_TEXT_DEFAULT = SIGN_TEXT_FORMAT_2;
	private String formatRectangleText = FORMAT_RECTANGLE_TEXT_DEFAULT;
	
	/**
	 * SimpleDateFormat-style patterns. FORMAT_1 and FORMAT_3 put the day first, FORMAT_2 and
	 * FORMAT_4 put the year first, and FORMAT_3 and FORMAT_4 put the time before the date.
	 */
	public static final String DATE_FORMAT_1 = "dd/MM/yyyy HH:mm:ss";		
	public static final String DATE_FORMAT_2 = "yyyy/MM/dd HH:mm:ss";
	public static final String DATE_FORMAT_3 = "HH:mm:ss dd/MM/yyyy";		
	public static final String DATE_FORMAT_4 = "HH:mm:ss yyyy/MM/dd";		

	/**
	 * Empty-string defaults, so contact, reason, location, ou, o and displayText are non-null
	 * unless a setter or the JSON stores null.
	 */
	public static final String CONTACT_DEFAULT_EMPTY = "";
	public static final String REASON_DEFAULT_EMPTY = "";
	public static final String LOCATION_DEFAULT_EMPTY = "";
	public static final String ORGANIZATION_UNIT_DEFAULT_EMPTY = "";
	public static final String ORGANIZATION_DEFAULT_EMPTY = "";
	
	public static final String DISPLAY_TEXT_DEFAULT_EMPTY = "";
	public static final String DATE_FORMAT_STRING_DEFAULT = DATE_FORMAT_1;
	
	private String contact = CONTACT_DEFAULT_EMPTY;
	private String reason = REASON_DEFAULT_EMPTY;
	private String location = LOCATION_DEFAULT_EMPTY;
	private String ou = ORGANIZATION_UNIT_DEFAULT_EMPTY;
	private String o = ORGANIZATION_DEFAULT_EMPTY;
	
	private String displayText = DISPLAY_TEXT_DEFAULT_EMPTY;
	/**
	 * Passed to every factory that renders text. FORMAT_1 is the default.
	 */
	private String dateFormatString = DATE_FORMAT_STRING_DEFAULT;
	
	/**
	 * Null by default. Every image-based display type needs it non-null and decodable; otherwise
	 * getDisplayConfig returns a plain new DisplayConfig.
	 */
	private String fileImageBase64;
	//---END PROPERTY DISPLAY RECTANGLE TEXT WITH USER_DEFINE_LOCATION
	
	//---BEGIN PROPERTY DISPLAY TABLE
	public static final boolean HAS_ADD_PAGE_EMPTY_DEFAULT = false;
	
	/**
	 * TOTAL_PAGE_SIGN_DEFAULT seeds totalPageSign, which is the page count given to the table
	 * factory.
	 */
	public static final int TOTAL_PAGE_SIGN_DEFAULT = 1;
	public static final int MAX_PAGE_SIGN_DEFAULT = 10;

	public static final float HEIGHT_TITLE_DEFAULT = 30f;

	/**
	 * iText RGB color with all three channels at 240, which is a light grey.
	 */
	public static final BaseColor BACKGROUND_COLOR_TITLE_DEFAULT = new BaseColor(240, 240, 240);
	/**
	 * Applied in the constructor to sizeFont, which has no initializer of its own.
	 */
	public static final int SIZE_FONT_DEFAULT = 11;

	public static final float MARGIN_TOP_OF_TABLE_DEFAULT = 80f;
	public static final float MARGIN_BOTTOM_OF_TABLE_DEFAULT = 80f;
	public static final float MARGIN_RIGHT_OF_TABLE_DEFAULT = 60f;
	
	public static final boolean IS_DISPLAY_TITLE_PAGE_SIGN_DEFAULT = true;
	public static final String TITLE_PAGE_SIGN_DEFAULT = "TRANG KÝ";
	public static final float HEIGHT_ROW_TITLE_PAGE_SIGN_DEFAULT = 40f;
	public static final int FONT_SIZE_TITLE_PAGE_SIGN_DEFAULT = 15;
	
	/**
	 * Per-OS font files. The constructor chooses only among the Times New Roman paths; the Tahoma
	 * and Arial paths reach fontPath only through setFontPath.
	 */
	public static final String FONT_PATH_TIMESNEWROMAN_LINUX = "/var/MySignDesktop/fonts/times.ttf";
	public static final String FONT_PATH_TAHOMA_LINUX = "/var/MySignDesktop/fonts/tahoma.ttf";
	public static final String FONT_PATH_ARIAL_LINUX = "/var/MySignDesktop/fonts/arial.ttf";
	
	public static final String FONT_PATH_TIMESNEWROMAN_MACOS = "/Applications/MySignDesktop.app/Contents/Java/fonts/times.ttf";
	public static final String FONT_PATH_TAHOMA_MACOS = "/Applications/MySignDesktop.app/Contents/Java/fonts/tahoma.ttf";
	public static final String FONT_PATH_ARIAL_MACOS = "/Applications/MySignDesktop.app/Contents/Java/fonts/arial.ttf";

	public static final String FONT_PATH_TIMESNEWROMAN_WINDOWS = "C:/windows/fonts/times.ttf";
	public static final String FONT_PATH_TAHOMA_WINDOWS = "C:/windows/fonts/tahoma.ttf";
	public static final String FONT_PATH_ARIAL_WINDOWS = "C:/windows/fonts/arial.ttf";

	/**
	 * fontName starts as "times" to match the default path. The two are set on their own, so
	 * changing one does not change the other.
	 */
	public static final String FONT_NAME_TIMESNEWROMAN = "times";
	public static final String FONT_NAME_TAHOMA = "tahoma";
	public static final String FONT_NAME_ROBOTO = "roboto";
	
	/**
	 * Both defaults come from the constants above: no empty page is added, and one sign page is
	 * used.
	 */
	private boolean hasAddPageEmpty = HAS_ADD_PAGE_EMPTY_DEFAULT;
	private int totalPageSign = TOTAL_PAGE_SIGN_DEFAULT;
	
	private String[] titles;
	private float[] widthsPercen;	
	
	/**
	 * Always replaced in the constructor, so fontPath holds this value only on Windows or after a
	 * setter call.
	 */
	public static final String FONT_PATH_DEFAULT = "C:/windows/fonts/times.ttf";
	private String fontPath = FONT_PATH_DEFAULT;
	private String fontName = FONT_NAME_TIMESNEWROMAN;
	/**
	 * Set to SIZE_FONT_DEFAULT in the constructor.
	 */
	private int sizeFont ;
	/**
	 * alignmentArray and textArray hold table settings. getDisplayConfig passes only textArray to
	 * the table factory.
	 */
	private int[] alignmentArray;
	private String[] textArray;

	
	/**
	 * Builds a new ObjectRequest on every call. Each call also rebuilds the timestamp and display
	 * configs, so image display types write a new temp file each time. If anything throws, the
	 * exception is logged and the object is returned with whatever was set before the failure.
	 */
	public ObjectRequest getObjectRequest() {

		ObjectRequest objectRequest = new ObjectRequest();
		try {

			objectRequest.setSessionId(sessionId);
			objectRequest.setSerialNumber(serialNumber);
			objectRequest.setFileType(fileType);
			objectRequest.setHashBase64(hashBase64);
			objectRequest.setDataBase64(dataBase64);
			objectRequest.setHashAlg(hashAlg);		
			objectRequest.setFilePath(filePath);				
			objectRequest.setFileBase64(fileBase64);	
			objectRequest.idTemplate = idTemplate;
			objectRequest.totalPage = totalPage;
			// numberPageSign is copied here directly, as well as through the display config on the
			// new-field path.
			objectRequest.numberPageSign = this.numberPageSign;
			objectRequest.isAutoPosition = isAutoPosition;

			objectRequest.userId = userId;
			objectRequest.password = password;
			objectRequest.passOld = passOld;
			objectRequest.passNew = passNew;
			objectRequest.captcha = captcha;
			objectRequest.otp = otp;
			objectRequest.accessToken = accessToken;
			objectRequest.loginAccessToken = loginAccessToken;
			objectRequest.loginRefreshToken = loginRefreshToken;
			objectRequest.configSystemJson = configSystemJson;
			objectRequest.infoFileListJson = infoFileListJson;
			objectRequest.reportType = reportType;
			objectRequest.reportSize = reportSize;
			objectRequest.reportSizeRemoved = reportSizeRemoved;
			objectRequest.credentialId = credentialId;			
			objectRequest.dataDisplay = dataDisplay;
			objectRequest.timeout = timeout;
			
			objectRequest.searchStatus = searchStatus;
			objectRequest.searchAgency = searchAgency;
			objectRequest.searchFileType = searchFileType;
			objectRequest.dateFrom = dateFrom;
			objectRequest.dateTo = dateTo;
			objectRequest.searchSize = searchSize;
			objectRequest.searchPage = searchPage;
			objectRequest.fileList = fileList;

			// Both nested builders catch their own exceptions, so a failure inside them still lets
			// this method return.
			objectRequest.setTimestampConfig(getTimestampConfig());

			objectRequest.setDisplayConfig(getDisplayConfig());

		} catch (Exception e) {
			logger.error(e);
		}

		return objectRequest;
	}
	
	/**
	 * Copies the four timestamp settings through their getters. If one fails, the partly filled
	 * config is still returned.
	 */
	public TimestampConfig getTimestampConfig() {
		TimestampConfig timestampConfig = new TimestampConfig();		
		try {
			timestampConfig.setUseTimestamp(isUseTimestamp());
			timestampConfig.setTsa_url(getTsa_url());
			timestampConfig.setTsa_acc(getTsa_acc());
			timestampConfig.setTsa_pass(getTsa_pass());
		} catch (Exception e) {
			logger.error(e);
		}	
		return timestampConfig;		
	}

	/**
	 * Walks a decision tree over isDisplaySignature, typeDisplay and signType, and calls one
	 * DisplayConfig factory. With all defaults (shown, type 1, sign type 1), it calls
	 * generateDisplayConfigRectangleText with page 1, 200 by 50, location 3, margins of 10,
	 * FORMAT_2, DATE_FORMAT_1, "times" and size 11. Any case that picks no factory returns the
	 * fresh DisplayConfig created first.
	 */
	public DisplayConfig getDisplayConfig(){
		DisplayConfig displayConfig = new DisplayConfig();
		try {

			// These locals hide the fields of the same names. Values are read through the getters.
			String contact = getContact(), reason = getReason(), location = getLocation(), ou = getOu(), o = getO();
			
			String fontPath = getFontPath(), fontName = getFontName(), fieldName = getFieldName();
			int sizeFont = getSizeFont();
			
			String dateFormatString = getDateFormatString();
			
			boolean isDisplaySignature = isIsDisplaySignature();
			int signType = getSignType();
			
			// A hidden signature only needs contact, reason and location, plus fieldName when the
			// field already exists. The type and size settings are skipped.
			if (!isDisplaySignature) {
				if (signType == SIGN_TYPE_CREATE_NEW_EMPTY_SIGNATURE_FIELD) {//HANH VI KI KO HIEN, TAO TRUONG KI MOI
					displayConfig = DisplayConfig.generateDisplayConfigNoDisplay(contact, reason, location);
				} else {//HANH VI KI KO HIEN, TRUONG KI DA TON TAI
					displayConfig = DisplayConfig.generateDisplayConfigNoDisplay_ExistSignatureField(contact, reason, location, fieldName);
				}

			} else {
				int typeDisplay = getTypeDisplay();
				// A typeDisplay outside 0 to 7 falls to default and returns the plain new
				// DisplayConfig.
				switch (typeDisplay) {
				case TYPE_DISPLAY_TEXT:{
					// With signType 1, text-only mode calls no factory, so the plain default
					// config is returned.
					if (signType == SIGN_TYPE_EXISTED_EMPTY_SIGNATURE_FIELD) {//HANH VI KI TON TAI, TRUONG KI DA TON TAI, THEN THI CHI DC GAN 1 GIA TRI LEN TRUONG SIGN NAY
						
						String displayText = getDisplayText();
						if(displayText!=null){
							// Trimming removes surrounding whitespace, so padded input is not
							// drawn. A null value stays null.
							displayText = displayText.trim();
						}
						
						displayConfig = DisplayConfig.generateDisplayConfigTextDisplay_ExistSignatureField(displayText, contact, reason, location, fontPath, fontName, sizeFont, fieldName);
					}
					break;
				}
				case TYPE_DISPLAY_RECTANGLE_TEXT:
				case TYPE_DISPLAY_IMAGE_STAMP:
				case 4:
				case 5:
				case 6:
				case 7:{
					
					// Read once for every display type in this group, even though some
					// sub-branches pass only part of them on.
					int numberPageSign = getNumberPageSign();
					float height = getHeight();
					float width = getWidth();
					
					String displayText = getDisplayText();
					if(displayText!=null){
						displayText = displayText.trim();
					}
					String formatRectangleText = getFormatRectangleText();

					// Only the new-field path reads locateSign and the four margins. The
					// existing-field branch below also leaves out numberPageSign, width and
					// height, because the field's own placement is used.
					if (signType == SIGN_TYPE_CREATE_NEW_EMPTY_SIGNATURE_FIELD) {
						int locateSign = getLocateSign();
						float marginLeftOfRectangle = getMarginLeftOfRectangle();
						float marginBottomOfRectangle = getMarginBottomOfRectangle();
						float marginTopOfRectangle = getMarginTopOfRectangle();
						float marginRightOfRectangle = getMarginRightOfRectangle();
						
						if (typeDisplay == TYPE_DISPLAY_RECTANGLE_TEXT) {

							displayConfig = DisplayConfig.generateDisplayConfigRectangleText(numberPageSign, width, height,
								locateSign, marginTopOfRectangle, marginBottomOfRectangle, marginRightOfRectangle,
								marginLeftOfRectangle, displayText, formatRectangleText, contact, reason, location, dateFormatString, fontPath, fontName,
								sizeFont, ou, o, null, null);
												
						} else if (typeDisplay == TYPE_DISPLAY_IMAGE_STAMP || typeDisplay == 6) {

							// Image flow: the base64 text is decoded into a new temp file, and
							// that file's path goes to the factory. A null image, or a false
							// result from the decode, leaves the default config in place. The temp
							// file is not removed here.
							String fileImageBase64 = getFileImageBase64();
							if(fileImageBase64!=null){
								String pathImage = FileUtils.generateTempFile();
								if (FileUtils.decodeBase64BinaryToFile(fileImageBase64, pathImage)) {									
									displayConfig = DisplayConfig.generateDisplayConfigImage(numberPageSign, width, height,
											locateSign, marginTopOfRectangle, marginBottomOfRectangle, marginRightOfRectangle,
											marginLeftOfRectangle, contact, reason, location, pathImage, null, null);									
								}	
							}						
						} else if (typeDisplay == 4 || typeDisplay == 7) {	
							
							// Types 4 and 7 combine the decoded image with the formatted text
							// settings in one factory call.
							String fileImageBase64 = getFileImageBase64();							
							if(fileImageBase64!=null){
								String pathImage = FileUtils.generateTempFile();
								if (FileUtils.decodeBase64BinaryToFile(fileImageBase64, pathImage)) {
									displayConfig = DisplayConfig.generateDisplayConfigImageWithText(numberPageSign,
											width, height, locateSign, marginTopOfRectangle, marginBottomOfRectangle,
											marginRightOfRectangle, marginLeftOfRectangle, displayText, formatRectangleText, contact,
											reason, location, dateFormatString, fontPath, fontName, sizeFont, ou, o, pathImage, null, null);
								}
							}							
							
						} else if (typeDisplay == 5) {
							
							// Type 5 passes the same arguments as 4 and 7, but to the
							// ImageWithTextValid factory.
							String fileImageBase64 = getFileImageBase64();
							
							if(fileImageBase64!=null){
								String pathImage = FileUtils.generateTempFile();
								if (FileUtils.decodeBase64BinaryToFile(fileImageBase64, pathImage)) {
									displayConfig = DisplayConfig.generateDisplayConfigImageWithTextValid(numberPageSign,
											width, height, locateSign, marginTopOfRectangle, marginBottomOfRectangle,
											marginRightOfRectangle, marginLeftOfRectangle, displayText, formatRectangleText,
											contact, reason, location, dateFormatString, fontPath, fontName, sizeFont, ou, o,
											pathImage, null, null);
								}
							}
						}
						
					} else {//HANH VI KI CO HIEN THI, TRUONG KI DA TON TAI, THEN THI CHI DC GAN 1 GIA TRI LEN TRUONG SIGN NAY. QUAN TRONG LA phai TON TAI

						// The existing-field path puts the appearance into the field named by
						// fieldName, so no size or position values are passed.
						if (typeDisplay == TYPE_DISPLAY_RECTANGLE_TEXT) {
							
							displayConfig = DisplayConfig.generateDisplayConfigRectangleText_ExistedSignatureField(
									displayText, formatRectangleText, contact, reason, location, dateFormatString, fontPath,
									fontName, sizeFont, fieldName, ou, o);
								
						} else if (typeDisplay == TYPE_DISPLAY_IMAGE_STAMP || typeDisplay == 6) {
							
							// Same decode-then-build steps as the new-field image case, with
							// fieldName in place of size and position.
							String fileImageBase64 = getFileImageBase64();
							if(fileImageBase64!=null){
								String pathImage = FileUtils.generateTempFile();
								if (FileUtils.decodeBase64BinaryToFile(fileImageBase64, pathImage)) {
									displayConfig = DisplayConfig.generateDisplayConfigImage_ExistedSignatureField(
											contact, reason, location, pathImage, fieldName);
								}
							}			
						} else if (typeDisplay == 4 || typeDisplay == 7) {
							
							// Types 4 and 7 on an existing field: the image path and the text
							// settings go to the field named by fieldName.
							String fileImageBase64 = getFileImageBase64();							
							if(fileImageBase64!=null){
								String pathImage = FileUtils.generateTempFile();
								if (FileUtils.decodeBase64BinaryToFile(fileImageBase64, pathImage)) {
									displayConfig = DisplayConfig.generateDisplayConfigImageWithText_ExistedSignatureField(
											displayText, formatRectangleText, contact, reason, location, dateFormatString,
											fontPath, fontName, sizeFont, pathImage, fieldName, ou, o);
								}
							}							
							
						} else if (typeDisplay == 5) {							
							// Type 5 on an existing field, with the same arguments as 4 and 7 but
							// the Valid factory.
							String fileImageBase64 = getFileImageBase64();							
							if(fileImageBase64!=null){
								String pathImage = FileUtils.generateTempFile();
								if (FileUtils.decodeBase64BinaryToFile(fileImageBase64, pathImage)) {
									displayConfig = DisplayConfig.generateDisplayConfigImageWithTextValid_ExistedSignatureField(
											displayText, formatRectangleText, contact, reason, location, dateFormatString,
											fontPath, fontName, sizeFont, pathImage, fieldName, ou, o);
								}
							}							
						}
					}
					break;
				}
				// A table only needs the page count, the row texts and the font. In this mode
				// signType and the rectangle settings are not read.
				case TYPE_DISPLAY_TABLE:{
					this.totalPageSign = getTotalPageSign();
					String[] textArray = getTextArray();					
					displayConfig = DisplayConfig.generateDisplayConfigTableDefault(totalPageSign, textArray, fontPath, fontName);
					break;
				}
				// Any unmatched type leaves displayConfig as the new instance created at the
				// start.
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Every factory call is the last step in its branch, so after an exception the caller
			// usually gets the plain new DisplayConfig.
			logger.error(e);
		}
		return displayConfig;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isIsDisplaySignature() {
		return isDisplaySignature;
	}

	/**
	 * Jackson takes the property name isDisplaySignature from this setter, so that is the JSON
	 * key. Set it false to sign without a visible appearance.
	 */
	public void setIsDisplaySignature(boolean isDisplaySignature) {
		this.isDisplaySignature = isDisplaySignature;
	}

	public int getTypeDisplay() {
		return typeDisplay;
	}

	/**
	 * No range check here. Values outside 0 to 7 lead getDisplayConfig to return the default
	 * config.
	 */
	public void setTypeDisplay(int typeDisplay) {
		this.typeDisplay = typeDisplay;
	}

	public int getSignType() {
		return signType;
	}

	/**
	 * No check here. Any value other than 1 is handled as an existing field, except in text mode,
	 * which needs exactly 2.
	 */
	public void setSignType(int signType) {
		this.signType = signType;
	}

	public int getNumberPageSign() {
		return numberPageSign;
	}

	/**
	 * Used both for ObjectRequest.numberPageSign and for the new-field display factories.
	 */
	public void setNumberPageSign(int numberPageSign) {
		this.numberPageSign = numberPageSign;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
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

	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public String getO() {
		return o;
	}

	public void setO(String o) {
		this.o = o;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getDateFormatString() {
		return dateFormatString;
	}

	/**
	 * The pattern is passed unchecked to the text-rendering factories.
	 */
	public void setDateFormatString(String dateFormatString) {
		this.dateFormatString = dateFormatString;
	}

	public String getFontPath() {
		return fontPath;
	}

	/**
	 * Replaces the path chosen by the constructor for this OS. It leaves fontName as it was.
	 */
	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public int getSizeFont() {
		return sizeFont;
	}

	/**
	 * Replaces the default of 11 set in the constructor.
	 */
	public void setSizeFont(int sizeFont) {
		this.sizeFont = sizeFont;
	}

	public int getLocateSign() {
		return locateSign;
	}

	/**
	 * Only read on the new-field path, where it is passed to the factory together with the
	 * margins.
	 */
	public void setLocateSign(int locateSign) {
		this.locateSign = locateSign;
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

	public String getFileImageBase64() {
		return fileImageBase64;
	}

	/**
	 * Must be base64 that decodes to an image file. Otherwise no image factory is called, and the
	 * plain default config is returned.
	 */
	public void setFileImageBase64(String fileImageBase64) {
		this.fileImageBase64 = fileImageBase64;
	}

	public String[] getTitles() {
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public float[] getWidthsPercen() {
		return widthsPercen;
	}

	public void setWidthsPercen(float[] widthsPercen) {
		this.widthsPercen = widthsPercen;
	}

	public int[] getAlignmentArray() {
		return alignmentArray;
	}

	public void setAlignmentArray(int[] alignmentArray) {
		this.alignmentArray = alignmentArray;
	}

	public String[] getTextArray() {
		return textArray;
	}

	/**
	 * Passed unchanged to the table factory. The other table arrays are not part of that call.
	 */
	public void setTextArray(String[] textArray) {
		this.textArray = textArray;
	}

	public boolean isHasAddPageEmpty() {
		return hasAddPageEmpty;
	}

	public void setHasAddPageEmpty(boolean hasAddPageEmpty) {
		this.hasAddPageEmpty = hasAddPageEmpty;
	}

	public int getTotalPageSign() {
		return totalPageSign;
	}

	/**
	 * Read by the table branch of getDisplayConfig as its page count.
	 */
	public void setTotalPageSign(int totalPageSign) {
		this.totalPageSign = totalPageSign;
	}

	public String getFormatRectangleText() {
		return formatRectangleText;
	}

	/**
	 * Any string is accepted; the SIGN_TEXT_FORMAT constants are the ready-made choices. The value
	 * goes unchanged to the text factories.
	 */
	public void setFormatRectangleText(String formatRectangleText) {
		this.formatRectangleText = formatRectangleText;
	}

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

	public boolean isUseTimestamp() {
		return useTimestamp;
	}

	public void setUseTimestamp(boolean useTimestamp) {
		this.useTimestamp = useTimestamp;
	}

	public String getTsa_url() {
		return tsa_url;
	}

	/**
	 * Replaces the default authority URL placed in TimestampConfig.
	 */
	public void setTsa_url(String tsa_url) {
		this.tsa_url = tsa_url;
	}

	public String getTsa_acc() {
		return tsa_acc;
	}

	public void setTsa_acc(String tsa_acc) {
		this.tsa_acc = tsa_acc;
	}

	public String getTsa_pass() {
		return tsa_pass;
	}

	public void setTsa_pass(String tsa_pass) {
		this.tsa_pass = tsa_pass;
	}

	public String getIdTemplate() {
		return idTemplate;
	}

	public void setIdTemplate(String idTemplate) {
		this.idTemplate = idTemplate;
	}

	public boolean isIsAutoPosition() {
		return isAutoPosition;
	}

	/**
	 * Jackson takes the property name isAutoPosition from this setter, the same name as the public
	 * field.
	 */
	public void setIsAutoPosition(boolean isAutoPosition) {
		this.isAutoPosition = isAutoPosition;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassOld() {
		return passOld;
	}

	public void setPassOld(String passOld) {
		this.passOld = passOld;
	}

	public String getPassNew() {
		return passNew;
	}

	public void setPassNew(String passNew) {
		this.passNew = passNew;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getConfigSystemJson() {
		return configSystemJson;
	}

	public void setConfigSystemJson(String configSystemJson) {
		this.configSystemJson = configSystemJson;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getLoginAccessToken() {
		return loginAccessToken;
	}

	public void setLoginAccessToken(String loginAccessToken) {
		this.loginAccessToken = loginAccessToken;
	}

	public String getLoginRefreshToken() {
		return loginRefreshToken;
	}

	public void setLoginRefreshToken(String loginRefreshToken) {
		this.loginRefreshToken = loginRefreshToken;
	}

	public String getCredentialId() {
		return credentialId;
	}

	public void setCredentialId(String credentialId) {
		this.credentialId = credentialId;
	}

	public String getDataDisplay() {
		return dataDisplay;
	}

	public void setDataDisplay(String dataDisplay) {
		this.dataDisplay = dataDisplay;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Replaces the default of 180000 before it is copied into ObjectRequest.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getInfoFileListJson() {
		return infoFileListJson;
	}

	public void setInfoFileListJson(String infoFileListJson) {
		this.infoFileListJson = infoFileListJson;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public int getReportSize() {
		return reportSize;
	}

	public void setReportSize(int reportSize) {
		this.reportSize = reportSize;
	}

	public int getReportSizeRemoved() {
		return reportSizeRemoved;
	}

	public void setReportSizeRemoved(int reportSizeRemoved) {
		this.reportSizeRemoved = reportSizeRemoved;
	}

	public String getSearchStatus() {
		return searchStatus;
	}

	public void setSearchStatus(String searchStatus) {
		this.searchStatus = searchStatus;
	}

	public String getSearchAgency() {
		return searchAgency;
	}

	public void setSearchAgency(String searchAgency) {
		this.searchAgency = searchAgency;
	}

	public String getSearchFileType() {
		return searchFileType;
	}

	public void setSearchFileType(String searchFileType) {
		this.searchFileType = searchFileType;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public int getSearchSize() {
		return searchSize;
	}

	/**
	 * searchSize and searchPage have no initializer, so they stay 0 unless set. Both are copied as
	 * they are.
	 */
	public void setSearchSize(int searchSize) {
		this.searchSize = searchSize;
	}

	public int getSearchPage() {
		return searchPage;
	}

	public void setSearchPage(int searchPage) {
		this.searchPage = searchPage;
	}

	public String getFileList() {
		return fileList;
	}

	/**
	 * Copied unchanged into ObjectRequest.fileList.
	 */
	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Passed to the display factories next to fontPath. Changing the name alone leaves the path as
	 * it was.
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

}
