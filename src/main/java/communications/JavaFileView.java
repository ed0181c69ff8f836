/*
 * Shows a custom icon in the file chooser for names ending in .exp or .tpl, in any case, and falls
 * back to the default icons for all other entries.
 */
package communications;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

public class JavaFileView extends FileView {

    @Override
    public Icon getIcon(File file) {
        Icon icon = null;
        if (file.isDirectory()) {
            // Returning null lets the chooser draw its default icon.
            return null;
        }
        String filename = file.getName().toLowerCase();
        if (filename.endsWith(".exp")) {
            // The image path is relative to the working directory, not to the root.
            icon = new ImageIcon("img\\file_exp.png");
        }
        if (filename.endsWith(".tpl")) {
            icon = new ImageIcon("img\\file_tpl.png");
        }
        return icon;
    }
}
