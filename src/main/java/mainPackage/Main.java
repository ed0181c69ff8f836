/*
 * Starts the desktop application: it checks the Java version, handles a pending update, prepares
 * folders and the background daemon, then opens the main form. Main's static fields are shared
 * state: primaryForm holds the open form, and experiment is read by other windows such as the
 * documents dialog. main keeps a fixed order, because the version check can exit the process
 * before anything else starts, and the directories and daemon must be ready before the form
 * appears. An optional first argument names an experiment file to open.
 */
package mainPackage;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import communications.FileManager;
import communications.PolynomLog;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.solvilio.iap.data.Experiment;
import org.solvilio.iap.data.Settings;

public class Main {

    /**
     * The executable name is used both to locate the daemon under the server directory and to kill
     * running copies by image name.
     */
    public static String daemonName = "daemonW.exe";
    public static PrimaryForm primaryForm;
    public static Experiment experiment;

    /**
     * the main method
     *
     * @param args
     * @throws java.lang.Exception
     */
    public static void main(String[] args) throws Exception {
        // Runs first, so an unsupported Java exits before updates, files or processes are touched.
        checkEnvironment();

        PolynomLog.outputMessage("Start time in seconds: " + String.format("%.3f", System.currentTimeMillis() / 1000.0));
        FileManager.removeUpdate();

        // A non-null result is the newer version number; that version is downloaded and then
        // started before temporary files are removed.
        Integer newVersion = FileManager.checkForUpdate();
        //если есть обновление - скачать и запустить его
        if (newVersion != null) {
            System.out.println("Avaialable new version" + newVersion);
            FileManager.downloadUpdate(newVersion.toString());
            FileManager.runUpdate();
        }
        FileManager.deleteTempFiles(); //удаление временных файлов

        // The colours are published as system properties for other code to read by name.
        System.setProperty("greenColor", "0X32BEA6");
        System.setProperty("redColor", "0XE04F5F");

        //подготовка к запуску основной формы
        checkSystemDirs();
        initServer();
        PolynomLog.outputMessage("begin work");

        //запуск с параметрами
        File newExp = args.length > 0 ? new File(args[0]) : null;

        startMainForm(newExp != null && newExp.exists() && newExp.isFile() ? newExp : null);
    }

    private static void checkEnvironment() {
        int reqvMinVersion = 8;
        int reqvMaxVersion = 13;
        // Handles both version styles: "1.8" becomes 8 and "11" stays 11; the accepted range is 8
        // to 13 inclusive, so 17 shows the error and exits.
        int currVersion = Integer.valueOf(System.getProperty("java.specification.version").replace("1.", ""));
        if (currVersion >= reqvMinVersion && currVersion <= reqvMaxVersion)
            return;
        JOptionPane.showMessageDialog(
                null,
                Settings.getValueForKey("dialogs_error_incorrect_java_version1") + currVersion
                        + Settings.getValueForKey("dialogs_error_incorrect_java_version2") + reqvMinVersion
                        + Settings.getValueForKey("dialogs_error_incorrect_java_version3"),
                Settings.getValueForKey("dialogs_general_error_title"),
                JOptionPane.ERROR_MESSAGE);
        System.exit(0);
    }

    /**
     * инициализация север и проверка на работоспособность
     */
    private static void initServer() throws Exception {
        // The data directory is cleared before the daemon starts.
        FileManager.clearDataDir();
        File f = FileManager.getFileFromRoot(Settings.getInstance().server_dir + Settings.getPathSeparator() + daemonName);
        // If the daemon executable is absent, the path problem is logged and the application
        // exits.
        if (!f.exists()) {
            PolynomLog.outputMessage("Wrong patch to file: " + daemonName);
            System.exit(0);
        }
        // Force-kills any running copies by image name with the Windows taskkill command, so only
        // the fresh instance runs.
        Runtime.getRuntime().exec("taskkill /F /IM " + daemonName);

        // exec does not wait for taskkill to finish, so this one-second pause gives the old
        // processes time to end before the new one starts.
        Thread.sleep(1000);
        // The daemon is started through cmd with its absolute path in quotes, so spaces in the
        // path work; this call returns without waiting for the daemon.
        Runtime.getRuntime().exec("cmd /c \"" + f.getAbsolutePath() + "\"");
    }

    /**
     * Проверка и при необходиомсти сазданиесистемных директорий
     */
    private static void checkSystemDirs() {
        // File.mkdir creates only the last path element, so each directory's parent must already
        // exist; a directory that already exists is left as it is.
        File file = FileManager.getFileFromRoot(Settings.getInstance().server_local_data_dir);
        if (!file.exists())
            file.mkdir();
        file = FileManager.getFileFromRoot(Settings.getInstance().temp_dir);
        if (!file.exists())
            file.mkdir();
        file = FileManager.getFileFromRoot(Settings.getInstance().template_dir);
        if (!file.exists())
            file.mkdir();

    }

    /**
     * Applies the JTattoo Aluminium theme with 18-point Tahoma fonts before the form is created,
     * so the form's components pick up these defaults when they are built.
     */
    private static void startMainForm(File runWithExp) {
        //настройка темы
        try {
            Properties props = new Properties();
            String fontName = "Tahoma";
            Font buttonFont = new Font(fontName, Font.PLAIN, 18);
            Font textFont = new Font(fontName, Font.PLAIN, 18);
            Font textFontBold = new Font(fontName, Font.BOLD, 18);

            props.put("logoString", "Polynom System");

            AluminiumLookAndFeel.setCurrentTheme(props);
            UIManager.setLookAndFeel(new AluminiumLookAndFeel());

            // The defaults are written into the look and feel's own table after setLookAndFeel,
            // because installing a look and feel replaces that table.
            UIManager.getLookAndFeelDefaults().put("ToolTip.background", Color.white);
            UIManager.getLookAndFeelDefaults().put("Tree.hash", Color.red);
            UIManager.getLookAndFeelDefaults().put("Tree.textBackground", Color.white);
            UIManager.getLookAndFeelDefaults().put("Tree.selectionBackground", Color.white);

            UIManager.getLookAndFeelDefaults().put("ToolTip.font", textFont);
            UIManager.getLookAndFeelDefaults().put("OptionPane.messageFont", textFont);
            UIManager.getLookAndFeelDefaults().put("OptionPane.buttonFont", buttonFont);
            UIManager.getLookAndFeelDefaults().put("Button.font", buttonFont);
            UIManager.getLookAndFeelDefaults().put("Table.font", textFont);
            UIManager.getLookAndFeelDefaults().put("Menu.font", textFont);
            UIManager.getLookAndFeelDefaults().put("MenuItem.font", textFont);
            UIManager.getLookAndFeelDefaults().put("MenuItem.acceleratorFont", textFont);
            UIManager.getLookAndFeelDefaults().put("windowTitleFont", textFont);
            // Tab titles and table headers use the bold font; every other listed component uses
            // the plain one.
            UIManager.getLookAndFeelDefaults().put("TabbedPane.font", textFontBold);
            UIManager.getLookAndFeelDefaults().put("TableHeader.font", textFontBold);
            UIManager.getLookAndFeelDefaults().put("TextField.font", textFont);
            UIManager.getLookAndFeelDefaults().put("Label.font", textFont);
            UIManager.getLookAndFeelDefaults().put("ComboBox.font", textFont);

        } catch (UnsupportedLookAndFeelException e) {
        }

        // If the theme cannot be installed, the exception is swallowed and the form opens under
        // the current look and feel.
        primaryForm = new PrimaryForm(runWithExp);
        primaryForm.setVisible(true);
    }

}
