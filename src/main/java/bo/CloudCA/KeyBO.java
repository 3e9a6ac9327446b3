/*
 * Key details: a status, algorithm identifier strings and an integer length.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyBO {
    public String status;
    public String[] algo;
    public int len;
}
