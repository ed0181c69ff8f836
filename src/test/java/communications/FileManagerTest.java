/*
 * Checks that a recorded experiment survives a save to a .exp archive and a reopen, that files
 * which are not experiments are refused, that the data exports as a CSV table, and that the
 * file-dialog extension filter behaves. The @Before step builds and packs an experiment with a
 * standard and a related dependency. It then gives each sensor a data file named from the time
 * point and uin, appends three records per sensor, and runs one monitor tick so the experiment
 * holds the points in memory. Every test shares the program's data folder, so setup clears it
 * first; the temporary folder only receives archives and the CSV.
 */
package communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.solvilio.iap.TestFiles;
import org.solvilio.iap.data.Experiment;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.SensorConfigurable;
import org.solvilio.iap.sensor.SensorsService;

public class FileManagerTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so archives and CSV
     * files never outlive a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Experiment experiment;

    /** A finished run: temperature against time, and the accelerometer against the temperature. */
    @Before
    public void recordExperiment() throws Exception {
        TestFiles.clearDataAndCommand();
        SensorConfigurable temperature = new SensorConfigurable(TestFiles.sensor(1, 4097), 0, 1);
        SensorConfigurable accelerometer = new SensorConfigurable(TestFiles.sensor(2, 8193), 0, 1);
        ExperimentDependencyConfig standard = new ExperimentDependencyConfig();
        standard.sensors.add(temperature);
        ExperimentDependencyConfig related = new ExperimentDependencyConfig();
        related.type = ExperimentDependencyConfig.DependencyType.RELATED;
        // The same temperature object goes into both dependencies; the reopen test checks with
        // assertSame that this sharing comes back from the archive.
        related.sensors.add(temperature);
        related.sensors.add(accelerometer);
        experiment = new Experiment("Lab 2");
        experiment.addDependency(standard);
        experiment.addDependency(related);
        experiment.maxFps = 7;
        // pack() comes before the naming loop because the loop walks the packed sensorsConfig.
        experiment.pack();
        for (SensorConfigurable sc : experiment.sensorsConfig.sensorConfigs) {
            // For uin 8193 this gives "dataFile_<timePoint>_8193"; appendRecord adds ".dat" and
            // writes it in the data folder.
            sc.fileName = "dataFile_" + experiment.sensorsConfig.timePoint + "_" + sc.sensor.uin;
        }
        for (int point = 0; point < 3; point++) {
            // Point 2 is written at 0.02 s, stored as 20000 microseconds, with temperature 200 and
            // accelerometer values 2, 4 and 6.
            TestFiles.appendRecord(temperature.fileName, point * 0.01, point * 100);
            TestFiles.appendRecord(accelerometer.fileName, point * 0.01, point, 2 * point, 3 * point);
        }
        Experiment recorded = experiment;
        // The monitor's action is run once on the Swing thread, where its timer would run it, so
        // the recorded points are loaded before any test starts.
        TestFiles.onSwingThread(() -> recorded.dataStoreMonitor.actionPerformed(null));
    }

    @Test
    public void savedExperimentOpensWithItsSensorsDependenciesTitleAndData() throws Exception {
        // prepareDataFilesToSave is private and static, so it is reached by reflection and invoked
        // with a null target; it must return true before the archive is zipped.
        Method prepare = FileManager.class.getDeclaredMethod("prepareDataFilesToSave", Experiment.class);
        prepare.setAccessible(true);
        assertEquals(true, prepare.invoke(null, experiment));
        File zip = folder.newFile("lab.exp");
        // zipExpTo returns 0 when the archive was written.
        assertEquals(0, new FileRepository().zipExpTo(zip));

        // The data folder is emptied so that anything loaded next can only come from the archive.
        TestFiles.clearDataAndCommand();
        assertEquals(0, FileManager.unzipExp(null, zip));
        // The configuration unzipped into the data folder is matched against the known sensor
        // descriptions.
        Experiment opened = FileManager.loadExpFromConfig(
                FileManager.getFileFromRoot(Settings.getInstance().server_local_data_dir),
                SensorsService.getInstance().getSensors());
        // The reopened experiment is packed and ticked as the recorded one was, so its data files
        // are read back into memory.
        opened.pack();
        TestFiles.onSwingThread(() -> opened.dataStoreMonitor.actionPerformed(null));

        assertEquals("Lab 2", opened.title);
        assertEquals(7, opened.maxFps);
        assertEquals(2, opened.dependencyConfigs.size());
        assertEquals(ExperimentDependencyConfig.DependencyType.RELATED, opened.dependencyConfigs.get(1).type);
        assertSame(opened.dependencyConfigs.get(0).sensors.get(0), opened.dependencyConfigs.get(1).sensors.get(0));
        // Index 1 of sensorConfigs is the accelerometer, since the packed order follows the order
        // the sensors were added.
        SensorConfigurable accelerometer = opened.sensorsConfig.sensorConfigs.get(1);
        assertEquals(8193, accelerometer.sensor.uin);
        assertEquals(2, accelerometer.sensor.type);
        assertEquals(experiment.dataStoreMonitor.getTimes(), opened.dataStoreMonitor.getTimes());
        assertEquals(experiment.sensorsConfig.sensorConfigs.get(1).getDataForSubScale(2), accelerometer.getDataForSubScale(2));
        // The descriptions of the known sensors are left as they were.
        SensorsService.getInstance().getSensors().forEach((description) -> assertEquals(0, description.uin));
    }

    @Test
    public void aFileThatIsNoExperimentIsRefused() throws Exception {
        // A file with the .exp extension that is not a zip makes unzipExp return a positive code.
        File text = folder.newFile("notes.exp");
        Files.write(text.toPath(), "not a zip".getBytes());
        assertTrue(FileManager.unzipExp(null, text) > 0);

        // A valid zip without an experiment configuration unzips with code 0, so the refusal only
        // comes from the load step.
        File zip = folder.newFile("empty.exp");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("x".getBytes());
        }
        assertEquals(0, FileManager.unzipExp(null, zip));
        try {
            FileManager.loadExpFromConfig(FileManager.getFileFromRoot(Settings.getInstance().server_local_data_dir),
                    SensorsService.getInstance().getSensors());
            // Reaching this line means the load succeeded without a configuration, which fails the
            // test.
            throw new AssertionError("opened");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void csvHasTheTimeColumnAndARowForEachPointWithEveryValue() throws Exception {
        // As FileManager.saveToCSV builds the table once the user chose the file.
        ArrayList<String> headers = new ArrayList<>();
        ArrayList<ArrayList<Float>> values = new ArrayList<>();
        experiment.dataStoreMonitor.exportToCSV(values);
        // The time column header joins its title and its mark with ", ", which yields the quoted
        // "Time, s" in the first line.
        headers.add(Settings.getValueForKey("table_data_time_name_column_title") + ", " + Settings.getValueForKey("table_data_time_mark"));
        experiment.sensorsConfig.sensorConfigs.forEach((sc) -> sc.exportToCSV(headers, values));
        File csv = new File(folder.getRoot(), "lab.csv");
        new FileRepository().writeDataArrayTo(csv.getAbsolutePath(), headers, values);

        // Four lines are expected: one header and one row per recorded point.
        List<String> lines = Files.readAllLines(csv.toPath(), java.nio.charset.Charset.forName("CP1251"));
        assertEquals(4, lines.size());
        assertEquals("\"Time, s\";T(°C);ax(m/s?);ay(m/s?);az(m/s?)", lines.get(0));
        // Row for point 2: 0.02 s, temperature 200 read back as 2.0, and accelerometer 2, 4, 6
        // read back as 0.02, 0.04, 0.06. The output uses a decimal comma and ";" between columns,
        // and any value containing a comma is quoted.
        assertEquals("\"0,02\";\"2,0\";\"0,02\";\"0,04\";\"0,06\"", lines.get(3));
        // getFileFromRoot does not resolve this absolute path to the written file; the result does
        // not exist.
        assertFalse(FileManager.getFileFromRoot(csv.getAbsolutePath()).exists());
        // The separator inside a value is quoted.
        assertEquals("\"pH; 25\";V", new FileRepository().convertStringsToCSV(new ArrayList<>(java.util.Arrays.asList("pH; 25", "V"))));
    }

    @Test
    public void fileFiltersAcceptFoldersAndTheirExtensionsInAnyCase() throws Exception {
        ExtensionsFilter filter = new ExtensionsFilter(new String[]{".exp"}, "all_supported_exp_files");
        // Folders are accepted so that the dialog can still be navigated.
        assertTrue(filter.accept(folder.getRoot()));
        assertTrue(filter.accept(new File("LAB.EXP")));
        assertFalse(filter.accept(new File("lab.csv")));
        // A bare name "exp" without the dot does not match the ".exp" extension.
        assertFalse(filter.accept(new File("exp")));
        assertEquals("Experiments (*.exp)", filter.getDescription());
    }
}
