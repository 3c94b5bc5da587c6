/*
 * Keeps the catalog of database objects that an administration screen can create, and the
 * per-version lists of tables that can be filled with initial data. It also routes each per-table
 * request to a module object chosen by table name. loadDBObjects turns DATA into ObjectDB items
 * marked by whether each object exists, and createObjectDB builds one, leaving any failure text in
 * TransException. loadDataInit picks a list through readDataInit and stores it in listDataInit,
 * which both getDataInit methods read, so it must run before them. getModuleDAO is the single
 * name-to-module factory; the getFiles, getFileLinesCount, getTableRecordsCount, dataInitialize
 * and getDataBaseTables methods call it and cast the result to reach their method.
 */
package org.weldero.ca;

import java.util.ArrayList;
import java.util.List;

import org.weldero.db.objects.Connect;

/**
 * Each instance keeps two pieces of state between calls, listDataInit and TransException. The data
 * tables are static, so every instance shares them, and an entry written into one of them is seen
 * everywhere.
 */
public class ModuleDAO extends CommonDAO {

   /**
    * Initial-data list for a PostgreSQL database at version 1.0.0, chosen by readDataInit. Each
    * row holds four strings, index, name, note and table name, which loadDataInit passes in that
    * order to the DataInit constructor. Its eight rows match the first eight rows of DATA_v101
    * word for word.
    */
   public static String[][] DATA_v100_pg = {
      {
         "1","Программные настройки","Список программных настроек",
         "jbt_app_settings"
      },{
         "2","Удостоверения личности","Справочник документов",
         "jbt_identification_cards"
      },{
         "3","Администрирование. Справочник модулей","Справочник модулей системы",
         "jbt_admin_modules"
      },{
         "4","Администрирование. Серверные объекты","Серверные объекты модулей",
         "jbt_admin_modules_db"
      },{
         "5","Администрирование. Главное меню","Справочник главного меню приложения",
         "jbt_admin_menu_units"
      },{
         "6","Администрирование. Подключение модулей","Связи пунктов меню с модулями приложения",
         "jbt_admin_modules_link"
      },{
         "7","Администрирование. Подключение справки","Файлы справки приложения",
         "jbt_admin_modules_help"
      },{
         "8","Администрирование. Справочник ролей","Список ролей доступа к БД",
         "jbt_admin_roles"
      }
   };

   /**
    * Derby list for version 1.0.0. It has the same rows as DATA_v100_pg except the eighth,
    * jbt_admin_roles, so a Derby database at that version offers seven tables for initial data
    * instead of eight.
    */
   public static String[][] DATA_v100_derby = {
      {
         "1","Программные настройки","Список программных настроек",
         "jbt_app_settings"
      },{
         "2","Удостоверения личности","Справочник документов",
         "jbt_identification_cards"
      },{
         "3","Администрирование. Справочник модулей","Справочник модулей системы",
         "jbt_admin_modules"
      },{
         "4","Администрирование. Серверные объекты","Серверные объекты модулей",
         "jbt_admin_modules_db"
      },{
         "5","Администрирование. Главное меню","Справочник главного меню приложения",
         "jbt_admin_menu_units"
      },{
         "6","Администрирование. Подключение модулей","Связи пунктов меню с модулями приложения",
         "jbt_admin_modules_link"
      },{
         "7","Администрирование. Подключение справки","Файлы справки приложения",
         "jbt_admin_modules_help"
      }
   };

