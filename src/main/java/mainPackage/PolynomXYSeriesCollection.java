/*
 * Holds the chart series for a line plot, in which every subscale of every configured sensor, the
 * first included, becomes one y series over the shared x array. For a visible x window, fillData
 * picks the index range, thins it to about dotsCount points, optionally smooths it with a moving
 * average, and copies the result into each series. Extra math series are tracked in mathSeries
 * alongside the data series, so they can be added and removed as a group. Series are matched to
 * sensors by creation order, so the constructor and fillData loops must stay in the same order.
 */
package mainPackage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;

import org.jfree.chart.plot.Crosshair;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.sensor.SensorConfigurable;

public class PolynomXYSeriesCollection extends BaseXYSeriesCollection {

    /**
     * Rough number of points drawn per series; longer ranges are sampled with a larger stride.
     */
    private final int dotsCount = 1000;

    public PolynomXYSeriesCollection(ExperimentDependencyConfig dependencyConfig,
                                     ArrayList<Float> xArray) {
        super(dependencyConfig, xArray);

        ArrayList<SensorConfigurable> scs = config.sensors;

        double minScaleY = 1000000;
        double maxScaleY = -1000000;
        // Unlike the points plot, sensor 0 also gets its own series here.
        for (int index = 0; index < scs.size(); index++) {
            SensorConfigurable sc = scs.get(index);
            for (int subSeriesIndex = 0; subSeriesIndex < sc.getItemsInPack(); subSeriesIndex++) {
                // Space padding equal to the current series count keeps the keys distinct.
                String strSuffix = new String(new char[getSeriesCount()]).replace("\0", " ");
                PolynomXYSeries serie = new PolynomXYSeries(sc.getScaleShortName(subSeriesIndex, true, false) + strSuffix);
                addSeries(serie);

                if (minScaleY > sc.getSelectedScaleMinValue())
                    minScaleY = sc.getSelectedScaleMinValue();
                if (maxScaleY < sc.getSelectedScaleMaxValue())
                    maxScaleY = sc.getSelectedScaleMaxValue();

                Crosshair yCrosshair = new Crosshair(Double.NaN, Color.GRAY, new BasicStroke(0f));
                yCrosshair.setLabelVisible(true);
                yCrosshairs.add(yCrosshair);
            }
        }

        // Scales from -50 to 150 give a step of (50 + 150) / 100 = 2.
        deltaY = Math.abs(Math.abs(maxScaleY) + Math.abs(minScaleY)) / 100;
    }

    @Override
    public void setConfig(boolean enableOptimization, AverageType averageType, int averageValue) {
        boolean shouldFill = false;
        // The new settings are compared with the old fields before super.setConfig replaces them,
        // so only a real change triggers a full refill through the int overload.
        if (this.enableOptimization != enableOptimization)
            shouldFill = true;
        if (this.averageType != averageType || this.averageValue != averageValue)
            shouldFill = true;

        super.setConfig(enableOptimization, averageType, averageValue);
        if (shouldFill && xArray.size() >= 1)
            fillData(0, xArray.size() - 1);
    }

    @Override
    public void removeAll() {
        // Drops every series, crosshair and math entry, so the collection holds nothing until
        // series are added again.
        removeAllSeries();
        yCrosshairs.clear();
        mathSeries.clear();
    }

    @Override
    public void removeAllMathSeries() {
        // Removes only the math series, leaving the data series and crosshairs in place.
        mathSeries.stream().forEach(series -> removeSeries(series));
        mathSeries.clear();
    }

    @Override
    public void addMathSeries(PolynomXYSeries series) {
        // Recorded in mathSeries so that removeAllMathSeries can take it out again later.
        mathSeries.add(series);
        addSeries(series);
    }

    @Override
    public void fillData(float lowerBound, float upperBound) {
        // For ascending x, this finds the last index below lowerBound and the last index not above
        // upperBound; x 0..4 with bounds 1.5 to 3 gives 1 and 3.
        int minXPosition = 0;
        int maxXPosition = 0;
        for (int i = 0; i < xArray.size(); i++) {
            float item = xArray.get(i);
            if (item < lowerBound)
                minXPosition = i;
            if (item <= upperBound)
                maxXPosition = i;
        }
        fillData(minXPosition, maxXPosition);
    }

