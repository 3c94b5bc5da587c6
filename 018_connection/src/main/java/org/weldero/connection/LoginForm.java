/*
 * Builds the login dialog: a two-by-two grid of labels and fields, a red error line, and OK and
 * Cancel buttons, with texts from the properties/props resource bundle for the dialog's locale.
 * The fields and buttons are public so that ConnectionActivator can attach its listeners and read
 * the input. showError fills the error line.
 */
package org.weldero.connection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.osgi.framework.BundleContext;
import org.weldero.jdialog.JBDialog;

/**
 * The login dialog: login and password of the database that the settings file names.
 */
public class LoginForm extends JBDialog {

	private static final long serialVersionUID = 1L;

	public JTextField tfLogin = new JTextField(15);
	public JPasswordField tfPassword = new JPasswordField(15);
	public JButton btnOk, btnCancel;
	/**
	 * A single space, not an empty text, gives the label its height from the start, so the layout
	 * does not shift when an error appears.
	 */
	private JLabel lblError = new JLabel(" ");

	public LoginForm(BundleContext context, String database) {
		super(context);
		// locale comes from the dialog base class; a key missing from the bundle throws
		// MissingResourceException.
		ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
		setTitle(resources.getString("title") + " : " + database);
		createDesk();
		JPanel fields = new JPanel(new GridLayout(2, 2, HGAP, HGAP));
		fields.add(new JLabel(resources.getString("login")));
		fields.add(tfLogin);
		fields.add(new JLabel(resources.getString("password")));
		fields.add(tfPassword);
		pnlDesk.add(fields);
		lblError.setForeground(Color.RED);
		pnlDesk.add(lblError);
		// flow is what goes at the bottom of the dialog; the buttons are added to pnlButtons,
		// which must therefore be set by the time createButtonsPanel returns.
		JPanel flow = createButtonsPanel();
		btnOk = new JButton(resources.getString("btn.ok"));
		btnCancel = new JButton(resources.getString("btn.cancel"));
		pnlButtons.add(btnOk);
		pnlButtons.add(btnCancel);
		getContentPane().add(pnlDesk, BorderLayout.CENTER);
		getContentPane().add(flow, BorderLayout.SOUTH);
		// Pressing Enter in a field triggers OK.
		getRootPane().setDefaultButton(btnOk);
		// Params are read before sizing, so a saved form size is used; without one the dialog is
		// 420 by 170.
		readComponentParams();
		formCentering(form_dim != null ? form_dim.width : 420, form_dim != null ? form_dim.height : 170);
		setAlwaysOnTop(true);
	}

	public void showError(String message) {
		lblError.setText(message);
	}
}
