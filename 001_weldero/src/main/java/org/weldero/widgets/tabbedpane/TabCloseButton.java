package org.weldero.widgets.tabbedpane;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The tab panel close button.
 * 
 */
public class TabCloseButton extends JButton implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private TabCloseablePanel parent = null;

	private boolean closeable = true;
	
	/**
	 * Creates the tab panel close button.
	 * @param parent The tab panel.
	 * @param closeable A flag whether the button closes the tab.
	 */
	public TabCloseButton(TabCloseablePanel parent, boolean closeable)
	{
		super();
		
		this.parent = parent;
		this.closeable = closeable;

		// Fixed 17x17 area; the X is inset 5 px, so its lines run from 5 to 12.
		setPreferredSize(new Dimension(17, 17));

		// Only the painted X is visible, with no button background or border.
		setOpaque(false);
		setContentAreaFilled(false);
		setBorderPainted(false);
		
		setRolloverEnabled(true);
		// Clicking the button does not take keyboard focus from the tab content.
		setFocusable(false);
		addActionListener(this);
	}
	
	/** 
	 * Called when the close button of the tab panel is clicked.
	 * @param e The event to be processed.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (closeable) parent.closeButtonClick();
	}

	/**
	 * Paints the close button.
	 * @param g The graphical context.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		// An uncloseable button keeps its 17x17 space in the header but shows nothing and ignores
		// clicks.
		if (!closeable) return;
		
		Graphics2D g2 = (Graphics2D) g.create();
		
		g2.setStroke(new BasicStroke(2));
		
		g2.setColor(Color.DARK_GRAY);
		
		// On hover a yellow circle is drawn and the X turns red.
		if (getModel().isRollover())
		{
			g2.setColor(Color.YELLOW);
	        g2.drawOval(2, 0, 15, 15);
	        
	        g2.setColor(Color.RED);
	     }
		
		int size = 5;

		g2.drawLine(size, size, getWidth() - size, getHeight() - size);
		g2.drawLine(getWidth() - size, size, size, getHeight() - size);
		
		g2.dispose();
	 }
};
