/*
 * Signs a DOM document with a key and certificate fixed at construction by handing the work to
 * InvoiceSignerCustom. Each call builds a new InvoiceSignerCustom for the requested digest name,
 * so one instance can sign with different digests. The signer field only holds the one created by
 * the most recent call and is replaced on the next.
 */
package xml;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class InvoiceSigner {
    private PrivateKey privateKey;
    private X509Certificate certificate;
    private InvoiceSignerCustom signer;

    public InvoiceSigner(PrivateKey privateKey, X509Certificate certificate) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    public XMLSignature getSignature(Document document, String signTagName, String signId,
                                     String signingTime, String digestAlgorithm)
            throws IOException, NoSuchAlgorithmException, UnrecoverableEntryException,
            KeyStoreException, CertificateException, InvalidAlgorithmParameterException,
            ParserConfigurationException, SAXException, MarshalException,
            XMLSignatureException, TransformerException {
        // The InvoiceSignerCustom constructor throws IllegalArgumentException for any digest name
        // other than SHA1, SHA256, SHA384 or SHA512, before the document is touched.
        signer = new InvoiceSignerCustom(privateKey, certificate, digestAlgorithm);


        return signer.signDocument(document, signTagName,  signId, signingTime);
    }
    public XMLSignature getSignatureV2(Document document, String signTagName, String signId,
                                     String signingTime, String dataId, String digestAlgorithm)
            throws IOException, NoSuchAlgorithmException, UnrecoverableEntryException,
            KeyStoreException, CertificateException, InvalidAlgorithmParameterException,
            ParserConfigurationException, SAXException, MarshalException,
            XMLSignatureException, TransformerException {
        // Same as getSignature, except that a non-empty dataId makes the signature reference the
        // element with that ID instead of the whole document.
        signer = new InvoiceSignerCustom(privateKey, certificate, digestAlgorithm);


        return signer.signDocumentV2(document, signTagName,  signId, signingTime, dataId);
    }

}
