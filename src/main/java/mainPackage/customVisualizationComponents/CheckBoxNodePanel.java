/*
 * Panel holding a check box on the left and a label filling the rest, with a replaceable data
 * object carried alongside them.
 */
package mainPackage.customVisualizationComponents;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CheckBoxNodePanel extends JPanel
{
	public final JLabel label;
	public final JCheckBox check;
	public CheckBoxNodeData data;

	public CheckBoxNodePanel()
	{
		this.label = new JLabel();
		this.check = new JCheckBox();
		this.data = new CheckBoxNodeData();

		// A zero margin keeps the box tight against the label.
		this.check.setMargin(new Insets(0, 0, 0, 0));
		this.setLayout(new BorderLayout());
		this.add(this.check, BorderLayout.WEST);
		this.add(this.label, BorderLayout.CENTER);
	}
}
