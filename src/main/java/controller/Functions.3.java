package controller;
import bo.ConfigConnectNetwork;
import bo.ConfigSystem;
import bo.InvalidReason;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectResponse;
import bo.PageSize;
import bo.Position;
import bo.Verifier;
import bo.VerifierTsa;
import bo.VerifyFileResult;
import bo.VerifySignatureBO;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RestController;
import utils.CommonUtils;
import utils.Constants;
import utils.FileUtils;
import utils.PdfUtils;
import utils.TextLocation;

@RestController
public class Functions {
    private final static Logger logger = LogManager.getLogger(Functions.class);

    private static ConfigConnectNetwork configConnectNetwork = null;

    /**
     * Applies the network settings through JVM-wide system properties and the default
     * Authenticator, so every HTTP, HTTPS and FTP connection in the process is affected, not only
     * this controller's.
     */
    public static void configProxy(ConfigSystem configSystem) {
        try {
            // Skip reconfiguration when the network settings are unchanged
            if (configConnectNetwork != null
                    && configSystem != null
                    && configSystem.configConnectNetwork != null
                    && configConnectNetwork.useAuthenProxy == configSystem.configConnectNetwork.useAuthenProxy
                    && configConnectNetwork.useProxy == configSystem.configConnectNetwork.useProxy
                    && configConnectNetwork.useSystemProxy == configSystem.configConnectNetwork.useSystemProxy
                    && ((configConnectNetwork.addressProxy == null && configSystem.configConnectNetwork.addressProxy == null)
                    || (configConnectNetwork.addressProxy != null && configConnectNetwork.addressProxy.equals(configSystem.configConnectNetwork.addressProxy)))
                    && ((configConnectNetwork.passProxy == null && configSystem.configConnectNetwork.passProxy == null)
                    || (configConnectNetwork.passProxy != null && configConnectNetwork.passProxy.equals(configSystem.configConnectNetwork.passProxy)))
                    && ((configConnectNetwork.userProxy == null && configSystem.configConnectNetwork.userProxy == null)
                    || (configConnectNetwork.userProxy != null && configConnectNetwork.userProxy.equals(configSystem.configConnectNetwork.userProxy)))
                    && (configConnectNetwork.portProxy == configSystem.configConnectNetwork.portProxy)) {
                return;
            }
            // With no network settings at all, every proxy and trust store property is cleared and
            // proxy credentials are removed.
            if (configSystem == null || configSystem.configConnectNetwork == null) {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");

                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");

                System.clearProperty("ftp.proxyHost");
                System.clearProperty("ftp.proxyPort");
                System.clearProperty("http.nonProxyHosts");
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");

                Authenticator.setDefault(null);
                return;
            }
            // The settings are cached before the mode branches below, so a later call with
            // identical settings returns early at the check above even when this call ended in a
            // clearing branch.
            configConnectNetwork = configSystem.configConnectNetwork;
            // System proxy mode sets the trust store and defers to the operating system's proxy,
            // returning before any explicit host, port or credentials are applied.
            if (configSystem.configConnectNetwork.useSystemProxy) {
                System.setProperty("javax.net.ssl.trustStore", Constants.TRUSTED_CA_CERTS_SSL_FILE_PATH);
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
                System.setProperty("java.net.useSystemProxies", "true");
                return;
            }
            // An explicit proxy is used only when it is enabled, its address is non-blank and its
            // port is positive. Otherwise the same clearing as above is done.
            if (!configSystem.configConnectNetwork.useProxy || configSystem.configConnectNetwork.addressProxy == null
                    || configSystem.configConnectNetwork.addressProxy.trim().isEmpty()
                    || configSystem.configConnectNetwork.portProxy <= 0) {

                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");

                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");

                System.clearProperty("ftp.proxyHost");
                System.clearProperty("ftp.proxyPort");
                System.clearProperty("http.nonProxyHosts");
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");
                Authenticator.setDefault(null);
                return;
            }

            // Dropped so the explicit host and port below are not mixed with an earlier system
            // proxy setting.
            System.clearProperty("java.net.useSystemProxies");
            // The trimmed address and the same port are used for HTTP, HTTPS and FTP alike.
            System.setProperty("http.proxyHost", configSystem.configConnectNetwork.addressProxy.trim());
            System.setProperty("http.proxyPort", String.valueOf(configSystem.configConnectNetwork.portProxy));

            System.setProperty("https.proxyHost", configSystem.configConnectNetwork.addressProxy.trim());
            System.setProperty("https.proxyPort", String.valueOf(configSystem.configConnectNetwork.portProxy));

            System.setProperty("ftp.proxyHost", configSystem.configConnectNetwork.addressProxy.trim());
            System.setProperty("ftp.proxyPort", String.valueOf(configSystem.configConnectNetwork.portProxy));
            // Local addresses bypass the proxy.
            System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
            System.setProperty("javax.net.ssl.trustStore", Constants.TRUSTED_CA_CERTS_SSL_FILE_PATH);
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            // Credentials are installed only when the user is non-blank and the password is
            // non-empty. The user is trimmed; the password is used exactly as given.
            if (configSystem.configConnectNetwork.userProxy == null
                    || configSystem.configConnectNetwork.userProxy.trim().isEmpty()
                    || configSystem.configConnectNetwork.passProxy == null
                    || configSystem.configConnectNetwork.passProxy.isEmpty()) {
                Authenticator.setDefault(null);
                return;
            }
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(configSystem.configConnectNetwork.userProxy.trim(), configSystem.configConnectNetwork.passProxy.toCharArray());
                }
            });
        } catch (Exception e) {
            // Errors are logged and swallowed, and any properties already set before the failure
            // stay in effect.
            logger.error(e);
        }
    }

    /**
     * Loads SYSTEM_CONFIG_PATH/<userId>/config.json, falling back to the default file when the id
     * is blank or that file is missing. Never returns null: an empty ConfigSystem is returned when
     * nothing is read or parsing fails.
     */
    public static ConfigSystem readConfig(String userId) {
        try {
            String configFilePath = null;
            if (userId != null && userId.trim().length() != 0) {
                configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + userId
                        + Constants.FILE_SEPARATOR + "config.json";
            }
            if (configFilePath == null || !new File(configFilePath).exists()) {
                configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
            }

            ConfigSystem result = null;
            String configSystemString = null;
            if (configFilePath != null && new File(configFilePath).exists()) {
                configSystemString = FileUtils.readFile(configFilePath);
            }
            if (configSystemString != null && configSystemString.length() != 0) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                // Unknown JSON fields are ignored, so files carrying extra keys still load.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                result = mapper.readValue(configSystemString, ConfigSystem.class);
            }
            if (result == null) {
                result = new ConfigSystem();
            }
            // Network settings always come from the default configuration file
            String networkConfigFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
            String networkConfigSystemString = null;
            if (networkConfigFilePath != null && new File(networkConfigFilePath).exists()) {
                networkConfigSystemString = FileUtils.readFile(networkConfigFilePath);
            }
            ConfigSystem networkResult = null;
            if (networkConfigSystemString != null && networkConfigSystemString.length() != 0) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                networkResult = mapper.readValue(networkConfigSystemString, ConfigSystem.class);
            }
            if (networkResult != null) {
                // Replaces the per-user network block even when the default file's block is null.
                // Any per-user network settings are therefore never used.
                result.configConnectNetwork = networkResult.configConnectNetwork;
            }

            return result;
        } catch (Exception ex) {
            logger.error(ex);
        }
        return new ConfigSystem();
    }

    /**
     * Returns null for a null reader. Otherwise the list is never empty: positions from "./."
     * matches come first, then "Nơi nhận:" matches, then a fallback.
     */
    public static List<Position> getPositionExtraSignatureList(PdfReader pdfReader) {
        List<Position> result = new ArrayList<>();
        if (pdfReader == null) {
            return null;
        }
        List<TextLocation> textPositionList = PdfUtils.searchText(pdfReader, "./.");
        if (textPositionList == null || textPositionList.size() == 0) {
        } else {
            for (TextLocation position : textPositionList) {
                // Matches whose text contains "../." are skipped, along with null entries.
                if (position == null || position.Text == null || position.Text.contains("../.")) {
                    continue;
                }
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                float x;
                // x grows with the matched line's length up to 85 characters, then caps at 90% of
                // the page width. Example: width 595 and a 40-character line gives 595 * 0.9 * 40
                // / 85 ≈ 252. Any line over 85 characters gives 535.5.
                if (position.Text.length() > 85) {
                    x = pagesize.getWidth() * 0.9f;
                } else {
                    x = pagesize.getWidth() * 0.9f * position.Text.length() / (float) 85;
                }
                // Placed 5 units from the end of the matched text.
                Position signaturePosition = new Position(position.numberPageSign, x, position.endY + 5);
                result.add(signaturePosition);
            }
        }
        textPositionList = PdfUtils.searchText(pdfReader, "Nơi nhận:");
        if (textPositionList == null || textPositionList.size() == 0) {} else {
            for (TextLocation position : textPositionList) {
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                // Horizontally centred on the page, 6 units from the start of the "Nơi nhận:"
                // text.
                Position signaturePosition = new Position(position.numberPageSign, pagesize.getWidth() / 2, position.startY + 6);
                result.add(signaturePosition);
            }
        }
        // With no marker found, falls back to the centre of the last page at y = 100.
        if (result.size() == 0) {
            Rectangle pagesize = pdfReader.getPageSize(pdfReader.getNumberOfPages());
            Position signaturePosition = new Position(pdfReader.getNumberOfPages(), pagesize.getWidth() / 2, 100);
            result.add(signaturePosition);
        }
        return result;
    }

    /**
     * Same markers as the extra list, but "Nơi nhận:" matches come first here. Callers that take
     * the first entry get a different anchor than in the extra list.
     */
    public static List<Position> getPositionMainSignatureList(PdfReader pdfReader) {
        List<Position> result = new ArrayList<>();
        if (pdfReader == null) {
            return null;
        }
        List<TextLocation> textPositionList = PdfUtils.searchText(pdfReader, "Nơi nhận:");
        if (textPositionList == null || textPositionList.size() == 0) {
        } else {
            for (TextLocation position : textPositionList) {
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                // x is 11/20 of the page width, e.g. 0.55 * 595 = 327.25.
                Position signaturePosition = new Position(position.numberPageSign, 11 * pagesize.getWidth() / 20, position.startY - 12);
                result.add(signaturePosition);
            }
        }
        textPositionList = PdfUtils.searchText(pdfReader, "./.");
        if (textPositionList == null || textPositionList.size() == 0) {
        } else {
            for (TextLocation position : textPositionList) {
                if (position == null || position.Text == null || position.Text.contains("../.")) {
                    continue;
                }
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                // Offset 30 units from the start of the "./." text, against 12 for "Nơi nhận:"
                // above.
                Position signaturePosition = new Position(position.numberPageSign, 11 * pagesize.getWidth() / 20, position.startY - 30);
                result.add(signaturePosition);
            }
        }
        if (result.size() == 0) {
            Rectangle pagesize = pdfReader.getPageSize(pdfReader.getNumberOfPages());
            Position signaturePosition = new Position(pdfReader.getNumberOfPages(),
                    pagesize.getWidth() / 2 * 1.00f, 100);
            result.add(signaturePosition);
        }
        return result;
    }

    /**
     * Returns -1 for a null reader or a document with no pages.
     */
    public static float getMaxWidthPage(PdfReader pdfReader) {
        if (pdfReader == null) {
            return -1;
        }
        float maxWidth = -1;
        for (int numberPage = 1; numberPage <= pdfReader.getNumberOfPages(); numberPage++) {
            Rectangle pagesize = pdfReader.getPageSize(numberPage);
            if (maxWidth < pagesize.getWidth()) {
                maxWidth = pagesize.getWidth();
            }
        }
        return maxWidth;
    }

    /**
     * One entry per page in page order; a null reader gives an empty list, not null.
     */
    public static List<PageSize> getPageSizeList(PdfReader pdfReader) {
        List<PageSize> result = new ArrayList<>();
        if (pdfReader == null) {
            return result;
        }
        for (int numberPage = 1; numberPage <= pdfReader.getNumberOfPages(); numberPage++) {
            Rectangle pagesize = pdfReader.getPageSize(numberPage);
            result.add(new PageSize(pagesize.getWidth(), pagesize.getHeight()));
        }
        return result;
    }

    public static ObjectResponse getPositionSignatureListOfPdf(ObjectRequest objectRequest) {
        ObjectResponse response = new ObjectResponse();
        try {
            // The order of these checks decides which error code is reported when several apply.
            if (!checkSessionIDValid(objectRequest)) {
                response.error = ObjectError.SESSION_ID_INVALID;
                return response;
            }
            if (!checkFileBase64Valid(objectRequest)) {
                response.error = ObjectError.FILE_BASE64_NULL;
                return response;
            }
            byte[] fileByteArray = null;
            try {
                String fileBase64 = objectRequest.getFileBase64().replace(" ", "+"); // Phòng trường hợp truyền vào không được mã hóa + --> ' '
                fileByteArray = CommonUtils.decodeBase64(fileBase64);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.FILE_BASE64_INVALID;
                return response;
            }
            // A decode that yields no bytes is reported the same as a decode that throws.
            if (fileByteArray == null || fileByteArray.length == 0) {
                response.error = ObjectError.FILE_BASE64_INVALID;
                return response;
            }

            //Tạo file tạm để ghi nội dung byte array ra
            String inputFile = FileUtils.generateTempFile();
            try {
                if (!FileUtils.writeFile(inputFile, fileByteArray)) {
                    response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
                    return response;
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
                return response;
            }

            try {
                if (inputFile == null) {
                    response.error = ObjectError.NON_SELECT_FILE;
                    return response;
                }
                if (!new File(inputFile).exists()) {
                    response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
                    return response;
                }
                // The reader is closed in finally so that a failure in any position helper still
                // releases the file.
                PdfReader reader = null;
                try {
                    reader = new PdfReader(inputFile);
                    // All three results are read from the same open reader.
                    response.positionExtraSignatureList = getPositionExtraSignatureList(reader);
                    response.positionMainSignatureList = getPositionMainSignatureList(reader);
                    response.maxWidthPage = getMaxWidthPage(reader);
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
                return response;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.CONVERT_FILE_ERROR;
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.error = ObjectError.PROCESS_ERROR;
            return response;
        }
    }

    /**
     * Judges only the last entry returned by PdfUtils.verify. The result starts invalid and
     * becomes valid only when no signature exists and that is allowed, or when every check below
     * passes.
     */
    public static VerifyFileResult verifyFilePdfOnlyLastSignature(String inputFile, boolean useOcspVerifyCert, ConfigConnectNetwork configConnectNetwork, boolean isAllowFileNotContainSignature) {
        VerifyFileResult verifyFileResult = new VerifyFileResult();
        verifyFileResult.isValid = false;
        try {
            // Passed as true to PdfUtils.verify, yet only the last verifier in the returned list
            // is judged below.
            boolean isCheclAllSiganture = true;
            List<Verifier> verifiers = PdfUtils.verify(inputFile, useOcspVerifyCert, isCheclAllSiganture);
            // A null list means the file itself could not be verified, which is distinct from a
            // file with no signatures.
            if (verifiers == null) {
                logger.error("File cần xác thực không hợp lệ");
                verifyFileResult.addReason(InvalidReason.FILE_VERIFY_INVALID);
                return verifyFileResult;
            }
            if (verifiers.size() == 0) {
                if (isAllowFileNotContainSignature) {
                    verifyFileResult.isValid = true;
                    return verifyFileResult;
                } else {
                    logger.error("File đã được chọn không tìm thấy chữ ký số");
                    verifyFileResult.addReason(InvalidReason.FILE_NOT_FOUND_SIGNATURE);
                    return verifyFileResult;
                }
            }
            boolean fileStatus = true;
            // Only the last signature is checked
            Verifier verify = verifiers.get(verifiers.size() - 1);
            if (verify != null) {
                verifyFileResult.verifySignatureBOList.add(new VerifySignatureBO(verify));
                // Any modification after signing makes the file invalid, whatever the certificate
                // state.
                if (verify.modified) {
                    fileStatus = false;
                    verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_SIGNATURE);
                }
                if (!verify.validOfCert) {
                    boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
                    // A certificate failure is tolerated only when it has exactly one reason and
                    // that reason says the certificate was expired, revoked or suspended yet valid
                    // at signing time. If any other reason accompanies it, all reasons are
                    // reported. The tolerated reason itself is not added to the result.
                    if (verify.invalidReasonList != null && verify.invalidReasonList.size() == 1) {
                        InvalidReason invalidReason = verify.invalidReasonList.get(0);
                        if (invalidReason != null
                                && (InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status)
                                || InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status))) {
                            isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
                        }
                    }
                    if (!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
                        fileStatus = false;
                        // With no listed reasons, a generic certificate reason is added so an
                        // invalid result never has an empty reason list from this branch.
                        if (verify.invalidReasonList != null && verify.invalidReasonList.size() > 0) {
                            for (InvalidReason invalidReason : verify.invalidReasonList) {
                                verifyFileResult.addReason(invalidReason);
                            }
                        } else {
                            verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_CERTIFICATE);
                        }
                    }
                }
                // The timestamp signature is judged by the same rules, with its own reason codes.
                if (verify.verifierTsa != null) {
                    VerifierTsa verifyTsa = verify.verifierTsa;
                    if (verifyTsa.modified) {
                        fileStatus = false;
                        verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_SIGNATURE_TSA);
                    }
                    if (!verifyTsa.validOfCert) {
                        boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
                        if (verifyTsa.invalidReasonList != null && verifyTsa.invalidReasonList.size() == 1) {
                            InvalidReason invalidReason = verifyTsa.invalidReasonList.get(0);
                            if (invalidReason != null
                                    && (InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status)
                                    || InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status))) {
                                isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
                            }
                        }
                        if (!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
                            fileStatus = false;
                            if (verifyTsa.invalidReasonList != null && verifyTsa.invalidReasonList.size() > 0) {
                                for (InvalidReason invalidReason : verifyTsa.invalidReasonList) {
                                    verifyFileResult.addReason(invalidReason);
                                }
                            } else {
                                verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_CERTIFICATE_TSA);
                            }
                        }
                    }
                }
            }
            if (fileStatus) {
                logger.info("Ket qua verify: Hợp lệ");
                verifyFileResult.isValid = true;
                return verifyFileResult;
            }
            logger.error("Ket qua verify: Không hợp lệ");
            return verifyFileResult;
        } catch (Exception ex) {
            logger.error("Có lỗi xảy ra\n" + ex.getMessage(), ex);
            verifyFileResult.addReason(InvalidReason.VERIFY_FILE_ERROR);
            return verifyFileResult;
        }
    }
}
