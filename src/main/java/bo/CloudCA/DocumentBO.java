/*
 * Names a document by an integer id and a file name for JSON binding.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentBO {
    /**
     * {
     *   "document_id":"12345654321",
     *   "document_name":"timestamp.pdf"
     * }
     */

    public DocumentBO(){}

    /**
     * Convenience constructor; the no-argument one is kept because Jackson uses it to create
     * instances when reading JSON.
     */
    public DocumentBO(int documentId, String documentName){
        this.document_id = documentId;
        this.document_name = documentName;
    }

    public int document_id;
    public String document_name;
}
