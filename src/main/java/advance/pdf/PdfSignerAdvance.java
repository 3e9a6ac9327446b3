/*
 * Signs a PDF in two steps on one instance, so the fields it fills in between are shared state.
 * init reads the certificate chain. The first hash request runs prepare, which writes an
 * incremental revision with a zero-filled /Contents placeholder and keeps the PDF bytes, its
 * /ByteRange, the sign date and both digests. sign later rebuilds the PKCS#7 from that same date
 * and document digest plus the externally made RSA value, and writes its hex into the placeholder.
 * The visible appearance comes from a signature table row, from views, or from nothing at all.
 * Comments become annotations in the same revision.
 */
package advance.pdf;

import advance.common.HashAlgorithm;
import advance.signer.BaseHashSigner;
import advance.signer.HashSignerException;
import advance.signer.HashSignerInterface;
import advance.signer.SignatureParameter;
import bo.ObjectRequestSimple;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TSAClient;
import com.lowagie.text.pdf.TSAClientBouncyCastle;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.DigestInfo;

import utils.Constants;

/**
 * Deferred (two-phase) PDF signer: a detached PKCS#7 signature whose RSA value is made elsewhere.
 * getSecondHashAsBase64 reserves the signature in the document (appearance, comments and all) and
 * returns the digest of the authenticated attributes; the remote service signs it (PKCS#1 v1.5 over
 * its DigestInfo); checkHashSignature and sign then complete the same instance.
 */
public class PdfSignerAdvance extends BaseHashSigner implements HashSignerInterface {
	private static final Logger logger = LogManager.getLogger(PdfSignerAdvance.class);

	/**
	 * loadBaseFont picks the file by this value: Roboto gives the condensed Roboto file, Arial
	 * gives arial.ttf, and anything else gives times.ttf.
	 */
	public enum FontName {
		Times_New_Roman, Arial, Roboto
	}

	/**
	 * fontStyle turns each value into one iText Font style constant, so Underline cannot be
	 * combined with bold or italic.
	 */
	public enum FontStyle {
		Normal, Bold, Italic, BoldItalic, Underline
	}

	/**
	 * drawView reads this: LOGO_ONLY draws the logo and never any text, TEXT_ONLY gives the whole
	 * box to text, and TEXT_WITH_LOGO_LEFT keeps a left strip of the view's logo width percent for
	 * the logo.
	 */
	public enum RenderMode {
		LOGO_ONLY, TEXT_ONLY, TEXT_WITH_LOGO_LEFT
	}

	/**
	 * An image drawn faintly behind a signature's appearance: opacity 0..1, scalePercent of the
	 * largest size that fits the rectangle.
	 */
	public static class WatermarkConfig {
		private Image image;
		/**
		 * With the defaults the watermark is fully opaque and at its full fitted size; drawView
		 * passes both values through unchecked.
		 */
		private float opacity = 1f;
		private float scalePercent = 100f;

		public Image getImage() {
			return image;
		}
		public void setImage(Image image) {
			this.image = image;
		}
		public float getOpacity() {
			return opacity;
		}
		public void setOpacity(float opacity) {
			this.opacity = opacity;
		}
		public float getScalePercent() {
			return scalePercent;
		}
		public void setScalePercent(float scalePercent) {
			this.scalePercent = scalePercent;
		}
	}

	/** Room for the PKCS#7 besides the certificates, and for a timestamp token. */
	private static final int CONTENTS_RESERVE = 8192;
	private static final int TSA_RESERVE = 16384;
	/**
	 * The inset in points that drawImage, drawRow and the text boxes keep on every side of a box.
	 */
	private static final float PADDING = 2f;

	/**
	 * Set by init in the order CertificateFactory returned it; chain[0] gives the public key for
	 * checkHashSignature and the CN for the signature dictionary.
	 */
	private Certificate[] chain;
	/**
	 * Null means no timestamp in sign and no TSA_RESERVE in the reserved space.
	 */
	private TSAClient tsaClient;
	private String contact;
	private String reason;
	private String location;
	private Image image;
	private RenderMode renderMode;
	private String signatureText;
	/**
	 * A value of 0 or less falls back to ObjectRequestSimple.SIZE_FONT_DEFAULT in both drawView
	 * and addTableRow.
	 */
	private int fontSize = ObjectRequestSimple.SIZE_FONT_DEFAULT;
	/**
	 * Read by parseColor, which gives black for anything that is not a 3- or 6-digit hex code.
	 */
	private String fontColor = "000000";
	private FontStyle fontStyle = FontStyle.Normal;
	private FontName fontName = FontName.Times_New_Roman;
	/**
	 * Order matters: the first view with a mode and a usable rectangle becomes the field widget,
	 * unless a table row has already taken the field.
	 */
	private final List<PdfViewSignature> views = new ArrayList<PdfViewSignature>();
	private final List<PdfCommentSignature> comments = new ArrayList<PdfCommentSignature>();
	/**
	 * A non-null tableRow turns the table on; tableWidths then sets the column count, and
	 * tableAligns is read at index 0 and at 1..columns.
	 */
	private String[] tableHeader;
	private float[] tableWidths;
	private int[] tableAligns;
	private String[] tableRow;

