/*
 * Shows one user's name as a blue bold heading in a modal 900 by 720 dialog, above a seven-column
 * grid of database objects with Boolean select, insert, update, delete and exec columns, and a
 * single Close button. The constructor builds the heading, grid and button row, then localizes the
 * title, the button and the grid. showUserRoleDB later puts a user's full name into the heading.
 * Closing is routed to the AdminUsersGUI parent through closeFormRoleDB.
 */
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
import javax.swing.SwingConstants;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;

public class FormUserRoleDB extends ChooseDialog
{
    private static final long serialVersionUID = 1L;
    
    private JLabel  lblUser = null;
    
    private final int WIDTH  = 900;
    private final int HEIGHT = 720;
    private AdminUsersGUI parent = null;
    
    // ======================================================
    // ========== Grid components
    // ======================================================
    private IGrid    grid       = null;
    /**
     * The five column arrays are index-aligned: entry i of each describes grid column i, so a
     * column must be added or removed in all of them together.
     */
    private String[] colNames   = {"object.db",   "object.type", 
                                   "grant.select", "grant.insert", 
                                   "grant.update", "grant.delete", "grant.exec"};
    private String[] colCaption = {"Объект БД",   "Тип объекта", 
                                   "select", "insert", "update", "delete", "exec"};
    private Integer[] colAlign  = {SwingConstants.LEFT, SwingConstants.CENTER, 
                                   SwingConstants.CENTER, SwingConstants.CENTER, 
                                   SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER};
    private Class<?>[] colClass = {String.class, String.class,
                                   Boolean.class, Boolean.class, 
                                   Boolean.class, Boolean.class, Boolean.class};
    /**
     * The widths add up to 900 (360 + 140 + 5 × 80), the same as the dialog width.
     */
    private int[] COLUMN_width  = {360, 140, 80, 80, 80, 80, 80};
    
    // ======================================================
    // ========== tunable color settings
    // ======================================================
    private final Color COLOR_SUBTITLE = new Color(63, 72, 204);  // colors.blue
    
    // ========== properties settings
    private final String RSC_title   = "form.role.db";  // прочитать название формы
    
    /**
     * createGUI must run before localeGUI, which sets the text of btnClose and the locale of the
     * grid that createGUI creates.
     */
    public FormUserRoleDB(AdminUsersGUI parent)
    {
        super();
        this.parent = parent;
        
        setSize(WIDTH, HEIGHT);
        setModal(true);
        
        createGUI();
        localeGUI();
        
        System.out.println("111");

        formCentering(WIDTH, HEIGHT);
    }
    
    @Override
    protected JPanel createButtonsPanel()
    {
        // Same scaling as in FormUser: 100 by 24 times the font ratios, rounded.
        int btn_width  = 100;
        int btn_height = 24;
        float flt_width  = 1f;
        float flt_height = 1f;
        
        IResources rsc = new ResourcesImpl();
        
        if (rsc != null)
        {
            flt_width  = rsc.getFont_ratio_width();
            flt_height = rsc.getFont_ratio_height();
            
            btn_width  = Math.round(btn_width  * flt_width);
            btn_height = Math.round(btn_height * flt_height);
        }
        
        // ===============================================
        // ========== только одна кнопка Закрыть
        // ===============================================
        JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(pnlButtons, BorderLayout.EAST);
        
        btnClose = new JButton("<html><span style=\"font-weight:normal\">btn.close");
        
        // Only Close is added to the row, so this dialog has no choose action.
        btnClose.setPreferredSize(new Dimension(btn_width, btn_height));
        
        btnClose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                closeForm();
            }
        });
        
        pnlButtons.add(btnClose);
        
        return panel;
    }
    
    private void createGUI()
    {
        JPanel panel = (JPanel) getContentPane();
        // An 8-pixel border on three sides and 4 pixels at the bottom frame the title, grid and
        // buttons.
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        
        // =======================================
        // ========== title panel with user name
        // =======================================
        JPanel pnlTitle = new JPanel(new BorderLayout());
        // Fixed 36-pixel-high strip for the heading.
        pnlTitle.setPreferredSize(new Dimension(240, 36));
        
        lblUser  = new JLabel("");
        lblUser.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 8));
        
        Font font = lblUser.getFont();
        lblUser.setForeground(COLOR_SUBTITLE);
        // The heading keeps the label's default font family but is bold and two points larger.
        lblUser.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
        pnlTitle.add(lblUser, BorderLayout.WEST);
        
        // =======================================
        // ========== create Grid table
        // =======================================
        createGrid();
        
        add(pnlTitle, BorderLayout.NORTH);
        // grid exists only after createGrid, so that call must come before asWidget.
        add(grid.asWidget(), BorderLayout.CENTER);
        // The button panel is built here, so btnClose exists before localeGUI sets its text.
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }
    
    private void createGrid()
    {
        grid = new Grid(colClass, colNames, colCaption);
        grid.setColumnsAlign(colAlign);
        grid.setReorderingAllowed(false);
        grid.setColumnsWidth(COLUMN_width);
        grid.drawTableHeaderRaised();
        
        // Dragging a column edge resizes only its neighbour, which keeps the total width fixed;
        // fillsViewportHeight lets the table fill the empty area below the last row.
        grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        grid.getTable().setFillsViewportHeight(true);
    }
    
    private void localeGUI()
    {
        String key;

        IResources rsc = new ResourcesImpl();
        Locale     locale = rsc.getLocale();
        ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
        
        key = RSC_title; setTitle(resources.getString(key));
        
        key = "btn.close";  btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(key));
        
        // ===============================================
        // ========== Grid Locale
        // ===============================================
        Properties props = convertResourceBundleToProperties(resources);
        // The same bundle, converted to Properties, goes to the grid's setLocale.
        grid.setLocale(props);
    }
    
    /**
     * Puts the user's full name in the heading; null leaves the heading unchanged, and the grid
     * contents are not touched here.
     */
    public void showUserRoleDB(UserItem userItem)
    {
        if (userItem != null)
        {
            lblUser.setText(userItem.getFullName());
            System.out.println("login=" + userItem.getLogin());
        }
    }
    
    @Override
    protected void closeForm()
    {
        // Close goes through the parent's closeFormRoleDB instead of disposing the dialog here.
        parent.closeFormRoleDB();
    }
}
