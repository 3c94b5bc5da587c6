/*
 * Serves as a shared base for data-access classes: it holds the table and column names they use,
 * helpers that turn numbers, money and dates into strings and back, and queries for product
 * packagings and module help. Table names pass through getTableName, which qualifies them by the
 * connection's provider, database and schema before they are formatted into SQL templates. Money
 * and quantities are stored as integers in hundredths or thousandths and are converted by the
 * paired fract/int helpers. Help text and its images are copied from the database into local files
 * whose modification times are set from the stored stamps, so isFileHelpOutOfDate can later
 * compare them. The database methods catch SQLException and return null, false or whatever they
 * had gathered so far.
 */
package org.weldero.ca;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ImageIcon;

import org.weldero.ca.shared.Packaging;
import org.weldero.db.BaseDAO;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class CommonDAO extends BaseDAO {
	// Имена таблиц базы данных
	protected final String TABLE_app_settings = "jbt_app_settings";

	/**
	 * Bare table names; callers pass them through getTableName before putting them into SQL, so
	 * the schema or database prefix is added per connection.
	 */
	protected final String TABLE_okato = "jbt_okato";
	protected final String TABLE_okolf = "jbt_okolf";
	protected final String TABLE_okcm = "jbt_okcm";
	protected final String TABLE_okw = "jbt_okw";
	protected final String TABLE_exchange = "jbt_exchange";
	protected final String TABLE_okfc = "jbt_okfc";
	protected final String TABLE_okpdtr = "jbt_okpdtr";

	protected final String TABLE_supplier_ordersH = "jbt_supplier_ordersh";
	protected final String TABLE_supplier_ordersD = "jbt_supplier_ordersd";
	protected final String TABLE_payment_form = "jbt_payment_form";
	protected final String TABLE_payment_doc = "jbt_payment_doc";
	protected final String TABLE_order_states = "jbt_order_states";
	protected final String TABLE_payment_states = "jbt_payment_states";
	protected final String TABLE_vat_rates = "jbt_vat_rates";

	protected final String TABLE_accounting_plan = "jbt_accounting_plan";
	protected final String TABLE_accounting_entries = "jbt_accounting_entries";
	protected final String TABLE_accounting_typical_transh = "jbt_accounting_typical_transh";
	protected final String TABLE_accounting_typical_transd = "jbt_accounting_typical_transd";
	protected final String TABLE_measures = "jbt_measures";
	protected final String TABLE_products = "jbt_products";
	protected final String TABLE_products_packs = "jbt_products_packs";
	protected final String TABLE_nomenclatures = "jbt_nomenclatures";
	protected final String TABLE_nomenclatures_set = "jbt_nomenclatures_set";
	protected final String TABLE_employees = "jbt_employees";
	protected final String TABLE_individuals = "jbt_individuals";

	protected final String TABLE_roundings = "jbt_roundings";
	protected final String TABLE_markups = "jbt_markups";
	protected final String TABLE_discounts = "jbt_discounts";
	protected final String TABLE_price_types = "jbt_price_types";
	protected final String TABLE_tax_accountings = "jbt_tax_accountings";

	protected final String TABLE_remnants = "jbt_storehouse_remnants";
	protected final String TABLE_storehouse = "jbt_storehouse";
	protected final String TABLE_storehouse_type = "jbt_storehouse_type";

	protected final String TABLE_cashbox = "jbt_cashbox";
	protected final String TABLE_cashorders = "jbt_cashorders";
	protected final String TABLE_cashorders_num = "jbt_cashorders_num";
	protected final String TABLE_cashorders_types = "jbt_cashorders_types";
	protected final String TABLE_cashier = "jbt_cashier";
	protected final String TABLE_contractors = "jbt_contractors";
	protected final String TABLE_contracts = "jbt_contracts";
	protected final String TABLE_banks = "jbt_banks";
	protected final String TABLE_treasury_accounts = "jbt_treasury_accounts";
	protected final String TABLE_kbk = "jbt_kbk";
	protected final String TABLE_cash_flow_data = "jbt_cash_flow_data";
	protected final String TABLE_cash_flow_struct = "jbt_cash_flow_struct";

	protected final String TABLE_companies = "jbt_companies";
	protected final String TABLE_companies_img = "jbt_companies_img";
	protected final String TABLE_companies_enum = "jbe_companies_img";
	protected final String TABLE_company_accounts = "jbt_company_accounts";
	protected final String TABLE_company_government = "jbt_company_government";

	protected final String TABLE_division_structure = "jbt_division_structure";
	protected final String TABLE_division_positions = "jbt_division_positions";
	protected final String TABLE_staffing_table = "jbt_staffing_table";

	protected final String TABLE_storehouse_data = "jbt_storehouse_data";
	protected final String TABLE_invoices_goodsh = "jbt_invoices_goodsh";
	protected final String TABLE_invoices_goodsd = "jbt_invoices_goodsd";

	protected final String TABLE_identifications = "jbt_identification_cards";
	protected final String TABLE_trade_documents = "jbt_trade_documents";
	protected final String TABLE_vat_documents = "jbt_vat_documents";
	protected final String TABLE_trading_operations = "jbt_trading_operations";
	protected final String TABLE_commodity_operations = "jbt_commodity_operations";
	protected final String TABLE_additional_terms = "jbt_additional_terms";

	protected final String TABLE_tasks_projects = "jbt_tasks_projects";
	protected final String TABLE_tasks_units = "jbt_tasks_units";
	protected final String TABLE_tasks_priorities = "jbt_tasks_priorities";
	protected final String TABLE_tasks_states = "jbt_tasks_states";
	protected final String TABLE_tasks_access_levels = "jbt_tasks_access_levels";
	protected final String TABLE_tasks = "jbt_tasks";

	protected final String TABLE_balance_sheet = "jbt_balance_sheet";
	protected final String TABLE_balance_sheet_detail = "jbt_balance_sheet_detail";
	protected final String TABLE_balance_sheet_docs = "jbt_balance_sheet_docs";

	protected final String TABLE_modules = "jbt_admin_modules";
	protected final String TABLE_modules_db = "jbt_admin_modules_db";
	protected final String TABLE_modules_link = "jbt_admin_modules_link";
	protected final String TABLE_menu_units = "jbt_admin_menu_units";
	protected final String TABLE_menu_navs = "jbt_admin_menu_navs";
	protected final String TABLE_menu_units_lang = "jbt_admin_menu_units_lang";
	protected final String TABLE_menu_navs_lang = "jbt_admin_menu_navs_lang";
	protected final String TABLE_modules_help = "jbt_admin_modules_help";
	protected final String TABLE_modules_help_img = "jbt_admin_modules_help_img";
	protected final String TABLE_admin_roles = "jbt_admin_roles";
	protected final String TABLE_admin_roles_modules = "jbt_admin_roles_modules";
	protected final String TABLE_admin_roles_db = "jbt_admin_roles_db";
	protected final String TABLE_admin_users = "jbt_admin_users";
	protected final String TABLE_admin_users_roles = "jbt_admin_users_roles";
	protected final String TABLE_bank_statements = "jbt_bank_statements";

	protected final String TABLE_accounting_operation_types = "jbt_accounting_operation_types";

	protected final String TABLE_current_account = "jbt_current_account";
	protected final String TABLE_current_account_doc = "jbt_current_account_doc";
	protected final String TABLE_current_account_contr = "jbt_current_account_contr";
	protected final String TABLE_money_orders = "jbt_money_orders";
	protected final String TABLE_money_orders_types = "jbt_money_orders_types";
	protected final String TABLE_payment_requirements = "jbt_payment_requirements";
	protected final String TABLE_invoices = "jbt_invoices";

	protected final String TABLE_advance_reports = "jbt_advance_reports";
	protected final String TABLE_advance_reports_details = "jbt_advance_reports_details";

	// Кассовые документы
	protected final String TABLE_cashdocuments = "jbt_cashdocuments";
	protected final String TABLE_cashdocuments_doc = "jbt_cashdocuments_doc";
	protected final String TABLE_cashdocuments_issued = "jbt_cashdocuments_issued";
	protected final String TABLE_cashdocuments_types = "jbt_cashdocuments_types";

	// Курсы валют
	protected final String TABLE_currencies = "jbt_currencies";
	protected final String TABLE_currencies_types = "jbt_currencies_types";
	protected final String TABLE_currencies_sheet = "jbt_currencies_sheet";
	protected final String TABLE_rate_diffs = "jbt_rate_diffs";

	// Остатки
	protected final String TABLE_balance_remains = "jbt_balance_remains";
	protected final String TABLE_balance_remains_money = "jbt_balance_remains_money";
	protected final String TABLE_balance_remains_docs = "jbt_balance_remains_docs";
	protected final String TABLE_balance_remains_currencies = "jbt_balance_remains_currencies";
	protected final String TABLE_balance_remains_contractors = "jbt_balance_remains_contractors";
	protected final String TABLE_balance_remains_employees = "jbt_balance_remains_employees";
	protected final String TABLE_balance_remains_details = "jbt_balance_remains_details";

	// Обороты по счетам
	protected final String TABLE_account_balances = "jbt_account_balances";

	/**
	 * The %s receives a qualified table name; coalesce makes an empty table yield 0 instead of a
	 * null maximum.
	 */
	protected final String SELECT_MAX_ID = "select coalesce(max(id),0) as id from %s";

	// Имена полей
	protected final String PARAM_name = "name";
	protected final String PARAM_note = "note";
	protected final String PARAM_active = "active";
	protected final String PARAM_pid = "pid";
	protected final String PARAM_bid = "bid";
	protected final String PARAM_aid = "aid";
	protected final String PARAM_base = "base";
	protected final String PARAM_ancester = "ancester";
	protected final String PARAM_vendor_code = "vendor_code";
	protected final String PARAM_measure_id = "measure_id";
	protected final String PARAM_measure = "measure";
	protected final String PARAM_vat_rate = "vat_rate";
	protected final String PARAM_okpd = "okpd";
	protected final String PARAM_treekey = "treekey";
	protected final String PARAM_label = "label";
	protected final String PARAM_koeff = "koeff";
	protected final String PARAM_code_num = "code_num";
	protected final String PARAM_code_alpha = "code_alpha";

	protected final String NULL = "null";
	/**
	 * Gives a four-digit lowercase hex escape for one UTF-16 char; used by escapeUnicode.
	 */
	protected final String UNICODE_format = "\\u%04x";
	/**
	 * Not final, so a subclass can change the pattern used by dateToString.
	 */
	protected String DATE_FORMAT = "dd.MM.yyyy";
	/**
	 * Width 12 with two decimals, so short values are left-padded with spaces.
	 */
	protected final String FLOAT_format = "%12.2f";
	/**
	 * Pattern for decimalFormat: grouping by thousands and always two decimals.
	 */
	protected final String FORMAT_decimal = "#,##0.00";
	protected final String PLUS = "+";
	/**
	 * Char code 160 is U+00A0, the no-break space that some locales use as the grouping separator.
	 */
	protected final char NO_BREAK_SPACE = 160;
	protected final String DATE_yyMMdd = "yyMMdd";
	protected final String TIME_FORMAT = "HH:mm:ss";
	/**
	 * The dot is escaped because String.split takes a regular expression, in which a bare dot
	 * matches any character.
	 */
	protected static String REGEXPR_POINT = "\\.";

	/**
	 * Relative path, so help images are written under the process working directory.
	 */
	protected final String DIR_doc_images = "doc/images/";

	/**
	 * Returned by int2MoneyStr for a zero amount only when the caller asks for it.
	 */
	private static final String MONEY_ZERO = "0.00";

	// Внутренние строки для запросов
	private final String SELECT_packings = "select p.id, p.pid, p.name, p.label, p.bid, "
			+ "m.label as base, p.aid, a.label as ancester, p.koeff, p.active, p.treekey "
			+ "from %s p left join %s a on a.id = p.aid left join %s m on m.id = p.bid where p.id in "
			+ "(select pack_id from %s where id = %d)";
	/**
	 * The module name is bound as a parameter; columns are read by position: 1 the help content, 2
	 * its timestamp in milliseconds, 3 the row id used as pid for images.
	 */
	private final String SELECT_help_file = "select file_help, file_date, id from %s where module_name=?";
	/**
	 * The pid is inserted with %d, so only an int ever reaches this part of the SQL.
	 */
	private final String SELECT_help_images = "select file_name, file_date, file_img from %s where pid=%d";
	/**
	 * Joins help rows to modules on module_name and filters by the module's symbolic name, bound
	 * as a parameter.
	 */
	private final String SELECT_URL = "select url from %s h, %s m where m.symbolicname=? and h.module_name = m.module_name";

	protected final String SQLEXCEPTION = "SQLException : ";
	protected String exceptionText = null;

	public String getExceptionText() {
		return exceptionText;
	}

	/**
	 * Форматирование даты
	 * 
	 * @param date - дата
	 * @return - строка с форматированной датой
	 */
	protected String dateToString(Date date) {
		// A new SimpleDateFormat per call avoids sharing that class's mutable state; the default
		// time zone and locale apply.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(date);
	}

	/**
	 * Формат для чисел с разделением целой и дробной части символом "."
	 * 
	 * @param value - float число
	 * @return - строка с float числом
	 */
	protected String decimalFormat(Double value) {
		// A null input gives null rather than an empty string, so callers can tell a missing value
		// apart.
		if (value == null) {
			return null;
		}
		// Separators are set explicitly so the output does not depend on the locale: 1234.5 gives
		// "1 234.50".
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		decimalFormatSymbols.setGroupingSeparator(' ');
		DecimalFormat decimalFormat = new DecimalFormat(FORMAT_decimal, decimalFormatSymbols);
		return decimalFormat.format(value);
	}

	public String double2String(Double dbl) {
		// Uses the default locale's grouping and decimal symbols, which toPointDecimal then
		// normalises.
		NumberFormat nf = NumberFormat.getInstance();
		// Lifts the default three-digit fraction limit, so no fractional digits are rounded away
		// in the text.
		nf.setMaximumFractionDigits(Integer.MAX_VALUE);
		String sd = toPointDecimal(nf.format(dbl));
		// Builds a one-char string from the no-break space; as a regex it matches that char
		// literally.
		String s = "" + NO_BREAK_SPACE; // что бы замена работала
		sd = sd.replaceAll(s, " "); // неразрывный пробел-разделитель разрядов заменяется обычным
		return sd;
	}

	/**
	 * Rewrites locale-formatted text to a space for grouping and a dot for decimals. A grouping
	 * char that is already a space char is left alone and double2String turns it into an ordinary
	 * space. Example with comma grouping and dot decimal: "1,234.5" becomes "1 234.5".
	 */
	private static String toPointDecimal(String text) {
		DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
		char grouping = dfs.getGroupingSeparator();
		String s = Character.isSpaceChar(grouping) ? text : text.replace(grouping, ' ');
		return s.replace(dfs.getDecimalSeparator(), '.');
	}

	public Double string2Double(String sd) {
		Double dbl = null;
		if (sd != null) {
			// Removes the grouping spaces that double2String and decimalFormat insert, so "1
			// 234.5" parses as 1234.5.
			String s = sd.replaceAll(" ", "");
			try {
				// Text that does not parse leaves dbl null, so null means both no input and bad
				// input.
				dbl = Double.parseDouble(s);
			} catch (Exception e) {
			}
		}
		return dbl;
	}

	protected String doubleToStr(Double value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(12);
		// The Formatter writes into sb with the default locale, so a locale with a decimal comma
		// yields "3,14", which the replace below turns into "3.14".
		Formatter fr = new Formatter(sb);
		fr.format(FLOAT_format, value);
		fr.close();
		return sb.toString().replace(",", ".");
	}

	/**
	 * Rounds to cents by scaling: 12.3456 gives 1234.56, rounds to 1235, and divides back to
	 * 12.35.
	 */
	protected double doubleToMoney(double value) {
		double val = value * 100.0;
		val = Math.round(val);
		val /= 100.0;
		return val;
	}

	/**
	 * Возвращает полное имя таблицы БД.
	 * 
	 * @param connect - информация о соединении с БД.
	 * @param objName - наименование таблицы БД.
	 * @return - полное имя таблицы БД.
	 */
	protected String getTableName(Connect connect, String objName) {
		// Delegates to BaseDAO.getObjectName, passing the provider enum's name together with the
		// database and schema from the connection.
		return getObjectName(
				connect.getProvider().name(), 
				connect.getDatabase(), 
				connect.getSchema(), 
				objName);
	}

	/**
	 * Заключает строку в кавычки для использования в SQL выражении. <br>
	 * Одинарные кавычки в строке заменяются на двойные. <br>
	 * Если строка пустая возвращается "null", без кавычек.
	 * 
	 * @param value - исходная строка.
	 * @return - строка для использования.
	 */
	protected String wrapValue(String value) {
		// Empty and null both give the unquoted SQL literal null, so a column is set to NULL
		// rather than to ''.
		if (value == null || value.length() == 0) {
			return NULL;
		}
		String text = value;
		if (value.indexOf("'") >= 0) {
			// Each single quote becomes a double quote, so it's turns into 'it"s' and the literal
			// cannot be cut short by an inner quote.
			text = value.replaceAll("'", "\"");
		}

		return "'" + text + "'";
	}

	/**
	 * Первый день заданного года
	 * 
	 * @param date- любая дата
	 * @return
	 */
	protected Date getFirstYearDay(Date date) {
		// Works in the default time zone; month, day and time fields are reset, so any date in a
		// year gives January 1 of that year at midnight.
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Milliseconds are reset as well.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Та же дата в следующем году
	 * 
	 * @param date- любая дата
	 * @return
	 */
	protected Date getNextYearDay(Date date) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		// Calendar.add keeps the time of day; a February 29 moves to February 28 because the next
		// year has no 29th.
		calendar.add(Calendar.YEAR, 1);
		return calendar.getTime();
	}

	/*
	 * Первый день месяца @param date любая дата в месяце @return первый день
	 */
	protected Date getFirstMonthDay(Date date) {
		// Same reset as getFirstMonthDay's yearly counterpart, but only the day and time fields
		// change, so the month and year are kept.
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	protected String escapeUnicode(String symbol) {
		StringBuilder b = new StringBuilder(symbol.length());
		Formatter f = new Formatter(b);
		for (char c : symbol.toCharArray()) {
			f.format(UNICODE_format, (int) c);
		}
		f.close();
		return b.toString();
	}

	/**
	 * загрузка из БД закрепленных за продуктом упаковок
	 * 
	 * @param connect    - информация о соединении с БД
	 * @param product_id - продукт
	 * @return - список упаковок
	 */
	public List<Packaging> loadPackings(Connect connect, int product_id) {
		// Null means no connection; an empty list means a connected query that found nothing or
		// failed.
		if (connect == null || !connect.isConnected()) {
			return null;
		}
		List<Packaging> list = new ArrayList<>();
		IDAO dao = connect.getDAO();
		String measures = getTableName(connect, TABLE_measures);
		String packings = getTableName(connect, TABLE_products_packs);

		// The measures table fills the three aliases p, a and m, since a packaging, its ancestor
		// and its base all live there; the packs table supplies the subquery, which selects
		// pack_id by the row id equal to product_id.
		String sql = String.format(SELECT_packings, 
				measures, 
				measures, 
				measures, 
				packings, 
				product_id);

		try (Statement  st = dao.getConnection().createStatement();
				ResultSet  rs = st.executeQuery(sql)) {
			while (rs.next()) {
				Packaging packaging = new Packaging();
				packaging.setId(rs.getInt("id"));
				packaging.setPid(rs.getInt(PARAM_pid));
				packaging.setName(rs.getString(PARAM_name));
				packaging.setLabel(rs.getString(PARAM_label));
				packaging.setBid(rs.getInt(PARAM_bid));
				packaging.setBase(rs.getString(PARAM_base));
				packaging.setAid(rs.getInt(PARAM_aid));
				packaging.setActive(string2Bool(rs.getString(PARAM_active)));
				packaging.setTreekey(rs.getString(PARAM_treekey));
				// The ancestor label comes from a left join, so it is read only when the row has a
				// positive aid.
				if (packaging.getAid() > 0) {
					packaging.setAncestor(rs.getString(PARAM_ancester));
				}
				// A bid of -1 marks an inner node; any other value marks a leaf, and only leaves
				// get their koeff.
				packaging.setLeaf(packaging.getBid() != -1); // только последний элемент иерархии хранит в себе
																// сомножитель

				if (packaging.isLeaf()) {
					Double dbl = rs.getDouble(PARAM_koeff);
					// The factor is stored as text with grouping spaces and a dot decimal, in the
					// form string2Double can read back.
					packaging.setKoeff(double2String(dbl));
				}
				list.add(packaging);
			}
			st.close();
			rs.close();

		} catch (SQLException e) {
		}
		// A SQLException mid-loop is swallowed, so the list may hold only the rows read before the
		// error.
		return list;
	}

	/**
	 * Функция дополняет запрос выражением для "листания" (Oracle, MySQL,
	 * Postgres, Derby). Для прочих СУБД возвращается пустая строка.
	 * 
	 * @param dao    - подключение к БД
	 * @param offset - количество строк для пропуска
	 * @param limit  - количество строк в пачке
	 * @param sql    - запрос, в конце которого нет знака <b>;</b>
	 * @return - запрос с дополнением
	 */
	protected String addOffsetLimit(IDAO dao, int offset, int limit, String sql) {
		// Starts empty, so for a provider not listed the caller gets "" rather than the original
		// query and must check for it.
		String text = "";
		if (dao.isOracle()) {
			// For Oracle the DAO receives the whole query, as it builds the paging around it
			// instead of appending a clause.
			text = dao.getOffsetLimit(sql, offset, limit);

		} else if (dao.isMySQL() || dao.isPostgres() || dao.isDerby()) {
			text = sql + dao.getOffsetLimit(offset, limit);
		}
		return text;
	}

	/**
	 * разница дат в днях
	 * 
	 * @param dt_from
	 * @param dt_to
	 * @return
	 */
	public static int getDaysDuration(Date dt_from, Date dt_to) {
		// Measured on instants, so the result counts whole 24-hour spans and ignores calendar days
		// and time zone changes.
		Instant inst_to = dt_to.toInstant();
		Instant inst_from = dt_from.toInstant();
		Duration duration = Duration.between(inst_from, inst_to);
		// The hours are cut to int and then divided with truncation: 47 hours give 1, and a dt_to
		// before dt_from gives a negative count.
		return (int) duration.toHours() / 24;
	}

	/**
	 * перевод копеек в рубли (долларов) с копейками (центами)
	 * 
	 * @param value
	 * @param zero  - если ноль, то 0.00, а не null
	 * @return
	 */
	public static String int2MoneyStr(long value, Boolean... zero) {
		// The optional flag decides the zero case: int2MoneyStr(0) gives null, int2MoneyStr(0,
		// true) gives "0.00".
		String val_null = zero.length > 0 && zero[0] ? MONEY_ZERO : null;

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		String result = null;
		try {
			// The amount is in hundredths: 123456 becomes 1234.56, is formatted with exactly two
			// decimals, then normalised, for example to "1 234.56".
			result = value != 0 ? toPointDecimal(nf.format(value / 100.0)) : val_null;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;
	}

	/**
	 * перевод вещественного числа в тысячные в целое
	 * 
	 * @param txt
	 * @return
	 */
	public static int fract3ToInt(String txt) {
		// Null or empty text gives 0; text whose parts are not integers makes Integer.valueOf
		// throw NumberFormatException to the caller.
		int qty = 0;
		if (txt != null && txt.length() > 0) {
			String[] data = txt.split(REGEXPR_POINT);
			// The whole part is scaled to thousandths; the fraction digits are then added as a
			// three-digit count.
			qty = Integer.valueOf(data[0]) * 1000;

			if (data.length > 1) {
				// Short fractions are padded on the right, so "12.5" reads as 12 * 1000 + 500 =
				// 12500.
				if (data[1].length() < 3) {
					String q = data[1];
					while (q.length() < 3) {
						q += "0";
					}
					qty += Integer.valueOf(q);
				} else if (data[1].length() > 3) {
					// Digits past the third are dropped without rounding: "1.23456" gives 1000 +
					// 234 = 1234.
					String q = data[1].substring(0, 3);
					qty += Integer.valueOf(q);
				} else {
					qty += Integer.valueOf(data[1]);
				}
			}
		}
		return qty;
	}

	public static String intToFract3(int qty) {
		String txt = "";
		int value_int = qty / 1000;
		// Integer division truncates toward zero and the remainder is taken as positive, so the
		// sign stays on the whole part only.
		int value_fract = Math.abs(qty % 1000);

		// When the whole part is 0 its sign would be lost, so the minus is added by hand: -500
		// gives "-0.500".
		String str_int = (qty < 0 && value_int == 0 ? "-" : "") + value_int;
		String str_fract = String.valueOf(value_fract);

		if (str_fract.length() != 3) {
			if (str_fract.length() > 3) {
				str_fract = str_fract.substring(0, 3);
			} else {
				// тысячные дополняются ведущими нулями
				while (str_fract.length() < 3) {
					// Leading zeros keep the place value: 7 gives "0.007", not "0.7".
					str_fract = "0" + str_fract;
				}
			}
		}
		txt = str_int + "." + str_fract;
		return txt;
	}

	/**
	 * перевод вещественного числа в сотые в целое число
	 * 
	 * @param txt
	 * @return
	 */
	public static int fract2ToInt(String txt) {
		int qty = 0;
		// A plain "0" is caught early and gives 0 without splitting.
		if (txt != null && txt.length() > 0 && !txt.equalsIgnoreCase("0")) {
			String[] data = txt.split(REGEXPR_POINT);
			qty = Integer.valueOf(data[0]) * 100;

			if (data.length > 1) {
				// Same padding and cutting as fract3ToInt but to two digits: "3.7" gives 370 and
				// "3.456" gives 345.
				if (data[1].length() < 2) {
					String q = data[1];
					while (q.length() < 2) {
						q += "0";
					}
					qty += Integer.valueOf(q);
				} else if (data[1].length() > 2) {
					String q = data[1].substring(0, 2);
					qty += Integer.valueOf(q);
				} else {
					qty += Integer.valueOf(data[1]);
				}
			}
		}
		return qty;
	}

	public static String intToFract2(int cost) {
		String txt = "";

		// Hundredths are split the same way as in intToFract3: 1234 gives "12.34" and -5 gives
		// "-0.05".
		int value_int = cost / 100;
		int value_fract = Math.abs(cost % 100);

		String str_int = (cost < 0 && value_int == 0 ? "-" : "") + value_int;
		String str_fract = String.valueOf(value_fract);

		if (str_fract.length() != 2) {
			if (str_fract.length() > 2) {
				str_fract = str_fract.substring(0, 2);
			} else {
				// сотые дополняются ведущими нулями
				while (str_fract.length() < 2) {
					str_fract = "0" + str_fract;
				}
			}
		}
		txt = str_int + "." + str_fract;
		return txt;
	}

	public ImageIcon getImageIcon(String name) {
		ImageIcon image = null;
		try {
			// The name is looked up as a class-path resource; any exception, including a missing
			// resource, leaves the result null.
			image = new ImageIcon(getClass().getClassLoader().getResource(name));
		} catch (Exception e) {
		}
		return image;
	}

	/**
	 * проверка, устарел ли файл справки относительно соответствующей записи в БД
	 * 
	 * @param connect     - подключение к БД
	 * @param file        - файл, который нужно проверить
	 * @param module_name - имя модуля
	 * @return
	 */
	public boolean isFileHelpOutOfDate(Connect connect, File file, String module_name) {
		// Stays false when there is no matching row, the stored stamp is 0, or the query fails, so
		// the file is then kept.
		boolean result = false;
		long lastmod = 0;
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		String tbl = getTableName(connect, TABLE_modules_help);
		PreparedStatement pstmt = null;
		try {
			String sql = String.format(SELECT_help_file, tbl);
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, module_name);
			ResultSet rset = pstmt.executeQuery();

			if (rset.next()) {
				lastmod = rset.getLong(2);
			}
			rset.close();
			pstmt.close();

		} catch (SQLException e) {
		} finally {
			closeQuietly(pstmt);
		}
		if (lastmod > 0) {
			// True when the file's time is earlier than the stored stamp; a missing file reports 0
			// from lastModified and so counts as out of date whenever a stamp exists.
			result = (file.lastModified() - lastmod) < 0;
		}

		return result;
	}

	/**
	 * выгрузка справки из БД в указанный файл
	 * 
	 * @param connect     - подключение к БД
	 * @param file_path   - путь и имя файла, в котором будет сохранена справка
	 * @param module_name - имя модуля
	 */
	public void unloadingFileHelp(Connect connect, String file_path, String module_name) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		String tbl = getTableName(connect, TABLE_modules_help);
		String tblImages = getTableName(connect, TABLE_modules_help_img);
		PreparedStatement pstmt = null;
		try {
			String sql = String.format(SELECT_help_file, tbl);
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, module_name);
			ResultSet rset = pstmt.executeQuery();
			InputStream is = null;
			long lastmod = 0;
			File file = null;
			int help_id = 0;
			// Only the first row for the module is used; help_id stays 0 when no row is found.
			if (rset.next()) {
				// bytea: read as a stream (getBlob takes the value for a large object id and fails)
				is = rset.getBinaryStream(1);
				lastmod = rset.getLong(2);
				help_id = rset.getInt(3);
			}
			if (is != null) {
				file = new File(file_path);
				// The column stream is copied before the result set is closed, because the stream
				// depends on the open result set.
				try (InputStream in = is; FileOutputStream fos = new FileOutputStream(file)) {
					int length = -1;
					byte[] buf = new byte[1024];
					while ((length = in.read(buf)) != -1) {
						fos.write(buf, 0, length);
					}
				} catch (IOException e) {
					// A partly written file is removed so no truncated help is left; the rethrown
					// error is caught by the outer handler below.
					file.delete();
					throw e;
				}

			}
			rset.close();
			pstmt.close();
			if (file != null) {
				// Giving the file the stored stamp lets isFileHelpOutOfDate report it as current
				// until the database row changes.
				file.setLastModified(lastmod);
			}

			// Runs even when no help row was found, in which case the images are looked up with
			// pid 0.
			unloadingModuleHelpImages(connection, tblImages, help_id);

		} catch (IOException | SQLException e) {
		} finally {
			closeQuietly(pstmt);
		}
	}

	/**
	 * Closes the given resource, ignoring any error.
	 * 
	 * @param c - resource to close, may be null
	 */
	protected void closeQuietly(AutoCloseable c) {
		// Accepts null so finally blocks can call it whether or not the statement was created.
		if (c == null) return;
		try {
			c.close();
		} catch (Exception e) {
		}
	}

	/**
	 * выгрузка всех картинок модуля
	 * 
	 * @param connection - соединение с БД
	 * @param tblImages  - таблица с картинками
	 * @param help_id    - ключ таблицы modules_help
	 */
	private void unloadingModuleHelpImages(Connection connection, String tblImages, int help_id) {
		// Each image row is written to DIR_doc_images under its stored file name and gets its
		// stored stamp as modification time, in the same way as the help file.
		String sql = String.format(SELECT_help_images, tblImages, help_id);
		try {
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				String file_name = rs.getString(1);
				long lastmod = rs.getLong(2);
				// Rows whose image column is null are skipped and no file is created for them.
				InputStream is = rs.getBinaryStream(3);
				if (is != null) {
					String fhelp = DIR_doc_images + file_name;
					File file = new File(fhelp);
					FileOutputStream fos = new FileOutputStream(file);
					int length = -1;
					byte[] buf = new byte[1024];
					while ((length = is.read(buf)) != -1) {
						fos.write(buf, 0, length);
					}
					fos.flush();
					fos.close();
					is.close();
					file.setLastModified(lastmod);
				}
			}
			st.close();
			rs.close();
		} catch (IOException | SQLException e) {
		}
	}

	/**
	 * возвращает адрес справки по символьному имени модуля
	 * 
	 * @param connect         - подключение к БД
	 * @param symbolic_name - симв. модуля
	 */
	protected String getHelpURL(Connect connect, String symbolic_name) {
		String url = null;
		String modules = getTableName(connect, TABLE_modules);
		String helps = getTableName(connect, TABLE_modules_help);
		// Helps fill the first %s and modules the second, matching the h and m aliases in the
		// query.
		String sql = String.format(SELECT_URL, helps, modules);
		try {
			IDAO dao = connect.getDAO();
			PreparedStatement st = dao.getConnection().prepareStatement(sql);
			st.setString(1, symbolic_name);
			ResultSet rs = st.executeQuery();
			// Only the first matching row is read; the result stays null when there is no match or
			// the query fails.
			if (rs.next()) {
				url = rs.getString(1);
			}
			st.close();
			rs.close();
		} catch (SQLException e) {
		}
		return url;
	}
}
