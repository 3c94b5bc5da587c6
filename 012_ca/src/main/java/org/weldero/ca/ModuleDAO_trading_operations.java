/*
 * Keeps the jbt_trading_operations table in line with data.init/list-trading-operations.txt, a
 * header line followed by "id|name|note" rows. createTradingOperationsList parses the file into
 * TradingOperation items. dataInitialize compares their ids with those read from the table and,
 * inside one transaction, updates matches, inserts new ids and deletes ids the file no longer
 * lists, then commits or rolls back as a whole. The two count methods let a caller compare how
 * many valid file rows and how many table rows exist.
 */
package org.weldero.ca;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.ca.shared.TradingOperation;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_trading_operations
    extends ModuleDAO_base
{
    /**
     * %s receives the resolved table name via String.format; the question marks are bound per
     * item. Note that the id comes first in INSERT but last in UPDATE.
     */
    private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
    private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";

    private final String PATH_file_data = "list-trading-operations.txt";

    @Override
    public String getTables()
    {
        return "jbt_trading_operations";
    }
    @Override
    public String getFiles()
    {
        return PATH_file_data;
    }

    /**
     * Reparses the whole file on each call; the count excludes the header and invalid lines, and
     * is "0" when the file is missing.
     */
    @Override
    public String getFileLinesCount()
    {
        List<TradingOperation>  items = createTradingOperationsList();
        return String.valueOf(items.size());
    }

    /**
     * Three outcomes: the count as text, the string "null" if the query returns no row, or null if
     * an SQLException occurs.
     */
    @Override
    public String getTableRecordsCount(Connect connect)
    {
        String   table_name = getTableName(connect, "jbt_trading_operations");
        int record_cnt = -1;

        try {
            IDAO dao = connect.getDAO();
            Connection connection = dao.getConnection();

            String sql = String.format("select count(id) from %s", table_name);

            // The statement is closed in finally, so it is released even when executeQuery or next
            // throws.
            Statement stmt = connection.createStatement();
            try {
                ResultSet rset = stmt.executeQuery(sql);

                if (rset.next()) {
                    record_cnt = rset.getInt(1);
                }
                rset.close();
            }
            finally {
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

    private TradingOperation
    createTradingOperation(String line)
    {
        TradingOperation item = null;

        String[] data = line.split("\\|");

        if (data.length >= 2) {
            // The item is allocated before validation and replaced by null below when the id is
            // not positive or the name is empty.
            item = new TradingOperation();

            // Example: "12|Sale|" splits into ["12", "Sale"], giving id 12, name "Sale" and a null
            // note. "|Sale" gives id -1 and is dropped, and a non-numeric id throws
            // NumberFormatException to the caller.
            int id = (data[0].trim().length() > 0) ? Integer.valueOf(data[0].trim()) : -1;
            String   name = (data[1].trim().length() > 0) ? data[1].trim() : null;
            String   note =  (data.length > 2) ? ((data[2].trim().length() > 0) ? data[2].trim() : null) : null;

            if (id > 0 && name != null && name.length() > 0) {
                item.setId(id);
                item.setName(name);
                item.setNote(note);
            }
            else {
                item = null;
            }
        }

        return item;
    }

    public
    List<TradingOperation>
    createTradingOperationsList()
    {
        List<TradingOperation> items = new ArrayList<TradingOperation>();
        // Resolved against the working directory, so the data.init folder must sit where the
        // process starts.
        String path = "data.init/" + this.PATH_file_data;
        File   file = new File(path);

        if (file.exists()) {
            List<String> lines = readFileContent(file);
            if (lines != null && lines.size() > 0) {
                // the first line is a header
                for (int i = 1; i < lines.size(); ++i) {
                    String line = lines.get(i);
                    TradingOperation item = createTradingOperation(line);
                    if (item != null)
                        items.add(item);
                }
            }
        }

        return items;
    }

    private boolean
    insertTradingOperation(Connection connection, TradingOperation item, String tableName)
    {
        boolean result = false;

        try {
            String sql = String.format(this.INSERT_record, tableName);
            // The prepared statement is closed in finally even if binding or executeUpdate fails;
            // the SQLException still reaches the catch below.
            PreparedStatement pstmt = connection.prepareStatement(sql);
            try {
                int col = 0;
                pstmt.setInt(++col,  item.getId());
                pstmt.setString(++col, item.getName());
                pstmt.setString(++col, item.getNote());

                pstmt.executeUpdate();
            }
            finally {
                pstmt.close();
            }

            result = true;
        }
        catch (SQLException e) {
            System.err.println("ExceptionSQL : " + e.getMessage());
            return false;
        }

        return result;
    }

    /**
     * Matches the row by id only and rewrites name and note; a null note is bound as SQL NULL by
     * setString.
     */
    private boolean
    updateTradingOperation(Connection connection, TradingOperation item, String tableName)
    {
        boolean result = false;

        try {
            String sql = String.format(this.UPDATE_record, tableName);
            PreparedStatement pstmt = connection.prepareStatement(sql);
            try {
                int col = 0;
                pstmt.setString(++col, item.getName());
                pstmt.setString(++col, item.getNote());
                pstmt.setInt(++col, item.getId());

                pstmt.executeUpdate();
            }
            finally {
                pstmt.close();
            }

            result = true;
        }
        catch (SQLException e) {
            System.err.println("ExceptionSQL : " + e.getMessage());
            return false;
        }

        return result;
    }

    /**
     * Returns "added/updated/deleted" or null. For example, an empty table and file ids 4 and 6
     * give two inserts and "2/0/0", while a file without valid rows returns null and touches
     * nothing.
     */
    @Override
    public String
    dataInitialize(Connect connect)
    {
        String result = null;
        List<TradingOperation>  items = createTradingOperationsList();

        IDAO dao = connect.getDAO();
        Connection connection = dao.getConnection();
        boolean commit = true;
        int rows_added   = 0;
        int rows_updated = 0;
        int rows_deleted = 0;

        try {
            if (items.size() > 0) {

                String   table_name = getTableName(connect, "jbt_trading_operations");
                // Saves the auto-commit mode so finally can set it again; it is switched off so
                // that every change below belongs to a single transaction.
                commit = connection.getAutoCommit();
                connection.setAutoCommit(false);

                List<Integer> ids = readIds(connection, table_name);

                for (int i = 0; i < items.size(); ++i) {

                    TradingOperation item = items.get(i);
                    int idx = -1;

                    // Finds the position of the item's id among the ids still unmatched; -1 means
                    // the id is new to the table.
                    for (int j = 0; j < ids.size(); ++j) {
                        if (ids.get(j) == item.getId()) {
                            idx = j;
                            break;
                        }
                    }

                    if (idx >= 0) {
                        if (updateTradingOperation(connection, item, table_name) == false)
                            throw new SQLException("Error at row = " + i);
                        // Removing the matched id by index leaves in ids only rows that the file
                        // no longer lists; those are deleted after the loop.
                        ids.remove(idx);
                        ++rows_updated;
                    }

                    else {
                        if (insertTradingOperation(connection, item, table_name) == false)
                            throw new SQLException("Error at row = " + i);
                        ++rows_added;
                    }
                }

                // removing deleted records
                if (ids.size() > 0) {
                    // Walks the leftover ids from the last to the first; a delete that returns
                    // false is reported and skipped rather than stopping the commit.
                    for (int i = ids.size() - 1; i >= 0; --i) {
                        if (deleteRecord(connection, ids.get(i), table_name) == false)
                            System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
                        else
                            ++rows_deleted;
                    }
                }

                // Reached only when every insert and update succeeded.
                connection.commit(); // COMMIT transaction

                result = String.valueOf(rows_added) + "/" + String.valueOf(rows_updated) + "/" + String.valueOf(rows_deleted);
            }
        }

        catch(SQLException e){
            // An insert or update failure lands here; the rollback undoes all changes made in this
            // call, and errors from the rollback itself are ignored.
            System.err.println("ExceptionSQL : "+e.getMessage());
            try {
                connection.rollback(); // ROLLBACK transaction
            }
            catch(SQLException e1){
            }
        }

        finally {
            try {
                connection.setAutoCommit(commit);
            }
            catch (SQLException e) {
            }
        }

        return result;
    }
}
