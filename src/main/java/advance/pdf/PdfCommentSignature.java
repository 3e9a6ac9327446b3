/*
 * Holds one annotation to draw on a PDF page: a text, image or signature type, its page, a
 * comma-separated rectangle, font settings, a hex text color and a base64 background image.
 * getFont builds a com.lowagie Font from the font name, style, size and the r, g, b components,
 * loading an embedded TrueType file from the fonts/ path. getRectangle and getImageBgBytes decode
 * their string fields on every call and return null on bad input. r, g and b are refreshed only
 * when setFontColor or the full constructor runs.
 */
package advance.pdf;

import advance.pdf.PdfSignerAdvance.FontName;
import advance.pdf.PdfSignerAdvance.FontStyle;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdfCommentSignature {
	private static Logger logger = LogManager.getLogger(PdfCommentSignature.class);
	/**
	 * Random and final, so each instance has its own id, prefixed "com-"; nothing here persists
	 * it.
	 */
	private final String id = String.format("com-%s",UUID.randomUUID().toString());
	public  enum Types {
		IMAGE,
		TEXT,
		SIGNATURE
	}
	private Types type;
	private String rectangle; //rect format like x1,y1,x2,y2
	private String text;
	private int page;
	
	private FontName fontName;
	private FontStyle fontStyle;
	private int fontSize;
	private String fontColor;//hexadecimal color code (six or three digits)
	private String background;//base 64 image
	
	/**
	 * Color components in the range 0 to 255, parsed from fontColor by setFontColor or
	 * parseFontColor; the shorter constructors leave them 0 (black).
	 */
	private int r;
	private int g;
	private int b;
	/**
	 * Defaults to a black TEXT annotation in Times New Roman, normal style, size 13; rectangle,
	 * text and background stay null and page stays 0.
	 */
	public PdfCommentSignature() {
		this.fontName=FontName.Times_New_Roman;
		this.fontStyle=FontStyle.Normal;
		this.fontSize=13;
		this.type =Types.TEXT;
		this.fontColor="000000";
	}
	
	/**
	 * Sets fontColor without parsing it, so r, g, b stay 0, which matches the black "000000".
	 */
	public PdfCommentSignature(Types type,String rectangle,String text,int page) {
		this.type=type;
		this.rectangle=rectangle;
		this.text=text;
		this.page=page;
		this.fontName=FontName.Times_New_Roman;
		this.fontStyle=FontStyle.Normal;
		this.fontSize=13;
		this.fontColor="000000";
	}
	
	public PdfCommentSignature(Types type,String rectangle,String text,int page,FontName fontName,FontStyle fontStyle, int fontSize
			,String fontColor,String imgBase64) {
		this.type=type;
		this.rectangle=rectangle;
		this.text=text;
		this.page=page;
		this.fontName=fontName;
		this.fontStyle=fontStyle;
		this.fontSize=fontSize;
		// Goes through setFontColor so r, g, b match the given code; a null or malformed code
		// yields black.
		this.setFontColor(fontColor);
		this.background=imgBase64;
		
	}
	
	public Types getType() {
		return type;
	}
	public void setType(Types type) {
		this.type = type;
	}
	

	public void setRectangle(String rect) {
		this.rectangle=rect;
	}
	
	

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public FontName getFontName() {
		return fontName;
	}
	public void setFontName(FontName fontName) {
		this.fontName = fontName;
	}
	
	
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	
	public String getFontColor() {
		return fontColor;
	}
	/**
	 * Keeps the raw string even when it fails to parse, so getFontColor can return a code while
	 * the rendered color is black.
	 */
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
		this.parseFontColor(fontColor);
	}
	
	
	/**
	 * Sizes below 4 are replaced by 10 and written back to the field, so after getFont a fontSize
	 * of 2 reads back as 10.
	 */
	public Font getFont() {
		if(this.fontSize < 4)
		{
			this.fontSize=10;
		}
		Font font = new Font(this.getBaseFont(this.fontName),this.fontSize);
		font.setColor(this.r, this.g, this.b);
		
		int style=0;
	
		// Switching on a null fontStyle throws NullPointerException; any style not listed leaves
		// style 0.
		switch(this.fontStyle) {
		case Normal:
			style= Font.NORMAL;
			break;
		case Bold:
			style= Font.BOLD;
			break;
		case Italic:
			style=Font.ITALIC;
			break;
		case BoldItalic:
			style= Font.BOLDITALIC;
			break;
		case Underline:
			style=Font.UNDERLINE;
		}
		font.setStyle(style);
		return font;
	}
	
	/**
	 * Roboto and Arial map to their own files, and any other name falls back to times.ttf.
	 * Identity-H with embedding lets any glyph in the file be written. If loading fails, the
	 * library's default font is used, and if that also fails the result is null.
	 */
	private BaseFont getBaseFont(FontName name) {
		String fontFile="times.ttf";
		switch(name) {
		case Roboto:
			fontFile="ROBOTOCONDENSED-REGULAR.TTF";
			break;
		case Arial:
			fontFile="arial.ttf";
			break;
		}
		fontFile="fonts/"+fontFile;
		BaseFont bf = null;
		
		try
		{
		    bf = BaseFont.createFont(fontFile, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);    
		}
	    catch (DocumentException | IOException e) {
		    logger.error(e);
		    try
		    {
		    bf = BaseFont.createFont();
		    }
		    catch(Exception ex)
		    {
		    	logger.error(ex);
		    }
		}
		return bf;
	}
	
	
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	
	public byte[] getImageBgBytes() {
		try {
			// Any exception during decoding is logged and turned into a null return.
			return Base64.decodeBase64(this.background);
		}
		catch(Exception exc)
		{
			logger.error(exc);
			return null;
		}
	}
	/**
	 * Expects exactly four comma-separated integers, e.g. "36,700,236,750" gives
	 * Rectangle(36,700,236,750). A null or empty string, another count, spaces such as "36, 700"
	 * or decimals all give null.
	 */
	public Rectangle getRectangle() {
		if(rectangle==null || "".equals(rectangle))
			return null;
		String[] parts=rectangle.split(",");
		if(parts==null || parts.length !=4)
			return null;
		try {
			int x1=Integer.parseInt(parts[0]);
			int y1=Integer.parseInt(parts[1]);
			int x2=Integer.parseInt(parts[2]);
			int y2=Integer.parseInt(parts[3]);
			return new Rectangle(x1,y1,x2,y2);
		}
		catch(Exception ex) {
			logger.error(ex);
			return null;
		}
	}
	public FontStyle getFontStyle() {
		return fontStyle;
	}
	public void setFontStyle(FontStyle fontStyle) {
		this.fontStyle = fontStyle;
	}
	

	
	public String getId() {
		return this.id;
	}

	/**
	 * Resets to black first, so any input that does not match leaves r, g, b at 0. A missing '#'
	 * is prepended; six or three hex digits are accepted in either case. Example: "fa0" becomes
	 * "#fa0", expands to "ffaa00", which is 0xFFAA00, so r 255, g 170, b 0; "12345" matches
	 * neither length and stays black.
	 */
	public void parseFontColor(String colorcode) {
		this.r=0;
		this.g=0;
		this.b=0;
		if(colorcode==null)
			return;
		if(!colorcode.startsWith("#"))
			colorcode=String.format("#%s",colorcode);
		int red=0;
		int green=0;
		int blue=0;
		String pattern="^(?i)#?(([0-9a-fA-F]{2}){3}|([0-9a-fA-F]){3})$";
		Pattern hexPattern = Pattern.compile(pattern);
		Matcher hexMatcher = hexPattern.matcher(colorcode);
		if(hexMatcher.find()) {
			// Drops the '#' that the earlier step guarantees is present.
			String hex=colorcode.substring(1);
			// expand three digit shorthand like "fa0" to "ffaa00"
			if(hex.length()==3)
				hex=""+hex.charAt(0)+hex.charAt(0)+hex.charAt(1)+hex.charAt(1)+hex.charAt(2)+hex.charAt(2);
			// At most six hex digits, so the value is at most 0xFFFFFF and fits in an int.
			int hexInt = Integer.valueOf(hex,16).intValue();
			red = (hexInt & 0xFF0000) >> 16;
			green = (hexInt & 0xFF00) >> 8;
			blue = hexInt & 0xFF;
		}
		this.r=red;
		this.g=green;
		this.b=blue;
	}
}
