/*
 * Modal dialog that edits a menu unit's icon file name and label, or collects them for a new unit
 * when the given unit is null. The constructor builds the components, then sets localized texts,
 * then fills the fields from the unit, so createGUI must run first because localeGUI and showUnit
 * call setText on the components it creates. The icon is picked through a file chooser limited to
 * png files and previewed through parent.getImageIcon. Choose checks that the label is filled and
 * passes the trimmed image name and label to parent.saveUnit, and closing the form goes to
 * parent.closeFormUnit.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;

/**
 * <p>FormUnit.java</p>
 *  
 * <p> Форма редактирования единицы меню </p>
 * <p> Форма запускается из {@link AdminMenuGUI} и может вызываться для редактирования MenuUnit
 *     или добавления нового.</p>
 *      
 */
public class FormUnit extends ChooseDialog {
	
	private static final long serialVersionUID = 1L;

	/** 
	 * <p> ссылка на родительскую панель.</p>
	 * <p> через неё FormUnit взаимодействует с внешней средой.</p>
	 */
	private AdminMenuGUI parent = null;
	/**
	 * <p> это MenuUnit единица меню, которая редактируется или вставляется.</p>
	 */
	private MenuUnit unit = null;
	
	
	/**
	 * <p> позволяет создавать и применять маркеры для обозначения GUI-объектов.</p>
	 */
	private JLabel lblIcon = null,
					 lblImage = null,
					 lblLabel = null;
	/**
	 * <p> позволяет вводить текст в одну строку.</p>
	 */
	private JTextField tfIcon = null,
							 tfLabel = null;	
	/**
	 * <p> кнопки выбора и удаления icon</p>
	 */
	private JButton btnIcon = null,
					    btnDelete = null;
	/**
	 * <p> путь к выбранному файлу.</p>
	 */
	private File fileIcon = null;
	
	
	/**
	 * <p> параметры формы</p>  
	 */
	private final int WIDTH = 560, HEIGHT = 200;

	/**
	 * <p> ресурсы для создания формы с учетом локализации</p>
	 */
	private final String RSC_unit_title  = "form.unit",
						RSC_icon        = "icon",
						RSC_menu_label  = "menu.label",
						EXT_png 		= "png";
						
	/** 
	 * <p> для локализации FormUnit создается resources, через который 
	 *     настраиваются свойства FormUnit
	 */ 
	private ResourceBundle resources = null;

	/**
	 * Keys for the localized file chooser texts; six of them go into UIManager in localeGUI, while
	 * the title and image-filter keys are read when the chooser is opened.
	 */
	private final String RSC_chooser_title = "chooser.title",
						 RSC_chooser_choise = "chooser.choise",
						 RSC_chooser_cancel = "chooser.cancel",
						 RSC_chooser_name = "chooser.name",
						 RSC_chooser_type = "chooser.type",
						 RSC_chooser_dir = "chooser.dir",
						 RSC_chooser_path = "chooser.path",
		  				 RSC_chooser_image   = "chooser.image";
	
	private final String RSC_error = "error",
						 RSC_error_empty = "error.empty";
	
