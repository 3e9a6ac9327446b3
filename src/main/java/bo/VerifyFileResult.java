/*
 * Collects a file's validity flag, its distinct invalid reasons and per-signature results;
 * addReason is the way to add reasons without duplicates.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyFileResult {
    public boolean isValid;
    public List<InvalidReason> reasons = new ArrayList<>();
    public List<VerifySignatureBO> verifySignatureBOList = new ArrayList<>();

    /**
     * Adds the reason only if no stored reason has the same Status, compared with ==. Null input
     * is ignored, and a null list is recreated first. For example, adding two reasons with equal
     * Status keeps only the first.
     */
    public void addReason(InvalidReason invalidReason) {
        if (invalidReason == null) return;
        boolean isFound = false;
        if (reasons == null) {reasons = new ArrayList<>();}
        else if (reasons.size() != 0) {
            for(InvalidReason reason : reasons) {
                if (reason != null && reason.Status == invalidReason.Status) {
                    isFound = true;
                    break;
                }
            }
        }
        if (!isFound) {reasons.add(invalidReason);}
    }
}
