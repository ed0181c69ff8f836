/*
 * Models one experiment: its sensor configurations, the dependencies built from them, the control
 * buttons those sensors offer, and a run lifecycle driven through a commander. addDependency
 * registers each dependency's sensors. pack then drops sensors that no dependency uses, rebuilds
 * the cross indexes and buttons, and creates a fresh data store monitor, so pack must run before
 * start, stop or reset use that monitor. start and stop move the status between CREATED or
 * FINISHED and STARTED, registering or unregistering the experiment with the monitor. The
 * experiment relays the monitor's callbacks to its own listeners.
 */
package org.solvilio.iap.data;

import communications.Commander;
import communications.CommanderListener;
import communications.CommanderState;
import communications.FileManager;
import communications.PolynomLog;

import java.io.File;
import java.util.ArrayList;

import org.solvilio.iap.sensor.ControlButton;
import org.solvilio.iap.sensor.Sensor;
import org.solvilio.iap.sensor.SensorConfigurable;

public final class Experiment implements CommanderListener, DataStoreMonitorListener {
    
    public enum ExperimentStatus {
        CREATED,
        STARTED,
        FINISHED,
        LOADED_FROM_FILE
    }
    
    /**
     * Created with this experiment as its listener, so commander state changes arrive in
     * didChangeState.
     */
    private Commander commander = new Commander(this);
    
    private ExperimentStatus status;
    
    private String path;
    
    public String title;
    public int maxFps;
    /**
     * Passed to the monitor on start only when autoMode is set; otherwise the monitor gets 0,
     * which turns the limit off.
     */
    public long maxDurationInSeconds = 100;
    /**
     * Seconds of recorded time, copied from the monitor on each data change and on stop.
     */
    public float duration = 0;
    
    public ExperimentSensorsConfig sensorsConfig = new ExperimentSensorsConfig();
    
    public ArrayList<ControlButton> controlButtons = new ArrayList<ControlButton>();
    
    public ArrayList<ExperimentDependencyConfig> dependencyConfigs = new ArrayList<ExperimentDependencyConfig>();
    public ArrayList<ExperimentActionListener> listeners = new ArrayList<ExperimentActionListener>();
    
    /**
     * Null until pack runs; each pack replaces it with a new monitor.
     */
    public DataStoreMonitor dataStoreMonitor;
    
    public File[] availableResources = new File[]{};
    
    /**
     * Read by pack when building the monitor and by start when choosing the limit, so changing it
     * after pack affects only the limit.
     */
    public boolean autoMode = true;
    
    
    /**
     * New experiments start as CREATED and use the configured data path.
     */
    public Experiment(String title){
        this.status = ExperimentStatus.CREATED;
        this.title = title;
        this.path = Settings.getInstance().getDataPath();
    }
    
    public Experiment(String title, ExperimentStatus status, String path){
        this.status = status;
        this.title = title;
        this.path = path != null ? path : Settings.getInstance().getDataPath();
    }
    
    /**
     * Only logs unless STARTED. Unregistering stops the monitor's timer if this was its last
     * listener, and the final duration is captured before the status becomes FINISHED.
     */
    public void stop(){
        if (status != ExperimentStatus.STARTED) {
            PolynomLog.outputFuncWithName("stop", this);
            return;
        }
        
        commander.stop(sensorsConfig);

        //Перестаем реагировать на изменение
        dataStoreMonitor.removeListener(this);
        duration = dataStoreMonitor.getDuration();
        status = ExperimentStatus.FINISHED;
    }
    
    public void start(){
        // A FINISHED experiment can be started again; only running or loaded experiments are
        // refused.
        if (status == ExperimentStatus.LOADED_FROM_FILE || status == ExperimentStatus.STARTED){ //already started or loaded from file
            PolynomLog.outputFuncWithName("start", this);
            return;
        }
        
        commander.start(sensorsConfig);
        dataStoreMonitor.setMaxDuration(autoMode ? maxDurationInSeconds : 0);

        // Registering starts the monitor's timer if this is its first listener.
        dataStoreMonitor.addListener(this);
        status = ExperimentStatus.STARTED;
    }
    
