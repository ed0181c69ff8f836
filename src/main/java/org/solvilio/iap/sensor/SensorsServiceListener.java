package org.solvilio.iap.sensor;

import java.util.ArrayList;

/**
 * Gets the list of connected sensors each time the set of connected devices changes.
 */
public interface SensorsServiceListener {
    void didChangeConnectedSensorsList(ArrayList<Sensor> oldSensors, ArrayList<Sensor> newSensors);
}
