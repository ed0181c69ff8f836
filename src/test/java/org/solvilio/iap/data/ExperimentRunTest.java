/*
 * Each run is driven by hand. runFromConnectedSensors builds, packs and starts an experiment with
 * one dependency per sensor and records listener calls into events. daemonWrites appends a record
 * to each sensor's data file, and monitorTick runs the monitor's action once on the Swing thread
 * instead of waiting for its timer. @Before empties the data folder and the command file; @After
 * stops the run and clears Main.experiment, which the table models read.
 */
package org.solvilio.iap.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import mainPackage.Main;
import mainPackage.customVisualizationComponents.ExpTableDataArrayModel;
import mainPackage.customVisualizationComponents.ExpTableDataModel;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.solvilio.iap.TestFiles;
import org.solvilio.iap.sensor.Sensor;
import org.solvilio.iap.sensor.SensorConfigurable;

/**
 * Quick and point-by-point runs as the main window starts them, with records the test writes in
 * the daemon's place.
 */
public class ExperimentRunTest {

    /**
     * Listener calls in the order they arrived: "data" for new data, "limit" when the duration
     * limit is reached.
     */
    private final ArrayList<String> events = new ArrayList<>();
    private Experiment experiment;
    private SensorConfigurable temperature;
    private SensorConfigurable accelerometer;

    @Before
    public void clean() {
        TestFiles.clearDataAndCommand();
    }

    @After
    public void stop() throws Exception {
        // Null when a test failed before creating the experiment.
        if (experiment != null) {
            TestFiles.onSwingThread(() -> experiment.stop());
        }
        // Tests assign Main.experiment for the table models; it is cleared so the next test does
        // not see it.
        Main.experiment = null;
    }

    /** One dependency a connected sensor, its first scale, the default frequency. */
    private void runFromConnectedSensors(boolean autoMode, long limitInSeconds) throws Exception {
        experiment = new Experiment("Experiment");
        for (Sensor sensor : Arrays.asList(TestFiles.sensor(1, 4097), TestFiles.sensor(2, 8193))) {
            ExperimentDependencyConfig dependency = new ExperimentDependencyConfig();
            dependency.sensors.add(new SensorConfigurable(sensor, 0, 1));
            experiment.addDependency(dependency);
        }
        // The frequency is the default from the settings, 100 Hz per the table assertion below.
        experiment.maxFps = Settings.getInstance().currentFpsIndex;
        experiment.autoMode = autoMode;
        experiment.maxDurationInSeconds = limitInSeconds;
        experiment.pack();
        temperature = experiment.sensorsConfig.sensorConfigs.get(0);
        accelerometer = experiment.sensorsConfig.sensorConfigs.get(1);
        experiment.listeners.add(new ExperimentActionListener() {
            @Override
            public void didChangeData() {
                events.add("data");
            }

            @Override
            public void didReachDurationLimit() {
                events.add("limit");
            }
        });
        // Starting writes the command file that quickRunShowsTheDaemonsRecordsLive reads back.
        TestFiles.onSwingThread(() -> experiment.start());
    }

    private void daemonWrites(double seconds) throws Exception {
        // Temperature is 1000 * seconds and the accelerometer's third value is 100 * seconds. At
        // 0.01 s these are 10 and 1, which read back as 0.1 and 0.01.
        TestFiles.appendRecord(temperature.fileName, seconds, (float) (1000 * seconds));
        TestFiles.appendRecord(accelerometer.fileName, seconds, 1, 2, (float) (100 * seconds));
    }

    private void monitorTick() throws Exception {
        TestFiles.onSwingThread(() -> experiment.dataStoreMonitor.actionPerformed(null));
    }

    @Test
    public void quickRunShowsTheDaemonsRecordsLive() throws Exception {
        runFromConnectedSensors(true, 100);
        JSONObject command = (JSONObject) new JSONParser().parse(TestFiles.read(TestFiles.COMMAND_FILE));
        assertEquals(new java.util.HashSet<>(Arrays.asList("4097", "8193")), command.keySet());

        daemonWrites(0);
        daemonWrites(0.01);
        monitorTick();
        // Times come back in seconds from the microsecond stamps of the records.
        assertEquals(Arrays.asList(0f, 0.01f), experiment.dataStoreMonitor.getTimes());
        assertEquals(0.1f, temperature.getDataForSubScale(0).get(1), 1e-6);
        assertEquals(0.01f, accelerometer.getDataForSubScale(2).get(1), 1e-6);
        // A tick that reads new records reports "data" once.
        assertEquals(Arrays.asList("data"), events);

        daemonWrites(0.02);
        monitorTick();
        assertEquals(3, experiment.dataStoreMonitor.getTimes().size());
        assertEquals(3, accelerometer.getDataForSubScale(0).size());

        Main.experiment = experiment;
        ExpTableDataArrayModel table = new ExpTableDataArrayModel();
        assertEquals(3, table.getRowCount());
        // One time column, one temperature column and three accelerometer columns.
        assertEquals(1 + 1 + 3, table.getColumnCount());
        // 100 Hz, the default frequency: three decimals.
        assertEquals(String.format("%.3f", 0.02f), table.getValueAt(2, 0));

        // Follow cursor: the values shown are those at the time under the cursor.
        ExpTableDataModel values = new ExpTableDataModel();
        // Rows hold 0, 0.01 and 0.02 s; a time of 0.015 between rows 1 and 2 selects row 2.
        values.setVisibleTime(0.015);
        assertEquals(2, (int) values.positionToShow);
        values.setVisibleTime(0);
        assertEquals(0, (int) values.positionToShow);

        // An experiment without sensors gives an empty table.
        Main.experiment = new Experiment("No sensors");
        assertEquals(0, new ExpTableDataArrayModel().getRowCount());
    }

