package org.weldero.ca;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Base of the choose dialogs: the choose and close buttons, centring on the screen and the form
 * settings files in gui/. The window's close box closes the form as the close button does.
 */
public class ChooseDialog extends JDialog implements IWidgetsConstants {

	private static final long serialVersionUID = 1L;

	protected JButton btnChoose = null, btnClose = null;

	public ChooseDialog() {
		super();
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeForm();
			}
		});
	}

	/**
	 * The choose and close buttons, right-aligned; their captions are the resource keys until the
	 * dialog sets its own.
	 */
	protected JPanel createButtonsPanel() {
		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);
		btnChoose = new JButton(BTN_choose);
		btnClose = new JButton(BTN_close);
		btnChoose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clickButtonChoose();
			}
		});
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeForm();
			}
		});
		pnlButtons.add(btnChoose);
		pnlButtons.add(btnClose);
		return flow;
	}

	protected void clickButtonChoose() {
	}

	protected void closeForm() {
		setVisible(false);
	}

	/**
	 * Gives the dialog this size in the middle of the screen.
	 */
	protected void formCentering(int width, int height) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screen.width - width) / 2, (screen.height - height) / 2, width, height);
	}

	protected Properties convertResourceBundleToProperties(ResourceBundle resource) {
		return CommonGUI.convertResourceBundleToProperties(resource);
	}

	/** A picture of the bundle, such as "/images/add.png"; null if there is none */
	protected ImageIcon getImage(String path) {
		java.net.URL url = getClass().getResource(path);
		return url != null ? new ImageIcon(url) : null;
	}

	/** The lines of a settings file; empty when it is not there */
	protected List<String> readFormSettings(String file) {
		try {
			return Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}

	protected void saveFormSettings(String file, String content) {
		try {
			Files.write(Paths.get(file), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println(file + " : " + e.getMessage());
		}
	}

	/** Writes the dialog's settings; the dialogs that keep some override it */
	protected void saveFormSettings() {
	}
}