    /**
     * Only a FINISHED experiment resets; it returns to CREATED with its times and sensor data
     * cleared, and pack then builds a new monitor.
     */
    public void reset(){
        if (status != ExperimentStatus.FINISHED){
            return;
        }
        
        status = ExperimentStatus.CREATED;

        //Delete all data in data storage
        dataStoreMonitor.reset();
        pack();
    }
    
    public void performAction(ControlButton controlButton){
        commander.performAction(sensorsConfig, controlButton);
    }
    
    public void pack(){
        sensorsConfig.sensorConfigs.forEach((sc) -> {
            // Caps fpsId at both maxFps and the length of the current scale's fps array; for
            // example, an array of 5 with maxFps 3 gives 3, and with maxFps 8 gives 5.
            sc.fpsId = sc.getCurrentScale().fpsArray.length < maxFps ? sc.getCurrentScale().fpsArray.length : maxFps;
        });
        
        // remove sensors not used by any dependency
        ArrayList<SensorConfigurable> sensorToDelete = new ArrayList<SensorConfigurable>();
        // A sensor counts as used when any dependency holds the same object; the comparison is by
        // identity, not equals.
        sensorsConfig.sensorConfigs.forEach((sc) -> {
            boolean isSensorUsed = false;
            for (int depIndex = 0; depIndex < dependencyConfigs.size(); depIndex++) {
                ExperimentDependencyConfig dc = dependencyConfigs.get(depIndex);
                for (int scIndex = 0; scIndex < dc.sensors.size(); scIndex++) {
                    if (dc.sensors.get(scIndex) == sc) {
                        isSensorUsed = true;
                    }
                }
            }

            if (isSensorUsed == false) {
                sensorToDelete.add(sc);
            }
        });
        sensorsConfig.sensorConfigs.removeAll(sensorToDelete); // Удаляем не используемые датчики
        
        // Cross indexes are rebuilt after the removal so they cover only the remaining sensors.
        sensorsConfig.pack();
        
        // Cleared first so that repeated pack calls do not duplicate buttons.
        controlButtons.clear();
        sensorsConfig.sensorConfigs.forEach((sc) -> {
           controlButtons.addAll(sc.getRelatedButtons());
        });
        
        // Uses a 250 ms refresh period; the new monitor starts with no listeners and an empty time
        // list.
        dataStoreMonitor = new DataStoreMonitor(path, 250, sensorsConfig, autoMode);
        
        availableResources = FileManager.getAvailableResources();
    }
    
    public ExperimentStatus getStatus(){
        return status;
    }
    
    /**
     * A sensor already registered, for example by another dependency, is not appended again.
     */
    public void addDependency(ExperimentDependencyConfig dependencyConfig){

        dependencyConfigs.add(dependencyConfig);

        ArrayList<SensorConfigurable> newSensorConfigs = new ArrayList<SensorConfigurable>();
        dependencyConfig.sensors.forEach((sc) -> {
            boolean isAlreadyExist = sensorsConfig.isSensorInList(sc);

            if (!isAlreadyExist){
                newSensorConfigs.add(sc);
            }
        });

        sensorsConfig.sensorConfigs.addAll(newSensorConfigs);
    }
    
    @Override
    public String toString(){
        return title;
    }
    
    /**
     * Реализация интерфейса CommanderListener
     */
    @Override
    public void didChangeState(CommanderState oldState, CommanderState newState) {
        PolynomLog.outputFuncWithName("didChangeState from:" + oldState.name() + " to:" + newState.name(), this);
    }
    
    /**
     * Реализация интерфейса DataStoreMonitorListener
     * 
     * @param sensors 
     */
    @Override
    public void didChangeStoreForSensors(ArrayList<Sensor> sensors) {
        PolynomLog.outputFuncWithName("didChangeStoreForSensors", this);
        // With no experiment listeners, duration is not refreshed here; stop still captures it.
        if (listeners.isEmpty()) {
            return;
        }
        
        duration = dataStoreMonitor.getDuration();
        
        listeners.forEach((listener) -> {
            listener.didChangeData();
        });
    }
    
    @Override
    public void didReachDurationLimit() {
        PolynomLog.outputFuncWithName("didReachDurationLimit", this);
        if (listeners.isEmpty()) {
            return;
        }
        
        listeners.forEach((listener) -> {
            listener.didReachDurationLimit();
        });
    }

}
