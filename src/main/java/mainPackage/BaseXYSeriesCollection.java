/*
 * Holds chart series in an XYSeriesCollection, along with the shared X array, drawing settings,
 * per-series Y crosshairs and Y extremes that BaseChartPanel reads for axis and scroll math. The
 * panel calls setConfig when draw settings change and fillData with the visible X bounds.
 * getXRange and getXOffset turn X values into fractions of the full X span for the scroll strips.
 */
package mainPackage;

import java.util.ArrayList;

import org.jfree.chart.plot.Crosshair;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.solvilio.iap.data.ExperimentDependencyConfig;

// Данные для отображения на графиках
public class BaseXYSeriesCollection extends XYSeriesCollection {

    /**
     * Subtracted from getSeriesCount in getDataSeriesCount, so these are counted among the
     * collection's series.
     */
    protected final ArrayList<PolynomXYSeries> mathSeries = new ArrayList<>();
    protected final ExperimentDependencyConfig config;

    /**
     * The first and last elements define the X span used by getXRange and getXOffset.
     */
    protected ArrayList<Float> xArray;
    protected boolean enableOptimization = false;
    protected AverageType averageType = AverageType.NONE_LINEAR;
    protected int averageValue = 0;

    /**
     * One crosshair per series index; the panel colors them and sets their values from mouse
     * events.
     */
    public ArrayList<Crosshair> yCrosshairs = new ArrayList<>();

    /**
     * minY and maxY start at the sentinels 1000000 and -1000000. The panel reads them together
     * with deltaY to pad the range axis.
     */
    public double deltaY = 0;
    public double minY = 1000000;
    public double maxY = -1000000;

    public BaseXYSeriesCollection(ExperimentDependencyConfig dependencyConfig, ArrayList<Float> xArray) {
        config = dependencyConfig;
        this.xArray = xArray;
    }

    /**
     * Returns minY when there are no series; otherwise it scans every item of every series. The
     * scan starts at 1000000, so if every value is larger, the result is 1000000.
     */
    public double getMinYValueInRange(double offset, double area) {
        if (getSeries().isEmpty()) {
            return this.minY;
        }
        double minYValue = 1000000;
        for (int i = 0; i < getSeriesCount(); i++) {
            XYSeries s = getSeries(i);
            for (int j = 0; j < s.getItemCount(); j++) {
                if (s.getY(j).doubleValue() < minYValue) {
                    minYValue = s.getY(j).doubleValue();
                }
            }
        }
        return minYValue;
    }

    /**
     * Returns maxY when there are no series; otherwise it scans every item of every series,
     * starting from -1000000.
     */
    public double getMaxYValueInRange(double offset, double area) {
        if (getSeries().isEmpty()) {
            return this.maxY;
        }
        double maxYValue = -1000000;
        for (int i = 0; i < getSeriesCount(); i++) {
            XYSeries s = getSeries(i);
            for (int j = 0; j < s.getItemCount(); j++) {
                if (s.getY(j).doubleValue() > maxYValue) {
                    maxYValue = s.getY(j).doubleValue();
                }
            }
        }
        return maxYValue;
    }

    /**
     * With two or fewer X values the span is 0.1; otherwise it is last minus first, never below
     * 0.1. For values 0, 5, 10 the span is 10.
     */
    public double getXRange() {
        if (xArray.size() <= 2) {
            return 0.1;
        } else {
            return Math.max(0.1, xArray.get(xArray.size() - 1) - xArray.get(0));
        }
    }

    /**
     * Fraction of the span from the first X value, clamped at 0. For value 7, a first value of 2
     * and a span of 10, the result is 0.5.
     */
    public double getXOffset(double value) {
        if (xArray.size() <= 2) {
            return 0.0;
        } else {
            return Math.max(0.0, (value - xArray.get(0)) / getXRange());
        }
    }

    public void setConfig(boolean enableOptimization, AverageType averageType, int averageValue) {
        this.enableOptimization = enableOptimization;
        this.averageType = averageType;
        this.averageValue = averageValue;
    }

    public void removeAll() {
    }

    public void removeAllMathSeries() {
    }

    public void addMathSeries(PolynomXYSeries series) {
    }

    /**
     * Counts series that are not math series; setRenderer styles this many.
     */
    public int getDataSeriesCount() {
        return getSeriesCount() - mathSeries.size();
    }

    public void fillData(float lowerBound, float upperBound) {
    }
}
