/*
 * Makes captcha challenges: a random code drawn from a fixed alphabet, and a PNG picture of any
 * string, returned as Base64 text. Both methods draw from one shared SecureRandom, and the image
 * method does not check that its string came from generateCaptchaCode.
 */
package utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import javax.imageio.ImageIO;

public class Utils {
    /**
     * The alphabet leaves out the characters that are easy to confuse: I, O, i, l, o, 0 and 1.
     */
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * A random code of the given length, letters and digits.
     */
    public static String generateCaptchaCode(int length) {
        StringBuilder code = new StringBuilder();
        // A length of zero or less gives an empty string.
        for (int i = 0; i < length; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        return code.toString();
    }

    /**
     * The code drawn on a width x height image with noise lines, as Base64 PNG; null on failure.
     */
    public static String generateCaptchaImageBase64(String code, int width, int height) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            // Ten noise lines with channels below 200 stay visible on white, while the code's
            // chars use channels below 120 to stand out darker.
            for (int i = 0; i < 10; i++) {
                g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
                g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
            }
            // Font size and baseline scale with the height. For example, height 50 gives a
            // 30-point font drawn at y 37.
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height * 3 / 5));
            // Each char gets an equal slot, with one slot's width left over as margin. For
            // example, width 150 and 5 chars give a step of 25, so the chars sit at x 12, 37, 62,
            // 87 and 112.
            int step = width / (code.length() + 1);
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
                g.drawString(String.valueOf(code.charAt(i)), step / 2 + i * step, height * 3 / 4);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
