package controller;
import api.MySignApi;
import bo.CloudCA.SystemConfig;
import bo.ConfigConnectNetwork;
import bo.ConfigSystem;
import bo.MySign.AccesTokenBO;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import bo.VerifyFileResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import utils.Constants;
import utils.DateTimeUtils;
import utils.FileUtils;
import utils.JsonUtil;

/**
 * HTTP endpoints that save and reset the system configuration, and the
 * endpoint that checks a PDF file and its signatures.
 */
@RestController
public class Functions  {

    private static final Logger logger = LogManager.getLogger(Functions.class);

    @RequestMapping(value = "/saveConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse saveConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }


            if (!checkConfigSystemJsonValid(objectRequest)) {
                response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                return response;
            }


            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);

            Date now = new Date();

            if (login_access_token_current.exp < (now.getTime() / 1000)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }




            try {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                SystemConfig result = mapper.readValue(objectRequest.configSystemJson, SystemConfig.class);

                if (result == null) {
                    response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                    return response;
                }

                ConfigSystem configSystem = SystemConfig.convertToConfigSystem(result);

                String configSystemString = JsonUtil.encodeJson(configSystem);

                String configFilePath = null;
                if (login_access_token_current.sub != null && login_access_token_current.sub.trim().length() != 0) {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + login_access_token_current.sub + Constants.FILE_SEPARATOR + "config.json";
                    if (!isInsideFolder(Constants.SYSTEM_CONFIG_PATH, configFilePath)) {
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                } else {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
                }

                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }


                configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }


                configSystem = Functions.readConfig(login_access_token_current.sub);
                configProxy(configSystem);

                if (configSystem == null)
                    response.configSystem = new SystemConfig();
                else
                    response.configSystem = SystemConfig.convertToSystemConfig(configSystem);

