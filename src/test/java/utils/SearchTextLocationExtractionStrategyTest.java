package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import advance.pdf.PdfSignerAdvanceTest;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

public class SearchTextLocationExtractionStrategyTest {

    @Test
    public void findsTheRectangleOfAKnownString() throws Exception {
        // "signature" is drawn from x = 100 + width("Hello ") on the baseline y = 700, 12 pt Helvetica
        PdfReaderContentParser parser = new PdfReaderContentParser(new PdfReader(PdfSignerAdvanceTest.twoPagePdf()));
        SearchTextLocationExtractionStrategy strategy = new SearchTextLocationExtractionStrategy(Pattern.compile("sig\\w+"));
        parser.processContent(1, strategy, Collections.emptyMap());
        List<SearchTextLocationExtractionStrategy.TextRectangle> found = new ArrayList<>(strategy.getLocations(null));
        assertEquals(1, found.size());
        SearchTextLocationExtractionStrategy.TextRectangle box = found.get(0);
        float start = 100 + com.itextpdf.text.pdf.BaseFont.createFont().getWidthPoint("Hello ", 12);
        assertEquals(start, box.getMinX(), 0.5);
        assertEquals(start + com.itextpdf.text.pdf.BaseFont.createFont().getWidthPoint("signature", 12), box.getMaxX(), 0.5);
        assertTrue(box.getMinY() < 700 && box.getMinY() > 695 && box.getMaxY() > 708 && box.getMaxY() < 712);
        // nothing on the empty page
        strategy = new SearchTextLocationExtractionStrategy(Pattern.compile("sig\\w+"));
        parser.processContent(2, strategy, Collections.emptyMap());
        assertTrue(strategy.getLocations(null).isEmpty());
    }
}
