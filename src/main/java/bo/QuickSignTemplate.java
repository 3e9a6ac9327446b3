/*
 * Plain data holder for a quick signing template, with public fields and JSON reading that ignores
 * unknown keys; fields missing from the JSON keep the defaults below, such as a 200 by 50
 * rectangle on page 1 with margins of 10.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickSignTemplate {
	public String idQuickTemplate = null;
	public String nameQuickTemplate = null;
	public int numberPageSign = 1;
	public int locateSign = 3;
	public float widthRectangle = 200;
	public float heightRectangle = 50;
	//margin of rectangle of signature
	public float marginTopOfRectangle = 10;
	public float marginBottomOfRectangle = 10;
	public float marginRightOfRectangle = 10;
	public float marginLeftOfRectangle = 10;
	public String credentialId = null;
	public String idTemplate = null;
	public float logoWidthPercent = 50;
	public int sizeFont = 11;
	public QuickSignTemplate() {
		super();
	}
	
}
