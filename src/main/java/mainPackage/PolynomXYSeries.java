/*
 * Thin subclass of JFreeChart's XYSeries whose three constructors pass the key and flags straight
 * to the parent, adding no behaviour.
 */
package mainPackage;

import org.jfree.data.xy.XYSeries;

public class PolynomXYSeries extends XYSeries {
	public PolynomXYSeries(Comparable key) {
		super(key);
	}
	public PolynomXYSeries(Comparable key, boolean autoSort) {
		super(key, autoSort);
	}
	public PolynomXYSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
		super(key, autoSort, allowDuplicateXValues);
	}
}
