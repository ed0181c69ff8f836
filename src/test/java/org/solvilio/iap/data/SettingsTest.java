/*
 * Checks Settings as loaded from config.ini in the program folder. @BeforeClass rewrites that file
 * by hand-style edits: frequency index 8, the language in lower case, and the remoteMode and
 * templates lines removed. @AfterClass writes the shipped text back. The tests expect the missing
 * keys to get defaults that are written back, the language to read as "En", and every setter to
 * save to the file; tests that change a setting restore it in finally.
 */
package org.solvilio.iap.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import communications.FileManager;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solvilio.iap.TestFiles;
import org.solvilio.iap.sensor.SensorsService;

public class SettingsTest {

    private static String shippedConfig;

    @BeforeClass
    public static void chooseTheHighestFrequencyBeforeTheStart() throws Exception {
        // The shipped text is kept so that @AfterClass can restore it.
        shippedConfig = TestFiles.read("config.ini");
        // As edited by hand: the language in lower case, two keys left out.
        TestFiles.write("config.ini", shippedConfig.replace("currentFpsIndex = 7", "currentFpsIndex = 8")
                .replace("localization = En", "localization = en")
                .replace("remoteMode = NO\n", "").replace("templates = template/\n", ""));
    }

    @AfterClass
    public static void restoreConfig() throws Exception {
        TestFiles.write("config.ini", shippedConfig);
    }

    @Test
    public void startReadsTheConfigAndTheLanguageFromTheProgramFolder() throws Exception {
        assertTrue(FileManager.getRootDirPath().endsWith(File.separator));
        assertEquals("File", Settings.getValueForKey("menu_file_label"));
        // An unknown key comes back unchanged as its own value.
        assertEquals("no_such_key", Settings.getValueForKey("no_such_key"));
        assertEquals(2, Settings.getInstance().availableLocalization.length);
        assertTrue(Settings.getInstance().isLocalServer());
        // The templates and remoteMode lines removed in setup are filled with defaults, and the
        // file is rewritten with them.
        assertEquals("template/", Settings.getInstance().template_dir);
        assertEquals("En", Settings.getInstance().localization);
        String config = TestFiles.read("config.ini");
        assertTrue(config.contains("remoteMode = NO"));
        assertTrue(config.contains("templates = template/"));
    }

    @Test
    public void theHighestFrequencyIndexIsKept() throws Exception {
        // The index 8 from the edited file stays in effect and stays in the file; availableFps has
        // eight entries, the one at list index 7 being 200.
        assertEquals(8, (int) Settings.getInstance().currentFpsIndex);
        assertEquals(8, Settings.getInstance().availableFps.size());
        assertEquals(200, (int) Settings.getInstance().availableFps.get(7));
        assertTrue(TestFiles.read("config.ini").contains("currentFpsIndex = 8"));
    }

    @Test
    public void languageSwitchIsRememberedAndReloadsTheSensorDescriptions() throws Exception {
        // Switching language reloads the strings and saves the choice, but the sensor descriptions
        // change only after SensorsService.reload.
        Settings.getInstance().reloadLocalization("Ru");
        try {
            assertEquals("Файл", Settings.getValueForKey("menu_file_label"));
            assertTrue(TestFiles.read("config.ini").contains("localization = Ru"));
            SensorsService.getInstance().reload();
            assertEquals("Датчик температуры", SensorsService.getInstance().getSensors().get(0).name);
        } finally {
            Settings.getInstance().reloadLocalization("En");
        }
    }

    @Test
    public void defaultFrequencyAndRemoteModeAreRemembered() throws Exception {
        Settings settings = Settings.getInstance();
        try {
            settings.updateCurrentFpsIndex(3);
            settings.setLocalServer(false);
            String config = TestFiles.read("config.ini");
            assertTrue(config.contains("currentFpsIndex = 3"));
            assertTrue(config.contains("remoteMode = YES"));
        } finally {
            // Puts back the values of the edited config so the other tests still see them.
            settings.updateCurrentFpsIndex(8);
            settings.setLocalServer(true);
        }
    }
}
