package mainPackage.customVisualizationComponents;

/**
 * Text of a tree node and whether its check box is checked.
 */
public class CheckBoxNodeData
{
	public String text;
	public boolean checked;

	public CheckBoxNodeData()
	{
		this("", false);
	}

	public CheckBoxNodeData(String text, boolean checked)
	{
		this.text = text;
		this.checked = checked;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
