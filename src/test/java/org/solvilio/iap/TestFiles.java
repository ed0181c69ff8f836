package org.solvilio.iap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.Sensor;
import org.solvilio.iap.sensor.SensorsService;

/**
 * Files of the program's folder (the tests run in a copy of app/) as the daemon and the user leave them.
 */
public final class TestFiles {

    public static final String COMMAND_FILE = "settings/sensorSettings.txt";

    private TestFiles() {
    }

    /** A connected sensor: the description of that type from sensors/En.xml, with a uin. */
    public static Sensor sensor(int type, long uin) {
        for (Sensor description : SensorsService.getInstance().getSensors()) {
            if (description.type == type) {
                Sensor sensor = new Sensor(description);
                sensor.uin = uin;
                return sensor;
            }
        }
        throw new AssertionError("no description of sensor type " + type);
    }

    /** Empties data/ and removes a command left in settings/. */
    public static void clearDataAndCommand() {
        File data = new File(Settings.getInstance().server_local_data_dir);
        data.mkdirs();
        for (File file : data.listFiles()) {
            file.delete();
        }
        new File(COMMAND_FILE).delete();
    }

    /** Appends one record as the daemon writes it: int32 microseconds, then float32 values. */
    public static void appendRecord(String fileName, double seconds, float... values) throws IOException {
        ByteBuffer record = ByteBuffer.allocate(4 + 4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        record.putInt((int) Math.round(seconds * 1e6));
        for (float value : values) {
            record.putFloat(value);
        }
        try (FileOutputStream out = new FileOutputStream(Settings.getInstance().server_local_data_dir + fileName + ".dat", true)) {
            out.write(record.array());
        }
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void write(String path, String text) throws IOException {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs on the Swing thread, where the program's timers run. */
    public static void onSwingThread(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
