/*
 * Checks the chart panel built from a dependency: the series of its dataset, the renderer switch
 * when smoothing is chosen, related values plotted against the first sensor, and zooming with the
 * bottom scroll panel. chart() configures a panel with the dependency and the shared times list,
 * then record() adds ten points, and didChangeData makes the panel take them up. plotOf finds the
 * JFreeChart plot among the panel's components.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import mainPackage.customVisualizationComponents.ScrollPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.Test;
import org.solvilio.iap.TestFiles;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.sensor.SensorConfigurable;

public class BaseChartPanelTest {

    /**
     * Handed to the panel in configure and filled afterwards by record(), so the panel sees the
     * times the records add.
     */
    private final ArrayList<Float> times = new ArrayList<>();
    private final SensorConfigurable temperature = new SensorConfigurable(TestFiles.sensor(1, 4097), 0, 1);
    private final SensorConfigurable accelerometer = new SensorConfigurable(TestFiles.sensor(2, 8193), 0, 1);

    /** Ten points read as DataStoreMonitor reads them. */
    private void record() {
        for (int point = 0; point < 10; point++) {
            times.add(point * 0.1f);
            // Each record is an int 0 followed by three little-endian floats: point*100,
            // -point*100 and point. For point 9 these are 900, -900 and 9, which read back as 9,
            // -9 and 0.09.
            ByteBuffer record = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            record.putInt(0).putFloat(point * 100).putFloat(-point * 100).putFloat(point);
            temperature.addValue(record.array(), 0);
            accelerometer.addValue(record.array(), 0);
        }
    }

    private static XYPlot plotOf(BaseChartPanel panel) {
        for (Component component : panel.getComponents()) {
            if (component instanceof ChartPanel) {
                return ((ChartPanel) component).getChart().getXYPlot();
            }
        }
        // Fails the test when the panel holds no ChartPanel.
        throw new AssertionError("no chart");
    }

    private BaseChartPanel chart(ExperimentDependencyConfig.DependencyType type, SensorConfigurable... sensors) {
        ExperimentDependencyConfig dependency = new ExperimentDependencyConfig();
        dependency.type = type;
        for (SensorConfigurable sc : sensors) {
            dependency.sensors.add(sc);
        }
        BaseChartPanel panel = new BaseChartPanel();
        panel.configure(dependency, times);
        // Points are recorded only after configure, and didChangeData is what makes the panel show
        // them.
        record();
        panel.didChangeData();
        return panel;
    }

    @Test
    public void valuesAgainstTimeAreSmoothedWhenTheSliderMoves() {
        BaseChartPanel panel = chart(ExperimentDependencyConfig.DependencyType.STANDARD, accelerometer);
        XYPlot plot = plotOf(panel);
        // One series per accelerometer value, each with ten items; item 9 lies at 9 * 0.1 = 0.9 s,
        // and series 1 there holds -900 read as -9.
        assertEquals(3, plot.getDataset().getSeriesCount());
        assertEquals(10, plot.getDataset().getItemCount(0));
        assertEquals(0.9, plot.getDataset().getXValue(0, 9), 1e-6);
        assertEquals(-9, plot.getDataset().getYValue(1, 9), 1e-4);
        assertFalse(plot.getRenderer() instanceof XYSmoothLineAndShapeRenderer);

        // The optimization setting is kept and AVERAGE_10 with 4 is chosen. The renderer becomes
        // the smoothing one, while the dataset still holds ten items.
        panel.setDrawConfig(panel.isEnableOptimization(), AverageType.AVERAGE_10, 4);
        assertTrue(plot.getRenderer() instanceof XYSmoothLineAndShapeRenderer);
        assertEquals(10, plot.getDataset().getItemCount(0));
    }

    @Test
    public void relatedValuesArePlottedAgainstTheFirstSensor() {
        XYPlot plot = plotOf(chart(ExperimentDependencyConfig.DependencyType.RELATED, temperature, accelerometer));
        // Series 2 plots the third accelerometer value against temperature: at point 9, x is 900
        // read as 9 and y is 9 read as 0.09.
        assertEquals(3, plot.getDataset().getSeriesCount());
        assertEquals(9, plot.getDataset().getXValue(2, 9), 1e-4);
        assertEquals(0.09, plot.getDataset().getYValue(2, 9), 1e-6);
    }

    @Test
    public void relatedDependencyWithOnlyItsArgumentStillHasItsTitlesAndChart() {
        // A related dependency holding only its argument sensor: its titles end with that sensor's
        // scale name, its vertical axis title is empty, and configure must not throw.
        ExperimentDependencyConfig dependency = new ExperimentDependencyConfig();
        dependency.type = ExperimentDependencyConfig.DependencyType.RELATED;
        dependency.sensors.add(temperature);
        assertTrue(dependency.getDependencyShortDescription().endsWith(temperature.getCurrentScale().getScaleShortName(false, false)));
        assertTrue(dependency.getDependencyTitle().endsWith(temperature.getCurrentScale().getScaleShortName(true, false)));
        assertEquals("", dependency.getDependencyVerticalAxisTitle());
        new BaseChartPanel().configure(dependency, times);
    }

    @Test
    public void zoomingOutAgainWorksAfterZoomingFarIn() {
        BaseChartPanel panel = chart(ExperimentDependencyConfig.DependencyType.STANDARD, temperature);
        XYPlot plot = plotOf(panel);
        // The horizontal ScrollPanel sits in the SOUTH slot of the panel's BorderLayout.
        ScrollPanel horizontal = (ScrollPanel) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        // Sixty decrements zoom far in; each of the ten increments that follow must widen the
        // shown domain range.
        for (int click = 0; click < 60; click++) {
            horizontal.decrScrollSize();
        }
        for (int click = 0; click < 10; click++) {
            double shown = plot.getDomainAxis().getRange().getLength();
            horizontal.incrScrollSize();
            assertTrue(plot.getDomainAxis().getRange().getLength() > shown);
        }
    }
}
