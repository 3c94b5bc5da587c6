/*
 * Turns a tree of ObjectRecords into ObjectNodes and serves them to Swing through TreeModel calls
 * and column lookups. A caller names the text and leaf properties with setSignificantFields,
 * converts the root record with convertObjectRecord2ObjectNode, and passes the result to
 * setRootNode, which tells every registered listener that the whole tree changed. Conversion reads
 * both property names, so setSignificantFields must come first.
 */
package org.weldero.widgets.treetable;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tree table model over ObjectNodes; a column's value is the record property of the column's
 * name, the tree column's value the node itself.
 */
public class ObjectModel implements TreeTableModel {
	/**
	 * Parallel arrays indexed by column: colNames holds property names, colCaption the headers and
	 * colClass the classes. getColumnCount uses the length of colNames, so the other two must be
	 * at least as long.
	 */
	private String[] colNames;
	private String[] colCaption;
	private Class<?>[] colClass;
	private String nameField;
	private String leafField;
	private ObjectNode root;
	private EventListenerList listeners = new EventListenerList();

	public ObjectModel(String[] colNames, String[] colCaption, Class<?>[] colClass) {
		this.colNames = colNames;
		this.colCaption = colCaption;
		this.colClass = colClass;
	}

	/** The record properties that give a node's text and its leaf flag */
	public void setSignificantFields(String nameField, String leafField) {
		this.nameField = nameField;
		this.leafField = leafField;
	}

	/** A record property: its getter (getX or isX), else its public field; null if none */
	private static Object property(Object record, String name) {
		// For the name "leaf" the capitalised part is "Leaf", so getLeaf is tried first, then
		// isLeaf, then a public field named leaf. A null name throws NullPointerException and an
		// empty one StringIndexOutOfBoundsException, both outside the try blocks.
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String getter : new String[] { "get" + cap, "is" + cap }) {
			try {
				Method m = record.getClass().getMethod(getter);
				return m.invoke(record);
			} catch (Exception e) {
			}
		}
		try {
			return record.getClass().getField(name).get(record);
		} catch (Exception e) {
			return null;
		}
	}

	public ObjectNode convertObjectRecord2ObjectNode(ObjectRecord record) {
		ObjectNode[] children = new ObjectNode[record.getChildren().size()];
		for (int i = 0; i < children.length; i++) {
			children[i] = convertObjectRecord2ObjectNode(record.getChildren().get(i));
		}
		Object name = property(record, nameField);
		// A null name becomes ""; the leaf flag is true only for Boolean.TRUE, so a missing
		// property or any other value gives false.
		return new ObjectNode(record, name != null ? name.toString() : "", Boolean.TRUE.equals(property(record, leafField)), children);
	}

	public void setRootNode(ObjectNode root) {
		this.root = root;
		TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(event);
		}
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((ObjectNode) parent).getChildren()[index];
	}

	@Override
	public int getChildCount(Object parent) {
		return ((ObjectNode) parent).getChildren().length;
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((ObjectNode) node).isLeaf();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// ObjectNode does not override equals, so this matches by identity and gives -1 when child
		// is not under parent.
		return Arrays.asList(((ObjectNode) parent).getChildren()).indexOf(child);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	@Override
	public int getColumnCount() {
		return colNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return colCaption[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return colClass[column];
	}

	@Override
	public Object getValueAt(Object node, int column) {
		// A column whose class is TreeTableModel.class shows the node itself, which displays as
		// its name. Any other column reads the record property named in colNames on each call,
		// e.g. colNames[1] = "id" calls getId() on the record.
		return colClass[column] == TreeTableModel.class ? node : property(((ObjectNode) node).getRecord(), colNames[column]);
	}
}