   /**
    * Version 1.0.1 list, used for any kind of database once the version ends in "1.0.1". Its 40
    * rows are numbered "1" to "40" in order, so a row's index string is one more than its list
    * position. Every table name here has a branch in getModuleDAO, getFiles, getFileLinesCount,
    * getTableRecordsCount and dataInitialize.
    */
   public static String[][] DATA_v101 = {
      {
         "1","Программные настройки","Список программных настроек",
         "jbt_app_settings"
      },{
         "2","Удостоверения личности","Справочник документов",
         "jbt_identification_cards"
      },{
         "3","Администрирование. Справочник модулей","Справочник модулей системы",
         "jbt_admin_modules"
      },{
         "4","Администрирование. Серверные объекты","Серверные объекты модулей",
         "jbt_admin_modules_db"
      },{
         "5","Администрирование. Главное меню","Справочник главного меню приложения",
         "jbt_admin_menu_units"
      },{
         "6","Администрирование. Подключение модулей","Связи пунктов меню с модулями приложения",
         "jbt_admin_modules_link"
      },{
         "7","Администрирование. Подключение справки","Файлы справки приложения",
         "jbt_admin_modules_help"
      },{
         "8","Администрирование. Справочник ролей","Список ролей доступа к БД",
         "jbt_admin_roles"
      },{
         "9","Классификатор ОКАТО","Классификатор ОКАТО",
         "jbt_okato"
      },{
         "10","Классификатор ОКОПФ","Классификатор ОКОПФ",
         "jbt_okolf"
      },{
         "11","Классификатор ОКСМ","Классификатор стран мира",
         "jbt_okcm"
      },{
         "12","Классификатор ОКВ","Классификатор валют",
         "jbt_okw"
      },{
         "13","Классификатор ОКФС","Классификатор форм собственности",
         "jbt_okfc"
      },{
         "14","Классификатор ОКПДТР","Классификатор должностей",
         "jbt_okpdtr"
      },{
         "15","Классификатор ОКЕИ","Классификатор единиц измерения",
         "jbt_measures"
      },{
         "16","Справочник. Банки","Справочник банков",
         "jbt_banks"
      },{
         "17","Налогообложение","Справочник систем налогообложения",
         "jbt_tax_accountings"
      },{
         "18","Казначейские счета","Справочник реквизитов казначейских счетов",
         "jbt_treasury_accounts"
      },{
         "19","Справочник. Ставки НДС","Справочник ставок НДС",
         "jbt_vat_rates"
      },{
         "20","Справочник. НДС в документе","Справочник НДС в документе",
         "jbt_vat_documents"
      },{
         "21","Справочник. Варианты округления","Справочник вариантов округления",
         "jbt_roundings"
      },{
         "22","Справочник. Типы товарных цен","Справочник типов товарных цен",
         "jbt_price_types"
      },{
         "23","Справочник. Торговые операции","Справочник торговых операций",
         "jbt_trading_operations"
      },{
         "24","Справочник. Товарные операции","Справочник товарных операций",
         "jbt_commodity_operations"
      },{
         "25","Справочник. Торговые документы","Справочник торговых документов",
         "jbt_trade_documents"
      },{
         "26","Справочник. Состояния оплат","Справочник состояний оплат",
         "jbt_payment_states"
      },{
         "27","Справочник. Состояния заказов","Справочник состояний заказов",
         "jbt_order_states"
      },{
         "28","Справочник. Оплаты по документу","Справочник Оплат по документу",
         "jbt_payment_doc"
      },{
         "29","Справочник. Формы оплаты","Справочник Форм оплат",
         "jbt_payment_form"
      },{
         "30","Справочник. Типы торговых помещений","Справочник Типов торговых помещений",
         "jbt_storehouse_type"
      },{
         "31","Справочник. Виды номенклатур","Иерархическая структура групп номенклатур",
         "jbt_products"
      },{
         "32","Справочник. Бухгалтерские операции","Справочник бухгалтерских операций",
         "jbt_accounting_operation_types"
      },{
         "33","Справочник. Платежные поручения","Справочник платежных поручений",
         "jbt_money_orders_types"
      },{
         "34","Справочник. Денежные документы","Список денежных документов",
         "jbt_cashdocuments_types"
      },{
         "35","Справочник. Кассовые операции","Список кассовых операций",
         "jbt_cashorders_types"
      },{
         "36","Бухгалтерия. План счетов","Справочник плана бухгалтерих счетов",
         "jbt_accounting_plan"
      },{
         "37","Бухгалтерия. Типовые проводки","Список типовых бухгалтерских проводок",
         "jbt_accounting_entries"
      },{
         "38","Бухгалтерия. Справочник КБК","Коды бюджетной классификации",
         "jbt_kbk"
      },{
         "39","Справочник. Виды валютных операций","Список валютных операций",
         "jbt_currencies_types"
      },{
         "40","Справочник. Структура ОДДС","Справочник структуры Отчета ДДС",
         "jbt_cash_flow_struct"
      }
   };

   /**
    * The structure screen's objects, in the order AdminDbStructGUI.createObject creates them: index,
    * name, note, object (its main table), the objects it refers to, and its type.
    */
   public static String[][] DATA = {
      {"1","Программные настройки","Список программных настроек","jbt_app_settings","","table"},
      {"2","Удостоверения личности","Справочник документов","jbt_identification_cards","","table"},
      {"3","Физические лица","Справочник физических лиц","jbt_individuals","jbt_identification_cards","table"},
      {"4","Администрирование. Справочник модулей","Справочник модулей системы","jbt_admin_modules","","table"},
      {"5","Администрирование. Серверные объекты","Серверные объекты модулей","jbt_admin_modules_db","jbt_admin_modules","table"},
      {"6","Администрирование. Главное меню","Справочник главного меню приложения","jbt_admin_menu_units","","table"},
      {"7","Администрирование. Подключение модулей","Связи пунктов меню с модулями приложения","jbt_admin_modules_link","jbt_admin_modules; jbt_admin_menu_navs","table"},
      {"8","Администрирование. Подключение справки","Файлы справки приложения","jbt_admin_modules_help","jbt_admin_modules; jbt_admin_menu_navs","table"},
      {"9","Администрирование. Справочник ролей","Список ролей доступа к БД","jbt_admin_roles","jbt_admin_modules; jbt_admin_menu_navs","table"},
      {"10","Администрирование. Пользователи","Пользователи и их роли","jbt_admin_users","jbt_individuals; jbt_admin_roles","table"}
   };

