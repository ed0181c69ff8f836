/*
 * Shows a dialog that lists the experiment's sensors by full scale name above a table of the
 * experiment's resource files. A button column in that table either deletes the file on that row
 * or adds a new resource. The constructor builds the bare widgets through initComponents, then
 * swaps in the real list and table models and attaches the button action. After each button press
 * the action re-reads Main.experiment.availableResources from FileManager and signals the table
 * model. A standalone main opens the dialog under Nimbus.
 */
package mainPackage;

import communications.FileManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.TableColumnModel;

import mainPackage.customVisualizationComponents.AvailableResourcesModel;
import mainPackage.customVisualizationComponents.ButtonColumn;

import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.SensorConfigurable;

/**
 * Окно для загрузки докуметнов для добавления
 */
public class DocsManagerFrame extends JDialog {

    /**
     * All four widgets are created in initComponents, so any constructor code that touches them
     * must run after that call.
     */
    private javax.swing.JList<String> jListAvailableSensors;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTable jTableAvailableResources;

    public DocsManagerFrame() {
        // initComponents must come first: it creates the list, table and scroll panes and calls
        // pack, so getSize below already returns the packed dialog size used for the icon.
        initComponents();
        setIconImage(FileManager.getIcon("p_docs", getSize(), 10).getImage());

        //список доступных датчиков
        DefaultListModel listModel = new DefaultListModel();
        // One list entry per configured sensor, in the order of sensorConfigs.
        for (SensorConfigurable sc : Main.experiment.sensorsConfig.sensorConfigs) {
            listModel.addElement(sc.getScaleFullName());
        }
        jListAvailableSensors.setModel(listModel);

        // Replaces the four-column placeholder model set in initComponents; the table rebuilds its
        // columns from this model, so the column model read below belongs to it.
        AvailableResourcesModel dm = new AvailableResourcesModel();
        jTableAvailableResources.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableAvailableResources.setModel(dm);
        jTableAvailableResources.setShowVerticalLines(false);
        TableColumnModel tcm = jTableAvailableResources.getColumnModel();
        // Column 1 holds the buttons and is fixed at exactly 130 pixels and not resizable, so
        // every button keeps one width.
        tcm.getColumn(1).setMaxWidth(130);
        tcm.getColumn(1).setMinWidth(130);
        tcm.getColumn(1).setResizable(false);

        //установка кнопки удаленяи
        Action delete = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // ButtonColumn passes the model row as the action command text, so it is parsed
                // back into an index into availableResources.
                int modelRow = Integer.valueOf(e.getActionCommand());
                // A row index at or past the array length triggers adding a resource; with 3
                // files, row 3 adds while rows 0 to 2 ask to delete their file.
                if (modelRow >= Main.experiment.availableResources.length)
                    FileManager.addResourceToExperiment();
                else
                    removeResource(Main.experiment.availableResources[modelRow]);
                // The array is re-read after either branch, so its indices again match the files
                // on disk, also when the user declined the delete.
                Main.experiment.availableResources = FileManager.getAvailableResources();

                // The array was replaced rather than edited in place, so the table is told to
                // re-query all of its data.
                dm.fireTableDataChanged();
            }
        };
        // Installs the buttons on column 1 and binds them to the action above.
        new ButtonColumn(jTableAvailableResources, delete, 1);
        jTableAvailableResources.repaint();
    }

    /**
     * Удаление ресурса
     */
    private void removeResource(File f) {
        // With custom options the dialog returns the index of the pressed button, so 0, which
        // equals YES_OPTION, means the first (yes) button, while closing the dialog returns -1 and
        // deletes nothing.
        String[] options = {Settings.getValueForKey("dialogs_yes_button"), Settings.getValueForKey("dialogs_no_button")};
        int n = JOptionPane.showOptionDialog(this,
                Settings.getValueForKey("dialogs_remove_resource_description"),
                Settings.getValueForKey("dialogs_remove_resource_title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        // The file is deleted only when yes was pressed and the file still exists.
        if (n == JOptionPane.YES_OPTION && f.exists())
            f.delete();
    }

    /**
     * Builds the widgets with placeholder contents and lays them out: the sensor list on top at a
     * fixed 107-pixel height, and the resource table below taking the remaining height.
     */
    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        jTableAvailableResources = new javax.swing.JTable();
        jScrollPane4 = new javax.swing.JScrollPane();
        jListAvailableSensors = new javax.swing.JList<String>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Settings.getValueForKey("add_doc_window_title"));
        setPreferredSize(new java.awt.Dimension(600, 325));
        setResizable(false);

        // Placeholder four-by-four model; the constructor replaces it right after this method
        // returns.
        jTableAvailableResources.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jTableAvailableResources.setFocusable(false);
        jTableAvailableResources.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 1064));
        // Rows are 35 pixels high, leaving room for the buttons in column 1.
        jTableAvailableResources.setRowHeight(35);
        jScrollPane2.setViewportView(jTableAvailableResources);

        jListAvailableSensors.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Settings.getValueForKey("docs_available_sensors_name"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 18))); // NOI18N
        jListAvailableSensors.setFont(new java.awt.Font("sansserif", 0, 18)); // NOI18N
        jListAvailableSensors.setToolTipText("");
        jListAvailableSensors.setName(""); // NOI18N
        jScrollPane4.setViewportView(jListAvailableSensors);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane4)
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE))
        );

        // pack sizes the dialog from the 600 by 325 preferred size, so later size queries return
        // real values.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Nimbus is used only if it is installed; any failure is logged and the default look and
        // feel stays.
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DocsManagerFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(DocsManagerFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DocsManagerFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(DocsManagerFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The dialog is built and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new DocsManagerFrame().setVisible(true);
            }
        });
    }
}
