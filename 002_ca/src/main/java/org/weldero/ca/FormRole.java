/*
 * Lets the user enter a new role or edit an existing one: its name, its access type (guest or
 * granted) and a note. The constructor builds the layout and pre-fills the fields from the passed
 * RoleItem, then replaces the placeholder texts from the locale bundle, so createGUI must run
 * before localeGUI. OK validates the name and passes the result to the parent AdminRolesGUI,
 * through addRoleItem when the role id is 0 and through updateRoleItem otherwise. Close hands the
 * closing to the parent.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;

public class FormRole extends ChooseDialog {
	
	private static final long serialVersionUID = 1L;
	
	private AdminRolesGUI parent = null;
	private final int WIDTH = 400;
	private final int HEIGHT = 320;
	private JLabel lblName = null;
	private JLabel lblAccess = null;
	private JLabel lblNote = null;
	/**
	 * Role being edited, or null for a new role; its id decides in clickButtonChoose whether the
	 * parent adds or updates.
	 */
	private RoleItem roleItem = null;
	private JTextField tfName = null;
	private JTextArea taNote = null;
	private JRadioButton radioGuest = null;
	private JRadioButton radioGranted = null;
	/**
	 * These two strings are the radio button captions and also the access values written into
	 * RoleItem; when pre-filling, they are compared to the stored access ignoring case.
	 */
	private final String ACCESS_guest = "guest";
	private final String ACCESS_granted = "granted";
	
	private final String RSC_title = "form.role";
	private final String OK = "OK";
	private final String RSC_name = "name";
	private final String RSC_access = "access";
	private final String RSC_note = "note";
	
	private final String TITLE_error = "Error";
	/**
	 * Reserved names are checked in checkReserved against the upper-cased input; SYS is a prefix,
	 * so SYSADMIN is rejected, while the other three must match the whole name.
	 */
	private final String ROLE_PREFIX_SYS = "SYS";
	private final String ROLE_PUBLIC = "PUBLIC";
	private final String ROLE_POSTGRES = "POSTGRES";
	private final String ROLE_DERBY = "DERBY";
	private final String TEXT_name_error = "Role name includes reserved WORD/PREFIX or invalid characters";
	
	/* - class constructor - */
	public FormRole(AdminRolesGUI parent, RoleItem roleItem) {
		
		/* save parent class */
		this.parent = parent;
		/* - save current role - */
		this.roleItem = roleItem;
		
		/* - set JDialog size - */
		setSize(WIDTH, HEIGHT);
		/* - set modal property - */
		setModal(true);
		/* - create form dialog GUI - */
		createGUI(roleItem);
		/* - locale form and components - */
		localeGUI();
		/* - centering form in parent -*/
		formCentering(WIDTH, HEIGHT);
	}
	
	/*
	 * @Override method of class "ChooseDialog"
	 */
	@Override
	protected JPanel createButtonsPanel(){
	
		/* - choose form size of buttons - */
		int btn_width = 100;
		int btn_height = 24;
		float flt_width = 1f;
		float flt_height = 1f;
		
		// Button size follows the font scaling ratios from resources: with both ratios at 1.25,
		// the 100x24 base becomes 125x30 after Math.round.
		IResources rsc = new ResourcesImpl();
		if (rsc != null){
			flt_width = rsc.getFont_ratio_width();
			flt_height = rsc.getFont_ratio_height();
			/* -choose size of button - */
			btn_width = Math.round(btn_width * flt_width);
			btn_height = Math.round(btn_height * flt_height);			
		}
		/* - create panel for buttons - */
		JPanel pnlButtons = new JPanel(new GridLayout(1,4,HGAP,0));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panel.add(pnlButtons, BorderLayout.EAST);
		/* - init buttons - */
		btnChoose = new JButton("<html><span style=\"font-weight:normal\">"+OK);
		// The close caption is a placeholder that localeGUI replaces with the bundle's btn.close
		// text; the OK caption stays the fixed OK string.
		btnClose = new JButton("<html><span style=\"font-weight:normal\">btn.close");
		/* - set dimension buttons - */
		btnChoose.setPreferredSize(new Dimension(btn_width,btn_height));
		btnClose.setPreferredSize(new Dimension(btn_width,btn_height));
		
		/* - ADD LISTENERS - */
		btnChoose.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
			
				clickButtonChoose();
			}
		});
		
		btnClose.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				closeForm();			
			}
		});
		/* - add buttons to panel buttons - */
		pnlButtons.add(btnChoose);
		pnlButtons.add(btnClose);
		
		return panel;
	}
	
	private void createGUI(RoleItem roleItem) {
				
		/* ADD TO PANEL COMPONENTS */
		add(createFormGUI(),BorderLayout.NORTH);
		add(createButtonsPanel(), BorderLayout.SOUTH);
		
		// The fields exist only after createFormGUI has run. When the stored access matches
		// neither constant, both calls ask for false, and the default guest selection stays,
		// because Swing's ButtonGroup does not let setSelected(false) clear its selected button.
		if (roleItem != null){
			tfName.setText(roleItem.getName());
			taNote.setText(roleItem.getNote());
			radioGuest.setSelected(roleItem.getAccess().equalsIgnoreCase(ACCESS_guest));
			radioGranted.setSelected(roleItem.getAccess().equalsIgnoreCase(ACCESS_granted));
		}
		
	}
	
	private JPanel createFormGUI(){
		
		/* - create components - */
		lblName = new JLabel("");
		lblAccess = new JLabel("");
		lblNote = new JLabel("");
		
		tfName = new JTextField();

		taNote = new JTextArea(2, 24);
		taNote.setLineWrap(true);
		taNote.setWrapStyleWord(true);
		taNote.setMargin(new Insets(3,3,3,3));
		
		radioGuest = new JRadioButton(ACCESS_guest);
		radioGranted = new JRadioButton(ACCESS_granted);
		/* init radio buttons group */
		ButtonGroup bg = new ButtonGroup();
		// The group makes the two buttons exclusive, and guest is selected by default, so a new
		// role always has an access value.
		bg.add(radioGuest);
		bg.add(radioGranted);
		/* set select guest */
		radioGuest.setSelected(true);
		JPanel pnlAccess = new JPanel(new BorderLayout());
		pnlAccess.add(radioGuest,BorderLayout.WEST);
		pnlAccess.add(radioGranted,BorderLayout.EAST);
		/* - create borderd from etched - */
		Border border = BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(4,4,4,4),
				BorderFactory.createEtchedBorder());
		pnlAccess.setBorder(border);
		
		// The grid has two columns: row 0 holds the name label, row 1 the name field across both
		// columns, row 2 the access label and radio panel side by side, row 3 the note label
		// across both, and row 4 the note area across both columns and two rows.
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
		/* - create gridbag constraints - */
		GridBagConstraints constraints = new GridBagConstraints();
		// One constraints object is reused for every add; GridBagLayout copies it on add, so later
		// changes do not move placed components, but each value carries over to the next component
		// until it is reset.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.8;
		constraints.insets = new Insets(3,8,3,8);
		constraints.ipady = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		
		/* - add components - */
		/* lblName */
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblName, constraints);
		/* tfName */
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		pnl.add(tfName, constraints);
		/* lbl Access */
		constraints.gridwidth = 1;
		constraints.gridy = 2;
		constraints.gridx = 0;
		pnl.add(lblAccess, constraints);
		/* panel Access */
		constraints.gridx = 1;
		pnl.add(pnlAccess, constraints);
		/* lblNote */
		constraints.gridwidth = 2;
		constraints.gridy = 3;
		constraints.gridx = 0;
		pnl.add(lblNote, constraints);
		/* text area note */
		constraints.gridy = 4;
		constraints.gridheight = 2;
		pnl.add(new JScrollPane(taNote), constraints);
		
		return pnl;
	}
	
	private void localeGUI(){
		
		/* - get Locale from resource */
		IResources rsc = new ResourcesImpl();
		// ResourceBundle.getString throws MissingResourceException when a key is absent from the
		// bundle for this locale and its fallbacks, which would make the constructor fail.
		Locale locale = rsc.getLocale();
		/* create resources bundle by locale */
	    ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
	    /* - set locale for form name */
	    setTitle(resources.getString(RSC_title));
	    /* - set locale for labels */
	    lblName.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_name));
	    lblAccess.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_access));
	    lblNote.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_note));
	    
	    /* - set locale for buttons */
		btnChoose.setText("<html><span style=\"font-weight:normal\">"+OK);
		btnClose.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btn.close"));
	}
	
	/* - check input role name - */
	private boolean checkReserved(String roleName){
		/* - check reserved name - */
		return !roleName.startsWith(ROLE_PREFIX_SYS) 
				&& !roleName.equalsIgnoreCase(ROLE_PUBLIC)
				&& !roleName.equalsIgnoreCase(ROLE_POSTGRES)
				&& !roleName.equalsIgnoreCase(ROLE_DERBY)
				;
	};
	/* - only digits, upper-case latin letters and underscore are allowed - */
	private boolean checkAlpha(String roleName){
		boolean isASCII = true;

		for (int i = 0; i < roleName.length(); i++){
			int chr = (int)roleName.charAt(i);
			// A character fails when it is below 48, above 90, or between 57 and 65 exclusive,
			// unless it is 95. Example: ROLE_1 passes and ROLE-1 fails on '-' (45). An empty
			// string returns true, so clickButtonChoose checks the length separately.
			if ( (chr < 48 || chr > 90 || chr > 57 && chr < 65) && 
					 chr != 95 ) {
				isASCII = false;
				break;
			}
		}
		
		return isASCII;
	};
	
	/**
	 * Shows an error box and leaves the dialog open when the trimmed, upper-cased name is
	 * reserved, has a character other than a digit, a Latin letter or an underscore, or is empty.
	 * Example: ' sys_admin ' becomes SYS_ADMIN and fails the prefix rule, and 'admin role' fails
	 * on the space.
	 */
	@Override
	protected void clickButtonChoose(){
		
		/* - check correct role name - */
		if (!checkReserved(tfName.getText().trim().toUpperCase())
				|| !checkAlpha(tfName.getText().trim().toUpperCase())
				|| tfName.getText().trim().length() == 0){
			/* - show error message - */
			String title = TITLE_error;
			String text = TEXT_name_error;
			// A null parent component means the box is not positioned over this dialog; its title
			// and text are fixed English strings, not bundle lookups.
			JOptionPane.showMessageDialog(null,
	                text,title,JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String access = radioGuest.isSelected() ? ACCESS_guest : ACCESS_granted; 
		// A missing roleItem and a roleItem with id 0 both take the add path; only a non-zero id
		// updates.
		int id = roleItem != null ? roleItem.getId() : 0;
		
		if (id == 0){
			/* - new role add - */
			RoleItem item = new RoleItem();
			// The new item keeps id 0, and its name keeps the case as typed; only validation uses
			// the upper-cased form.
			item.setId(id);
			item.setName(tfName.getText().trim());
			item.setNote(taNote.getText().trim());
			item.setAccess(access);
			/* - mark changed role - */
			if (roleItem != null){
				// Reached only when the dialog was opened with a RoleItem whose id is 0; that item
				// is flagged changed, while the fresh item is what the parent receives.
				roleItem.setChanged(true);
			}
			/* - add role - */
			parent.addRoleItem(item);
		}else
		{
			// Name and access are compared ignoring case, so renaming admin to ADMIN alone does
			// not count as a change.
			boolean changed = !roleItem.getName().equalsIgnoreCase(tfName.getText().trim())
								|| !roleItem.getAccess().equalsIgnoreCase(access);
			// The previous name is stored before the overwrite below, on every update, whether or
			// not anything changed.
			roleItem.setName_old(roleItem.getName());
			if (!changed){
				// The note is checked only when name and access match. Two non-empty notes are
				// compared ignoring case, and either a stored null note with typed text or a
				// stored non-null note with an empty field counts as changed.
				if (roleItem.getNote() != null && taNote.getText().trim().length() > 0){
					changed = !roleItem.getNote().equalsIgnoreCase(taNote.getText().trim()); 
				}else if (roleItem.getNote() != null && taNote.getText().trim().length() == 0
							|| roleItem.getNote() == null && taNote.getText().trim().length() > 0){
					changed = true;
				}
			}
			// The fields are written back even when changed is false; the flag alone tells whether
			// an edit happened.
			roleItem.setName(tfName.getText().trim());
			roleItem.setNote(taNote.getText().trim());
			roleItem.setAccess(access);
			roleItem.setChanged(changed);

			/* - update role - */
			parent.updateRoleItem(roleItem, access);
		}
	}
	
	/**
	 * Used by the Close button listener; the parent's closeFormRole does the closing.
	 */
	@Override
	protected void closeForm(){
		/* - close form Role in parent class */
		parent.closeFormRole();
	}

}
