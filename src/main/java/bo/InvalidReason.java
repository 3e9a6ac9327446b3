/*
 * Describes why a certificate, signature or file check failed, using a status code plus English
 * and Vietnamese text, with an optional revocation time and reason. The named constants give one
 * ready instance per failure kind. Equality and hashing look only at the status code, so any
 * instance compares equal to the constant with the same code. The CRLReason overload of
 * setRevocationReason turns a Java revocation reason into an integer code and sets the has-reason
 * flag according to whether a code was found. The other overload stores its values as given.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.security.cert.CRLReason;
import java.util.Date;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvalidReason {

    /**
     * Each constant is a single shared instance whose fields are public and writable, so setting a
     * revocation time on one changes it for every other user of that constant. Each constant's
     * Status text matches the constant's own name.
     */
    public static final InvalidReason NOT_FOUND_TRUSTED_CA_ISSSUE_CERT = new InvalidReason("NOT_FOUND_TRUSTED_CA_ISSSUE_CERT", "Not found trusted CA issue certificate", "Không tìm thấy Chứng thư số CA hợp lệ cấp Chứng thư số");
    public static final InvalidReason CERT_NULL = new InvalidReason("CERT_NULL", "Certificate Base64 is NULL", "Chứng thư số rỗng");
    public static final InvalidReason CERT_REVOKED_OR_SUSPENDED = new InvalidReason("CERT_REVOKED_OR_SUSPENDED", "Certificate is revoked or suspended", "Chứng thư số bị thu hồi hay tạm ngưng");
    public static final InvalidReason CERT_UNKNOWN = new InvalidReason("CERT_UNKNOWN", "Certificate is unknown", "Trạng thái của Chứng thứ số không xác định");
    public static final InvalidReason CERT_UNKNOWN_2 = new InvalidReason("CERT_UNKNOWN_2", "Certificate is unknown 2", "Trạng thái của Chứng thứ số không xác định 2");
    public static final InvalidReason CHECK_OCSP_ERROR = new InvalidReason("CHECK_OCSP_ERROR", "Check OCSP ERROR", "Kiểm tra Trạng thái của Chứng thứ số có lỗi");
    public static final InvalidReason CERT_BASE64_INVALID = new InvalidReason("CERT_BASE64_INVALID", "Certificate Base64 is invalid", "Chứng thư số không hợp lệ");
    public static final InvalidReason FILE_VERIFY_INVALID = new InvalidReason("FILE_VERIFY_INVALID", "The file to be verified is invalid", "File cần xác thực không hợp lệ");
    public static final InvalidReason FILE_NOT_FOUND_SIGNATURE = new InvalidReason("FILE_NOT_FOUND_SIGNATURE", "The file has no signatures found", "File đã được chọn không tìm thấy chữ ký số");
    public static final InvalidReason FILE_HAS_INVALID_SIGNATURE = new InvalidReason("FILE_HAS_INVALID_SIGNATURE", "The selected file has an invalid digital signature.", "File đã được chọn có chữ ký số không hợp lệ.");
    public static final InvalidReason FILE_HAS_INVALID_CERTIFICATE = new InvalidReason("FILE_HAS_INVALID_CERTIFICATE", "The file contains an invalid digital certificate.", "File chứa chứng thư số không hợp lệ.");
    public static final InvalidReason VERIFY_FILE_ERROR = new InvalidReason("VERIFY_FILE_ERROR", "There was an error during file validation", "Có lỗi trong quá trình xác thực file");
    public static final InvalidReason SIGNATURE_MODIFIED = new InvalidReason("SIGNATURE_MODIFIED", "Invalid signature or document changed from the time of signing", "Chữ ký không hợp lệ hoặc tài liệu bị thay đổi từ thời điểm ký");
    public static final InvalidReason CERT_EXPIRATION_INVALID = new InvalidReason("CERT_EXPIRATION_INVALID", "Certificate expiration date is invalid", "Thời hạn Chứng thư số không hợp lệ");
    public static final InvalidReason CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME = new InvalidReason("CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME", "Certificate expiration date has expired", "Thời hạn Chứng thư số đã hết hạn");
    public static final InvalidReason CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME = new InvalidReason("CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME", "Certificate has revoked or suspended", "Chứng thư số đã bị thu hồi hoặc tạm ngưng");
    public static final InvalidReason CERT_NOT_OCSP_CRL_INFO = new InvalidReason("CERT_NOT_OCSP_CRL_INFO", "Certificates do not support status checks using OCSP and CRL", "Chứng thư số không hỗ trợ kiểm tra trạng thái bằng OCSP và CRL");
    public static final InvalidReason CERT_SIGNATURE_INVALID = new InvalidReason("CERT_SIGNATURE_INVALID", "The digital certificate signed by the CA is invalid", "Chứng thư số có chữ ký của CA không hợp lệ");
    public static final InvalidReason CERT_CHAIN_INVALID = new InvalidReason("CERT_CHAIN_INVALID", "Invalid certificate chain", "Chuỗi chứng thư số không hợp lệ");
    public static final InvalidReason CA_NOT_VERIFY_CERT = new InvalidReason("CA_NOT_VERIFY_CERT", "CA certificate can not verify user", "Chứng thư số CA không xác thực được chứng thư số");
    public static final InvalidReason CERT_VERITY_ERROR = new InvalidReason("CERT_VERITY_ERROR", "Certificate authentication failed", "Xác thực chứng thư số không thành công");

    /**
     * The constants from here on cover TSA certificates and signatures. Most mirror an earlier
     * kind and add _TSA to the end of the status code.
     */
    public static final InvalidReason TSA_CERT_INVALID_EXTENDED_KEY_USAGE = new InvalidReason("TSA_CERT_INVALID_EXTENDED_KEY_USAGE", "TSA certificate is invalid extended key usage", "Chứng thư số TSA bị lỗi extended key usage");
    public static final InvalidReason NOT_FOUND_TSA_CERTIFICATE = new InvalidReason("NOT_FOUND_TSA_CERTIFICATE", "Not found TSA certificate", "Không tìm thấy Chứng thư số TSA");
    public static final InvalidReason FILE_HAS_INVALID_SIGNATURE_TSA = new InvalidReason("FILE_HAS_INVALID_SIGNATURE_TSA", "The selected file has an invalid digital signature TSA.", "File đã được chọn có chữ ký số TSA không hợp lệ.");
    public static final InvalidReason FILE_HAS_INVALID_CERTIFICATE_TSA = new InvalidReason("FILE_HAS_INVALID_CERTIFICATE_TSA", "The file contains an invalid digital certificate TSA.", "File chứa chứng thư số TSA không hợp lệ.");
    public static final InvalidReason NOT_FOUND_TRUSTED_CA_ISSSUE_CERT_TSA = new InvalidReason("NOT_FOUND_TRUSTED_CA_ISSSUE_CERT_TSA", "Not found trusted CA issue certificate TSA", "Không tìm thấy Chứng thư số CA hợp lệ cấp Chứng thư số TSA");
    public static final InvalidReason CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME_TSA = new InvalidReason("CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME_TSA", "Certificate TSA expiration date has expired", "Thời hạn Chứng thư số TSA đã hết hạn");
    public static final InvalidReason CERT_EXPIRATION_INVALID_TSA = new InvalidReason("CERT_EXPIRATION_INVALID_TSA", "Certificate TSA expiration date is invalid", "Thời hạn Chứng thư số TSA không hợp lệ");
    public static final InvalidReason CERT_REVOKED_OR_SUSPENDED_TSA = new InvalidReason("CERT_REVOKED_OR_SUSPENDED_TSA", "Certificate TSA is revoked or suspended", "Chứng thư số TSA bị thu hồi hay tạm ngưng");
    public static final InvalidReason CERT_UNKNOWN_TSA = new InvalidReason("CERT_UNKNOWN_TSA", "Certificate TSA is unknown", "Trạng thái của Chứng thứ số TSA không xác định");
    public static final InvalidReason CHECK_OCSP_ERROR_TSA = new InvalidReason("CHECK_OCSP_ERROR_TSA", "Check OCSP TSA ERROR", "Kiểm tra Trạng thái của Chứng thứ số TSA có lỗi");
    public static final InvalidReason CERT_NOT_OCSP_CRL_INFO_TSA = new InvalidReason("CERT_NOT_OCSP_CRL_INFO_TSA", "Certificates TSA  do not support status checks using OCSP and CRL", "Chứng thư số TSA  không hỗ trợ kiểm tra trạng thái bằng OCSP và CRL");

    /**
     * Status is the only field used by equals and hashCode. The two language texts are for display
     * and never affect comparison.
     */
    public String Status;
    public String ReasonEnLang;
    public String ReasonVnLang;
    /**
     * Dates are written and read as text in day-month-year order in the Etc/GMT-7 zone, which is
     * seven hours ahead of UTC. The trailing +07:00 is fixed literal text, not a computed offset:
     * an instant at 00:30:00 UTC is written as 07:30:00 +07:00, and text carrying any other offset
     * will not match the pattern.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy HH:mm:ss +07:00", timezone = "Etc/GMT-7")
    public Date RevocationTime;
    /**
     * HasRevocationReason and RevocationReason are object types, so they can stay null when no
     * revocation data is set, which is the state after either constructor.
     */
    public Boolean HasRevocationReason;
    public Integer RevocationReason;

    /**
     * Stores the three values as given, so keeping the flag consistent with the reason code is
     * left to the caller. It is for callers that already hold a numeric code instead of a
     * CRLReason.
     */
    public void setRevocationReason(Date RevocationTime, Boolean HasRevocationReason, Integer RevocationReason) {
        this.RevocationTime = RevocationTime;
        this.HasRevocationReason = HasRevocationReason;
        this.RevocationReason = RevocationReason;
    }

    /**
     * Lets Jackson create an instance before filling its fields. Every field starts as null.
     */
    public InvalidReason() {
    }

    public InvalidReason(String Status, String ReasonEnLang, String ReasonVnLang) {
        this.Status = Status;
        this.ReasonEnLang = ReasonEnLang;
        this.ReasonVnLang = ReasonVnLang;
    }

    /**
     * Records the time and marks a reason as present, then maps the enum to a numeric code equal
     * to its position in CRLReason. For example, KEY_COMPROMISE becomes 1 and REMOVE_FROM_CRL
     * becomes 8. Code 7 is never produced, because CRLReason.UNUSED, which sits at position 7,
     * falls into the final branch.
     */
    public void setRevocationReason(Date RevocationTime, CRLReason reason) {
        this.RevocationTime = RevocationTime;
        this.HasRevocationReason = true;

        if (reason == CRLReason.UNSPECIFIED) //Chứng thư số bị thu hồi vì một lý do không được chỉ định
        {
            this.RevocationReason = 0;
        } else if (reason == CRLReason.KEY_COMPROMISE) // Thu hồi lý do khóa / nghi ngờ khóa của thuê bao bị xâm hại.
        {
            this.RevocationReason = 1;
        } else if (reason == CRLReason.CA_COMPROMISE) // Thu hồi lý do khóa / nghi ngờ khóa của CA bị xâm hại.
        {
            this.RevocationReason = 2;
        } else if (reason == CRLReason.AFFILIATION_CHANGED) // Thu hồi lý do thuê bao thay đổi tên của mình hoặc bất kỳ thông tin thuê bao khác.
        {
            this.RevocationReason = 3;
        } else if (reason == CRLReason.SUPERSEDED) //Thu hồi lý do một chứng thư số thay thế đã được cấp phát cho thuê bao này.
        {
            this.RevocationReason = 4;
        } else if (reason == CRLReason.CESSATION_OF_OPERATION) // Thu hồi lý do chứng thư số của thuê bao này không còn cần thiết cho mục đích của nó.
        {
            this.RevocationReason = 5;
        } else if (reason == CRLReason.CERTIFICATE_HOLD) // Giữ lại lý do chứng thư số của thuê bao này tạm thời bị giữ lại.
        {
            this.RevocationReason = 6;
        } else if (reason == CRLReason.REMOVE_FROM_CRL) // Xóa lý do chứng thư số từ CRL.  
        {
            this.RevocationReason = 8;
        } else if (reason == CRLReason.PRIVILEGE_WITHDRAWN) //  Thu hồi lý do thuê bao đã rút lại đặc quyền thuê bao sử dụng Chứng thư số này.
        {
            this.RevocationReason = 9;
        } else if (reason == CRLReason.AA_COMPROMISE) // Thu hồi lý do khóa của một cơ quan ủy quyền bị xâm phạm.
        {
            this.RevocationReason = 10;
        } else // unknown or unused reason
        {
            // Reached for UNUSED and for a null reason, since every comparison above uses == and
            // none matches null. Clearing the code and resetting the flag to false undoes the true
            // set at the start.
            this.RevocationReason = null;
            this.HasRevocationReason = false;
        }
    }

    /**
     * Two instances are equal when their Status strings are equal or both null, whatever their
     * text or revocation fields hold. A subclass instance never equals a plain InvalidReason,
     * because the runtime classes are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final InvalidReason other = (InvalidReason) obj;
        if (!Objects.equals(this.Status, other.Status)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes only Status, to stay consistent with equals: the result is 29 * 5 +
     * Objects.hashCode(Status), so a null Status gives 145 and equal statuses always give equal
     * hashes.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 29 * hash + Objects.hashCode(this.Status);
        return hash;
    }
}
