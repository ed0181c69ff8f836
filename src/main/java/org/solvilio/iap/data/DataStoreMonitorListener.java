/*
 * Receives notices of sensors with new stored data and of a reached duration limit.
 */
package org.solvilio.iap.data;

import java.util.ArrayList;

import org.solvilio.iap.sensor.Sensor;

public interface DataStoreMonitorListener {
    void didChangeStoreForSensors(ArrayList<Sensor> sensors);
    
    void didReachDurationLimit();
}
