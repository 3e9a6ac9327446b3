/*
 * Swing panel that shows a list of certificates in a read-only six-column table and reports which
 * one the user picked. The constructor sets the look and feel, builds the components, then adds
 * one row per CertInfo with a 1-based sequence number, common name, serial, issuer name and
 * validity dates formatted MM/dd/yyyy. getSelectedCertIndex reads that sequence number back from
 * the selected row and turns it into a 0-based index into the list the panel was built with.
 * Labels and headers are in Vietnamese.
 */
package usb;

import bo.Cert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import utils.DateTimeUtils;
import utils.GuiUtils;

public class SelectCertPanel extends JPanel {
    private List<CertInfo> certlist;
    /**
     * Model column that holds the 1-based sequence number used to map a row back to the list.
     */
    private int COLUMN_INDEX = 0;
           
    /**
     * No row sorter is installed, so the selected view row equals the model row; e.g. a selected
     * row showing 3 yields index 2, and no selection yields -1.
     */
    public int getSelectedCertIndex() {
        int selectedRow = this.certListTable.getSelectedRow();
        if (selectedRow != -1) {            
            DefaultTableModel dtm = (DefaultTableModel) this.certListTable.getModel();
            // The cast unboxes the Integer stored by row[0] in fillDataInCertListTable.
            int index = (int) dtm.getValueAt(selectedRow, COLUMN_INDEX);
            return index - 1;
        }
        return -1;
    }
    
    /**
     * Each CertInfo must carry a non-null certBO and cert, since their getters are called directly
     * and a null would throw a NullPointerException.
     */
    private void fillDataInCertListTable() {
        DefaultTableModel tableModel = (DefaultTableModel) this.certListTable.getModel();
        int i = 0;
        for (CertInfo certInfo : this.certlist) {
            Cert certBO = certInfo.getCertBO();
            Object[] row = new Object[6];
            // Pre-increment makes the first row 1, which getSelectedCertIndex then reduces back to
            // 0.
            row[0] = ++i;
            row[1] = certBO.getCn();
            row[2] = certBO.getSerialNumber();
            row[3] = certBO.getIssuerCn();
            // Validity dates come straight from the X509 certificate, not from the Cert object.
            row[4] = DateTimeUtils.convertDateTimeToString(certInfo.getCert().getNotBefore(), "MM/dd/yyyy");
            row[5] = DateTimeUtils.convertDateTimeToString(certInfo.getCert().getNotAfter(), "MM/dd/yyyy");
            tableModel.addRow(row);
        }
    }
    
    /**
     * initComponents must run first because it creates certListTable and its model; a null list
     * throws at size().
     */
    public SelectCertPanel(List<CertInfo> certlist) {
        GuiUtils.initLookAndFeel();
        initComponents();
        this.certlist = certlist;
        // An empty list leaves the table empty, so getSelectedCertIndex can only return -1.
        if (this.certlist.size() > 0) {
            fillDataInCertListTable();
        }
    }
            
    private void initComponents() {
        titleLabel = new JLabel();
        certListScrollPane = new JScrollPane();
        certListTable = new JTable();
        selectLabel = new JLabel();

        setBackground(new Color(255, 255, 255));
        setMinimumSize(new Dimension(900, 200));
        setPreferredSize(new Dimension(900, 200));

        // Style 1 is Font.BOLD; the select label below uses 0, Font.PLAIN.
        titleLabel.setFont(new Font("Dialog", 1, 16)); // NOI18N
        titleLabel.setForeground(new Color(11, 119, 119));
        titleLabel.setText("Danh sách Chứng thư số");

        // The column order here must match the row indices filled in fillDataInCertListTable.
        certListTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "STT", "Tên", "Serial number", "Nhà cung cấp", "Thời hạn từ", "Thời hạn đến"
            }
        ) {
            // Every column is non-editable, so double-clicking a cell never opens an editor.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        certListTable.setToolTipText("Lựa chọn chứng thư số");
        certListTable.setRowHeight(20);
        // Column dragging is disabled so the on-screen order always matches the header order.
        certListTable.getTableHeader().setReorderingAllowed(false);
        certListScrollPane.setViewportView(certListTable);
        // The model above always has six columns, so these widths are always applied.
        if (certListTable.getColumnModel().getColumnCount() > 0) {
            certListTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            certListTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            certListTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            certListTable.getColumnModel().getColumn(3).setPreferredWidth(50);
            certListTable.getColumnModel().getColumn(4).setPreferredWidth(50);
            certListTable.getColumnModel().getColumn(5).setPreferredWidth(50);
        }

        selectLabel.setFont(new Font("Dialog", 0, 14)); // NOI18N
        selectLabel.setForeground(new Color(11, 119, 119));
        selectLabel.setText("Chọn chứng thư số");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane starts at 880 wide and can grow without limit; the title sits after a
        // fixed 351-pixel gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(certListScrollPane, GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectLabel)
                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                            .addGroup(layout.createSequentialGroup()
                .addGap(351, 351, 351)
                .addComponent(titleLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Title is fixed at 17 high and the table at 124; the gap of at least 12 between the
        // select label and the table takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addComponent(certListScrollPane, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }                      

    /**
     * These are created in initComponents and stay null until it runs.
     */
    private JTable certListTable;
    private JLabel titleLabel;
    private JLabel selectLabel;
    private JScrollPane certListScrollPane;                
}
