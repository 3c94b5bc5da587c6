package org.weldero.ca;

import org.weldero.ca.shared.ModuleItem;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * DAO for modules table
 *
 */
public class ModuleDAO extends CommonDAO {
	/** 
	 * load items
	 */
	private final String SELECT_items = "select id, module_name, module_size, module_date, " +
			"symbolicName, unit, heading, guimode, run, note, active " +
			"from %s %s order by unit, module_name";
	private final String PARAM_module_name = "module_name";
	private final String PARAM_module_size = "module_size";
	private final String PARAM_module_date = "module_date";
	/** sn param */
	private final String PARAM_sn = "symbolicName";
	private final String PARAM_unit = "unit";
	private final String PARAM_head = "heading";
	private final String PARAM_run = "run";
	private final String PARAM_guimode = "guimode";
	/** WHERE conditions */
	private final String WHERE = "where ";
	private final String OR = " or ";
	private final String LIKE_name = "(module_name like ?)";
	private final String LIKE_unit = "(unit like ?)";
	private final String LIKE_heading = "(heading like ?)";
	/** convert to B, kB */
	private final String SIZE_b = " B";
	private final String SIZE_kb = " KB";
	private final String TIME = " HH:mm";
	/** date to string */
	public static String DATE = "dd.MM.yyyy";
	
	/********** instance **********/
	/** 
	 * c'tor
	 */
	public ModuleDAO() {
		
	}
	
	/**
	 * convert file size to String
	 * @param size file size
	 * @return string
	 */
	private String fileSize2String(long size) {
		String length = "";
		// Below 1024 bytes the size is shown as bytes, e.g. 500 gives "500 B"; larger sizes round
		// to the nearest KB, with a remainder of 512 or more rounding up.
		long kb = size / 1024;
		if (kb == 0) {
			length = String.valueOf(size) + ModuleDAO.this.SIZE_b;
		} else {
			int bb = (int) size % 1024;
			int ad = (bb >= 512) ? 1 : 0;
			kb += ad;
			// The division by 1000 groups the digits into thousands for display; it is not a
			// conversion to MB. For example, 1,300,000 bytes gives 1269 KB, remainder 544, rounded
			// up to 1270, shown as "1 270 KB".
			int mb = (int) kb / 1000;
			if (mb == 0) {
				length = String.valueOf(kb) + ModuleDAO.this.SIZE_kb;
			} else {
				kb = kb % 1000;
				// pad the thousands remainder to three digits
				String skb = (kb < 10) ? "00" + String.valueOf(kb)
						: (kb < 100) ? "0" + String.valueOf(kb) : String.valueOf(kb);
				length = String.valueOf(mb) + " " + skb + ModuleDAO.this.SIZE_kb;
			}
		}
		return length;
	}
	
	/**
	 * convert long date to String
	 * @param lastModified - long
	 * @return String in format "dd.MM.yyyy HH:mm"
	 */
	public String fileDate2String(long lastModified) {
		// The time is formatted in the default time zone, with a new formatter built for each
		// call.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE + ModuleDAO.this.TIME);
		Date date = new Date(lastModified);
		return sdf.format(date);
	}
	
	/**
	 * create condition with placeholders for the filter template
	 * @param filter filter
	 * @return condition
	 */
	private String createCondition(String filter) {
		String condition = "";
		if (filter != null) {
			// The three placeholders must match the three setString calls in loadModuleItems. A
			// null filter yields an empty condition, so no parameters are bound.
			condition = WHERE + LIKE_name + OR + LIKE_unit + OR + LIKE_heading;
		}
		return condition;
	}
	
	/**
	 * objects from records
	 * @param list list of records 
	 * @return objects
	 */
	public Object[][] records2Objects(List<ModuleItem> list) {
		Object[][] objects = new Object[list.size()][5];
		for (int i = 0; i < list.size(); i++) {
			ModuleItem record = list.get(i);
			// Each item is given a 1-based row index, which also becomes the first table column.
			record.setIdx(i + 1);
			for (int j = 0; j < 5; j++) {
				switch (j) {
					case 0: objects[i][0] = String.valueOf(record.getIdx()); break;
					case 1: objects[i][1] = record.getName(); break;
					case 2: objects[i][2] = record.getUnit(); break;
					case 3: objects[i][3] = record.getHeading(); break;
					case 4: objects[i][4] = record.getRun(); break;
					default: break;
				}
			}
		}
		return objects;
	}
	
	/**
	 * load module items from db
	 * @param connect connect object
	 * @param filter filter text, may be null
	 * @return list of module items
	 */
	public List<ModuleItem> loadModuleItems(Connect connect, String filter) {
		if (connect != null && connect.isConnected()) {
			List<ModuleItem> list = new ArrayList<>();
			String modules = getTableName(connect, "jbt_admin_modules");
			String condition = createCondition(filter);
			String sql = String.format(SELECT_items, modules, condition);
			exceptionText = null;
			try {
				IDAO dao = connect.getDAO();
				try (PreparedStatement st = dao.getConnection().prepareStatement(sql)) {
				if (filter != null) {
					// The same pattern matches any part of the name, unit or heading.
					String templ = "%" + filter + "%";
					st.setString(1, templ);
					st.setString(2, templ);
					st.setString(3, templ);
				}
				try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					ModuleItem record = new ModuleItem();
					// set items
					record.setId(rs.getInt("id"));
					record.setName(rs.getString(PARAM_module_name));
					record.setSymbolicName(rs.getString(PARAM_sn));
					record.setUnit(rs.getString(PARAM_unit));
					record.setHeading(rs.getString(PARAM_head));
					record.setGuimode(rs.getString(PARAM_guimode));
					record.setRun(rs.getString(PARAM_run));
					record.setNote(rs.getString("note"));
					// Active only when the column text is "1", ignoring case.
					record.setActive(rs.getString("active").equalsIgnoreCase("1") ? true : false);
					// size and date
					long size = rs.getLong(PARAM_module_size);
					long date = rs.getLong(PARAM_module_date);
					record.setSize(fileSize2String(size));
					record.setDate(fileDate2String(date));
					// add record
					list.add(record);
				}
				}
				}
			} catch (SQLException e) {
				exceptionText = e.getMessage();
			}
			// On SQLException the rows read so far are returned, possibly none, and the error is
			// kept in exceptionText. Null is returned only when there is no live connection.
			return list;
		}
		return null;
	}
}
