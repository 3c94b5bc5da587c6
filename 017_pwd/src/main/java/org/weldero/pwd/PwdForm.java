package org.weldero.pwd;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import org.weldero.jdialog.JBDialog;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.framework.BundleContext;

/**
 * The PwdForm class.
 * Implements the design of the password form, buttons,  
 * and reading of component parameters.
 * 
 * @see JBDialog
 * In addition, the resources of form are described.
 * 
 */

public class PwdForm extends JBDialog implements IWidgetsConstants {


	private static final long serialVersionUID = 1L;
	
	/**
	 * The default (initial) width of the form.
	 * Can be read from component parameters if they are not empty.
	 */
	private int DEFAULT_WIDTH = 400;
	
	/**
	 * The default (initial) height of the form.
	 * Can be read from component parameters if they are not empty.
	 */
	private int DEFAULT_HEIGHT = 200;
	
	/**
	 * password fields:
	 * tfPassword - for user password, 
	 * tfConfirm - for confirm of password
	 */
	public JPasswordField  tfPassword = null, tfConfirm = null;
	
	/**
	 * labels: lblPassword - for password, lblConfirm - for confirm.
	 */
	private JLabel lblPassword = null, lblConfirm = null;
	
	/**
	 * The label for error of password fields.
	 */
	private JLabel lblError = null;
	
	/**
	 * The font size of error in lblError.
	 */
	private int fontErrorSize = 32;
	
	/**
	 * The Ok button of the form.
	 */
	public JButton btnOk = null;
	
	/**
	 * The close button of the form.
	 */
	public JButton btnClose = null;
	
	/**
	 * The resources for form.
	 */
	private ResourceBundle resources = null;

	public String CONNECTION_failed = null; 
	
	/**
	 * Resources names for form localizing:
	 * RESOURCES_ok, RESOURCES_close, RESOURCES_password, RESOURCES_confirm,
	 * RSC_error_confirm, RSC_error_empty.
	 */
	
	private final String RESOURCES_ok = "btn.ok"; 

	private final String RESOURCES_close = "btn.close"; 
	private final String RESOURCES_password = "password"; 
	private final String RESOURCES_confirm = "confirm"; 
	private final String RSC_error_confirm = "error.confirm";
	private final String RSC_error_empty = "error.empty";

	/**
	 * RESOURCES - string resources of form of PwdForm, 
	 * UIManager_label_font - Label font manager for lblError.
	 */
	private final String RESOURCES = "properties/connection";
	private final String UIManager_label_font = "Label.font";

	/**
	 * The error message pattern.
	 * The parameters:
	 * first is the size of font (size is attribute of label),
	 * second is the message.
	 */
	private final String TEMPLATE_error = "<html><span style=\"font-weight:normal;font-size:%dpt;font-style:italic;color:red\">%s";

	/**
	 * Creates the instance of form, initialization of panels, buttons,
	 * reading component parameters, localizing of form and centering of form.
	 * 
	 * @param context
	 * the {@link BundleContext} object.
	 * 
	 * @see JBDialog
	 */
	public PwdForm(BundleContext context) {
		super(context);

		// This style has an effect only on look-and-feel decorated dialogs, which the activator
		// enables before constructing this form.
		getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);
		
		//create form
		IResources rsc = new ResourcesImpl();
		if(rsc != null) {
			setIconImage(rsc.getAppIcon());
		}

		// Saved parameters are read before createGUI, so the saved width also sizes lblError and
		// drives the preferred size and centering below.
		readComponentParams();
		if (form_dim != null) {
			setSize(form_dim);
			DEFAULT_WIDTH = form_dim.width;
			DEFAULT_HEIGHT = form_dim.height;
		}

		createGUI(); 

		Container container = getContentPane();
		container.add(pnlDesk, BorderLayout.CENTER);
		container.add(createButtons(), BorderLayout.SOUTH);

		// Must follow createGUI and createButtons, because it sets text on labels and buttons that
		// exist only afterwards.
		changeLocale(locale);

		setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		formCentering(DEFAULT_WIDTH, DEFAULT_HEIGHT);

