package org.weldero.widgets.menumain;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.weldero.ca.JbMainFrame;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implement this component to create the menu main and menu-detail. 
 */
public class MenuUnit 
{
	private JbMainFrame parent = null;
	private BundleContext context = null;
	
	private Document docMenuMain = null;
	private Properties props = null;
	private List<MenuLink> mainMenuLinks = null;
	private MenuLink selectedMainMenu = null;			
	    
	/**
	 * These are XML attribute names on menu elements. Matching is exact, but name values are
	 * compared case-insensitively.
	 */
	private final String ATTRIB_name = "name";
	private final String ATTRIB_image = "image";
	private final String ATTRIB_groupId = "groupId";
	private final String ATTRIB_artifactId = "artifactId";
	private final String ATTRIB_version = "version";
	private final String ATTRIB_guimode = "guimode";
	private final String ATTRIB_linkable = "linkable";		
	private final String ATTRIB_isTitle = "isTitle";
	private final String ATTRIB_colNum = "colNum";	
	private final String ATTRIB_visible = "visible";	
	private final String ATTRIB_help = "help";

	private final String SEPARATOR = "separator";
	private final String POINT = ".";
	
	private final String LOCAL_MENU = "configuration/menu-main.xml";	
	
	/**
	 * Constructor
	 */
	public MenuUnit(JbMainFrame parent, BundleContext context) {
		super();
		this.parent = parent;
		this.context = context;
		
		// The property bundle may be null. convertMenuLinks then shows the raw name as the text.
		IResources resources = new ResourcesImpl();
        this.props = resources.getBundleResources( context.getBundle().getSymbolicName() );
		docMenuMain = resources.readXML( LOCAL_MENU );
	}

	/**
	 * Get the main menu of the application. 
	 * @return Main menu as Document XML object.
	 */
	public Document getMainMenuTab() {
		return docMenuMain;
	}
	
	/**
	 * Set the current selected menu link
	 * @param mlink is the selected menu link object.
	 */
	public void setSelectedMainMenu(MenuLink mlink) {
		// This needs mainMenuLinks to be set first, by getMainMenuLinks or setMainMenuLinks, or it
		// throws. It stops at the first selected link, relying on the single-selection rule.
		// Passing null just clears the selection.
		for (int i=0; i<mainMenuLinks.size(); i++) {
			if ( mainMenuLinks.get(i).isSelected() ) {
				mainMenuLinks.get(i).setSelected(false);
				break;
			}			
		}
		
		this.selectedMainMenu = mlink;
		if (mlink != null) selectedMainMenu.setSelected(true);
	}

	/**
	 * Get the current selected menu link.
	 * @return the selected menu link object.
	 */
	public MenuLink getSelectedMainMenu() {
		return selectedMainMenu;
	}
	
	/**
	 * Set the main menu links to the list mainMenuLinks.
	 * @param links is a list of menu links object.
	 */
	public void setMainMenuLinks(List<MenuLink> links) {
		this.mainMenuLinks = links;
	}
	
