/*
 * Builds a modal dialog for creating or editing one employee's login account and reports the
 * result to the owning AdminUsersGUI. The constructor builds the fields and buttons, localizes
 * them, and then fills them from the given item. Passing null opens create mode, where the user
 * button opens a FormEmployees chooser whose pick arrives through selectUser. OK writes the
 * normalized login and note into the shared UserItem and hands it to the parent to add or update,
 * while Close asks the parent to close the dialog. The item is edited in place, so in edit mode
 * the parent gets back the same instance it passed in.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;

public class FormUser extends ChooseDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * Receives the addUserItem, updateUserItem and closeFormUser calls; it is used without a null
     * check, so it must be non-null.
     */
    private AdminUsersGUI     parent          = null;
    /**
     * Dialog size in pixels, also passed to formCentering so centering uses the same 480 by 320
     * box.
     */
    private final int         WIDTH           = 480;
    private final int         HEIGHT          = 320;
    
    private JLabel            lblUser         = null;
    private JLabel            lblLogin        = null;
    private JLabel            lblNote         = null;
    
    private JButton           btnUser         = null;
    
    /**
     * The account being edited; in create mode it stays null until an employee is chosen, and
     * until then OK does nothing.
     */
    private UserItem          userItem        = null;
    /**
     * Employee list handed unchanged to the FormEmployees chooser.
     */
    private List<UserItem>        users           = null;
    
    private JTextField        tfUser          = null;
    private JTextField        tfLogin         = null;
    private JTextArea         taNote          = null;
    
    /**
     * Chooser dialog created on first use and dropped by closeFormEmployees, so at most one is
     * held at a time.
     */
    private FormEmployees     formEmployees   = null;
    // 1 - create, 2 - update
    private int               mode            = 0;
    
    // ======================================================
    // ========== localization resources
    // ======================================================
    private final String RSC_title = "form.user";
    private final String OK = "OK";
    private final String RSC_user  = "user";
    private final String RSC_login = "login";
    private final String RSC_note  = "note";
    
    // ======================================================
    // ========== images resources
    // ======================================================
    private final String IMG_user = "/images/user.png";
    
    /**
     * Order matters: localeGUI writes into labels and buttons that createGUI creates, and
     * selectUserItem writes into the text fields, so both must run after createGUI. The user
     * button is enabled only when no item is given, so an existing account cannot be moved to
     * another employee, and mode comes from the same null test.
     */
    public FormUser(AdminUsersGUI parent, UserItem userItem, List<UserItem> users)
    {
        super();
        this.parent   = parent;
        
        this.userItem = userItem;
        this.users    = users;
        
        setSize(WIDTH, HEIGHT);
        setModal(true);
        createGUI();
        localeGUI();
        formCentering(WIDTH, HEIGHT);
        
        selectUserItem(userItem);
        btnUser.setEnabled(userItem == null);
        
        mode = (userItem == null) ? 1 : 2;
    }
    
    @Override
    protected JPanel createButtonsPanel()
    {
        // The base button size of 100 by 24 is scaled by the font ratios from ResourcesImpl; for
        // example, a ratio of 1.25 both ways gives 125 by 30 after Math.round.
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
        
        // One row with room for four buttons, HGAP apart; docking it at EAST keeps the two buttons
        // in use right-aligned.
        JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(pnlButtons, BorderLayout.EAST);
        
        // These captions are placeholders; localeGUI replaces both once the panel is built.
        btnChoose = new JButton("<html><span style=\"font-weight:normal\">OK");
        btnClose  = new JButton("<html><span style=\"font-weight:normal\">btn.close");
        
        btnChoose.setPreferredSize(new Dimension(btn_width, btn_height));
        btnClose.setPreferredSize(new Dimension(btn_width, btn_height));
        
        // OK goes through the clickButtonChoose hook overridden below, which saves but does not
        // close the dialog.
        btnChoose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                clickButtonChoose();
            }
        });
        
        btnClose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                closeForm();
            }
        });
        
        pnlButtons.add(btnChoose);
        pnlButtons.add(btnClose);
        
        return panel;
    }
    
    private void createGUI()
    {
        // The form sits at NORTH so it keeps its preferred height, with the button row at the
        // bottom.
        add(createFormGUI(), BorderLayout.NORTH);
        add(createButtonsPanel(), BorderLayout.SOUTH);
        
        // =======================================
        // ========== editing
        // =======================================
        if (userItem != null)
        {
            // In edit mode the note is filled here too, because selectUserItem sets only the name
            // and login.
            tfUser.setText(userItem.getFullName());
            tfLogin.setText(userItem.getLogin());
            taNote.setText(userItem.getNote());
        }
    }
    
    private JPanel createFormGUI()
    {
        // ======================================================
        // ========== field components
        // ======================================================
        lblUser  = new JLabel("Пользователь");
        lblLogin = new JLabel("Логин");
        lblNote  = new JLabel("Примечание");
        
        tfUser  = new JTextField();
        tfLogin = new JTextField();
        taNote  = new JTextArea(2, 24);
        
        // The name field cannot take focus, so its text comes only from the edited item or from an
        // employee picked in the chooser.
        tfUser.setFocusable(false);
        
        // ======================================================
        // ========== editable components
        // ======================================================
        taNote.setLineWrap(true);
        taNote.setWrapStyleWord(true);
        taNote.setMargin(new Insets(3, 3, 3, 3));
        
        // ======================================================
        // ========== user panel
        // ======================================================
        ImageIcon icon_user = getImage(IMG_user);
        // Small icon-only button, 22 by 20, placed to the right of the user label to open the
        // employee chooser.
        btnUser  = new JButton(icon_user);
        Dimension dim = new Dimension(22, 20);
        
        btnUser.setPreferredSize(dim);
        
        JPanel pnlUser = new JPanel(new BorderLayout());
        pnlUser.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 4));
        
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        pnlButtons.add(btnUser);
        
        pnlUser.add(lblUser, BorderLayout.WEST);
        pnlUser.add(pnlButtons, BorderLayout.EAST);
        
        // ==================================================================
        // ========== user selection button
        // ==================================================================
        btnUser.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                // The enabled check keeps the button from opening the chooser in edit mode, where
                // the constructor disables it.
                if (btnUser.isEnabled())
                    openFormEmployees();
            }

            @Override
            public void mousePressed(MouseEvent event) {}

            @Override
            public void mouseReleased(MouseEvent event) {}

            @Override
            public void mouseEntered(MouseEvent event) {}

            @Override
            public void mouseExited(MouseEvent event) {}
        });
        
        // ======================================================
        // ========== form panel
        // ======================================================
        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        
        GridBagConstraints cst = new GridBagConstraints();
        
        // Every component goes into column 0 and stretches horizontally; the constraints object is
        // reused, so each setting carries over to later rows until changed.
        cst.fill    = GridBagConstraints.HORIZONTAL;
        cst.weightx = 0.8d;
        cst.insets  = new Insets(3, 8, 3, 8);
        cst.ipady   = 1;
        
        cst.gridy = 0;
        cst.gridx = 0; pnl.add(pnlUser, cst);
        cst.gridy = 1; pnl.add(tfUser, cst);
        cst.gridy = 2; pnl.add(lblLogin, cst);
        cst.gridy = 3; pnl.add(tfLogin, cst);
        // The gridwidth of 3 set for the note label stays in force for the scroll pane below,
        // which also spans three rows through gridheight.
        cst.gridwidth = 3; cst.gridy = 4; pnl.add(lblNote, cst);
        cst.gridy = 5; cst.gridheight = 3; pnl.add(new JScrollPane(taNote), cst);
        
        return pnl;
    }
    
    private void localeGUI()
    {
        String key;

        IResources rsc = new ResourcesImpl();
        Locale     locale = rsc.getLocale();
        // Texts come from the properties/props bundle for the locale that ResourcesImpl reports; a
        // missing key makes getString throw MissingResourceException, and the constructor then
        // fails.
        ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
        
        key = RSC_title; setTitle(resources.getString(key));
        
        key = RSC_user;  lblUser.setText("<html><span style=\"font-weight:normal\">"  + resources.getString(key));
        key = RSC_login; lblLogin.setText("<html><span style=\"font-weight:normal\">" + resources.getString(key));
        key = RSC_note;  lblNote.setText("<html><span style=\"font-weight:normal\">"  + resources.getString(key));
        // The OK caption is the literal text itself, not a bundle lookup, unlike the other
        // captions.
        key = "OK";      btnChoose.setText("<html><span style=\"font-weight:normal\">" + key);
        key = "btn.close";  btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(key));
    }
    
    private void openFormEmployees()
    {
        // Reuses the chooser while it is still held, so its state survives reopening until
        // closeFormEmployees drops it.
        if (formEmployees == null)
        {
            formEmployees = new FormEmployees(this, users);
        }
        formEmployees.setVisible(true);
    }
    
    /**
     * Hides the chooser and clears the reference, so the next openFormEmployees builds a new one
     * from the users list; with no chooser open it only leaves the field null.
     */
    public void closeFormEmployees()
    {
        if (formEmployees != null)
        {
            formEmployees.setVisible(false);
        }
        formEmployees = null;
    }
    
    /**
     * Copies the name parts of the given user into userItem and shows the name and login. The
     * constructor passes userItem itself, so in edit mode this only refreshes the text fields from
     * the item. Null is ignored.
     */
    private void selectUserItem(UserItem user)
    {
        if (user != null)
        {
            userItem.setFirstName(user.getFirstName());
            userItem.setLastName(user.getLastName());
            userItem.setMiddleName(user.getMiddleName());
            userItem.setFullName(user.getFullName());
            
            tfUser.setText(user.getFullName());
            tfLogin.setText(user.getLogin());
        }
    }
    
    /**
     * Takes a picked employee record. In create mode it first makes a new UserItem with id 0. It
     * then sets employee_id to the picked record's id, copies the names into the item, and shows
     * name, login and note in the fields. The chooser is closed even when null is passed, so a
     * null pick just dismisses it.
     */
    public void selectUser(UserItem user)
    {
        if (user != null)
        {
            if (userItem == null)
            {
                userItem = new UserItem();
                userItem.setId(0);
            }
            
            userItem.setEmployee_id(user.getId());
            
            userItem.setFirstName(user.getFirstName());
            userItem.setLastName(user.getLastName());
            userItem.setMiddleName(user.getMiddleName());
            userItem.setFullName(user.getFullName());
            
            tfUser.setText(user.getFullName());
            tfLogin.setText(user.getLogin());
            taNote.setText(user.getNote());
        }
        closeFormEmployees();
    }
    
    @Override
    protected void clickButtonChoose()
    {
        // Nothing can be saved until an employee has been chosen, so OK is ignored before that.
        if (userItem == null) return;
        
        // ===============================================
        // ========== create user
        // ===============================================
        if (mode == 1)
        {
            // Logins are stored lower-cased and trimmed, so typing " JDoe " stores "jdoe"; a new
            // item is always marked changed.
            userItem.setLogin(tfLogin.getText().toLowerCase().trim());
            userItem.setNote(taNote.getText().trim());
            
            userItem.setChanged(true);
            parent.addUserItem(userItem);
            
        } else if (mode == 2)
        {
            // The comparison ignores case, so a stored "JDoe" against typed "jdoe" counts as
            // unchanged, yet the normalized "jdoe" is still written back; the note comparison also
            // ignores case but only trims.
            boolean changed = (!userItem.getLogin().equalsIgnoreCase(tfLogin.getText().toLowerCase().trim()))
                          ||  (!userItem.getNote().equalsIgnoreCase(taNote.getText().trim()));
            
            userItem.setLogin(tfLogin.getText().toLowerCase().trim());
            userItem.setNote(taNote.getText().trim());
            
            userItem.setChanged(changed);
            // This method does not close the dialog itself.
            parent.updateUserItem(userItem);
            
        }
    }
    
    @Override
    protected void closeForm()
    {
        // Close goes through the parent's closeFormUser instead of disposing the dialog here.
        parent.closeFormUser();
    }
}
