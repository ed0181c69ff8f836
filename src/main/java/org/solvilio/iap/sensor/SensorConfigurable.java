/*
 * Ties one sensor to its selected scale and frequency choice and collects the readings for that
 * scale. addValue decodes raw packets into one series per value and a live current point.
 * exportToCSV and the series getters read those series back. exportToJSON describes the set-up and
 * fixes the data file name that clear later deletes. Scale details always come from the wrapped
 * sensor at index scale.
 */
package org.solvilio.iap.sensor;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.json.simple.JSONObject;
import org.solvilio.iap.data.Settings;

public final class SensorConfigurable {

    /**
     * One-shot flag set by scheduleSavePoint and cleared after the next addValue, letting one
     * reading into the series when auto mode is off.
     */
    private boolean shouldSavePoint = false;
    public final Sensor sensor;
    public final int scale;
    public int samplesCount = 0;
    public int fpsId;
    public String fileName;
    private final ArrayList<ArrayList<Float>> seriesData;
    public ArrayList<Float> currentPointData;
    private boolean autoMode = true;

    public SensorConfigurable(Sensor sensor, int scale, int fpsId) {
        // Wraps a copy, but the copy shares the scales and buttons lists with the given sensor.
        this.sensor = new Sensor(sensor);
        this.scale = scale;
        this.fpsId = fpsId;

        this.seriesData = new ArrayList<>();
        this.currentPointData = new ArrayList<>();
        // One series and one current slot per packed value; current slots stay null until the
        // first reading.
        for (int index = 0; index < this.getItemsInPack(); index++) {
            this.seriesData.add(new ArrayList<>());
            this.currentPointData.add(null);
        }
        this.fileName = null;
    }

    public void clear() {
        this.seriesData.forEach(serie -> serie.clear());
        this.samplesCount = 0;
        // Deletes the file named by fileName, with a .dat suffix, in the local data directory.
        File dataFile = new File(Settings.getInstance().server_local_data_dir + Settings.getPathSeparator() + this.fileName + ".dat");
        dataFile.delete();
    }

    public void scheduleSavePoint() {
        this.shouldSavePoint = true;
    }

    public Scale getCurrentScale() {
        return this.sensor.scales.get(scale);
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public void exportToCSV(ArrayList<String> headers, ArrayList<ArrayList<Float>> values) {
        // Appends this sensor's values to existing rows of values, one column per packed value;
        // rows beyond either length are left alone. headers gets the matching column names.
        int pointsCount = Math.min(values.size(), this.seriesData.get(0).size());
        for (int j = 0; j < pointsCount; j++) {
            for (int i = 0; i < getItemsInPack(); i++) {
                values.get(j).add(this.seriesData.get(i).get(j));
            }
        }
        for (int i = 0; i < getItemsInPack(); i++) {
            headers.add(this.sensor.scales.get(this.scale).getScaleShortName(i, false, false));
        }
    }

    public JSONObject exportToJSON(long timePoint) {
        JSONObject json = new JSONObject();
        json.put("timePoint", timePoint);
        if (this.fileName == null) {
            // Named once from the first time point and the uin, as in dataFile_1000_42, and kept
            // for later calls.
            this.fileName = "dataFile_" + timePoint + "_" + this.sensor.uin;
        }
        json.put("fileName", this.fileName);
        json.put("uin", this.sensor.uin);
        json.put("type", this.sensor.type);
        json.put("subType", this.sensor.subType);
        json.put("scale", this.scale);
        json.put("fpsId", this.fpsId);
        json.put("version", this.sensor.version);
        return json;
    }

    public String getScaleFullName(int subScale) {
        return this.sensor.scales.get(this.scale).getScaleFullName(subScale);
    }

    public String getScaleFullName() {
        return this.sensor.scales.get(this.scale).getScaleFullName();
    }

    public String getScaleShortName(int subScale, boolean withName, boolean withRange) {
        return this.sensor.scales.get(this.scale).getScaleShortName(subScale, withName, withRange);
    }

    public int getItemsInPack() {
        return this.sensor.getItemsInPackForScale(this.scale);
    }

    public int getPrecisionForSubScale(int subScale) {
        return this.sensor.getPrecisionForScale(this.scale, subScale);
    }

    public double getSelectedScaleMinValue() {
        double values[] = this.sensor.scales.get(this.scale).scaleMinValues;
        // Starts from 10000000, so an empty array, or all minimums above it, yields 10000000; the
        // maximum below mirrors this with -10000000.
        double minV = 10000000;
        for (int i = 0; i < values.length; i++) {
            if (minV > values[i]) {
                minV = values[i];
            }
        }
        return minV;
    }

    public double getSelectedScaleMaxValue() {
        double values[] = this.sensor.scales.get(this.scale).scaleMaxValues;
        double maxV = -10000000;
        for (int i = 0; i < values.length; i++) {
            if (maxV < values[i]) {
                maxV = values[i];
            }
        }
        return maxV;
    }

    public ArrayList<Float> getDataForSubScale(int index) {
        if (index >= this.seriesData.size()) {
            return new ArrayList<>();
        }
        // Returns the live list, not a copy, so later readings show up in it.
        return this.seriesData.get(index);
    }

    public ArrayList<ControlButton> getRelatedButtons() {
        // The scale index is matched as a substring of relatedTo, and parent is then set on the
        // shared button objects.
        ArrayList<ControlButton> filtered = this.sensor.buttons.stream().filter(button -> button.relatedToScales.contains("" + this.scale)).collect(Collectors.toCollection(ArrayList::new));
        filtered.stream().forEach(button -> button.parent = this.sensor);
        return filtered;
    }

    public void addValue(byte[] bytes, int index) {
        double multipliers[] = this.sensor.scales.get(scale).scaleMultipliers;
        for (int subScaleIndex = 0; subScaleIndex < getItemsInPack(); subScaleIndex++) {
            // Each value is a little-endian float starting 4 bytes after index, one float per
            // sub-scale, then scaled: with index 10, sub-scale 1 reads bytes 18 to 21 and
            // multiplies by multipliers[1].
            Float value = ByteBuffer.wrap(bytes, index + Integer.BYTES + (subScaleIndex * Float.BYTES), Float.BYTES).order(ByteOrder.LITTLE_ENDIAN).getFloat() * ((float) multipliers[subScaleIndex]);
            // Series grow only in auto mode or after scheduleSavePoint; the live value is always
            // updated.
            if (this.autoMode || this.shouldSavePoint) {
                this.seriesData.get(subScaleIndex).add(value);
            }
            this.currentPointData.set(subScaleIndex, value);
        }
        // Clearing after the loop means one scheduled point covers every value of the same packet.
        this.shouldSavePoint = false;
    }
}
