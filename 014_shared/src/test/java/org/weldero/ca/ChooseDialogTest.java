/*
 * Subclasses ChooseDialog, adds its buttons panel at the bottom and records which hooks fire. The
 * test then presses Choose, presses Close and uses the window's close box, in that order, checking
 * visibility after each step and the recorded hooks at the end.
 */
package org.weldero.ca;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A dialog on the default buttons panel, as the menu forms use it.
 */
class ChooseDialogTest {

	static class Form extends ChooseDialog {
		private static final long serialVersionUID = 1L;
		List<String> clicks = new ArrayList<>();

		Form() {
			add(createButtonsPanel(), BorderLayout.SOUTH);
			formCentering(300, 200);
		}

		@Override
		protected void clickButtonChoose() {
			// Choose only records itself, so the form is expected to stay visible afterwards.
			clicks.add("choose");
		}

		@Override
		protected void closeForm() {
			clicks.add("close");
			// Passes on to the base closing, after which the test expects the form to be hidden.
			super.closeForm();
		}
	}

	@Test
	void buttonsAndTheWindowsCloseBoxReachTheForm() throws Exception {
		Form form = new Form();
		SwingUtilities.invokeAndWait(() -> form.setVisible(true));
		assertEquals(300, form.getWidth());
		form.btnChoose.doClick();
		assertTrue(form.isVisible());
		form.btnClose.doClick();
		assertFalse(form.isVisible());
		SwingUtilities.invokeAndWait(() -> form.setVisible(true));
		// A WINDOW_CLOSING event acts as the close box; the expected list shows it reaches
		// closeForm as a second "close".
		form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
		assertFalse(form.isVisible());
		assertEquals(List.of("choose", "close", "close"), form.clicks);
		form.dispose();
	}
}
