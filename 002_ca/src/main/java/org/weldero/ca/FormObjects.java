package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;

/**
 * Modal dialog that shows a role's database objects, one row per object, with its privilege flags.
 * It has only a close button.
 */
public class FormObjects extends ChooseDialog {
	
	private static final long serialVersionUID = 1L;
	
	private JLabel lblRole = null;
	private JLabel lblAccess = null;
	private final int WIDTH = 950;
	private final int HEIGHT = 720;
	private AdminRolesGUI parent = null;
	private IGrid grid = null;
	
	/**
	 * These five arrays are parallel, one entry per grid column, and must stay six long. showRole
	 * fills each row in this same column order.
	 */
	private String[] colNames = new String[]{"object.db","grant.select","grant.insert","grant.update","grant.delete","grant.exec"};
	private String[] colCaption = new String[]{"Объект БД","select","insert","update","delete","exec"};
	private Integer[] colAlign = new Integer[]{2,0,0,0,0,0};
	private Class<?>[] colClass = new Class[]{String.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class};
	private int[] COLUMN_width = new int[]{280,90,90,90,90,90};
	
	private final Color COLOR_SUBTITLE = new Color(63, 72, 204);
	private final String RSC_title = "form.db";
	
	/* - class constructor - */
	public FormObjects(AdminRolesGUI parent) {
		
		/* save parent class */
		this.parent = parent;
		
		/* - set JDialog size - */
		setSize(WIDTH, HEIGHT);
		/* - set modal property - */
		setModal(true);
		/* - create form dialog GUI - */
		createGUI();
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
		// The base button size of 100x24 is scaled by the font ratios. For example, a ratio of
		// 1.25 gives 125x30.
		int btn_height = 24;
		float flt_width = 1f;
		float flt_height = 1f;
		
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
		// The button grid sits in EAST, so it keeps its preferred width and stays right-aligned.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panel.add(pnlButtons, BorderLayout.EAST);
		/* - init buttons - */
		btnClose = new JButton("<html><span style=\"font-weight:normal\">btn.close");
		/* - set dimension buttons - */
		btnClose.setPreferredSize(new Dimension(btn_width,btn_height));
		
		/* - ADD LISTENERS - */
		btnClose.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				closeForm();			
			}
		});
		/* - add buttons to panel buttons - */
		pnlButtons.add(btnClose);
		
		return panel;
	}
	
	private void createGUI() {
		JPanel panel = (JPanel) getContentPane();
		panel.setBorder(BorderFactory.createEmptyBorder(8,8,4,8));

		/* - panel subtitle : role name -*/
		JPanel pnlTitle = new JPanel(new BorderLayout());
		
		lblRole = new JLabel("");
		lblAccess = new JLabel("");
		lblRole.setForeground(COLOR_SUBTITLE);
		lblAccess.setForeground(COLOR_SUBTITLE);
		lblRole.setBorder(BorderFactory.createEmptyBorder(2,4,4,8));
		lblAccess.setBorder(BorderFactory.createEmptyBorder(2,4,4,8));
		Font font = lblRole.getFont();
		lblRole.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2));
		lblAccess.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		pnlTitle.add(lblRole,BorderLayout.WEST);
		pnlTitle.add(lblAccess,BorderLayout.EAST);
			
		/* create grid */
		createGrid();
		/* ADD TO PANEL COMPONENTS */
		add(pnlTitle, BorderLayout.NORTH);
		// grid is null until createGrid has run, so createGrid must come first.
		add(grid.asWidget(), BorderLayout.CENTER);
		// This assigns btnClose. The constructor must run createGUI before localeGUI, which
		// relabels the button.
		add(createButtonsPanel(), BorderLayout.SOUTH);
	}
	
	private void createGrid(){
		
		/* - create grid - */
		grid = new Grid(colClass, colNames, colCaption);
		/* - set align columns in grid - */
		grid.setColumnsAlign(colAlign);
		/* - drag & drop appliance columns */
		grid.setReorderingAllowed(false);
		/* - set columns width - */
		grid.setColumnsWidth(COLUMN_width);
		/* - set colors and fronts */
		grid.drawTableHeaderRaised();
		// Dragging a column edge takes width only from the right-hand neighbour. Filling the
		// viewport height lets the table cover the whole area even with few rows.
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grid.getTable().setFillsViewportHeight(true);
		
	}
	
	private void localeGUI(){
		
		/* - get Locale from resource */
		IResources rsc = new ResourcesImpl();
		// The bundle must hold form.db and btn.close, or getString throws
		// MissingResourceException.
		Locale locale = rsc.getLocale();
		/* create resources bundle by locale */
	    ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
	    /* - set locale for form name */
	    setTitle(resources.getString(RSC_title));
	    
	    /* - set locale for buttons */
		btnClose.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btn.close"));
		/* - convert resource bundle to property */
		Properties props = convertResourceBundleToProperties(resources);
		/* - set locale for grid */
		grid.setLocale(props);
		
	}
	
	/* METHODS FOR INTERACT WITH PARENT CLASS */
	public void showRole(RoleItem role, RoleDbObjects rdo){
		
		// A null role leaves both subtitle labels as they were.
		if (role != null){
			/* - put role name */
			lblRole.setText(role.getName());
			/* - put access type */
			lblAccess.setText(role.getAccess());
		}
		
		// A null rdo leaves the grid unchanged.
		if (rdo == null) return;
		
		// Rows go in a fixed order: trans, then reads, then procs. For example, 2 trans, 3 reads
		// and 1 proc give 6 rows, with the proc at index 5.
		int cnt = rdo.getOtrans().size() + rdo.getOreads().size() + rdo.getOprocs().size();
		// With no objects at all, an empty array is still passed to addRecords.
		Object[][] data = cnt > 0 ? new Object[cnt][6] : new Object[0][0];
		
		if (cnt > 0){
			
			int row = 0;
			
			// Trans objects get select, insert, update and delete, but not exec.
			for (int i = 0; i < rdo.getOtrans().size(); i++){
				data[row][0] = rdo.getOtrans().get(i).getObj_name();
				data[row][1] = true;
				data[row][2] = true;
				data[row][3] = true;
				data[row][4] = true;
				data[row][5] = false;
				row++;
			}
			// Read objects get select only.
			for (int i = 0; i < rdo.getOreads().size(); i++){
				data[row][0] = rdo.getOreads().get(i).getObj_name();
				data[row][1] = true;
				data[row][2] = false;
				data[row][3] = false;
				data[row][4] = false;
				data[row][5] = false;
				row++;
			}
			// Proc objects get exec only.
			for (int i = 0; i < rdo.getOprocs().size(); i++){
				data[row][0] = rdo.getOprocs().get(i).getObj_name();
				data[row][1] = false;
				data[row][2] = false;
				data[row][3] = false;
				data[row][4] = false;
				data[row][5] = true;
				row++;
				
			}
		}
		
		grid.addRecords(data);
	}
	
	/**
	 * Closing is left to the parent.
	 */
	@Override
	protected void closeForm(){
		/* - close form Objects in parent class */
		parent.closeFormObjects();
	}

}
