package org.weldero.ca;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.weldero.db.DAOImpl;
import org.weldero.db.objects.Connect;

/**
 * Поток инициализации файлов данных с выводом результатов в список
 *
 */
class InitFile extends Thread {
	/** родительский GUI */
	private AdminDbInitialGUI parent = null;
	/** родительский GUI структуры БД: его объекты создаются по номерам */
	private AdminDbStructGUI struct = null;
	/** модель содержимого списка lstLogger */
	private DefaultListModel<String> lstModel = null;
	/** список идентификаторов документов */
	private List<Integer> idxs = null;
	/** признак прерывания работы потока */
	private boolean INTERRUPT = false;
	
	/** пустая строка */
	private final String EMPTY = "";
	/** разделитель в таблице = ". " */
	private final String POINT_SPACE = ". ";
	/** ресурсная строка "завершение инициализации" */
	private final String COMPLETED = "Initialization completed";
	
	/**
	 * конструктор
	 * 
	 * @param parent - родительский GUI
	 * @param lstLogger - список для состояния
	 */
	public InitFile(AdminDbInitialGUI parent, JList<String> lstLogger)	{
		this.parent = parent;
		this.lstModel = (DefaultListModel<String>) lstLogger.getModel();
		// The id list is read once here, on the thread that creates the dialog, before run starts.
		getFileINitializeIDX();
	}

	/**
	 * конструктор потока создания объектов БД с номерами 1..parent.getObjectCount()
	 */
	public InitFile(AdminDbStructGUI parent, JList<String> lstLogger) {
		this.struct = parent;
		this.lstModel = (DefaultListModel<String>) lstLogger.getModel();
		idxs = new ArrayList<Integer>();
		for (int i = 1; i <= parent.getObjectCount(); i++) {
			idxs.add(i);
		}
	}

	/**
	 * заполнение списка идентификаторов документов
	 */
	private void getFileINitializeIDX() {
		idxs = new ArrayList<Integer>();
		// DAO подключение
		ModuleDAO mdao = new ModuleDAO();
		Connect connect = new DAOImpl().getConnect();
	
		String[][] DATA = mdao.readDataInit(connect);
		if (DATA != null) {
			for (int i = 0; i < DATA.length; i++) {
				try {
					// Rows whose first cell is not an integer are skipped.
					idxs.add(Integer.valueOf(DATA[i][0]));
				}
				catch (Exception ignored) {}
			}
		}
	}
	
	/**
	 * прерывание работы потока
	 */
	@Override
	public void interrupt() {
		// Only sets the flag. The file in progress finishes, and the loop stops after it. The
		// thread's own interrupt status is not touched.
		this.INTERRUPT = true;
	}

	@Override
	public void run() {
		String text = null;
		for (int i = 0; i < idxs.size(); i++) {
			try {
				sleep(30);
				text = null;
				if (struct != null) {
					text = EMPTY + idxs.get(i) + POINT_SPACE + struct.createObject(idxs.get(i));
				}
				else if (AdminDbInitialGUI.VERSION.equalsIgnoreCase("1.0.0")) {
					text = EMPTY + idxs.get(i) + POINT_SPACE + parent.initializeFile_v100(idxs.get(i));
				}
				else if (AdminDbInitialGUI.VERSION.equalsIgnoreCase("1.0.1")) {
					text = EMPTY + idxs.get(i) + POINT_SPACE + parent.initializeFile_v101(idxs.get(i));
				}
				
				// Index 0 puts the newest result at the top of the list. The list's model is changed
				// on the event thread, which paints it.
				final String line = text;
				SwingUtilities.invokeLater(() -> lstModel.add(0, line));
			} catch (InterruptedException ignored) {
			}
			if (INTERRUPT) {break;}
		}
		// These are inserted at the top in reverse order, so the list reads COMPLETED, then two
		// blank lines, above the earlier results.
		SwingUtilities.invokeLater(() -> {
			lstModel.add(0, EMPTY);
			lstModel.add(0, EMPTY);
			lstModel.add(0, COMPLETED);
		});
	}

}