	/**
	 *  Convert the nodelist to the list of menu links (MenuLink).
	 * @param list is the nodelist of XML objects.
	 * @return the list of menu links.
	 */
	public List<MenuLink> convertMenuLinks(NodeList list) 
	{
		List<MenuLink> menuLinks = new ArrayList<MenuLink>();

		// The list is walked backwards and each link is inserted at index 0, so the result keeps
		// document order. For children A, B, C it visits C, B, A and ends with [A, B, C].
		for (int i=list.getLength()-1; i>=0; i--)
		{				
			Node node = list.item(i);
			if( node.getNodeType() == Node.ELEMENT_NODE )
			{
				NamedNodeMap attrib = node.getAttributes();
				String menuName= null;
				String menuText = null;
				String groupId = null;
				String artifactId = null;
				String version = null;
				String image = null;
				String guimode = null;
				
				boolean linkable = true;
				boolean fontBold = false;
				boolean visible = true;	
				String help = null;	
				
				int colNum = 0;
				
				if ( attrib.getNamedItem(ATTRIB_name) != null ) {
					menuName = attrib.getNamedItem(ATTRIB_name).getNodeValue();			
				}
				if ( attrib.getNamedItem(ATTRIB_image) != null ) {
					image = attrib.getNamedItem(ATTRIB_image).getNodeValue();
				}				
				if ( attrib.getNamedItem(ATTRIB_groupId) != null ) {
					groupId = attrib.getNamedItem(ATTRIB_groupId).getNodeValue();
				}
				if ( attrib.getNamedItem(ATTRIB_artifactId) != null ) {
					artifactId = attrib.getNamedItem(ATTRIB_artifactId).getNodeValue();
				}
				if ( attrib.getNamedItem(ATTRIB_version) != null ) {
					version = attrib.getNamedItem(ATTRIB_version).getNodeValue();
				}
				if ( attrib.getNamedItem(ATTRIB_guimode) != null ) {
					guimode = attrib.getNamedItem(ATTRIB_guimode).getNodeValue();
				}
				if ( attrib.getNamedItem(ATTRIB_visible) != null ) {
					// Only a case-insensitive "true" counts as true. Values such as "yes" or "1"
					// give false, here and for linkable and isTitle.
					visible = attrib.getNamedItem(ATTRIB_visible).getNodeValue().equalsIgnoreCase(Boolean.TRUE.toString()); 
				}
				
				if ( attrib.getNamedItem(ATTRIB_colNum) != null ) {
					try {
						// Surrounding spaces are trimmed. An unparsable value such as "x" or ""
						// falls back to column 0.
						colNum = Integer.valueOf( attrib.getNamedItem(ATTRIB_colNum)
								.getNodeValue().trim() );	
					} catch (Exception e) {
						colNum = 0;
					}
				}
				
				if ( attrib.getNamedItem(ATTRIB_linkable) != null ) {
					linkable = attrib.getNamedItem(ATTRIB_linkable).getNodeValue().equalsIgnoreCase(Boolean.TRUE.toString()); 
				}
				if ( attrib.getNamedItem(ATTRIB_isTitle) != null ) {
					fontBold = attrib.getNamedItem(ATTRIB_isTitle).getNodeValue().equalsIgnoreCase(Boolean.TRUE.toString()); 					
				}
				
				// The frame is asked only when both ids exist and the item is not already hidden.
				// The symbolic name is joined with a dot, e.g. "a.b" and "c" give "a.b.c". The
				// frame can hide an item but cannot re-show one marked visible="false".
				if (groupId != null && artifactId != null && visible) {
					String sn = groupId + POINT + artifactId;
					visible = parent.isMenuNavVisible(menuName, sn);
				}
				
				if ( attrib.getNamedItem(ATTRIB_help) != null ) {
					help = attrib.getNamedItem(ATTRIB_help).getNodeValue();
				}
				
				// Elements without a name are dropped even when visible.
				if (visible && menuName != null) 
				{
					if ( props != null && props.containsKey(menuName) ) {
						menuText = props.getProperty(menuName);
					} else {
						menuText = menuName;
					}

					MenuLink ml = new MenuLink(menuName, menuText);
					ml.setGroupId(groupId);
					ml.setArtifactId(artifactId);
					ml.setVersion(version);
					ml.setLinkable(linkable);
					ml.setGuimode(guimode);
					ml.setTitle(fontBold);	
					ml.setColNum(colNum);
					ml.setImage_name(image);
					ml.setHelp(help);
					menuLinks.add( 0, ml );
				}
			}
		}
		
		return menuLinks;
	} 
	
	/**
	 * Get the main menu of the application. 
	 * @return the main menu as menu link list.
	 */
	public List<MenuLink> getMainMenuLinks() {
		return getMainMenuLinks(false);
	}	
	
	/**
	 * Get the main menu of an application Bundles - OSGi. 
	 * @param update if true the menu links are rebuilt from the XML document.
	 * @return the main menu as menu link list.
	 */
	private List<MenuLink> getMainMenuLinks(boolean update) {
		// The list is cached. Only update=true rebuilds it, which replaces every MenuLink object.
		if (mainMenuLinks != null && update == false) return mainMenuLinks;
		
		mainMenuLinks = new ArrayList<MenuLink>();
		// This returns null, but mainMenuLinks is left as an empty list. A later call without
		// update then returns that empty list.
		if (docMenuMain == null) {
			return null;
		}	
		
		// The menu root is the document element. A leading comment or processing instruction
		// is not taken as the root.
		Node root = docMenuMain.getDocumentElement();		
		if (root != null) {
			NodeList list = root.getChildNodes();
			if (list != null && list.getLength() > 0) {	
				mainMenuLinks = convertMenuLinks(list);	
			}
		}
		
		return mainMenuLinks;
	}
	
