package mainPackage.customVisualizationComponents;

import java.awt.event.MouseAdapter;

/**
 * MouseListener whose methods do nothing; subclasses override only the events they need.
 */
public class DefaultMouseListener extends MouseAdapter
{
}
