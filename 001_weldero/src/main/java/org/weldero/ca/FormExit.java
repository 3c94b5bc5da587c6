package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.weldero.resources.ResourcesImpl;

/**
 * Asks what closing the main window means: exit (0), change connection (1) or cancel (2); the
 * activator does it in onExitClick.
 */
public class FormExit extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final String[] BUTTONS = { "exit.exit", "exit.connection", "exit.cancel" };

	public FormExit(JbMainActivator activator) {
		super();
		ResourceBundle resources = ResourceBundle.getBundle("properties/props", new ResourcesImpl().getLocale());
		setTitle(resources.getString("exit.title"));
		setModal(false);
		setAlwaysOnTop(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JLabel label = new JLabel(resources.getString("exit.question"));
		label.setBorder(BorderFactory.createEmptyBorder(16, 16, 8, 16));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (int i = 0; i < BUTTONS.length; i++) {
			final int code = i;
			JButton button = new JButton(resources.getString(BUTTONS[i]));
			button.setName(BUTTONS[i]);
			button.addActionListener(e -> activator.onExitClick(code));
			buttons.add(button);
		}
		add(label, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}
}
