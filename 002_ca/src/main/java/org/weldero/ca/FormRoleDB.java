package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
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
 * Modal dialog listing a role's privileges per database object, one row per RoleDB. It has only a
 * close button.
 */
public class FormRoleDB extends ChooseDialog{
	
	private static final long serialVersionUID = 1L;
	
	private JLabel lblRole = null;
	private final int WIDTH = 900;
	private final int HEIGHT = 720;
	private AdminRolesGUI parent = null;
	private IGrid grid = null;
	
	/**
	 * These five arrays are parallel and must stay seven long. showRoleDB writes each row in this
	 * same column order.
	 */
	private String[] colNames = new String[]{"object.db","object.type","grant.select","grant.insert","grant.update","grant.delete","grant.exec"};
	private String[] colCaption = new String[]{"Объект БД","Тип объекта","select","insert","update","delete","exec"};
	private Integer[] colAlign = new Integer[]{2,0,0,0,0,0,0};
	private Class<?>[] colClass = new Class[]{String.class,String.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class};
	private int[] COLUMN_width = new int[]{360,140,80,80,80,80,80};
	
	private final Color COLOR_SUBTITLE = new Color(63, 72, 204);
	private final String RSC_title = "form.role.db";
	
	/* - class constructor - */
	public FormRoleDB(AdminRolesGUI parent) {
		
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
		// The base size of 100x24 is scaled by the font ratios. For example, ratios of 1.5 and
		// 1.25 give 150x30.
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
		lblRole.setBorder(BorderFactory.createEmptyBorder(2,4,4,8));
		Font font = lblRole.getFont();
		lblRole.setForeground(COLOR_SUBTITLE);
		lblRole.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2));
		pnlTitle.add(lblRole,BorderLayout.WEST);
		
		/* create grid */
		createGrid();
		/* ADD TO PANEL COMPONENTS */

		add(pnlTitle, BorderLayout.NORTH);
		// grid is null until createGrid has run.
		add(grid.asWidget(), BorderLayout.CENTER);
		// This assigns btnClose, which localeGUI relabels afterwards.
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
		// Resizing a column takes width only from its right-hand neighbour.
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grid.getTable().setFillsViewportHeight(true);
		
	}
	
	private void localeGUI(){
		
		/* - get Locale from resource */
		IResources rsc = new ResourcesImpl();
		// The bundle must hold form.role.db and btn.close, or getString throws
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
	public void showRoleDB(RoleItem role, List<RoleDB> rdbs){
		
		// A null role leaves the subtitle unchanged.
		if (role != null){
			/* - put role name */
			lblRole.setText(role.getName());
		}

		/* - fill grid - */
		if (rdbs != null && rdbs.size() > 0){
			// A null or empty list never reaches addRecords, so the grid keeps what it had.
			Object[][] data = new Object[rdbs.size()][7];
			
			for (int i = 0; i < rdbs.size(); i++){
				// Columns 0–6 follow colNames: name, type, then select, insert, update, delete and
				// exec.
				data[i][0] = rdbs.get(i).getObject_name();
				data[i][1] = rdbs.get(i).getObject_type();
				data[i][2] = rdbs.get(i).isSelect();
				data[i][3] = rdbs.get(i).isInsert();
				data[i][4] = rdbs.get(i).isUpdate();
				data[i][5] = rdbs.get(i).isDelete();
				data[i][6] = rdbs.get(i).isExecute();
			}

			grid.addRecords(data);		
		}
	}
	
	/**
	 * Closing is left to the parent.
	 */
	@Override
	protected void closeForm(){
		/* - close form RoleDB in parent class */
		parent.closeFormRoleDB();
	}
}
