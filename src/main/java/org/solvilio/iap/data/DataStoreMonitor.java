/*
 * Polls per-sensor binary data files on a Swing timer and passes each newly completed record to
 * its sensor configuration, while keeping one shared list of record times in seconds. The timer
 * runs only while at least one listener is registered: adding the first listener starts it, and
 * removing the last one stops it. On each tick actionPerformed reads only the whole records past
 * each sensor's samplesCount. It then tells listeners which sensors changed and, when a maximum
 * duration is set and reached, that the limit was hit. Times are recorded only in auto mode or
 * after scheduleSavePoint, and only when they are strictly later than the last stored time.
 */
package org.solvilio.iap.data;

import communications.PolynomLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.swing.Timer;

import org.solvilio.iap.sensor.Sensor;

public class DataStoreMonitor implements ActionListener {
    
    /**
     * Time in seconds of the last record read while auto mode or a pending save point allowed it;
     * null until such a record has been read.
     */
    public Float currentPointTime = null;
   
    private final ArrayList<DataStoreMonitorListener> listeners = new ArrayList<DataStoreMonitorListener>();
    private final Timer refreshTimer;
    private final ExperimentSensorsConfig sensorsConfig;
    private final String path;
    /**
     * Shared by all sensors and kept strictly increasing by actionPerformed; its last element is
     * what getDuration reports.
     */
    private ArrayList<Float> times = new ArrayList<Float>();
    /**
     * Zero turns off the duration-limit notification; setMaxDuration clamps negative values to
     * zero.
     */
    private long maxDurationInSeconds = 0;
    
    private boolean autoMode = true;
    /**
     * Set by scheduleSavePoint and cleared only once a later time is appended, so a pending save
     * point carries over to later records until one extends the list.
     */
    private boolean shouldSavePoint = false;
    
    /**
     * The timer is created stopped and starts only when the first listener is added; the auto-mode
     * flag goes to every sensor configuration present at this point.
     */
    public DataStoreMonitor(String path, int refreshTime, ExperimentSensorsConfig sensorsConfig, boolean autoModeEnable){
        refreshTimer = new Timer(refreshTime, this);
        this.sensorsConfig = sensorsConfig;
        this.path = path;
        this.autoMode = autoModeEnable;
        
        this.sensorsConfig.sensorConfigs.forEach((sc) -> {
            sc.setAutoMode(autoModeEnable);
        });
    }
    
    /**
     * currentPointTime, the pending save point and the timer are left as they are.
     */
    public void reset() {
        times.clear();
        sensorsConfig.sensorConfigs.forEach((sc) -> {
            sc.clear();
        });
    }
    
    /**
     * Lets the next record read on a tick enter the time list even outside auto mode, and passes
     * the request on to every sensor configuration.
     */
    public void scheduleSavePoint(){
        shouldSavePoint = true;
        sensorsConfig.sensorConfigs.forEach((sc) -> {
            sc.scheduleSavePoint();
        });
    }
    
    /**
     * Appends one new row per stored time after any rows already in values; each row holds only
     * that time.
     */
    public void exportToCSV(ArrayList<ArrayList<Float>> values) {
        times.stream().forEach((timePoint) -> {
            ArrayList <Float> record = new ArrayList<Float>();
            record.add(timePoint);
            values.add(record);
        });
    }
    
    /**
     * The last element is also the largest, because times only grows with strictly later values.
     */
    public float getDuration() {
        if (!times.isEmpty()) {
            return times.get(times.size() - 1);
        }
        
        return 0;
    }
    
    /**
     * Returns the live list, so callers see later appends and can change the monitor's state.
     */
    public ArrayList<Float> getTimes() {
        return times;
    }
    
    public void setMaxDuration(long duration){
        maxDurationInSeconds = Math.max(0, duration);
    }
    
    /**
     * The timer starts only when the count goes from zero to one; a listener added twice is
     * notified twice.
     */
    public final void addListener(DataStoreMonitorListener listener) {
        PolynomLog.outputFuncWithName("addListener", this);
        listeners.add(listener);
        if (listeners.size() == 1) {
            refreshTimer.start();
        }
    }
    
    /**
     * Removes one occurrence; the timer stops once the list becomes empty.
     */
    public final void removeListener(DataStoreMonitorListener listener) {
        PolynomLog.outputFuncWithName("removeListener", this);
        
        if (!listeners.contains(listener)) {
            return;
        }
        
        listeners.remove(listener);
        if (listeners.isEmpty() && refreshTimer != null) {
            refreshTimer.stop();
        }
    }
    
