/*
 * Receives notices that experiment data changed and that the duration limit was reached.
 */
package org.solvilio.iap.data;

public interface ExperimentActionListener{
    void didChangeData();
    void didReachDurationLimit();
}
