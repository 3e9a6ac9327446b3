/*
 * Static helpers for Base64 conversion between strings, byte arrays and files, SHA-256 hashing,
 * and random numbers and strings. hash256 feeds its digest to encodeBase64, and
 * decodeBase64ToString builds on decodeBase64. Error handling differs by method: the string and
 * file encoders and decodeBase64ToString log and return null, while the byte-level, temp-file and
 * random helpers log and rethrow. Only the logger is shared.
 */
package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommonUtils {
    private static final Logger logger = LogManager.getLogger(CommonUtils.class);

    /**
     * A SHA-256 digest is always 32 bytes, so the Base64 result is 44 characters ending in one
     * padding '='.
     */
    public static String hash256(String originalString) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(originalString.getBytes(StandardCharsets.UTF_8));
        return encodeBase64(hash);
    }

    public static String encodeStringToBase64(String originalInput) {
        try {
            return new String(new Base64().encode(originalInput.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            logger.error("encodeFileToBase64Binary error: " + e.getMessage(), e);
            return null;
        }
    }
    /**
     * Reads the whole file into memory before encoding; a missing or unreadable file is logged and
     * yields null instead of an exception.
     */
    public static String encodeFileToBase64Binary(String fileName) {
        try {
            File file = new File(fileName);
            byte[] encoded = Base64.encodeBase64(FileUtils.readFileToByteArray(file));
            return new String(encoded);
        }
        catch (Exception e) {
            logger.error("encodeFileToBase64Binary error: " + e.getMessage(), e);
            return null;
        }
    }

    public static String decodeBase64ToString(String value) {
        try {
            byte[] decoded = decodeBase64(value);
            return StringUtils.newStringUtf8(decoded);
        }
        catch (Exception e) {
            logger.error("decodeBase64ToString error: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes the decoded bytes to a new file in the java.io.tmpdir directory, with prefix
     * file-need-sign and suffix .temp, and returns its path; nothing here deletes it, so the
     * caller owns the file.
     */
    public static String decodeBase64BinaryToFile(String fileBase64) throws Exception {
        try {
            String filePath= null;
            byte[] decoded = Base64.decodeBase64(fileBase64);
            File temp = File.createTempFile("file-need-sign", ".temp",new File(System.getProperty("java.io.tmpdir")));
            filePath = temp.getPath();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(temp);
                fos.write(decoded);
            } catch (Exception e) {
                logger.error(e);
                throw e;
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            return filePath;
        }
        catch (Exception e) {
            logger.error(e);
            throw e;
        }
    }

    public static String encodeBase64(byte[] value) throws Exception {
        try {
            byte[] encoded = Base64.encodeBase64(value);
            return new String(encoded, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            logger.error("encodeBase64 error: " + e.getMessage(), e);
            throw e;
        }
    }

    public static byte[] decodeBase64(String value) throws Exception {
        try {
            return Base64.decodeBase64(value);
        }
        catch (Exception e) {
            logger.error("Random Number error: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Returns a value in [min, max], both ends included: with min 10 and max 12 the bound is 3,
     * nextInt gives 0 to 2, and adding 10 yields 10 to 12. SecureRandom.nextInt throws
     * IllegalArgumentException for a bound that is not positive, so max must not be below min.
     */
    public static int randomNumber(int min, int max) {
        try {
            SecureRandom random = new SecureRandom();
            return random.nextInt(max + 1 - min) + min;
        }
        catch (Exception e) {
            logger.error("Random Number error: " + e.getMessage(), e);
            throw e;
        }
    }

    public static String randomString() {
        try {
            // The result is 32 lowercase hex characters, a random UUID's string form without its
            // four hyphens.
            return UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
        }
        catch (Exception e) {
            logger.error("Random String error: " + e.getMessage(), e);
            return null;
        }
    }

    public static String randomString(int size, boolean lowerCase) {
        try {
            String alphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
            // With lowerCase set the pool becomes only the 26 lowercase letters, so digits and
            // uppercase are dropped, not just case-folded.
            if (lowerCase)
                alphaNumericString = "abcdefghijklmnopqrstuvwxyz";
            StringBuilder sb = new StringBuilder(size);
            SecureRandom secRandom = new SecureRandom();
            for (int i = 0; i < size; i++) {
                // nextDouble lies in [0, 1), so the index runs from 0 to length minus 1; in the
                // 62-character pool a draw of 0.5 gives index 31, the character '5'. A size of
                // zero returns an empty string.
                int index = (int) (alphaNumericString.length() * secRandom.nextDouble());
                sb.append(alphaNumericString.charAt(index));
            }
            return sb.toString();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
    }
}
