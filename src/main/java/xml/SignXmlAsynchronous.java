/*
 * Starts a deferred XML signature that covers an element chosen by name. The document is parsed,
 * and the target element gets an ID. InvoiceSigner then builds the Signature with the shared
 * placeholder key, and XmlDigitalSignature.prepare blanks its value and writes tmp. The returned
 * bytes are to be signed and then placed into tmp with insertSignature.
 */
package xml;

import java.security.cert.X509Certificate;
import java.util.List;

import javax.xml.crypto.dsig.XMLSignature;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * First phase of the e-invoice signature (see InvoiceSignerCustom): the reference names the
 * element dataTag, the Signature goes into the element signatureTag and carries the signing time
 * in a SignatureProperties object. The tmp file it writes is completed by
 * XmlDigitalSignature.insertSignature.
 */
public class SignXmlAsynchronous {

    // The SigningTime property of InvoiceSignerCustom targets "#sigid".
    private static final String SIGNATURE_ID = "sigid";

    /**
     * A blank dataTag signs the whole document and a blank signatureTag puts the Signature under
     * the root. The first element named dataTag is signed through its Id attribute, which is set
     * to the tag name when it has none. Returns the canonical SignedInfo octets.
     */
    public byte[] createDigest(String src, String tmp, List<X509Certificate> chain, String alg,
                               String signingTime, String dataTag, String signatureTag) throws Exception {
        Document document = XmlDigitalSignature.parse(src);
        String dataId = null;
        if (dataTag != null && !dataTag.trim().isEmpty()) {
            // Only the first match in document order is used, and a prefixed tag must match the
            // element's qualified name.
            Element data = (Element) document.getElementsByTagName(dataTag).item(0);
            if (data == null) {
                throw new IllegalArgumentException("No element " + dataTag + " to sign");
            }
            if (data.getAttribute("Id").isEmpty()) {
                // An ID value cannot contain a colon, so a tag such as inv:Data becomes inv_Data.
                data.setAttribute("Id", dataTag.replace(':', '_'));
            }
            // Declaring the attribute as an ID lets the reference's fragment URI resolve without a
            // schema.
            data.setIdAttribute("Id", true);
            dataId = data.getAttribute("Id");
        }
        // Only the leaf certificate is passed on, and an empty chain throws before anything is
        // written.
        XMLSignature signature = new InvoiceSigner(XmlDigitalSignature.placeholderKey(), chain.get(0))
                .getSignatureV2(document, signatureTag, SIGNATURE_ID, signingTime, dataId, alg);
        return XmlDigitalSignature.prepare(document, signature, tmp);
    }
}
