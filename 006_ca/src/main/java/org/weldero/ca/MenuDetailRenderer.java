/*
 * Draws MenuNav cells as short HTML strings whose colour comes from the entry's flags, and
 * underlines linkable or help entries while the mouse is over them. The hovered cell is kept in
 * vrow, vcol and isRollover, which mouseMoved and mouseExited update and the painting method
 * reads. For rollover to work, the same instance must be both the table's cell renderer and a
 * mouse listener on that JTable.
 */
package org.weldero.ca;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Класс для рендерера ячеек детализированного меню.
 */
public class MenuDetailRenderer 
	extends DefaultTableCellRenderer 
	implements 
		MouseListener,
		MouseMotionListener
{

	private static final long serialVersionUID = 1L;

	/**
	 * Номера строк и колонки (для таблицы), где находится мышь.
	 */
	private int vrow = -1;
	private int vcol = -1;
	private boolean isRollover = false;
	
	// Цвета HTML.
	private final String HTML_blue = "<html><u><font color='blue'>&nbsp;";
	private final String HTML_bold = "<html><b><font color='0000a0'>&nbsp;";
	private final String HTML_red = "<html><font color='f06060'>&nbsp;";
	private final String HTML_magenta = "<html><font color='c000c0'>&nbsp;";
	private final String HTML_green = "<html><font color='18a030'>&nbsp;";
	private final String SPACE = " ";
	
	public MenuDetailRenderer(
			CommonGUI parent
	) {
		super();
	}
	
	/**
	 * Вернуть компонент, который используется для рисования ячеек.
	 */
	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected, 
			boolean hasFocus,
			int row, 
			int column
	) {
		
		// Цвет выделения ячейки.
		if (table.getSelectedRow() == row 
			&& table.getSelectedColumn() == column
		) {
			// The isSelected argument is ignored: a cell takes the selection colour only when it
			// is at both getSelectedRow and getSelectedColumn.
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}
		
		// An empty cell makes this return null instead of a component.
		if ((MenuNav) value == null) return null;
		
		// Получаем заголовок пункта и дополняем его html-тэгом.
		MenuNav lbl = (MenuNav) value;
		
		// A null or empty title gives str = null, which string concatenation prints as the word
		// null after the prefix.
		String str = lbl.getTitle() != null && 
				lbl.getTitle().length() > 0 ? lbl.getTitle() : null;  
		
		// Подсветка ссылочных пунктов и пунктов справки при наведении мыши.
		if (isRolloverCell(table, row, column)
				&& (lbl.isLinkable() || lbl.isHelp())
		) {
			// Rollover overrides every colour rule, but only for linkable or help entries; other
			// hovered entries keep their colour.
			setText(HTML_blue + str);
		} else {
			// Определяем коды цветов.
			if (lbl.isSubtitle()) {
				// The checks run in order and the first match wins, so subtitle beats every other
				// flag. Example: linkable with mid 0 is red; linkable, mid 5, not linked is
				// magenta; linkable, mid 5, linked, url is green; the same without url falls
				// through to plain text after a space.
				setText(HTML_bold + str);
			} else if (lbl.isLinkable() && lbl.getMid() < 1) {	// Не прикрепили еще.
				setText(HTML_red + str);
			} else if (
					lbl.isLinkable() && lbl.getMid() > 0 && !lbl.isLinked()
					|| lbl.isHelp() && !lbl.isUrl()
			) {
				setText(HTML_magenta + str);
			} else if (lbl.isUrl()) {
				setText(HTML_green + str);
			} else {
				setText(SPACE + str);
			}
		}
		
		return this;
		
	}

	/**
	 * Подсвечиваем только ячейку, на которой находится мышь.
	 * @param table
	 * @param row
	 * @param column
	 * @return
	 */
	protected boolean isRolloverCell(
		JTable table, int row, int column)
	{
		// All three must match, so once mouseExited has reset vrow and vcol to -1, no cell counts
		// as hovered.
		return vrow == row && vcol == column && isRollover;
	}
	
	/**
	 * Проверка на попадание мыши в колонку.
	 * @param table
	 * @param column
	 * @return
	 */
	private boolean isMenuNavColumn(JTable table, int column) {
		
		// Column -1, which columnAtPoint returns outside every column, is rejected before
		// getColumnClass is called.
		return (column >= 0) && 
			table.getColumnClass(column).equals(MenuNav.class);
	}
	
	/**
	 * Проверка движения мыши.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		
		// The cast requires this listener to be registered on a JTable.
		JTable table = (JTable)e.getComponent();
		Point pt = e.getPoint();
		
		int prevRow = vrow;
		int prevCol = vcol;
		boolean prevRollover = isRollover;
		vrow = table.rowAtPoint(pt);
		vcol = table.columnAtPoint(pt);
		isRollover = isMenuNavColumn(table, vcol);
		// Nothing is repainted unless the hovered cell or the rollover state has changed, and then
		// only when the old or the new state was a rollover.
		if (vrow != prevRow || vcol != prevCol 
				|| isRollover != prevRollover
		) {
			if (isRollover || prevRollover) {
			    Rectangle repaintRect;
			    if (isRollover) {
					Rectangle r = table.getCellRect(vrow, vcol, false);
					// Moving between two MenuNav cells repaints the union of both rectangles, so
					// the old underline is cleared and the new one drawn. Example: going from row
					// 2 to row 3 in the same column repaints one area spanning both rows.
					repaintRect = prevRollover ?
					r.union(table.getCellRect(prevRow, prevCol, false)) : r;
			    } else {
			    	repaintRect = table.getCellRect(prevRow, prevCol, false);
			    }
			    table.repaint(repaintRect);
			}
		}
		
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
    public void mouseExited (MouseEvent e) {
    	
        JTable table = (JTable)e.getComponent();
        // The state is reset only when the last tracked column holds MenuNav; otherwise isRollover
        // was already false.
        if (isMenuNavColumn(table, vcol)) {
        	table.repaint(table.getCellRect(vrow, vcol, false));
        	vrow = -1;
        	vcol = -1;
        	isRollover = false;
        }
        
    }
	
	
}
