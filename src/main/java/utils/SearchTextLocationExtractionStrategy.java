/*
 * Finds where a regex matches on one PDF page by pairing each character of the rebuilt page text
 * with the box of the glyph that produced it. iText calls renderText for each text run while it
 * parses the page, and every run is split into glyphs whose boxes are stored. getLocations, called
 * after parsing, filters and sorts those glyphs and rebuilds the text, adding separator characters
 * that own no box. It then runs the pattern and unions the boxes under each match. The glyph list
 * is never cleared, so one instance serves one page only.
 */
package utils;

import com.itextpdf.text.pdf.parser.LineSegment;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text extraction of one page that also finds where a pattern's matches lie: the page text is put
 * together in reading order as LocationTextExtractionStrategy does (a space at word gaps, a line
 * break between lines), and each match gives the box, in page units, of the glyphs it covers.
 */
public class SearchTextLocationExtractionStrategy extends LocationTextExtractionStrategy {

	private final Pattern pattern;
	/** One chunk per glyph, with the box from its descent to its ascent line. */
	private final List<TextChunk> glyphs = new ArrayList<TextChunk>();
	/**
	 * Keyed by identity, so each chunk's box is found through the very object held in glyphs, and
	 * chunks with equal text or position never overwrite each other.
	 */
	private final Map<TextChunk, TextRectangle> boxes = new IdentityHashMap<TextChunk, TextRectangle>();

	public SearchTextLocationExtractionStrategy(Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public void renderText(TextRenderInfo renderInfo) {
		// The super call keeps the base class's own text result working alongside the glyph
		// collection.
		super.renderText(renderInfo);
		for (TextRenderInfo glyph : renderInfo.getCharacterRenderInfos()) {
			String text = glyph.getText();
			if (text == null || text.isEmpty())
				continue;
			LineSegment baseline = glyph.getBaseline();
			TextChunk chunk = new TextChunk(text, baseline.getStartPoint(), baseline.getEndPoint(), glyph.getSingleSpaceWidth());
			Vector[] corners = { glyph.getAscentLine().getStartPoint(), glyph.getAscentLine().getEndPoint(),
					glyph.getDescentLine().getStartPoint(), glyph.getDescentLine().getEndPoint() };
			// The box spans all four end points of the ascent and descent lines, so it also covers
			// rotated text. For upright text with an ascent at y 710, a descent at y 698 and x
			// from 100 to 106, the box is x 100, y 698, width 6, height 12.
			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
			for (Vector v : corners) {
				minX = Math.min(minX, v.get(Vector.I1));
				maxX = Math.max(maxX, v.get(Vector.I1));
				minY = Math.min(minY, v.get(Vector.I2));
				maxY = Math.max(maxY, v.get(Vector.I2));
			}
			glyphs.add(chunk);
			boxes.put(chunk, new TextRectangle(minX, minY, maxX - minX, maxY - minY));
		}
	}

	/**
	 * The boxes of the pattern's matches in the page text, in reading order; a match over several
	 * lines gives one box around all of them. filter, when not null, keeps only the glyphs it
	 * accepts.
	 */
	public Collection<TextRectangle> getLocations(TextChunkFilter filter) {
		List<TextChunk> chunks = new ArrayList<TextChunk>();
		for (TextChunk chunk : glyphs) {
			if (filter == null || filter.accept(chunk))
				chunks.add(chunk);
		}
		// TextChunk ordering groups chunks by line and then orders them along it, which gives
		// reading order.
		Collections.sort(chunks);

		StringBuilder text = new StringBuilder();
		// owners advances in step with text, one entry per appended char. Glyph chars get their
		// box, and inserted newlines and spaces get null, so a match index maps straight to a box.
		List<TextRectangle> owners = new ArrayList<TextRectangle>();
		TextChunk last = null;
		for (TextChunk chunk : chunks) {
			if (last != null) {
				if (!chunk.getLocation().sameLine(last.getLocation())) {
					text.append('\n');
					owners.add(null);
				} else if (chunk.getLocation().isAtWordBoundary(last.getLocation()) && !chunk.getText().startsWith(" ")
						&& !last.getText().endsWith(" ")) {
					text.append(' ');
					owners.add(null);
				}
			}
			text.append(chunk.getText());
			// A glyph whose text has several chars gives the same box to each of them.
			for (int i = 0; i < chunk.getText().length(); i++)
				owners.add(boxes.get(chunk));
			last = chunk;
		}

		List<TextRectangle> result = new ArrayList<TextRectangle>();
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			Rectangle2D box = null;
			for (int i = matcher.start(); i < matcher.end(); i++) {
				TextRectangle owner = owners.get(i);
				// Separators inside a match add nothing to the box. A match made only of
				// separators, such as a lone line break, gives no box at all.
				if (owner == null)
					continue;
				if (box == null)
					box = new Rectangle2D.Float(owner.x, owner.y, owner.width, owner.height);
				else
					box.add(owner);
			}
			if (box != null)
				result.add(new TextRectangle((float) box.getX(), (float) box.getY(), (float) box.getWidth(), (float) box.getHeight()));
		}
		return result;
	}

	/** The box of a glyph or a match: getMinX/MaxX/MinY/MaxY in page units. */
	public static class TextRectangle extends Rectangle2D.Float {
		private static final long serialVersionUID = 1L;

		public TextRectangle(float x, float y, float width, float height) {
			super(x, y, width, height);
		}
	}
}