   /**
    * The reason the last createObjectDB failed.
    */
   public String TransException = null;

   /**
    * The structure screen's objects, each marked created when its main table exists.
    */
   public List<ObjectDB> loadDBObjects(Connect connect) {
      // A new list on each call, so lists returned by earlier calls keep their old created flags;
      // the items come out in DATA's row order.
      List<ObjectDB> list = new ArrayList<ObjectDB>();
      // One pass over DATA, which has ten rows; a row added to DATA appears here without other
      // changes, as long as getModuleDAO knows its object name.
      for (int i=0;i<DATA.length;i++) {
         // The six columns are passed by position, so a new row must keep the column order given
         // in DATA's comment or the fields will be swapped.
         ObjectDB odb = new ObjectDB(DATA[i][0], DATA[i][1], DATA[i][2], DATA[i][3], DATA[i][4], DATA[i][5]);
         // One existence query per row through the connection's DAO, by type and object name, for
         // example "table" and "jbt_admin_users"; a row whose check returns false is shown as not
         // created.
         odb.setCreated(connect.getDAO().isObjectExist(connect, odb.getObj_type(), odb.getObj_name()));
         list.add(odb);
      }
      return list;
   }

   /**
    * Builds one display row per ObjectDB in list order. An empty list gives a zero-length outer
    * array rather than null.
    */
   public Object[][] objectsDB2Objects(List<ObjectDB> list) {
      // Only the outer length is fixed here; each inner array comes from objectDB2Objects, so both
      // methods always produce rows of the same shape.
      Object[][] obj = new Object[list.size()][];
      for (int i=0;i<list.size();i++) {
         obj[i] = objectDB2Objects(list.get(i));
      }
      return obj;
   }

   public Object[] objectDB2Objects(ObjectDB odb) {
      // Four cells: index, name, note, then the created flag boxed as a Boolean because the row is
      // an Object array. The object name, the referenced objects and the type are not shown.
      return new Object[] {odb.getIdx(), odb.getName(), odb.getNote(), Boolean.valueOf(odb.isCreated())};
   }

   /**
    * Picks the module by the ObjectDB's object name and asks it to create its database objects.
    * All ten object names in DATA have a branch in getModuleDAO. A name without one gives a null
    * module, and the call then fails with a NullPointerException.
    */
   public boolean createObjectDB(Connect connect, ObjectDB odb) {
      boolean result = getModuleDAO(odb.getObj_name()).createObjectDB(connect);
      // On success this clears TransException, and on failure it copies the connection DAO's
      // exception text. Each call overwrites the field, so it describes only the last call and
      // must be read right after a false return.
      TransException = result ? null : connect.getDAO().getExceptionText();
      return result;
   }

   /**
    * Filled by loadDataInit and read by both getDataInit methods. It stays null until the first
    * load, so calling either getter before loadDataInit throws a NullPointerException.
    */
   private List<DataInit> listDataInit = null;


   /**
    * Looks up by position in the loaded list, not by the index string. With DATA_v101 loaded,
    * getDataInit(8) returns the row whose index is "9", jbt_okato. A position below zero or at or
    * past the list size throws IndexOutOfBoundsException.
    */
   public DataInit getDataInit(int idx) {
      return listDataInit.get(idx);
   }

   /**
    * Finds the first loaded item whose table name equals object, ignoring case. For example,
    * "JBT_BANKS" finds index "16" under DATA_v101. The method returns null when the name is
    * absent, when the list is empty, or when object is null, since String.equalsIgnoreCase(null)
    * is false.
    */
   public  DataInit getDataInit(String object) {
      DataInit di = null;
      // A linear scan. Each list has at most 40 rows, so the cost stays small.
      for (int i=0;i<listDataInit.size();i++) {
         if (listDataInit.get(i).getObject().equalsIgnoreCase(object)) {
            di = listDataInit.get(i);
            // Stops at the first match. Table names are distinct within each list, so a later
            // match could not give a different item.
            break;
         }
      }
      return di;
   }

