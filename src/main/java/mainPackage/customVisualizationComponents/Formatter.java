/*
 * Formats a float as text with a fixed number of decimals, using String.format and the default
 * locale's separator.
 */
package mainPackage.customVisualizationComponents;

public class Formatter
{
	public static String getFloat(float value, int digits)
	{	
		return String.format("%." + digits + "f", value);
	}
}
