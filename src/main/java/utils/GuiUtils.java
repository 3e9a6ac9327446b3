/*
 * Two Swing helpers: one switches to the platform look and feel, the other loads an Image from the
 * class path. Both log failures through log4j instead of throwing.
 */
package utils;

import java.awt.Image;
import java.net.URL;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuiUtils {
    private static final Logger logger = LogManager.getLogger(GuiUtils.class);

    /**
     * Uses the system look and feel; on failure the default one stays.
     */
    public static void initLookAndFeel() {
        try {
            // Run this before any window is built, because components made earlier keep their old
            // look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * The image of a class-path resource, or null when there is none.
     */
    public static Image createImage(String path, String description) {
        // Class.getResource resolves a path with a leading slash from the class-path root, and any
        // other path relative to the utils package.
        URL imageURL = GuiUtils.class.getResource(path);
        if (imageURL == null) {
            logger.error("Resource not found: " + path);
            return null;
        }
        return new ImageIcon(imageURL, description).getImage();
    }
}
