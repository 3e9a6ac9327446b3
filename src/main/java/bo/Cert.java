/*
 * Carries one certificate's details for JSON exchange, with unknown keys ignored and both dates
 * written as text. The full constructor copies its arguments and also derives cccd and mst from
 * the uid entries. The no-argument constructor and the setters do no such derivation, so setting
 * uid later leaves cccd and mst as they were. Equality and hashing rest on the serial number
 * alone, ignoring case.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cert {


    public Cert() {
    }

    /**
     * Static and shared by every instance; setLogger replaces it for all of them at once.
     */
    private static Logger logger = LogManager.getLogger(Cert.class);

    private String certBase64;
    private String serialNumber;
    public String cn;
    private String dn;
    public String[] uid;
    public String cccd;
    public String mst;
    public String email;
    public String[] o;
    public String[] ou;
    /**
     * Etc/GMT-7 is the POSIX-style name for UTC+7, with its sign inverted; the "+07:00" in the
     * pattern is literal text, not a computed offset.
     */
    @JsonFormat(
            shape = JsonFormat.Shape.STRING,
            pattern = "dd-MM-yyyy HH:mm:ss +07:00",
            timezone = "Etc/GMT-7")
    private Date validFrom;
    /**
     * Same layout as validFrom, but the zone is given by region name, which also resolves to
     * UTC+7.
     */
    @JsonFormat(
            shape = JsonFormat.Shape.STRING,
            pattern = "dd-MM-yyyy HH:mm:ss +07:00",
            timezone = "Asia/Ho_Chi_Minh")
    private Date validTo;
    private String issuerDn;
    private String issuerCn;
    private int keyLength;
    public InvalidReason invalidReason;

    @Override
    public String toString() {
        // Lists only the core fields; uid, cccd, mst, email, o, ou and invalidReason are left out.
        return "certBase64: " + certBase64
                + ";serialNumber: " + serialNumber
                + ";cn: " + cn
                + ";dn: " + dn
                + ";validFrom: " + validFrom
                + ";validTo: " + validTo
                + ";issuerDn: " + issuerDn
                + ";issuerCn: " + issuerCn
                + ";keyLength: " + keyLength
                + ";";
    }

    public Cert(String certBase64, String serialNumber, String cn, String dn, String email, String[] o, String[] ou, Date validFrom, Date validTo, String issuerDn, String issuerCn, int keyLength, InvalidReason invalidReason, String[] uid) {
        this.certBase64 = certBase64;
        this.serialNumber = serialNumber;
        this.cn = cn;
        this.dn = dn;
        this.email = email;
        this.o = o;
        this.ou = ou;
        this.uid = uid;
        // When there are no uid entries, cccd and mst stay null.
        if (uid == null || uid.length == 0) {

        } else {
            List<String> cmndList = new ArrayList<>();
            List<String> mstList = new ArrayList<>();
            // Each entry is trimmed and its prefix is matched ignoring case. "CMND:" and "CCCD:"
            // are both five characters, hence substring(5), and other prefixes are ignored. For
            // example, {" cccd: A1 ", "MST:B2", "MST:B3"} gives cccd "A1" and mst "B2". A null
            // entry throws NullPointerException at trim.
            for (String item : uid) {
                item = item.trim();
                if (item.toUpperCase().startsWith("CMND:") || item.toUpperCase().startsWith("CCCD:")) {
                    cmndList.add(item.substring(5).trim());
                } else if (item.toUpperCase().startsWith("MST:")) {
                    mstList.add(item.substring(4).trim());
                }
            }

            String[] cmndArray = cmndList.toArray(new String[0]);
            String[] mstArray = mstList.toArray(new String[0]);

            if (cmndArray == null || cmndArray.length == 0) {

            } else {
                // Only the first matching entry is kept, and mst below follows the same rule.
                this.cccd = cmndArray[0];
            }

            if (mstArray == null || mstArray.length == 0) {

            } else {
                this.mst = mstArray[0];
            }
        }

        this.validFrom = validFrom;
        this.validTo = validTo;
        this.issuerDn = issuerDn;
        this.issuerCn = issuerCn;
        this.keyLength = keyLength;
        this.invalidReason = invalidReason;
    }


    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        Cert.logger = logger;
    }

    public String[] getUid() {
        return uid;
    }

    public void setUid(String[] uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCccd() {
        return cccd;
    }

    public void setCccd(String cccd) {
        this.cccd = cccd;
    }

    public String getMst() {
        return mst;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public String[] getO() {
        return o;
    }

    public void setO(String[] o) {
        this.o = o;
    }

    public String[] getOu() {
        return ou;
    }

    public void setOu(String[] ou) {
        this.ou = ou;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public InvalidReason getInvalidReason() {
        return invalidReason;
    }

    public void setInvalidReason(InvalidReason invalidReason) {
        this.invalidReason = invalidReason;
    }

    public String getIssuerDn() {
        return issuerDn;
    }

    public void setIssuerDn(String issuerDn) {
        this.issuerDn = issuerDn;
    }

    public String getIssuerCn() {
        return issuerCn;
    }

    public void setIssuerCn(String issuerCn) {
        this.issuerCn = issuerCn;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }


    /**
     * Two Certs are equal when their serial numbers match ignoring case. A null serial on either
     * side gives false, since the argument's null is checked and equalsIgnoreCase(null) is false.
     * Any exception is logged and treated as unequal.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if (o == null) {
                return false;
            }
            if (!(o instanceof Cert)) {
                return false;
            }

            Cert certificateBO = (Cert) o;

            if (certificateBO.getSerialNumber() == null) {
                return false;
            }

            if (!certificateBO.getSerialNumber().equalsIgnoreCase(this.getSerialNumber())) {
                return false;
            }
        } catch (Exception e) {
            logger.error(e);
            return false;
        }

        return true;
    }

    /**
     * The hash uses serialNumber alone, the only field equals compares, ignoring case as it does.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(this.serialNumber == null ? null : this.serialNumber.toLowerCase());
        return hash;
    }

}
