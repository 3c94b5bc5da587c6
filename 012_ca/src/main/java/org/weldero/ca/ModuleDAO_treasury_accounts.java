/*
 * Loads treasury account records from the block-formatted file data.init/treasury-accounts.txt and
 * synchronises them into jbt_treasury_accounts. Parsing works through instance fields:
 * createTreasuryAccountsList fills id through account_rf line by line within each block, and
 * createTreasuryAccount copies them into a TreasuryAccount once the seventh line of a block is
 * read. dataInitialize stores the caller's login before the transaction, and insert and update
 * write it as user_create or user_update together with the current time. It then updates, inserts
 * and deletes as needed and commits. Because both the parsing state and the login live in fields,
 * concurrent calls on one instance share them.
 */
package org.weldero.ca;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.ca.shared.TreasuryAccount;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_treasury_accounts
    extends ModuleDAO_base
{
    /**
     * INSERT fills the user_create and date_create columns; UPDATE fills user_update and
     * date_update, leaves the creation columns unchanged and binds the id last.
     */
    private final String INSERT_record = "insert into %s (id, tofk, tofk_short, bank, bik, account_ekc, account_kc, account_rf, user_create, date_create) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private final String UPDATE_record = "update %s set tofk=?, tofk_short=?, bank=?, bik=?, account_ekc=?, account_kc=?, account_rf=?, user_update=?, date_update=? where id=?";

    /**
     * Stays null until dataInitialize sets it, so insert or update called directly before that
     * writes a null user.
     */
    private String login = null;
    private final String PATH_file_data = "treasury-accounts.txt";

    /**
     * Hold the block currently being parsed; they are reset by clearFileds at every "--" marker
     * and read by createTreasuryAccount.
     */
    private int     id;
    private String  tofk;
    private String  tofk_short;
    private String  bik;
    private String  bank;
    private String  account_ekc;
    private String  account_kc;
    private String  account_rf;

    @Override
    public String getTables()
    {
        return "jbt_treasury_accounts";
    }
    @Override
    public String getFiles()
    {
        // Returns the same literal as PATH_file_data.
        return "treasury-accounts.txt";
    }

    @Override
    public String getFileLinesCount()
    {
        List<TreasuryAccount>  items = createTreasuryAccountsList();
        return String.valueOf(items.size());
    }

    /**
     * Returns the count as text, the string "null" when no row comes back, and null on an
     * SQLException.
     */
    @Override
    public String getTableRecordsCount(Connect connect)
    {
        String   table_name = getTableName(connect, "jbt_treasury_accounts");
        int record_cnt = -1;

        try {
            IDAO dao = connect.getDAO();
            Connection connection = dao.getConnection();

            String sql = String.format("select count(id) from %s", table_name);

            try (Statement stmt = connection.createStatement();
                 ResultSet rset = stmt.executeQuery(sql)) {

                if (rset.next()) {
                    record_cnt = rset.getInt(1);
                }
                rset.close();
                stmt.close();
            }
        }
        catch (SQLException e) {
            System.err.println("ExceptionSQL : "+e.getMessage());
            return null;
        }

        if (record_cnt >= 0)
            return String.valueOf(record_cnt);
        else
            return "null";
    }

    /**
     * Resets the parse fields at each block start so that values from the previous block cannot
     * carry over; id goes back to 0.
     */
    private void
    clearFileds()
    {
        id = 0;
        tofk = null;
        tofk_short = null;
        bik = null;
        bank = null;
        account_ekc = null;
        account_kc = null;
        account_rf = null;
    }

    /**
     * Copies the current field values as they stand, so it must run only after a block has set all
     * seven lines.
     */
    private TreasuryAccount
    createTreasuryAccount()
    {
        TreasuryAccount item = new TreasuryAccount();

        item.setId(id);
        item.setTofk(tofk);
        item.setTofk_short(tofk_short);
        item.setBik(bik);
        item.setBank(bank);
        item.setAccount_ekc(account_ekc);
        item.setAccount_kc(account_kc);
        item.setAccount_rf(account_rf);

        return item;
    }

    public
    List<TreasuryAccount>
    createTreasuryAccountsList()
    {
        List<TreasuryAccount> items = new ArrayList<TreasuryAccount>();
        String path = "data.init/" + this.PATH_file_data;
        File   file = new File(path);

        if (file.exists()) {
            List<String> lines = readFileContent(file);
            if (lines != null && lines.size() > 0) {

                // row -1 means no "--" has been seen yet, so any lines before the first marker are
                // ignored; after a marker, row counts the lines of the block from 1.
                int row = -1;
                String tmp = null;
                TreasuryAccount item = null;

                for (int i = 0; i < lines.size(); ++i) {

                    String line = lines.get(i);
                    // a "--" line starts a new record block
                    if (line.startsWith("--")) {
                        clearFileds();
                        row = 0;
                        item = null;
                        continue;
                    }

                    if (row == -1)
                        continue;
                    else
                        ++row;

                    switch (row) {

                        // The id line is not trimmed, so surrounding spaces or a non-numeric value
                        // make Integer.valueOf throw NumberFormatException out of this method.
                        case 1:  id = Integer.valueOf(line);
                                 break;
                        case 2:  tofk = line.trim();
                                 break;
                        case 3:  bik = line.trim();
                                 break;
                        case 4:  tmp = line.trim();
                                 break;
                        case 5:  account_ekc = line.trim();
                                 break;
                        case 6:  account_kc = line.trim();
                                 break;
                        case 7:  account_rf = line.trim();
                                 break;
                        default: break;
                    }

                    if (row == 4) {
                        // Example: "A//S" sets bank to "A" and tofk_short to "S", with neither
                        // part trimmed; any other number of parts leaves both null, as clearFileds
                        // set them.
                        String[] data = tmp.split("//");
                        if (data.length == 2) {
                            bank = data[0];
                            tofk_short = data[1];
                        }
                    }

                    // An item is added only when a block reaches its seventh line. For example,
                    // "--", "12", "T", "B", "A//S", "E", "K", "R" gives id 12 with those values. A
                    // shorter block adds nothing, and lines after the seventh are ignored until
                    // the next "--".
                    if (row == 7) {
                        item = createTreasuryAccount();
                        items.add(item);
                    }
                }
            }
        }

        return items;
    }

    public boolean
    insertTreasuryAccount(Connection connection, TreasuryAccount record, String tableName)
    {
        boolean result = false;

        try {
            // The current time becomes the date_create timestamp; login, set by dataInitialize,
            // becomes user_create.
            Date date_create = new Date();
            Timestamp tm = new Timestamp(date_create.getTime());

            String sql = String.format(this.INSERT_record, tableName);
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {

            int col = 0;
            pstmt.setInt(++col, record.getId());
            pstmt.setString(++col, record.getTofk());
            pstmt.setString(++col, record.getTofk_short());
            pstmt.setString(++col, record.getBank());
            pstmt.setString(++col, record.getBik());
            pstmt.setString(++col, record.getAccount_ekc());
            pstmt.setString(++col, record.getAccount_kc());
            pstmt.setString(++col, record.getAccount_rf());

            pstmt.setString(++col, login);
            pstmt.setTimestamp(++col, tm);

            pstmt.executeUpdate();
            }

            result = true;
        }
        catch (SQLException e) {
            // Always returns false here. The message is kept in the inherited exceptionText, and
            // the connection is rolled back before returning, whether or not that rollback
            // succeeds.
            exceptionText = e.getMessage();
            System.err.println("SQLException : " + e.getMessage());
            try {
                connection.rollback();
                return false;
            }
            catch (SQLException e1) {
                return result;
            }
        }

        return result;
    }

    public boolean
    updateTreasuryAccount(Connection connection, TreasuryAccount record, String tableName)
    {
        boolean result = false;

        try {
            // The update time is taken per call, so each row in one run can get a slightly
            // different date_update.
            Date date_update = new Date();
            Timestamp tm = new Timestamp(date_update.getTime());

            String sql = String.format(this.UPDATE_record, tableName);
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {

            int col = 0;
            pstmt.setString(++col, record.getTofk());
            pstmt.setString(++col, record.getTofk_short());
            pstmt.setString(++col, record.getBank());
            pstmt.setString(++col, record.getBik());
            pstmt.setString(++col, record.getAccount_ekc());
            pstmt.setString(++col, record.getAccount_kc());
            pstmt.setString(++col, record.getAccount_rf());

            pstmt.setString(++col, login);
            pstmt.setTimestamp(++col, tm);

            pstmt.setInt(++col, record.getId());

            pstmt.executeUpdate();
            }

            result = true;
        }
        catch (SQLException e) {
            exceptionText = e.getMessage();
            System.err.println("SQLException : " + e.getMessage());
            try {
                connection.rollback();
                return false;
            }
            catch (SQLException e1) {
                return result;
            }
        }

        return result;
    }

    /**
     * Returns "added/updated/deleted". For example, 3 blocks whose ids all exist in the table give
     * "0/3/0". It returns null when the file yields no accounts or when SQL fails.
     */
    @Override
    public String
    dataInitialize(Connect connect)
    {
        String result = null;
        List<TreasuryAccount>  items = createTreasuryAccountsList();

        IDAO dao = connect.getDAO();
        // The login is captured before any write, because insertTreasuryAccount and
        // updateTreasuryAccount read it from the field.
        this.login = dao.getConnect().getLogin();

        Connection connection = dao.getConnection();
        boolean commit = true;
        int rows_added   = 0;
        int rows_updated = 0;
        int rows_deleted = 0;

        try {
            if (items.size() > 0) {

                String   table_name = getTableName(connect, "jbt_treasury_accounts");
                commit = connection.getAutoCommit();
                // Saves the auto-commit mode so finally can set it again; switching it off lets
                // one rollback undo the whole run.
                connection.setAutoCommit(false);

                List<Integer> ids = readIds(connection, table_name);

                for (int i = 0; i < items.size(); ++i) {

                    TreasuryAccount item = items.get(i);
                    int idx = -1;

                    for (int j = 0; j < ids.size(); ++j) {
                        // Both sides unbox to int, so this compares id values; accounts repeated
                        // in the file match only once, and the repeat goes to insert.
                        if (ids.get(j) == item.getId()) {
                            idx = j;
                            break;
                        }
                    }

                    if (idx >= 0) {
                        if (updateTreasuryAccount(connection, item, table_name) == false)
                            throw new SQLException("Error at row = " + i);
                        // Removes by position because idx is an int; the ids left over are table
                        // rows absent from the file.
                        ids.remove(idx);
                        ++rows_updated;
                    }

                    else {
                        if (insertTreasuryAccount(connection, item, table_name) == false)
                            throw new SQLException("Error at row = " + i);
                        ++rows_added;
                    }
                }

                // removing deleted records
                if (ids.size() > 0) {
                    // Deletes run after all inserts and updates; a failed delete is printed and
                    // skipped, and the commit still follows.
                    for (int i = ids.size() - 1; i >= 0; --i) {
                        if (deleteRecord(connection, ids.get(i), table_name) == false)
                            System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
                        else
                            ++rows_deleted;
                    }
                }

                connection.commit(); // COMMIT transaction

                result = String.valueOf(rows_added) + "/" + String.valueOf(rows_updated) + "/" + String.valueOf(rows_deleted);
            }
        }

        catch(SQLException e){
            // insertTreasuryAccount and updateTreasuryAccount already roll back on their own
            // failure before this rollback runs; any error from it is ignored.
            System.err.println("ExceptionSQL : "+e.getMessage());
            try {
                connection.rollback(); // ROLLBACK transaction
            }
            catch(SQLException e1){
            }
        }

        finally {
            // Sets auto-commit to the saved mode, or to true when the list was empty and no mode
            // was saved.
            try {
                connection.setAutoCommit(commit);
            }
            catch (SQLException e) {
            }
        }

        return result;
    }
}
