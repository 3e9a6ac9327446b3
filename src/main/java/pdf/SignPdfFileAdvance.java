/*
 * Prepares a PDF for two-step signing and later embeds a signature produced elsewhere. createHash
 * reads the file and builds a PdfSignerAdvance from the first certificate of the chain. It then
 * configures timestamping, the hash algorithm, visible signature boxes, signature text, fonts, an
 * optional table and text comments, and returns the Base64 hash the signer yields. The signer
 * stays in an instance field, so insertSignature must run afterwards on the same object: it checks
 * the external signature against that signer and writes the signed bytes out. Both methods log
 * failures and return null or false instead of throwing.
 */
package pdf;

import advance.common.HashAlgorithm;
import advance.pdf.PdfCommentSignature;
import advance.pdf.PdfSignerAdvance;
import advance.pdf.PdfViewSignature;
import advance.signer.DocumentType;
import advance.signer.HashSignerCreator;
import advance.signer.SignatureParameter;

import bo.CommentLocation;
import bo.DisplayConfig;
import bo.ObjectRequestSimple;
import bo.SignatureLocation;
import bo.TimestampConfig;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import utils.CertUtils;
import utils.Constants;

public class SignPdfFileAdvance {

    private final static Logger logger = LogManager.getLogger(SignPdfFileAdvance.class);
    /**
     * Accepted values of createHash's algorithm argument, compared with case-sensitive equals, so
     * "SHA-256" or "sha256" matches none of them and this class then sets no hash algorithm on the
     * signer.
     */
    public static final String HASH_ALGORITHM_SHA_1 = "SHA1";
    public static final String HASH_ALGORITHM_SHA_256 = "SHA256";
    public static final String HASH_ALGORITHM_SHA_384 = "SHA384";
    public static final String HASH_ALGORITHM_SHA_512 = "SHA512";

    /**
     * Signer built by the most recent createHash call; insertSignature always works on this one,
     * so each instance handles one document at a time and a second createHash replaces the first
     * document's signer.
     */
    private PdfSignerAdvance signer;

