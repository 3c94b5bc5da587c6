package org.weldero.ca;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.weldero.ca.shared.Company;

/**
 * Lists the active companies; choosing one hands it to the main window.
 */
public class FormOrganization extends ChooseDialog {

	private static final long serialVersionUID = 1L;
	private JbMainFrame parent;
	private JList<Company> list;

	public FormOrganization(JbMainFrame parent) {
		super();
		this.parent = parent;
		list = new JList<Company>(parent.readOrganization().toArray(new Company[0]));
		list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			public java.awt.Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(l, ((Company) value).getName(), index, isSelected, cellHasFocus);
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(createButtonsPanel(), BorderLayout.SOUTH);
		formCentering(400, 300);
	}

	@Override
	protected void clickButtonChoose() {
		if (list.getSelectedValue() != null) {
			parent.chooseOrganization(list.getSelectedValue());
		}
	}

	@Override
	protected void closeForm() {
		parent.closeFormOrganization();
	}
}
