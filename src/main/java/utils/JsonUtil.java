/*
 * Serializes any object to a JSON string with Jackson. It builds a new ObjectMapper on each call
 * and returns null after logging if serialization fails.
 */
package utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JsonUtil {

    private static final Logger logger = LogManager.getLogger(JsonUtil.class);

    public static String encodeJson(Object obj) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Objects with no serializable properties become {} instead of failing, and dates use
            // the day-first pattern with a time zone.
            objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss z");
            objectMapper.setDateFormat(df);
            return objectMapper.writeValueAsString(obj);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }
}