	// Set by phase one (prepare), read by phase two (sign).
	private Calendar signDate;
	/**
	 * The complete prepared revision, with ASCII zeros in the /Contents placeholder; sign patches
	 * a copy of it and never this array.
	 */
	private byte[] preparedPdf;
	/**
	 * Four numbers: the offset and length of the bytes before the placeholder, then the offset and
	 * length of the bytes after it.
	 */
	private long[] byteRange;
	/**
	 * Digest of the byte ranges; sign must pass it again so its PKCS#7 carries the same
	 * authenticated attributes.
	 */
	private byte[] firstHash;
	/**
	 * Non-null only after prepare has fully succeeded, so it also marks that phase one is done.
	 */
	private byte[] secondHash;

	/**
	 * Reads the certificate chain from param's certificate: PEM (one or more certificates) or
	 * Base64 DER, signer's certificate first.
	 */
	@Override
	public void init(SignatureParameter param) throws HashSignerException {
		// param and its data and certificate must be set before any hash or sign call, because
		// prepare reads param.getUnsignData().
		if (param == null || param.getUnsignData() == null || param.getCertBase64() == null)
			throw new HashSignerException("unsigned data and certificate are required");
		this.param = param;
		try {
			String cert = param.getCertBase64().trim();
			// A leading "-----" marks PEM, which the X.509 factory reads as text. Otherwise the
			// string is Base64 DER, and the MIME decoder tolerates line breaks inside it.
			byte[] certBytes = cert.startsWith("-----") ? cert.getBytes(StandardCharsets.US_ASCII)
					: Base64.getMimeDecoder().decode(cert);
			Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509")
					.generateCertificates(new ByteArrayInputStream(certBytes));
			if (certs.isEmpty())
				throw new HashSignerException("no certificate in certBase64");
			// The first certificate returned is treated as the signer's, so a PEM bundle must list
			// it first.
			this.chain = certs.toArray(new Certificate[0]);
		} catch (HashSignerException ex) {
			// Passes the "no certificate" error through as it is instead of wrapping it as a parse
			// failure.
			throw ex;
		} catch (Exception ex) {
			throw new HashSignerException("certBase64 is not a certificate", ex);
		}
		// Keeps hashAlgorithmName in step with the algorithm already set, as setHashAlgorithm
		// does.
		this.hashAlgorithmName = hashAlgorithm.name();
	}

	@Override
	public void setHashAlgorithm(HashAlgorithm hashAlgorithm) {
		// A null leaves the current algorithm. Call this before the first hash request: prepare
		// digests only once, while digestName and digestOid read the current value at every later
		// call.
		if (hashAlgorithm != null) {
			this.hashAlgorithm = hashAlgorithm;
			this.hashAlgorithmName = hashAlgorithm.name();
		}
	}

