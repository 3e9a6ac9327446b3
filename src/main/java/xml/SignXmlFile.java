/*
 * Two-step signing of an XML file. createHash passes the file, a temporary path and the chain to a
 * digest helper, hashes the bytes that helper returns, and returns that hash in Base64.
 * insertSignature later Base64-decodes an externally produced signature and hands it, with the
 * remembered temporary path and destFile, to XmlDigitalSignature. The path is kept in a field
 * between the two calls, so both must run on the same instance, createHash first.
 */
package xml;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.xml.security.utils.Base64;

public class SignXmlFile {
    
   private String tmpFile;

    public SignXmlFile() {
    }
    
    public String createHash(String filePath, String tmpFile, 
            List<X509Certificate> chain, String digestAlg) throws Exception{
        // A null or unknown name falls back to SHA1 instead of failing. Matching is
        // case-sensitive, so "sha256" also becomes SHA1.
        if (digestAlg == null || (!"SHA1".equals(digestAlg) && !"SHA256".equals(digestAlg)
                && !"SHA384".equals(digestAlg) && !"SHA512".equals(digestAlg))) {
            digestAlg = "SHA1";
        }
        
        // Converts to the MessageDigest algorithm name, e.g. "SHA384" becomes "SHA-384";
        // createDigest still receives the short name.
        String messageDigestAlgorithm = "SHA1";
        if ("SHA256".equals(digestAlg)) {
            messageDigestAlgorithm = "SHA-256";
        } else if ("SHA384".equals(digestAlg)) {
            messageDigestAlgorithm = "SHA-384";
        } else if ("SHA512".equals(digestAlg)) {
            messageDigestAlgorithm = "SHA-512";
        }
        
        XmlDigitalSignature xmlSignature = new XmlDigitalSignature();
        byte[] hash = xmlSignature.createDigest(filePath, tmpFile, chain, digestAlg);
        this.tmpFile = tmpFile; //store for next step insert signature into xml file.
        
        // The bytes from createDigest are hashed once more here with the chosen algorithm, then
        // Base64-encoded.
        return Base64.encode(digest(hash, messageDigestAlgorithm)); 
    }
    
    public String createHash(String filePath, String tmpFile,
                             List<X509Certificate> chain, String digestAlg, String signingTime,
                             final String dataTag, final String signatureTag) throws Exception{
        if (digestAlg == null || (!"SHA1".equals(digestAlg) && !"SHA256".equals(digestAlg)
                && !"SHA384".equals(digestAlg) && !"SHA512".equals(digestAlg))) {
            digestAlg = "SHA1";
        }

        String messageDigestAlgorithm = "SHA1";
        if ("SHA256".equals(digestAlg)) {
            messageDigestAlgorithm = "SHA-256";
        } else if ("SHA384".equals(digestAlg)) {
            messageDigestAlgorithm = "SHA-384";
        } else if ("SHA512".equals(digestAlg)) {
            messageDigestAlgorithm = "SHA-512";
        }

        // Same steps as the first overload, but signing time and the data and signature tag names
        // go to SignXmlAsynchronous.
        SignXmlAsynchronous xmlSignature = new SignXmlAsynchronous();
        byte[] hash = xmlSignature.createDigest(filePath, tmpFile, chain, digestAlg, signingTime, dataTag, signatureTag);
        this.tmpFile = tmpFile; //store for next step insert signature into xml file.

        return Base64.encode(digest(hash, messageDigestAlgorithm));
    }
    
    /**
     * tmpFile is null unless createHash has already run on this instance.
     */
    public void insertSignature(String extSig, String destFile) throws Exception{
        XmlDigitalSignature xmlSignature = new XmlDigitalSignature();
        xmlSignature.insertSignature(tmpFile, destFile, Base64.decode(extSig));
    }
    
    private byte[] digest(byte[] data, String algorithm) throws Exception{
        return MessageDigest.getInstance(algorithm).digest(data);
    }
}
