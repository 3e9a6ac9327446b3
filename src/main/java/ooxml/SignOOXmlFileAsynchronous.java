/*
 * Splits the signing of an Office Open XML file into two calls on one instance. createHash turns a
 * path into a file URL, maps the digest name, registers the OOXML provider, builds an
 * OOXMLSignatureService and returns the digest from preSign. insertSignature decodes a Base64
 * signature, passes it with the same certificate list to postSign and writes the signed bytes to
 * the destination file. The service and certificate list are fields set by createHash, so
 * insertSignature only works after it.
 */
package ooxml;

import be.fedict.eid.applet.service.signer.DigestAlgo;
import be.fedict.eid.applet.service.signer.ooxml.OOXMLProvider;
import be.fedict.eid.applet.service.spi.DigestInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.utils.Base64;
import org.junit.BeforeClass;
import org.xml.sax.SAXException;

public class SignOOXmlFileAsynchronous {
    private static final Logger logger = LogManager.getLogger(SignOOXmlFileAsynchronous.class);
    private OOXMLSignatureService signatureService;
    private List<X509Certificate> certificates;

    @BeforeClass
    public static void setUp() {
        OOXMLProvider.install();
    }

    public byte[] createHash(String srcFile, List<X509Certificate> certChain, String digestAlg, Date signedDate) throws MalformedURLException, NoSuchAlgorithmException, IOException {

        File file = new File(srcFile);
        // Going through toURI escapes spaces and similar characters for the file URL, and resolves
        // a relative path against the working directory.
        URL fileURL = file.toURI().toURL();

        return createHash(fileURL, certChain, digestAlg, signedDate);
    }

    public byte[] createHash(URL fileURL, List<X509Certificate> certChain, String digestAlg, Date signedDate) throws NoSuchAlgorithmException, IOException {
        // Matching is exact and case-sensitive: "SHA256" and "SHA512" select those digests, while
        // anything else, including null, "sha256" or "SHA-256", falls back to SHA1.
        DigestAlgo digestAlgo = DigestAlgo.SHA1;
        if ("SHA256".equals(digestAlg)) digestAlgo = DigestAlgo.SHA256;
        else if ("SHA512".equals(digestAlg)) digestAlgo = DigestAlgo.SHA512;

        // Security.addProvider returns -1 and changes nothing when a provider with the same name
        // is already installed, so repeating it on every call has no further effect.
        Security.addProvider(new OOXMLProvider());

        signatureService = new OOXMLSignatureService(fileURL, digestAlgo, signedDate);

        // Kept in a field so postSign later receives the same chain; a null chain throws
        // NullPointerException at the loop.
        certificates = new ArrayList<>();
        for (X509Certificate cert : certChain) {
            certificates.add(cert);
        }

        // Only the certificate chain is passed and the other preSign arguments are null; the
        // returned digest is the value the external signer must sign.
        DigestInfo digestInfo = signatureService.preSign(null, certificates, null, null, null);

        return digestInfo.digestValue;

    }

    public void insertSignature(String signatureString,
                                String destFile)
            throws IOException, ParserConfigurationException, SAXException, TransformerException, MarshalException,
            XMLSignatureException, JAXBException, Base64DecodingException {

        // Expects Base64 text and decodes it here, unlike SignOoxmlAsynchronous, which takes the
        // raw signature bytes.
        byte[] signature = Base64.decode(signatureString);
        signatureService.postSign(signature, certificates);

        byte[] signedOOXMLData = signatureService.getSignedOfficeOpenXMLDocumentData();

        File outFile = new File(destFile);
        // FileUtils creates missing parent directories and overwrites an existing file.
        FileUtils.writeByteArrayToFile(outFile, signedOOXMLData);
    }
}