    public final void removeAllListeners() {
        PolynomLog.outputFuncWithName("removeAllListeners", this);
        
        if (listeners.isEmpty()) {
            return;
        }
        
        listeners.clear();
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }
    
    /**
     * Реализация интерфейса ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ArrayList<Sensor> sensorsWithChanges = new ArrayList<Sensor>();
        sensorsConfig.sensorConfigs.forEach((sensorConfigurable) -> {
            // When the server is not local, the file under path is first copied into the local
            // data directory, replacing any earlier copy; copy failures are ignored and reading
            // still uses the file under path.
            if (!Settings.getInstance().isLocalServer()) {

                //create working copy in directory data
                try {
                    Files.copy(
                            Paths.get(path + sensorConfigurable.fileName + ".dat"), 
                            Paths.get("data" + Settings.getPathSeparator() + sensorConfigurable.fileName + ".dat"), 
                            StandardCopyOption.REPLACE_EXISTING
                    );
                } catch (IOException ex) {}
            }

            File file = new File(path + sensorConfigurable.fileName + ".dat");
            // A record is a 4-byte integer time followed by one 4-byte float per item; for
            // example, 3 items give 16 bytes, and a 50-byte file then holds 3 whole records with 2
            // trailing bytes left for a later tick.
            int sampleSizeWithTime = (sensorConfigurable.getItemsInPack() * Float.BYTES) + Integer.BYTES;
            
            //Количество целых записей в файле (неполная запись в конце отбрасывается)
            int samples = (int)file.length() / sampleSizeWithTime;
            
            //новых записей нет
            if (sensorConfigurable.samplesCount == samples){
                return;
            }
            
            //сколько байт нужно считать: только целые новые записи, неполная дочитывается позже
            int bytesToRead = (samples - sensorConfigurable.samplesCount) * sampleSizeWithTime;
            // Covers a file that has shrunk below the records already consumed, which would give a
            // negative count.
            if (bytesToRead <= 0){
                return;
            }
            
            byte[] result = new byte[bytesToRead];
            try {
                InputStream input = new BufferedInputStream(new FileInputStream(file));
                try {
                    input.skip(sensorConfigurable.samplesCount * sampleSizeWithTime); //пропускаем то количество записей, которое у нас есть, учитываем что в каждой записи лежит время
                    // The loop below walks only the bytes this read actually returned, one
                    // record-sized step at a time.
                    int bytesRead = input.read(result, 0, bytesToRead);
                    for (int index = 0; index < bytesRead; index += sampleSizeWithTime) {
                        if (autoMode || shouldSavePoint){ //время записи хранится в микросекундах
                            // Converts the little-endian microsecond count to seconds; for
                            // example, 2500000 becomes 2.5.
                            float time =(float)(ByteBuffer.wrap(result, index, Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN).getInt() * 1e-6);
                            // Because the list is shared, a time already added from another
                            // sensor's file is skipped, and in that case shouldSavePoint stays
                            // set.
                            if (times.isEmpty() || time > times.get(times.size() - 1)) {
                                times.add(time);
                                shouldSavePoint = false;
                            }
                            currentPointTime = time;
                        }
                        // Values are passed whatever the mode; addValue receives the whole buffer
                        // and the record's start offset, with the time field included.
                        sensorConfigurable.addValue(result, index); //добавляем значения датчика
                    }

                    // Marks these records as consumed so the next tick resumes after them.
                    sensorConfigurable.samplesCount = samples;
                    sensorsWithChanges.add(sensorConfigurable.sensor);
                } finally {
                    input.close();
                }
            } catch (FileNotFoundException e2) { }
            catch (IOException e1) { }
        });
        
        // Listeners are notified once per tick with all changed sensors, after every file has been
        // read.
        if (!sensorsWithChanges.isEmpty()){
            listeners.forEach((listener) -> {
                listener.didChangeStoreForSensors(sensorsWithChanges);
            });
        }
        
        // Checked on every tick, so once the limit is reached listeners get didReachDurationLimit
        // on each tick until the timer stops.
        if (maxDurationInSeconds != 0 && maxDurationInSeconds <= getDuration()) {
            listeners.forEach((listener) -> {
                listener.didReachDurationLimit();
            });
        }
    }
}
