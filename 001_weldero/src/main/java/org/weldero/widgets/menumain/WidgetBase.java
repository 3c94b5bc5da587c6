package org.weldero.widgets.menumain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.weldero.ca.ILabelLinkListener;
import org.weldero.ca.JbMainFrame;
import org.weldero.ca.LabelLink;
import org.weldero.db.objects.Connect;

/**
 * A template of JPanel with panel header which contain LabelLink objects - basic GUI elements of mainframe.
 */
public class WidgetBase extends JPanel implements ILabelLinkListener {

	private static final long serialVersionUID = 1L;

	protected JbMainFrame parent = null;
	
	protected JPanel pnlTitle = null;
	protected JPanel pnlDesc = null;
	protected JPanel pnlFooter = null;
	
	protected final String COMMA = ",";
	protected final String POINT = ".";
	protected final String EMPTY = "";
	protected final String SPACE = " ";
		
	protected JLabel lblTitle = null;
	protected LabelLink lnkCompany = null;
	protected LabelLink lnkRefresh = null;
	
	protected int company_id = -1;
	
	protected final String LNK_COMPANY = "lnkCompany";
	protected final String LNK_REFRESH = "lnkRefresh";
	
	protected final String V_ELLIPSIS = "&nbsp;\u22EE&nbsp;";	
	protected final String REFRESH = "&nbsp;\u21BA&nbsp;";
	protected final String ARIAL_UNICODE = "Arial Unicode MS";
	
	protected Color COLOR_SUBTITLE = new Color(0x3f48cc);
	
	/**
	 * Constructor to create a panel.
	 * @param parent is the root Mainframe
	 * @param width is the width of the panel
	 * @param height is the height of the panel
	 */
	public WidgetBase(JbMainFrame parent, int width, int height) {
		// The panel has a title bar above, a description area in the centre and a footer below.
		// Title and footer take 36 and 32 pixels of the height, and the centre gets the rest.
		this.parent = parent;
		
		this.setPreferredSize(new Dimension(width, height));
		Border border = BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(), 
				BorderFactory.createEmptyBorder(2, 2, 3, 3));
		
		this.setLayout(new BorderLayout());
		this.setBorder( border );
		
		pnlTitle = new JPanel(new BorderLayout());
		pnlDesc = new JPanel(new BorderLayout());
		pnlFooter = new JPanel();		
		
		pnlTitle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));	
		pnlFooter.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		
		pnlTitle.setBackground( Color.lightGray );
		pnlDesc.setBackground( Color.WHITE );
		pnlFooter.setBackground( new Color(0xd8d8d8) );
		
		pnlTitle.setPreferredSize( new Dimension(width, 36) );
		pnlFooter.setPreferredSize( new Dimension(width, 32) );
		
		this.add( pnlTitle, BorderLayout.NORTH );
		this.add( pnlDesc, BorderLayout.CENTER );
		this.add( pnlFooter, BorderLayout.SOUTH );
	}
	
	/**
	 * Set the title of the panel.
	 * @param title will be displayed in the top of the panel as a label.
	 */
	protected void setTitle(String title) {		
		// Call this once before showLinkCompany or isLinkCompanyVisible. Both links are null until
		// then. Each call builds new labels and adds them to pnlTitle again.
		lblTitle = new JLabel(title);
		Font font = lblTitle.getFont();
		lblTitle.setFont( new Font(font.getName(), Font.BOLD, font.getSize()+1 ));
		
		lnkCompany = new LabelLink(this, LNK_COMPANY, V_ELLIPSIS,null, 30);
		lnkCompany.setPreferredSize( new Dimension(22, 22) );		
		// The symbol glyphs are set in Arial Unicode MS, keeping only the size of the default
		// font.
		lnkCompany.setFont( new Font(ARIAL_UNICODE, Font.BOLD, lnkCompany.getFont().getSize()) );
		
		lnkRefresh = new LabelLink(this, LNK_REFRESH, REFRESH,null, 30);
		lnkRefresh.setPreferredSize( new Dimension(22, 22) );
		lnkRefresh.setFont( new Font(ARIAL_UNICODE, Font.BOLD, lnkRefresh.getFont().getSize()) );		
		
		JPanel pnlTools  = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlTools.setBackground( Color.lightGray );
		// With right-aligned FlowLayout, adding refresh first puts the company link at the far
		// right.
		pnlTools.add(lnkRefresh);
		pnlTools.add(lnkCompany);
		
		pnlTitle.add(lblTitle, BorderLayout.WEST);
		pnlTitle.add(pnlTools , BorderLayout.EAST);
	}
	
	protected Connect getConect() {
		return parent.getConnect();
	}

	@Override
	public void onLabelLinkClick(String componentName) {
		// The names come from the constructors in setTitle and are compared case-insensitively.
		// Other names are ignored.
		if ( componentName.equalsIgnoreCase(LNK_COMPANY) ) {
			chooseCompany();
		} else if ( componentName.equalsIgnoreCase(LNK_REFRESH) ) {
			refresh();
		}
	}
	
	/**
	 * Subclasses override this and refresh. The base versions only print a line.
	 */
	protected void chooseCompany() {
		System.out.println("chooseCompany ...");
	}
	
	protected void refresh() {
		System.out.println("chooseRefresh ...");
	}
	
	/**
	 * This method show the link company in the widget
	 * @param mode if true then the button is visible - false invisible
	 */
	public void showLinkCompany(boolean mode) {
		lnkCompany.setVisible(mode);
	}
	
	/**
	 * This method check if the link company is visible.
	 * @return true if visible - else false
	 */
	public boolean isLinkCompanyVisible() {
		return lnkCompany.isVisible();
	}
}
