/*
 * Tests Commander's handshake through the command file. Each command is written as JSON under the
 * sensor's uin in decimal, and the daemon deleting the file is what moves the state on. @Before
 * clears the data and command files and adds one configured sensor to the config. JUnit builds a
 * new test instance for each test, so the config never holds more than that one sensor.
 */
package communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;
import org.solvilio.iap.TestFiles;
import org.solvilio.iap.data.ExperimentSensorsConfig;
import org.solvilio.iap.sensor.ControlButton;
import org.solvilio.iap.sensor.SensorConfigurable;

public class CommanderTest {

    private final ExperimentSensorsConfig config = new ExperimentSensorsConfig(1000);
    private SensorConfigurable accelerometer;

    @Before
    public void connectAccelerometer() {
        TestFiles.clearDataAndCommand();
        accelerometer = new SensorConfigurable(TestFiles.sensor(2, 0x2001), 0, 1);
        accelerometer.fpsId = 7;
        config.sensorConfigs.add(accelerometer);
    }

    private static JSONObject commandFor(String uin) throws Exception {
        return (JSONObject) ((JSONObject) new JSONParser().parse(TestFiles.read(TestFiles.COMMAND_FILE))).get(uin);
    }

    @Test
    public void startAndStopAreDoneOnceTheDaemonDeletesTheCommandFile() throws Exception {
        Commander commander = new Commander((oldState, newState) -> { });
        assertEquals(CommanderState.STARTING, commander.start(config));
        // 8193 is 0x2001 in decimal, the key under which this sensor's command is written.
        JSONObject command = commandFor("8193");
        assertEquals(1L, command.get("start"));
        assertEquals("dataFile_1000_8193", command.get("fileName"));
        assertEquals("00002001" + "43030" + "1" + "00" + "07", command.get("command"));
        assertEquals("3f4", command.get("structFormat"));

        // Deleting the file stands for the daemon taking the command; waitFor then polls until the
        // state reaches STARTED.
        new File(TestFiles.COMMAND_FILE).delete();
        TestFiles.waitFor(() -> commander.getState() == CommanderState.STARTED);

        assertEquals(CommanderState.STOPING, commander.stop(config));
        assertEquals(0L, commandFor("8193").get("start"));
        new File(TestFiles.COMMAND_FILE).delete();
        TestFiles.waitFor(() -> commander.getState() == CommanderState.STOPED);
    }

    @Test
    public void aCommandTheDaemonNeverTakesTimesOutAndTheNextOneWaitsAnew() throws Exception {
        Commander commander = new Commander((oldState, newState) -> { });
        commander.start(config);
        // 151 timer ticks run on the Swing thread while the file stays in place, so the command is
        // never taken and the state falls back to NONE.
        TestFiles.onSwingThread(() -> {
            for (int tick = 0; tick <= 150; tick++) {
                commander.actionPerformed(null);
            }
        });
        assertEquals(CommanderState.NONE, commander.getState());

        // stop still writes a new command, and one tick leaves it STOPING: the earlier ticks don't
        // count toward the new command's wait.
        assertEquals(CommanderState.STOPING, commander.stop(config));
        TestFiles.onSwingThread(() -> commander.actionPerformed(null));
        assertEquals(CommanderState.STOPING, commander.getState());
    }

    @Test
    public void controlButtonCommandGoesToTheDaemon() throws Exception {
        ControlButton button = accelerometer.getRelatedButtons().get(0);
        new Commander((oldState, newState) -> { }).performAction(config, button);
        JSONObject command = commandFor("8193");
        // A control-button command is written with start 2 and the button's command after the uin
        // prefix.
        assertEquals(2L, command.get("start"));
        assertEquals("00002001" + button.command, command.get("command"));
    }

    @Test
    public void noSensorsSendsNothing() {
        Commander commander = new Commander((oldState, newState) -> { });
        // An empty config gives NONE and writes no command file at all.
        assertEquals(CommanderState.NONE, commander.start(new ExperimentSensorsConfig(1000)));
        assertFalse(new File(TestFiles.COMMAND_FILE).exists());
    }
}
