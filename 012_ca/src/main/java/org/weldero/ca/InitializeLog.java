/*
 * Shows a modal log dialog whose list fills, newest line first, with the per-document results of
 * an InitFile worker that the constructor starts at once. The constructor builds the list and two
 * buttons, replaces the button captions with localized strings, registers the close handler and
 * starts the worker. The worker writes into the same DefaultListModel that the list displays. Stop
 * only raises the worker's flag, and both the Close button and the window's close box hand closing
 * over to the parent GUI.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Главное описание формы логировния (инициализация табличных записей)
 * 
 */
public class InitializeLog extends JDialog implements IWidgetsConstants {
	private static final long serialVersionUID = 1L;

	/** родительская GUI */
	private AdminDbInitialGUI parent = null;
	
	// форма текущих данных
	private JList<String> lstLogger = null;
		
	/**
	 * Backing model of lstLogger; InitFile casts the list's model to DefaultListModel, so the list
	 * must keep this model type.
	 */
	private DefaultListModel<String> lstModel = null;

	private JButton btnStop = null;
	private JButton btnClose = null;
	
	/** поток инициализации */
	private InitFile thread = null;

	/** ресурс наименования формы */
	private final String RSC_title = "title.log";
	/** ресурс наименования кнопки остановки процесса логирования */
	private final String RSC_btn_stop = "btn.stop";
	/** ресурс наименования кнопки закрытия окна */
	private final String RSC_btn_close = "btn.close";
	
	/**
	 * создание формы
	 * 
	 * @param parent родительская панель
	 */
	public InitializeLog(final AdminDbInitialGUI parent){
		this.parent = parent;
		setSize(800, 600);
		// createGUI must run before localeGUI and start, because both use the buttons or the list
		// it creates.
		createGUI(); // инициализация GUI
		localeGUI(); // локализация GUI	
		setModal(true);
		
        addWindowListener(new WindowAdapter() {
        	@Override
        	public void windowClosed(WindowEvent paramWindowEvent) {}
        	@Override
        	public void windowClosing(WindowEvent e) {
        		// Closing goes through the parent's closeInitializeLog, the same path as the Close
        		// button.
        		closeForm();
        	}
        });

        // The worker starts inside the constructor, so results may already be in the model before
        // the dialog is made visible.
        start();
        
	}
	
	/** запуск потока логирования */
	public void start()	{ 
		// The InitFile constructor reads the document ids from the database on the calling thread;
		// only the per-document initialization runs on the new thread.
		thread = new InitFile(parent, lstLogger);
		thread.start();
	}
		
	/** создание GUI */
	private void createGUI() {
		Border border = BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 10, 5, 10),
			BorderFactory.createEtchedBorder());
		
		lstModel = new DefaultListModel<String>();
		lstLogger = new JList<String>(lstModel);
	
		JPanel pnl = new JPanel(new BorderLayout());
			pnl.setBorder(border);
			pnl.add(new JScrollPane(lstLogger), BorderLayout.CENTER);
	
		add(createButtonsPanel(), BorderLayout.SOUTH);
		add(pnl, BorderLayout.CENTER);
	}
	
	/**
	 * создание кнопок управления окном 
	 * (остановить логирование, закрыть форму ввода данных)
	 * 
	 * @return панель с кнопками управления
	 */
	private JPanel createButtonsPanel()	{
		int btn_width = 100;
		int btn_height = 24;
		float flt_width = 1;
		float flt_height = 1;
	
		IResources rsc = new ResourcesImpl();
		if (rsc != null) {
			flt_width = rsc.getFont_ratio_width();
			flt_height = rsc.getFont_ratio_height();
	
			// The base 100x24 button size is scaled by the font ratios; with ratios 1.5 and 1.25
			// it becomes 150x30.
			btn_width = Math.round(btn_width * flt_width);
			btn_height = Math.round(btn_height * flt_height);
		}
	
		// The grid's single row holds both buttons; the FlowLayout wrapper right-aligns the group
		// and lets it keep its preferred size.
		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
	
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			flow.add(pnlButtons);
		
		// Captions start as the resource keys and are replaced by localeGUI; the HTML span keeps
		// the text from rendering bold.
		btnStop = new JButton("<html><span style=\"font-weight:normal\">" + RSC_btn_stop);
		btnClose = new JButton("<html><span style=\"font-weight:normal\">" + RSC_btn_close);
		
		btnStop.setPreferredSize(new Dimension(btn_width, btn_height));
		btnClose.setPreferredSize(new Dimension(btn_width, btn_height));
			
		final InitializeLog _this = this;
		
		btnStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				_this.clickButtonStop();
			}
		});
		
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				_this.closeForm();
			}
		});
		
		pnlButtons.add(btnStop);
		pnlButtons.add(btnClose);
			
		return flow;
	}
	
	/**
	 * преобразование ресурсного пакета в свойства
	 * 
	 * @param resource ресурсный пакет
	 * @return свойства с ключами и строками пакета
	 */
	protected static Properties convertResourceBundleToProperties(ResourceBundle resource) {
		Properties properties = new Properties();
	
		// getKeys also yields keys inherited from parent bundles, so the result holds every key
		// the bundle resolves.
		Enumeration<String> keys = resource.getKeys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			properties.put(key, resource.getString(key));
		}
	
		return properties;
	}
	
	/**
	 * локализация GUI
	 * 
	 */
	private void localeGUI() {
		IResources rsc = new ResourcesImpl();
		Locale locale = rsc.getLocale();
		
		// The bundle properties/props is looked up for the locale from ResourcesImpl; getString
		// throws MissingResourceException if a key is absent.
		ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
	
		setTitle(resources.getString(RSC_title));
		btnStop.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_stop));
		btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_close));
	
	}
	
	/** клик на кнопке остановки - прерывание потока логирования */
	private void clickButtonStop() {
		// InitFile overrides interrupt to set its flag, so the loop ends after the current
		// document and the completion line is still added.
		thread.interrupt();
	}

	/** закрыть окно логирования */
	private void closeForm() {
		parent.closeInitializeLog();
	}
	
}
