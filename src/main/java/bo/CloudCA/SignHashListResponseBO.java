/*
 * A signHash result: either the list of signatures or the error, never both from one constructor.
 */
package bo.CloudCA;

import bo.ObjectError;
import java.util.List;

/**
 * The signatures of a signHash call, one response per request, or the error that stopped it
 * (its code and description in the error fields).
 */
public class SignHashListResponseBO extends ResponseBO {
    private List<SignHashResponseBO> result;

    /**
     * Copies the code and description into the inherited error fields; result stays null.
     */
    public SignHashListResponseBO(ObjectError error) {
        this.error = error.errorCode;
        this.error_description = error.errorDesc;
    }

    /**
     * The error fields are left unset.
     */
    public SignHashListResponseBO(List<SignHashResponseBO> result) {
        this.result = result;
    }

    public List<SignHashResponseBO> getResult() {
        return result;
    }
}
