/*
 * Exercises Grid and Gridh the way screens build them: columns, captions, alignments and widths
 * are set before any records, the grid is shown in a frame through show, and the JTable underneath
 * is checked. The first test takes records through loading, selection, update, insert, delete,
 * relocalisation and clearing. The second clicks a check box cell with synthetic mouse events and
 * expects the callback. The third checks that a column group's rectangle spans its columns and
 * sits above them. The frame field links show to the AfterEach, which disposes each test's window.
 */
package org.weldero.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.ICheckBoxCallback;
import org.weldero.widgets.grid.IGrid;
import org.weldero.widgets.gridh.ColumnGroup;
import org.weldero.widgets.gridh.Gridh;

/**
 * Grids as the screens build them: columns, captions, alignments and widths first, then records.
 */
class GridTest {
	/**
	 * Set by show and disposed after each test; JUnit gives each test a fresh instance by default,
	 * so a frame never carries over into the next test.
	 */
	JFrame frame;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * Builds and shows the frame on the event thread and blocks until that is done, so the table
	 * is realised before any assertion. It returns the same grid so calls can chain, as in
	 * show(grid).getTable().
	 */
	IGrid show(IGrid grid) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add(grid.asWidget());
			frame.setSize(500, 300);
			frame.setVisible(true);
		});
		return grid;
	}

	/** A cell as the table paints it, rendered on the event thread that paints the shown grid */
	Component cell(JTable table, int row, int column) throws Exception {
		Component[] cell = new Component[1];
		// The one-element array carries the result out of the lambda. prepareRenderer applies the
		// cell's value, alignment and text the way painting would, so the returned label shows
		// what the user sees.
		SwingUtilities.invokeAndWait(() -> cell[0] = table.prepareRenderer(table.getCellRenderer(row, column), row, column));
		return cell[0];
	}

	@Test
	void showsSelectsUpdatesAndClearsRecords() throws Exception {
		IGrid grid = new Grid(new Class[] { String.class, String.class }, new String[] { "role.name", "role.access" },
				new String[] { "Name", "Access" });
		grid.setGridName("gridRole");
		// One alignment per column in column order; column 1 is CENTER, which the checks after
		// loading and after the reload both expect.
		grid.setColumnsAlign(new Integer[] { SwingConstants.LEFT, SwingConstants.CENTER });
		grid.setColumnsWidth(new int[] { 330, 120 });
		grid.setReorderingAllowed(false);
		grid.drawTableHeaderRaised();
		JTable table = grid.getTable();
		// The widget is a JScrollPane, and its viewport view is the very table that getTable
		// returns.
		assertSame(table, ((JScrollPane) show(grid).asWidget()).getViewport().getView());
		assertEquals(JTable.class, table.getClass(), "a plain table, whose widths are saved");
		assertEquals("gridRole", table.getName());

		// Loading records comes after the caption, alignment and width settings, and the checks
		// that follow show those settings survive the load.
		grid.addRecords(new Object[][] { { "admin", "granted" }, { "guest", "guest" } });
		assertEquals("Name", table.getColumnModel().getColumn(0).getHeaderValue());
		assertEquals(SwingConstants.CENTER, ((JLabel) cell(table, 0, 1)).getHorizontalAlignment());
		assertEquals(330, table.getColumnModel().getColumn(0).getPreferredWidth());
		table.setRowSelectionInterval(1, 1);
		assertEquals(1, table.getSelectedRow());

		grid.updateRecord(1, new Object[] { "guest", "forbidden" });
		assertEquals("forbidden", grid.getGridModel().getValueAt(1, 1));
		assertEquals(2, table.getRowCount());
		grid.addRecord(0, new Object[] { "new", "guest" });
		assertEquals("new", table.getValueAt(0, 0));
		// After the insert the rows are new, admin, guest. Deleting row 0 leaves admin first; the
		// call with -1 only has to pass without throwing.
		grid.delRecord(-1);
		grid.delRecord(0);
		assertEquals("admin", table.getValueAt(0, 0));

		// a renderer the screen sets after the alignments colours the rows; both stay across reloads
		grid.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;
			{ setText("*"); }
			@Override
			protected void setValue(Object value) {
				setText("*" + value);
			}
		});
		grid.setColumnsWidth(new int[] { 200, 120 });
		Properties props = new Properties();
		props.setProperty("role.name", "Role");
		// Captions are looked up by column key. Only role.name is mapped, so column 0 becomes Role
		// and column 1 keeps the Access caption from construction.
		grid.setLocale(props);
		grid.addRecords(new Object[][] { { "admin", "granted" } });
		assertEquals("Role", table.getColumnModel().getColumn(0).getHeaderValue());
		assertEquals("Access", table.getColumnModel().getColumn(1).getHeaderValue());
		// The column identifiers are the keys, so the key role.access is found at index 1.
		assertEquals(1, table.getColumnModel().getColumnIndex("role.access"));
		// Reloading records does not rebuild the columns, so the width of 200 set before the
		// reload is still there.
		assertEquals(200, table.getColumnModel().getColumn(0).getPreferredWidth(), "the columns are not rebuilt");
		assertEquals("*granted", ((JLabel) cell(table, 0, 1)).getText());
		assertEquals(SwingConstants.CENTER, ((JLabel) cell(table, 0, 1)).getHorizontalAlignment());

		// An empty array clears every row.
		grid.addRecords(new Object[0][0]);
		assertEquals(0, table.getRowCount());
	}

	@Test
	void checkBoxClickCallsBackWithTheRow() throws Exception {
		IGrid grid = new Grid(new Class[] { String.class, Boolean.class }, new String[] { "name", "choose" },
				new String[] { "Name", "" });
		List<Object> calls = new ArrayList<>();
		grid.addCheckBoxEditor(new ICheckBoxCallback() {
			@Override
			public void onGridCheckBoxClick(int row) {
				// The callback reads the model value of the row it is given. "2=true" shows the
				// new value is already stored when the callback runs.
				calls.add(row + "=" + grid.getGridModel().getValueAt(row, 1));
			}
		}, 1);
		grid.addRecords(new Object[][] { { "a", false }, { "b", false }, { "c", false } });
		assertArrayEquals(new int[0], grid.getCheckedRows());
		JTable table = show(grid).getTable();
		// Press, release and click at the centre of row 2's check box cell, dispatched on the
		// event thread as a real mouse would do.
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = table.getCellRect(2, 1, true);
			Point p = new Point((int) r.getCenterX(), (int) r.getCenterY());
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		// An empty task on the event queue lets anything queued by the clicks run before the
		// assertions.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(List.of("2=true"), calls);
		assertArrayEquals(new int[] { 2 }, grid.getCheckedRows());
		// Only the check box column accepts edits; the name column stays read-only.
		assertFalse(grid.getGridModel().isCellEditable(0, 0), "only the check boxes are edited");
	}

	@Test
	void groupsAreDrawnOverTheirColumns() throws Exception {
		Gridh grid = new Gridh(new Class[] { String.class, String.class, String.class, String.class },
				new String[] { "file.name", "file.size", "file.size", "file.date" },
				new String[] { "Name", "Local", "Stored", "Date" });
		// The group covers columns 1 and 2, which share the key file.size. A second group built
		// the same way is passed in its own call; only the first is measured.
		ColumnGroup group = grid.newColumnGroup("file.size", "Size", new int[] { 1, 2 });
		grid.newColumnGroup(new ColumnGroup[] { group });
		grid.newColumnGroup(new ColumnGroup[] { grid.newColumnGroup("file.size", "Size", new int[] { 1, 2 }) });
		grid.setColumnsWidth(new int[] { 100, 80, 80, 100 });
		grid.headerUpdate();
		show(grid);
		Gridh.GroupHeader header = (Gridh.GroupHeader) grid.getTable().getTableHeader();
		// Lets layout finish so the header has its final height before it is measured.
		SwingUtilities.invokeAndWait(() -> { });
		int h = header.getHeight();
		Rectangle groupRect = header.getGroupRect(group);
		Rectangle size1 = header.getHeaderRect(1);
		Rectangle size2 = header.getHeaderRect(2);
		// The group starts at its first column's left edge and ends at its last column's right
		// edge.
		assertEquals(size1.x, groupRect.x);
		assertEquals(size2.x + size2.width, groupRect.x + groupRect.width);
		// The group takes the top band, and its columns start exactly where the group ends.
		assertTrue(groupRect.y == 0 && size1.y == groupRect.height, "the group above, its columns below");
		// Column 0 is in no group, so its header cell fills the full header height from the top.
		assertEquals(new Rectangle(0, 0, header.getHeaderRect(0).width, h), header.getHeaderRect(0));
		int[] widths = grid.getColumnsWidth();
		// getColumnsWidth reports the width that is shown, matching column 1's header cell.
		assertEquals(size1.width, widths[1]);
	}
}
