/*
 * Table model showing one snapshot of the experiment as name and value rows: row 0 is time, and
 * each further row is one sensor sub-scale found by cross index row minus one. Each value is the
 * live reading unless positionToShow points at a stored sample. setVisibleTime picks that sample
 * from a timestamp and fires a refresh. All data is read from Main.experiment, and a null
 * experiment gives an empty table.
 */
package mainPackage.customVisualizationComponents;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import mainPackage.Main;

import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.SensorConfigurable;

public class ExpTableDataModel extends AbstractTableModel
{
	/**
	 * Index into the stored times and data arrays to show instead of live values; null means live.
	 * It is used only while it is smaller than the array's size.
	 */
	public Integer positionToShow = null;
	
	@Override
	public String getColumnName(int column)
	{
		if (Main.experiment == null) return "";
		
		switch (column)
		{
		case 0: return Settings.getValueForKey("table_data_name_column_title");
		case 1: return Settings.getValueForKey("table_data_value_column_title");
		case 2: return Settings.getValueForKey("table_data_metric_column_title");
		default: return "";
		}
	}

	@Override
	public int getRowCount()
	{
		if (Main.experiment == null) return 0;
		return Main.experiment.sensorsConfig.getScalesCount() + 1;
	}

	@Override
	public int getColumnCount()
	{
		if (Main.experiment == null) return 0;
		// Two columns, names and values; each unit is appended to the value text.
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (Main.experiment == null) return null;
		
		if (columnIndex == 0) // names
		{
			if (rowIndex == 0) return Settings.getValueForKey("table_data_time_name_column_title");
			if (rowIndex - 1 >= Main.experiment.sensorsConfig.getScalesCount()) return "error";
			
			SensorConfigurable sc = Main.experiment.sensorsConfig.getSensorWithCrossIndex(rowIndex - 1);
			int scaleIndex = Main.experiment.sensorsConfig.getSubScaleIndexWithCrossIndex(rowIndex - 1);
			return sc.getCurrentScale().getScaleShortName(scaleIndex, true, true);
		}
		else // values
		{
			if (rowIndex == 0) // time
			{
				ArrayList<Float> data = Main.experiment.dataStoreMonitor.getTimes();
				String mark = Settings.getValueForKey("table_data_time_mark");
				
				// With no stored times and no current point, this shows 0.0 with the mark appended
				// directly, without the space used below.
				if (data.isEmpty() && Main.experiment.dataStoreMonitor.currentPointTime == null)
					return 0.0 + mark;
				
				// define number of symbols based on fps
				String string = String.valueOf(Settings.getInstance().availableFps.get(Main.experiment.maxFps - 1));
				int precision = string.length();
				
				Float value = Main.experiment.dataStoreMonitor.currentPointTime;
				// A stored sample replaces the current point time only when the index falls inside
				// the times list.
				if (positionToShow != null && positionToShow < data.size())
				{
					value = data.get(positionToShow);
				}
				
				return Formatter.getFloat(value, precision) + " " + mark;
			}
			else
			{
				if (rowIndex - 1 >= Main.experiment.sensorsConfig.getScalesCount()) return "error2";
				
				SensorConfigurable sc = Main.experiment.sensorsConfig.getSensorWithCrossIndex(rowIndex - 1);
				int scaleIndex = Main.experiment.sensorsConfig.getSubScaleIndexWithCrossIndex(rowIndex - 1);
				// Unit mark of this sub-scale, with a leading space.
				String mark = " " + sc.getCurrentScale().marks[scaleIndex];
				
				ArrayList<Float> data = Main.experiment.sensorsConfig.getDataArrayWithCrossIndex(rowIndex - 1);
				Float value = Main.experiment.sensorsConfig.getCurrentDataWithCrossIndex(rowIndex - 1);
				
				if (data.isEmpty() && value == null) return (double) 0 + mark;
				
				// define number of symbols based on sensor natural precision
				int precision = sc.getPrecisionForSubScale(0);
				
				// Same rule as for time: the live value stays unless the index is inside this
				// sensor's data array.
				if (positionToShow != null && positionToShow < data.size())
				{
					value = data.get(positionToShow);
				}
				
				return Formatter.getFloat(value, precision) + mark;
			}
		}
	}

	/**
	 * Picks the first sample whose time is at or after timeStamp; e.g. times 0.0, 0.5, 1.0 with
	 * timeStamp 0.7 advance the index to 2 and stop at 1.0 >= 0.7.
	 */
	public void setVisibleTime(double timeStamp)
	{
		ArrayList<Float> times = Main.experiment.dataStoreMonitor.getTimes();
		positionToShow = 0;
		for (int i = 0; i < times.size(); i++)
		{
			if (times.get(i) >= timeStamp) break;
			positionToShow = i + 1;
		}
		
		// A timestamp past every sample leaves the index at the list's size, which is pulled back
		// to the last sample.
		if (positionToShow == null || positionToShow >= times.size())
			positionToShow = times.size() - 1;
		
		// Refreshes every cell, so both columns show the chosen sample.
		fireTableDataChanged();
	}
}
