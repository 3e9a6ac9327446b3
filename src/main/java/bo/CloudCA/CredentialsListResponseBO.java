package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//***************************************** CREDENTIALS LIST RESPONSE *********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsListResponseBO extends ResponseBO {
    /**
     * {
     * 	"credentialInfos": [
     *                    {
     *                        description: "string",
     *                        key: {
     *                            status: "enabled" / "disabled",
     *                            algo: "1.2.840.113549.1.1.1",
     *                            len: 2048
     *                        },
     *                        cert: {
     *                            status : "valid" ,
     *                            certificates : ["..."],
     *                            issuerDN : "CN=Let's Encrypt Authority X3,O=Let's Encrypt,C=US",
     *                            serialNumber : "string",
     *                            subjectDN : "string",
     *                            validFrom : "20200120132025Z",
     *                            validTo : "20200420132025Z"
     *                        },
     *                        PIN: {
     *                            presence: "mandatory",
     *                            format: "number",
     *                            label: "Enter OTP code",
     *                            description: "Text "
     *                        },
     *                        OTP: {
     *                            presence: "mandatory",
     *                            type: "string",
     *                            format: "string",
     *                            label: "Enter OTP code",
     *                            description: "Text "
     *                        },
     *                        authMode: "explicit"
     *                        SCAL: 1,
     *                        multisign: 500,
     *                        lang: "en-US",
     *                        credential_id:"string",
     *                    }
     *                ]
     * }
     */
    public CredentialsInfoResponseBO[] credentialInfos;
}