    /**
     * Returns the Base64 hash to be signed externally, or null when the chain is null or empty,
     * the file cannot be read, or any later step throws. Only chain.get(0) is used, exported as
     * PEM. displayConfig is read without null checks, so it must be non-null.
     */
    public String createHash(String filePath, List<X509Certificate> chain, DisplayConfig displayConfig, TimestampConfig timestampConfig, String algorithm) {
        PdfReader reader = null;
        try {
            // The reader is used only for the page count and page sizes; the finally block closes
            // it on every path, including the early null returns.
            reader = new PdfReader(filePath);
            if (chain == null || chain.size() == 0) {
                return null;
            }

            String x509Cert = CertUtils.exportToPEM(chain.get(0));
            byte[] fileContent = null;
            try {
                // The signer works on these in-memory bytes, not on the reader, so the whole file
                // is loaded here.
                fileContent = FileUtils.readFileToByteArray(new File(filePath));
            } catch (Exception ex) {
                logger.error("Error: " + ex.getMessage(), ex);
                return null;
            }

            SignatureParameter param = new SignatureParameter(fileContent, x509Cert);
            // The cast relies on the factory returning a PdfSignerAdvance for DocumentType.PDF;
            // the result is kept in the field for insertSignature.
            this.signer = (PdfSignerAdvance) HashSignerCreator.generateSigner(DocumentType.PDF, param);

            // A TSA client is set only when timestamping is enabled and a URL is present; account
            // and password are passed on as given, even if null.
            if (timestampConfig != null && timestampConfig.isUseTimestamp()) {
                if (timestampConfig.getTsa_url() != null) {
                    signer.setTsaClient(timestampConfig.getTsa_url(), timestampConfig.getTsa_acc(), timestampConfig.getTsa_pass());
                }
            }
            // When no constant matches, no setHashAlgorithm call is made and the signer keeps
            // whatever algorithm it already has.
            if (HASH_ALGORITHM_SHA_1.equals(algorithm)) {
                signer.setHashAlgorithm(HashAlgorithm.SHA1);
            }else if (HASH_ALGORITHM_SHA_256.equals(algorithm)) {
                signer.setHashAlgorithm(HashAlgorithm.SHA256);
            }else if (HASH_ALGORITHM_SHA_384.equals(algorithm)) {
                signer.setHashAlgorithm(HashAlgorithm.SHA384);
            }else if (HASH_ALGORITHM_SHA_512.equals(algorithm)) {
                signer.setHashAlgorithm(HashAlgorithm.SHA512);
            }
            signer.setContact(displayConfig.getContact());
            signer.setReason(displayConfig.getReason());
            signer.setLocation(displayConfig.getLocation());
            
            // This image is set on the signer as a whole; a null or blank path is skipped and a
            // path to a missing file is only logged.
            String imagePath = displayConfig.getPathImage();
            logger.info("imagePath: " + imagePath);
            if (imagePath != null && !imagePath.trim().isEmpty()) {
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    logger.info("File imagePath EXIST: " + imagePath);
                    byte[] imgBytes = FileUtils.readFileToByteArray(imageFile);
                    signer.setImage(imgBytes);
                } else {
                    logger.info("File imagePath NOT EXIST: " + imagePath);
                }
            }

            // Used below to clamp requested page numbers for both signature views and comments.
            int numberOfPages = reader.getNumberOfPages();
            if (displayConfig.isIsDisplaySignature()) {
                // The global render mode follows typeDisplay: 2 or 6 gives LOGO_ONLY, 1 gives
                // TEXT_ONLY, 4 or 7 gives TEXT_WITH_LOGO_LEFT; any other value leaves the render
                // mode unset here.
                if (displayConfig.getTypeDisplay() == 2 || displayConfig.getTypeDisplay() == 6) {
                    signer.setRenderMode(PdfSignerAdvance.RenderMode.LOGO_ONLY);
                } else if (displayConfig.getTypeDisplay() == 1) {
                    signer.setRenderMode(PdfSignerAdvance.RenderMode.TEXT_ONLY);
                } else if (displayConfig.getTypeDisplay() == 4 || displayConfig.getTypeDisplay() == 7) {
                    signer.setRenderMode(PdfSignerAdvance.RenderMode.TEXT_WITH_LOGO_LEFT);
                }
                //Add Position:
                if (displayConfig.getSignatureLocationList() == null || displayConfig.getSignatureLocationList().size() == 0) {
                } else {
                    // Each location that is not skipped becomes one PdfViewSignature added to the
                    // signer, so several visible boxes can share one signature.
                    for (int i = 0; i < displayConfig.getSignatureLocationList().size(); i++) {
                        SignatureLocation signatureLocation = displayConfig.getSignatureLocationList().get(i);
                        PdfViewSignature pdfViewSignature = new PdfViewSignature();
                        pdfViewSignature.setLogoWidthPercent(signatureLocation.getLogoWidthPercent());
                        // Entries with locateSign 5 are dropped before any geometry is computed;
                        // the view created above for them is discarded.
                        if (signatureLocation.getLocateSign() == 5) {
                            continue;  //k ky` 
                        }
                        int signPage = signatureLocation.getNumberPageSign();
                        // An out-of-range page falls back to page 1, so in a 5-page document both
                        // 0 and 9 place the box on the first page.
                        if (signPage < 1 || signPage > numberOfPages) {
                            signPage = 1;
                        }
                        Rectangle psize = reader.getPageSize(signPage);
                        float heightPage = psize.getHeight();
                        float widthPage = psize.getWidth();

                        float widthRectangle = signatureLocation.getWidth();
                        float heightRectangle = signatureLocation.getHeight();

                        // Coordinates are in PDF user space with the origin at the bottom-left,
                        // which is why positions anchored to the top subtract from the page
                        // height.
                        float coorX = 0;
                        float coorY = 0;
                        float marginLeft = signatureLocation.getMarginLeftOfRectangle(); //Khoang cach
                        float marginBottom = signatureLocation.getMarginBottomOfRectangle();

                        float marginRight = signatureLocation.getMarginRightOfRectangle();
                        float marginTop = signatureLocation.getMarginTopOfRectangle();

                        // locateSign 1 anchors top-left, 2 top-right, 3 bottom-left, anything else
                        // bottom-right. Example for 2 on a 595x842 page with a 150x50 box,
                        // marginRight 20 and marginTop 30: coorX = 595-20-150 = 425, coorY =
                        // 842-30-50 = 762.
                        if (signatureLocation.getLocateSign() == 1) {
                            coorX = marginLeft;
                            coorY = heightPage - marginTop - heightRectangle;
                        } else if (signatureLocation.getLocateSign() == 2) {

                            coorX = widthPage - marginRight - widthRectangle;
                            coorY = heightPage - marginTop - heightRectangle;
                        } else if (signatureLocation.getLocateSign() == 3) {
                            coorX = marginLeft;
                            coorY = marginBottom;
                        } else {
                            //default xuong  duoi
                            coorX = widthPage - marginRight - widthRectangle;
                            coorY = marginBottom;
                        }
                        pdfViewSignature.setPage(signPage);
                        // The rectangle string is "llx,lly,urx,ury" with each value cast to int,
                        // which truncates toward zero; the example above gives "425,762,575,812".
                        pdfViewSignature.setRectangle("" + (int) coorX + "," + (int) coorY + "," + (int) (coorX + widthRectangle) + "," + (int) (coorY + heightRectangle));

                        // The template branch runs only when idTemplate is non-blank and a
                        // template display config exists; it sets watermark, font, image, text and
                        // visible type on the view itself.
                        if (signatureLocation.getIdTemplate() != null && signatureLocation.getIdTemplate().trim().length() != 0 && signatureLocation.getConfigDisplaySignTemplate() != null) {
                            // current config is per template

                            if (signatureLocation.getConfigDisplaySignTemplate().isShowWatermark) {
                                String imageWatermarkPath = Constants.WATERMARK_LOGO_FILE_PATH;
                                // watermarkType 2 selects the tick image; every other type keeps
                                // the logo image path.
                                if (signatureLocation.getConfigDisplaySignTemplate().watermarkType == 2) {
                                    imageWatermarkPath = Constants.WATERMARK_TICK_FILE_PATH;
                                }
                                logger.info("imageWatermarkPath: " + imageWatermarkPath);

                                if (imageWatermarkPath != null && imageWatermarkPath.trim().length() != 0) {
                                    File imageWatermarkFile = new File(imageWatermarkPath);
                                    // A missing watermark file is only logged, and the view then
                                    // carries no watermark.
                                    if (imageWatermarkFile.exists()) {
                                        PdfSignerAdvance.WatermarkConfig watermark = new PdfSignerAdvance.WatermarkConfig();
                                        byte[] imgWatermarkBytes = FileUtils.readFileToByteArray(imageWatermarkFile);
                                        logger.info("imageWatermarkPath length: " + imgWatermarkBytes.length);

                                        Image imageWatermark = Image.getInstance(imgWatermarkBytes);
                                        watermark.setImage(imageWatermark);
                                        // Opacity 0.3 and 60 percent scale are fixed here, not
                                        // taken from the configuration.
                                        watermark.setOpacity(0.3F);
                                        watermark.setScalePercent(60.0F);
                                        pdfViewSignature.setWatermark(watermark);
                                    } else {
                                        logger.info("imageWatermarkPath NOT EXIST: " + imageWatermarkPath);
                                    }
                                }
                            }

                            pdfViewSignature.setColorCode("000000");
                            // "roboto" selects Roboto, "tahoma" selects FontName.Arial, and any
                            // other name, including null, falls back to Times_New_Roman. In this
                            // branch the font size is then taken from the location without a
                            // positive check.
                            if ("roboto".equals(signatureLocation.getFontName())) {
                                pdfViewSignature.setFontName(PdfSignerAdvance.FontName.Roboto);
                            } else if ("tahoma".equals(signatureLocation.getFontName())) {
                                pdfViewSignature.setFontName(PdfSignerAdvance.FontName.Arial);
                            } else {
                                pdfViewSignature.setFontName(PdfSignerAdvance.FontName.Times_New_Roman);
                            }
                            //Font Size:
                            pdfViewSignature.setFontSize(signatureLocation.getSizeFont());

                            // The per-location image is separate from the signer-wide image set
                            // earlier and is attached only when the file exists and loads.
                            String imagePath2 = signatureLocation.getPathImage();
                            logger.info("imagePath2: " + imagePath2);
                            if (imagePath2 != null && !imagePath2.trim().isEmpty()) {
                                File imageFile = new File(imagePath2);
                                if (imageFile.exists()) {
                                    logger.info("File imagePath2 EXIST: " + imagePath2);
                                    byte[] imgBytes = FileUtils.readFileToByteArray(imageFile);
                                    if (imgBytes != null) {
                                        Image image = Image.getInstance(imgBytes);
                                        if (image != null) {
                                            pdfViewSignature.setImage(image);
                                        } else {
                                            logger.info("image IS NULL: ");
                                        }
                                    } else {
                                        logger.info("imgBytes2 IS NULL: ");
                                    }
                                }
                            }
                            //Display Text 
                            String displayText = "";
                            // The date is formatted with the location's own pattern and date, so
                            // different boxes can show different date layouts.
                            SimpleDateFormat dateFormat = new SimpleDateFormat(signatureLocation.getDateFormatString());
                            String dateString = dateFormat.format(signatureLocation.getSignDate());

                            // Explicit display text wins; otherwise the format string decides
                            // which values fill its placeholders.
                            if (signatureLocation.getDisplayText() != null && signatureLocation.getDisplayText().length() != 0) {
                                displayText = signatureLocation.getDisplayText();
                            } else if ("Ng\u01b0\u1eddi K\u00fd: %s\r\n%sNg\u00e0y k\u00fd: %s".equals(signatureLocation.getFormatRectangleText())) {
                                // For the first fixed three-placeholder format, the middle value
                                // is the trimmed organization unit, or the trimmed organization
                                // when the unit is null or blank.
                                if (signatureLocation.getOrganizationUnit() != null && signatureLocation.getOrganizationUnit().trim().length() != 0) {
                                    displayText = String.format(signatureLocation.getFormatRectangleText(), signatureLocation.getContact(), signatureLocation.getOrganizationUnit().trim(), dateString);
                                } else {
                                    displayText = String.format(signatureLocation.getFormatRectangleText(), signatureLocation.getContact(), signatureLocation.getOrganization().trim(), dateString);
                                }

                            } else if ("Ng\u01b0\u1eddi K\u00fd: %s\r\n%s\r\n%s\r\nNg\u00e0y k\u00fd: %s".equals(signatureLocation.getFormatRectangleText())) {
                                // For the second fixed four-placeholder format, both unit and
                                // organization are trimmed without null checks and fill the two
                                // middle lines.
                                displayText = String.format(signatureLocation.getFormatRectangleText(), signatureLocation.getContact(), signatureLocation.getOrganizationUnit().trim(), signatureLocation.getOrganization().trim(), dateString);
                            } else {
                                // Any other format receives contact, date, reason and location in
                                // that order, so a custom format must place its placeholders to
                                // match.
                                displayText = String.format(signatureLocation.getFormatRectangleText(), signatureLocation.getContact(), dateString, signatureLocation.getReason(), signatureLocation.getLocation());
                            }
                            pdfViewSignature.setLayer2Text(displayText);

                            // Same typeDisplay mapping as the signer-wide render mode, but applied
                            // per view from the location's own value.
                            if (signatureLocation.getTypeDisplay() == 2 || signatureLocation.getTypeDisplay() == 6) {
                                pdfViewSignature.setVisibleType(PdfSignerAdvance.RenderMode.LOGO_ONLY);
                            } else if (signatureLocation.getTypeDisplay() == 1) {
                                pdfViewSignature.setVisibleType(PdfSignerAdvance.RenderMode.TEXT_ONLY);
                            } else if (signatureLocation.getTypeDisplay() == 4 || signatureLocation.getTypeDisplay() == 7) {
                                pdfViewSignature.setVisibleType(PdfSignerAdvance.RenderMode.TEXT_WITH_LOGO_LEFT);
                            }

                        } else {

                            // Without a template, only color, font and size are set on the view;
                            // its text, image and visible type come from the signer-wide settings
                            // configured elsewhere in this method.
                            pdfViewSignature.setColorCode("000000");
                            if ("roboto".equals(displayConfig.getFontName())) {
                                pdfViewSignature.setFontName(PdfSignerAdvance.FontName.Roboto);
                            } else if ("tahoma".equals(displayConfig.getFontName())) {
                                pdfViewSignature.setFontName(PdfSignerAdvance.FontName.Arial);
                            } else {
                                pdfViewSignature.setFontName(PdfSignerAdvance.FontName.Times_New_Roman);
                            }
                            // A positive location size wins; zero or negative falls back to
                            // displayConfig's size, which may itself be zero here.
                            if (signatureLocation.getSizeFont() > 0) {
                                //Font Size:
                                pdfViewSignature.setFontSize(signatureLocation.getSizeFont());

                            } else {
                                pdfViewSignature.setFontSize(displayConfig.getSizeFont());
                            }
                        }

                        signer.addSignatureViews(pdfViewSignature);

                    }
                }
            } else {
                // With display turned off, a single zero-size rectangle on page 1 is still added,
                // giving the signer one view to work with.
                PdfViewSignature pdfViewSignature = new PdfViewSignature();
                pdfViewSignature.setRectangle("0, 0, 0, 0");
                pdfViewSignature.setPage(1);
                signer.addSignatureViews(pdfViewSignature);
            }
            
            // The signer-wide text follows the same selection rules as the per-location text, read
            // from displayConfig instead.
            String displayText = "";
            SimpleDateFormat dateFormat = new SimpleDateFormat(displayConfig.getDateFormatString());
            String dateString = dateFormat.format(displayConfig.getSignDate());

            if (displayConfig.getDisplayText() != null && displayConfig.getDisplayText().length() != 0) {
                displayText = displayConfig.getDisplayText();
            } else if ("Ng\u01b0\u1eddi K\u00fd: %s\r\n%sNg\u00e0y k\u00fd: %s".equals(displayConfig.getFormatRectangleText())) {
                if (displayConfig.getOrganizationUnit() != null && displayConfig.getOrganizationUnit().trim().length() != 0) {
                    displayText = String.format(displayConfig.getFormatRectangleText(), displayConfig.getContact(), displayConfig.getOrganizationUnit().trim(), dateString);
                } else {
                    displayText = String.format(displayConfig.getFormatRectangleText(), displayConfig.getContact(), displayConfig.getOrganization().trim(), dateString);
                }
            } else if ("Ng\u01b0\u1eddi K\u00fd: %s\r\n%s\r\n%s\r\nNg\u00e0y k\u00fd: %s".equals(displayConfig.getFormatRectangleText())) {
                displayText = String.format(displayConfig.getFormatRectangleText(), displayConfig.getContact(), displayConfig.getOrganizationUnit().trim(), displayConfig.getOrganization().trim(), dateString);
            } else {
                displayText = String.format(displayConfig.getFormatRectangleText(), displayConfig.getContact(), dateString, displayConfig.getReason(), displayConfig.getLocation());
            }

            signer.setSignatureText(displayText);

            // Unlike the views, the signer-wide size never stays non-positive: it falls back to
            // ObjectRequestSimple.SIZE_FONT_DEFAULT.
            if (displayConfig.getSizeFont() > 0) {
                //Font Size:
                signer.setFontSize(displayConfig.getSizeFont());

            } else {
                signer.setFontSize(ObjectRequestSimple.SIZE_FONT_DEFAULT);
            }
            // Color and style are fixed to black and normal regardless of configuration.
            signer.setFontColor("000000");
            signer.setFontStyle(PdfSignerAdvance.FontStyle.Normal);
            if ("roboto".equals(displayConfig.getFontName())) {
                signer.setFontName(PdfSignerAdvance.FontName.Roboto);
            } else if ("tahoma".equals(displayConfig.getFontName())) {
                signer.setFontName(PdfSignerAdvance.FontName.Arial);
            } else {
                signer.setFontName(PdfSignerAdvance.FontName.Times_New_Roman);
            }

            // The signature table (typeDisplay 3) is signed on the signer's row of the table.
            if (displayConfig.getTypeDisplay() == ObjectRequestSimple.TYPE_DISPLAY_TABLE && displayConfig.isHasAddPageEmpty()) {
                // Header, column percentages, alignments and body are passed through unchanged;
                // both conditions must hold for the table to be set.
                signer.setSignatureTable(displayConfig.getHeaderTable(), displayConfig.getPercentColumn(), displayConfig.getAlignColumn(), displayConfig.getBodyTable());
            }

            // add comment
            if (displayConfig.getCommentLocationList() == null || displayConfig.getCommentLocationList().size() == 0) {
            } else {
                // Comments use the same page clamping and corner placement as the signature views,
                // but each becomes a text annotation rather than a signature box.
                for (int i = 0; i < displayConfig.getCommentLocationList().size(); i++) {
                    CommentLocation commentLocation = displayConfig.getCommentLocationList().get(i);
                    PdfCommentSignature pdfCommentSignature = new PdfCommentSignature();
                    // Comments with locateSign 5 are skipped, as with signature locations.
                    if (commentLocation.getLocateSign() == 5) {
                        continue;  //k ky` 
                    }
                    int signPage = commentLocation.getNumberPageSign();
                    if (signPage < 1 || signPage > numberOfPages) {
                        signPage = 1;
                    }
                    Rectangle psize = reader.getPageSize(signPage);
                    float heightPage = psize.getHeight();
                    float widthPage = psize.getWidth();

                    float widthRectangle = commentLocation.getWidth();
                    float heightRectangle = commentLocation.getHeight();

                    float coorX = 0;
                    float coorY = 0;
                    float marginLeft = commentLocation.getMarginLeftOfRectangle(); //Khoang cach
                    float marginBottom = commentLocation.getMarginBottomOfRectangle();

                    float marginRight = commentLocation.getMarginRightOfRectangle();
                    float marginTop = commentLocation.getMarginTopOfRectangle();

                    if (commentLocation.getLocateSign() == 1) {
                        coorX = marginLeft;
                        coorY = heightPage - marginTop - heightRectangle;
                    } else if (commentLocation.getLocateSign() == 2) {

                        coorX = widthPage - marginRight - widthRectangle;
                        coorY = heightPage - marginTop - heightRectangle;
                    } else if (commentLocation.getLocateSign() == 3) {
                        coorX = marginLeft;
                        coorY = marginBottom;
                    } else {
                        //default bottom right
                        coorX = widthPage - marginRight - widthRectangle;
                        coorY = marginBottom;
                    }
                    pdfCommentSignature.setPage(signPage);
                    // Same truncated "llx,lly,urx,ury" string as for the views.
                    pdfCommentSignature.setRectangle("" + (int) coorX + "," + (int) coorY + "," + (int) (coorX + widthRectangle) + "," + (int) (coorY + heightRectangle));
                    pdfCommentSignature.setText(commentLocation.getText());
                    pdfCommentSignature.setType(PdfCommentSignature.Types.TEXT);

                    signer.addSignatureComment(pdfCommentSignature);

                }
            }


            // All configuration must be applied before this call, because the returned hash is
            // what the external signature is later checked against.
            return signer.getSecondHashAsBase64();
        } catch (Exception e) {
            // Any exception from reading, configuring or hashing is logged and turned into a null
            // result.
            logger.error(e);
            return null;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Must follow a successful createHash on this instance, since it uses the stored signer.
     * Returns false when the signature does not match, when signing or writing throws, or when
     * writeFile reports failure.
     */
    public boolean insertSignature(String extSig, String destFile, String hashAlgorithm) {
        try {
            // The check runs first so that a signature over a different hash is rejected before
            // anything is written.
            boolean check = signer.checkHashSignature(extSig);
            if (!check) {
                logger.info("Error: Signature not match");
                return false;
            }
            byte[] signed = signer.sign(extSig);
            // The result of writeFile is returned directly, so true means the signed bytes reached
            // destFile.
            return utils.FileUtils.writeFile(destFile, signed);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }
}
