/*
 * Checks PdfUtils.searchText against a PDF whose text positions are known. The regular expression
 * must yield one TextLocation with the page number and a box whose x bounds follow from Helvetica
 * glyph widths.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import advance.pdf.PdfSignerAdvanceTest;

import com.itextpdf.text.pdf.BaseFont;

import java.util.List;

import org.junit.Test;

public class PdfUtilsTest {

    @Test
    public void searchTextFindsTheRectangleOfAKnownString() throws Exception {
        // "signature" is drawn from x = 100 + width("Hello ") on the baseline y = 700 of page 1, 12 pt Helvetica
        List<TextLocation> found = new PdfUtils().searchText(PdfSignerAdvanceTest.twoPagePdf(), "sig\\w+");
        assertEquals(1, found.size());
        TextLocation box = found.get(0);
        assertEquals(1, box.numberPageSign);
        float start = 100 + BaseFont.createFont().getWidthPoint("Hello ", 12);
        assertEquals(start, box.startX, 0.5);
        assertEquals(start + BaseFont.createFont().getWidthPoint("signature", 12), box.endX, 0.5);
        // The box runs from just below the baseline to above the cap height, so y is checked
        // against ranges rather than exact font metrics.
        assertTrue(box.startY < 700 && box.startY > 695 && box.endY > 708 && box.endY < 712);
    }
}