	/**
	 * Get the main menu as a node (first menu link) from a XML document. 
	 * @param menuName is the name of the menu link. 
	 * @return the main menu as a node.
	 */
	public Node getNodeMenuMain(String menuName) {		
		Node nodeMenu = null;
		
		// Only top-level items are searched, first case-insensitive match wins. It returns null
		// when nothing matches and throws when no XML was read.
		Node root = docMenuMain.getDocumentElement();		
		if (root != null) {
			NodeList list = root.getChildNodes();
			if (list != null && list.getLength() > 0) {
				for (int i=0; i<list.getLength(); i++) {
					Node node = list.item(i);
					if( node.getNodeType() == Node.ELEMENT_NODE ) {
						NamedNodeMap attrib = node.getAttributes();
						if ( attrib.getNamedItem(ATTRIB_name) != null ) {
							String name = attrib.getNamedItem(ATTRIB_name).getNodeValue();							
							if (name.equalsIgnoreCase(menuName)) {
								nodeMenu = node;
								break;
							}
						}
					}
				}
			}
		}
		
		return nodeMenu;
	}
	
	/**
	 * Get the menu link as a node from a XML document, searching also in the children. 
	 * @param menuName is the name of the menu link. 
	 * @return the menu link as a node.
	 */
	public Node getNodeMenu(String menuName) {		
		Node nodeMenu = null;
		
		Node root = docMenuMain.getDocumentElement();		
		if (root != null) {
			NodeList list = root.getChildNodes();
			if (list != null && list.getLength() > 0) {
				for (int i=0; i<list.getLength(); i++) {
					Node node = list.item(i);
					if( node.getNodeType() == Node.ELEMENT_NODE ) {
						NamedNodeMap attrib = node.getAttributes();
						if ( attrib.getNamedItem(ATTRIB_name) != null ) {
							String name = attrib.getNamedItem(ATTRIB_name).getNodeValue();							
							if (name.equalsIgnoreCase(menuName)) {
								nodeMenu = node;
							}
						}
					}
					
					// The search is depth-first: a node is checked before its descendants, and
					// siblings in document order.
					if (nodeMenu != null) break;
					
					// Process children
					if ( node.hasChildNodes() ) {
						nodeMenu = getNodeMenu(node.getChildNodes(), menuName);
						if (nodeMenu != null) break;
					}					
				}
			}
		}
		
		return nodeMenu;
	}	
	
	/**
	 * Get the menu link as a node from a specific nodelist, searching also in the children. 
	 * @param list is the nodelist where the whole menu link is look for. 
	 * @param menuName is the name of the menu link. 
	 * @return the menu link as a node.
	 */
	private Node getNodeMenu(NodeList list, String menuName) {		
		Node nodeMenu = null;
				
		if (list != null && list.getLength() > 0) {
			for (int i=0; i<list.getLength(); i++) {
				Node node = list.item(i);
				if( node.getNodeType() == Node.ELEMENT_NODE ) {
					NamedNodeMap attrib = node.getAttributes();
					if ( attrib.getNamedItem(ATTRIB_name) != null ) {
						String name = attrib.getNamedItem(ATTRIB_name).getNodeValue();							
						if (name.equalsIgnoreCase(menuName)) {
							nodeMenu = node;
							break;
						}
					}
					
					// Process children
					if ( node.hasChildNodes() ) {
						nodeMenu = getNodeMenu(node.getChildNodes(), menuName);
						if (nodeMenu != null) break;
					}
				}
			}
		}
		
		return nodeMenu;		
	}
	
	/**
	 * Get the menu link as a node from a specific nodelist. 
	 * @param list is the nodelist where the whole menu link is look for. 
	 * @param ml input menu link. 
	 * @return the menu link as a node.
	 */
	private Node getNodeMenu(NodeList list, MenuLink ml) {		
		// Matching uses the component name, not the localized text.
		return getNodeMenu(list, ml.getName());
	}	
	
	/**
	 * Get the sub menu of a menu link. 
	 * @param ml is the menu link whose children are looked for. 
	 * @return the sub menu as menu link list.
	 */
	private List<MenuLink> getChildrenMenuLinks(MenuLink ml) {		
		List<MenuLink> mls = new ArrayList<MenuLink>();
		
		Node root = docMenuMain.getDocumentElement();		
		if (root != null) 
		{
			NodeList list = root.getChildNodes();
			if (list != null && list.getLength() > 0) 
			{				
				// The whole tree is searched by name. If names repeat case-insensitively, the
				// first match in depth-first order supplies the children. The method returns an
				// empty list, never null.
				Node node = getNodeMenu(list, ml);
				if (node != null && node.hasChildNodes()) 
				{
					mls = convertMenuLinks(node.getChildNodes());
				}
			}
		}
		
		return mls;
	}	
	
