/*
 * Holds the program's process-wide configuration in one eagerly created instance: directory paths,
 * server mode, the selected language and the frame-rate choice. The constructor reads config.ini
 * through FileManager and keeps a built-in default for every missing key. It then scans the
 * localization folder for language files and loads the frame-rate list from the local settings
 * folder. Finally it writes the merged values straight back, so the file ends up holding every
 * key. Setters that change a value call saveConfig themselves, and translated text is served
 * through the static getValueForKey from whichever language table was loaded last.
 */
package org.solvilio.iap.data;

import communications.FileManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ini4j.Ini;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Settings {

    /**
     * One language file found at start-up: fileName is the file name without .properties, name
     * comes from its localization_name key, and selected marks the active one. As an inner class,
     * each instance is tied to the Settings that made it.
     */
    public class Localisation {

        public String fileName = "";
        public String name = "";
        public boolean selected = false;
    }
    private static final String MAIN_CONFIG_FILE_NAME = "config.ini";
    private static final String MAIN_CONFIG_HEADER_NAME = "Main";
    private static final String DIR_CONFIG_HEADER_NAME = "Directories";
    private static final String MAIN_LOCALIZATION_DIR_NAME = "localization";
    private static final String MAIN_LOCALIZATION_HEADER_NAME = "Localization";

    /**
     * Built when the class is first loaded, so the whole constructor, including its file reads and
     * the write-back in saveConfig, runs before any caller gets the object.
     */
    private static final Settings instance = new Settings();

    /**
     * Key-to-text table of the active language, read from the Localization section; static, so
     * getValueForKey needs no instance. Stays null if no language file matched.
     */
    private static Map<String, String> localizationKeys;

    public final String osName;
    private final String pathSeparator;

    private boolean isLocalServer = true;

    public final String sensor_dir;
    public final String temp_dir;
    public final String server_dir;
    private final String server_remote_settings_dir;
    private final String server_remote_data_dir;
    public final String server_local_settings_dir;
    public final String server_local_data_dir;

    public String template_dir;
    public String experiment_dir;
    public String localization;
    /**
     * availableLocalization and localizations are parallel: entry i of both comes from the same
     * file. An entry of availableLocalization stays null if that file could not be read.
     */
    public Localisation[] availableLocalization;
    public String[] localizations;

    /**
     * Frequencies from measuringFrequency.txt in ascending order; empty if that file is missing or
     * malformed.
     */
    public final ArrayList<Integer> availableFps;
    public Integer currentFpsIndex;

    private Settings() {
        this.osName = System.getProperty("os.name");

        this.pathSeparator = getPathSeparator();

        String s_dir = "sensors" + pathSeparator;
        String t_dir = "temp" + pathSeparator;
        String serv_dir = "server" + pathSeparator;

        String t_server_local_settings_dir = "settings" + pathSeparator;
        // The remote defaults begin with two separators, giving a leading \\ on Windows.
        String t_server_remote_settings_dir = pathSeparator + pathSeparator + "Polynom" + pathSeparator + "settings" + pathSeparator;

        String t_server_local_data_dir = "data" + pathSeparator;
        String t_server_remote_data_dir = pathSeparator + pathSeparator + "Polynom" + pathSeparator + "data" + pathSeparator;

        String tp_dir = "template" + pathSeparator;
        String e_dir = "experiment" + pathSeparator;
        String local = "En";
        String currentFpsIndexString = "7";
        try {
            // If the file can't be read, every default above is kept and the error is only logged.
            Ini properties = new Ini(FileManager.getFileFromRoot(MAIN_CONFIG_FILE_NAME));
            // A key missing from the file keeps the default above.
            s_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "sensors", s_dir);
            t_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "temp", t_dir);
            serv_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "server", serv_dir);

            t_server_local_settings_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "localSettings", t_server_local_settings_dir);
            t_server_remote_settings_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "remoteSettings", t_server_remote_settings_dir);

            t_server_local_data_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "localData", t_server_local_data_dir);
            t_server_remote_data_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "remoteData", t_server_remote_data_dir);

            tp_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "templates", tp_dir);
            e_dir = getValue(properties, DIR_CONFIG_HEADER_NAME, "experiments", e_dir);

            // Only the exact text YES turns remote mode on; yes in lower case, or any other value,
            // keeps the local server.
            this.isLocalServer = !getValue(properties, DIR_CONFIG_HEADER_NAME, "remoteMode", "NO").equals("YES");

            // Main
            local = getValue(properties, MAIN_CONFIG_HEADER_NAME, "localization", local);
            currentFpsIndexString = getValue(properties, MAIN_CONFIG_HEADER_NAME, "currentFpsIndex", currentFpsIndexString);
        } catch (IOException ex) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.sensor_dir = s_dir;
        this.temp_dir = t_dir;
        this.server_dir = serv_dir;
        this.template_dir = tp_dir;
        this.experiment_dir = e_dir;
        this.localization = local;

        this.server_local_settings_dir = t_server_local_settings_dir;
        this.server_local_data_dir = t_server_local_data_dir;
        this.server_remote_settings_dir = t_server_remote_settings_dir;
        this.server_remote_data_dir = t_server_remote_data_dir;

        File localizationDir = FileManager.getFileFromRoot(MAIN_LOCALIZATION_DIR_NAME + pathSeparator);
        File[] files = localizationDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".properties");
            }
        });
        this.localizations = new String[files.length];
        this.availableLocalization = new Localisation[files.length];
        for (int index = 0; index < files.length; index++) {
            this.localizations[index] = files[index].getName().replace(".properties", "");
            try {
                Ini localizationProperty = new Ini(files[index]);
                Localisation l = new Localisation();
                l.fileName = this.localizations[index];
                l.name = localizationProperty.get(MAIN_LOCALIZATION_HEADER_NAME).get("localization_name");
                l.selected = false;
                this.availableLocalization[index] = l;
                // Matched against the configured name in any case, as file names are on Windows.
                if (this.localizations[index].equalsIgnoreCase(this.localization)) {
                    l.selected = true;
                    // Stores the file's own spelling, so a configured en becomes En when the file
                    // is En.properties, and that spelling is what saveConfig writes back.
                    this.localization = this.localizations[index];
                    this.localizationKeys = localizationProperty.get(MAIN_LOCALIZATION_HEADER_NAME);
                }
            } catch (IOException ex) {
                Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Must run after server_local_settings_dir is assigned, since getAvailableFps builds its
        // path from that field.
        this.availableFps = getAvailableFps();
        if (currentFpsIndexString == null) {
            currentFpsIndexString = "7";
        }
        this.currentFpsIndex = Integer.valueOf(currentFpsIndexString);
        // The index is 1-based, so the highest valid value is the list size. With no readable
        // frequency file the list is empty, so even the default index 7 falls back to 0.
        if (currentFpsIndex > availableFps.size()) {
            currentFpsIndex = 0;
        }
        // Writes the merged values back at once, so keys missing from config.ini, or the whole
        // file, are created with their defaults.
        saveConfig();
    }

    public final void saveConfig() {
        try {
            // Builds a fresh Ini from the current fields rather than editing the loaded one, so
            // store replaces the whole file and any key not listed here is dropped. Failures are
            // only logged.
            Ini properties = new Ini();
            // Main
            properties.put(MAIN_CONFIG_HEADER_NAME, "localization", this.localization);
            properties.put(MAIN_CONFIG_HEADER_NAME, "currentFpsIndex", this.currentFpsIndex.toString());
            // Directories
            properties.put(DIR_CONFIG_HEADER_NAME, "sensors", sensor_dir);
            properties.put(DIR_CONFIG_HEADER_NAME, "temp", temp_dir);
            properties.put(DIR_CONFIG_HEADER_NAME, "server", server_dir);
            properties.put(DIR_CONFIG_HEADER_NAME, "localSettings", server_local_settings_dir);
            properties.put(DIR_CONFIG_HEADER_NAME, "remoteSettings", server_remote_settings_dir);
            properties.put(DIR_CONFIG_HEADER_NAME, "localData", server_local_data_dir);
            properties.put(DIR_CONFIG_HEADER_NAME, "remoteData", server_remote_data_dir);
            // Written inverted, mirroring the read in the constructor: local mode is stored as NO.
            properties.put(DIR_CONFIG_HEADER_NAME, "remoteMode", isLocalServer ? "NO" : "YES");
            properties.put(DIR_CONFIG_HEADER_NAME, "templates", template_dir);
            properties.put(DIR_CONFIG_HEADER_NAME, "experiments", experiment_dir);
            properties.store(FileManager.getFileFromRoot(MAIN_CONFIG_FILE_NAME));
        } catch (IOException ex) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Both paths follow the current mode, so callers see the switch at once after setLocalServer.
     */
    public final String getSettingsPath() {
        return this.isLocalServer ? server_local_settings_dir : server_remote_settings_dir;
    }

    public final String getDataPath() {
        return this.isLocalServer ? server_local_data_dir : server_remote_data_dir;
    }

    public final boolean isLocalServer() {
        return this.isLocalServer;
    }

    public final void setLocalServer(boolean state) {
        // Saves only on a real change, so setting the same mode twice does not rewrite the file.
        boolean shouldSave = (this.isLocalServer != state);
        this.isLocalServer = state;
        if (shouldSave) {
            saveConfig();
        }
    }

    /**
     * Loads the new table first; if the file can't be read, the IOException skips the rest, so the
     * old table, selection flags and configured name all stay. Unlike the constructor, selection
     * here compares file names exactly, case included, and the config is rewritten only when the
     * name differs from the current one.
     */
    public final void reloadLocalization(String fileName) {
        File file = FileManager.getFileFromRoot(MAIN_LOCALIZATION_DIR_NAME + pathSeparator + fileName + ".properties");
        try {
            Ini localizationProperty = new Ini(file);
            this.localizationKeys = localizationProperty.get(MAIN_LOCALIZATION_HEADER_NAME);
            for (Localisation l : this.availableLocalization) {
                l.selected = l.fileName == null ? fileName == null : l.fileName.equals(fileName);
            }
            boolean shouldSave = !this.localization.equals(fileName);
            this.localization = fileName;
            if (shouldSave) {
                saveConfig();
            }
        } catch (IOException ex) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public final void updateExperimentsDir(String path) {
        this.experiment_dir = path;
        saveConfig();
    }

    /**
     * Stores the index as given, with no check against availableFps, and writes the config
     * straight away.
     */
    public final void updateCurrentFpsIndex(int index) {
        this.currentFpsIndex = index;
        saveConfig();
    }

    public static Settings getInstance() {
        return instance;
    }

    public static String getPathSeparator() {
        // Reads os.name on each call instead of using the osName field, so the constructor can
        // call it before that field matters.
        return System.getProperty("os.name").startsWith("Windows") ? "\\" : "/";
    }

    /**
     * A key absent from the loaded table also comes back unchanged, so getValueForKey("x") returns
     * x.
     */
    public static String getValueForKey(String key) {
        // With no language file loaded every key comes back unchanged.
        return localizationKeys == null ? key : localizationKeys.getOrDefault(key, key);
    }

    /**
     * Only a null lookup falls back to the default; any other text, even empty, is kept.
     */
    private static String getValue(Ini properties, String section, String key, String defaultValue) {
        String value = properties.get(section, key);
        return value != null ? value : defaultValue;
    }

    private ArrayList<Integer> getAvailableFps() {
        ArrayList<Integer> availableFps = new ArrayList<>();
        try {
            // Parses the file as one JSON object and keeps only its values; keys are ignored. For
            // {"a":50,"b":10} the list becomes [10, 50] after sorting, since object value order is
            // not defined.
            Path path = FileManager.getFileFromRoot(this.server_local_settings_dir + "measuringFrequency.txt").toPath();
            String jsonString = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            JSONParser parser = new JSONParser();

            JSONObject obj = (JSONObject) parser.parse(jsonString);

            for (Object value : obj.values()) {
                availableFps.add(((Number) value).intValue());
            }
            Collections.sort(availableFps);
        } catch (IOException | ParseException | ClassCastException e) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, e);
        }
        return availableFps;
    }

}