	/**
	 * An RFC 3161 timestamp from url is added to the signature in sign(); acc and pass, when given,
	 * go as HTTP basic authentication.
	 */
	public void setTsaClient(String url, String acc, String pass) {
		// A null or blank url turns timestamping off; acc and pass are passed on exactly as given.
		this.tsaClient = url == null || url.trim().isEmpty() ? null : new TSAClientBouncyCastle(url.trim(), acc, pass);
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/** The logo used by views that give none of their own. */
	public void setImage(byte[] imageBytes) throws HashSignerException {
		try {
			// A null clears the default logo; Image.getInstance works out the image format from
			// the bytes.
			this.image = imageBytes == null ? null : Image.getInstance(imageBytes);
		} catch (Exception ex) {
			throw new HashSignerException("image is not readable", ex);
		}
	}

	/** The render mode of views that give none of their own; none means an invisible signature. */
	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public void setSignatureText(String signatureText) {
		this.signatureText = signatureText;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontStyle(FontStyle fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setFontName(FontName fontName) {
		this.fontName = fontName;
	}

	/**
	 * The first visible view becomes the signature field's widget; further visible views are
	 * drawn on their pages in the same signed revision.
	 */
	public void addSignatureViews(PdfViewSignature view) {
		// Null views are ignored; the rest keep the order they were added in.
		if (view != null)
			views.add(view);
	}

	/**
	 * Signs on the signer's row of the signature table on the document's last page, in a field
	 * named SIGN_TABLE_n: the first table signature draws the page title and the header and puts
	 * its row under them, a later one puts its row under the last row. widths are fractions of the
	 * table width; aligns (Element values) hold the header's first, then one per column.
	 */
	public void setSignatureTable(String[] header, float[] widths, int[] aligns, String[] row) {
		// The arrays are stored as given, and tableRow alone decides whether prepare draws a table
		// row.
		this.tableHeader = header;
		this.tableWidths = widths;
		this.tableAligns = aligns;
		this.tableRow = row;
	}

	public void addSignatureComment(PdfCommentSignature comment) {
		if (comment != null)
			comments.add(comment);
	}

	/** Digest of the byte ranges the signature covers. */
	@Override
	public String getFirstHashAsBase64() throws HashSignerException {
		// Only the first call to either hash getter runs prepare, so both digests and the later
		// sign come from the same revision and date.
		prepare();
		return Base64.getEncoder().encodeToString(firstHash);
	}

	/** Digest of the authenticated attributes: what the remote service signs. */
	@Override
	public String getSecondHashAsBase64() throws HashSignerException {
		prepare();
		return Base64.getEncoder().encodeToString(secondHash);
	}

	/**
	 * True when signature (Base64) is the RSA PKCS#1 v1.5 signature, by the certificate's key, of
	 * the DigestInfo of the second hash with this signer's algorithm.
	 */
	@Override
	public boolean checkHashSignature(String signature) throws HashSignerException {
		// Precondition: one of the hash getters must have run first.
		if (secondHash == null)
			throw new HashSignerException("the hash has not been made yet");
		byte[] sig;
		try {
			// The MIME decoder accepts Base64 split across lines.
			sig = Base64.getMimeDecoder().decode(signature);
		} catch (Exception ex) {
			throw new HashSignerException("signature is not in base64 format", ex);
		}
		try {
			// Opening the value with the public key under PKCS#1 v1.5 padding recovers the DER
			// DigestInfo the remote side signed.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, chain[0].getPublicKey());
			DigestInfo got = DigestInfo.getInstance(cipher.doFinal(sig));
			// Both the algorithm OID and the digest bytes must match; for example, a SHA-1
			// DigestInfo fails while the signer is set to SHA256, even if the bytes happen to
			// match.
			return digestOid().equals(got.getAlgorithmId().getAlgorithm())
					&& MessageDigest.isEqual(secondHash, got.getDigest());
		} catch (Exception ex) {
			// Wrong padding, a wrong key or malformed DER all count as a mismatch and are logged,
			// not thrown.
			logger.info("Signature does not match the hash: " + ex.getMessage());
			return false;
		}
	}

	/** Puts the PKCS#7 (chain, timestamp when set) into the reserved place; returns the signed PDF. */
	@Override
	public byte[] sign(String signature) throws HashSignerException {
		if (preparedPdf == null)
			throw new HashSignerException("the hash has not been made yet");
		try {
			// No private key is given: the RSA value arrives through setExternalDigest, and
			// ENCRYPT_ALGORITHM comes from the base class.
			PdfPKCS7 sgn = new PdfPKCS7(null, chain, null, digestName(), null, false);
			sgn.setExternalDigest(Base64.getMimeDecoder().decode(signature), null, ENCRYPT_ALGORITHM);
			// The timestamp request then hashes with the same digest as the signature.
			if (tsaClient instanceof TSAClientBouncyCastle)
				((TSAClientBouncyCastle) tsaClient).setDigestName(digestName());
			// The attributes are rebuilt from firstHash and signDate. These must be the values
			// prepare used, or the remote signature over their digest would not verify.
			byte[] pkcs7 = sgn.getEncodedPKCS7(firstHash, signDate, tsaClient, null);

			// Skips the '<' and stops before '>'. For example, with 10892 reserved bytes the
			// placeholder holds 21784 hex characters, so the PKCS#7 can take up to 10892 bytes.
			int start = (int) byteRange[1] + 1, end = (int) byteRange[2] - 1;
			byte[] hex = toHex(pkcs7);
			if (hex.length > end - start)
				throw new HashSignerException("the signature does not fit the reserved space");
			// The copy keeps preparedPdf zero-filled, so sign can run again with another signature
			// value.
			byte[] signed = preparedPdf.clone();
			// Placeholder characters after the hex stay '0', which reads as zero bytes following
			// the DER.
			System.arraycopy(hex, 0, signed, start, hex.length);
			return signed;
		} catch (HashSignerException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new HashSignerException("sign failed: " + ex.getMessage(), ex);
		}
	}

	/** As sign(signature), and also writes the signed PDF to pdfLocation. */
	@Override
	public byte[] sign(String signature, String pdfLocation) throws HashSignerException {
		byte[] signed = sign(signature);
		try {
			// Files.write creates the file, or truncates an existing one.
			Files.write(new File(pdfLocation).toPath(), signed);
		} catch (Exception ex) {
			throw new HashSignerException("cannot write " + pdfLocation, ex);
		}
		return signed;
	}

	/**
	 * Phase one, once: writes the new revision with the appearance, the comments and a zero-filled
	 * signature of reserved size, then digests the covered bytes and the authenticated attributes.
	 */
	private void prepare() throws HashSignerException {
		// Runs once; a failure before secondHash is set leaves it unset, so the next call starts
		// again.
		if (secondHash != null)
			return;
		// init must have run, since it sets chain and param.
		if (chain == null)
			throw new HashSignerException("signer is not initialized");
		try {
			PdfReader reader = new PdfReader(param.getUnsignData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Append mode writes an incremental update, so earlier revisions and their signatures
			// keep their bytes; '\0' keeps the PDF version.
			PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, true);
			PdfSignatureAppearance sap = stamper.getSignatureAppearance();
			// Stored so that sign can pass the same date again.
			signDate = Calendar.getInstance();
			sap.setSignDate(signDate);
			// Sets the chain only; the crypto dictionary is replaced below by one built here.
			sap.setCrypto(null, chain, null, PdfSignatureAppearance.SELF_SIGNED);
			// With Acro6 layers only layer 2 holds drawn content, which is where the field view
			// and the table row draw.
			sap.setAcro6Layers(true);
			if (reason != null)
				sap.setReason(reason);
			if (location != null)
				sap.setLocation(location);
			if (contact != null)
				sap.setContact(contact);

			// Once a table row or a view has claimed the signature field, every further view is
			// only drawn onto the page.
			boolean fieldUsed = false;
			if (tableRow != null) {
				addTableRow(stamper, reader, sap);
				fieldUsed = true;
			}
			for (PdfViewSignature view : views) {
				// A view's own mode wins; with neither a view mode nor a signer mode, or with an
				// unusable rectangle, the view is skipped, and with no views left the signature is
				// invisible.
				RenderMode mode = view.getVisibleType() != null ? view.getVisibleType() : renderMode;
				Rectangle rect = parseRectangle(view.getRectangle());
				if (mode == null || rect == null)
					continue;
				// A page outside 1..page count falls back to page 1.
				int page = view.getPage() < 1 || view.getPage() > reader.getNumberOfPages() ? 1 : view.getPage();
				PdfTemplate tpl;
				if (!fieldUsed) {
					// A null field name lets iText choose the name.
					sap.setVisibleSignature(rect, page, null);
					tpl = sap.getLayer(2);
					fieldUsed = true;
				} else {
					// Later views are plain page content: a template of the rectangle's size
					// placed at its lower-left corner.
					tpl = stamper.getOverContent(page).createTemplate(rect.getWidth(), rect.getHeight());
					stamper.getOverContent(page).addTemplate(tpl, rect.getLeft(), rect.getBottom());
				}
				drawView(tpl, rect.getWidth(), rect.getHeight(), mode, view);
			}
			for (PdfCommentSignature comment : comments)
				addComment(stamper, reader, comment);

			// Filter and subfilter for a detached PKCS#7 signature.
			PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
			dic.setDate(new PdfDate(signDate));
			// The cast holds because init built the chain with an X.509 factory.
			dic.setName(PdfPKCS7.getSubjectFields((X509Certificate) chain[0]).getField("CN"));
			if (reason != null)
				dic.setReason(reason);
			if (location != null)
				dic.setLocation(location);
			if (contact != null)
				dic.setContact(contact);
			sap.setCryptoDictionary(dic);

			// Example: with a timestamp and two certificates of 1200 and 1000 bytes, 8192 + 16384
			// + 2200 = 26776 bytes are reserved.
			int reserved = CONTENTS_RESERVE + (tsaClient != null ? TSA_RESERVE : 0);
			for (Certificate c : chain)
				reserved += c.getEncoded().length;
			HashMap<PdfName, Integer> exclusion = new HashMap<PdfName, Integer>();
			// Each byte takes two hex characters, and 2 more are added for the angle brackets; for
			// example, 26776 becomes 53554.
			exclusion.put(PdfName.CONTENTS, reserved * 2 + 2);
			// Writes everything except the /Contents value, which fixes the byte ranges that the
			// range stream below reads.
			sap.preClose(exclusion);

			MessageDigest md = MessageDigest.getInstance(digestName());
			// The range stream is every byte of the output except the placeholder.
			try (InputStream data = sap.getRangeStream()) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = data.read(buf)) > 0)
					md.update(buf, 0, n);
			}
			byte[] docHash = md.digest();
			PdfPKCS7 sgn = new PdfPKCS7(null, chain, null, digestName(), null, false);
			// Uses a null OCSP response; sign must rebuild these same bytes from docHash and
			// signDate.
			byte[] attributes = sgn.getAuthenticatedAttributeBytes(docHash, signDate, null);

			PdfDictionary update = new PdfDictionary();
			// The value is exactly reserved bytes long, so it fills the space the exclusion map
			// sized.
			update.put(PdfName.CONTENTS, new PdfString(new byte[reserved]).setHexWriting(true));
			sap.close(update);

			preparedPdf = out.toByteArray();
			// Reads the finished bytes back to learn where the placeholder actually landed.
			byteRange = readByteRange(preparedPdf);
			firstHash = docHash;
			// Set last, so secondHash is non-null only when every other prepared field is ready.
			secondHash = MessageDigest.getInstance(digestName()).digest(attributes);
		} catch (HashSignerException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new HashSignerException("cannot prepare the signature: " + ex.getMessage(), ex);
		}
	}