	/**
	 * DIR_images is appended to the canonical working directory to give the chooser's start
	 * folder, e.g. working directory /opt/app gives /opt/app/configuration/resources/images/.
	 */
	private final String IMG_copy   = "/images/copy16.png",
						 IMG_delete = "/images/cross.png",
						 DIR_images = "/configuration/resources/images/";
	/**
	 * <p> конструктор формы</p>
	 * <p> задаем размеры, делаем форму модальной, показываем эелемент для редактирования.</p>
	 * <p> формируем форму с учетом локализации, resources.locale.</p>
	 * <p> формируем форму для доступа, см. parent.isPermissionGranted.</p>
	 * <p> центрируем форму.</p>
	 * @param parent
	 * @param unit
	 */
	public FormUnit(AdminMenuGUI parent, MenuUnit unit) {
		
		this.parent = parent;
		this.unit = unit;
		
		// The form is 560 by 200 pixels, and formCentering later uses the same two values.
		setSize(WIDTH, HEIGHT);
		setModal(true);

		// The order matters: localeGUI and showUnit would fail on null components if createGUI had
		// not created them first.
		createGUI();
		localeGUI();
		showUnit();
		
		// Choose is enabled only when the parent reports the permission as granted, so without it
		// the unit is shown but cannot be saved with this button.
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
		// The bundle locale comes from ResourcesImpl and not from the dialog, so the texts follow
		// the application-wide locale at the moment the form is opened.
		resources = ResourceBundle.getBundle("properties/props", locale);	

		setTitle(resources.getString(RSC_unit_title));
		
		btnChoose.setText("<html><span style=\"font-weight:normal\">" + 
						    resources.getString("btn.choose"));
		btnClose.setText("<html><span style=\"font-weight:normal\">" + 
						   resources.getString("btn.close"));

		lblIcon.setText("<html><span style=\"font-weight:normal\">" + 
				   resources.getString(RSC_icon));
		lblLabel.setText("<html><span style=\"font-weight:bold\">" + 
						   resources.getString(RSC_menu_label));
		
		// UIManager keys are global defaults, so these button and label texts also apply to any
		// JFileChooser created later in the same application, not only to this form.
		UIManager.put("FileChooser.openButtonText",resources.getString(RSC_chooser_choise));
        UIManager.put("FileChooser.cancelButtonText",resources.getString(RSC_chooser_cancel));
        
        UIManager.put("FileChooser.fileNameLabelText", resources.getString(RSC_chooser_name));
        UIManager.put("FileChooser.filesOfTypeLabelText",resources.getString(RSC_chooser_type));
        
        UIManager.put("FileChooser.lookInLabelText",resources.getString(RSC_chooser_dir));
        UIManager.put("FileChooser.folderNameLabelText",resources.getString(RSC_chooser_path));
        
		
	}	
	
