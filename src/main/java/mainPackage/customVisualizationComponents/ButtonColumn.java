package mainPackage.customVisualizationComponents;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Draws the cells of one table column as buttons showing the cell's value. A click calls the
 * action with the model row as the action command.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener
{
	private final JTable table;
	private final Action action;
	private final JButton renderButton = new JButton();
	private final JButton editButton = new JButton();
	private Object editorValue;

	public ButtonColumn(JTable table, Action action, int column)
	{
		this.table = table;
		this.action = action;

		editButton.setFocusPainted(false);
		editButton.addActionListener(this);

		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		tableColumn.setCellRenderer(this);
		tableColumn.setCellEditor(this);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		renderButton.setText(value == null ? "" : value.toString());
		return renderButton;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		editorValue = value;
		editButton.setText(value == null ? "" : value.toString());
		return editButton;
	}

	@Override
	public Object getCellEditorValue()
	{
		return editorValue;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int modelRow = table.convertRowIndexToModel(table.getEditingRow());
		// The editor is closed first: the action may change the table's rows.
		fireEditingStopped();
		action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "" + modelRow));
	}
}
