/*
 * Shows experiment data as a JFreeChart XY chart inside a Swing panel, with custom vertical and
 * horizontal scroll strips and crosshairs that follow the mouse. configure must run first: it
 * builds the dataset, chart, scroll strips and plot listener, and setDrawConfig, fillChart and
 * didChangeData all dereference what it creates. After that, any plot change resizes the scroll
 * strips and asks the dataset to refill for the visible X bounds, while moving a scroll strip sets
 * the axis bounds back. Chart mouse events move the crosshairs and write the cursor point and
 * visible X span into the shared ExperimentDependencyConfig before notifying the single listener.
 */
package mainPackage;

import communications.FileManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import mainPackage.customVisualizationComponents.ScrollPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.event.PlotChangeListener;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;
import org.solvilio.iap.data.ExperimentActionListener;
import org.solvilio.iap.data.ExperimentDependencyConfig;

public class BaseChartPanel extends javax.swing.JPanel implements ExperimentActionListener, ChartMouseListener, MouseMotionListener {

    /**
     * Created in configure. Besides the series, it supplies minY, maxY and deltaY for axis and
     * scroll math, and the yCrosshairs list.
     */
    private BaseXYSeriesCollection dataset;
    private JFreeChart chart = null;
    private ChartPanel chartPanel = null;

    private XYPlot plot = null;
    private ExperimentDependencyConfig dependencyConfig;

    /**
     * Only one listener is kept; addMouseEventListener overwrites any earlier one.
     */
    private BaseChartPanelListener listener;
    private Crosshair xCrosshair;
    private CrosshairOverlay crosshairOverlay;

    private ScrollPanel verticalScrollPanel;
    private ScrollPanel horizontalScrollPanel;
    /**
     * When true, horizontal scrolling refits the range axis to the data and the vertical strip is
     * disabled.
     */
    private boolean isEnableVerticalAutoSize = false;
    /**
     * One-shot flag set in configure and consumed by the first plot change, which fits the range
     * axis to the data.
     */
    private boolean shouldUpdateAfterConfigure = false;
    /**
     * Last pointer position seen during a drag. mouseMoved leaves it alone, so a new drag is
     * compared with where the previous drag ended, or with 0,0.
     */
    private int mouseXPos = 0;
    private int mouseYPos = 0;
    /**
     * Set when a drag step goes left or up. The next plot change then reloads the full data range
     * instead of syncing the scroll strips.
     */
    private boolean shouldDiscardZoom = false;

    private boolean performanceOptimizationEnabled = true;
    private AverageType averageType = AverageType.NONE_LINEAR;
    private int averageValue = 0;

    /**
     * Guards didChangeData against a nested call while one is still running.
     */
    private boolean locker = false;

    /**
     * Bounds of the last fillChart call, kept so that a repeat request for nearly the same range
     * is skipped.
     */
    private float oldLowerBound = 0.0f;
    private float oldUpperBound = 0.0f;

    /**
     * Palette indexed by series number, shared by the renderer and the Y crosshairs. Series past
     * the twelfth get gray crosshairs and the renderer's default paint.
     */
    private static final Color[] COLORS = {new Color(255, 0, 0),
        new Color(0, 0, 255), new Color(0, 255, 0),
        new Color(255, 255, 0), new Color(255, 0, 255),
        new Color(0, 255, 255), new Color(128, 0, 0),
        new Color(0, 0, 128), new Color(0, 128, 0),
        new Color(128, 128, 0), new Color(128, 0, 128),
        new Color(0, 128, 128),};

    public boolean isEnableOptimization() {
        return performanceOptimizationEnabled;
    }

    public AverageType getAverageType() {
        return averageType;
    }

    public int getAverageValue() {
        return averageValue;
    }

    /**
     * Rebuilds the renderer first, then passes the same settings to the dataset. It needs plot,
     * dataset and dependencyConfig, so it works only after configure.
     */
    public void setDrawConfig(boolean enableOptimization, AverageType averageType, int averageValue) {
        performanceOptimizationEnabled = enableOptimization;
        this.averageType = averageType;
        this.averageValue = averageValue;
        setRenderer();
        dataset.setConfig(enableOptimization, averageType, averageValue);
    }