                return response;

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/saveNetworkConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse saveNetworkConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }


            if (!checkConfigSystemJsonValid(objectRequest)) {
                response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                return response;
            }


            try {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                SystemConfig result = mapper.readValue(objectRequest.configSystemJson, SystemConfig.class);

                if (result == null) {
                    response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                    return response;
                }

                ConfigSystem configSystem = SystemConfig.convertToConfigSystem(result);

                String configSystemString = JsonUtil.encodeJson(configSystem);

                String configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }

                configSystemString = FileUtils.readFile(configFilePath);
                if (configSystemString != null && configSystemString.length() != 0) {
                    configSystem = mapper.readValue(configSystemString, ConfigSystem.class);
                    if (configSystem == null)
                        response.configSystem = new SystemConfig();
                    else
                        response.configSystem = SystemConfig.convertToSystemConfig(configSystem);
                }

                return response;



            }
            catch(Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/resetNetworkConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse resetNetworkConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            String userId = null;
            if (objectRequest.loginAccessToken != null && objectRequest.loginAccessToken.trim().length() != 0) {

                AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);

                Date now = new Date();

                if (login_access_token_current.exp < (now.getTime() / 1000)) {
                    response.error = ObjectError.SESSION_EXPIRED;
                    return response;
                }

                userId = login_access_token_current.sub;

            }

            try {

                String configFilePath = null;
                if (userId != null && userId.trim().length() != 0) {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + userId + Constants.FILE_SEPARATOR + "config.json";
                    if (!isInsideFolder(Constants.SYSTEM_CONFIG_PATH, configFilePath)) {
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                }

                if (configFilePath == null || !(new File(configFilePath)).exists())
                    configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;


                String configSystemString = null;
                ConfigSystem configSystem = null;
                if ((new File(configFilePath)).exists()) {

                    configSystemString = FileUtils.readFile(configFilePath);
                    if (configSystemString != null && configSystemString.length() != 0) {

                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                        configSystem = mapper.readValue(configSystemString, ConfigSystem.class);
                    }

                    String configFolderPathBackup = Constants.SYSTEM_CONFIG_FOLDER_PATH_BACKUP;

                    //create folder backup config file
                    try {
                        if (!FileUtils.checkFolderExist(configFolderPathBackup))
                            FileUtils.createFolderIfNotExist(configFolderPathBackup);

                        Date currentDateTime = new Date();
                        String configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";
                        if (userId != null && userId.trim().length() != 0)
                            configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + userId + "." + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";



                        logger.info("Backup config file to: " + configFilePathBackup);
                        FileUtils.copyFile(configFilePath, configFilePathBackup);
                    }
                    catch(Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
                else {
                    logger.info("Config file is not exist: " + configFilePath);

                }


                    if (configSystem == null)
                        configSystem = new ConfigSystem();
                    else
                        configSystem.configConnectNetwork = new ConfigConnectNetwork();

                    configSystemString = JsonUtil.encodeJson(configSystem);
                    logger.info("Save Config file: " + configFilePath);
                    if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                        logger.info("Save Config file ERROR: " + configFilePath);
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }

                    response.configSystem = SystemConfig.convertToSystemConfig(configSystem);
                return response;

            }
            catch(Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/resetConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse resetConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            String userId = null;
            if (objectRequest.loginAccessToken != null && objectRequest.loginAccessToken.trim().length() != 0) {

                AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);


                Date now = new Date();

                if (login_access_token_current.exp < (now.getTime() / 1000)) {
                    response.error = ObjectError.SESSION_EXPIRED;
                    return response;
                }

                userId = login_access_token_current.sub;

            }

            if (userId == null && objectRequest.userId != null && objectRequest.userId.trim().length() != 0) {
                userId = objectRequest.userId.trim();
            }

            try {

                String configFilePath = null;
                if (userId != null && userId.trim().length() != 0) {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + userId + Constants.FILE_SEPARATOR + "config.json";
                    if (!isInsideFolder(Constants.SYSTEM_CONFIG_PATH, configFilePath)) {
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                }


                String configSystemString = null;
                if (configFilePath != null && (new File(configFilePath)).exists()) {

                    String configFolderPathBackup = Constants.SYSTEM_CONFIG_FOLDER_PATH_BACKUP;

                    //create folder backup config file
                    try {
                        if (!FileUtils.checkFolderExist(configFolderPathBackup))
                            FileUtils.createFolderIfNotExist(configFolderPathBackup);

                        Date currentDateTime = new Date();
                        String configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";
                        if (userId != null && userId.trim().length() != 0)
                            configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + userId + "." + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";



                        logger.info("Backup config file to: " + configFilePathBackup);
                        FileUtils.copyFile(configFilePath, configFilePathBackup);
                    }
                    catch(Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
                else {
                    logger.info("Config file is not exist: " + configFilePath);

                }


                ConfigSystem configSystem = new ConfigSystem();

                configSystemString = JsonUtil.encodeJson(configSystem);
                if (configFilePath == null)
                    configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

                logger.info("Save Config file: " + configFilePath);
                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    logger.info("Save Config file ERROR: " + configFilePath);
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }

                // also reset the default config file when it is not the one just written
                String networkConfigFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
                if (networkConfigFilePath != null && !networkConfigFilePath.equals(configFilePath)) {
                    if (!FileUtils.writeFile(networkConfigFilePath, configSystemString)) {
                        logger.info("Save Config file ERROR: " + networkConfigFilePath);
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                }

                response.configSystem = SystemConfig.convertToSystemConfig(configSystem);
                return response;

            }
            catch(Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }


    @RequestMapping(value = "/checkFilePdf", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse checkFilePdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            if (!checkFileBase64Valid(objectRequest)) {
                response.error = ObjectError.FILE_BASE64_NULL;
                return response;
            }

            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }



            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);

            Date now = new Date();

            if (login_access_token_current.exp < (now.getTime() / 1000)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }



            byte[] fileByteArray = null;
            try {
                fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.FILE_BASE64_INVALID;
                return response;
            }
            if (fileByteArray == null || fileByteArray.length == 0) {
                response.error = ObjectError.FILE_BASE64_INVALID;
                return response;
            }

            String inputFile = FileUtils.generateTempFile();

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
                }
                else if (!(new File(inputFile)).exists()) {
                    response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
                    return response;
                }


                PdfReader reader = null;
                try {
                    try {
                        reader = new PdfReader(inputFile);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        response.error = ObjectError.FILE_PDF_INVALID;
                    }

                    if (reader != null) {

                        int numberOfPages = reader.getNumberOfPages();
                        response.numberOfPages = numberOfPages;

                        if (numberOfPages > 0) {
                            Rectangle pagesize = reader.getPageSize(1);
                            logger.info("width of page 1 size: " + pagesize.getWidth());


                            response.maxWidthPage = Functions.getMaxWidthPage(reader);
                            response.pageSizeList = Functions.getPageSizeList(reader);

                            ConfigSystem configSystem = Functions.readConfig(login_access_token_current.sub);
                            configProxy(configSystem);

                            boolean useOcspVerifyCert = false;

                            if (configSystem == null) {
                                configSystem = new ConfigSystem();
                            }
                            if (configSystem.configCA != null && configSystem.configCA.useVaVerifyCert && configSystem.configCA.useOcspVerifyCert) {
                                useOcspVerifyCert = true;
                            }

                            boolean isCheclAllSiganture = false;
                            VerifyFileResult verifyFileResult = verifyFilePdf(inputFile, useOcspVerifyCert, configSystem.configConnectNetwork, true, isCheclAllSiganture);

                            if (verifyFileResult != null && verifyFileResult.isValid) {
                                response.isValid = true;
                            } else {
                                logger.error("Sign ERROR: verify signed file is INVALID");

                                response.error = ObjectError.FILE_PDF_CONTAIN_SIGNATURE_INVALID;
                            }

                        }
                    } else {
                        response.error = ObjectError.FILE_PDF_INVALID;
                    }

                    return response;
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    response.error = ObjectError.FILE_PDF_INVALID;
                    return response;
                } finally {
                    if (reader != null)
                        reader.close();
                }

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.FILE_PDF_INVALID;
                return response;
            }

        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    private static boolean isInsideFolder(String baseFolder, String filePath) throws IOException {
        File base = new File(baseFolder).getCanonicalFile();
        File target = new File(filePath).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

}
