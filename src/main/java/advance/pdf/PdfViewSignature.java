/*
 * Carries the settings for a visible signature appearance: render mode, layer-2 text, font name,
 * style and size, a color code, an image, the page, a rectangle string, a logo width percentage
 * and a watermark configuration. It only stores values through getters and setters, with no
 * validation or parsing, so the color code and rectangle remain raw strings for whoever reads
 * them. Unset fields default to Times New Roman, normal style, size 0 and a logo width of 50, with
 * the rest null or 0.
 */
package advance.pdf;

import advance.pdf.PdfSignerAdvance.FontName;
import advance.pdf.PdfSignerAdvance.FontStyle;

import com.lowagie.text.Image;

public class PdfViewSignature {
	private PdfSignerAdvance.RenderMode visibleType=null;
	private String layer2Text=null;
	private FontName fontName=FontName.Times_New_Roman;
	private FontStyle fontStyle=FontStyle.Normal;
	private int fontSize=0;
	private String colorCode=null;
	private Image image=null;
	private int page;
	/**
	 * Stored as given; unlike PdfCommentSignature, nothing here splits it into coordinates.
	 */
	private String rectangle;
	private float logoWidthPercent=50f;
	private PdfSignerAdvance.WatermarkConfig watermark;
	
	public PdfViewSignature() {
		
	}
	
	/**
	 * Sets only placement; render mode, text, image and color stay null and the font keeps its
	 * defaults.
	 */
	public PdfViewSignature(int page, String rectangle) {
		this.page=page;
		this.rectangle=rectangle;
	}
	
	/**
	 * Overwrites the font defaults even with null arguments, while logoWidthPercent stays 50 and
	 * watermark stays null.
	 */
	public PdfViewSignature(PdfSignerAdvance.RenderMode visibleType,String layer2Text, FontName fontName, FontStyle fontStyle, int fontSize, Image image , String colorCode, int page, String rectangle) {
		this.visibleType=visibleType;
		this.layer2Text=layer2Text;
		this.fontName=fontName;
		this.fontStyle=fontStyle;
		this.fontSize=fontSize;
		this.image=image;
		this.colorCode=colorCode;
		this.page=page;
		this.rectangle=rectangle;
	}
	public PdfSignerAdvance.RenderMode getVisibleType() {
		return visibleType;
	}
	public void setVisibleType(PdfSignerAdvance.RenderMode visibleType) {
		this.visibleType = visibleType;
	}
	public String getLayer2Text() {
		return layer2Text;
	}
	public void setLayer2Text(String layer2Text) {
		this.layer2Text = layer2Text;
	}
	public FontName getFontName() {
		return fontName;
	}
	public void setFontName(FontName fontName) {
		this.fontName = fontName;
	}
	public FontStyle getFontStyle() {
		return fontStyle;
	}
	public void setFontStyle(FontStyle fontStyle) {
		this.fontStyle = fontStyle;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public String getColorCode() {
		return colorCode;
	}
	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getRectangle() {
		return rectangle;
	}
	public void setRectangle(String rectangle) {
		this.rectangle = rectangle;
	}
	public float getLogoWidthPercent() {
		return logoWidthPercent;
	}
	public void setLogoWidthPercent(float logoWidthPercent) {
		this.logoWidthPercent = logoWidthPercent;
	}
	public PdfSignerAdvance.WatermarkConfig getWatermark() {
		return watermark;
	}
	public void setWatermark(PdfSignerAdvance.WatermarkConfig watermark) {
		this.watermark = watermark;
	}	
}
