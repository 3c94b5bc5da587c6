/*
 * Builds a three-level products tree of ProductNode records linked through getChildren, converts
 * it into ObjectNodes for an ObjectModel and drives a JTreeTable: it expands and collapses rows,
 * reads cells and selects by a path of row indexes. A listener collects whatever selectRow
 * reports, so the test can tell the notifying selection from the silent one.
 */
package org.weldero.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.weldero.ca.shared.ProductNode;
import org.weldero.widgets.treetable.ITreeTableListener;
import org.weldero.widgets.treetable.JTreeTable;
import org.weldero.widgets.treetable.ObjectModel;
import org.weldero.widgets.treetable.ObjectNode;
import org.weldero.widgets.treetable.TreeTableModel;

/**
 * A products tree as the choose dialogs build it: records with id and pid under a root.
 */
class TreeTableTest {

	/**
	 * The id and pid fields mirror database rows. The measure is always "pcs", so column 1 can be
	 * checked on any row.
	 */
	static ProductNode product(int id, int pid, String name, boolean leaf) {
		ProductNode node = new ProductNode();
		node.setId(id);
		node.setPid(pid);
		node.setName(name);
		node.setMeasure("pcs");
		node.leaf = leaf;
		return node;
	}

	@Test
	void showsExpandsCollapsesAndReportsTheSelectedRecord() {
		ProductNode root = product(0, -1, "Products", false);
		ProductNode tools = product(1, 0, "Tools", false);
		ProductNode hammer = product(2, 1, "Hammer", true);
		ProductNode food = product(3, 0, "Food", false);
		root.getChildren().add(tools);
		root.getChildren().add(food);
		tools.getChildren().add(hammer);

		ObjectModel model = new ObjectModel(new String[] { "name", "measure" }, new String[] { "Product", "Measure" },
				new Class[] { TreeTableModel.class, String.class });
		model.setSignificantFields("name", "leaf");
		JTreeTable treeTable = new JTreeTable(model);
		List<Object> selected = new ArrayList<>();
		treeTable.setParentCallBack(new ITreeTableListener() {
			@Override
			public void treeTableCallBack(Object obj) {
				selected.add(obj);
			}
		});
		// The model shows ObjectNodes, not the records, so the record tree is converted before it
		// becomes the root; top.toString then gives the root's name.
		model.setRootNode(model.convertObjectRecord2ObjectNode(root));
		ObjectNode top = (ObjectNode) model.getRoot();
		assertEquals("Products", top.toString());
		assertEquals(2, top.getChildren().length);
		assertEquals(0, top.getChildren()[0].getChildren()[0].getChildren().length, "a leaf has no children");

		// Three rows: the root plus its two groups, Tools and Food, while Hammer stays hidden
		// under Tools.
		assertEquals(3, treeTable.getRowCount(), "the root opens on its groups");
		treeTable.getTree().collapseRow(0);
		assertEquals(1, treeTable.getRowCount());
		treeTable.getTree().expandRow(0);
		assertEquals(3, treeTable.getRowCount());
		assertEquals("Food", treeTable.getValueAt(2, 0).toString());
		assertEquals("pcs", treeTable.getValueAt(2, 1));

		// The path is followed row by row: row 0 is the root, row 1 is Tools, which gets expanded,
		// and then row 2 is Hammer. That leaves four rows (Products, Tools, Hammer, Food) and
		// notifies the listener once.
		treeTable.selectRow(new int[] { 0, 1, 2 }, true);
		assertEquals(4, treeTable.getRowCount());
		ObjectNode node = (ObjectNode) treeTable.getTree().getSelectionPath().getLastPathComponent();
		assertSame(hammer, node.getRecord());
		assertTrue(node.isLeaf());
		assertEquals(List.of(node), selected);

		// Collapsing Tools hides Hammer again, going back to three rows.
		treeTable.getTree().collapseRow(1);
		assertEquals(3, treeTable.getRowCount());
		treeTable.selectRow(new int[] { 2 }, false);
		// Selecting with the flag set to false adds nothing, so the list still holds only the
		// earlier node.
		assertEquals(1, selected.size(), "selectRow without the flag tells no one");
	}
}