   /**
    * Picks the initial-data list from the database kind and the suffix of
    * AdminDbInitialGUI.VERSION. It returns the shared static array itself, so a caller that writes
    * into it changes it for every later call.
    */
   public String[][] readDataInit(Connect connect) {
      // The tests run in order. Derby with a version ending "1.0.0" gets seven rows, and
      // PostgreSQL with "1.0.0" gets eight. Any version ending "1.0.1" gets forty, whatever the
      // database. A 1.0.0 version on another kind of database, or any other version, falls through
      // to null. The local DATA hides the static DATA field inside this method only.
      String[][] DATA = connect.getDAO().isDerby() && AdminDbInitialGUI.VERSION.endsWith("1.0.0")?DATA_v100_derby:
                        connect.getDAO().isPostgres() && AdminDbInitialGUI.VERSION.endsWith("1.0.0")?DATA_v100_pg:
                        AdminDbInitialGUI.VERSION.endsWith("1.0.1")?DATA_v101:
                        (String[][])null;
      return DATA;
   }

   /**
    * Replaces listDataInit with a new list on every call. Lists returned by earlier calls are left
    * alone but are no longer what getDataInit searches.
    */
   public List<DataInit> loadDataInit(Connect connect) {
      // The field is reset before the lookup, so an earlier list is dropped even when readDataInit
      // then returns null.
      listDataInit = new ArrayList<DataInit>();
      String[][] DATA = readDataInit(connect);
      // A null list from readDataInit leaves listDataInit empty rather than null.
      // getDataInit(String) then returns null, and getDataInit(int) throws
      // IndexOutOfBoundsException instead of NullPointerException.
      if (DATA != null) {
         for (int i=0;i<DATA.length;i++) {
            // Only the first four columns are read, which is all the DATA_v* tables hold.
            DataInit di = new DataInit(DATA[i][0], DATA[i][1], DATA[i][2], DATA[i][3]);
            listDataInit.add(di);
         }
      }
      // Returns the same list the field holds, so items the caller adds or removes are also seen
      // by both getDataInit methods.
      return listDataInit;
   }

   /**
    * Three-cell display rows: index, name and note. The table name is left out, so a caller maps a
    * selected row back to its table by position, through getDataInit(int).
    */
   public Object[][] dataInit2Objects(List<DataInit> list) {
      // The inner width of 3 and the loop bound below must change together if a cell is added.
      Object[][] obj = new Object[list.size()][3];
      for (int i=0;i<list.size();i++) {
         DataInit record = list.get(i);
         // The loop with its switch sets each of the three cells exactly once, which gives the
         // same result as three direct assignments.
         for (int j=0;j<3;j++) {
           switch(j) {
             case 0: obj[i][0] = record.getIdx(); break;
             case 1: obj[i][1] = record.getName(); break;
             case 2: obj[i][2] = record.getNote(); break;
           }
         }
      }
      return obj;
   }

