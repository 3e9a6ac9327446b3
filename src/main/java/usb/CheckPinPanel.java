/*
 * Swing panel holding two labels and a password field, stacked top to bottom, for entering a token
 * PIN. The caller reads the typed value with getPIN and clears it with resetForm before reusing
 * the panel.
 */
package usb;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import utils.GuiUtils;

/**
 * Asks for the PIN of the token, shown inside the PIN dialog.
 */
public class CheckPinPanel extends JPanel {

    public CheckPinPanel() {
        // The look and feel is set before the components are created, so they are built with it.
        GuiUtils.initLookAndFeel();
        initComponents();
    }

    /**
     * Empties the PIN field before the dialog is shown again.
     */
    public void resetForm() {
        // Without this, the previous entry would still be in the field when the same panel is
        // shown again.
        pinField.setText("");
    }

    public String getPIN() {
        // getPassword returns a char array, which is turned into a String here for the caller.
        return new String(pinField.getPassword());
    }

    private void initComponents() {
        titleLabel = new JLabel();
        pinLabel = new JLabel();
        pinField = new JPasswordField();

        setBackground(new Color(255, 255, 255));
        // Preferred size 400 by 90 pixels; the layout below fits the three rows into it.
        setPreferredSize(new Dimension(400, 90));

        // Style 1 is Font.BOLD, and the 0 used for pinLabel is Font.PLAIN.
        titleLabel.setFont(new Font("Dialog", 1, 16)); // NOI18N
        titleLabel.setForeground(new Color(11, 119, 119));
        titleLabel.setText("Xác nhận mã PIN");

        pinLabel.setFont(new Font("Dialog", 0, 14)); // NOI18N
        pinLabel.setForeground(new Color(11, 119, 119));
        pinLabel.setText("Nhập mã PIN của thiết bị:");

        // The horizontal group left-aligns all three components; the vertical group stacks them in
        // order with automatic gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(titleLabel)
                .addComponent(pinLabel)
                .addComponent(pinField)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addComponent(titleLabel)
                .addComponent(pinLabel)
                .addComponent(pinField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    private JLabel titleLabel;
    private JLabel pinLabel;
    private JPasswordField pinField;
}