	/** The /ByteRange of the newest signature, the one just reserved. */
	private static long[] readByteRange(byte[] pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		try {
			AcroFields af = reader.getAcroFields();
			String newest = null;
			// The signature just appended has the highest revision.
			for (String name : af.getSignatureNames()) {
				if (newest == null || af.getRevision(name) > af.getRevision(newest))
					newest = name;
			}
			PdfArray range = af.getSignatureDictionary(newest).getAsArray(PdfName.BYTERANGE);
			long[] result = new long[range.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = range.getAsNumber(i).intValue();
			return result;
		} finally {
			reader.close();
		}
	}

	/**
	 * The signature table: page and rows from the SIGN_TABLE_ fields already there; margins, title
	 * and header settings are ObjectRequestSimple's defaults, the right margin on both sides.
	 */
	private void addTableRow(PdfStamper stamper, PdfReader reader, PdfSignatureAppearance sap) throws Exception {
		AcroFields af = reader.getAcroFields();
		// With no table fields yet, the row goes on the last page.
		int page = reader.getNumberOfPages(), rows = 0;
		float top = Float.MAX_VALUE;
		for (String name : af.getSignatureNames()) {
			float[] pos = af.getFieldPositions(name);
			// getFieldPositions gives page, llx, lly, urx, ury. The lowest bottom edge among table
			// rows becomes the top of the next row, and the page is that of the last table field
			// listed.
			if (name.contains("SIGN_TABLE_") && pos != null) {
				rows++;
				page = (int) pos[0];
				top = Math.min(top, pos[2]);
			}
		}
		Rectangle size = reader.getPageSize(page);
		float left = size.getLeft() + ObjectRequestSimple.MARGIN_RIGHT_OF_TABLE_DEFAULT;
		// Example: a 595-point-wide page with a 30-point margin gives left 30 and width 535.
		float width = size.getWidth() - 2 * ObjectRequestSimple.MARGIN_RIGHT_OF_TABLE_DEFAULT;
		BaseFont baseFont = loadBaseFont(fontName);
		int columns = tableWidths.length;
		// Only the first table signature draws the title and header, straight onto the page
		// content.
		if (rows == 0) {
			PdfContentByte canvas = stamper.getOverContent(page);
			top = size.getTop() - ObjectRequestSimple.MARGIN_TOP_OF_TABLE_DEFAULT;
			if (ObjectRequestSimple.IS_DISPLAY_TITLE_PAGE_SIGN_DEFAULT) {
				float h = ObjectRequestSimple.HEIGHT_ROW_TITLE_PAGE_SIGN_DEFAULT;
				Font titleFont = new Font(baseFont, ObjectRequestSimple.FONT_SIZE_TITLE_PAGE_SIGN_DEFAULT, Font.BOLD);
				ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, new Phrase(ObjectRequestSimple.TITLE_PAGE_SIGN_DEFAULT, titleFont),
						left + width / 2, top - (h + titleFont.getSize() * 0.7f) / 2, 0);
				top -= h;
			}
			Font headerFont = new Font(baseFont, ObjectRequestSimple.SIZE_FONT_DEFAULT, Font.BOLD);
			int[] headerAligns = new int[columns];
			// The header uses tableAligns[0] for every column.
			Arrays.fill(headerAligns, tableAligns[0]);
			float h = rowHeight(tableHeader, width, headerFont);
			// The default colour is another library's BaseColor, so its RGB is copied into an AWT
			// Color for this iText.
			com.itextpdf.text.BaseColor bg = ObjectRequestSimple.BACKGROUND_COLOR_TITLE_DEFAULT;
			drawRow(canvas, tableHeader, headerAligns, left, top - h, width, h, headerFont, new Color(bg.getRed(), bg.getGreen(), bg.getBlue()));
			top -= h;
		}
		Font font = new Font(baseFont, fontSize > 0 ? fontSize : ObjectRequestSimple.SIZE_FONT_DEFAULT, fontStyle(fontStyle), parseColor(fontColor));
		float h = rowHeight(tableRow, width, font);
		// Example: two existing table rows give the field SIGN_TABLE_3, spanning the full table
		// width just below the lowest row.
		sap.setVisibleSignature(new Rectangle(left, top - h, left + width, top), page, "SIGN_TABLE_" + (rows + 1));
		// Layer 2 uses the field's own coordinates, so the row is drawn from (0, 0) with
		// alignments 1..columns.
		drawRow(sap.getLayer(2), tableRow, Arrays.copyOfRange(tableAligns, 1, columns + 1), 0, 0, width, h, font, null);
	}