   /**
    * Maps a table name, ignoring case, to a new module object; each call builds a fresh instance,
    * so nothing is kept between calls. It covers the forty DATA_v101 tables plus jbt_individuals
    * and jbt_admin_users. Any other name returns null, and a null name throws NullPointerException
    * at the first test.
    */
   public ModuleDAO_base getModuleDAO(String table) {
      ModuleDAO_base dao = null;
      // The class name does not always repeat the table name; jbt_admin_menu_units maps to
      // ModuleDAO_admin_menu and jbt_identification_cards maps to ModuleDAO_identification_card,
      // and the casts in later methods must use the same classes.
      if      (table.equalsIgnoreCase("jbt_app_settings")) dao = new ModuleDAO_app_settings();
      else if (table.equalsIgnoreCase("jbt_individuals")) dao = new ModuleDAO_individuals();
      else if (table.equalsIgnoreCase("jbt_admin_users")) dao = new ModuleDAO_admin_users();
      else if (table.equalsIgnoreCase("jbt_measures")) dao = new ModuleDAO_measures();
      else if (table.equalsIgnoreCase("jbt_identification_cards")) dao = new ModuleDAO_identification_card();
      else if (table.equalsIgnoreCase("jbt_admin_modules")) dao = new ModuleDAO_admin_modules();
      else if (table.equalsIgnoreCase("jbt_admin_modules_db")) dao = new ModuleDAO_admin_modules_db();
      else if (table.equalsIgnoreCase("jbt_admin_menu_units")) dao = new ModuleDAO_admin_menu();
      else if (table.equalsIgnoreCase("jbt_admin_roles")) dao = new ModuleDAO_admin_roles();
      else if (table.equalsIgnoreCase("jbt_admin_modules_link")) dao = new ModuleDAO_admin_modules_link();
      else if (table.equalsIgnoreCase("jbt_admin_modules_help")) dao = new ModuleDAO_admin_modules_help();
      else if (table.equalsIgnoreCase("jbt_okolf")) dao = new ModuleDAO_okolf();
      else if (table.equalsIgnoreCase("jbt_okato")) dao = new ModuleDAO_okato();
      else if (table.equalsIgnoreCase("jbt_okcm")) dao = new ModuleDAO_okcm();
      else if (table.equalsIgnoreCase("jbt_okw")) dao = new ModuleDAO_okw();
      else if (table.equalsIgnoreCase("jbt_okfc")) dao = new ModuleDAO_okfc();
      else if (table.equalsIgnoreCase("jbt_okpdtr")) dao = new ModuleDAO_okpdtr();
      else if (table.equalsIgnoreCase("jbt_banks")) dao = new ModuleDAO_banks();
      else if (table.equalsIgnoreCase("jbt_tax_accountings")) dao = new ModuleDAO_tax_accountings();
      else if (table.equalsIgnoreCase("jbt_treasury_accounts")) dao = new ModuleDAO_treasury_accounts();
      else if (table.equalsIgnoreCase("jbt_vat_rates")) dao = new ModuleDAO_vat_rates();
      else if (table.equalsIgnoreCase("jbt_vat_documents")) dao = new ModuleDAO_vat_documents();
      else if (table.equalsIgnoreCase("jbt_roundings")) dao = new ModuleDAO_roundings();
      else if (table.equalsIgnoreCase("jbt_price_types")) dao = new ModuleDAO_price_types();
      else if (table.equalsIgnoreCase("jbt_trading_operations")) dao = new ModuleDAO_trading_operations();
      else if (table.equalsIgnoreCase("jbt_commodity_operations")) dao = new ModuleDAO_commodity_operations();
      else if (table.equalsIgnoreCase("jbt_trade_documents")) dao = new ModuleDAO_trade_documents();
      else if (table.equalsIgnoreCase("jbt_payment_states")) dao = new ModuleDAO_payment_states();
      else if (table.equalsIgnoreCase("jbt_order_states")) dao = new ModuleDAO_order_states();
      else if (table.equalsIgnoreCase("jbt_payment_doc")) dao = new ModuleDAO_payment_doc();
      else if (table.equalsIgnoreCase("jbt_payment_form")) dao = new ModuleDAO_payment_form();
      else if (table.equalsIgnoreCase("jbt_storehouse_type")) dao = new ModuleDAO_storehouse_type();
      else if (table.equalsIgnoreCase("jbt_products")) dao = new ModuleDAO_products();
      else if (table.equalsIgnoreCase("jbt_accounting_operation_types")) dao = new ModuleDAO_accounting_operation_types();
      else if (table.equalsIgnoreCase("jbt_money_orders_types")) dao = new ModuleDAO_money_orders_types();
      else if (table.equalsIgnoreCase("jbt_cashdocuments_types")) dao = new ModuleDAO_cashdocuments_types();
      else if (table.equalsIgnoreCase("jbt_cashorders_types")) dao = new ModuleDAO_cashorders_types();
      else if (table.equalsIgnoreCase("jbt_accounting_plan")) dao = new ModuleDAO_accounting_plan();
      else if (table.equalsIgnoreCase("jbt_accounting_entries")) dao = new ModuleDAO_accounting_entries();
      else if (table.equalsIgnoreCase("jbt_kbk")) dao = new ModuleDAO_kbk();
      else if (table.equalsIgnoreCase("jbt_currencies_types")) dao = new ModuleDAO_currencies_types();
      else if (table.equalsIgnoreCase("jbt_cash_flow_struct")) dao = new ModuleDAO_cash_flow_struct();
      // Null here means the name matched no branch, and callers below treat it as "no answer"
      // through their dao != null tests.
      return dao;
   }

