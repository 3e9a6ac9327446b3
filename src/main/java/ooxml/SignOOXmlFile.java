/*
 * Signs an OOXML file in two steps with Base64 at both edges. createHash builds the document
 * digest and returns it as Base64. insertSignature decodes a Base64 signature and passes it to the
 * same SignOoxmlAsynchronous helper, which writes the signed file. The helper is kept between the
 * two calls, so they must be made in that order on one object.
 */
package ooxml;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.apache.xml.security.utils.Base64;

public class SignOOXmlFile {
    private SignOoxmlAsynchronous ooxmlSig;

    public String createHash(String filePath, List<X509Certificate> chain, String digestAlgo, Date signedDate)
            throws Exception {

        // A null or empty list returns null, and no helper is created.
        if (chain == null || chain.size() == 0) return null;
        X509Certificate[] chainArray = chain.toArray(new X509Certificate[0]);

        return createHash(filePath, chainArray, digestAlgo, signedDate);
    }

    public String createHash(String filePath, Certificate[] chain, String digestAlgo, Date signedDate) throws Exception {

        // Each hash creates a new helper that replaces any earlier one, so a signature only fits
        // the most recent createHash.
        ooxmlSig = new SignOoxmlAsynchronous();
        byte[] hash = ooxmlSig.createHash(filePath, chain, digestAlgo, signedDate);
        return Base64.encode(hash);
    }

    public void insertSignature(String extSig, String destFile) throws Exception {
        // Without a prior createHash, ooxmlSig is null and this throws NullPointerException.
        ooxmlSig.insertSignature(Base64.decode(extSig), destFile);
    }
}