    public void removeAllMathSeries() {
        dataset.removeAllMathSeries();
    }

    public void addMathSeries(PolynomXYSeries series) {
        dataset.addMathSeries(series);
    }

    public void addMouseEventListener(BaseChartPanelListener listener) {
        this.listener = listener;
    }

    /**
     * A positive difference means the pointer moved left or up. For example, x going from 200 to
     * 190 gives diffX 10 and sets shouldDiscardZoom.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        int diffX = mouseXPos - e.getX();
        int diffY = mouseYPos - e.getY();
        mouseXPos = e.getX();
        mouseYPos = e.getY();
        shouldDiscardZoom = (diffX > 0 || diffY > 0);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void chartMouseClicked(ChartMouseEvent cme) {
        // Runs before the listener call so the listener reads fresh mouse coordinates from
        // dependencyConfig.
        this.chartMouseEvent(cme);

        if (listener == null) {
            return;
        }
        listener.didClick(this, this.dependencyConfig);
    }

    @Override
    public void chartMouseMoved(ChartMouseEvent cme) {
        this.chartMouseEvent(cme);

        if (listener == null) {
            return;
        }
        listener.didMove(this, this.dependencyConfig);
    }

    // END PLOT METHODS
    // BEGIN REMOTE CALLS
    @Override
    public void didChangeData() {
        // Returns at once if a call is already in progress, so a nested call does nothing.
        if (locker) {
            return;
        }
        locker = true;
        NumberAxis rangeAxis = (NumberAxis) this.chart.getXYPlot().getRangeAxis();
        // Requests the full data range. With an infinite upper bound, the repeat check in
        // fillChart computes infinity minus infinity, which is NaN, so this request is never
        // skipped.
        fillChart(0.0f, Float.POSITIVE_INFINITY);
        // Pads the range axis by deltaY on both sides of the dataset's extremes.
        rangeAxis.setLowerBound(dataset.minY - dataset.deltaY);
        rangeAxis.setUpperBound(dataset.maxY + dataset.deltaY);
        System.out.println("didChangeData(" + (dataset.minY - dataset.deltaY) + "..." + (dataset.maxY + dataset.deltaY) + ")");
        locker = false;
    }

    @Override
    public void didReachDurationLimit() {
    }

    public void fillChart(float lowerBound, float upperBound) {
        // Skips the refill when both bounds differ from the previous call by less than 0.0001. For
        // example, 0..10 followed by 0.00005..10 does nothing.
        if (Math.abs(oldLowerBound - lowerBound) < 0.0001 && Math.abs(oldUpperBound - upperBound) < 0.0001) {
            return;
        }
        oldLowerBound = lowerBound;
        oldUpperBound = upperBound;
        dataset.fillData(lowerBound, upperBound);
    }

    /**
     * Setup order matters: dataset, crosshairs, chart, theme, plot, scroll strips, ChartPanel,
     * plot listener, and then setDrawConfig, which needs the plot and the dataset.
     */
    public void configure(ExperimentDependencyConfig dependencyConfig, ArrayList<Float> timeArray) {
        this.dependencyConfig = dependencyConfig;

        // STANDARD gives a polynomial collection and RELATED gives a points collection. The same
        // split later picks a line chart or scatter plot, and the renderer style.
        switch (dependencyConfig.type) {
            case STANDARD:
                dataset = new PolynomXYSeriesCollection(dependencyConfig, timeArray);
                break;
            case RELATED:
                dataset = new PointsXYSeriesCollection(dependencyConfig, timeArray);
                break;
        }

        // The chart goes in the center, the vertical strip on the west and the horizontal strip on
        // the south, all added to this BorderLayout.
        this.setLayout(new BorderLayout());

        locker = false;
        crosshairOverlay = new CrosshairOverlay();
        // The vertical crosshair starts at NaN and gets a domain value from the first chart mouse
        // event. A zero-width stroke draws it at the thinnest line.
        xCrosshair = new Crosshair(Double.NaN, Color.GRAY, new BasicStroke(0f));
        xCrosshair.setLabelVisible(true);
        crosshairOverlay.addDomainCrosshair(xCrosshair);

        // Colors the Y crosshairs by series index to match the renderer's series colors; past the
        // palette they are gray.
        for (int i = 0; i < dataset.yCrosshairs.size(); i++) {
            if (i < COLORS.length) {
                dataset.yCrosshairs.get(i).setPaint(COLORS[i]);
            } else {
                dataset.yCrosshairs.get(i).setPaint(Color.gray);
            }
            crosshairOverlay.addRangeCrosshair(dataset.yCrosshairs.get(i));
        }

        switch (dependencyConfig.type) {
            case STANDARD:
                // Arguments are: no title, axis titles from the config, a legend, tooltips, and no
                // URLs.
                chart = ChartFactory.createXYLineChart(
                        null, dependencyConfig.getDependencyHorizontalAxisTitle(), dependencyConfig.getDependencyVerticalAxisTitle(),
                        dataset, PlotOrientation.VERTICAL, true, true, false);
                break;
            case RELATED:
                chart = ChartFactory.createScatterPlot(
                        null, dependencyConfig.getDependencyHorizontalAxisTitle(), dependencyConfig.getDependencyVerticalAxisTitle(),
                        dataset, PlotOrientation.VERTICAL, true, true, false);
                break;
        }

        // Applies a theme with Tahoma fonts and black labels and legend text to the chart built
        // above.
        StandardChartTheme chartTheme = (StandardChartTheme) StandardChartTheme.createJFreeTheme();
        Color color = new Color(0, 0, 0);
        chartTheme.setExtraLargeFont(new Font("Tahoma", Font.BOLD, 16));
        chartTheme.setLargeFont(new Font("Tahoma", Font.PLAIN, 14));
        chartTheme.setRegularFont(new Font("Tahoma", Font.PLAIN, 11));
        chartTheme.setSmallFont(new Font("Tahoma", Font.PLAIN, 11));
        chartTheme.setAxisLabelPaint(color);
        chartTheme.setLegendItemPaint(color);
        chartTheme.setItemLabelPaint(color);
        chartTheme.apply(chart);  // Update current chart

        chart.setBackgroundPaint(Color.WHITE);
        plot = chart.getXYPlot();
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // Auto range applies only until the first plot change, where shouldUpdateAfterConfigure
        // sets explicit bounds.
        rangeAxis.setAutoRange(true);
        shouldUpdateAfterConfigure = true;

        plot.setBackgroundPaint(Color.lightGray);

        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);

