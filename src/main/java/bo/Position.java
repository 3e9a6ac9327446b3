/*
 * A page number and x and y coordinates bound to JSON. The empty constructor lets Jackson build an
 * instance, leaving all three values at 0.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Position {

    public int numberPageSign;
    public float x;
    public float y;

    public Position() {
    }

    public Position(int numberPageSign, float x, float y) {
        this.numberPageSign = numberPageSign;
        this.x = x;
        this.y = y;
    }
}
