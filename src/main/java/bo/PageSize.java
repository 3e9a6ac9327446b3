/*
 * A width and height pair bound to JSON. The empty constructor lets Jackson fill the fields, and
 * both default to 0.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageSize {

    public float width;
    public float height;

    public PageSize() {
    }

    public PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

}
