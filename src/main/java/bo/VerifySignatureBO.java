package bo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifySignatureBO {

    public VerifySignatureBO(){}

    /**
     * Same copy as VerifierTsaBO, plus uid and the TSA part; verifier must be non-null.
     * invalidReasonList is shared, and a null source list replaces the empty default.
     */
    public VerifySignatureBO(Verifier verifier){
        this.signerName = verifier.signerName;
        this.signerSerialNumber = verifier.signerSerialNumber;
        this.signerDN = verifier.signerDN;

        this.isserDN = verifier.isserDN;
        this.isserCn = verifier.isserCn;
        this.isserO = verifier.isserO;
        this.isserC = verifier.isserC;

        this.uid = verifier.uid;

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

        // Without a TSA result, verifierTsa stays null rather than becoming an empty object.
        if (verifier.verifierTsa != null){
            this.verifierTsa = new VerifierTsaBO(verifier.verifierTsa);
        }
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

    //uid của chứng thư số
    public String uid;

    //thông tin hiệu lực chứng thư số client
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy HH:mm:ss +07:00", timezone = "Etc/GMT-7")
    public Date notAfter;
    /**
     * "+07:00" is literal text that matches Etc/GMT-7, which is UTC+7. An instant at 00:00 UTC is
     * written as 07:00:00 +07:00.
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

    //thông tin signTsa
    public VerifierTsaBO verifierTsa;

}
