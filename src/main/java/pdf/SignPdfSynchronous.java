/*
 * Prepares a PDF in a single read-and-write pass, writing the result to a file path, before
 * signing begins.
 */
package pdf;

import bo.DisplayConfig;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One-pass PDF steps done before a signing starts.
 */
public class SignPdfSynchronous {

    private final static Logger logger = LogManager.getLogger(SignPdfSynchronous.class);

    /**
     * Writes src to dest with one empty page appended as an incremental update (earlier signatures
     * stay valid), of the size of the last page: the page a signature table (typeDisplay 3) is
     * drawn on. Returns false, logging why, when src is not a readable PDF or dest cannot be
     * written.
     */
    public static boolean addPageEmpty(byte[] src, String dest, DisplayConfig displayConfig) {
        PdfReader reader = null;
        try {
            reader = new PdfReader(src);
            int numberOfPages = reader.getNumberOfPages();
            try (FileOutputStream out = new FileOutputStream(dest)) {
                // The final true opens the stamper in append mode, so the original bytes are kept
                // and the new page is written after them; '\0' keeps the source's PDF version.
                PdfStamper stamper = new PdfStamper(reader, out, '\0', true);
                // Index numberOfPages + 1 places the page after the last one: for a 5-page
                // document the new page 6 takes page 5's size, rotation included.
                stamper.insertPage(numberOfPages + 1, reader.getPageSizeWithRotation(numberOfPages));
                // Closing the stamper is what writes the update to out, so it must run before the
                // stream is closed.
                stamper.close();
            }
            return true;
        } catch (Exception ex) {
            logger.error("Add empty page ERROR: " + ex.getMessage(), ex);
            return false;
        } finally {
            // The reader is closed on both paths, including when the PdfReader constructor itself
            // fails and reader stays null.
            if (reader != null) {
                reader.close();
            }
        }
    }
}
