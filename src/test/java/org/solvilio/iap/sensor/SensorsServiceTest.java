/*
 * Tests the sensor service by writing a daemon's JSON device list to the active-sensors file,
 * making the service re-read it on the Swing thread, and recording each new list a listener
 * receives. After each test the listener is removed and the file deleted, so the shared instance
 * from getInstance starts the next test without them.
 */
package org.solvilio.iap.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.solvilio.iap.TestFiles;
import org.solvilio.iap.data.Experiment;

public class SensorsServiceTest {

    private static final String ACTIVE_FILE = "settings/activeSensors.txt";

    private final SensorsService service = SensorsService.getInstance();
    private final ArrayList<ArrayList<Sensor>> told = new ArrayList<>();
    /**
     * Keeps only the new list, so each notification adds one entry to told.
     */
    private final SensorsServiceListener listener = (oldSensors, newSensors) -> told.add(newSensors);

    @After
    public void unplugAll() throws Exception {
        TestFiles.onSwingThread(() -> service.removeListener(listener));
        new File(ACTIVE_FILE).delete();
    }

    private static String device(String uin, String type) {
        return "\"" + uin + "\": {\"uin\": \"" + uin + "\", \"type\": \"" + type + "\", \"subType\": \"1\", \"version\": \"1\"}";
    }

    private void daemonLists(String json) throws Exception {
        TestFiles.write(ACTIVE_FILE, json);
        // The null event is enough here, because the service reads the file written just above.
        TestFiles.onSwingThread(() -> service.actionPerformed(null));
    }

    private static HashSet<Long> uins(ArrayList<Sensor> sensors) {
        HashSet<Long> uins = new HashSet<>();
        sensors.forEach((sensor) -> uins.add(sensor.uin));
        return uins;
    }

    @Test
    public void theDaemonsListBecomesTheConnectedSensorsAndEachChangeIsTold() throws Exception {
        daemonLists("{" + device("4097", "1") + ", " + device("8193", "2") + ", " + device("77", "99") + "}");
        // Registering alone produces the first entry, with the list already read.
        TestFiles.onSwingThread(() -> service.addListener(listener));
        assertEquals(1, told.size());
        // Device 77, whose type is 99, is left out of the list, unlike types 1 and 2.
        assertEquals(new HashSet<>(Arrays.asList(4097L, 8193L)), uins(told.get(0)));
        assertEquals("Temperature sensor", told.get(0).stream().filter((s) -> s.uin == 4097).findFirst().get().name);

        // The same two devices in the opposite order cause no notification, so order is not
        // counted as a change.
        daemonLists("{" + device("8193", "2") + ", " + device("4097", "1") + "}");
        assertEquals(1, told.size());

        daemonLists("{" + device("8193", "2") + "}");
        assertEquals(2, told.size());
        assertEquals(2, told.get(1).get(0).type);

        // Truncated JSON gives a third notification, with an empty list.
        daemonLists("{\"8193\": ");
        assertEquals(3, told.size());
        assertTrue(told.get(2).isEmpty());
    }

    @Test
    public void descriptionsGiveTheControlButtonsShownWhileRunning() {
        // The expected sizes and indexes depend on the service's loaded descriptions, not on the
        // daemon file.
        ArrayList<Sensor> sensors = service.getSensors();
        assertEquals(3, sensors.size());
        Sensor accelerometer = sensors.get(1);
        assertEquals(3, accelerometer.getItemsInPackForScale(0));
        assertEquals(2, sensors.get(2).scales.size());

        ArrayList<ControlButton> buttons = new SensorConfigurable(accelerometer, 0, 1).getRelatedButtons();
        assertEquals(2, buttons.size());
        assertTrue(buttons.get(0).isCommand);
        assertTrue(buttons.get(1).isInputRequest);
        assertEquals(5, buttons.get(1).srcs.length);
        assertTrue(buttons.get(1).shouldBeVisible(Experiment.ExperimentStatus.STARTED));
    }
}
