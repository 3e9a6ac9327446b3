/*
 * Identifies file types by their leading bytes and, for PDFs, by opening them with PdfReader. It
 * also converts files to and from Base64 text, and writes, moves, copies and reads files, creating
 * a missing destination folder through createFolderIfNotExist first. It builds an HSSF workbook
 * from a list of transaction records and renders one image into a one-page PDF. The logger is the
 * only shared state. Most failures are logged and reported through return values (false, null, an
 * empty string, a status code or an error message) instead of being thrown.
 */
package utils;

import bo.MySign.TranInfoExportBO;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * Every member is static and the logger is the only field, so the methods can be called in any
 * order without setup.
 */
public class FileUtils {

  private static final Logger logger = LogManager.getLogger(FileUtils.class);

  /**
   * Reads up to the first four bytes and compares their uppercase hex form against three fixed
   * signatures. A missing file, a mismatch or any exception gives false, so the declared
   * IOException does not escape the body.
   */
  public static boolean isFileOOXML(String pathFile) throws IOException {
    File sourceFile = new File(pathFile);
    if (!sourceFile.exists())
    {
      return false;
    }
    try (InputStream is = new FileInputStream(sourceFile)) {
      byte[] buffer = new byte[4];
      is.read(buffer);
      String hex = DatatypeConverter.printHexBinary(buffer);
      if ("504B0304".equals(hex) || "504B0506".equals(hex) || "504B0708".equals(hex))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (Exception ex)
    {
      logger.error(ex);
      return false;
    }
  }

  /**
   * Uses the same scheme as isFileOOXML, but reads eight bytes and accepts a single signature.
   */
  public static boolean isFileOffice2003(String pathFile) throws IOException {
    File sourceFile = new File(pathFile);
    if (!sourceFile.exists())
    {
      return false;
    }
    try (InputStream is = new FileInputStream(sourceFile)) {
      byte[] buffer = new byte[8];
      is.read(buffer);
      String hex = DatatypeConverter.printHexBinary(buffer);
      if ("D0CF11E0A1B11AE1".equals(hex))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (Exception ex) {
      logger.error(ex);
      return false;
    }

  }

  // check file pdf
  public static int checkFilePDF(String pathFile)
  {
    //-1: file not found
    //1: file PDF valid
    //0: file PDF invalid
    //2: file PDF error
    //3: file PDF is protected
    //4: file PDF not opened with full permissions
    File sourceFile = new File(pathFile);
    // A missing path returns -1 before any stream is opened, so that code is never logged.
    if (!sourceFile.exists())
    {
      return -1;
    }
    InputStream is = null;
    try
    {
      is = new FileInputStream(sourceFile);
      byte[] buffer = new byte[4];
      is.read(buffer);
      String hex = DatatypeConverter.printHexBinary(buffer);
      // Only files whose first four bytes match the fixed signature reach PdfReader; anything else
      // returns 0 without being parsed.
      if ("25504446".equals(hex))
      {
        // reader is declared outside the try so that the finally block can close it on every exit,
        // including the early return of 4.
        PdfReader reader = null;
        try {
          reader = new PdfReader(pathFile);
          if (!reader.isOpenedWithFullPermissions()) {
            return 4;
          }
        }
        catch (BadPasswordException e){
          logger.error(e);
          return 3;
        }
        catch (Exception e) {
          logger.error(e);
          return 2;
        } finally {
          if (reader != null) {
            try {
              reader.close();
            }catch (Exception ex)
            {
              logger.error(ex);
            }
          }
        }
        // Reached only after the reader opened with full permissions and was closed; the outer
        // finally still closes the raw stream.
        return 1;
      }
      else {
        return 0;
      }
    }
    catch (Exception ex)
    {
      logger.error(ex);
      return 2;
    } finally {
      // Errors while closing the stream are logged and never change the status code already
      // chosen.
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException ex) {
        logger.error(ex);
      }
    }
  }

  // create temp file.
  public static String generateTempFile() {
    try {
      File tempFile = File.createTempFile("temp", null);

      return tempFile.getPath();
    } catch (Exception ex) {
      logger.error("Error create temp file: " + ex.getMessage(), ex);
      return "";
    }
  }

  /**
   * Loads the whole file into memory before encoding. Any failure returns null after logging, so
   * callers must check for null instead of catching IOException.
   */
  public static String encodeFileToBase64Binary(String fileName)
          throws IOException {
    try {
      File file = new File(fileName);
      byte[] encoded = Base64.encodeBase64(org.apache.commons.io.FileUtils
              .readFileToByteArray(file));
      return new String(encoded, StandardCharsets.UTF_8);
    }catch (Exception ex)
    {
      logger.error("Encode File To Base64 Binary error: "+ ex.getMessage(), ex);
      return null;
    }
  }

  /**
   * Overwrites any existing file at filePath. The inner catch covers opening and writing the
   * stream, the outer one covers decoding, and both log the same message and return false.
   */
  public static boolean decodeBase64BinaryToFile(String fileBase64,String filePath) throws IOException
  {
    try {
      byte[] decoded = Base64.decodeBase64(fileBase64);
      try (FileOutputStream fos = new FileOutputStream(filePath))
      {
        fos.write(decoded);
        return true;
      } catch (Exception ex) {
        logger.error("Decode Base64 Binary To File error: "+ex.getMessage(), ex);
        return false;
      }
    }catch (Exception ex)
    {
      logger.error("Decode Base64 Binary To File error: "+ex.getMessage(), ex);
      return false;
    }
  }

  /**
   * Resolves the path to absolute form and creates the parent folder when it is missing. It then
   * writes content as UTF-8, replacing any earlier content.
   */
  public static boolean writeFile(String filePath, String content ) {
    try {
      logger.debug("Begin write File " + filePath);
      File file = new File(filePath);
      filePath =  file.getAbsolutePath();
      String folderPath = file.getAbsoluteFile().getParent();
      File folder = new File(folderPath);
      if (!folder.exists() || !folder.isDirectory()) {
        // This is reached only when the folder is missing, so a true result from
        // createFolderIfNotExist means the folder now exists.
        if (!createFolderIfNotExist(folderPath)) {
          return false;
        }
      }
      Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
      try {
        out.write(content);
      } finally {
        out.close();
      }
      logger.info("Write content to file " + folderPath + " success");
      return true;
    } catch (Exception ex) {
      logger.error("Write content to file " + filePath + " error", ex);
    }
    return false;
  }

  /**
   * Files.write with no options creates the file or truncates an existing one. The inner catch
   * keeps write errors apart from path and folder errors, but both paths return false.
   */
  public static boolean writeFile(String filePath, byte[] content) {
    try {
      logger.debug("Begin write File " + filePath);
      File file = new File(filePath);
      filePath = file.getAbsolutePath();
      String folderPath = file.getAbsoluteFile().getParent();
      File folder = new File(folderPath);
      if (!folder.exists() || !folder.isDirectory()) {
        if (!createFolderIfNotExist(folderPath)) {
          return false;
        }
      }
      try {
        Files.write(file.toPath(), content);

        logger.info("Write content to file " + folderPath + " success");
        return true;
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
        return false;
      }

    } catch (Exception ex) {
      logger.error("Write content to file " + filePath + " error", ex);
    }
    return false;
  }

  /**
   * Treats filePath itself, made absolute, as the folder, not its parent; for out/data the folder
   * out/data is checked or created. It returns true when that directory exists or was just made.
   */
  public static boolean checkExistOrCreateFolder(String filePath)
  {
    try {
      logger.debug("Begin check exist or create folder of File " + filePath);
      String folderPath = new File(filePath).getAbsolutePath();
      if (FileUtils.checkFolderExist(folderPath)) {
        return true;
      }else {
        logger.debug("folder of File not exist "+filePath);
        if (createFolderIfNotExist(folderPath)) {
          return true;
        }
        else {
          logger.debug("Create folder of File ERROR "+folderPath);
          return false;
        }
      }
    } catch (Exception ex) {
      logger.error("Write content to file " + filePath + " error", ex);
    }
    return false;
  }

  /**
   * Returns false at once if the source is missing. It then creates the destination's parent
   * folder and moves with REPLACE_EXISTING, so a file already at fileDestPath is overwritten.
   */
  public static boolean moveFile(String filePath, String fileDestPath) {
    try {
      logger.debug("Begin move File " + filePath);
      File sourceFile = new File(filePath);
      if (!sourceFile.exists()) {
        logger.info("File " + filePath + " not Exist.");
        return false;
      }
      File file = new File(fileDestPath);
      filePath = sourceFile.getAbsolutePath();
      String folderPath = file.getAbsoluteFile().getParent();
      File folder = new File(folderPath);
      if (!folder.exists() || !folder.isDirectory()) {
        if (!createFolderIfNotExist(folderPath)) {
          return false;
        }
      }
      java.nio.file.Files.move(Paths.get(filePath), Paths.get(fileDestPath), StandardCopyOption.REPLACE_EXISTING);
      logger.info("Move file " + folderPath + " to " + fileDestPath + " success");
      return true;
    } catch (Exception ex) {
      logger.error("Move file to " + fileDestPath + " error", ex);
    }
    return false;
  }
  /**
   * Follows moveFile step for step but leaves the source in place; an existing destination file is
   * overwritten.
   */
  public static boolean copyFile(String filePath, String fileDestPath) {
    try {
      logger.debug("Begin move File " + filePath);
      File sourceFile = new File(filePath);
      if (!sourceFile.exists()) {
        logger.info("File " + filePath + " not Exist.");
        return false;
      }
      filePath = sourceFile.getAbsolutePath();
      File destFile = new File(fileDestPath);
      String folderDestPath = destFile.getAbsoluteFile().getParent();
      File folder = new File(folderDestPath);
      if (!folder.exists() || !folder.isDirectory()) {
        if (!createFolderIfNotExist(folderDestPath)) {
          return false;
        }
      }
      java.nio.file.Files.copy(Paths.get(filePath), Paths.get(fileDestPath), StandardCopyOption.REPLACE_EXISTING);
      logger.info("Copy file " + filePath + " to " + fileDestPath + " success");
      return true;
    } catch (Exception ex) {
      logger.error("Copy file " + filePath+ " error", ex);
    }
    return false;
  }

  /**
   * Returns the whole file decoded as UTF-8. It returns null both when the file is missing and
   * when reading fails, so the result alone cannot tell the two apart.
   */
  public static String readFile(String filePath) {
    try {
      logger.info("Begin read content of file " + Paths.get(filePath).toAbsolutePath() + ".");
      File file = new File(filePath);
      if (file.exists()) {
        logger.info("File " + filePath + " is exist.");
        String text = org.apache.commons.io.FileUtils.readFileToString(file, "utf-8");
        logger.info("Read content of File " + filePath + " success.");
        return text;
      } else {
        logger.info("File " + filePath + " not Exist.");
      }
    } catch (Exception ex) {
      logger.error("Read file " + filePath + " ERROR: ", ex);
    }
    return null;
  }

  /**
   * Returns true only when it has just created the folder, together with any missing parents,
   * through forceMkdir. An existing directory, or a failed creation, returns false, which is why
   * callers check for a missing folder before calling it.
   */
  public static boolean createFolderIfNotExist(String folderPath){
    File folder = new File(folderPath);
    if (!folder.exists() || !folder.isDirectory()) {
      logger.info("Folder " + folderPath + " not exist.");
      try {
        org.apache.commons.io.FileUtils.forceMkdir(folder);
        logger.info("Create folder " + folderPath + " success");
        return true;
      } catch (Exception ex) {
        logger.error("Create folder " + folderPath + " ERROR: ", ex);
      }
    }
    return false;
  }

  /**
   * Returns true only when the path exists and is a directory; a regular file at that path gives
   * false.
   */
  public static boolean checkFolderExist(String folderPath){
    logger.info("Check folder " + folderPath + " exist?");
    try {
      File folder = new File(folderPath);
      if (folder.exists() && folder.isDirectory()) {
        logger.info("Folder " + folderPath + " exist");
        return true;
      } else {
        return false;
      }
    } catch (Exception ex) {
      logger.error("Check folder " + folderPath + " exist ERROR: ", ex);
    }
    return false;
  }

  /**
   * Always creates a fresh cell at cellIndex in row, so the passed cell is replaced and the
   * caller's variable is left unchanged. A null or empty value leaves the cell blank but still
   * styled, which keeps borders on empty data cells.
   */
  public static void setValueCellRow(int rowIndex, int cellIndex, HSSFRow row, HSSFCell cell, HSSFCellStyle style,
                                     HSSFSheet sheet,String value) {
    cell = row.createCell((short)cellIndex);
    if (value != null && !"".equals(value)) {
      cell.setCellValue(value);
    }
    cell.setCellStyle(style);
  }

  /**
   * Builds the sheet in memory: row 0 holds the merged title, row 1 the nine headers, and list
   * item j fills row j + 2 with its 1-based number in column 0. For example, a two-item list
   * yields rows 2 and 3, numbered 1 and 2. Any exception, including one from a null list, returns
   * null after logging.
   */
  public static HSSFWorkbook exportReport(List<TranInfoExportBO> tranInfoExportBOList) {
    try {
      String reportName = "Lịch sử ký";
      HSSFWorkbook wb = new HSSFWorkbook();
      String sheetName = reportName;
      HSSFSheet sheet = wb.createSheet(sheetName);

      HSSFRow row = sheet.createRow(0);
      // Row height is in twentieths of a point, so 20 * 40 gives a 40-point title row.
      row.setHeight((short) (20 * 40));
      HSSFCell cell = row.createCell((short)0);
      HSSFFont reportNameFont = wb.createFont();
      reportNameFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
      reportNameFont.setFontName("Times New Roman");
      reportNameFont.setFontHeightInPoints((short) 16);

      HSSFCellStyle reportNameStyle = wb.createCellStyle();
      reportNameStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      reportNameStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      reportNameStyle.setFont(reportNameFont);
      reportNameStyle.setWrapText(true);
      setValueCellRow(0, 0, row, cell, reportNameStyle, sheet,reportName);
      // Merges columns 0 through 8 of row 0 so the title spans all nine header columns.
      sheet.addMergedRegion(new Region(0, (short) 0, 0, (short) 8));

      HSSFFont titleFont = wb.createFont();
      titleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
      titleFont.setFontName("Times New Roman");
      titleFont.setFontHeightInPoints((short) 12);

      HSSFCellStyle titleStyle = wb.createCellStyle();
      titleStyle.setFillForegroundColor((short) 40);
      titleStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      titleStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      titleStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
      titleStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      titleStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
      titleStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
      titleStyle.setFont(titleFont);
      titleStyle.setWrapText(true);
      row = sheet.createRow(1);// Row mới
      // Column widths are in 1/256 of a character width, so 2000 is about 7.8 characters and 10000
      // about 39.
      sheet.setColumnWidth(0, 2000);
      setValueCellRow(1, 0, row, cell, titleStyle, sheet,"STT");
      sheet.setColumnWidth(1, 10000);
      setValueCellRow(1, 1, row, cell, titleStyle, sheet,"Mã giao dịch ký");
      sheet.setColumnWidth(2, 10000);
      setValueCellRow(1, 2, row, cell, titleStyle, sheet,"Tên file");
      sheet.setColumnWidth(3, 10000);
      setValueCellRow(1, 3, row, cell, titleStyle, sheet,"Mô tả");
      sheet.setColumnWidth(4, 7000);
      setValueCellRow(1, 4, row, cell, titleStyle, sheet,"Trạng thái ký");
      sheet.setColumnWidth(5, 7000);
      setValueCellRow(1, 5, row, cell, titleStyle, sheet,"Môi trường ký");
      sheet.setColumnWidth(6, 3500);
      setValueCellRow(1, 6, row, cell, titleStyle, sheet,"Định dạng");
      sheet.setColumnWidth(7, 7000);
      setValueCellRow(1, 7, row, cell, titleStyle, sheet,"Thời gian ký");
      sheet.setColumnWidth(8, 7000);
      setValueCellRow(1, 8, row, cell, titleStyle, sheet,"Thiết bị ủy quyền ký");

      HSSFFont contentFont = wb.createFont();
      contentFont.setFontName("Times New Roman");

      contentFont.setFontHeightInPoints((short) 12);

      // The three body styles share one font and thin borders on all sides and differ in
      // alignment; rightStyle leaves vertical alignment at its default.
      HSSFCellStyle leftStyle = wb.createCellStyle();
      leftStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
      leftStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      leftStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
      leftStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
      leftStyle.setFont(contentFont);
      leftStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
      leftStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      leftStyle.setWrapText(true);

      HSSFCellStyle rightStyle = wb.createCellStyle();
      rightStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
      rightStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      rightStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
      rightStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
      rightStyle.setFont(contentFont);
      rightStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
      rightStyle.setWrapText(true);

      HSSFCellStyle centerStyle = wb.createCellStyle();
      centerStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
      centerStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      centerStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
      centerStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
      centerStyle.setFont(contentFont);
      centerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      centerStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      centerStyle.setWrapText(true);

      for (int j = 0; j < tranInfoExportBOList.size(); j++) {
        TranInfoExportBO tranInfoExportBO = tranInfoExportBOList.get(j);
        // Data starts at row 2 because rows 0 and 1 are taken by the title and the headers.
        row = sheet.createRow(j + 2);// Row mới
        setValueCellRow(j+2, 0, row, cell, centerStyle, sheet, String.valueOf(j + 1));
        setValueCellRow(j+2, 1, row, cell, centerStyle, sheet, tranInfoExportBO.id);
        setValueCellRow(j+2, 2, row, cell, leftStyle, sheet, tranInfoExportBO.fileNameList);
        setValueCellRow(j+2, 3, row, cell, leftStyle, sheet, tranInfoExportBO.description);
        setValueCellRow(j+2, 4, row, cell, centerStyle, sheet, tranInfoExportBO.status_message);
        setValueCellRow(j+2, 5, row, cell, centerStyle, sheet, tranInfoExportBO.app_name);
        setValueCellRow(j+2, 6, row, cell, centerStyle, sheet, tranInfoExportBO.fileTypeList);
        setValueCellRow(j+2, 7, row, cell, centerStyle, sheet, tranInfoExportBO.created_date);
        setValueCellRow(j+2, 8, row, cell, centerStyle, sheet, tranInfoExportBO.device_name);
      }

      return wb;
    } catch (Exception ex) {
      logger.error(ex.getMessage(), ex);
      return null;
    }
  }

  /**
   * Returns null on success and an error message on any failure, so callers test for null, not for
   * a particular message.
   */
  public static String image2Pdf(String imagePath,String pdfPath){
    try {
      logger.info("Convert Image " + imagePath + " to PDF: " + pdfPath);

      File imageFile = new File(imagePath);
      if (!imageFile.exists()){
        logger.info("file source not exists: " + imagePath);
        return "file source not exists";
      }

      // ImageIO.read returns null for formats it cannot decode, which rejects the file before
      // iText parses it.
      BufferedImage bi = ImageIO.read(imageFile);
      if(bi ==null){
        return "Image format invalid: ";
      }

      Image image = Image.getInstance(imagePath);
      if (image == null){
        logger.info("Image format invalid: " + imagePath);
        return "Image format invalid";
      }

      // A file must already exist at pdfPath; it is then overwritten. A missing target returns an
      // error instead of being created.
      File pdfFile = new File(pdfPath);
      if (!pdfFile.exists()){
        logger.info("ERROR - PDF not existed: " + pdfPath);
        return "ERROR - PDF not existed";
      }

      // Gives the page the image's width and height with zero margins, so a 800 by 600 image gets
      // an 800 by 600 page.
      Rectangle pageSize = new Rectangle(0, 0, image.getWidth(), image.getHeight());
      Document document = new Document(pageSize,0,0,0,0);
      PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
      document.open();
      document.add(image);
      document.close();

      // The written PDF is reopened and must have exactly one page. Any other page count or a read
      // failure is reported as a conversion error, and the reader is closed in finally.
      if (!pdfFile.exists()){
        logger.info("Convert Image to PDF ERROR");
        return "Convert Image to PDF ERROR";
      }
      PdfReader reader = null;
      try {
        reader = new PdfReader(pdfPath);
      } catch (Exception e) {
        logger.error("Convert Image to PDF ERROR", e);
        return "Convert Image to PDF ERROR";
      }
      if (reader != null) {
        try {
          int numberOfPages = reader.getNumberOfPages();
          if (numberOfPages != 1) {
            logger.info("Convert Image to PDF ERROR");
            return "Convert Image to PDF ERROR";
          }
        } catch (Exception ex) {
          logger.error("Convert Image to PDF ERROR", ex);
          return "Convert Image to PDF ERROR";
        }finally {
          if(reader !=null)
            reader.close();
        }
      }

      logger.info("Converted and stamped Image in a PDF Document Using iText and Java");
      return null;
    }catch (Exception ex){
      logger.error("Convert Image to PDF ERROR: " + ex.getMessage(), ex);
      return "Convert Image to PDF ERROR";
    }
  }

}
