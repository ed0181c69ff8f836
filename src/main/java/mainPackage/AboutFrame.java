/*
 * Read-only dialog that shows the page at a given URL in an editor pane inside a scroll pane. The
 * constructor only builds the components. prepareAndShow then sets the icon, title, size and
 * resizability, loads the page and shows the dialog centred on the screen.
 */
package mainPackage;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;

import javax.swing.JDialog;

import org.solvilio.iap.data.Settings;

/**
 * Окно "О программе": HTML-страница по адресу url, только для чтения.
 */
public class AboutFrame extends JDialog {

    public AboutFrame() {
        initComponents();
    }

    public void prepareAndShow(Image icon, String title, String url, Dimension size, boolean resizable) {
        setIconImage(icon);
        setTitle(title);
        setSize(size);
        setResizable(resizable);
        try {
            jEditorPaneContent.setPage(url);
        } catch (IOException ex) {
            jEditorPaneContent.setContentType("text/plain");
            jEditorPaneContent.setText(Settings.getValueForKey("dialogs_error_page_not_loaded") + " " + url);
        }
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {

        jScrollPaneContent = new javax.swing.JScrollPane();
        jEditorPaneContent = new javax.swing.JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jEditorPaneContent.setEditable(false);
        jScrollPaneContent.setViewportView(jEditorPaneContent);
        jScrollPaneContent.setPreferredSize(new java.awt.Dimension(640, 480));

        getContentPane().add(jScrollPaneContent, java.awt.BorderLayout.CENTER);

        pack();
    }

    // Variables declaration - do not modify
    private javax.swing.JEditorPane jEditorPaneContent;
    private javax.swing.JScrollPane jScrollPaneContent;
    // End of variables declaration
}
