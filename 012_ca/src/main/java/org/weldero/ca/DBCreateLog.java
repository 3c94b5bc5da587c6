/*
 * Modal dialog that shows a scrolling log list while an InitFile worker thread, given the parent
 * window and that list, runs in the background. The constructor builds the widgets, swaps their
 * key placeholders for localized text, then starts the worker, so the list exists before the
 * worker receives it. Stop interrupts the worker; Close and the window's close box both hand
 * closing to the parent.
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

public class DBCreateLog extends JDialog implements IWidgetsConstants {
    private static final long serialVersionUID = 1L;

    private AdminDbStructGUI parent = null;

    private JList<String> lstLogger = null;
    private DefaultListModel<String> lstModel = null;
    private JButton btnStop = null;
    private JButton btnClose = null;

    /**
     * Set by start(); each call replaces it with a new worker, and Stop interrupts only the latest
     * one.
     */
    private InitFile thread = null;

    /**
     * Bundle keys for the localized texts; the button keys also serve as the button labels until
     * localeGUI() replaces them.
     */
    private final String RSC_title = "title.log";
    private final String RSC_btn_stop = "btn.stop";
    private final String RSC_btn_close = "btn.close";	

    /**
     * Order matters: localeGUI() sets text on buttons that createGUI() creates, and start() needs
     * the list built there. The dialog is not made visible here; that is left to the caller.
     */
    public DBCreateLog(AdminDbStructGUI parent) {
        this.parent = parent;
        this.setSize(800, 600);
        createGUI();
        localeGUI();
        setModal(true);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
                closeForm();
            }
        });
        start();
    }

    /**
     * Builds a fresh worker each time, so calling it again runs another worker alongside any still
     * running.
     */
    public void start() {
        thread = new InitFile(parent, lstLogger);
        thread.start();
    }


    // =================================================================== //
    // PRIVATE METHODS                                                     //
    // =================================================================== //
    private void createGUI( ) {
        // The outer empty border adds 5 px above and below and 10 px at the sides around the
        // etched frame.
        Border border = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 10, 5, 10),
                BorderFactory.createEtchedBorder());

        lstModel = new DefaultListModel<>();

        lstLogger = new JList<String>(lstModel);

        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setBorder(border);
        pnl.add(new JScrollPane(lstLogger), BorderLayout.CENTER);

        // The dialog's content pane uses BorderLayout, so the log fills the centre and the buttons
        // sit along the bottom.
        add(createButtonsPanel(), BorderLayout.SOUTH);
        add(pnl, BorderLayout.CENTER);
    }


    private JPanel createButtonsPanel() {
        int btn_width = 100;
        int btn_height = 24;
        float flt_width = 1.0f;
        float flt_height = 1.0f;

        IResources rsc = new ResourcesImpl();

        if (rsc != null) {
            flt_width = rsc.getFont_ratio_width();
            flt_height = rsc.getFont_ratio_height();

            // Scales the base button size by the font ratios; for example, a ratio of 1.25 gives
            // 125 by 30 px.
            btn_width = Math.round(btn_width * flt_width);
            btn_height = Math.round(btn_height * flt_height);
        }

        JPanel pnlButtons = new JPanel(new GridLayout(1,4,HGAP,0));
        // The right-aligned FlowLayout keeps the buttons at their preferred size instead of
        // stretching them across the dialog.
        JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        flow.add(pnlButtons);

        // The html prefix makes the label render in normal rather than bold weight.
        btnStop = new JButton("<html><span style=\"font-weight:normal\">" + RSC_btn_stop);
        btnClose = new JButton("<html><span style=\"font-weight:normal\">" + RSC_btn_close);

        btnStop.setPreferredSize(new Dimension(btn_width, btn_height));
        btnClose.setPreferredSize(new Dimension(btn_width, btn_height));

        btnStop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clickButtonStop();
            }
        });	

        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeForm();
            }
        });	

        pnlButtons.add(btnStop);
        pnlButtons.add(btnClose);

        return flow;
    } 

    /**
     * Copies every key returned by getKeys(), including those of parent bundles, into a new
     * Properties; an empty bundle gives empty Properties.
     */
    protected static Properties convertResourceBundleToProperties(ResourceBundle resource) {
        Properties properties = new Properties();
        Enumeration<String> keys = resource.getKeys();

        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            properties.put(key, resource.getString(key));
        }

        return properties;
    } 

    // выполнение перевода надписей в соответствии с текущей локалью
    private void localeGUI() {
        IResources rsc = new ResourcesImpl();
        Locale locale = rsc.getLocale();
        // getBundle and getString throw MissingResourceException if the bundle or a key is not
        // found.
        ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);

        this.setTitle(resources.getString(RSC_title)); 
        btnStop.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_stop));
        btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_close));
    }

    private void clickButtonStop() {
        // Interrupting only sets the worker's flag or wakes a blocking call, so it stops only if
        // InitFile reacts to the interrupt.
        thread.interrupt();
    }

    private void closeForm() {
        parent.closeDBCreateLog();
    }
}
