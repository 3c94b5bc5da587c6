/*
 * Status bar of five etched cells laid out in a row, each holding an initially empty left-aligned
 * label. onResize computes the cell widths from the frame width: cells 1 to 4 take a percentage
 * with a minimum, and cell 0 gets the remainder. The cells and labels are built only on the first
 * call.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class StatusBar extends JPanel {
	/**
	 * Percent of the total width for cells 1 to 4. Cell 0 is computed as the remainder instead.
	 */
	private final int[] INITS_WIDTH = { 40, 25, 15, 5, 15 };
	private final Color background = new Color(240, 240, 240);
	/**
	 * Minimum widths in pixels, applied when the percentage comes out smaller.
	 */
	private final int[] WIDTH_DEF = { 0, 0, 100, 60, 0 };
	private int[] units_width = { 0, 0, 0, 0, 0 };
	private int HEIGHT = 32;
	private JPanel[] panels = null;
	private JLabel[] labels = null;
	private final String EMPTY = "";

	public StatusBar(JFrame frame) {
		super();
		setBackground(background);
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		onResize(frame.getSize().width);
	}

	/**
	 * Width 1000 gives cells 4..1 as 150, 60 (raised from 50), 150 and 250, leaving 390 for cell
	 * 0. Width 200 gives 30, 60, 100 and 50, leaving -40.
	 */
	public void onResize(int width) {
		setPreferredSize(new Dimension(width, HEIGHT));
		units_width[0] = width;
		for (int i = units_width.length - 1; i > 0; i--) {
			units_width[i] = width * INITS_WIDTH[i] / 100;
			if (WIDTH_DEF[i] > units_width[i]) {
				units_width[i] = WIDTH_DEF[i];
			}
			units_width[0] = units_width[0] - units_width[i];

		}
		// The cells exist after the first call, so later resizes update only the bar's preferred
		// size and units_width, not the cell sizes.
		createPanels();
	}

	private void createPanels() {
		// The layout is replaced on every resize, even though the cells are added only once.
		BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
		setLayout(layout);
		if (panels == null) {
			panels = new JPanel[units_width.length];
			Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			Border margin = BorderFactory.createEmptyBorder(1,4,1, 1);
			Border border = BorderFactory.createCompoundBorder(etched, margin);
			for (int i = 0; i < units_width.length; i++) {
				panels[i] = new JPanel(new BorderLayout());
				panels[i].setPreferredSize(new Dimension(units_width[i], HEIGHT));
				panels[i].setBorder(border);
				panels[i].getInsets().set(2, 10, 2, 0);
				add(panels[i]);
			}
			createLabels();
		}
	}

	private void createLabels() {
		labels = new JLabel[units_width.length];
		for (int i = 0; i < units_width.length; i++) {
			labels[i] = new JLabel(EMPTY);
			panels[i].add(labels[i], BorderLayout.WEST);
		}
	}

}
