/*
 * Decides which entries a Swing file chooser shows: every directory, so the user can still browse
 * into it, and any file whose name ends with one of the given extensions, with both sides compared
 * in lower case. The description is looked up in Settings by key on each call.
 */
package communications;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.solvilio.iap.data.Settings;

/**
 * Фильтр диалогов выбора файла: папки и файлы с одним из расширений (без учета регистра).
 */
public class ExtensionsFilter extends FileFilter {

    private final String[] extensions;
    private final String descriptionKey;

    public ExtensionsFilter(String[] extensions, String descriptionKey) {
        this.extensions = extensions;
        this.descriptionKey = descriptionKey;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return Settings.getValueForKey(descriptionKey);
    }
}