        // Must follow the assignment of plot, because configureScrolls reads plot.getRangeAxis().
        configureScrolls();

        chartPanel = new ChartPanel(chart);
        // Central sync point, called for every plot change, including the axis bound changes made
        // by the scroll strip listeners and by didChangeData.
        chart.getPlot().addChangeListener(new PlotChangeListener() {
            @Override
            public void plotChanged(PlotChangeEvent pce) {
                // After a left or up drag, reloads the full data range and leaves the scroll
                // strips unchanged for this event.
                if (shouldDiscardZoom) {
                    shouldDiscardZoom = false;
                    fillChart(0.0f, Float.POSITIVE_INFINITY);
                } else {
                    double hLowerBound = chart.getXYPlot().getDomainAxis().getLowerBound();
                    double hUpperBound = chart.getXYPlot().getDomainAxis().getUpperBound();
                    // Visible domain as a fraction of the X span. Axis 2..4 over X values 0..10
                    // gives a visible fraction of 0.2 and an offset of 0.2.
                    double hVisibleArea = (hUpperBound - hLowerBound) / dataset.getXRange();
                    double hOffset = dataset.getXOffset(hLowerBound);
                    horizontalScrollPanel.updateScrollSize(hOffset, hVisibleArea);

                    double vLowerBound = chart.getXYPlot().getRangeAxis().getLowerBound();
                    double vUpperBound = chart.getXYPlot().getRangeAxis().getUpperBound();
                    double fivePercent = (dataset.maxY - dataset.minY) * 0.05;
                    // Maps the range axis onto the vertical strip, measuring from minY minus 5%
                    // and scaling by 0.92. For minY 0, maxY 100 and axis -5..105: visible
                    // 110/100*0.92 = 1.012, offset 0.
                    double vVisibleArea = (vUpperBound - vLowerBound) / (dataset.maxY - dataset.minY) * 0.92;
                    double vOffset = (vLowerBound - (dataset.minY - fivePercent)) / (dataset.maxY - dataset.minY) * 0.92;
                    verticalScrollPanel.updateScrollSize(vOffset, vVisibleArea);
                    // Refills for the visible X bounds. fillChart drops repeats, so a change that
                    // leaves the domain axis alone causes no reload.
                    fillChart((float) hLowerBound, (float) hUpperBound);
                }
                // Runs once after configure. It fits the range axis to all series, padded by 5% of
                // the larger of deltaY and the spread. For min 10, max 30 and deltaY 0, the axis
                // is 9..31.
                if (shouldUpdateAfterConfigure) {
                    shouldUpdateAfterConfigure = false;
                    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
                    double min = dataset.getMinYValueInRange(0.0, 1.0);
                    double max = dataset.getMaxYValueInRange(0.0, 1.0);
                    double diff5Percent = Math.max(dataset.deltaY, Math.abs(max - min)) * 0.05;
                    rangeAxis.setLowerBound(min - diff5Percent);
                    rangeAxis.setUpperBound(max + diff5Percent);
                    System.out.println("RUN(" + (min - diff5Percent) + "..." + (max + diff5Percent) + ")");
                }
            }
        });

