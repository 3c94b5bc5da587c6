package org.weldero.pwd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JDialog;

import org.weldero.db.DAOImpl;
import org.weldero.db.objects.Connect;
import org.weldero.jpanel.JBPanelActivator;
import org.osgi.framework.BundleContext;

/**
 * The PwdActivator class implements the changing of password 
 * of the current database user.
 * The {@link org.weldero.db.objects.Connect} connection instance is obtained from {@link DAOImpl}.
 * 
 * @see Connect
 * 
 */

public class PwdActivator extends JBPanelActivator {

	/**
	 * The PwdForm instance.
	 */
	private PwdForm form = null;

	/**
	 * Bundle starting. Creates and shows the password form.
	 *
	 * @param context the {@link BundleContext} for the bundle
	 * @throws Exception 
	 * If an exception is occurred in creating of UI.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		// Must run before the form is constructed, because Swing applies this default only to
		// dialogs created after the call.
		JDialog.setDefaultLookAndFeelDecorated(true);
		form = new PwdForm(context); 

		// Closing through the window frame hides the form and stops the bundle without disposing
		// the form, and any exception from stopping is ignored, unlike closeForm which prints it.
		form.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				form.setVisible(false);
				try {
					context.getBundle().stop();
				} catch(Exception ex) {};
			}
		});

		// add listeners
		form.btnOk.addActionListener(okListener);
		form.btnClose.addActionListener(closeListener);
		// Enter in either password field submits just like the Ok button.
		form.tfPassword.addKeyListener(keyEnterListener);
		form.tfConfirm.addKeyListener(keyEnterListener);

		// Say the main window to paint itself.
		form.repaint();

		form.setVisible(true);

		// subscribe to locale changes
		createLocaleSubscriber();

		// Focus is requested only after the form is shown.
		form.tfPassword.grabFocus();
	}

	/**
	 * Sets the Locale for Swing App.
	 * @param locale the {@link Locale} instance.
	 */
	public void changeLocale(Locale locale) {
		// Relies on start having created the form.
		form.changeLocale(locale);
	}

	/**
	 * Closing of Form and stopping of performing bundle.
	 */
	private void closeForm() {
		form.setVisible(false);
		form.dispose();
		try {
			context.getBundle().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ActionListener for Close.
	 * @see ActionListener
	 */
	ActionListener closeListener = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			closeForm();
		}
	};

	/**
	 * ActionListener for Ok button. 
	 * @see ActionListener
	 */
	ActionListener okListener = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			onOkClick();
		}
	};

	/**
	 * Listener for Enter during of changing one of password field.
	 */
	KeyListener keyEnterListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {

		}

		@Override
		public void keyReleased(KeyEvent e) {

		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				onOkClick();
			}
		}
	};

	/**
	 * Changing password for the current user.
	 * 
	 * @param pwd
	 * The new password.
	 * @return
	 * true if success otherwise false.
	 */
	private boolean changePassword(String pwd) {
		PwdDAO pdao = new PwdDAO();
		return pdao.changePassword(getConnect(), pwd);
	}

	/**
	 * Ok button click.
	 */
	private void onOkClick() {
		form.clearError();
		char[] c_pwd = form.tfPassword.getPassword(); 
		char[] c_conf = form.tfConfirm.getPassword();
		// Zero-length input becomes null, so the empty check below covers both a missing and a
		// blank field.
		String s_pwd = (c_pwd != null && c_pwd.length > 0) ? new String(c_pwd) : null;
		String s_conf = (c_conf != null && c_conf.length > 0) ? new String(c_conf) : null;
		form.showError("");
		// Emptiness is checked first, so a mismatch is reported only when both fields are filled.
		if (s_pwd == null || s_conf == null) {
			form.showErrorEmpty();
		} else
			if ((s_pwd != null && s_conf != null) && !s_pwd.equals(s_conf)) {
				form.showErrorDifferent();
			} else
				if (changePassword(s_pwd)) {
					closeForm();
				}
	}

	/**
	 * Creation of connection object 
	 * for interaction between program and database.
	 * @return 
	 * The instance if {@link Connect} object.
	 */
	private Connect getConnect() {
		return new DAOImpl().getConnect();
	}

	/**
	 * Saving of component parameters.
	 */
	public void saveComponentParams() {
		// Guards calls made before start has created the form.
		if (form != null) {
			form.saveComponentParams();
		}
	}

}