	/** The height a table row needs for its wrapped cells, at least the header height default. */
	private float rowHeight(String[] cells, float w, Font font) throws Exception {
		float h = ObjectRequestSimple.HEIGHT_TITLE_DEFAULT;
		// Cells beyond tableWidths are ignored, as they are in drawRow.
		for (int i = 0; i < cells.length && i < tableWidths.length; i++) {
			// With no canvas, ColumnText only lays out the text, and go(true) below measures it
			// without drawing.
			ColumnText ct = new ColumnText(null);
			// The 10000-point column is tall enough that the text never runs out of room, so the
			// space it used is 10000 minus the final yLine.
			ct.setSimpleColumn(new Phrase(cells[i], font), 0, 0, w * tableWidths[i] - 2 * PADDING, 10000, font.getSize() * 1.2f, Element.ALIGN_LEFT);
			ct.go(true);
			// Adds top and bottom padding plus 0.3 of the size below the last baseline; for
			// example, two lines at size 10 use about 24 points, giving about 24 + 4 + 3 = 31.
			h = Math.max(h, 10000 - ct.getYLine() + 2 * PADDING + font.getSize() * 0.3f);
		}
		return h;
	}

	/** Draws a table row at (x, y), h high: each cell framed (on background when given), its text wrapped in it. */
	private void drawRow(PdfContentByte cb, String[] cells, int[] aligns, float x, float y, float w, float h, Font font, Color background) throws Exception {
		for (int i = 0; i < cells.length && i < tableWidths.length; i++) {
			float cw = w * tableWidths[i];
			// The fill comes first so the border and the text paint over it.
			if (background != null) {
				cb.setColorFill(background);
				cb.rectangle(x, y, cw, h);
				cb.fill();
			}
			cb.setColorStroke(Color.BLACK);
			cb.setLineWidth(0.5f);
			// Inset by half the 0.5 line width so the stroke stays inside the cell.
			cb.rectangle(x + 0.25f, y + 0.25f, cw - 0.5f, h - 0.5f);
			cb.stroke();
			ColumnText ct = new ColumnText(cb);
			ct.setSimpleColumn(new Phrase(cells[i], font), x + PADDING, y + PADDING, x + cw - PADDING, y + h - PADDING, font.getSize() * 1.2f, aligns[i]);
			ct.go();
			// Cells are laid left to right, each tableWidths[i] of w wide.
			x += cw;
		}
	}