		setAlwaysOnTop(true);
	}

	/**
	 * Creates the fields panel for changing password.
	 * Performs the initialization of fields panel.
	 */
	private void createGUI() {
		super.createDesk();
		
		int LABEL_width=180;
		
		// create Name Panel
		JPanel pnlName = BoxLayoutUtils.createHorizontalPanel();
		// The resource key is a placeholder caption until changeLocale replaces it.
		lblPassword = new JLabel(RESOURCES_password);
		lblPassword.setPreferredSize(new Dimension(LABEL_width, 32));
		pnlName.add(lblPassword);
		tfPassword = new JPasswordField(15);
				pnlName.add(tfPassword);
		 
		// create Password Panel
		JPanel pnlPwd = BoxLayoutUtils.createHorizontalPanel();
		lblConfirm = new JLabel(RESOURCES_confirm);
		lblConfirm.setPreferredSize(new Dimension(LABEL_width, 32));
		pnlPwd.add(lblConfirm);
		tfConfirm = new JPasswordField(15);
		pnlPwd.add(tfConfirm);
		
		BoxLayoutUtils.setGroupAlignmentX(new JComponent[] { pnlName, pnlPwd, pnlDesk }, JComponent.LEFT_ALIGNMENT);
		BoxLayoutUtils.setGroupAlignmentY(new JComponent[] { tfPassword, tfConfirm,
				lblPassword, lblConfirm }, JComponent.CENTER_ALIGNMENT);
		
		GUITools.makeSameSize(new JComponent[] { lblPassword, lblConfirm });
		GUITools.fixTextFieldSize(tfPassword);
		GUITools.fixTextFieldSize(tfConfirm);
		
		lblError = new JLabel("");
		// The error label spans the whole form width.
		lblError.setPreferredSize(new Dimension(DEFAULT_WIDTH, 36));
		lblError.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		Font font_label = UIManager.getFont(UIManager_label_font);
		// The error font is one point smaller than the standard label font, for example 12 gives
		// 11. The same size is written into TEMPLATE_error.
		fontErrorSize = font_label.getSize() - 1;
		Font font = new Font(font_label.getFontName(), Font.PLAIN,
				fontErrorSize);
		lblError.setFont(font);

		pnlDesk.add(pnlName);
		pnlDesk.add(pnlPwd);
		pnlDesk.add(lblError);
		
	}

	/**
	 * Creates panel of Ok and Close buttons.
	 * 
	 * @return panel of buttons.
	 */
	private JPanel createButtons() {
		// This width, with 10 added, is used only when no resources are available. Otherwise the
		// width is scaled by the font ratio instead, so a base of 100 with a ratio of 1.2 gives
		// 120.
		int btn_width = BUTTON_width + 10;
		int btn_height = BUTTON_height;
		float flt_width = 1.0f;
		float flt_height = 1.0f;

		IResources rsc = new ResourcesImpl();
		if(rsc != null) {
			flt_width = rsc.getFont_ratio_width();
			flt_height = rsc.getFont_ratio_height();

			btn_width = Math.round(BUTTON_width*flt_width);
			btn_height = Math.round(BUTTON_height*flt_height);
		}
		
		String caption = "";

		btnOk = new JButton(caption);
		btnClose = new JButton(caption);
		
		// The Ok button is made 15 pixels wider than the Close button.
		btnOk.setPreferredSize(new Dimension(btn_width + 15, btn_height));
		btnClose.setPreferredSize(new Dimension(btn_width, btn_height));
		
		JPanel flow = super.createButtonsPanel();
		pnlButtons.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
		pnlButtons.add(btnOk);
		pnlButtons.add(btnClose);

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(flow, BorderLayout.NORTH);

		return pnl;
	}
	
	/**
	 * Sets current Locale for text caption of fields,
	 * buttons and title of the form.
	 * @param locale
	 * - the Locale.
	 */
	public void changeLocale(Locale locale) {
		// getString throws MissingResourceException if title or any button or label key is missing
		// from the bundle.
		resources = java.util.ResourceBundle.getBundle(RESOURCES, locale);
		setTitle(resources.getString("title"));
		// The HTML span removes the bold weight from the caption.
		btnOk.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_ok));
		btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_close));

		lblPassword.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_password));
		lblConfirm.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_confirm));

	}
	
	/**
	 * Clear the error label.
	 */
	public void clearError() {
		lblError.setText("");
	}
	
	/**
	 * Gets resource object.
	 * @param key
	 * key is the text specified.
	 * @return
	 * string of text.
	 */
	public String getResource(String key) {
		// Returns null instead of throwing when the key is missing or no bundle is loaded yet.
		if (resources != null && resources.containsKey(key)) {
			return resources.getString(key);
		}
		return null;
	}

	/**
	 * Shows an error message.
	 * Message has substituted style.
	 * @param message
	 * the error text; nothing is shown if null.
	 */
	public void showError(String message) {
		// Null leaves the previous text in place, while an empty string shows an empty styled
		// label.
		if (message != null) {
			lblError.setText(String.format(TEMPLATE_error, fontErrorSize, message));
			lblError.repaint();
		}
	}

	/**
	 * Shows an empty error of setting of password.
	 */
	public void showErrorEmpty() {
		String message = null;
		// Without a loaded bundle the message stays null and nothing is shown. A missing key is
		// shown as the key text itself.
		if(resources != null) {
			if (resources.containsKey(RSC_error_empty)) {
				message = resources.getString(RSC_error_empty);
			} else {
				message = RSC_error_empty;
			}
		}		
		showError(message);
	}

	/**
	 * Shows an error of different passwords in fields confirm and new password.
	 */
	public void showErrorDifferent() {
		String message = null;
		if(resources != null) {
			if(resources.containsKey(RSC_error_confirm)) {
				message = resources.getString(RSC_error_confirm);
			} else {
				message = RSC_error_confirm;
			}
		}
		showError(message);
	}

}
