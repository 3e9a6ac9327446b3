package controller;
import api.MySignApi;
import bo.ConfigSystem;
import bo.MySign.AccesTokenBO;
import bo.MySign.FileInfoBO;
import bo.MySign.SearchTransResponseBO;
import bo.MySign.TranInfoBO;
import bo.MySign.TranInfoExportBO;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import utils.CommonUtils;
import utils.Constants;
import utils.DateTimeUtils;
import utils.FileUtils;

/**
 * REST endpoints for the transaction search export, image-to-PDF conversion and the example PDF.
 * Every mapping accepts both GET and POST. A request that fails isValidRequest, or has no body,
 * gets a null response instead of an ObjectResponse with an error.
 */
@RestController
public class Functions {
    private static final Logger logger = LogManager.getLogger(Functions.class);

    @RequestMapping(value = "/downloadSearchTransResult", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse downloadSearchTransResult(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        // This is checked before anything else, so a rejected request never reaches session or
        // token checks and carries no error code.
        if (!isValidRequest(request)) {
            return null;
        }

        if (objectRequestSimple == null) {
            return null;
        }

        // Each check below returns on its first failure, so the caller sees only one error code,
        // in this order.
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            if (!checkSearchStatusValid(objectRequest)) {
                response.error = ObjectError.SEARCH_STATUS_INVALID;
                return response;
            }

            if (!checkSearchAgencyValid(objectRequest)) {
                response.error = ObjectError.SEARCH_AGENCY_INVALID;
                return response;
            }

            if (!checkSearchFileTypeValid(objectRequest)) {
                response.error = ObjectError.SEARCH_FILE_TYPE_INVALID;
                return response;
            }

            if (!checkDateToValid(objectRequest)) {
                response.error = ObjectError.DATE_FROM_INVALID;
                return response;
            }

            if (!checkDateFromValid(objectRequest)) {
                response.error = ObjectError.DATE_TO_INVALID;
                return response;
            }

            // The token is decoded only after checkLoginAccessTokenValid passed. Its sub picks the
            // config read below.
            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
            Date now = new Date();
            // token expiry is given in seconds
            if (login_access_token_current.exp < (now.getTime() / 1000L)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }

            // Failures from here on map to SEARCH_TRANS_ERROR. Failures in the checks above map to
            // PROCESS_ERROR through the outer catch.
            try {
                ConfigSystem configSystem = readConfig(login_access_token_current.sub);

                // The proxy is applied before the remote search, which also receives
                // configConnectNetwork from the same config.
                configProxy(configSystem);

                SearchTransResponseBO result = MySignApi.searchTrans("https://remotesigning.viettel.vn:8778", objectRequest.dateFrom, objectRequest.dateTo, objectRequest.searchAgency,
                        objectRequest.searchStatus, objectRequest.searchFileType, Integer.MAX_VALUE, 0,
                        objectRequest.loginAccessToken, objectRequest.timeout, configSystem.configConnectNetwork);

                if (result == null) {
                    response.error = ObjectError.SEARCH_TRANS_ERROR;
                    return response;
                } else if (!result.success) {
                    logger.error("ERROR searchTrans: \nError: " + result.message + "\nError: " + result.code);
                    if (result.code != null) {
                        ObjectError error = MySignApi.parseErrorCode(result.code, result.message);
                        if (error != null) {
                            response.error = error;
                            return response;
                        } else {
                            response.error = ObjectError.SEARCH_TRANS_ERROR;
                            return response;
                        }
                    } else {
                        response.error = ObjectError.SEARCH_TRANS_ERROR;
                        return response;
                    }
                } else if (result.data == null) {
                    response.error = ObjectError.SEARCH_TRANS_ERROR;
                    return response;
                }

                List<TranInfoExportBO> tranInfoExportBOList = new ArrayList<>();

                if (result.data.content != null && result.data.content.size() != 0) {
                    for (int i = 0; i < result.data.content.size(); i++) {
                        TranInfoBO tranInfoBO = result.data.content.get(i);
                        if (tranInfoBO != null) {
                            TranInfoExportBO tranInfoExportBO = new TranInfoExportBO();

                            // The index follows the position in content, not the number of rows
                            // written. If entry 2 is null, the rows are numbered 1 and 3.
                            tranInfoExportBO.index = i + 1;

                            tranInfoExportBO.id = tranInfoBO.id;

                            tranInfoExportBO.description = tranInfoBO.description;

                            // Descriptions arrive Base64 encoded. When decoding gives null, the
                            // raw text is kept so the cell is not left empty.
                            tranInfoExportBO.description = CommonUtils.decodeBase64ToString(tranInfoBO.description);
                            if (tranInfoExportBO.description == null) {
                                tranInfoExportBO.description = tranInfoBO.description;
                            }

                            tranInfoExportBO.status_message = tranInfoBO.status_message;
                            tranInfoExportBO.device_name = tranInfoBO.device_name;
                            tranInfoExportBO.app_name = tranInfoBO.app_name;

                            // If the date cannot be parsed, only created_date stays unset. The row
                            // is still exported.
                            try {
                                Date myDate = DateTimeUtils.convertStringToTime(tranInfoBO.created_date, "yyyy-MM-dd HH:mm:ss");
                                tranInfoExportBO.created_date = DateTimeUtils.convertDateTimeToString(myDate, "dd-MM-yyyy HH:mm:ss");
                            } catch (Exception e) {
                                logger.error(e);
                            }

                            // Defaults to an empty string so the cell is blank when the
                            // transaction lists no files.
                            tranInfoExportBO.fileNameList = "";
                            List<String> fileList = new ArrayList<>();
                            if (tranInfoBO.datas != null && tranInfoBO.datas.size() != 0) {
                                for (String data : tranInfoBO.datas) {
                                    String decode = CommonUtils.decodeBase64ToString(data);
                                    if (decode != null) {
                                        // Each name is numbered from 1 in list order and joined
                                        // with newlines, for example "1. a.pdf\n2. b.pdf". An
                                        // undecodable entry keeps its raw value and still takes
                                        // its number.
                                        fileList.add("" + (fileList.size() + 1) + ". " + decode);
                                    } else {
                                        fileList.add("" + (fileList.size() + 1) + ". " + data);
                                    }
                                }

                                tranInfoExportBO.fileNameList = String.join("\n", fileList);
                            }

                            tranInfoExportBO.fileTypeList = "";
                            List<String> fileTypeList = new ArrayList<>();
                            if (tranInfoBO.list_file != null && tranInfoBO.list_file.size() != 0) {
                                for (FileInfoBO fileInfoBO : tranInfoBO.list_file) {
                                    // Null entries are skipped and do not consume a number.
                                    if (fileInfoBO != null) {
                                        String type = "";
                                        // A non-blank origin_type wins over type. When both are
                                        // blank, the entry is treated as "other".
                                        if (fileInfoBO.origin_type != null && fileInfoBO.origin_type.trim().length() != 0) {
                                            type = fileInfoBO.origin_type.trim();
                                        } else if (fileInfoBO.type != null && fileInfoBO.type.trim().length() != 0) {
                                            type = fileInfoBO.type.trim();
                                        } else {
                                            type = "other";
                                        }

                                        // "other", whether sent by the server or used as the
                                        // fallback, is shown as "Khác".
                                        if ("other".equals(type)) {
                                            fileTypeList.add("" + (fileTypeList.size() + 1) + ". " + "Khác");
                                        } else {
                                            fileTypeList.add("" + (fileTypeList.size() + 1) + ". " + type);
                                        }
                                    }
                                }

                                tranInfoExportBO.fileTypeList = String.join("\n", fileTypeList);
                            }

                            tranInfoExportBOList.add(tranInfoExportBO);
                        }
                    }
                }

                // The layout is export root / userId / yyyyMMdd, so each user gets one folder per
                // day.
                String folderDestPath = Constants.SEARCH_EXPORT_FOLDER_PATH + Constants.FILE_SEPARATOR
                        + objectRequest.userId + Constants.FILE_SEPARATOR + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd");

                // Both paths are made canonical, so ".." or extra separators in userId are
                // resolved before comparing. A userId that resolves onto the export root itself,
                // or outside it, is rejected. A null userId is rejected too.
                File exportBaseFolder = new File(Constants.SEARCH_EXPORT_FOLDER_PATH + Constants.FILE_SEPARATOR).getCanonicalFile();
                File exportDestFolder = new File(folderDestPath).getCanonicalFile();
                if (objectRequest.userId == null || exportDestFolder.equals(exportBaseFolder)
                        || !exportDestFolder.toPath().startsWith(exportBaseFolder.toPath())) {
                    response.error = ObjectError.SEARCH_TRANS_ERROR;
                    return response;
                }

                // The name is a timestamp plus 6 random characters. The loop below draws new ones
                // until no file of that name exists yet.
                String fileDestPath = folderDestPath + Constants.FILE_SEPARATOR + "search_export_" + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd_hhmmss")
                        + "_" + CommonUtils.randomString(6, true) + ".xls";

                // pick a file name that is not taken yet
                while (new File(fileDestPath).exists()) {
                    fileDestPath = folderDestPath + Constants.FILE_SEPARATOR + "search_export_" + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd_hhmmss")
                            + "_" + CommonUtils.randomString(6, true) + ".xls";
                }

                // The folder is created only after the name is chosen. A name inside a folder that
                // does not exist yet counts as free.
                FileUtils.checkExistOrCreateFolder(folderDestPath);

                HSSFWorkbook hssfwb = null;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The workbook is built fully in memory first, then written to disk in one step.
                // The try-with-resources block closes the file stream even if the write fails.
                hssfwb = FileUtils.exportReport(tranInfoExportBOList);
                hssfwb.write(os);
                try (FileOutputStream fileOutputStream = new FileOutputStream(fileDestPath)) {
                    os.writeTo(fileOutputStream);
                }
                os.flush();

                // The file is read back from disk and returned as Base64. It stays in the export
                // folder afterwards.
                if (new File(fileDestPath).exists()) {
                    String fileBase64 = FileUtils.encodeFileToBase64Binary(fileDestPath);

                    if (fileBase64 != null) {
                        response.fileBase64 = fileBase64;
                        return response;
                    }
                }

                response.error = ObjectError.SEARCH_TRANS_ERROR;
                return response;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);

                response.error = ObjectError.SEARCH_TRANS_ERROR;
                return response;
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/convertFilePngToPdf", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse convertFilePngToPdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request)) {
            return null;
        }

        if (objectRequestSimple == null) {
            return null;
        }

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        // The client's fileType is overwritten, so this endpoint always converts as png whatever
        // the request said.
        objectRequest.setFileType("png");

        return convertFile(objectRequest);
    }

