/*
 * Callbacks that BaseChartPanel fires on chart clicks and mouse moves, after updating the shared
 * dependency config.
 */
package mainPackage;

import org.solvilio.iap.data.ExperimentDependencyConfig;

public interface BaseChartPanelListener {

    public void didClick(BaseChartPanel chartPanel, ExperimentDependencyConfig dependency);

    public void didMove(BaseChartPanel chartPanel, ExperimentDependencyConfig dependency);

}
