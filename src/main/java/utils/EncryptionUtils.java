/*
 * Returns the value unchanged. The key is ignored, and a null value comes back as null.
 */
package utils;

/**
 * Stand-in: the program's decoder of its hidden built-in timestamp settings is not part of this
 * tree, and their encoded values are blank here. This plain stand-in decodes nothing: it gives the
 * value back as it was given.
 */
public class EncryptionUtils {

    public static String decrypt(String value, String key) {
        return value;
    }
}