	/**
	 * Draws a view into a template of size w x h: watermark behind, then the logo and/or text the
	 * mode asks for. Settings the view leaves unset come from the signer's own.
	 */
	private void drawView(PdfTemplate tpl, float w, float h, RenderMode mode, PdfViewSignature view) throws Exception {
		WatermarkConfig watermark = view.getWatermark();
		if (watermark != null && watermark.getImage() != null) {
			// The opacity applies only between saveState and restoreState, so the logo and text
			// drawn later are opaque.
			PdfGState gs = new PdfGState();
			gs.setFillOpacity(watermark.getOpacity());
			tpl.saveState();
			tpl.setGState(gs);
			float scale = watermark.getScalePercent() / 100f;
			drawImage(tpl, watermark.getImage(), 0, 0, w, h, scale);
			tpl.restoreState();
		}
		// Settings the view leaves null fall back to the signer-wide values.
		Image logo = view.getImage() != null ? view.getImage() : image;
		String text = view.getLayer2Text() != null ? view.getLayer2Text() : signatureText;
		float textLeft = 0;
		if (mode == RenderMode.LOGO_ONLY) {
			if (logo != null)
				drawImage(tpl, logo, 0, 0, w, h, 1f);
			// LOGO_ONLY draws no text even when text is set.
			return;
		}
		if (mode == RenderMode.TEXT_WITH_LOGO_LEFT && logo != null) {
			// Example: w 200 and 40 percent give a logo strip from 0 to 80 and text starting at
			// 82.
			textLeft = w * view.getLogoWidthPercent() / 100f;
			drawImage(tpl, logo, 0, 0, textLeft, h, 1f);
		}
		if (text == null || text.isEmpty())
			return;
		FontName name = view.getFontName() != null ? view.getFontName() : fontName;
		FontStyle style = view.getFontStyle() != null ? view.getFontStyle() : fontStyle;
		int size = view.getFontSize() > 0 ? view.getFontSize() : (fontSize > 0 ? fontSize : ObjectRequestSimple.SIZE_FONT_DEFAULT);
		Font font = new Font(loadBaseFont(name), size, fontStyle(style),
				parseColor(view.getColorCode() != null ? view.getColorCode() : fontColor));
		// Windows line breaks become a single \n, so each one counts as one line break.
		text = text.replace("\r\n", "\n");
		Rectangle box = new Rectangle(textLeft + PADDING, PADDING, w - PADDING, h - PADDING);
		ColumnText probe = new ColumnText(tpl);
		probe.setSimpleColumn(new Phrase(text, font), box.getLeft(), box.getBottom(), box.getRight(), box.getTop(), size * 1.2f, Element.ALIGN_LEFT);
		// A dry run first: only overflowing text is shrunk by fitText, and text that fits is never
		// enlarged.
		if (ColumnText.hasMoreText(probe.go(true))) {
			float fitted = PdfSignatureAppearance.fitText(font, text, box, size, PdfWriter.RUN_DIRECTION_DEFAULT);
			font.setSize(fitted);
		}
		ColumnText ct = new ColumnText(tpl);
		// The leading follows the size that was finally chosen.
		ct.setSimpleColumn(new Phrase(text, font), box.getLeft(), box.getBottom(), box.getRight(), box.getTop(), font.getSize() * 1.2f, Element.ALIGN_LEFT);
		ct.go();
	}