	/**
	 * <p> создаем панель icon и tfLabel.</p>
	 * @return
	 */
	private JPanel createPanelGUI() {

		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));	
		
		lblIcon  = new JLabel("");
		lblLabel = new JLabel("");
		lblImage = new JLabel("");
		
		lblIcon.setPreferredSize(new Dimension(100, 24));
		lblLabel.setPreferredSize(new Dimension(100, 24));

		tfIcon = new JTextField();
		tfLabel = new JTextField();
		// tfIcon cannot take keyboard focus, so its text changes only through the chooser, the
		// delete button or showUnit.
		tfIcon.setFocusable(false);

		
		ImageIcon icon_copy = getImage(IMG_copy);
		ImageIcon icon_delete = getImage(IMG_delete);

		btnIcon = new JButton(icon_copy);
		btnDelete = new JButton(icon_delete);
		btnIcon.setPreferredSize(new Dimension(22, 20));
    	btnDelete.setPreferredSize(new Dimension(22, 20));
    	
    	// lblImage is the 28 by 24 preview square; it must be opaque for the grey background to be
    	// painted.
    	lblImage.setBackground(new java.awt.Color(224, 224, 224));
    	lblImage.setOpaque(true);
    	lblImage.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(0, 0, 0, 0)));
    	lblImage.setPreferredSize(new java.awt.Dimension(28, 24));
    	lblImage.setHorizontalAlignment(SwingConstants.CENTER);
    	
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnIcon);
		pnlButtons.add(btnDelete);
		pnlButtons.setPreferredSize(new java.awt.Dimension(56, 24));
		
		JPanel pnlIcon = new JPanel(new BorderLayout());
		pnlIcon.add(lblImage, BorderLayout.WEST);
		pnlIcon.add(tfIcon, BorderLayout.CENTER);
		pnlIcon.add(pnlButtons, BorderLayout.EAST);
		pnlIcon.setPreferredSize(new Dimension(320, 26));
	
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.5;
		constraints.insets  = new Insets(3, 8, 3, 8); 
		constraints.ipady = 1;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;

	    constraints.gridy = 0;
	    constraints.gridx = 0;
	    pnl.add(lblIcon, constraints);
	    
	    constraints.gridx = 1;
	    pnl.add(pnlIcon, constraints);

    	constraints.gridy = 1;
	    constraints.gridx = 0;
    	pnl.add(lblLabel, constraints);
    	
    	constraints.gridx = 1;
    	pnl.add(tfLabel, constraints);
    	
    	btnIcon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
			
				// The filter shows only files with the png extension, under a localized
				// description.
				FileFilter filter = new FileNameExtensionFilter(resources.getString(RSC_chooser_image), EXT_png);
					
				File file = new File(".");
		    	JFileChooser fileChooser = null;
				// The chooser opens in the images folder under the current working directory.
				try { String path = file.getCanonicalPath() + DIR_images;
							fileChooser = new JFileChooser(path);
				} catch (IOException e) {}
				
				fileChooser.setFileFilter(filter);
				fileChooser.setDialogTitle(resources.getString(RSC_chooser_title));
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

				int result = fileChooser.showOpenDialog(btnIcon);

				if (result == JFileChooser.APPROVE_OPTION) {
					// Only the bare file name is shown in tfIcon and passed to
					// parent.getImageIcon; the chosen file's full path stays only in fileIcon.
					fileIcon = fileChooser.getSelectedFile();

					tfIcon.setText(fileIcon.getName());
					
					ImageIcon icon = parent.getImageIcon(fileIcon.getName());
					
					// Flushing the image drops its cached pixel data, so the preview is drawn from
					// freshly loaded data, for example after a file with the same name has been
					// replaced.
					icon.getImage().flush();
					
					lblImage.setIcon(icon);
				} 
			}
		});

    	btnDelete.addActionListener(new ActionListener() {
    		@Override
    		public void actionPerformed(ActionEvent event) {
    			// Clearing the text makes clickButtonChoose send a null image name, which removes
    			// the icon from the unit.
    			tfIcon.setText("");
    			lblImage.setIcon(null);
			}	
    	});
    	
		return pnl;
	}		
	
	/**
	 * <p> показываем unit.</p>
	 * <p> для случаев редактирования, при вставке unit = null.</p>
	 */
	private void showUnit() {
		// For a new unit (unit == null) all fields stay empty and no preview is set.
		if (unit != null) {
			tfIcon.setText(unit.getImage_name());
			tfLabel.setText(unit.getTitle());
			
			ImageIcon icon = parent.getImageIcon(unit.getImage_name());
			lblImage.setIcon(icon);
		}
	}
	
	/**
	 * <p>проверяем заполнение поля, string field.</p>
	 * <p> вызываем окно сообщений, если поле не заполнено.</p>
	 */
	private boolean isEmptyField(String field, String value) {
		// A value counts as empty when it is null or only whitespace, e.g. "  " is empty.
		boolean result = (value == null) || (value.trim().length() == 0);
		if (result) {
			String title = RSC_error;
			String text  = RSC_error_empty;
			if (resources != null) {
				title = resources.getString(title);
				text  = resources.getString(text);
				// The error.empty text is used as a format pattern whose placeholder receives the
				// localized field name; if resources is still null, the raw keys are shown
				// instead.
				text  = String.format(text, resources.getString(field));
			}			
			JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}	
	
	@Override
	protected void clickButtonChoose() {
		
		// Blank inputs become null, e.g. an empty icon field gives image_name == null.
		String image_name = tfIcon.getText().trim().length() > 0 ? tfIcon.getText().trim() : null;
		String title      = tfLabel.getText().trim().length() > 0 ? tfLabel.getText().trim() : null;

		// проверка заполнения подписи меню
		if (isEmptyField(RSC_menu_label, tfLabel.getText().trim())) return;

		// At this point title is never null, because the label check above returned early on an
		// empty label; image_name may still be null.
		parent.saveUnit(image_name, title);
		
	}
	
	@Override
	protected void closeForm() {
		// Closing is left to the parent, which owns the form.
		parent.closeFormUnit();
	}

}
