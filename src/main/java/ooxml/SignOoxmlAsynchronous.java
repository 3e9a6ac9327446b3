/*
 * Runs the same two-step flow as SignOOXmlFileAsynchronous, but takes a Certificate array and raw
 * signature bytes, and uses OOXMSignatureServiceImpl as the document service. createHash turns the
 * path into a file URL, picks the digest, registers the provider, builds the service and returns
 * the preSign digest. insertSignature passes the signature and the stored certificates to postSign
 * and writes the signed bytes to a file, so both calls must go to one instance in that order.
 * SignOOXmlFile wraps this class with Base64 encoding.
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
import java.security.cert.Certificate;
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
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.BeforeClass;
import org.xml.sax.SAXException;

public class SignOoxmlAsynchronous {
    private static final Log LOG = LogFactory.getLog(SignOoxmlAsynchronous.class);
    private OOXMSignatureServiceImpl signatureService;
    private List<X509Certificate> certificates;

    @BeforeClass
    public static void setUp() {
        OOXMLProvider.install();
    }

    public byte[] createHash(String srcFile, Certificate[] certChain, String digestAlg, Date signedDate) throws MalformedURLException, NoSuchAlgorithmException, IOException {

        File file = new File(srcFile);
        URL fileURL = file.toURI().toURL();

        return createHash(fileURL, certChain, digestAlg, signedDate);
    }

    public byte[] createHash(URL fileURL, Certificate[] certChain, String digestAlg, Date signedDate) throws NoSuchAlgorithmException, IOException {
        // Only the exact strings "SHA256" and "SHA512" change the default; any other value, null
        // included, signs with SHA1.
        DigestAlgo digestAlgo = DigestAlgo.SHA1;
        if ("SHA256".equals(digestAlg)) digestAlgo = DigestAlgo.SHA256;
        else if ("SHA512".equals(digestAlg)) digestAlgo = DigestAlgo.SHA512;

        // Has no further effect once a provider with the same name is installed, because
        // addProvider then returns -1.
        Security.addProvider(new OOXMLProvider());

        signatureService = new OOXMSignatureServiceImpl(fileURL, digestAlgo, signedDate);

        certificates = new ArrayList<>();
        for (Certificate cert : certChain) {
            // Each element is cast to X509Certificate, so any other certificate type throws
            // ClassCastException, and a null array throws NullPointerException at the loop.
            X509Certificate xc = (X509Certificate) cert;
            certificates.add(xc);
        }

        // The caller must sign this digest externally before calling insertSignature.
        DigestInfo digestInfo = signatureService.preSign(null, certificates, null, null, null);
        return digestInfo.digestValue;
    }

    public void insertSignature(byte[] signature,
                                String destFile)
            throws IOException, ParserConfigurationException, SAXException, TransformerException, MarshalException,
            XMLSignatureException, JAXBException {

        // Uses the list saved by createHash; before any createHash, both fields are null and this
        // throws NullPointerException.
        signatureService.postSign(signature, certificates);

        byte[] signedOOXMLData = signatureService.getSignedOfficeOpenXMLDocumentData();

        File outFile = new File(destFile);
        // Creates missing parent directories and overwrites any existing file at destFile.
        FileUtils.writeByteArrayToFile(outFile, signedOOXMLData);
    }
}
