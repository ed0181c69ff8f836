/*
 * Describes one dependency as an ordered list of sensor configurations plus view state, and builds
 * text labels from the sensors' current scales. A STANDARD dependency puts all its sensors on the
 * vertical axis against time on the horizontal axis. A RELATED one uses sensor 0 as the horizontal
 * argument and the remaining sensors as values. Each label joins short names with ", " and then
 * trims the trailing separator. Related titles wrap the value names in prefix and suffix texts
 * looked up in Settings, followed by the argument's name.
 */
package org.solvilio.iap.data;

import java.util.ArrayList;

import mainPackage.BaseChartPanel;

import org.solvilio.iap.sensor.Scale;
import org.solvilio.iap.sensor.SensorConfigurable;

public class ExperimentDependencyConfig {
    public enum DependencyType {
        STANDARD, RELATED
    }
    
    public ArrayList<SensorConfigurable> sensors = new ArrayList<SensorConfigurable>();
    /**
     * Defaults to STANDARD; the label methods treat sensor 0 as the argument only for RELATED.
     */
    public DependencyType type = DependencyType.STANDARD;
    
    // Dependency view settings local
    public BaseChartPanel chartPanel;
    public double visibleAreaMinX = 0;
    public double visibleAreaMaxX = 0;
    public double mousePointX = 0;
    public double mousePointY = 0;
    
    /**
     * Uses one short name per sensor, taken from the whole scale rather than per symbol; for
     * example, sensors named A and B give "A, B".
     */
    public String getDependencyShortDescription() {
        String name = "";
        
        switch (type) {
            case STANDARD:
                for (int index = 0; index < sensors.size(); index++){
                    SensorConfigurable sc = sensors.get(index);
                    name += sc.getCurrentScale().getScaleShortName(false, false) + ", ";
                }
                
                // Each sensor adds a two-character separator, so cutting 2 removes only the last
                // ", ".
                if (sensors.isEmpty() == false) {
                    name = name.substring(0, name.length() - 2);
                }
                break;
            case RELATED:
                // Sensor 0 is the argument; the names of the others fill the list before the
                // separator is trimmed.
                for (int index = 1; index < sensors.size(); index++){
                    SensorConfigurable sc = sensors.get(index);
                    name += sc.getCurrentScale().getScaleShortName(false, false) + ", ";
                }
                
                // Tested on name rather than the list, because a RELATED dependency holding only
                // its argument sensor adds nothing in the loop.
                if (name.isEmpty() == false) {
                    name = name.substring(0, name.length() - 2);
                }
                
                // Requires sensor 0 to exist; with an empty list get(0) throws.
                name = Settings.getValueForKey("new_exp_related_short_prefix") + name + Settings.getValueForKey("new_exp_related_short_suffix") + " " + sensors.get(0).getCurrentScale().getScaleShortName(false, false);
                break;
            default:
                break;
        }
        return name;
    }
    
    /**
     * Works like the short description, but lists one name per symbol of each current scale, and
     * the related form uses the full prefix and suffix keys.
     */
    public String getDependencyTitle(){
        String name = "";
        
        switch (type) {
            case STANDARD:
                for (int index = 0; index < sensors.size(); index++) {
                    SensorConfigurable sc = sensors.get(index);
                    Scale scale = sc.getCurrentScale();
                    String scaleTitle = "";
                    for (int i = 0; i < scale.symbols.length; i++) {
                        scaleTitle += scale.getScaleShortName(i, true, false) + ", ";
                    }
                    name += scaleTitle;
                }
                
                if (sensors.isEmpty() == false) {
                    name = name.substring(0, name.length() - 2);
                }
                break;
            case RELATED:
                for (int index = 1; index < sensors.size(); index++){
                    SensorConfigurable sc = sensors.get(index);
                    Scale scale = sc.getCurrentScale();
                    String scaleTitle = "";
                    for (int i = 0; i < scale.symbols.length; i++) {
                        scaleTitle += scale.getScaleShortName(i, true, false) + ", ";
                    }
                    name += scaleTitle;
                }
                
                if (name.isEmpty() == false) {
                    name = name.substring(0, name.length() - 2);
                }
                // The argument name here comes from getScaleShortName(true, false), unlike the
                // short description's (false, false).
                name = Settings.getValueForKey("new_exp_related_full_prefix") + name + Settings.getValueForKey("new_exp_related_full_suffix") + " " + sensors.get(0).getCurrentScale().getScaleShortName(true, false);
                break;
            default:
                break;
        }
        return name;
    }
    
    /**
     * Lists per-symbol names of the value sensors: every sensor for STANDARD, and all but sensor 0
     * for RELATED; an empty result stays empty.
     */
    public String getDependencyVerticalAxisTitle() {
        String name = "";
        
        int index = 0;
        switch(type){
            case STANDARD:
                index = 0;
                break;
            case RELATED:
                index = 1;
                break;
            default:
                break;
        }
        
        // index starts at the value the switch chose, either 0 or 1.
        for (; index < sensors.size(); index++) {
            SensorConfigurable sc = sensors.get(index);
            Scale scale = sc.getCurrentScale();
            String scaleTitle = "";
            for (int i = 0; i < scale.symbols.length; i++) {
                scaleTitle += scale.getScaleShortName(i, true, false) + ", ";
            }
            name += scaleTitle;
        }
                    
        if (name.isEmpty() == false) {
            name = name.substring(0, name.length() - 2);
        }
        return name;
    }
    
    /**
     * For RELATED, lists one name per symbol of sensor 0's scale; an empty sensor list gives an
     * empty title.
     */
    public String getDependencyHorizontalAxisTitle() {
        switch (type) {
            case STANDARD:
                return "T(s)";
            case RELATED:
                if (sensors.isEmpty()) {
                    return "";
                }
                Scale scale = sensors.get(0).getCurrentScale();
                String scaleTitle = "";
                String name = "";
                for (int i = 0; i < scale.symbols.length; i++) {
                    // scaleTitle is overwritten on each pass; only name accumulates.
                    scaleTitle = scale.getScaleShortName(i, true, false) + ", ";
                    name += scaleTitle;
                }
                return name.substring(0, name.length() - 2);
            default:
                return "";
        }
    }
}