    @RequestMapping(value = "/convertFileJpgToPdf", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse convertFileJpgToPdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request)) {
            return null;
        }

        if (objectRequestSimple == null) {
            return null;
        }

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        // The client's fileType is overwritten, so this endpoint always converts as jpg.
        objectRequest.setFileType("jpg");

        return convertFile(objectRequest);
    }

    /**
     * Shared by the png and jpg endpoints. Decodes the Base64 image to a temp file, converts it to
     * a PDF in a second temp file, and returns that PDF as Base64 with its page count.
     */
    public static ObjectResponse convertFile(ObjectRequest objectRequest) {
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.error = ObjectError.SESSION_ID_INVALID;
                return response;
            } else if (objectRequest == null || objectRequest.getFileBase64() == null) {
                response.error = ObjectError.FILE_BASE64_NULL;
                return response;
            }

            String fileType = objectRequest.getFileType();
            if (fileType == null || fileType.trim().length() == 0) {
                response.error = ObjectError.FILE_TYPE_NULL;
                return response;
            }

            // The type is trimmed and lower-cased, so " PNG " is accepted as png. Anything other
            // than png or jpg gets FILE_TYPE_INVALID.
            fileType = fileType.trim().toLowerCase();
            logger.info("Convert to fileType: " + fileType);
            switch (fileType) {
                case "png":
                case "jpg": {
                    byte[] fileByteArray = null;
                    try {
                        // The commons-codec decoder skips characters outside the Base64 alphabet
                        // rather than throwing. Garbage input therefore usually ends up as an
                        // empty array, which the length check below turns into
                        // FILE_BASE64_INVALID.
                        fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);

                        response.error = ObjectError.FILE_BASE64_INVALID;
                        return response;
                    }

                    if (fileByteArray != null && fileByteArray.length != 0) {
                        String inputFile = FileUtils.generateTempFile();
                        logger.info("Write to inputFile: " + inputFile);

                        try {
                            FileUtils.writeFile(inputFile, fileByteArray);
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);

                            response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
                            return response;
                        }

                        try {

                            if (inputFile == null) {
                                response.error = ObjectError.NON_SELECT_FILE;
                                return response;
                            } else if (!new File(inputFile).exists()) {
                                response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
                                return response;
                            }

                            logger.info("Write to inputFile SUCCESS: " + inputFile);

                            String fileBase64 = null;
                            String outputName = FileUtils.generateTempFile();
                            logger.info("Convert to outputName: " + outputName);

                            String convertResult = "error";
                            switch (fileType) {
                                case "png":
                                case "jpg":
                                    // a non-null result is the conversion error message
                                    convertResult = FileUtils.image2Pdf(inputFile, outputName);
                                    if (convertResult != null) {
                                        logger.error("convertResult ERROR: " + convertResult);

                                        response.error = ObjectError.CONVERT_FILE_ERROR;
                                        return response;
                                    }

                                    logger.info("Convert to base64: " + outputName);
                                    fileBase64 = FileUtils.encodeFileToBase64Binary(outputName);
                                    logger.info("Convert to base64 SUCCESS: " + outputName);

                                    // The PDF is opened again only to check that it is readable
                                    // and to count its pages. fileBase64 is set before that check,
                                    // so a FILE_PDF_INVALID response can still carry the data.
                                    if (fileBase64 != null && fileBase64.length() != 0 && outputName != null) {
                                        response.fileBase64 = fileBase64;

                                        PdfReader reader = null;
                                        try {
                                            try {
                                                reader = new PdfReader(outputName);
                                            } catch (Exception e) {
                                                logger.error(e.getMessage(), e);
                                                response.error = ObjectError.FILE_PDF_INVALID;
                                            }

                                            logger.info("Convert to outputName SUCCESS: " + outputName);
                                            if (reader != null) {
                                                int numberOfPages = reader.getNumberOfPages();
                                                response.numberOfPages = numberOfPages;

                                                if (fileType.equals("doc") || fileType.equals("docx")
                                                        || fileType.equals("xls") || fileType.equals("xlsx")
                                                        || fileType.equals("ppt") || fileType.equals("pptx")) {
                                                    response.positionExtraSignatureList = getPositionExtraSignatureList(reader);
                                                    response.positionMainSignatureList = getPositionMainSignatureList(reader);
                                                    response.maxWidthPage = getMaxWidthPage(reader);
                                                }
                                            } else {
                                                response.error = ObjectError.FILE_PDF_INVALID;
                                            }

                                            return response;
                                        } finally {
                                            if (reader != null) {
                                                reader.close();
                                            }
                                        }
                                    } else {
                                        response.error = ObjectError.CONVERT_FILE_ERROR;
                                        return response;
                                    }

                                default: {
                                    response.error = ObjectError.FILE_TYPE_INVALID;
                                    return response;
                                }
                            }
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);

                            response.error = ObjectError.CONVERT_FILE_ERROR;
                            return response;
                        }
                    } else {
                        response.error = ObjectError.FILE_BASE64_INVALID;
                        return response;
                    }
                }

                default: {
                    response.error = ObjectError.FILE_TYPE_INVALID;
                    return response;
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.error = ObjectError.PROCESS_ERROR;
            return response;
        }
    }

    /**
     * Returns the PDF at EXAMPLE_PDF_FILE_PATH with its page count, signature positions, page
     * sizes and maximum page width. isValid is set only when the file has at least one page.
     */
    @RequestMapping(value = "/getFilePdfExample", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse getFilePdfExample(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request)) {
            return null;
        }

        if (objectRequestSimple == null) {
            return null;
        }

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
            Date now = new Date();
            // token expiry is given in seconds
            if (login_access_token_current.exp < (now.getTime() / 1000L)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }

            try {
                String filePath = Constants.EXAMPLE_PDF_FILE_PATH;

                try {
                    if (new File(filePath).exists()) {
                        String fileBase64 = FileUtils.encodeFileToBase64Binary(filePath);
                        if (fileBase64 != null) {
                            response.fileBase64 = fileBase64;

                            PdfReader reader = null;
                            try {
                                try {
                                    reader = new PdfReader(filePath);
                                } catch (Exception e) {
                                    logger.error(e.getMessage(), e);
                                    response.error = ObjectError.FILE_PDF_INVALID;
                                }

                                // A failed open leaves reader null. That case, a PDF with zero
                                // pages, and a failed read all fall through to the PROCESS_ERROR
                                // below.
                                if (reader == null) {
                                    response.error = ObjectError.FILE_PDF_INVALID;
                                } else {
                                    int numberOfPages = reader.getNumberOfPages();
                                    response.numberOfPages = numberOfPages;

                                    if (numberOfPages > 0) {
                                        response.positionExtraSignatureList = getPositionExtraSignatureList(reader);
                                        response.positionMainSignatureList = getPositionMainSignatureList(reader);
                                        response.maxWidthPage = getMaxWidthPage(reader);
                                        response.pageSizeList = getPageSizeList(reader);
                                        response.isValid = true;

                                        return response;
                                    }
                                }
                            } catch (Exception e) {
                                logger.error(e.getMessage(), e);
                                response.error = ObjectError.FILE_PDF_INVALID;
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }

                // Any path that did not return above ends here. PROCESS_ERROR replaces a
                // FILE_PDF_INVALID set earlier, and fileBase64 may already be filled.
                response.error = ObjectError.PROCESS_ERROR;
                return response;

            } catch (Exception e) {
                logger.error(e.getMessage(), e);

                response.error = ObjectError.PROCESS_ERROR;
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/test", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse test(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request)) {
            return null;
        }

        if (objectRequestSimple == null) {
            return null;
        }

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

}
