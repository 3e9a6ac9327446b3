// Stand-in services: the data file stubs/data.json (users and their passwords, profile and signing
// credentials, agencies, revoked serials, token lifetimes), read at start. Passwords changed through the
// account service live in memory only.
package stubs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
final class Data {
    public List<Agency> agencies = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    /** Serials (hex) of other certificates of the stand-in CA that its CRL lists as revoked. */
    public List<String> revokedSerials = new ArrayList<>();
    public int accessTokenSeconds = 1800;
    public int refreshTokenSeconds = 86400;
    public int otpSeconds = 300;
    public int otpRenewSeconds = 60;

    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class Agency {
        public String appCode;
        public String description;
        /** The signing-service client id whose transactions belong to this agency. */
        public String clientId;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class User {
        /** Login name, also the user id (JWT sub, signing-service user_id). */
        public String userName;
        public String password;
        /** "active", "disabled" or "locked". */
        public String status = "active";
        public String name;
        public String phone;
        public String email;
        public String address;
        public String tin;
        public String idNo;
        public int custType;
        public List<Credential> credentials = new ArrayList<>();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class Credential {
        public String id;
        public String description;
        /** Subject DN of the certificate, e.g. "C=VN,L=Ha Noi,CN=Nguyen Van A,UID=CMND:012345678". */
        public String subject;
        /** When true the CA's CRL lists this credential's certificate. */
        public boolean revoked;
    }

    static Data load(File file) throws IOException {
        return Http.JSON.readValue(file, Data.class);
    }

    User user(String userName) {
        for (User u : users) {
            if (u.userName != null && u.userName.equals(userName)) return u;
        }
        return null;
    }

    /** The agency code of a signing-service client id: the agency naming it, else the client id itself. */
    String agencyOf(String clientId) {
        for (Agency a : agencies) {
            if (a.clientId != null && a.clientId.equals(clientId)) return a.appCode;
        }
        return clientId;
    }
}
