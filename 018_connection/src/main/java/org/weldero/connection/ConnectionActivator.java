/*
 * On start, shows a LoginForm titled with the settings database. OK builds a Connect from the
 * settings host, port, database and schema plus the typed login and password. On success it posts
 * weldero/DBConnect carrying the login, if an EventAdmin is registered. Cancel, closing the
 * window, and a successful login all go through closeForm, which disposes the dialog and stops
 * this bundle.
 */
package org.weldero.connection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.ICommon.Provider;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.jpanel.JBPanelActivator;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;

/**
 * The login bundle: it asks for login and password, connects to the database of the settings
 * file, posts weldero/DBConnect and stops itself, so that "change connection" can start it again.
 */
public class ConnectionActivator extends JBPanelActivator {

	private LoginForm form = null;
	private IResources resources = null;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		resources = new ResourcesImpl();
		// A new ResourcesImpl reads the settings file on each start, so edits to it take effect
		// the next time the bundle starts.
		form = new LoginForm(context, resources.getIniParam("db.database"));
		form.btnOk.addActionListener(e -> onOkClick());
		form.btnCancel.addActionListener(e -> closeForm());
		form.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				closeForm();
			}
		});
		form.setVisible(true);
		// Focus is requested after the dialog is shown, since requestFocusInWindow needs a
		// displayed component.
		form.tfLogin.requestFocusInWindow();
	}

	private void closeForm() {
		form.setVisible(false);
		form.dispose();
		try {
			// The bundle stops itself from within a Swing listener; a failure is only logged at
			// level 1.
			context.getBundle().stop();
		} catch (Exception e) {
			logMessage(1, e.getMessage());
		}
	}

	/**
	 * Connects; on failure the error is shown and the dialog stays.
	 */
	private void onOkClick() {
		IDAO dao = DAOImpl.createDataModule(Provider.Postgres, context, true, false);
		// db.port must be present and numeric, or parseInt throws out of the listener. The login
		// is trimmed, but the password is used exactly as typed.
		Connect connect = new Connect(resources.getIniParam("db.host"), Integer.parseInt(resources.getIniParam("db.port")),
				resources.getIniParam("db.database"), resources.getIniParam("db.schema"), form.tfLogin.getText().trim(),
				new String(form.tfPassword.getPassword()), Provider.Postgres, dao);
		// A null result means the connection failed: the error text is shown and the dialog stays
		// open for another try.
		if (dao.createConnection(connect) == null) {
			form.showError(dao.getExceptionText());
			return;
		}
		ServiceReference<?> ref = context.getServiceReference(EventAdmin.class.getName());
		// With no EventAdmin registered, no event is sent but the dialog still closes.
		if (ref != null) {
			Dictionary<String, Object> props = new Hashtable<String, Object>();
			props.put("connect", connect.getLogin());
			((EventAdmin) context.getService(ref)).postEvent(new Event("weldero/DBConnect", props));
			// The service is released right after use so this bundle holds no reference to it.
			context.ungetService(ref);
		}
		closeForm();
	}

	@Override
	public void saveComponentParams() {
		// The form is null until start has built it, so a save before then does nothing.
		if (form != null) {
			form.saveComponentParams();
		}
	}
}