        this.add(chartPanel, BorderLayout.CENTER);
        chartPanel.addChartMouseListener(this);
        chartPanel.addMouseMotionListener(this);
        // Registers this panel on the shared config object.
        dependencyConfig.chartPanel = this;
        chartPanel.addOverlay(crosshairOverlay);
        // Runs last because it needs the plot and dataset. It keeps the current optimization and
        // average type but resets averageValue to 0.
        this.setDrawConfig(performanceOptimizationEnabled, averageType, 0);
    }

    //==========================================================================
    // Scroll settings
    //==========================================================================
    private void configureScrolls() {
        // Toggles vertical auto size and swaps the button's icon to show the new state.
        JButton verticalAutoSizeButton = createStandardButtonWithIcon("p_scroll_auto_disable", 18);
        verticalAutoSizeButton.addActionListener((ActionEvent e) -> {
            setVerticalAutoSize(!this.isEnableVerticalAutoSize, verticalAutoSizeButton);
        });
        JButton incrVButton = createStandardButtonWithIcon("p_scroll_decr", 18);
        incrVButton.addActionListener((ActionEvent e) -> {
            verticalScrollPanel.incrScrollSize();
        });
        JButton decrVButton = createStandardButtonWithIcon("p_scroll_incr", 18);
        decrVButton.addActionListener((ActionEvent e) -> {
            verticalScrollPanel.decrScrollSize();
        });
        // Stacks the two vertical zoom buttons; the strip is given these buttons together with the
        // auto size button.
        JPanel zoomVButtons = new JPanel(new BorderLayout(1, 1));
        zoomVButtons.add(incrVButton, BorderLayout.SOUTH);
        zoomVButtons.add(decrVButton, BorderLayout.NORTH);

        // An empty, disabled 18-pixel button fills the west slot of the horizontal button row.
        JButton placeholderHButton = createStandardButton("", 18);
        placeholderHButton.setEnabled(false);
        JButton incrHButton = createStandardButtonWithIcon("p_scroll_decr", 18);
        incrHButton.addActionListener((ActionEvent e) -> {
            horizontalScrollPanel.incrScrollSize();
        });
        JButton decrHButton = createStandardButtonWithIcon("p_scroll_incr", 18);
        decrHButton.addActionListener((ActionEvent e) -> {
            horizontalScrollPanel.decrScrollSize();
        });
        JPanel zoomHButtons = new JPanel(new BorderLayout(1, 1));
        zoomHButtons.add(placeholderHButton, BorderLayout.WEST);
        zoomHButtons.add(incrHButton, BorderLayout.CENTER);
        zoomHButtons.add(decrHButton, BorderLayout.EAST);

        // Captured once here and used by the horizontal listener when auto size refits the range.
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();

        verticalScrollPanel = new ScrollPanel(ScrollPanel.Direction.VERTICAL, 18, zoomVButtons, verticalAutoSizeButton);
        // Sets the initial off state. horizontalScrollPanel is still null, so only the vertical
        // strip is touched.
        setVerticalAutoSize(false, verticalAutoSizeButton);

        horizontalScrollPanel = new ScrollPanel(ScrollPanel.Direction.HORIZONTAL, 18, zoomHButtons, null);
        // Offset and visibleArea are fractions of the X span. With a span of 10, offset 0.2 and
        // visibleArea 0.3 set the domain axis to 2..5.
        horizontalScrollPanel.addListener(new ScrollPanel.ScrollPanelValueChangeListener() {
            @Override
            public void didChange(double offset, double visibleArea) {
                NumberAxis domainAxes = (NumberAxis) chart.getXYPlot().getDomainAxis();
                double hVisibleArea = dataset.getXRange() * visibleArea;
                double hOffset = dataset.getXRange() * offset;
                domainAxes.setLowerBound(hOffset);
                domainAxes.setUpperBound(hOffset + hVisibleArea);
                // In auto size mode, refits the range axis to the dataset's minimum and maximum Y,
                // with 5% of the spread added to each side.
                if (isEnableVerticalAutoSize) {
                    double min = dataset.getMinYValueInRange(offset, visibleArea);
                    double max = dataset.getMaxYValueInRange(offset, visibleArea);
                    double diff5Percent = Math.abs(max - min) * 0.05;
                    rangeAxis.setLowerBound(min - diff5Percent);
                    rangeAxis.setUpperBound(max + diff5Percent);
                    System.out.println("DIDCHANGEh(" + (dataset.minY - dataset.deltaY) + "..." + (dataset.maxY + dataset.deltaY) + ")");
                }
            }
        }
        );
        // Maps strip fractions onto a span that starts at minY minus 5% and is 1.08 times the
        // spread. For minY 0, maxY 100, offset 0 and visibleArea 1, the axis is -5..103.
        verticalScrollPanel.addListener(new ScrollPanel.ScrollPanelValueChangeListener() {
            @Override
            public void didChange(double offset, double visibleArea) {
                NumberAxis rangeAxis = (NumberAxis) chart.getXYPlot().getRangeAxis();
                double fivePercent = (dataset.maxY - dataset.minY) * 0.05;
                double vVisibleArea = visibleArea * (dataset.maxY - dataset.minY) * 1.08;
                double vOffset = (dataset.minY - fivePercent) + (offset * (dataset.maxY - dataset.minY) * 1.08);
                rangeAxis.setLowerBound(vOffset);
                rangeAxis.setUpperBound(vOffset + vVisibleArea);
                System.out.println("DIDCHANGEw(" + vOffset + "..." + (vOffset + vVisibleArea) + ")");

            }
        }
        );

        this.add(verticalScrollPanel, BorderLayout.WEST);
        this.add(horizontalScrollPanel, BorderLayout.SOUTH);
    }

    private JButton createStandardButton(String title, int size) {
        JButton button = new JButton(title);
        button.setFocusPainted(false);
        // setSize gives the button a real size before layout. createStandardButtonWithIcon reads
        // getSize() right away to size the icon, and it would get 0 by 0 without this.
        button.setSize(new Dimension(size, size));
        button.setPreferredSize(new Dimension(size, size));
        button.setBorder(new EmptyBorder(0, 0, 0, 0));

        return button;
    }

    private JButton createStandardButtonWithIcon(String iconName, int size) {
        JButton button = createStandardButton("", size);
        button.setIcon(FileManager.getIcon(iconName, button.getSize(), 0));

        return button;
    }

    /**
     * Swaps the icon and disables vertical scrolling while auto size is on. Turning it on calls
     * askForAction on the horizontal strip, whose listener holds the refit that checks
     * isEnableVerticalAutoSize. The null checks cover the first call from configureScrolls.
     */
    private void setVerticalAutoSize(boolean state, JButton button) {
        isEnableVerticalAutoSize = state;
        button.setIcon(FileManager.getIcon("p_scroll_auto_" + (state ? "enable" : "disable"), button.getSize(), 0));
        if (verticalScrollPanel != null) {
            verticalScrollPanel.setEnableScroll(!state);
        }
        if (horizontalScrollPanel != null && state) {
            horizontalScrollPanel.askForAction();
        }
    }

    /**
     * Only data series are styled; math series are excluded by getDataSeriesCount and keep the
     * renderer defaults. The renderer made here is used as is only for RELATED, since STANDARD
     * replaces it.
     */
    private void setRenderer() {
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        switch (dependencyConfig.type) {
            case STANDARD:
                // Smooth lines are used whenever an average type other than NONE_LINEAR is set.
                // Lines are drawn without point shapes.
                renderer = (averageType == AverageType.NONE_LINEAR) ? new XYLineAndShapeRenderer() : new XYSmoothLineAndShapeRenderer();
                for (int i = 0; i < dataset.getDataSeriesCount(); i++) {
                    renderer.setSeriesLinesVisible(i, true);
                    if (i < COLORS.length) {
                        renderer.setSeriesPaint(i, COLORS[i]);
                    }
                    renderer.setSeriesShapesVisible(i, false);
                }
                break;
            case RELATED:
                for (int i = 0; i < dataset.getDataSeriesCount(); i++) {
                    renderer.setSeriesLinesVisible(i, false);
                    renderer.setSeriesStroke(i, new BasicStroke(1.0f));
                    // RELATED series are drawn as unconnected diagonal-cross markers, each of
                    // length 4 and width 1.
                    Shape shape = ShapeUtilities.createDiagonalCross(4, 1);
                    renderer.setSeriesShape(i, shape, true);
                    renderer.setSeriesShapesFilled(i, true);
                    if (i < COLORS.length) {
                        renderer.setSeriesPaint(i, COLORS[i]);
                    }
                    renderer.setSeriesShapesVisible(i, true);
                }
                break;
        }

        plot.setRenderer(renderer);
    }

    private void chartMouseEvent(ChartMouseEvent cme) {
        int mouseX = cme.getTrigger().getX();
        int mouseY = cme.getTrigger().getY();
        // get a reference to the plot for later use

        Rectangle2D dataArea = chartPanel.getScreenDataArea();
        XYPlot _plot = (XYPlot) cme.getChart().getPlot();
        ValueAxis xAxis = _plot.getDomainAxis();
        // Converts the pointer's pixel x to a domain value within the screen data area.
        double x = xAxis.java2DToValue(mouseX, dataArea, RectangleEdge.BOTTOM);
        xCrosshair.setValue(x);
        for (int i = 0; i < dataset.yCrosshairs.size(); i++) {
            // Moves Y crosshair i to series i's interpolated Y at the pointer's x. findYValue
            // returns NaN when x falls outside that series' X values.
            double y = DatasetUtilities.findYValue(_plot.getDataset(), i, x);
            dataset.yCrosshairs.get(i).setValue(y);
        }
        ValueAxis domainAxis = _plot.getDomainAxis();
        ValueAxis rangeAxis = _plot.getRangeAxis();
        RectangleEdge rangeAxisEdge = _plot.getRangeAxisEdge();
        // Stores the cursor point in data units and the visible X span in the shared config, which
        // the listener then receives.
        dependencyConfig.mousePointX = domainAxis.java2DToValue(mouseX, dataArea, RectangleEdge.BOTTOM);
        dependencyConfig.mousePointY = rangeAxis.java2DToValue(mouseY, dataArea, rangeAxisEdge);
        dependencyConfig.visibleAreaMinX = domainAxis.java2DToValue(dataArea.getMinX(), dataArea, RectangleEdge.BOTTOM);
        dependencyConfig.visibleAreaMaxX = domainAxis.java2DToValue(dataArea.getMaxX(), dataArea, RectangleEdge.BOTTOM);
    }
}