    /*
     * Предполагаем что соответствующие позиции в дата массивах - показывают одно
     * и то же время - следовательно величина смещения в мас может быть
     * использована без изменения
     */
    private void fillData(int minTimePosition, int maxTimePosition) {
        int sensorIndex = 0;
        int subSerieIndex = 0;
        for (int index = 0; index < getDataSeriesCount(); index++) {
            PolynomXYSeries serie = (PolynomXYSeries) getSeries(index);

            ArrayList<Float> dataArray = config.sensors.get(sensorIndex).getDataForSubScale(subSerieIndex);
            // The exclusive end lies one point past the visible end and is capped by both array
            // lengths.
            int itemsMaxPosition = Math.min(maxTimePosition + 2, dataArray.size());
            itemsMaxPosition = Math.min(itemsMaxPosition, xArray.size());
            int itemsCount = itemsMaxPosition - minTimePosition;
            if (itemsCount > 0) {
                serie.setNotify(false);
                serie.clear();

                DataToDraw dToD = createDataToDrawFrom(dataArray, minTimePosition, itemsMaxPosition);
                // Averaging runs after thinning, so its window counts drawn points, not raw
                // samples.
                dToD = performAverageIfNeeded(dToD, averageValue);

                for (int i = 0; i < dToD.size(); i++)
                    serie.add(dToD.timeToDraw.get(i), dToD.dataToDraw.get(i));

                serie.setNotify(true);
            }

            // Advances the subscale, or the sensor after its last subscale, in the same order as
            // the constructor.
            if (subSerieIndex < config.sensors.get(sensorIndex).getItemsInPack() - 1)
                subSerieIndex++;
            else {
                subSerieIndex = 0;
                sensorIndex++;
            }
        }
    }

    private DataToDraw createDataToDrawFrom(ArrayList<Float> dataArray, int minTimePosition, int itemsMaxPosition) {
        DataToDraw dToD = new DataToDraw();

        int itemsCount = itemsMaxPosition - minTimePosition;
        // The stride grows with the range: 999 items give stride 1, 1000 give stride 2 and 500
        // points, and 2500 give stride 3 and 834 points at indices 0, 3, ..., 2499.
        int mult = itemsCount / dotsCount + 1;
        for (int i = minTimePosition; i < itemsMaxPosition; i += mult) {
            float time = xArray.get(i);
            float value = dataArray.get(i);

            // minY and maxY widen over all drawn points and never shrink here.
            minY = Math.min(minY, value);
            maxY = Math.max(maxY, value);

            dToD.addValue(time, value);
        }
        return dToD;
    }

    private DataToDraw performOptimizationIfNeeded(DataToDraw dToD) {
        DataToDraw newDToD = new DataToDraw();
        int mult = dToD.size() / dotsCount + 1;
        for (int i = 0; i < dToD.size(); i += mult) {
            if (!enableOptimization || i < mult)
                newDToD.addValue(dToD.timeToDraw.get(i), dToD.dataToDraw.get(i));
            else {
                if (i % mult == 0) {
                    float averageValue = 0f;
                    for (int j = i; j > i - mult; j--) {
                        averageValue += dToD.dataToDraw.get(j);
                    }
                    newDToD.addValue(dToD.timeToDraw.get(i + mult / 2), averageValue / mult);
                }
            }
        }
        return newDToD;
    }

    private DataToDraw performAverageIfNeeded(DataToDraw dToD, int average) {
        // A window of 0 or 1 returns the input unchanged.
        if (average <= 1)
            return dToD;
        int averageWidth = average;
        // A window wider than the data shrinks to a tenth of the point count, but at least 1: 5
        // points with a window of 20 give 1, which leaves the values as they are.
        if (averageWidth > dToD.size())
            averageWidth = Math.max(1, dToD.size() / 10);
        DataToDraw newDToD = new DataToDraw();
        // The window splits into left neighbours, the point itself and right neighbours, each
        // weighted 1/width: width 4 gives 2 on the left and 1 on the right.
        int averageLeftWidth = averageWidth / 2;
        for (int i = 0; i < dToD.size(); i++) {
            float value = 0f;
            // соседи слева, текущая точка и соседи справа
            for (int j = 0; j < averageLeftWidth; j++)
                value += dToD.dataToDraw.get(Math.max(0, i - j - 1)) / averageWidth;
            value += dToD.dataToDraw.get(i) / averageWidth;
            // Indices past either end are clamped, so edge points reuse the first or last value;
            // each point keeps its own time.
            for (int j = 0; j < averageWidth - (averageLeftWidth + 1); j++)
                value += dToD.dataToDraw.get(Math.min(dToD.size() - 1, i + j + 1)) / averageWidth;
            newDToD.addValue(dToD.timeToDraw.get(i), value);
        }
        return newDToD;
    }
}
