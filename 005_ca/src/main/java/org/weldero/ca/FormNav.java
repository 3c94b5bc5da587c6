package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;

/**
 * <p>FormNav.java</p>
 *  
 * <p> Форма редактирования элемента навигации меню </p>
 * <p> Форма запускается из {@link AdminMenuGUI} и может вызываться для редактирования MenuNav
 *     или добавления нового.</p>
 *      
 */
public class FormNav extends ChooseDialog {

	private static final long serialVersionUID = 1L;

	/** 
	 * <p> ссылка на родительскую панель.</p>
	 * <p> через неё FormNav взаимодействует с внешней средой.</p>
	 */
	private AdminMenuGUI parent = null;
	/**
	 * <p> это MenuNav единица меню, которая редактируется или вставляется.</p>
	 */
	private MenuNav menuNav = null;
	
	
	/**
	 * <p> позволяет создавать и применять маркеры для обозначения GUI-объектов.</p>
	 */
	@SuppressWarnings("unused")
	private JLabel lblLabel = null,
								 lblMode = null;
	/**
	 * <p> позволяет вводить текст в одну строку.</p>
	 */
	private JTextField tfLabel = null;	
	/**
	 * <p> радиокнопки.</p>
	 */
	@SuppressWarnings("unused")
	private JRadioButton chkTitle = null,
							 chkLink = null,
							 chkHelp = null,
							 chkSeparator = null;

	/**
	 * <p> параметры формы</p>  
	 */
	private final int WIDTH = 400, HEIGHT = 360;

	/**
	 * <p> ресурсы для создания формы с учетом локализации</p>
	 */
	private final String RSC_unit_title  = "form.nav",
						RSC_menu_label  = "menu.label",
						RSC_mode_view   = "mode.view",
						RSC_mode_title  = "mode.title",
						RSC_mode_link   = "mode.link",
						RSC_mode_help   = "mode.help",
						RSC_mode_separator  = "mode.separator";
	
	/** 
	 * <p> для локализации FormNav создается resources, через который 
	 *     настраиваются свойства FormNav
	 */ 
	private ResourceBundle resources = null;
	
	private final String RSC_error = "error",
							RSC_error_empty = "error.empty";
	
	/**
	 * <p> конструктор формы</p>
	 * <p> задаем размеры, делаем форму модальной, показываем эелемент для редактирования.</p>
	 * <p> формируем форму с учетом локализации, resources.locale.</p>
	 * <p> формируем форму для доступа, см. parent.isPermissionGranted.</p>
	 * <p> центрируем форму.</p>
	 * @param parent
	 * @param menuNav
	 */
	public FormNav(AdminMenuGUI parent, MenuNav menuNav) {
		
		this.parent = parent;
		this.menuNav = menuNav;
		
		setSize(WIDTH, HEIGHT);
		setModal(true);

		// createGUI must run before localeGUI, which sets texts on the labels and radio buttons
		// created here. showMenuItem runs after both and overrides the default Link selection.
		createGUI();
		localeGUI();
		showMenuItem();
		
		// Without permission the form still opens, but the edit cannot be saved.
		btnChoose.setEnabled(parent.isPermissionGranted());
		
		formCentering(WIDTH, HEIGHT);
		
	}		
	
	/**
	 * <p> создаем форму north (главная форма) и south (кнопочная форма).</p>
	 */
	private void createGUI() {
		add(createPanelGUI(), BorderLayout.NORTH);
		add(createButtonsPanel(), BorderLayout.SOUTH);		
	}		
	
	
	/** 
	 * <p>localeGUI.java</p>
	 * <p> создаем форму с учетом локализации.</p>
	 */
	private void localeGUI() {
		
		IResources rsc = new ResourcesImpl();
		Locale locale = rsc.getLocale();
		// A key missing from this bundle makes getString throw MissingResourceException.
		resources = ResourceBundle.getBundle("properties/props", locale);	
		
		setTitle(resources.getString(RSC_unit_title));
		
		// The "<html>" prefix makes Swing render the text as HTML, which is how the span style
		// applies the font weight.
		btnChoose.setText("<html><span style=\"font-weight:normal\">" + 
						    resources.getString("btn.choose"));
		btnClose.setText("<html><span style=\"font-weight:normal\">" + 
						   resources.getString("btn.close"));

		lblLabel.setText("<html><span style=\"font-weight:bold\">" + 
						   resources.getString(RSC_menu_label));

		lblMode.setText("<html><span style=\"font-weight:bold\">" + 
						  resources.getString(RSC_mode_view));

		chkTitle.setText("<html><span style=\"font-weight:normal\">" + 
							resources.getString(RSC_mode_title));
		chkHelp.setText("<html><span style=\"font-weight:normal\">" + 
						  resources.getString(RSC_mode_help));
		chkLink.setText("<html><span style=\"font-weight:normal\">" + 
						  resources.getString(RSC_mode_link));
		chkSeparator.setText("<html><span style=\"font-weight:normal\">" + 
							   resources.getString(RSC_mode_separator));		
		
	}	
	
