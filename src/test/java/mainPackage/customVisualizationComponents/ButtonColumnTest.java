/*
 * Checks that ButtonColumn turns a table column into buttons whose click calls the given action
 * with the row as its command and then ends editing. Also checks that
 * FileManager.getAvailableResources lists, from the data folder, only the document files and not
 * the data records or the configuration.
 */
package mainPackage.customVisualizationComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import communications.FileManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;
import org.solvilio.iap.TestFiles;

public class ButtonColumnTest {

    @Test
    public void clickOnTheButtonCellCallsTheActionWithItsRow() {
        JTable table = new JTable(new DefaultTableModel(new Object[][]{{"report.pdf", "-"}, {"", "+"}}, new Object[]{"Document", ""}));
        ArrayList<String> commands = new ArrayList<>();
        new ButtonColumn(table, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                commands.add(e.getActionCommand());
            }
        }, 1);

        // The renderer draws the cell as a JButton labelled with the cell value.
        JButton drawn = (JButton) table.getCellRenderer(0, 1).getTableCellRendererComponent(table, "-", false, false, 0, 1);
        assertEquals("-", drawn.getText());

        // Editing a cell of the column yields a button; clicking it sends the row, "1", as the
        // action command.
        assertTrue(table.editCellAt(1, 1));
        JButton button = (JButton) table.getEditorComponent();
        assertEquals("+", button.getText());
        button.doClick();
        assertEquals(Arrays.asList("1"), commands);
        assertFalse(table.isEditing());
    }

    @Test
    public void documentsOfTheExperimentAreTheDocumentFilesInData() throws Exception {
        TestFiles.clearDataAndCommand();
        // The .dat record and exp_config.json are written beside the documents and must be left
        // out of the list.
        for (String name : new String[]{"report.pdf", "notes.txt", "dataFile_1_2.dat", "exp_config.json"}) {
            TestFiles.write("data/" + name, "x");
        }
        TreeSet<String> names = new TreeSet<>();
        for (File file : FileManager.getAvailableResources()) {
            names.add(file.getName());
        }
        assertEquals(new TreeSet<>(Arrays.asList("notes.txt", "report.pdf")), names);
    }
}
