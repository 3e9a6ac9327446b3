/*
 * Checks that SignPdfSynchronous.addPageEmpty appends one blank page whose height matches the last
 * page, and that it returns false for bytes that are not a PDF.
 */
package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import advance.pdf.PdfSignerAdvanceTest;

import bo.DisplayConfig;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SignPdfSynchronousTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addPageEmptyAppendsExactlyOnePage() throws Exception {
        File dest = folder.newFile("with-page.pdf");
        assertTrue(SignPdfSynchronous.addPageEmpty(PdfSignerAdvanceTest.twoPagePdf(), dest.getPath(), new DisplayConfig()));
        PdfReader reader = new PdfReader(dest.getPath());
        assertEquals(3, reader.getNumberOfPages());
        // The new page takes its height from the page before it.
        assertEquals(reader.getPageSize(2).getHeight(), reader.getPageSize(3).getHeight(), 0.01f);
        // No content stream bytes means the page is blank.
        assertEquals(0, reader.getPageContent(3).length);
        // not a PDF: nothing to hash, the caller keeps its file
        assertFalse(SignPdfSynchronous.addPageEmpty("not a pdf".getBytes(), folder.newFile().getPath(), new DisplayConfig()));
    }
}
