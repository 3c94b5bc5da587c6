/*
 * Reads an account's balance as of a given date from the balance sheet table. One union query
 * returns the opening row stored for the first day of the month (trans_id -1) and the summed
 * movements from that day through the date. The Java side adds the two and nets debit against
 * credit. Table names are qualified per connection through the base DAO helper.
 */
package org.weldero.ca.widgets;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import org.weldero.ca.AccountSumma;
import org.weldero.db.BaseDAO;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class WidgetDAO extends BaseDAO {
    
    private final String TABLE_balance_sheet="jbt_balance_sheet";
    /**
     * Row 0 of the union is the opening balance and row 1 the period totals, and the constant
     * first column with ORDER BY 1 keeps that order. The aggregate half has no GROUP BY, so it
     * yields a row even when no movements match; its null sums read as 0 through getInt.
     */
    private final String BALANCE_SHEET_ACCOUNT_SUMMA=
    "select 0, summa_debit as debit, summa_credit as credit "
    + "from %s "
    + "where (company_id = ?) and (account = ?) and (currency_code = ?) and (data = ?) and (trans_id=-1) "
    + "union "
    + "select 1, sum(summa_debit) as debit, sum(summa_credit) as credit "
    + "from %s "
    + "where (company_id = ?) and (account = ?) and (currency_code = ?) and (data >= ?) and (data <= ?) and (trans_id<>-1) "
    + "order by 1";       
    
    protected String getTableName(Connect connect,String objName){
        return getObjectName(connect.getProvider().name(),connect.getDatabase(),connect.getSchema(), objName);
    }    
    
    /**
     * Truncates to midnight on day 1 of the same month in the default time zone; for example, the
     * 17th at 15:42:10 becomes the 1st at 00:00:00. Milliseconds are left unchanged.
     */
    public Date getFirstMonthDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        return calendar.getTime();
    }    
    
    public AccountSumma getAccountSumma(Connect connect,int company_id, Date date, String account, int currency_code){
        AccountSumma ac=null;
        String balance_sheet=getTableName(connect,TABLE_balance_sheet);
        Date first=getFirstMonthDay(date);
        java.sql.Date dtf=new java.sql.Date(first.getTime());
        java.sql.Date dtc=new java.sql.Date(date.getTime());
        // Both %s placeholders receive the same qualified table name.
        String sql=String.format(BALANCE_SHEET_ACCOUNT_SUMMA, balance_sheet,balance_sheet);
        IDAO dao=connect.getDAO();
        PreparedStatement pstmt=null;
        try {
            pstmt=dao.getConnection().prepareStatement(sql);
            // Parameters 1 to 4 feed the opening-balance half and 5 to 9 the movements half, with
            // the month start as the lower bound and the given date as the upper bound.
            pstmt.setInt(1,company_id);pstmt.setString(2, account);pstmt.setInt(3, currency_code);pstmt.setDate(4, dtf);
            pstmt.setInt(5,company_id);pstmt.setString(6, account);pstmt.setInt(7, currency_code);pstmt.setDate(8, dtf);pstmt.setDate(9, dtc);
            ResultSet rset=pstmt.executeQuery();
            int row=0,debit_start=0,credit_start=0;
            while (rset.next()) {
                if(ac==null) ac=new AccountSumma();
                // The first row read seeds the running totals and later rows add to them, so the
                // sum is the same even when no opening row exists.
                if(row==0){
                    debit_start=rset.getInt(2);
                    credit_start=rset.getInt(3);
                    row++;
                    continue;
                }
                Integer debit=rset.getInt(2);
                Integer credit=rset.getInt(3);
                if((debit!=null)&&(credit!=null)){
                    debit_start +=debit;
                    credit_start +=credit;
                }
            }
            // Nets the totals onto one side; for example, debit 500 and credit 800 give summa
            // -300, stored as credit 300 and debit 0, while a positive net goes to debit.
            int summa=debit_start-credit_start;
            if(summa<0){debit_start=0;credit_start=(summa*-1);}
            else{debit_start=summa;credit_start=0;}
            rset.close();
            pstmt.close();
            ac.setAccount(account);
            ac.setDebit(debit_start);
            ac.setCredit(credit_start);
        } catch (SQLException e) {
            // On SQL failure the message is printed and the method returns whatever ac holds,
            // which may be null.
            System.out.println("SQLException : "+e.getMessage());
        } finally {
            if(pstmt!=null) try {pstmt.close();} catch (SQLException ex) {}
        }
        return ac;
    }     
}
