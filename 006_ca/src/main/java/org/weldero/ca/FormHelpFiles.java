package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.gridh.ColumnGroup;
import org.weldero.widgets.gridh.Gridh;
import org.weldero.widgets.gridh.IGridh;

/**
 * Форма сравнения файлов справки в локальной директории и в базе данных.
 */
public class FormHelpFiles 
	extends ChooseDialog
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Указатель на главную форму.
	 */
	private AdminModulesHelpGUI parent = null;
	
	/**
	 * Used both for the dialog size and for centering it.
	 */
	private final int WIDTH = 1100;
	private final int HEIGHT = 560;
	
	private ModuleHelp moduleHelpLocal = null;
	private ModuleHelp moduleHelpDB = null;
	
	/**
	 * Заданные изображения.
	 */
	private List<ImageFile> listImagesLocal = null;
	/**
	 * Filled from the main form in requestFiles. Any of these may be null, and drawImages checks
	 * for that.
	 */
	private List<ImageFile> listImagesDB = null;
	
	/**
	 * Таблица.
	 */
	private IGridh grid = null;
	
	/**
	 * Параметры колонок таблицы: коды, заголовки,
	 * выравнивание, типы и ширина.
	 */
	private String[] colNames = {
			// Порядковый номер.
			"row"
			,"name"
			,"file.size"			// Два следующих столбца объединяем.
			,"file.date"			//  в одну и ту же группу.
			,"file.size"			// Два следующих столбца объединяем.
			,"file.date"			//  в одну и ту же группу.
			,"difference"
	};
	
	/**
	 * colNames, colCaption, colAlign, colClass and COLUMN_width each hold 7 entries in the same
	 * column order. drawImages fills 7-slot rows to match, and column 6 holds a Boolean.
	 */
	private String[] colCaption =  {		// Русская база.
		"№" //"row"
		,"Наименование" //"name"
		,"Размер" //"file.size"
		,"Дата изменения" //"file.date"
		,"Размер" //"file.size"
		,"Дата изменения" //"file.date"
		,"Отдичие" //"difference"
	};
	
	private Integer[] colAlign = {
		0			// Номер строки.
		,2			// Наименование.
		,4			// Размер.
		,0
		,4
		,0
		,0
	};
	
	private Class<?>[] colClass = {
		String.class
		,String.class
		,String.class
		,String.class
		,String.class
		,String.class
		,Boolean.class
	};
	
	private int[] COLUMN_width = {
		60,
		300,
		140,
		160,
		140,
		160,
		120,
	};
	
	/**
	 * Группы столбцов.
	 */
	private final int[][] groupsColumns = new int[][] {
		{2, 3}
		,{4, 5}
	};
	
	/**
	 * Названия групп столбцов.
	 * Для каждой строки указываем код [0] и выделенное для него значение [1].
	 */
	private final String[][] groupNames = new String[][] {
		{"file.local", "Локальная директория"}
		,{"file.db", "База данных"}
	};
	
	/**
	 * Заголовок формы.
	 */
	private final String RSC_form_title = "form.db.local";
	
	/**
	 * Конструктор класса.
	 * @param parent Главная форма.
	 */
	public FormHelpFiles(
			AdminModulesHelpGUI parent
	)
	{
		// parent must be set before requestFiles. createGUI must run before localeGUI, which
		// rewrites btnClose and reads the grid widths. The files must be fetched before
		// drawImages.
		this.parent = parent;
		
		setSize(WIDTH, HEIGHT);
		setModal(true);
		createGUI();
		localeGUI();

		// Получаем файлы из главной формы.
		requestFiles();
		drawImages();
		
		// Центрирование формы.
		formCentering(WIDTH, HEIGHT);
	}
	
	/**
	 * Получаем файлы справки и изображения из главной формы.
	 */
	private void requestFiles() {
		
		moduleHelpLocal = parent.getModuleHelpLocal();
		moduleHelpDB = parent.getModuleHelpDB();
		listImagesLocal = parent.getImageFilesLocal();
		listImagesDB = parent.getImageFilesDB();
		
	}
	
	/**
	 * Создание интерфейса.
	 */
	private void createGUI() {
		
		createGrid();
		add(grid.asWidget(), BorderLayout.CENTER);
		
		// Меняем размеры кнопок.
		// Определяем коэффициент для шрифта.
		add(createButtonsPanel(),BorderLayout.SOUTH);
		
	}
	
	/**
	 * Создание кнопок.
	 * @return
	 */
	@Override
	protected JPanel createButtonsPanel() {
		
		// The base button size is 120x24, scaled by the font ratios. For example, a width ratio of
		// 1.25 gives Math.round(150.0) = 150.
		int btn_width = 120;
		int btn_height = 24;
		float flt_width = 1f;
		float flt_height = 1f;
		IResources rsc = new ResourcesImpl();
		// rsc has just been created, so it is never null here and the scaling always happens.
		if (rsc != null) {
			flt_width = rsc.getFont_ratio_width();
			flt_height = rsc.getFont_ratio_height();
			btn_width = Math.round(btn_width * flt_width);
			btn_height = Math.round(btn_height * flt_height);
		}
		
		// One row of up to four equal cells with a 4px gap. Only the close button is added.
		JPanel pnlButtons =
				new JPanel(new GridLayout(1, 4, HGAP, 0));
		
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.setBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		panel.add(pnlButtons, BorderLayout.EAST);
		
		// Кнопка "Закрыть".
		btnClose = new JButton(
			"<html><span style=\"font-weight:normal\">" +
			"btn.close"
		);
		btnClose.setPreferredSize(
				new Dimension(btn_width, btn_height));
		btnClose.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				closeForm();
			}
		});
		pnlButtons.add(btnClose);
		
		return panel;
	}
	
	/**
	 * Метод устанавливает группы в заголовке таблицы.
	 */
	private void setGroupHeader() {
	
		// Group i takes its code and caption from groupNames[i] and its column indices from
		// groupsColumns[i]. The two arrays must stay the same length.
		for (int i = 0; i < groupsColumns.length; i++) {
			
			ColumnGroup cgroup = grid.newColumnGroup(
					groupNames[i][0], groupNames[i][1], groupsColumns[i]);
			grid.newColumnGroup(new ColumnGroup[] {cgroup});
		}
		grid.headerUpdate();
	}
	
	/**
	 * Создаём таблицу.
	 */
	private void createGrid() {
		
		// Передаём классы и заголовки.
		grid = new Gridh(colClass, colNames, colCaption);
		
		setGroupHeader();
		grid.headerUpdate();
		grid.setColumnsAlign(colAlign);

		// Устанавливаем режим перемещения колонок в таблице в значение false.
		grid.setReorderingAllowed(false);
		
		// Устанавливаем ширину колонок.
		grid.setColumnsWidth(COLUMN_width);

		// Рисуем выпуклый заголовок таблицы.
		grid.drawTableHeaderRaised();
		
		//============ Работа с сеткой =======
		grid.getTable().setAutoResizeMode(
				JTable.AUTO_RESIZE_NEXT_COLUMN);
		
		grid.getTable().setFillsViewportHeight(true);
	}
	
	/**
	 * Меняем локализацию формы.
	 */
	private void localeGUI() {
		
		// Читаем из пакета.
		IResources rsc = new ResourcesImpl();
		Locale locale = rsc.getLocale();
		// The bundle must contain form.db.local, btn.close, file.local and file.db. Otherwise
		// getString throws MissingResourceException.
		ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);

		this.setTitle(resources.getString(RSC_form_title));
		
		// Кнопка "Закрыть".
		btnClose.setText(
			"<html><span style=\"font-weight:normal\">" +
			resources.getString("btn.close"));
		
		// Заголовок групп.
		for (int i = 0; i < groupNames.length; i++) {
			
			// Only the caption [1] is replaced. The code [0] is kept, so the lookup works again on
			// a later call.
			groupNames[i][1] = resources.getString(groupNames[i][0]);
		}
		
		// Считываем ширину столбцов.
		int[] width = grid.getColumnsWidth();
			
		// The column widths are saved before the locale and group headers are reapplied, and set
		// back afterwards.
		Properties props = convertResourceBundleToProperties(resources);
		grid.setLocale(props);
		setGroupHeader();
		
		grid.headerUpdate();
	
		// Возвращаем ширину столбцов.
		grid.setColumnsWidth(width);
	}
	
	/**
	 * Находим файл в базе.
	 * @param file_name
	 * @return
	 */
	private ImageFile getImageFileDB(String file_name) {
		
		// The first name that matches ignoring case wins. Returns null if nothing matches or the
		// DB list is null.
		ImageFile file = null;
		if (listImagesDB != null) {
			for (int i = 0; i < listImagesDB.size(); i++) {
				if (listImagesDB.get(i).getFile_name().
						equalsIgnoreCase(file_name)) 
				{
					file = listImagesDB.get(i);
					break;
				}
			}
		}
		
		return file;
	}
	
	/**
	 * Выводим список изображений.
	 */
	private void drawImages() {

		// row is shared by all three sections, so numbering runs on from 1 across the help file,
		// the local images and the DB-only images.
		int row = 0;
		Object[] dt = null;
		List<String> img_db = new ArrayList<String>();
		
		if (moduleHelpLocal != null || moduleHelpDB != null) {
			String md_local = moduleHelpLocal != null ? 
					moduleHelpLocal.getFile_md() : null;
			String md_db = moduleHelpDB != null ? 
					moduleHelpDB.getFile_md() : null;
			// If both checksums exist, they are compared ignoring case. If only one exists, the
			// row counts as different. If both are null, it counts as equal.
			boolean diff = md_local != null && md_db != null ? 
				!md_local.equalsIgnoreCase(md_db) : 
				(md_local != null || md_db != null);
			
			// Сам файл.
			dt = new Object[7];
			dt[0] = String.valueOf(row + 1);
			dt[1] = moduleHelpLocal != null ? 
					moduleHelpLocal.getFile_name() :
					moduleHelpDB != null ? 
							moduleHelpDB.getFile_name() : null;
			dt[2] = moduleHelpLocal != null ? 
					moduleHelpLocal.getFile_size() : null;
			dt[3] = moduleHelpLocal != null ? 
					moduleHelpLocal.getFile_date() : null;
			dt[4] = moduleHelpDB != null ? 
					moduleHelpDB.getFile_size() : null;
			dt[5] = moduleHelpDB != null ? 
					moduleHelpDB.getFile_date() : null;
			dt[6] = diff;
			
			grid.addRecord(dt);
			row++;
		}
		
		// The DB-only images are listed inside this block as well, so it is entered when either
		// list is present.
		if (listImagesLocal != null && listImagesLocal.size() > 0 || listImagesDB != null) {
			
			for (int i = 0; listImagesLocal != null && i < listImagesLocal.size(); i++) {
				
				ImageFile fl_db = getImageFileDB(
						listImagesLocal.get(i).getFile_name());
				// A local image with no DB match is always marked as different.
				boolean diff = fl_db == null ? true :
					!fl_db.getFile_md().
						equalsIgnoreCase(listImagesLocal.get(i).getFile_md());
				
				// Сам файл.
				dt = new Object[7];
				dt[0] = String.valueOf(row + 1);
				dt[1] = listImagesLocal.get(i).getFile_name();
				dt[2] = listImagesLocal.get(i).getFile_size();
				dt[3] = listImagesLocal.get(i).getFile_date();
				dt[4] = fl_db != null ? fl_db.getFile_size() : null;
				dt[5] = fl_db != null ? fl_db.getFile_date() : null;
				dt[6] = diff;
				
				grid.addRecord(dt);
				row++;
				
				// Заносим название картинки, найденной в базе, чтобы
				//  в дальнейшем повторно не выводить в таблицу.
				if (fl_db != null) {
					// Only images found in the DB are recorded here. The next loop skips these
					// names.
					img_db.add(fl_db.getFile_name());
				}
			}
			
			// Теперь выводим картинки, которые есть только в базе
			//  и которых нет в папке.
			if (listImagesDB != null) {
				for (int i = 0; i < listImagesDB.size(); i++) {
					if (img_db.contains(listImagesDB.get(i).
							getFile_name())) continue;
					
					ImageFile ifile = listImagesDB.get(i);
					
					// Сам файл.
					dt = new Object[7];
					dt[0] = String.valueOf(row + 1);
					dt[1] = ifile.getFile_name();
					dt[2] = null;
					dt[3] = null;
					dt[4] = ifile.getFile_size();
					dt[5] = ifile.getFile_date();
					// There is no local copy, so the row is always marked as different.
					dt[6] = true;
					
					grid.addRecord(dt);
					row++;					
				}
			}
			
		}
		
	}
	
	@Override
	protected void closeForm() {
		// Closing is left to the main form.
		parent.closeFormHelpFiles();
	}

}
