/*
 * Runs the remote PDF signing path end to end: SignPdfFileAdvance.createHash prepares the
 * signature field and returns the hash, and a remote-style RSA signature over it is passed to
 * insertSignature. A signature from the wrong key must be refused without writing the output, and
 * the same instance must still accept the right one. The signed file is then read back with
 * PdfUtils.verify and OpenPDF to check the signature, its reason, the field rectangle and the
 * comment annotation.
 */
package pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import advance.pdf.PdfSignerAdvanceTest;

import bo.CommentLocation;
import bo.DisplayConfig;
import bo.Verifier;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.PdfUtils;

/** The cloud job's PDF path: createHash, the remote signature, insertSignature, then verification. */
public class SignPdfFileAdvanceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signsInTwoPhasesAndTheSignatureVerifies() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate cert = PdfSignerAdvanceTest.certificate("CN=Signer", keys, null);
        File src = folder.newFile("src.pdf");
        Files.write(src.toPath(), PdfSignerAdvanceTest.twoPagePdf());
        // a 200 x 60 text box 40 from the left and 30 from the bottom of page 2
        DisplayConfig display = DisplayConfig.generateDisplayConfigRectangleText(2, 200, 60, 3, 0, 30, 0, 40, "",
                "Signer: %s\r\nDate: %s", "Signer", "approval", "Hanoi", "dd/MM/yyyy", null, "times", 11, "", "Org", null, null);
        // Adds a 100 x 20 comment on page 1 next to the signature box on page 2.
        CommentLocation comment = new CommentLocation();
        comment.setText("a comment");
        comment.setNumberPageSign(1);
        comment.setLocateSign(1);
        comment.setWidth(100);
        comment.setHeight(20);
        display.getCommentLocationList().add(comment);

        SignPdfFileAdvance signer = new SignPdfFileAdvance();
        // Only this instance keeps the prepared document, so both insertSignature calls below must
        // use it.
        String hash = signer.createHash(src.getPath(), Collections.singletonList(cert), display, null, "SHA256");
        File dest = new File(folder.getRoot(), "signed.pdf");
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // A signature from a key that is not the certificate's gives false. The output file is not
        // created.
        assertFalse(signer.insertSignature(PdfSignerAdvanceTest.remoteSign(hash, other.getPrivate(), NISTObjectIdentifiers.id_sha256), dest.getPath(), "SHA256"));
        assertFalse(dest.exists());
        // After the refused attempt, the same prepared hash can still be completed with the right
        // key.
        assertTrue(signer.insertSignature(PdfSignerAdvanceTest.remoteSign(hash, keys.getPrivate(), NISTObjectIdentifiers.id_sha256), dest.getPath(), "SHA256"));

        List<Verifier> verifiers = PdfUtils.verify(dest.getPath(), false, true);
        assertEquals(1, verifiers.size());
        // Not modified, the reason from the display config, and no timestamp.
        assertFalse(verifiers.get(0).modified);
        assertEquals("approval", verifiers.get(0).comment);
        assertNull(verifiers.get(0).verifierTsa);
        AcroFields af = new PdfReader(dest.getPath()).getAcroFields();
        String name = (String) af.getSignatureNames().get(0);
        assertTrue(af.signatureCoversWholeDocument(name));
        // Page 2, then the lower left and upper right corners: x 40 and y 30 from the config, and
        // 40 + 200 = 240 and 30 + 60 = 90 from the width and height.
        assertArrayEquals(new float[] { 2, 40, 30, 240, 90 }, af.getFieldPositions(name), 0.01f);
        // The comment is the first annotation of page 1 (index 1 in PdfReader).
        PdfDictionary annot = new PdfReader(dest.getPath()).getPageN(1).getAsArray(PdfName.ANNOTS).getAsDict(0);
        assertEquals("a comment", annot.getAsString(PdfName.CONTENTS).toUnicodeString());
    }
}