	/**
	 * <p> создаем панель выбора режима, pnl.</p>
	 * @param pnl
	 */
	private void createPanelMode(JPanel pnl) {

		lblMode = new JLabel("");		

		chkTitle = new JRadioButton("");
		chkLink  = new JRadioButton("");
		chkHelp  = new JRadioButton("");
		chkSeparator = new JRadioButton("");
		
		// The group makes the four modes mutually exclusive, so exactly one stays selected once
		// one has been set.
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(chkTitle);
		bg1.add(chkLink);
		bg1.add(chkHelp);
		bg1.add(chkSeparator);
		
		// Link is the default mode for a new item.
		chkLink.setSelected(true);		

		pnl.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets  = new Insets(3, 6, 3, 6); 
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
	    
		constraints.gridy = 0;
	    constraints.gridx = 0;
	    pnl.add(lblMode, constraints); 

	    constraints.gridy = 1;
    	pnl.add(chkTitle, constraints);
	    
	    constraints.gridy = 2;
    	pnl.add(chkLink, constraints);
	    
	    constraints.gridy = 3;
    	pnl.add(chkHelp, constraints);
	    
	    constraints.gridy = 4;
    	pnl.add(chkSeparator, constraints);
	}
	
	
	/**
	 * <p> создаем lblLabel, tfLabel и панель выбора режима.</p>
	 * @return
	 */
	private JPanel createPanelGUI() {

		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));	
		
		lblLabel  = new JLabel("");
		tfLabel   = new JTextField();
		
		Border border = BorderFactory.createCompoundBorder(
		  		  			  BorderFactory.createEmptyBorder(10, 0, 4, 0), 
		  		  			  BorderFactory.createEtchedBorder());

		JPanel pnlMode = new JPanel();
		pnlMode.setBorder(border);
		pnlMode.setPreferredSize(new Dimension(200, 180));
		
		createPanelMode(pnlMode);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.5;
		constraints.insets  = new Insets(3, 8, 3, 8); 
		constraints.ipady = 1;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;

	    constraints.gridy = 0;
	    constraints.gridx = 0;
	    pnl.add(lblLabel, constraints);
	    
    	constraints.gridy = 1;
    	pnl.add(tfLabel, constraints);
    	
    	constraints.gridy = 2;
    	// The mode panel spans five grid rows under the label field.
    	constraints.gridheight = 5;
    	pnl.add(pnlMode, constraints);
    	
		return pnl;
		
	}		
	
	/**
	 * <p> показываем menuNav.</p>
	 * <p> для случаев редактирования, при вставке menuNav = null, его создаем при clickButtonChoose.</p>
	 */
	private void showMenuItem() {
		if (menuNav != null) {
			tfLabel.setText(menuNav.getTitle());
			// In a ButtonGroup, setSelected(false) does not clear the current selection. If every
			// flag is false, Link stays selected. If several flags are true, the last one set
			// wins: separator, then help, then link, then title.
			chkTitle.setSelected(menuNav.isSubtitle());
			chkLink.setSelected(menuNav.isLinkable());
			chkHelp.setSelected(menuNav.isHelp());
			chkSeparator.setSelected(menuNav.isSeparator());
		}
	}
	
	/**
	 * <p> вызываем окно сообщений, если поле не заполнено, string field.</p>
	 * @param field
	 */
	private void isEmptyField(String field) {
		
		// Without resources the raw keys are shown as the title and text.
		String title = RSC_error;
		String text  = RSC_error_empty;
		if (resources != null) {
			title = resources.getString(title);
			text  = resources.getString(text);
			// The "error.empty" text is a format string whose %s receives the localized name of
			// the field.
			text  = String.format(text, resources.getString(field));
		}			
		JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
	}	
	
	
	@Override
	protected void clickButtonChoose() {

		// Text made only of whitespace counts as no title (null).
		String title = tfLabel.getText().trim().length() > 0 ? tfLabel.getText().trim() : null;
		
		if (title == null) {
			// Only the separator mode may have an empty label. Title, link and help require one.
			if (chkTitle.isSelected() || chkLink.isSelected() || chkHelp.isSelected()) {
				isEmptyField(RSC_menu_label); return;
			}
		}
		// A new MenuNav is created only when inserting. When editing, the passed object is changed
		// in place.
		if (menuNav == null)
			menuNav = new MenuNav();

		menuNav.setTitle(title);
		menuNav.setSubtitle(chkTitle.isSelected());
		menuNav.setLinkable(chkLink.isSelected());
		menuNav.setHelp(chkHelp.isSelected());
		menuNav.setSeparator(chkSeparator.isSelected());

		// A separator never keeps a title, even if one was typed.
		if (chkSeparator.isSelected()) menuNav.setTitle(null);

		parent.saveNav(menuNav);
		
	}

	@Override
	protected void closeForm() {
		// Closing is handed to the parent.
		parent.closeFormNav();
	}
	
}
