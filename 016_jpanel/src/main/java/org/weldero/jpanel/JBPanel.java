package org.weldero.jpanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.osgi.framework.BundleContext;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Derivate from the JPanel class which is extended by all panels in the 
 * weldero components library.
 */
public class JBPanel extends JPanel implements IWidgetsConstants {

	/**
	 * This field defines the Serial Version Unique Identification.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The bundle activator of this panel. */
	protected JBPanelActivator activator = null;

	/** The bundle context that names the params file. */
	protected BundleContext context = null;

	/** The actual locale for resourcebundle. */
	protected Locale locale = null;

	/** A list of simple java beans where the persisted params of swing components are stored. */
	protected List<ComponentParams> cparams;

	/** Components->Component->params (class,name,location) */
	private static final String TAG_Components  = "Components";
	private static final String TAG_component   = "Component";
	private static final String TAG_name        = "name";
	private static final String TAG_clazz       = "class";
	private static final String TAG_divider     = "dividerLocation";
	private static final String TAG_columns     = "columnsWidth";
	private static final String TAG_value       = "value";
	private static final String ATTR_datetime   = "datetime";
	
	/** Some string with the label of buttons and captions. */
	protected static final String BUTTON_OK              = "OK";
	protected static final String OptionPane_yes_btn    = "OptionPane.yesButtonText";
	protected static final String OptionPane_no_btn     = "OptionPane.noButtonText";
	protected static final String OptionPane_cancel_btn = "OptionPane.cancelButtonText";
	protected static final String OptionPane_ok_btn     = "OptionPane.okButtonText";

	
	/**
	 * Constructor method where the bundle activator has to be passed.
	 * 
	 * @param activator
	 */
	public JBPanel(JBPanelActivator activator) {
		// The locale starts from ResourcesImpl and changes only through changeLocale.
		super();
		this.activator = activator;
		this.context = activator.getBundleContext();
		IResources resources = new ResourcesImpl();
		this.locale = resources.getLocale();
	}

	/**
	 * Constructor method for a panel that knows its bundle context only.
	 * 
	 * @param context
	 */
	public JBPanel(BundleContext context) {
		super();
		this.context = context;
		this.locale = new ResourcesImpl().getLocale();
	}

	/**
	 * Method to add a panel to a container. It call the doLayout()-Method.
	 * 
	 * @param container
	 */
	public void createGUI(Container container) {
		// The layout is set before the panel is added, so the first layout pass of the container
		// already uses BorderLayout.
		setLayout(new BorderLayout());
		container.add(this);
		// The container is laid out before this panel, so the panel gets its final size before
		// arranging its own children.
		container.doLayout();
		this.doLayout();
	}

