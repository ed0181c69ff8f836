/*
 * Table model listing the experiment's available resources by name in column 0, plus one trailing
 * row with an empty name. Column 1 shows "-" on each resource row and "+" on the trailing row, and
 * it is the only editable column. Every count and cell reads Main.experiment live, so a null
 * experiment gives an empty table.
 */
package mainPackage.customVisualizationComponents;

import javax.swing.table.AbstractTableModel;

import mainPackage.Main;

import org.solvilio.iap.data.Settings;

public class AvailableResourcesModel extends AbstractTableModel
{

	@Override
	public String getColumnName(int column)
	{
		return column == 0 ? Settings.getValueForKey("doc_table_availableResources_column_title") : "";
	}

	@Override
	public int getRowCount()
	{
		if (Main.experiment == null) return 0;
		// One extra row for the trailing entry; e.g. 3 resources give 4 rows, the last showing ""
		// and "+".
		return Main.experiment.availableResources.length + 1;
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (Main.experiment == null) return null;
		
		if (columnIndex == 0)
		{
			if (rowIndex < Main.experiment.availableResources.length)
			{
				return Main.experiment.availableResources[rowIndex].getName();
			}
			else return "";
		}
		else
		{
			if (rowIndex < Main.experiment.availableResources.length) return "-";
			else return "+";
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return columnIndex == 1;
	}

}
