/*
 * Holds the chart series for a points plot, in which the first configured sensor supplies the x
 * values and every subscale of each later sensor becomes one y series. The constructor creates the
 * empty series, one y crosshair per series and the y step deltaY; fillData later copies the
 * samples in a visible x range into the series. Series are matched to sensors purely by creation
 * order, so fillData walks sensors and subscales in the same order as the constructor. Every
 * sample in the range is kept, with no thinning or averaging.
 */
package mainPackage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;

import org.jfree.chart.plot.Crosshair;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.sensor.SensorConfigurable;

public class PointsXYSeriesCollection extends BaseXYSeriesCollection {

    public PointsXYSeriesCollection(ExperimentDependencyConfig dependencyConfig,
            ArrayList<Float> xArray) {
        super(dependencyConfig, xArray);
        // The x values passed in are replaced by subscale 0 of sensor 0, which is why the loop
        // below starts at sensor index 1.
        this.xArray = dependencyConfig.sensors.get(0).getDataForSubScale(0);

        ArrayList<SensorConfigurable> scs = config.sensors;

        // Sentinel bounds that the first scale's limits replace.
        double minScaleY = 1000000;
        double maxScaleY = -1000000;

        for (int index = 1; index < scs.size(); index++) {
            SensorConfigurable sc = scs.get(index);
            for (int subSeriesIndex = 0; subSeriesIndex < sc.getItemsInPack(); subSeriesIndex++) {
                // Pads the name with as many spaces as there are series already, so keys stay
                // distinct when two sensors share a short name; the third series gets two spaces.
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

        // The step is one hundredth of the summed absolute scale limits: scales from -50 to 150
        // give (50 + 150) / 100 = 2.
        deltaY = Math.abs(Math.abs(maxScaleY) + Math.abs(minScaleY)) / 100;
    }

    @Override
    public void setConfig(boolean enableOptimization, AverageType averageType, int averageValue) {
        boolean shouldFill = false;
        // Changes are detected against the old fields before super.setConfig overwrites them, so
        // these checks must stay above that call.
        if (this.enableOptimization != enableOptimization)
            shouldFill = true;
        if (this.averageType != averageType || this.averageValue != averageValue)
            shouldFill = true;

        super.setConfig(enableOptimization, averageType, averageValue);
        // Both arguments are int, so the private index overload runs over the whole x array; an
        // empty array skips the refill.
        if (shouldFill && xArray.size() >= 1)
            fillData(0, xArray.size() - 1);
    }

    @Override
    public void removeAll() {
    }

    @Override
    public void removeAllMathSeries() {
    }

    @Override
    public void addMathSeries(PolynomXYSeries series) {
    }

    @Override
    public void fillData(float lowerBound, float upperBound) {
        // For ascending x values, minXPosition ends at the last index below lowerBound and
        // maxXPosition at the last index not above upperBound; with x 0,1,2,3,4 and bounds 1.5 to
        // 3 they are 1 and 3, and both stay 0 when no value matches.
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

            ArrayList<Float> dataArray = config.sensors.get(1 + sensorIndex).getDataForSubScale(subSerieIndex);

            // The end is exclusive, so adding 2 takes in one point past the visible end; it is
            // then capped by both array lengths, so maxTimePosition 3 with 5 samples gives 5.
            int itemsMaxPosition = Math.min(maxTimePosition + 2, dataArray.size());
            itemsMaxPosition = Math.min(itemsMaxPosition, xArray.size());
            int itemsCount = itemsMaxPosition - minTimePosition;
            // An empty index range leaves the series untouched.
            if (itemsCount > 0) {
                // Notification is off while the series is cleared and refilled, so listeners get
                // one change event when it is switched back on instead of one per point.
                serie.setNotify(false);
                serie.clear();

                DataToDraw dToD = createDataToDrawFrom(dataArray, minTimePosition, itemsMaxPosition);

                for (int i = 0; i < dToD.size(); i++)
                    serie.add(dToD.timeToDraw.get(i), dToD.dataToDraw.get(i));

                serie.setNotify(true);
            }

            // Moves to the next subscale, or to the next sensor after its last subscale, mirroring
            // the constructor's loop order.
            if (subSerieIndex < config.sensors.get(1 + sensorIndex).getItemsInPack() - 1)
                subSerieIndex++;
            else {
                subSerieIndex = 0;
                sensorIndex++;
            }
        }
    }

    private DataToDraw createDataToDrawFrom(ArrayList<Float> dataArray, int minTimePosition, int itemsMaxPosition) {
        DataToDraw dToD = new DataToDraw();

        // A stride of 1 keeps every sample.
        int mult = 1;
        for (int i = minTimePosition; i < itemsMaxPosition; i += mult) {
            float time = xArray.get(i);
            float value = dataArray.get(i);

            // minY and maxY only ever widen, across all series and calls.
            minY = Math.min(minY, value);
            maxY = Math.max(maxY, value);

            dToD.addValue(time, value);
        }
        return dToD;
    }
}
