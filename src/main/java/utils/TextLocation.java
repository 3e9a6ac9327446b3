/*
 * Page number, bounding box and search pattern of one text match.
 */
package utils;

public class TextLocation {
	
	public int numberPageSign;
	
	public float startX;
	
	public float startY;
	
	public float endX;
	
	public float endY;
	
	public String Text;

}
