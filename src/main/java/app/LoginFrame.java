/*
 * A 1x1 undecorated frame: showFocus puts it always on top, shows it and asks for focus, and
 * hideFocus reverses both.
 */
package app;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * An empty, undecorated frame that parents the program's modal dialogs. showFocus brings it, and
 * so the dialog that follows, in front of the browser; hideFocus puts it away again.
 */
public class LoginFrame extends JFrame {

    public LoginFrame() {
        setUndecorated(true);
        // One pixel and no decorations, so raising it shows nothing of its own.
        setSize(new Dimension(1, 1));
        setLocationRelativeTo(null);
        setTitle("MySign Desktop");
    }

    public void showFocus() {
        setAlwaysOnTop(true);
        setVisible(true);
        toFront();
        requestFocus();
    }

    public void hideFocus() {
        setAlwaysOnTop(false);
        setVisible(false);
    }
}
