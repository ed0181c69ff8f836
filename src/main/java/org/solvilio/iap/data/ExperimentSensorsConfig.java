/*
 * Holds the experiment's ordered sensor configurations and maps a flat cross index over all their
 * sub-scales to a sensor and a sub-scale within it. pack builds two parallel lists with one entry
 * per item in each sensor's pack. It must be rerun after sensorConfigs changes, because the lookup
 * methods read those lists directly.
 */
package org.solvilio.iap.data;

import java.util.ArrayList;

import org.solvilio.iap.sensor.SensorConfigurable;

public class ExperimentSensorsConfig {
    
    /**
     * Defaults to seconds since the epoch, taken at construction.
     */
    public long timePoint;
    
    /**
     * Parallel to scaleIndexes: entry i is the position in sensorConfigs for cross index i.
     */
    private ArrayList<Integer> sensorIndexes = new ArrayList<Integer>();
    private ArrayList<Integer> scaleIndexes = new ArrayList<Integer>();
    public ArrayList<SensorConfigurable> sensorConfigs;
    
    public ExperimentSensorsConfig(){
        timePoint = System.currentTimeMillis() / 1000;
        
        sensorConfigs = new ArrayList<SensorConfigurable>();
    }
    
    public ExperimentSensorsConfig(long timePoint){
        this.timePoint = timePoint;
        
        sensorConfigs = new ArrayList<SensorConfigurable>();
    }
    
    /**
     * Compares by identity, so an equal but separate object is not found.
     */
    public boolean isSensorInList(SensorConfigurable sc) {
        for (int scIndex = 0; scIndex < sensorConfigs.size(); scIndex++) {
            if (sc == sensorConfigs.get(scIndex)) {
                return true;
            }
        }

        return false;
    }
    
    public boolean isValid(){
        if (sensorConfigs.isEmpty()){
            return false;
        }
        
        return true;
    }
    
    //Построение сквозных индексов (датчик -> подшкала)
    public void pack(){
        // For example, sensors with 2 and 3 items give sensorIndexes [0,0,1,1,1] and scaleIndexes
        // [0,1,0,1,2], so cross index 3 is sub-scale 1 of sensor 1.
        sensorIndexes.clear();
        scaleIndexes.clear();
        for (int index = 0; index < sensorConfigs.size(); index++){
            SensorConfigurable sc = sensorConfigs.get(index);
            for (int subIndex = 0; subIndex < sc.getItemsInPack(); subIndex++){
                sensorIndexes.add(index);
                scaleIndexes.add(subIndex);
            }
        }
    }
    
    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getScalesCount() - 1.
     */
    public Float getCurrentDataWithCrossIndex(int index){
        SensorConfigurable sc = getSensorWithCrossIndex(index);
        
        return sc.currentPointData.get(scaleIndexes.get(index));
    }
    
    public ArrayList<Float> getDataArrayWithCrossIndex(int index){
        SensorConfigurable sc = getSensorWithCrossIndex(index);
        
        return sc.getDataForSubScale(scaleIndexes.get(index));
    }
    
    public SensorConfigurable getSensorWithCrossIndex(int index){
        return sensorConfigs.get(sensorIndexes.get(index));
    }
    
    public int getSubScaleIndexWithCrossIndex(int index){
        return scaleIndexes.get(index);
    }
    
    /**
     * The total number of sub-scales across all sensors as of the last pack.
     */
    public int getScalesCount(){
        return scaleIndexes.size();
    }
}