	/**
	 * Create the menu detail objects for the menu-detail panel. 
	 * @param list is the nodelist of a specific main menu.
	 * @return the menu as a multi-dimensional object 3 x n.
	 */
	public Object[][] createMenuDetail(NodeList list) {

		List<MenuLink> menuLinks = convertMenuLinks(list);		
		return createMenuDetailObjects(menuLinks);
	}
	
	/**
	 * Create the menu detail objects for the menu-detail panel. 
	 * @param menuLinks is the menu links of a specific main menu.
	 * @return the menu as a multi-dimensional object 3 x n.
	 */
	private Object[][] createMenuDetailObjects(List<MenuLink> menuLinks) 
	{
		List<MenuLink> mls0 = new ArrayList<MenuLink>();
		List<MenuLink> mls1 = new ArrayList<MenuLink>();
		List<MenuLink> mls2 = new ArrayList<MenuLink>();
		
		for (int j=0; j<menuLinks.size(); j++) 
		{
			MenuLink ml = menuLinks.get(j);
			List<MenuLink> mlc = getChildrenMenuLinks(ml);
			
			// Check Children
			if ( ml.isTitle() && 
					ml.getText().equalsIgnoreCase(SEPARATOR) == false && 
					mlc.size() == 0) 
			{
				continue;
			}
			
			// Each item is followed directly by its children in the same column, one level deep.
			// The children's own colNum is ignored.
			if (ml.getColNum() == 1) {
				mls1.add(ml);
				if (mlc.size() > 0) {
					for (int c=0; c<mlc.size(); c++) {
						mls1.add( mlc.get(c) );
					}					
				}
			} else if (ml.getColNum() == 2) {
				mls2.add(ml);
				if (mlc.size() > 0) {
					for (int c=0; c<mlc.size(); c++) {
						mls2.add( mlc.get(c) );
					}					
				}				
			} else {
				mls0.add(ml);
				if (mlc.size() > 0) {
					for (int c=0; c<mlc.size(); c++) {
						mls0.add( mlc.get(c) );
					}					
				}				
			}		
		}
		
		// The row count is the longest column. Sizes 4, 2 and 5 give 5 rows, and shorter columns
		// are padded with null. With no items the result is Object[0][3].
		int row = (mls0.size() >= mls1.size()) ? mls0.size() : mls1.size();
		if ( mls2.size() > row ) row = mls2.size();
		
		Object data[][] = new Object[row][3];
        for (int i=0; i<row; i++) 
        {
        	MenuLink ml0 = mls0.size() >= (i+1) ? mls0.get(i) : null;
        	MenuLink ml1 = mls1.size() >= (i+1) ? mls1.get(i) : null;
        	MenuLink ml2 = mls2.size() >= (i+1) ? mls2.get(i) : null;
        	
        	data[i][0] = ml0;
            data[i][1] = ml1;
            data[i][2] = ml2;
        }  
        
        return data;
	}
	
	/**
	 * Reload the resources and the texts of the main menu links for the current locale.
	 */
	public void changeLocale() {
		IResources resources = new ResourcesImpl();
        this.props = resources.getBundleResources( context.getBundle().getSymbolicName() );
        // After the rebuild the link with the selected name is selected again and becomes
        // selectedMainMenu.
        String selName = (selectedMainMenu != null) ? selectedMainMenu.getName() : null;
        getMainMenuLinks(true);
		
        for (int i=0; i<mainMenuLinks.size(); i++) {
        	MenuLink mlnk = mainMenuLinks.get(i);
        	if (selName != null && selName.equals(mlnk.getName())) {
        		mlnk.setSelected(true);
        		selectedMainMenu = mlnk;
        		selName = null;
        	}
        	try {
        		// The rebuilt links already carry text from the new props. This overwrites each
        		// with the property, or the name for a missing key. Exceptions, e.g. null
        		// props, are skipped per link.
        		mlnk.setText( props.getProperty( mlnk.getName(), mlnk.getName() ) );
        	} catch (Exception e) {
        	}
        }
	}
}
