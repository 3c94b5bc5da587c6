/*
 * A modal Swing dialog that shows who created and who last updated a record, and when, as a
 * two-row grid. The constructor first builds the button panel and the grid, and only then calls
 * localeGUI, because that method writes to btnClose and grid. Subclasses implement
 * showData(Object) to fill user_create, user_update, date_create and date_update, then call the
 * protected showData() to add the rows. The first-column captions come from the resource bundle
 * keys in RSC_column0.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;

public abstract class TransLog extends ChooseDialog {

	private static final long serialVersionUID = 1L;
	
	protected Locale locale = null;
	protected ResourceBundle resources = null;

	protected IGrid grid = null;
	
	protected String[] colNames = new String[] { "trans", "login", "data" };
	
	protected String[] colCaption = new String[] { "Транзакция","Пользователь","Дата" };
  
	protected Integer[] colAlign = new Integer[] { 2, 2, 0 };
  
	protected Class[] colClass = new Class[] { String.class, String.class,
      String.class};
  
	protected int[] COLUMN_width = new int[] { 180, 220, 180 };

	protected final int WIDTH =  600;
	protected final int HEIGHT = 200;

	/**
	 * Filled by localeGUI from the RSC_column0 keys; an entry stays null if its key is missing
	 * from the bundle.
	 */
	protected String[] text_column0 = new String[] {null, null};
	  
	protected final String RSC_title = 	"trans.log";
	protected final String[] RSC_column0 = new String[] { "record.created", "record.updated" };

	// данные для табл. записи
	protected String user_create = null;
	protected String user_update = null;
	protected String date_create = null;
	protected String date_update = null;

	/**
	 * конструктор
	 */
	public TransLog() {		

		setModal(true);

		setSize(WIDTH, HEIGHT);

		// панель для компонентов
	    // -----------------------------------------------
	    setLayout(new BorderLayout());

	    // This must come before localeGUI, which sets the text of btnClose, and btnClose is only
	    // assigned inside createButtonsPanel.
	    add(createButtonsPanel(), BorderLayout.SOUTH);
	    // ----------------------------------------------- 
	      
	    // таблица для показа записей
	    createGrid();
	    // createGrid has to run before localeGUI, since localeGUI calls grid.setLocale.
	    add(grid.asWidget(), BorderLayout.CENTER);      
	    
	    // -----------------------------------------------
	    localeGUI();
	    
	    // центрировать на экране
	    // -----------------------------------------------
	    formCentering(WIDTH, HEIGHT);
	    
	}

	public abstract void setParent(Object parent);

	public abstract void showData(Object entity);

	protected void showData() {

		// Rows are added only when both user names are set; the date fields are not checked, so a
		// null date is passed to the grid as is.
		if (user_create != null && user_update != null) {

			// Row 0 describes creation and row 1 the update, for example data[1] =
			// {text_column0[1], user_update, date_update}.
			Object[][] data = new Object[2][3];

			for (int i=0; i<2; i++) {
	  
				String trans = (i == 0) ? text_column0[0] : text_column0[1];
				String user  = (i == 0) ? user_create : user_update;
				String date  = (i == 0) ? date_create : date_update;
	  
				for (int j=0; j<3; j++) {
	  
					switch (j) {

						case 0:  data[i][0] = trans; break;
						case 1:  data[i][1] = user;  break;
						case 2:  data[i][2] = date;  break;
					} 
				}
			}
			grid.addRecords(data);
		}
	}
	
	private void localeGUI() {
		
		IResources rscs = new ResourcesImpl();
		
		// локаль для текстов главной формы
		locale = rscs.getLocale();
		resources = ResourceBundle.getBundle("properties/props",locale);
		
		setTitle(resources.getString(RSC_title));

		// This replaces the raw key text set in createButtonsPanel; the span keeps the label from
		// being bold.
		btnClose.setText("<html><span style=\"font-weight:normal\">"
	        + resources.getString("btn.close"));
		
		// The containsKey check avoids the MissingResourceException that getString throws for an
		// absent key.
		for(int i=0; i<RSC_column0.length ;i++) {
			if (resources.containsKey(RSC_column0[i]))
				text_column0[i] = 	resources.getString(RSC_column0[i]);
		}
		
	    // The grid gets the same localized texts, converted to Properties.
	    Properties props = convertResourceBundleToProperties(resources);

	    grid.setLocale(props);	    

	}

	private void createGrid() {

		grid = new Grid(colClass, colNames, colCaption);
		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	}
	
	/**
	 * создаем панель с кнопками
	 * 
	 * @return buttons panel
	 */
	@Override
	protected JPanel createButtonsPanel() {

		int btn_width = 100;
		int btn_height = 24;
		float flt_width = 1;
		float flt_height = 1;

		IResources rsc = new ResourcesImpl();

		if (rsc != null) {
			flt_width    = rsc.getFont_ratio_width();
			flt_height   = rsc.getFont_ratio_height();
			// The button size is scaled by the font ratios, e.g. ratios 1.25 give
			// round(100*1.25)=125 by round(24*1.25)=30.
			btn_width    = Math.round(btn_width   * flt_width);
			btn_height   = Math.round(btn_height  * flt_height);
		}

		// The button panel is wrapped in a right-aligned FlowLayout, so it keeps its preferred
		// size at the right edge instead of stretching across the dialog.
		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));

		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);
	    
	    // The label starts as the literal key and is localized later by localeGUI.
	    btnClose = new JButton("<html><span style=\"font-weight:normal\">"
		        + "btn.close");	    
	    btnClose.setPreferredSize(new Dimension(btn_width, btn_height));
	    btnClose.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	    	  closeForm();
	      }
	    });	    
	    pnlButtons.add(btnClose);
	    
	    return flow;
	}
   
}
