package bo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * JSON form of a timestamp-authority check result; unknown keys are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifierTsaBO {

    /**
     * No-arg constructor lets Jackson create instances when reading JSON.
     */
    public VerifierTsaBO(){}

    /**
     * Copies field by field, so verifier must be non-null. invalidReasonList is shared, not
     * copied, so later edits show in both objects. A null source list replaces the empty default.
     */
    public VerifierTsaBO(VerifierTsa verifier){
        this.signerName = verifier.signerName;
        this.signerSerialNumber = verifier.signerSerialNumber;
        this.signerDN = verifier.signerDN;

        this.isserDN = verifier.isserDN;
        this.isserCn = verifier.isserCn;
        this.isserO = verifier.isserO;
        this.isserC = verifier.isserC;

        this.notAfter = verifier.notAfter;
        this.notBefore = verifier.notBefore;

        this.keyLength = verifier.keyLength;
        this.keyAlgorithm = verifier.keyAlgorithm;

        this.signerOrganization = verifier.signerOrganization;
        this.signerOrganizationUnit = verifier.signerOrganizationUnit;
        this.signerLocation = verifier.signerLocation;
        this.modified = verifier.modified;
        this.validOfCert = verifier.validOfCert;

        this.invalidReasonList = verifier.invalidReasonList;
        this.comment = verifier.comment;

        // The source field is named date, not signingDate.
        this.signingDate = verifier.date;
    }

    //Người quản lý khoá công khai
    public String signerName;

    //SerialNumber của chứng thự số client
    public String signerSerialNumber;

    //Thông tin chủ sở hữu khoá
    public String signerDN;

    //Thông tin Issued DN
    public String isserDN;
    public String isserCn;
    public String isserO;
    public String isserC;

    //thông tin hiệu lực chứng thư số client
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy HH:mm:ss +07:00", timezone = "Etc/GMT-7")
    public Date notAfter;
    /**
     * The pattern holds "+07:00" as literal text, and Etc/GMT-7 means UTC+7. An instant at 00:00
     * UTC is written as "... 07:00:00 +07:00".
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy HH:mm:ss +07:00", timezone = "Etc/GMT-7")
    public Date notBefore;

    //Thuật toán public key
    public int keyLength;
    public String keyAlgorithm;

    //Thông tin client
    public String signerOrganization;
    public String signerOrganizationUnit;
    public String signerLocation;

    //check có thay đổi signing time không
    public boolean modified;

    //check còn hiệu lực chứng thự số không
    public boolean validOfCert;

    //danh sách lí do chứng thư không hợp lệ
    public List<InvalidReason> invalidReasonList = new ArrayList<>();

    //ghi chú
    public String comment;

    //thời gian ký
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy HH:mm:ss +07:00", timezone = "Etc/GMT-7")
    public Date signingDate;

}
