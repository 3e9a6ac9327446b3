/*
 * Holds an id, a text and numeric placement values as a plain bean: each field has one getter and
 * one setter, and no setter checks or converts its input, so negative, zero or null values pass
 * through unchanged.
 */
package bo;

public class CommentLocation {

    /**
     * Unset strings read as null and unset numbers as 0, the same as an explicit 0.
     */
    private String id;
    private String text;
    private int numberPageSign;
    /**
     * Kept as free-form text; nothing here parses it, unlike the float size and margin fields
     * below.
     */
    private String positionRectangle;
    /**
     * Width, height and the four margins are floats with no unit or range enforced here.
     */
    private float width;
    private float height;
    private float marginTopOfRectangle;
    private float marginBottomOfRectangle;
    private float marginRightOfRectangle;
    private float marginLeftOfRectangle;
    private int locateSign;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
}