	/** Draws img centred in the box (x, y, w, h), as large as fits keeping its ratio, times scale. */
	private static void drawImage(PdfTemplate tpl, Image img, float x, float y, float w, float h, float scale) throws Exception {
		float bw = w - 2 * PADDING, bh = h - 2 * PADDING;
		// Nothing is drawn when the padded box has no area or the image has no size.
		if (bw <= 0 || bh <= 0 || img.getWidth() <= 0 || img.getHeight() <= 0)
			return;
		// Example: a 100x50 box leaves 96x46; a 200x100 image gets min(0.48, 0.46) = 0.46, giving
		// 92x46 centred at offset (4, 2), or 46x23 at scale 0.5.
		float ratio = Math.min(bw / img.getWidth(), bh / img.getHeight()) * scale;
		float iw = img.getWidth() * ratio, ih = img.getHeight() * ratio;
		// This transform stretches the unit image to iw by ih at the centred corner.
		tpl.addImage(img, iw, 0, 0, ih, x + (w - iw) / 2, y + (h - ih) / 2);
	}

	/**
	 * A comment becomes an annotation of its page: TEXT a FreeText annotation showing its text,
	 * IMAGE and SIGNATURE a Stamp annotation showing its background image (and text for SIGNATURE).
	 */
	private static void addComment(PdfStamper stamper, PdfReader reader, PdfCommentSignature comment) throws Exception {
		Rectangle rect = comment.getRectangle();
		// A comment with no rectangle, or one of zero area, is skipped and logged instead of
		// failing the signature.
		if (rect == null || rect.getWidth() <= 0 || rect.getHeight() <= 0) {
			logger.info("Comment " + comment.getId() + " has no usable rectangle; skipped");
			return;
		}
		// As with views, a page outside the document falls back to page 1.
		int page = comment.getPage() < 1 || comment.getPage() > reader.getNumberOfPages() ? 1 : comment.getPage();
		PdfTemplate tpl = PdfTemplate.createTemplate(stamper.getWriter(), rect.getWidth(), rect.getHeight());
		// A null type is treated as TEXT.
		PdfCommentSignature.Types type = comment.getType() == null ? PdfCommentSignature.Types.TEXT : comment.getType();
		// Only IMAGE and SIGNATURE draw a background, and only when both getBackground and its
		// bytes are present.
		if (type != PdfCommentSignature.Types.TEXT && comment.getBackground() != null) {
			byte[] bytes = comment.getImageBgBytes();
			if (bytes != null)
				drawImage(tpl, Image.getInstance(bytes), 0, 0, rect.getWidth(), rect.getHeight(), 1f);
		}
		String text = comment.getText();
		// TEXT and SIGNATURE draw their text; IMAGE never does.
		if (type != PdfCommentSignature.Types.IMAGE && text != null && !text.isEmpty()) {
			Font font = comment.getFont();
			ColumnText ct = new ColumnText(tpl);
			ct.setSimpleColumn(new Phrase(text.replace("\r\n", "\n"), font), PADDING, PADDING, rect.getWidth() - PADDING,
					rect.getHeight() - PADDING, font.getSize() * 1.2f, Element.ALIGN_LEFT);
			ct.go();
		}
		PdfAnnotation annot = new PdfAnnotation(stamper.getWriter(), rect);
		if (type == PdfCommentSignature.Types.TEXT) {
			annot.put(PdfName.SUBTYPE, PdfName.FREETEXT);
			// FreeText also needs a default appearance string; the template set below is what is
			// shown.
			annot.put(PdfName.DA, new PdfString("/Helv " + comment.getFontSize() + " Tf 0 g"));
		} else {
			annot.put(PdfName.SUBTYPE, PdfName.STAMP);
		}
		if (text != null)
			annot.put(PdfName.CONTENTS, new PdfString(text, PdfObject.TEXT_UNICODE));
		// The comment id becomes the annotation's /NM name.
		annot.put(PdfName.NM, new PdfString(comment.getId()));
		annot.setFlags(PdfAnnotation.FLAGS_PRINT);
		annot.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, tpl);
		stamper.addAnnotation(annot, page);
	}

	/**
	 * "x1,y1,x2,y2" (spaces allowed); null when missing, malformed or of no area, as "0, 0, 0, 0".
	 */
	private static Rectangle parseRectangle(String value) {
		if (value == null)
			return null;
		String[] parts = value.split(",");
		if (parts.length != 4)
			return null;
		try {
			Rectangle rect = new Rectangle(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()),
					Float.parseFloat(parts[2].trim()), Float.parseFloat(parts[3].trim()));
			// Normalising orders the corners, so "100,200,50,20" gives the same box as
			// "50,20,100,200".
			rect.normalize();
			return rect.getWidth() > 0 && rect.getHeight() > 0 ? rect : null;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * The font file of a name, from the install folder's fonts/ first, then fonts/ of the working
	 * folder or class path (as PdfCommentSignature reads it); Helvetica when neither loads.
	 */
	private static BaseFont loadBaseFont(FontName name) throws Exception {
		String file = name == FontName.Roboto ? "ROBOTOCONDENSED-REGULAR.TTF" : name == FontName.Arial ? "arial.ttf" : "times.ttf";
		String[] paths = { Constants.INSTALL_FOLDER_PATH + Constants.FILE_SEPARATOR + "fonts" + Constants.FILE_SEPARATOR + file,
				"fonts/" + file };
		for (String path : paths) {
			try {
				// Identity-H with embedding lets the font draw characters outside Latin-1.
				return BaseFont.createFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			} catch (Exception ex) {
				logger.debug("Font " + path + " not loaded: " + ex.getMessage());
			}
		}
		logger.info("Font " + file + " not found; using Helvetica");
		// Helvetica with its standard encoding, not embedded.
		return BaseFont.createFont();
	}

	private static int fontStyle(FontStyle style) {
		if (style == null)
			return Font.NORMAL;
		switch (style) {
		case Bold:
			return Font.BOLD;
		case Italic:
			return Font.ITALIC;
		case BoldItalic:
			return Font.BOLDITALIC;
		case Underline:
			return Font.UNDERLINE;
		default:
			return Font.NORMAL;
		}
	}

	/** "rrggbb", "#rrggbb" or the three-digit forms; black otherwise. */
	private static Color parseColor(String code) {
		if (code == null)
			return Color.BLACK;
		String hex = code.startsWith("#") ? code.substring(1) : code;
		// The short form is doubled, so "f80" becomes "ff8800".
		if (hex.matches("[0-9a-fA-F]{3}"))
			hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
		// Anything else, such as "red" or "12345", gives black.
		return hex.matches("[0-9a-fA-F]{6}") ? new Color(Integer.parseInt(hex, 16)) : Color.BLACK;
	}

	/** JCA name of the signer's digest: SHA-1, SHA-256, SHA-384, SHA-512. */
	private String digestName() {
		// For example, SHA256 becomes SHA-256.
		return hashAlgorithm.name().replace("SHA", "SHA-");
	}

	/**
	 * The OID checkHashSignature expects in the DigestInfo; SHA256 falls to the default case.
	 */
	private ASN1ObjectIdentifier digestOid() {
		switch (hashAlgorithm) {
		case SHA1:
			return OIWObjectIdentifiers.idSHA1;
		case SHA384:
			return NISTObjectIdentifiers.id_sha384;
		case SHA512:
			return NISTObjectIdentifiers.id_sha512;
		default:
			return NISTObjectIdentifiers.id_sha256;
		}
	}

	private static byte[] toHex(byte[] data) {
		// Two uppercase hex characters per byte, so 0xAB becomes "AB".
		byte[] hex = new byte[data.length * 2];
		byte[] digits = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < data.length; i++) {
			// The mask after the shift drops the sign bits of negative bytes.
			hex[2 * i] = digits[(data[i] >> 4) & 0xF];
			hex[2 * i + 1] = digits[data[i] & 0xF];
		}
		return hex;
	}
}