   /**
    * Asks the table's module for its file list by casting it to its concrete class. The name is
    * tested once in getModuleDAO and again here, so adding a table means adding a branch to both
    * chains. jbt_individuals and jbt_admin_users have a module but no branch here, so, like
    * unknown names, they return null.
    */
   public String getFiles(String table) {
      String files = null;
      // A module object is built on every call, even for names no branch below will use, as with
      // jbt_individuals.
      ModuleDAO_base dao = getModuleDAO(table);
      // Each branch repeats the table name so that its cast matches the class getModuleDAO built
      // for that same name; a mismatched pair would throw ClassCastException.
      if      (dao != null && table.equalsIgnoreCase("jbt_app_settings")) files = ((ModuleDAO_app_settings)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_measures")) files = ((ModuleDAO_measures)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_identification_cards")) files = ((ModuleDAO_identification_card)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules")) files = ((ModuleDAO_admin_modules)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_db")) files = ((ModuleDAO_admin_modules_db)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_menu_units")) files = ((ModuleDAO_admin_menu)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_roles")) files = ((ModuleDAO_admin_roles)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_link")) files = ((ModuleDAO_admin_modules_link)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_help")) files = ((ModuleDAO_admin_modules_help)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_okolf")) files = ((ModuleDAO_okolf)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_okato")) files = ((ModuleDAO_okato)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_okcm")) files = ((ModuleDAO_okcm)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_okw")) files = ((ModuleDAO_okw)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_okfc")) files = ((ModuleDAO_okfc)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_okpdtr")) files = ((ModuleDAO_okpdtr)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_banks")) files = ((ModuleDAO_banks)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_tax_accountings")) files = ((ModuleDAO_tax_accountings)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_treasury_accounts")) files = ((ModuleDAO_treasury_accounts)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_vat_rates")) files = ((ModuleDAO_vat_rates)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_vat_documents")) files = ((ModuleDAO_vat_documents)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_roundings")) files = ((ModuleDAO_roundings)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_price_types")) files = ((ModuleDAO_price_types)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_trading_operations")) files = ((ModuleDAO_trading_operations)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_commodity_operations")) files = ((ModuleDAO_commodity_operations)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_trade_documents")) files = ((ModuleDAO_trade_documents)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_states")) files = ((ModuleDAO_payment_states)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_order_states")) files = ((ModuleDAO_order_states)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_doc")) files = ((ModuleDAO_payment_doc)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_form")) files = ((ModuleDAO_payment_form)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_storehouse_type")) files = ((ModuleDAO_storehouse_type)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_products")) files = ((ModuleDAO_products)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_operation_types")) files = ((ModuleDAO_accounting_operation_types)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_money_orders_types")) files = ((ModuleDAO_money_orders_types)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_cashdocuments_types")) files = ((ModuleDAO_cashdocuments_types)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_cashorders_types")) files = ((ModuleDAO_cashorders_types)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_plan")) files = ((ModuleDAO_accounting_plan)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_entries")) files = ((ModuleDAO_accounting_entries)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_kbk")) files = ((ModuleDAO_kbk)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_currencies_types")) files = ((ModuleDAO_currencies_types)dao).getFiles();
      else if (dao != null && table.equalsIgnoreCase("jbt_cash_flow_struct")) files = ((ModuleDAO_cash_flow_struct)dao).getFiles();
      return files;
   }

   /**
    * Same dispatch as getFiles, but it asks the module for its file line count, which comes back
    * as a String. Names with no branch, including jbt_individuals and jbt_admin_users, give null.
    */
   public String getFileLinesCount(String table) {
      String linesCount = null;
      ModuleDAO_base dao = getModuleDAO(table);
      // This chain tests jbt_treasury_accounts before jbt_tax_accountings, unlike getFiles. The
      // names differ, so the order has no effect on the result.
      if      (dao != null && table.equalsIgnoreCase("jbt_app_settings")) linesCount = ((ModuleDAO_app_settings)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_measures")) linesCount = ((ModuleDAO_measures)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_identification_cards")) linesCount = ((ModuleDAO_identification_card)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules")) linesCount = ((ModuleDAO_admin_modules)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_db")) linesCount = ((ModuleDAO_admin_modules_db)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_menu_units")) linesCount = ((ModuleDAO_admin_menu)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_roles")) linesCount = ((ModuleDAO_admin_roles)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_link")) linesCount = ((ModuleDAO_admin_modules_link)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_help")) linesCount = ((ModuleDAO_admin_modules_help)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_okolf")) linesCount = ((ModuleDAO_okolf)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_okato")) linesCount = ((ModuleDAO_okato)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_okcm")) linesCount = ((ModuleDAO_okcm)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_okw")) linesCount = ((ModuleDAO_okw)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_okfc")) linesCount = ((ModuleDAO_okfc)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_okpdtr")) linesCount = ((ModuleDAO_okpdtr)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_banks")) linesCount = ((ModuleDAO_banks)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_treasury_accounts")) linesCount = ((ModuleDAO_treasury_accounts)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_tax_accountings")) linesCount = ((ModuleDAO_tax_accountings)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_vat_rates")) linesCount = ((ModuleDAO_vat_rates)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_vat_documents")) linesCount = ((ModuleDAO_vat_documents)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_roundings")) linesCount = ((ModuleDAO_roundings)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_price_types")) linesCount = ((ModuleDAO_price_types)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_trading_operations")) linesCount = ((ModuleDAO_trading_operations)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_commodity_operations")) linesCount = ((ModuleDAO_commodity_operations)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_trade_documents")) linesCount = ((ModuleDAO_trade_documents)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_states")) linesCount = ((ModuleDAO_payment_states)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_order_states")) linesCount = ((ModuleDAO_order_states)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_doc")) linesCount = ((ModuleDAO_payment_doc)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_form")) linesCount = ((ModuleDAO_payment_form)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_storehouse_type")) linesCount = ((ModuleDAO_storehouse_type)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_products")) linesCount = ((ModuleDAO_products)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_operation_types")) linesCount = ((ModuleDAO_accounting_operation_types)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_money_orders_types")) linesCount = ((ModuleDAO_money_orders_types)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_cashdocuments_types")) linesCount = ((ModuleDAO_cashdocuments_types)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_cashorders_types")) linesCount = ((ModuleDAO_cashorders_types)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_plan")) linesCount = ((ModuleDAO_accounting_plan)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_entries")) linesCount = ((ModuleDAO_accounting_entries)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_kbk")) linesCount = ((ModuleDAO_kbk)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_currencies_types")) linesCount = ((ModuleDAO_currencies_types)dao).getFileLinesCount();
      else if (dao != null && table.equalsIgnoreCase("jbt_cash_flow_struct")) linesCount = ((ModuleDAO_cash_flow_struct)dao).getFileLinesCount();
      return linesCount;
   }

   /**
    * Counts the records of the item's table through its module over the given connection and
    * returns the count as a String. The table name comes from item.getObject(), so item is
    * normally taken from the list loaded by loadDataInit.
    */
   public String getTableRecordsCount(Connect connect, DataInit item) {
      String itemsCount = null;
      // item.getObject() is read again in every branch test; a null item throws
      // NullPointerException here before any branch runs.
      ModuleDAO_base dao = getModuleDAO(item.getObject());
      if      (dao != null && item.getObject().equalsIgnoreCase("jbt_app_settings")) itemsCount = ((ModuleDAO_app_settings)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_measures")) itemsCount = ((ModuleDAO_measures)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_identification_cards")) itemsCount = ((ModuleDAO_identification_card)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_admin_modules")) itemsCount = ((ModuleDAO_admin_modules)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_admin_modules_db")) itemsCount = ((ModuleDAO_admin_modules_db)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_admin_menu_units")) itemsCount = ((ModuleDAO_admin_menu)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_admin_roles")) itemsCount = ((ModuleDAO_admin_roles)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_admin_modules_link")) itemsCount = ((ModuleDAO_admin_modules_link)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_admin_modules_help")) itemsCount = ((ModuleDAO_admin_modules_help)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_okolf")) itemsCount = ((ModuleDAO_okolf)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_okato")) itemsCount = ((ModuleDAO_okato)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_okcm")) itemsCount = ((ModuleDAO_okcm)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_okw")) itemsCount = ((ModuleDAO_okw)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_okfc")) itemsCount = ((ModuleDAO_okfc)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_okpdtr")) itemsCount = ((ModuleDAO_okpdtr)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_banks")) itemsCount = ((ModuleDAO_banks)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_treasury_accounts")) itemsCount = ((ModuleDAO_treasury_accounts)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_tax_accountings")) itemsCount = ((ModuleDAO_tax_accountings)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_vat_rates")) itemsCount = ((ModuleDAO_vat_rates)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_vat_documents")) itemsCount = ((ModuleDAO_vat_documents)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_roundings")) itemsCount = ((ModuleDAO_roundings)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_price_types")) itemsCount = ((ModuleDAO_price_types)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_trading_operations")) itemsCount = ((ModuleDAO_trading_operations)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_commodity_operations")) itemsCount = ((ModuleDAO_commodity_operations)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_trade_documents")) itemsCount = ((ModuleDAO_trade_documents)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_payment_states")) itemsCount = ((ModuleDAO_payment_states)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_order_states")) itemsCount = ((ModuleDAO_order_states)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_payment_doc")) itemsCount = ((ModuleDAO_payment_doc)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_payment_form")) itemsCount = ((ModuleDAO_payment_form)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_storehouse_type")) itemsCount = ((ModuleDAO_storehouse_type)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_products")) itemsCount = ((ModuleDAO_products)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_accounting_operation_types")) itemsCount = ((ModuleDAO_accounting_operation_types)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_money_orders_types")) itemsCount = ((ModuleDAO_money_orders_types)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_cashdocuments_types")) itemsCount = ((ModuleDAO_cashdocuments_types)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_cashorders_types")) itemsCount = ((ModuleDAO_cashorders_types)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_accounting_plan")) itemsCount = ((ModuleDAO_accounting_plan)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_accounting_entries")) itemsCount = ((ModuleDAO_accounting_entries)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_kbk")) itemsCount = ((ModuleDAO_kbk)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_currencies_types")) itemsCount = ((ModuleDAO_currencies_types)dao).getTableRecordsCount(connect);
      else if (dao != null && item.getObject().equalsIgnoreCase("jbt_cash_flow_struct")) itemsCount = ((ModuleDAO_cash_flow_struct)dao).getTableRecordsCount(connect);
      return itemsCount;
   }

   /**
    * Runs the table's initial-data load on the given connection and returns the module's String
    * result. If the name has no branch, nothing is run and null comes back.
    */
   public String dataInitialize(Connect connect, String table) {
      String result = null;
      // The module is built before the name tests. For jbt_individuals or jbt_admin_users it is
      // created and then unused, because neither has a branch below.
      ModuleDAO_base dao = getModuleDAO(table);
      if      (dao != null && table.equalsIgnoreCase("jbt_app_settings")) result = ((ModuleDAO_app_settings)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_measures")) result = ((ModuleDAO_measures)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_identification_cards")) result = ((ModuleDAO_identification_card)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules")) result = ((ModuleDAO_admin_modules)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_db")) result = ((ModuleDAO_admin_modules_db)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_menu_units")) result = ((ModuleDAO_admin_menu)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_roles")) result = ((ModuleDAO_admin_roles)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_link")) result = ((ModuleDAO_admin_modules_link)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_admin_modules_help")) result = ((ModuleDAO_admin_modules_help)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_okato")) result = ((ModuleDAO_okato)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_okolf")) result = ((ModuleDAO_okolf)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_okcm")) result = ((ModuleDAO_okcm)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_okw")) result = ((ModuleDAO_okw)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_okfc")) result = ((ModuleDAO_okfc)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_okpdtr")) result = ((ModuleDAO_okpdtr)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_banks")) result = ((ModuleDAO_banks)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_tax_accountings")) result = ((ModuleDAO_tax_accountings)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_treasury_accounts")) result = ((ModuleDAO_treasury_accounts)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_vat_rates")) result = ((ModuleDAO_vat_rates)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_vat_documents")) result = ((ModuleDAO_vat_documents)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_roundings")) result = ((ModuleDAO_roundings)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_price_types")) result = ((ModuleDAO_price_types)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_trading_operations")) result = ((ModuleDAO_trading_operations)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_commodity_operations")) result = ((ModuleDAO_commodity_operations)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_trade_documents")) result = ((ModuleDAO_trade_documents)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_states")) result = ((ModuleDAO_payment_states)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_order_states")) result = ((ModuleDAO_order_states)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_doc")) result = ((ModuleDAO_payment_doc)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_payment_form")) result = ((ModuleDAO_payment_form)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_storehouse_type")) result = ((ModuleDAO_storehouse_type)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_products")) result = ((ModuleDAO_products)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_operation_types")) result = ((ModuleDAO_accounting_operation_types)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_money_orders_types")) result = ((ModuleDAO_money_orders_types)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_cashdocuments_types")) result = ((ModuleDAO_cashdocuments_types)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_cashorders_types")) result = ((ModuleDAO_cashorders_types)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_plan")) result = ((ModuleDAO_accounting_plan)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_accounting_entries")) result = ((ModuleDAO_accounting_entries)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_kbk")) result = ((ModuleDAO_kbk)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_currencies_types")) result = ((ModuleDAO_currencies_types)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_currencies_types")) result = ((ModuleDAO_admin_roles)dao).dataInitialize(connect);
      else if (dao != null && table.equalsIgnoreCase("jbt_cash_flow_struct")) result = ((ModuleDAO_cash_flow_struct)dao).dataInitialize(connect);
      return result;
   }


   /**
    * Only jbt_admin_menu_units yields a value, its module's list of database tables. Any other
    * name, even one getModuleDAO knows, gives null, although a module object is still built.
    */
   public String getDataBaseTables(String object) {
      String tables = null;
      ModuleDAO_base dao = getModuleDAO(object);
      // The cast is valid because getModuleDAO builds a ModuleDAO_admin_menu for this name.
      if      (dao != null && object.equalsIgnoreCase("jbt_admin_menu_units")) tables = ((ModuleDAO_admin_menu)dao).getDataBaseTables();
      return tables;
   }
}
