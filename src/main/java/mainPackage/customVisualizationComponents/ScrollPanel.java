/*
 * A scroll bar, optionally flanked by two given components, that models a visible window as
 * fractions of a 0 to 1000 range. Outside code sets the window through updateScrollSize, which is
 * ignored while the pointer is over the bar or its buttons, so a user's drag isn't overwritten.
 * User moves and the zoom methods report back to a single listener as an offset and a visible area
 * in 0 to 1. Vertical bars flip the offset, so 0 means the bottom end.
 */
package mainPackage.customVisualizationComponents;

import com.jtattoo.plaf.BaseScrollButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public final class ScrollPanel extends JPanel implements AdjustmentListener
{
	public static enum Direction
	{
		HORIZONTAL, VERTICAL
	}
	
    public static interface ScrollPanelValueChangeListener
    {
        public void didChange(double offset, double visibleArea);
    }
	
	private final Direction direction;
	private final JScrollBar scrollBar;
	/**
	 * Zoom step: each incr or decr call grows or shrinks the visible amount by a factor of 1.1.
	 */
	private final double multiplier = 1.1;
	private ScrollPanelValueChangeListener listener;
	/**
	 * True while the pointer is over the bar, its arrow buttons or the extra components. It gates
	 * both updateScrollSize and adjustmentValueChanged.
	 */
	private boolean isMouseHere = false;
	
	public ScrollPanel(Direction direction, int size, Component firstBtn, Component lastBtn)
	{
		boolean isHorizontal = direction == Direction.HORIZONTAL;
		
		this.direction = direction;
		
		setPreferredSize(new Dimension(size, size));
		scrollBar = new JScrollBar(isHorizontal ? JScrollBar.HORIZONTAL : JScrollBar.VERTICAL);
		scrollBar.setBlockIncrement(1);
		// Fractions are mapped onto 0 to 1000, so one unit is a thousandth of the range.
		scrollBar.setMaximum(1000);
		
		setLayout(new BorderLayout(0, 0));
		add(scrollBar, BorderLayout.CENTER);
		
		if (firstBtn != null) add(firstBtn, isHorizontal ? BorderLayout.WEST : BorderLayout.SOUTH);
		// Vertical bars put the first component at the bottom, the end the flipped offset counts
		// from.
		if (lastBtn != null) add(lastBtn, isHorizontal ? BorderLayout.EAST : BorderLayout.NORTH);
		
		// Starts with the whole range visible.
		updateScrollSize(1, 1);
		
		scrollBar.addAdjustmentListener(this);
		
		DefaultMouseListener mouseListener = new DefaultMouseListener()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				isMouseHere = true;
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				isMouseHere = false;
			}
		};
		
		// The arrow buttons are separate children of the bar, so they need their own listener for
		// the hover flag to stay set over them.
		for (Component c : scrollBar.getComponents())
		{
			if (c instanceof BaseScrollButton)
			{
				c.addMouseListener(mouseListener);
			}
		}
		
		scrollBar.addMouseListener(mouseListener);
		if (firstBtn != null) firstBtn.addMouseListener(mouseListener);
		if (lastBtn != null) lastBtn.addMouseListener(mouseListener);
		
		scrollBar.addMouseMotionListener(new MouseMotionListener()
		{	
			@Override
			public void mouseMoved(MouseEvent e) { }
			
			@Override
			public void mouseDragged(MouseEvent e)
			{
				isMouseHere = true;
			}
		});
	}
	
	/**
	 * Holds one listener only; a new call replaces the previous one.
	 */
	public void addListener(ScrollPanelValueChangeListener listener)
	{
		this.listener = listener;
	}
	
	public void removeListener()
	{
		listener = null;
	}

    public void setEnableScroll(boolean state)
    {
        scrollBar.setEnabled(state);
    }

	public void incrScrollSize()
	{
		int currentVisibleAmount = scrollBar.getVisibleAmount();
		// Grows by 10% up to the maximum and shifts the value back by half the growth to keep the
		// centre; e.g. 200 at 400 becomes 220 at 390.
		// At least one more, so that small amounts, where 10% truncates to nothing, still grow.
		int newVisibleAmount = Math.min(scrollBar.getMaximum(), Math.max(currentVisibleAmount + 1, (int) (multiplier * currentVisibleAmount)));
		int offsetDiff = (newVisibleAmount - currentVisibleAmount) / 2;
		int newValue = Math.max(0, scrollBar.getValue() - offsetDiff);
		
		scrollBar.setVisibleAmount(newVisibleAmount);
		scrollBar.setValue(newValue);
		
		askForAction();
	}

	public void decrScrollSize()
	{
		int currentVisibleAmount = scrollBar.getVisibleAmount();
		// Shrinks by the inverse factor, never below 1, and moves the value forward by half the
		// shrink; e.g. 500 at 200 becomes 454 at 223.
		int newVisibleAmount = Math.max(1, (int) ((1.0 / multiplier) * currentVisibleAmount));
		int offsetDiff = (newVisibleAmount - currentVisibleAmount) / 2;
		// The upper bound uses the visible amount from before the shrink.
		int newValue = Math.min(scrollBar.getMaximum() - scrollBar.getVisibleAmount(), scrollBar.getValue() - offsetDiff);
		
		scrollBar.setVisibleAmount(newVisibleAmount);
		scrollBar.setValue(newValue);
		
		askForAction();
	}
	
	public void updateScrollSize(double offset, double visibleArea)
	{
		// Skipped while the user is on the bar, so programmatic updates don't fight a drag.
		if (isMouseHere) return;
		
		double normalVisibleArea = Math.max(0, Math.min(1, visibleArea));
		double normalOffset = Math.max(0, Math.min(1, offset));
		
		// Rounded, so an amount that comes back from the chart as 6.999... stays 7.
		scrollBar.setVisibleAmount((int) Math.round(scrollBar.getMaximum() * normalVisibleArea));
		
		// Vertical offsets count from the bottom, so they are flipped: an offset of 0.2 with an
		// area of 0.3 puts the value at 0.5, i.e. 500.
		double newNormalOffset = direction == Direction.HORIZONTAL ? normalOffset : (1 - (normalOffset + normalVisibleArea));
		
		// Setting the value fires adjustmentValueChanged, but isMouseHere is false here, so no
		// change is reported back.
		scrollBar.setValue((int) (scrollBar.getMaximum() * newNormalOffset));
	}
	
	/**
	 * Reports the current window regardless of hover, converting back from 0 to 1000; vertically,
	 * a value of 500 with an amount of 300 gives 1 - 0.5 - 0.3 = 0.2, the inverse of
	 * updateScrollSize.
	 */
	public void askForAction()
	{
		if (listener == null) return;
		
		double visibleArea = (double) scrollBar.getVisibleAmount() / scrollBar.getMaximum();
		double hOffset = ((double) scrollBar.getValue()) / scrollBar.getMaximum();
		double vOffset = ((double) scrollBar.getValue()) / scrollBar.getMaximum();
		vOffset = 1 - vOffset - visibleArea;

		listener.didChange(direction == Direction.HORIZONTAL ? hOffset : vOffset, visibleArea);
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Only changes made while the pointer is on the panel are forwarded, using the event's new
		// value.
		if (listener != null && isMouseHere)
		{
			double visibleArea = (double) scrollBar.getVisibleAmount() / scrollBar.getMaximum();
			double hOffset = ((double) e.getValue()) / scrollBar.getMaximum();
			double vOffset = ((double) e.getValue()) / scrollBar.getMaximum();
			vOffset = 1 - vOffset - visibleArea;

			listener.didChange(direction == Direction.HORIZONTAL ? hOffset : vOffset, visibleArea);
		}
	}
}