    @Test
    public void aRecordTheDaemonIsStillWritingIsReadOnceWhole() throws Exception {
        runFromConnectedSensors(true, 100);
        daemonWrites(0);
        daemonWrites(0.01);
        File data = new File(Settings.getInstance().server_local_data_dir + temperature.fileName + ".dat");
        byte[] whole = Files.readAllBytes(data.toPath());
        // Each temperature record is 8 bytes; cutting 3 leaves the second one incomplete, so the
        // tick reads only the first.
        Files.write(data.toPath(), Arrays.copyOf(whole, whole.length - 3));
        monitorTick();
        assertEquals(Arrays.asList(0f), temperature.getDataForSubScale(0));

        Files.write(data.toPath(), whole);
        monitorTick();
        // Once the file is whole again, the second record is read a single time and the first is
        // not read again.
        assertEquals(2, temperature.getDataForSubScale(0).size());
        assertEquals(0.1f, temperature.getDataForSubScale(0).get(1), 1e-6);
    }

    @Test
    public void durationLimitIsReportedOnceReached() throws Exception {
        // With a one-second limit, a record at 0.5 s does not report the limit and a record at 1 s
        // does.
        runFromConnectedSensors(true, 1);
        daemonWrites(0.5);
        monitorTick();
        assertFalse(events.contains("limit"));
        daemonWrites(1);
        monitorTick();
        assertTrue(events.contains("limit"));
    }

    @Test
    public void pointRunRecordsOnePointForEachClick() throws Exception {
        // In point mode, ticks store nothing until scheduleSavePoint. After it, the next tick
        // stores one point: the 0.02 s record, with temperature 20 read as 0.2. The 0.03 s record
        // is not stored.
        runFromConnectedSensors(false, 100);
        daemonWrites(0);
        daemonWrites(0.01);
        monitorTick();
        assertTrue(experiment.dataStoreMonitor.getTimes().isEmpty());
        assertTrue(temperature.getDataForSubScale(0).isEmpty());

        experiment.dataStoreMonitor.scheduleSavePoint();
        daemonWrites(0.02);
        daemonWrites(0.03);
        monitorTick();
        assertEquals(Arrays.asList(0.02f), experiment.dataStoreMonitor.getTimes());
        assertEquals(1, temperature.getDataForSubScale(0).size());
        assertEquals(0.2f, temperature.getDataForSubScale(0).get(0), 1e-6);
        assertEquals(1, accelerometer.getDataForSubScale(1).size());
    }

    @Test
    public void runAgainAfterStopStartsFromEmptyFiles() throws Exception {
        runFromConnectedSensors(true, 100);
        daemonWrites(0);
        monitorTick();
        // Stopping writes a command whose "start" is 0 for each uin; json-simple parses integers
        // as Long, hence 0L.
        TestFiles.onSwingThread(() -> experiment.stop());
        assertEquals(Experiment.ExperimentStatus.FINISHED, experiment.getStatus());
        JSONObject stop = (JSONObject) new JSONParser().parse(TestFiles.read(TestFiles.COMMAND_FILE));
        assertEquals(0L, ((JSONObject) stop.get("4097")).get("start"));

        String fileName = temperature.fileName;
        // Reset and restart run in one Swing task. Afterwards the memory data is empty and the old
        // .dat file is gone, while the file name stays the same.
        TestFiles.onSwingThread(() -> {
            experiment.reset();
            experiment.start();
        });
        assertEquals(Experiment.ExperimentStatus.STARTED, experiment.getStatus());
        assertTrue(temperature.getDataForSubScale(0).isEmpty());
        assertFalse(new File(Settings.getInstance().server_local_data_dir + fileName + ".dat").exists());
        assertEquals(fileName, temperature.fileName);
    }
}
