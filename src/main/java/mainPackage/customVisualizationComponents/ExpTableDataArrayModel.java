/*
 * Table model showing recorded experiment data as a grid: column 0 holds sample times and each
 * further column one sensor sub-scale, found through the sensors config by cross index column
 * minus one. Counts, headers and cells are all read live from Main.experiment, and a null
 * experiment gives an empty table. Cells are returned as text, with the decimal count taken from
 * the frame rate for time and from the sensor precision for data.
 */
package mainPackage.customVisualizationComponents;

import javax.swing.table.AbstractTableModel;

import mainPackage.Main;

import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.SensorConfigurable;

public class ExpTableDataArrayModel extends AbstractTableModel
{

	@Override
	public String getColumnName(int column)
	{
		if (Main.experiment == null) return "";
		
		if (column == 0)
		{
			return Settings.getValueForKey("table_data_time_name_column_title") + ", " +
					Settings.getValueForKey("table_data_time_mark");
		}
		else
		{
			// Column 1 maps to cross index 0, because column 0 is time.
			SensorConfigurable sc = Main.experiment.sensorsConfig.getSensorWithCrossIndex(column - 1);
			int subScale = Main.experiment.sensorsConfig.getSubScaleIndexWithCrossIndex(column - 1);
			return sc.getCurrentScale().getScaleShortName(subScale, false, false);
		}
	}

	@Override
	public int getRowCount()
	{
		// Rows are limited to the shortest data array checked. With no sensor configs there are no
		// rows.
		int minCount = Integer.MAX_VALUE;
		
		if (Main.experiment == null) return 0;
		
		for (int index = 0; index < Main.experiment.sensorsConfig.sensorConfigs.size(); index++)
		{
			int size = Main.experiment.sensorsConfig.getDataArrayWithCrossIndex(index).size();
			if (size < minCount) minCount = size;
		}
		
		return minCount == Integer.MAX_VALUE ? 0 : minCount;
	}

	@Override
	public int getColumnCount()
	{
		if (Main.experiment == null) return 0;
		return Main.experiment.sensorsConfig.getScalesCount() + 1;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (Main.experiment == null) return null;
		
		if (columnIndex == 0) // time
		{
			// When the times list is shorter than the row, the Integer 0 is returned instead of
			// text.
			if (Main.experiment.dataStoreMonitor.getTimes().size() <= rowIndex) return 0;
			
			// define number of symbols based on fps
			String string = String.valueOf(Settings.getInstance().availableFps.get(Main.experiment.maxFps - 1));
			// The decimal count is the digit count of the fps entry at maxFps - 1; e.g. an entry
			// of 25 gives 2 decimals, so maxFps must be at least 1.
			int precision = string.length();
			
			float value = Main.experiment.dataStoreMonitor.getTimes().get(rowIndex);
			return Formatter.getFloat(value, precision);
		}
		else // data per sensor
		{
			SensorConfigurable sc = Main.experiment.sensorsConfig.getSensorWithCrossIndex(columnIndex - 1);
			
			// The bounds check and the precision both use sub-scale 0, while the value is read
			// from this column's own sub-scale.
			if (sc.getDataForSubScale(0).size() <= rowIndex) return 0;
			
			// define number of symbols based on sensor natural precision
			int precision = sc.getPrecisionForSubScale(0);
			
			int scaleIndex = Main.experiment.sensorsConfig.getSubScaleIndexWithCrossIndex(columnIndex - 1);
			float value = sc.getDataForSubScale(scaleIndex).get(rowIndex);
			return Formatter.getFloat(value, precision);
		}
	}

}
