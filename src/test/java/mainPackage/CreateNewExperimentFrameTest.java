/*
 * Checks the static builders behind the new-experiment window. makeDependency takes a list of
 * sensors and a parallel list of scale indexes, plus a map from uin to SensorConfigurable that it
 * fills and reuses, so one sensor gets a single configured object across dependencies. It returns
 * null when there is nothing usable. makeExperiment packs the dependencies into an experiment that
 * can then start and write the command file.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;
import org.solvilio.iap.TestFiles;
import org.solvilio.iap.data.Experiment;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.data.ExperimentDependencyConfig.DependencyType;
import org.solvilio.iap.sensor.Sensor;
import org.solvilio.iap.sensor.SensorConfigurable;

public class CreateNewExperimentFrameTest {

    private final Sensor temperature = TestFiles.sensor(1, 4097);
    private final Sensor accelerometer = TestFiles.sensor(2, 8193);
    private final Sensor voltage = TestFiles.sensor(3, 12289);
    /**
     * Maps uin to the configured sensor and is shared by every makeDependency call of one test;
     * JUnit builds a fresh instance, and so a fresh map, for each test.
     */
    private final HashMap<Long, SensorConfigurable> used = new HashMap<>();

    @Test
    public void createGivesThePackedExperimentThatRuns() throws Exception {
        TestFiles.clearDataAndCommand();
        ExperimentDependencyConfig first = CreateNewExperimentFrame.makeDependency(DependencyType.STANDARD,
                Arrays.asList(temperature), Arrays.asList(0), used);
        ExperimentDependencyConfig second = CreateNewExperimentFrame.makeDependency(DependencyType.STANDARD,
                Arrays.asList(accelerometer, voltage), Arrays.asList(0, 1), used);
        ExperimentDependencyConfig related = CreateNewExperimentFrame.makeDependency(DependencyType.RELATED,
                Arrays.asList(temperature, voltage), Arrays.asList(0, 0), used);

        // 30 is stored as maxDurationInSeconds and 5 ends up as each sensor's fpsId, as the
        // assertions below show.
        Experiment experiment = CreateNewExperimentFrame.makeExperiment("Lab 1", 30, 5, Arrays.asList(first, second, related));
        assertEquals("Lab 1", experiment.title);
        assertEquals(30, experiment.maxDurationInSeconds);
        assertEquals(3, experiment.dependencyConfigs.size());
        assertEquals(3, experiment.sensorsConfig.sensorConfigs.size());
        // Scales of the distinct sensors: temperature 1, accelerometer 3, voltage 1, with voltage
        // counted once although two dependencies use it.
        assertEquals(1 + 3 + 1, experiment.sensorsConfig.getScalesCount());
        assertSame(first.sensors.get(0), related.sensors.get(0));
        assertSame(second.sensors.get(1), related.sensors.get(1));
        // The related dependency asked for voltage scale 0 but got the object made by the second
        // dependency, which keeps its scale 1.
        assertEquals(1, related.sensors.get(1).scale);
        assertEquals(5, related.sensors.get(1).fpsId);
        assertEquals(2, experiment.controlButtons.size());

        TestFiles.onSwingThread(() -> experiment.start());
        try {
            JSONObject command = (JSONObject) new JSONParser().parse(TestFiles.read(TestFiles.COMMAND_FILE));
            // Each of the three distinct sensors appears once in the command, keyed by its uin.
            assertEquals(3, command.size());
            assertTrue(((String) ((JSONObject) command.get("12289")).get("command")).endsWith("0105"));
        } finally {
            TestFiles.onSwingThread(() -> experiment.stop());
        }
    }

    @Test
    public void dependencyNeedsACheckedScaleAndRelatedNeedsTwoSensors() {
        // With no sensors at all, no dependency is made.
        assertNull(CreateNewExperimentFrame.makeDependency(DependencyType.STANDARD,
                Collections.<Sensor>emptyList(), Collections.<Integer>emptyList(), used));
        // Voltage listed twice is one distinct sensor, too few for a related dependency; a refused
        // call adds nothing to the map.
        assertNull(CreateNewExperimentFrame.makeDependency(DependencyType.RELATED,
                Arrays.asList(voltage, voltage), Arrays.asList(0, 1), used));
        assertTrue(used.isEmpty());

        // A duplicate within one list collapses to one entry that keeps the first scale given, 1,
        // and is registered under uin 12289.
        ExperimentDependencyConfig dependency = CreateNewExperimentFrame.makeDependency(DependencyType.STANDARD,
                Arrays.asList(voltage, voltage), Arrays.asList(1, 0), used);
        assertEquals(1, dependency.sensors.size());
        assertEquals(1, dependency.sensors.get(0).scale);
        assertSame(dependency.sensors.get(0), used.get(12289L));
    }
}
