-- The program's tables, in the schema that Connect.getSchema() names (lower case, unquoted).
-- db/setup.sh loads it as the administering login, with search_path set to that schema; it can run
-- again on a set-up database. The structure screen (012) creates the same core tables itself.

CREATE TABLE IF NOT EXISTS jbt_app_settings (
  id           int           NOT NULL,
  name         varchar(64)   NOT NULL,
  data         varchar(1024),
  access       varchar(16),                     -- 'public' | 'protected' | 'private'
  note         varchar(1024),
  user_create  varchar(32),
  date_create  timestamp,
  user_update  varchar(32),
  date_update  timestamp,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_identification_cards (
  id    int NOT NULL,
  name  varchar(256),
  note  varchar(512),
  PRIMARY KEY (id)
);

-- as in 012_ca ModuleDAO_individuals.CREATE_user (engine suffix is empty on PostgreSQL)
CREATE TABLE IF NOT EXISTS jbt_individuals (
  id                int          not null,
  lastName          varchar (64) not null,
  firstName         varchar (64) not null,
  middleName        varchar (64),
  inn               varchar (32),
  snils             varchar (32),
  gender            varchar ( 3),
  birthday          date,
  birthday_loc      varchar (256),
  citizen_id        int,
  document_id       int         ,
  series            varchar (16),
  number            varchar (32),
  issued            varchar(256),
  date_issued       date,
  date_validity     date,
  department_code   varchar(128),
  email             varchar(128),
  phone_mobile      varchar (16),
  phone_home        varchar (16),
  phone_work        varchar (16),
  addr_registration varchar (512),
  addr_residential  varchar (512),
  addr_info         varchar (512),
  note              varchar(512),
  active            char(1) DEFAULT '1',
  user_create       varchar(32),
  user_update       varchar(32),
  date_create       timestamp,
  date_update       timestamp,
  PRIMARY KEY (id),
  CONSTRAINT fkJBUserDocumentID FOREIGN KEY (document_id) REFERENCES jbt_identification_cards(id)
);
CREATE UNIQUE INDEX IF NOT EXISTS uniJBTAdmin_User ON jbt_individuals (lastName, firstName, id);

CREATE TABLE IF NOT EXISTS jbt_admin_modules (
  id            int           NOT NULL,
  module_name   varchar(128)  NOT NULL,         -- "<artifactId>-<version>"
  module_size   bigint,                         -- File.length()
  module_date   bigint,                         -- File.lastModified(), epoch ms
  symbolicName  varchar(128),                   -- "<groupId>.<artifactId>"
  unit          varchar(128),
  heading       varchar(256),
  guimode       varchar(16),                    -- 'jpanel' | 'jdialog'
  run           varchar(16),                    -- 'dynamic' | 'start' | 'main' | NULL
  note          varchar(1024),
  active        int           NOT NULL DEFAULT 1,
  file          bytea,                          -- bundle jar
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_modules_db (
  id     int  NOT NULL,                         -- = jbt_admin_modules.id
  trans  text,
  reads  text,
  procs  text,
  rids   text,
  admin  int,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_menu_units (
  id          int          NOT NULL,
  idx         int          NOT NULL,
  image_name  varchar(128),
  image_file  bytea,
  logins      varchar(32)[],
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_menu_units_lang (
  id     int          NOT NULL,
  title  varchar(128),
  lang   varchar(8)   NOT NULL,
  PRIMARY KEY (id, lang)
);

CREATE TABLE IF NOT EXISTS jbt_admin_menu_navs (
  id         int NOT NULL,
  pid        int NOT NULL,
  subtitle   int,
  linkable   int,
  help       int,
  separator  int,
  colNum     int,
  rowNum     int,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_menu_navs_lang (
  id     int          NOT NULL,
  title  varchar(128),
  lang   varchar(8)   NOT NULL,
  PRIMARY KEY (id, lang)
);

CREATE TABLE IF NOT EXISTS jbt_admin_modules_link (           -- must have no id column
  module_id  int NOT NULL,
  menu_id    int NOT NULL,
  PRIMARY KEY (menu_id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_modules_help (
  id           int NOT NULL,
  menu_id      int,
  module_id    int,
  module_name  varchar(128),
  url          varchar(1024),
  file_name    varchar(256),
  file_size    bigint,
  file_date    bigint,
  file_md      varchar(64),
  file_help    bytea,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_modules_help_img (
  id         int NOT NULL,
  pid        int NOT NULL,
  file_name  varchar(256),
  file_size  bigint,
  file_date  bigint,
  file_md    varchar(64),
  file_img   bytea,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_roles (
  id           int          NOT NULL,
  name         varchar(63)  NOT NULL,           -- = PostgreSQL role name
  access       varchar(16)  NOT NULL,           -- 'guest' | 'granted' | 'forbidden'
  note         varchar(1024),
  user_create  varchar(32),
  date_create  timestamp,
  user_update  varchar(32),
  date_update  timestamp,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_roles_modules (
  id         int NOT NULL,
  pid        int NOT NULL,
  module_id  int,
  menu_id    int,                               -- may be 0 / -1
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jbt_admin_roles_db (
  id          int NOT NULL,
  pid         int NOT NULL,
  obj_id      varchar(64),
  obj_type    varchar(16),
  obj_name    varchar(128),
  obj_access  varchar(8),
  PRIMARY KEY (id)
);

-- as in 012_ca ModuleDAO_admin_users
CREATE TABLE IF NOT EXISTS jbt_admin_users (
  id           int not null,
  user_id      int not null,
  login        varchar (  32) not null,
  note         varchar (1024),
  date_pwd     timestamp,
  user_create  varchar (  32),
  user_update  varchar (  32),
  date_create  timestamp,
  date_update  timestamp,
  PRIMARY KEY (id),
  CONSTRAINT fkJBAdminUsers_User FOREIGN KEY (user_id) REFERENCES jbt_individuals(id)
);
CREATE TABLE IF NOT EXISTS jbt_admin_users_roles (
  id           int not null,
  pid          int not null,
  role_id      int not null,
  PRIMARY KEY (pid, role_id, id),
  CONSTRAINT fkJBAdminUsers_ROLE FOREIGN KEY (pid) REFERENCES jbt_admin_users(id),
  CONSTRAINT fkJBAdminUsersRole_ROLE FOREIGN KEY (role_id) REFERENCES jbt_admin_roles(id)
);
CREATE UNIQUE INDEX IF NOT EXISTS idxJBTAdmin_User ON jbt_admin_users (user_id);

-- 001 only
CREATE TABLE IF NOT EXISTS jbt_companies (
  id        int NOT NULL,
  name      varchar(256),
  fullName  varchar(512),
  active    char(1) DEFAULT '1',
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS jbt_balance_sheet (
  company_id     int,
  account        varchar(32),
  currency_code  int,
  data           date,
  trans_id       int,
  summa_debit    bigint,
  summa_credit   bigint
);
CREATE TABLE IF NOT EXISTS jbt_products_packs (
  id       int NOT NULL,
  pack_id  int NOT NULL
);

-- reference books (012 DbInitial 1.0.1)
CREATE TABLE IF NOT EXISTS jbt_okato (id int NOT NULL PRIMARY KEY, code varchar(16), name varchar(256), center varchar(256), active char(1));
CREATE TABLE IF NOT EXISTS jbt_okolf (id int NOT NULL PRIMARY KEY, code varchar(16), name_short varchar(256), name_full varchar(512), note varchar(1024), active char(1));
CREATE TABLE IF NOT EXISTS jbt_okcm  (id int NOT NULL PRIMARY KEY, name_short varchar(128), name_official varchar(256), iso_alpha3 varchar(3), iso_alpha2 varchar(2), iso_num varchar(3),
                        currency_num varchar(3), currency_code varchar(3), currency_en varchar(128), currency_ru varchar(128));
CREATE TABLE IF NOT EXISTS jbt_okw   (id int NOT NULL PRIMARY KEY, code_num int, code_alpha varchar(3), name varchar(128), countries varchar(1024), active char(1));
CREATE TABLE IF NOT EXISTS jbt_okfc  (id int NOT NULL PRIMARY KEY, code int, name varchar(256), algoritm varchar(64), active char(1));
CREATE TABLE IF NOT EXISTS jbt_okpdtr (id int NOT NULL PRIMARY KEY, name varchar(256), code_position int, code_category int);
CREATE TABLE IF NOT EXISTS jbt_measures (id int NOT NULL PRIMARY KEY, pid int, name varchar(128), label varchar(32), bid int, koeff double precision,
                           active char(1), okei varchar(8), treekey varchar(128), locked char(1));
CREATE TABLE IF NOT EXISTS jbt_banks (id int NOT NULL PRIMARY KEY, name_short varchar(256), name_full varchar(512), bik varchar(9), korr_account varchar(20),
                        post_zip varchar(8), city varchar(128), address varchar(512), phone varchar(64), okato varchar(16), okpo varchar(16), ogrn varchar(16), oktmo varchar(16));
CREATE TABLE IF NOT EXISTS jbt_tax_accountings (id int NOT NULL PRIMARY KEY, name_short varchar(128), name_full varchar(512), note varchar(1024));
CREATE TABLE IF NOT EXISTS jbt_treasury_accounts (id int NOT NULL PRIMARY KEY, tofk varchar(512), tofk_short varchar(256), bank varchar(512), bik varchar(9),
                        account_ekc varchar(20), account_kc varchar(20), account_rf varchar(20),
                        user_create varchar(32), date_create timestamp, user_update varchar(32), date_update timestamp);
CREATE TABLE IF NOT EXISTS jbt_vat_rates        (id int NOT NULL PRIMARY KEY, name varchar(128), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_vat_documents    (id int NOT NULL PRIMARY KEY, name varchar(128), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_roundings (id int NOT NULL PRIMARY KEY, name varchar(128), multiplicity double precision, direct int, direct_text varchar(64),
                            surcharge double precision, example varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_price_types (id int NOT NULL PRIMARY KEY, name varchar(128), percent varchar(16), rounding_id int, note varchar(512),
                              active char(1) DEFAULT '1');
CREATE TABLE IF NOT EXISTS jbt_trading_operations   (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_commodity_operations (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_trade_documents      (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_payment_states       (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_order_states         (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_payment_doc          (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_payment_form         (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_storehouse_type      (id int NOT NULL PRIMARY KEY, name varchar(256), note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_products (id int NOT NULL PRIMARY KEY, pid int, name varchar(512), measure_id int, vendor_code int, vat_rate varchar(16),
                           treekey varchar(128), okpd varchar(32));
CREATE TABLE IF NOT EXISTS jbt_accounting_operation_types (id int NOT NULL PRIMARY KEY, idx int, type int, name varchar(256), recipient_id int,
                           debit varchar(16), credit varchar(16), active int,
                           user_create varchar(32), date_create timestamp, user_update varchar(32), date_update timestamp);
CREATE TABLE IF NOT EXISTS jbt_money_orders_types (id int NOT NULL PRIMARY KEY, idx int, name varchar(256), recipient_id int, note varchar(512), active int,
                           user_create varchar(32), date_create timestamp, user_update varchar(32), date_update timestamp);
CREATE TABLE IF NOT EXISTS jbt_cashdocuments_types (id int NOT NULL PRIMARY KEY, idx int, name varchar(256), active int, note varchar(512));
CREATE TABLE IF NOT EXISTS jbt_cashorders_types (id int NOT NULL PRIMARY KEY, type int, name varchar(256), bank_on int, employee_on int, contractor_on int, active int,
                           user_create varchar(32), date_create timestamp, user_update varchar(32), date_update timestamp);
CREATE TABLE IF NOT EXISTS jbt_accounting_plan (id int NOT NULL PRIMARY KEY, pid int, name varchar(512), account varchar(16), note text, url varchar(1024),
                           type_ap int, curr int, treekey varchar(128));
CREATE TABLE IF NOT EXISTS jbt_accounting_entries (id int NOT NULL PRIMARY KEY, debit varchar(16), credit varchar(16), reason varchar(512), note varchar(1024));
CREATE TABLE IF NOT EXISTS jbt_kbk (id int NOT NULL PRIMARY KEY, pid int, code varchar(32), account varchar(16), descr varchar(1024), active int,
                      user_create varchar(32), date_create timestamp);
CREATE TABLE IF NOT EXISTS jbt_currencies_types (id int NOT NULL PRIMARY KEY, type int, name varchar(256), debit varchar(16), credit varchar(16), active int,
                           user_create varchar(32), date_create timestamp, user_update varchar(32), date_update timestamp);
CREATE TABLE IF NOT EXISTS jbt_cash_flow_struct (id int NOT NULL PRIMARY KEY, pid int, code int, name varchar(512), debit varchar(64), credit varchar(64),
                           algo varchar(256), treekey varchar(128), note varchar(1024));