	/**
	 * Method to change the locale for resource bundle access.
	 * 
	 * If you need additionally functions you have to override this method.
	 * 
	 * @param locale The new locale
	 */
	public void changeLocale(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * Method to load the gif or png image via classloader to manage
	 * the path variations.
	 * 
	 * @param name
	 * @return
	 */
	protected ImageIcon getImage(String name) {
		ImageIcon image = null;
		try {
			// A missing resource or any other load error is swallowed, so callers get null and
			// must check for it.
			image = new ImageIcon(getClass().getClassLoader().getResource(name));
		} catch (Exception e) {
		}
		return image;
	}
	
	/**
	 * Method to load the Properties depending on the given locale.
	 * 
	 * @param resources
	 * @param locale
	 * @return
	 */
	protected Properties loadProperties(String resources, Locale locale) {
		// Only the language is used, never the country: "msg" with a German locale gives
		// "msg_de.properties", looked up on the classpath.
		String path = resources + "_" + locale.getLanguage() + ".properties";
		Properties props = new Properties();
		try (InputStream is = getClass().getClassLoader().getResourceAsStream(path)) {
			props.load(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return props;
	}
	
	/**
	 * Method to open and display a dialog in WAIT/CONFIRM mode.
	 * The title and the text could be html code.
	 * 
	 * @param parent the parent component of the MessageBox
	 * @param title  the title bar caption
	 * @param text   the text message
	 * @param yes    the text of the YES button
	 * @param no     the text of the NO button
	 * @return       true if YES button was pressed
	 */
	protected boolean dialogConfirm(Component parent, 
									String title, String text,
									String yes, 
									String no) {

		// 1) befüllen der Button Label mit Variablen
		//
		UIManager.put(OptionPane_yes_btn, "<html><span style=\"font-weight:normal\">"+yes);
		// These UIManager entries are global, so the custom labels stay in effect for every later
		// JOptionPane in the application.
		UIManager.put(OptionPane_no_btn , "<html><span style=\"font-weight:normal\">"+no);

		// 2) font-weight:normal setzen für den Text in der Message Box
		//
		final int result = JOptionPane.showConfirmDialog(parent,
				                                         "<html><span style=\"font-weight:normal\">"+text,
				                                         title,
				                                         JOptionPane.YES_NO_OPTION,
				                                         JOptionPane.WARNING_MESSAGE);
		// Closing the dialog without a button yields CLOSED_OPTION, which also counts as false.
		if (result == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}
	
	/**
	 * Method to open and display a message dialog.
	 * 
	 * @param parent  the parent component of the messagebox
	 * @param icon    the icon id
	 *                JOptionPane.INFORMATION_MESSAGE;<br>
	 *                JOptionPane.ERROR_MESSAGE;<br>
	 *                JOptionPane.WARNING_MESSAGE;<br>
	 *                JOptionPane.QUESTION_MESSAGE<br>
	 * @param title   the title bar caption
	 * @param text    the text message
	 */
	protected void dialogMessage(Component parent,
			                     int icon, String title, String text) {

        // 1) befüllen der Button Label mit Variablen
        //
		UIManager.put(OptionPane_ok_btn, "<html><span style=\"font-weight:normal\">"+BUTTON_OK);

        // 2) font-weight:normal setzen für den Text in der Message Box
        //
		JOptionPane.showMessageDialog(parent, 
									  "<html><span style=\"font-weight:normal\">"+text, 
									  title, icon);
	}

	//--------------------------------------------------------------------------------------
	// PERSISTENCE XML
	//--------------------------------------------------------------------------------------
	public void saveComponentParams() {
		// The file is rebuilt from the live component tree and fully overwritten; cparams is
		// refilled along the way.
		String fpath = createFileName();
		Document doc = createComponentsXML();
		writeDocument(doc, fpath);
	}
	
	/**
	 * Method to read the session data xml-file into a document.
	 */
	protected void readComponentParams() {
		// The file is read only once; later calls keep the cached list. If the file is missing or
		// unreadable, cparams stays an empty list.
		if (cparams == null) {
			cparams = new ArrayList<ComponentParams>();
			String fpath = createFileName();
			Document doc = readDocument(fpath);
			if (doc != null) {
				extractComponentParams(doc);
			}
		}
	}
	
	/**
	 * Read an xml-document.
	 * 
	 * @param fname
	 * @return
	 */
	protected Document readDocument(String fname) {
		// Returns null when the file is absent or parsing fails; errors are only printed to
		// stderr.
		Document doc = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		File file = new File(fname);
		if (file.exists()) {
			try {
				dbf = DocumentBuilderFactory.newInstance();
				// no DOCTYPE, so no external entities are resolved
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				db = dbf.newDocumentBuilder();
				FileInputStream fis = new FileInputStream(fname);
				try {
					doc = db.parse(fis);
				} finally {
					fis.close();
				}
			} catch (FileNotFoundException fe) {
				System.err.println(fe.getMessage());
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		}
		if (doc != null) {
			// Merges adjacent text nodes so that getTextContent returns each stored value as one
			// string.
			doc.getDocumentElement().normalize();
		}
		return doc;
	}
	
	/**
	 * Method to write the xml document to a file.
	 * 
	 * @param document
	 * @param path
	 * @throws TransformerFactoryConfigurationError
	 */
	protected void writeDocument(Document document, String path) throws TransformerFactoryConfigurationError {
		Transformer trf = null;
		DOMSource src = null;
		FileOutputStream fos = null;
		try {
			trf = TransformerFactory.newInstance().newTransformer();
			src = new DOMSource(document);
			// Overwrites any existing file. The directory must already exist, or the
			// FileNotFoundException is printed and nothing is saved.
			fos = new FileOutputStream(path);
			StreamResult result = new StreamResult(fos);
			trf.transform(src, result);
			fos.close();
		} catch (TransformerException e) {
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Method to create a filename. The filename will be consists of the
	 * name of the bundle and the given version of the bundle.
	 * 
	 * @return the filename
	 */
	private String createFileName() {
		// split takes a regex, so the dot is escaped: symbolic name "org.weldero.demo" with
		// version 1.0.0 gives "gui/demo-1.0.0.xml", relative to the working directory.
		String [] sn = context.
							     getBundle().
							     getSymbolicName().
							     split("\\.");
		// Because the version is part of the name, a new bundle version starts without saved
		// parameters.
		String fname = "gui/" + sn[sn.length-1] + 
				       "-" + context.getBundle().getVersion() + 
				       ".xml";
		return fname;
	}
	
	/**
	 * Method to extract the params of a single component.
	 * 
	 * @param className The classname of the component
	 * @param name The name of the component
	 * @return The ComponentParams instance
	 */
	protected ComponentParams extractComponentParams(String className, String name) {
		// cparams must already be set by readComponentParams, since the loop does not check for
		// null. Matching ignores case, the first match wins, and null means not found.
		ComponentParams rec = null;
		for (ComponentParams cp : cparams) {
			if (cp.getClazz().equalsIgnoreCase(className) && 
				cp.getName().equalsIgnoreCase(name)) {
				
				rec = cp;
				break;
			}
		}
		return rec;
	}
	
	/**
	 * Method to get the datetime of the last save.
	 * 
	 * @return the saved datetime
	 */
	protected Date getSaveDateTime() {
		// Reads the file again on every call instead of using cparams.
		Document doc = readDocument(createFileName());
		Date dt = null;
		if (doc != null) {
			Node root = doc.getFirstChild();
			NamedNodeMap attrib = root.getAttributes();
			// The attribute holds epoch milliseconds written by createComponentsXML; a missing,
			// non-numeric or non-positive value yields null.
			if (attrib.getNamedItem(ATTR_datetime) != null) {
				String s = null;
				long l = -1;
				try {
					s = attrib.getNamedItem(ATTR_datetime).getNodeValue();
					l =  Long.valueOf(s);
					if (l > 0) {
						dt = new Date(l);
					}
				} catch (Exception e) {
				}
			}
		}
		return dt;
	}
	
	/**
	 * Method to create a list of ComponentParams beans
	 * with all persisted values.
	 * 
	 * @param doc the actual xml document
	 */
	private void extractComponentParams(Document doc) {
		// The root element is taken as the first node, which holds for files written by
		// writeDocument.
		Node root = doc.getFirstChild();
		if (root == null) {
			return;
		}
		NodeList children = root.getChildNodes();
		if (children == null) {
			return;
		}
		if (children.getLength() == 0) {
			return;
		}
		for (int i=0; i<children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Node node = children.item(i);
				// Tag names are compared ignoring case, so hand-edited files may differ in case.
				if (node.getNodeName().equalsIgnoreCase(TAG_component)) {
					NodeList data = node.getChildNodes();
					String clazz = null;
					String name = null;
					String columns = null;
					String value = null;
					// -1 marks "not seen"; only positive divider locations are restored, so a
					// saved 0 is dropped.
					int divider = -1;
					for (int j=0; j<data.getLength(); j++) {
						Node nd = data.item(j);
						if (nd.getNodeType() == Node.ELEMENT_NODE) {
							
							// COMPONENT PARAMS
							if (nd.getNodeName().equalsIgnoreCase(TAG_clazz)) {
								clazz = nd.getTextContent();
							} else if (nd.getNodeName().equalsIgnoreCase(TAG_name)) {
								name = nd.getTextContent();
							}  else if (nd.getNodeName().equalsIgnoreCase(TAG_columns)) {
								columns = nd.getTextContent();
							} else if (nd.getNodeName().equalsIgnoreCase(TAG_divider)) {
								divider = Integer.valueOf(nd.getTextContent());
							} else if (nd.getNodeName().equalsIgnoreCase(TAG_value)) {
								value = nd.getTextContent();
							}
							
							// SPLITPANE
							if (JSplitPane.class.getSimpleName().equalsIgnoreCase(clazz) && 
								name != null &&
								divider > 0) {

								ComponentParams cp = new ComponentParams(clazz, name);
								cp.setLocation(divider);
								cparams.add(cp);
								break;
								
							// TABLE	
							} else if (JTable.class.getSimpleName().equalsIgnoreCase(clazz) &&
									   name != null &&
									   (columns != null)) {

									ComponentParams cp = new ComponentParams(clazz, name);
									cp.setColumns(columns);
									cparams.add(cp);
									break;

							// TEXT
							} else if (clazz != null && name != null && value != null) {

									ComponentParams cp = new ComponentParams(clazz, name);
									cp.setValue(value);
									cparams.add(cp);
									break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Method to create a xml element for the splitpane divider location.
	 * 
	 * @param doc the actual xml document
	 * @param cp  the ComponentParams bean to save the values
	 * @return    the xml element with class, name and location inside
	 */
	private Element jsplitPane2Element(Document doc, ComponentParams cp) {
		return component2Element(doc, cp, TAG_divider, String.valueOf(cp.getLocation()));
	}
	
	/**
	 * Method to create a xml element for the columns width.
	 * 
	 * @param doc the actual xml document
	 * @param cp  the ComponentParams bean to save the values
	 * @return    the xml element with class, name and columns width inside
	 */
	private Element jtableColumns2Element(Document doc, ComponentParams cp) {
		return component2Element(doc, cp, TAG_columns, String.valueOf(cp.getColumns()));
	}
	
	/**
	 * Method to create a xml element for the text of a text component.
	 * 
	 * @param doc the actual xml document
	 * @param cp  the ComponentParams bean to save the values
	 * @return    the xml element with class, name and value inside
	 */
	private Element jtextValue2Element(Document doc, ComponentParams cp) {
		return component2Element(doc, cp, TAG_value, cp.getValue());
	}

	/**
	 * Produces <Component><class/><name/><tag>text</tag></Component>, the layout
	 * extractComponentParams reads back; tag is dividerLocation, columnsWidth or value.
	 */
	private Element component2Element(Document doc, ComponentParams cp, String tag, String text) {
		Element element = doc.createElement(TAG_component);
		Element clazz = doc.createElement(TAG_clazz);
		clazz.setTextContent(cp.getClazz());
		element.appendChild(clazz);
		Element name = doc.createElement(TAG_name);
		name.setTextContent(cp.getName());
		element.appendChild(name);
		Element param = doc.createElement(tag);
		param.setTextContent(text);
		element.appendChild(param);
		return element;
	}

	/**
	 * Method to create a java bean for xml persistence.
	 * 
	 * @param clazz      the classname
	 * @param name       the name inside
	 * @param object     the component instance
	 * @return           the java bean ComponentParams
	 */
	private ComponentParams createComponentParams(String clazz, String name, Object object) {
		ComponentParams cp = null;
		// Only named components are kept, because the name is the key used to find the entry again
		// on restore.
		if (name != null && 
			name.length() > 0 &&
			(object instanceof JSplitPane || object instanceof JTable || object instanceof JTextComponent)) {
			
			cp = new ComponentParams(clazz, name);
			if (object instanceof JSplitPane) {
				cp.setLocation(((JSplitPane)object).getDividerLocation());
				
			} else if (object instanceof JTable) {
				JTable table = (JTable)object;
				int cols = table.getColumnCount();
				// The leading space is removed by trim: widths 80, 120, 60 give "80;120;60", and a
				// table with no columns gives "".
				String columns = " ";
				for (int i=0; i<cols; i++) {
					if (i>0) {
						columns = columns+";";
					}
					columns = columns+String.valueOf(table.getColumnModel().getColumn(i).getWidth());
				}
				cp.setColumns(columns.trim());
				return cp;
			} else {
				cp.setValue(((JTextComponent)object).getText());
			}
		} 
		return cp;
	}
	
	/**
	 * Recursive method to get all elements from an array of components.
	 * 
	 * @param doc        the actual xml document
	 * @param root       the xml-document root element
	 * @param components components array
	 */
	private void createElements(Document doc, Element root, Component[] components) {
		for (int i=0; i<components.length; i++) {
			Component cmpt = components[i];
			
			// The order of the checks matters: JSplitPane is not a JPanel, so it reaches the else
			// branch and gets a record before its children are visited.
			if (cmpt instanceof JScrollPane) {
				createElements(doc, root, ((JScrollPane)cmpt).getComponents());
				
			} else if (cmpt instanceof JViewport) {
				createElements(doc, root, ((JViewport)cmpt).getComponents());
				
			} else if (cmpt instanceof JTabbedPane) {
				createElements(doc, root, ((JTabbedPane)cmpt).getComponents());
				
			} else if (cmpt instanceof JPanel) {
				createElements(doc, root, ((JPanel)cmpt).getComponents());
				
			} else {	
				
				// The simple class name is stored, so a subclass is saved under its own name. On
				// read, only entries named JSplitPane or JTable are restored.
				ComponentParams cp = createComponentParams(cmpt.getClass().getSimpleName(), cmpt.getName(), cmpt);
				if (cp != null) {
					cparams.add(cp);
					
					if (cmpt instanceof JSplitPane) {
						
						Element comp = jsplitPane2Element(doc, cp);
						root.appendChild(comp);
						
						// Split pane children are visited through the overload below rather than
						// through getComponents. A split pane nested directly inside another one
						// is not visited.
						if (((JSplitPane)cmpt).getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
							Component cmpt_l = ((JSplitPane)cmpt).getLeftComponent();
							Component cmpt_r = ((JSplitPane)cmpt).getRightComponent();
							createComponentParams(doc, root, cmpt_l);
							createComponentParams(doc, root, cmpt_r);
						} else {
							Component cmpt_t = ((JSplitPane)cmpt).getTopComponent();
							Component cmpt_b = ((JSplitPane)cmpt).getBottomComponent();
							createComponentParams(doc, root, cmpt_t);
							createComponentParams(doc, root, cmpt_b);
						}

					} else if (cmpt instanceof JTable) {
						Element comp = jtableColumns2Element(doc, cp);
						root.appendChild(comp);
					} else {
						root.appendChild(jtextValue2Element(doc, cp));
					}
				}
			}
		}
	}

	/**
	 * Method to add the xml elements of a splitpane child component.
	 * 
	 * @param doc       the actual xml document
	 * @param root      the xml-document root element
	 * @param component the child component
	 */
	private void createComponentParams(Document doc, Element root, Component component) {
		if (component instanceof JPanel) {
			createElements(doc, root, ((JPanel)component).getComponents());
		} else if (component instanceof JScrollPane) {
			createElements(doc, root, ((JScrollPane)component).getComponents());
		} else if (component instanceof JTable) {
			// Tables reached here are written to the XML and added to cparams.
			ComponentParams cp = createComponentParams(component.getClass().getSimpleName(), component.getName(), component);
			if (cp != null) {
				cparams.add(cp);
				Element cmp = jtableColumns2Element(doc, cp);
				root.appendChild(cmp);
			}
		}
	}

	/**
	 * Method to create a list of panel components which has to
	 * be persisted to recover later when the program starts.
	 * 
	 * @return the complete xml-document
	 */
	private Document createComponentsXML() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
		} catch (ParserConfigurationException e) {
		}
		Component[] components = getComponents();
		// Children are attached to root before root is appended to the document.
		Element root = doc.createElement(TAG_Components);
		Date dt = new Date();
		root.setAttribute(ATTR_datetime, String.valueOf(dt.getTime()));
		// cparams must be non-null here, so readComponentParams has to run before the first save.
		// Clearing makes the list mirror exactly what is saved.
		cparams.clear();
		createElements(doc, root, components);
		doc.appendChild(root);
		return doc;
	}
}
