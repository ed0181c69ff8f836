package mainPackage;

import org.jfree.chart.renderer.xy.XYSplineRenderer;

/**
 * Рендерер сглаженных линий: используется графиком, когда выбрано сглаживание.
 */
public class XYSmoothLineAndShapeRenderer extends XYSplineRenderer {
}
