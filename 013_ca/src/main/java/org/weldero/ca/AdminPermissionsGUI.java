/*
 * Builds the Swing screen that lists database users and, for a chosen user, shows login
 * parameters, role memberships and object grants. Four grids are created first, then placed into
 * the users, login and access panels, and the labels get localized text. A filter click or Enter
 * in the filter field reloads users through ModuleDAO, unless the permission field holds
 * "forbidden". A click on a user row fills the three detail grids from the users entry at the same
 * index. So the users list and the users grid rows must stay in the same order.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

public class AdminPermissionsGUI extends CommonGUI
{
    /**
     * Used to read the start time when a permission arrives.
     */
    private AdminPermissionsActivator activator = null;
    
    private JLabel lblUsers = null;
    private JLabel lblNote = null;
    private JTextArea taNote = null;
    private JLabel lblLogin = null;
    private JLabel lblRoles = null;
    private JLabel lblAccess = null;
    private JTextField tfFltrUser = null;
    private JButton btnUser_fltr = null;
    
    /**
     * Created on first need by createModuleDAO and then reused for every query.
     */
    private ModuleDAO mdao = null;
    
    /**
     * Holds users in the same order as the rows of gridUsers, so a grid row index selects the
     * matching item.
     */
    private List<UserItem> users = null;
    
    private IGrid gridUsers = null;
    private final String TABLE_nameU = "tblUsers";
    /**
     * The name, caption, alignment and class arrays are parallel, with one entry per column; the
     * third column holds a Boolean active flag.
     */
    private final String[] colNamesU   = {"user", "login", "active"};
    private final String[] colCaptionU = {"ФИО", "Логин", "Активность"};
    private final Integer[] colAlignU  = {SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.CENTER};
    private final Class<?>[] colClassU = {String.class, String.class, Boolean.class};
    /**
     * Default widths in pixels; createGridUsers overwrites them with stored widths when matching
     * saved parameters exist.
     */
    private int[] COLUMN_widthU = {310, 120, 130};
    
    private IGrid gridLogin = null;
    private final String TABLE_nameL = "tblLogin";
    private final String[] colNamesL   = {"param", "value"};
    private final String[] colCaptionL = {"Параметр", "Значение"};
    private final Integer[] colAlignL  = {SwingConstants.LEFT, SwingConstants.LEFT};
    private final Class<?>[] colClassL = {String.class, String.class};
    private int[] COLUMN_widthL = {240, 120};
    
    private IGrid gridRoles = null;
    private final String TABLE_nameR = "tblRoles";
    /**
     * The roles grid has two column sets. It uses role/member unless the connection's DAO reports
     * Derby, and then role/grantee. Both sets share the alignment, class and width arrays.
     */
    private final String[] colNamesRpg   = {"role", "member"};
    private final String[] colCaptionRpg = {"role", "member"};
    private final String[] colNamesRd   = {"role", "grantee"};
    private final String[] colCaptionRd = {"role", "grantee"};
    private final Integer[] colAlignR  = {SwingConstants.LEFT, SwingConstants.LEFT};
    private final Class<?>[] colClassR = {String.class, String.class};
    private int[] COLUMN_widthR = {180, 180};
    
    private IGrid gridAccess = null;
    private final String GRID_objects = "tblObjects";
    /**
     * Eight columns: object name and type, five Boolean grant flags, and the grantee; showUserItem
     * fills each row in exactly this order.
     */
    private String[] colNames = {"object.db", "object.type", "grant.select", "grant.insert", "grant.update", "grant.delete", "grant.exec", "grant.grantee"};
    private String[] colCaption = {"Объект БД", "Тип объекта", "select", "insert", "update", "delete", "exec", "grantee"};
    private Integer[] colAlign  = {SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.LEFT};
    private Class<?>[] colClass= {String.class, String.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class,  String.class};
    private int[] COLUMN_width = {270, 100, 65, 65, 65, 65, 65, 165};
    
    /**
     * Put around each role name when showUserItem builds the quoted role list for the access
     * query.
     */
    private final String APOSTROPHE = "'";
    private final String IMG_filter_on = "/images/filter-on.png";
    /**
     * Resource bundle keys for the five section labels set in changeLocale.
     */
    private final String RESOURCES_users  = "users";
    private final String RESOURCES_params = "params";
    private final String RESOURCES_roles  = "roles";
    private final String RESOURCES_note   = "note";
    private final String RESOURCES_access = "access";

    public AdminPermissionsGUI(AdminPermissionsActivator activator, BundleContext context)
    {
        // Only stores the activator; no widget exists until a createGUI method runs.
        super(context);

        this.activator = activator;
    }

    @Override
    protected void createGUI()
    {
        // After the parent builds the title panel, a centered toolbar on a grey strip is added at
        // its east side.
        super.createGUI();
        
        JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
        flow.setBackground(new Color(216, 216, 216));
        flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
        createToolbar(flow);
        pnlTitle.add(flow, BorderLayout.EAST);
    }

    @Override
    public void createGUI(JPanel panel)
    {
        panel.setLayout(new BorderLayout());

        // The grids are created before the panels because each panel adds its grid's widget and
        // would otherwise find it null.
        super.createGUI(panel);
        createGridUsers();
        createGridLogin();
        createGridRoles();
        createGridAccess();

        JPanel pnlUsers = new JPanel(new BorderLayout());
        JPanel pnlLogin = new JPanel(new BorderLayout());
        JPanel pnlAccess = new JPanel(new BorderLayout());

        pnlUsers.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 4));
        pnlLogin.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
        pnlAccess.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 8));

        pnlUsers.setPreferredSize(new Dimension(540, 240));
        pnlLogin.setPreferredSize(new Dimension(360, 248));
        pnlAccess.setPreferredSize(new Dimension(900, 240));
        
        createPanelUsers(pnlUsers);
        createPanelLogin(pnlLogin);
        createPanelAccess(pnlAccess);
        
        // Runs after every label exists; changeLocale returns early while gridUsers is still null,
        // so calling it earlier would leave the labels blank.
        this.changeLocale(locale);
        
        // Users go west, login and roles go center, and access goes east, at the preferred sizes
        // set above.
        pnlWork.setLayout(new BorderLayout());
        pnlWork.add(pnlUsers, BorderLayout.WEST);
        pnlWork.add(pnlLogin, BorderLayout.CENTER);
        pnlWork.add(pnlAccess, BorderLayout.EAST);
    }

    private void createPanelUsers(JPanel pnl)
    {
        lblUsers = new JLabel("");
        lblNote = new JLabel("");
        lblUsers.setForeground(COLOR_SUBTITLE);
        lblUsers.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 0));
        Font font = lblUsers.getFont();
        // The section title is bold and two points larger than the default label font; the note
        // label below is one point larger.
        lblUsers.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
        lblNote.setForeground(COLOR_SUBTITLE);
        lblNote.setPreferredSize(new Dimension(400, 40));
        lblNote.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 0));
        lblNote.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 1));
        tfFltrUser = new JTextField(12);
        // The note area wraps at word boundaries and shows the selected user's note;
        // btnFilterOn_onClick clears it on each reload.
        taNote = new JTextArea(2, 24);
        taNote.setLineWrap(true);
        taNote.setWrapStyleWord(true);
        taNote.setMargin(new Insets(3, 3, 3, 3));

        JPanel pnlNote = new JPanel(new BorderLayout());
        pnlNote.setPreferredSize(new Dimension(400, 160));
        pnlNote.add(lblNote, BorderLayout.NORTH);
        pnlNote.add(new JScrollPane(taNote), BorderLayout.CENTER);
        
        ImageIcon fltr_on = getImage(IMG_filter_on);
        btnUser_fltr = new JButton(fltr_on);
        Dimension dim = new Dimension(22, 20);
        btnUser_fltr.setPreferredSize(dim);
        
        JPanel pnlSubtitle = new JPanel(new BorderLayout());
        pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 6, 0, 8));
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(tfFltrUser);
        pnlButtons.add(btnUser_fltr);
        pnlSubtitle.add(lblUsers, BorderLayout.WEST);
        pnlSubtitle.add(pnlButtons, BorderLayout.EAST);

        pnl.add(pnlSubtitle, BorderLayout.NORTH);
        pnl.add(gridUsers.asWidget(), BorderLayout.CENTER);
        pnl.add(pnlNote, BorderLayout.SOUTH);
        
        // The filter button and Enter in the filter field both call btnFilterOn_onClick, so the
        // two paths reload users the same way.
        btnUser_fltr.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                btnFilterOn_onClick();
            }
        });
        
        tfFltrUser.addKeyListener(new KeyListener()
        {
            @Override
            public void keyPressed(KeyEvent e) {}
            @Override
            public void keyReleased(KeyEvent e)
            {
                // Acts on key release, so one Enter press triggers one reload.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) btnFilterOn_onClick(); 
            }
            @Override
            public void keyTyped(KeyEvent e) {}
        });
        
    }
    
    private void createGridUsers()
    {
        gridUsers = new Grid((Class[])colClassU, colNamesU, colCaptionU);
        gridUsers.setGridName(TABLE_nameU);
        // Stored widths apply only when saved parameters exist for this grid and their count
        // equals the column count. For example "300;100;140" replaces all three defaults, while a
        // two-entry string is ignored. A non-numeric entry throws and is caught; entries before it
        // stay replaced and the rest keep their defaults.
        if (cparams != null && cparams.size() > 0)
        {
            ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_nameU);
            if (cp != null)
            {
                String columns = cp.getColumns();
                String[] cols = columns.split(";");
                if (gridUsers.getTable().getColumnCount() == cols.length)
                    try
                    {
                        for (int i = 0; i < cols.length; i++)
                            COLUMN_widthU[i] = Integer.valueOf(cols[i]);
                    }
                    catch (Exception e) {}
            }
        }

        // Every String column of the users grid is drawn by UserRenderer, which gets this GUI.
        UserRenderer renderer = new UserRenderer(this);
        gridUsers.setDefaultRenderer(String.class, renderer);
        gridUsers.setColumnsAlign(colAlignU);
        gridUsers.setReorderingAllowed(false);
        gridUsers.setColumnsWidth(COLUMN_widthU);
        gridUsers.drawTableHeaderRaised();
        // With AUTO_RESIZE_NEXT_COLUMN, dragging a column edge moves width only to or from the
        // column to its right.
        gridUsers.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        gridUsers.getTable().addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                // The selected row indexes straight into users, which relies on the grid rows
                // being in list order; -1 means nothing is selected and is skipped.
                int row = gridUsers.getTable().getSelectedRow();
                if (row >= 0)
                    showUserItem(users.get(row));
            }
            @Override public void mouseEntered(MouseEvent event) {}
            @Override public void mouseExited(MouseEvent event) {}
            @Override public void mousePressed(MouseEvent event) {}
            @Override public void mouseReleased(MouseEvent event) {}
        });
        
        gridUsers.getTable().addKeyListener(new KeyListener()
        {
            @Override
            public void keyPressed(KeyEvent e) {}
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent arg0) {}
        });
    }
    
    public UserItem getUserItem(int row)
    {
        // Returns null when the list is absent or empty, or when row is negative, such as -1 with
        // no selection.
        if (users == null || users.size() == 0 || row < 0)
            return null;
        else return users.get(row);
    }
    
    private void createPanelLogin(JPanel pnl)
    {
        lblLogin = new JLabel("");
        lblRoles = new JLabel("");
        lblLogin.setForeground(COLOR_SUBTITLE);
        lblLogin.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 0));
        lblRoles.setForeground(COLOR_SUBTITLE);
        lblRoles.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 0));
        Font font = lblLogin.getFont();
        lblLogin.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
        lblRoles.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
        
        JPanel pnlLogin = new JPanel(new BorderLayout());
        pnlLogin.setBorder(BorderFactory.createEmptyBorder(2, 6, 5, 8));
        pnlLogin.setPreferredSize(new Dimension(420, 280));
        
        JPanel pnlRoles = new JPanel(new BorderLayout());
        pnlRoles.setBorder(BorderFactory.createEmptyBorder(2, 6, 0, 8));
        
        pnlLogin.add(lblLogin, BorderLayout.NORTH);
        pnlLogin.add(gridLogin.asWidget(), BorderLayout.CENTER);

        pnlRoles.add(lblRoles, BorderLayout.NORTH);
        pnlRoles.add(gridRoles.asWidget(), BorderLayout.CENTER);

        pnl.add(pnlLogin, BorderLayout.NORTH);
        pnl.add(pnlRoles, BorderLayout.CENTER);
    }
    
    private void createGridLogin()
    {
        gridLogin = new Grid((Class[])colClassL, colNamesL, colCaptionL);
        gridLogin.setGridName(TABLE_nameL);
        // Same saved-width rule as the users grid, here for the two parameter columns.
        if (cparams != null && cparams.size() > 0)
        {
            ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_nameL);
            if (cp != null)
            {
                String columns = cp.getColumns();
                String[] cols = columns.split(";");
                if (gridLogin.getTable().getColumnCount() == cols.length)
                    try
                    {
                        for (int i = 0; i < cols.length; i++)
                            COLUMN_widthL[i] = Integer.valueOf(cols[i]);
                    }
                    catch (Exception e) {}
            }
        }

        gridLogin.setColumnsAlign(colAlignL);
        gridLogin.setReorderingAllowed(false);
        gridLogin.setColumnsWidth(COLUMN_widthL);
        gridLogin.drawTableHeaderRaised();
        gridLogin.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    }
    
    private void createGridRoles()
    {
        // The column set is chosen once, at build time. Without a connection the role/member set
        // is used, and a later connection does not rebuild the grid.
        if (getConnect() == null || !getConnect().getDAO().isDerby())
            gridRoles = new Grid((Class[])colClassR, colNamesRpg, colCaptionRpg);
        else gridRoles = new Grid((Class[])colClassR, colNamesRd, colCaptionRd);
        gridRoles.setGridName(TABLE_nameR);
        // Same saved-width rule as the other grids; both column sets have two columns, so one
        // stored width string fits either.
        if (cparams != null && cparams.size() > 0)
        {
            ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_nameR);
            if (cp != null)
            {
                String columns = cp.getColumns();
                String[] cols = columns.split(";");
                if (gridRoles.getTable().getColumnCount() == cols.length)
                    try
                    {
                        for (int i = 0; i < cols.length; i++)
                            COLUMN_widthR[i] = Integer.valueOf(cols[i]);
                    }
                    catch (Exception e) {}
            }
        }

        gridRoles.setColumnsAlign(colAlignR);
        gridRoles.setReorderingAllowed(false);
        gridRoles.setColumnsWidth(COLUMN_widthR);
        gridRoles.drawTableHeaderRaised();
        gridRoles.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    }

    private void createGridAccess()
    {
        gridAccess = new Grid((Class[])colClass, colNames, colCaption);
        gridAccess.setGridName(GRID_objects);
        // Same saved-width rule, here requiring eight stored widths.
        if (cparams != null && cparams.size() > 0)
        {
            ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), GRID_objects);
            if (cp != null)
            {
                String columns = cp.getColumns();
                String[] cols = columns.split(";");
                if (gridAccess.getTable().getColumnCount() == cols.length)
                    try
                    {
                        for (int i = 0; i < cols.length; i++)
                            COLUMN_width[i] = Integer.valueOf(cols[i]);
                    }
                    catch (Exception e) {}
            }
        }

        gridAccess.setColumnsAlign(colAlign);
        gridAccess.setReorderingAllowed(false);
        gridAccess.setColumnsWidth(COLUMN_width);
        gridAccess.drawTableHeaderRaised();
        gridAccess.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // The table fills the whole viewport, so the empty area below the last row still shows the
        // table background.
        gridAccess.getTable().setFillsViewportHeight(true);
    }
    
    private void createPanelAccess(JPanel pnl)
    {
        lblAccess = new JLabel("");
        lblAccess.setForeground(COLOR_SUBTITLE);
        lblAccess.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 0));
        Font font = lblAccess.getFont();
        lblAccess.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
        
        JPanel pnlSubtitle = new JPanel(new BorderLayout());
        pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 6, 5, 8));
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlSubtitle.add(lblAccess, BorderLayout.WEST);
        pnlSubtitle.add(pnlButtons, BorderLayout.EAST);
        
        pnl.add(pnlSubtitle, BorderLayout.NORTH);
        pnl.add(gridAccess.asWidget(), BorderLayout.CENTER);
    }
    
    @Override
    public void changeLocale(Locale locale)
    {
        super.changeLocale(locale);
        // Before createGUI(JPanel) has built the grids and labels there is nothing to relabel, so
        // only the parent's locale handling runs.
        if (gridUsers == null)
        {
            return;
        }
        
        // Reloads the properties bundle for the new locale; ResourceBundle falls back to the base
        // bundle when no locale-specific one exists.
        this.resources = ResourceBundle.getBundle("properties/props", locale); 
        
        if (resources == null)
        {
            return;
        }
        
        // Each label text starts with an HTML bold span, so Swing renders it as HTML; the text
        // comes from the five resource keys.
        lblUsers.setText("<html><span style=font-weight:bold\\>"+resources.getString(RESOURCES_users));
        lblNote.setText("<html><span style=font-weight:bold\\>"+resources.getString(RESOURCES_note));
        lblLogin.setText("<html><span style=font-weight:bold\\>"+resources.getString(RESOURCES_params));
        lblRoles.setText("<html><span style=font-weight:bold\\>"+resources.getString(RESOURCES_roles));
        lblAccess.setText("<html><span style=font-weight:bold\\>"+resources.getString(RESOURCES_access));

        // The grids take Properties, so the bundle is converted once and shared by all four grids.
        Properties props = convertResourceBundleToProperties(resources); 

        gridUsers.setLocale(props);
        gridLogin.setLocale(props);
        gridRoles.setLocale(props);
        gridAccess.setLocale(props);
    }
    
    private Connect getConnect()
    {
    	// A new DAOImpl is created on each call, and the connection is read from it.
    	@SuppressWarnings("deprecation")
		IDAO dao = new DAOImpl();
        return dao.getConnect();
    }
    
    public void changeConnect()
    {
        Connect connect = getConnect();
        // CONNECTED makes this a one-time load: once loadData has set it, later connection changes
        // do not reload the screen.
        if (connect != null && connect.isConnected() && !CONNECTED)
            loadData(connect);
    }
    
    private void createModuleDAO()
    {
        // Creates the DAO once; later calls keep the existing instance.
        if (mdao == null) mdao = new ModuleDAO();
    }
    
    private Object[][] userItems2Objects()
    {
        // Builds one row per user: full name, login and active flag, matching the three user
        // column classes String, String and Boolean.
        Object[][] objects = new Object[users.size()][3];
        for (int i = 0; i < users.size(); i++)
        {
            UserItem record = users.get(i);
            for (int j = 0; j < 3; j++)
                switch (j)
                {
                    case  0: objects[i][0] = record.getFullName(); break;
                    case  1: objects[i][1] = record.getLogin();    break;
                    case  2: objects[i][2] = record.isActive();   break;
                    default: break;
                }
        }
        return objects;
    }
    
    private void btnFilterOn_onClick()
    {
        // The list is cleared first, so a forbidden permission leaves users empty instead of
        // holding entries from the previous load.
        if (users != null)
            users.clear();
        taNote.setText("");
        
        // A blank or whitespace-only filter becomes null and is passed to loadUserItems that way;
        // "  ivan " becomes "ivan".
        String filter = tfFltrUser.getText().trim().length() == 0 ? null : tfFltrUser.getText().trim();
        int row = gridUsers.getTable().getSelectedRow();
        // With a user selected, the detail grids are emptied and the selection cleared, because
        // the user rows are about to be replaced.
        if (row >= 0)
        {
            gridLogin.addRecords(new Object[0][0]);
            gridRoles.addRecords(new Object[0][0]);
            gridAccess.addRecords(new Object[0][0]);
            gridUsers.getTable().clearSelection();
        }
        
        createModuleDAO();
        // With the "forbidden" permission no query runs, and the users grid is emptied below.
        if (!permission.equalsIgnoreCase("forbidden"))
            users = mdao.loadUserItems(getConnect(), filter);
        
        // A null list and an empty result both leave the users grid with no rows.
        if (users != null && users.size() > 0)
        {
            Object[][] data = userItems2Objects();
            gridUsers.addRecords(data);
        }
        else gridUsers.addRecords(new Object[0][0]);
    }
    
    private void loadData(Connect connect)
    {
        // Set before any loading, so a changeConnect call made during the load does not start a
        // second one.
        CONNECTED = true;
        createModuleDAO();
        
        // получить набор данных
        createModuleDAO();
        // A missing admin users table turns the permission into "forbidden", so the reload that
        // follows only empties the users grid.
        if (!mdao.isTable_admin_users_exists(connect))
            permission = "forbidden";
        btnFilterOn_onClick();
    }
    
    public void loadData(long start_time)
    {
        // start_time is not used. The current connection is fetched, and loading is skipped while
        // it is absent or not connected.
        Connect connect = (new DAOImpl()).getConnect();
        if (connect == null || !connect.isConnected()) return;
        loadData(connect);
    }
    
    public void getPermission(String permission)
    {
        // Stored first, because btnFilterOn_onClick reads this field to decide whether to query
        // users.
        this.permission = permission;
        
        // Any permission other than "forbidden", compared without case, triggers a load.
        if (!permission.equalsIgnoreCase("forbidden"))
            this.loadData(activator.getStartTime());
    }
    
    @SuppressWarnings("deprecation")
	private void showUserItem(UserItem user)
    {
        // The note is shown and all three detail grids are emptied before the query, so a user
        // with no login record ends with empty detail grids.
        taNote.setText(user.getNote());
        gridLogin.addRecords(new Object[0][0]);
        gridRoles.addRecords(new Object[0][0]);
        gridAccess.addRecords(new Object[0][0]);
        
        // извлекаем имя пользователя и его данные
        LoginDB loginDB = mdao.readLoginDB(getConnect(), user.getLogin());
        // Parameters and roles are converted to grid rows by ModuleDAO; the access grid is filled
        // only from the roles found here.
        if (loginDB != null)
        {
            Object[][] data = mdao.loginParams2Objects(loginDB);
            gridLogin.addRecords(data);
            data = mdao.loginRoles2Objects(loginDB);
            gridRoles.addRecords(data);
            
            // Builds a comma-separated list of quoted role names for the access query. Roles admin
            // and oper give 'admin','oper'; a login with no roles gives an empty string.
            String roles = "";
            for (int i = 0; i < loginDB.getRoles().size(); i++)
            {
                RoleMemberDB role = loginDB.getRoles().get(i);
                if (i > 0) roles += ",";
                roles += APOSTROPHE+role.getRole_name()+APOSTROPHE;
            }
            
            List<RoleDB> access = mdao.getRoleAccessDB(getConnect(), roles);
            if (access != null && access.size() > 0)
            {
                // One row of eight values per grant, in colNames order; object name, object type
                // and grantee are lowercased for display.
                data = new Object[access.size()][8];
                for (int i = 0; i < access.size(); i++)
                {
                    data[i][0] = access.get(i).getObject_name().toLowerCase();
                    data[i][1] = access.get(i).getObject_type().toLowerCase();
                    data[i][2] = access.get(i).isSelect();
                    data[i][3] = access.get(i).isInsert();
                    data[i][4] = access.get(i).isUpdate();
                    data[i][5] = access.get(i).isDelete();
                    data[i][6] = access.get(i).isExecute();
                    data[i][7] = access.get(i).getGrantee().toLowerCase();
                }
                gridAccess.addRecords(data);
            }
        }
    }
}
