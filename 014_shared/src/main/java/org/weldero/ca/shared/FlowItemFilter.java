/*
 * Carries filter criteria as a mutable bean. Each field is set and read through its own accessor,
 * and the class enforces no validation and no relation between fields.
 */
package org.weldero.ca.shared;

import java.util.Date;

public class FlowItemFilter {
    /**
     * The int criteria start at 0 and the references at null. Nothing in this class gives 0 or
     * null a special meaning, so whatever reads the filter decides how an unset criterion is
     * treated.
     */
    private int company_id = 0;
    private int cashorderArt = 0;
    /**
     * date_from and date_to keep the caller's Date objects, not copies, and nothing checks that
     * date_from comes before date_to.
     */
    private Date date_from = null;
    private Date date_to = null;
    private int cashorderType_id = 0;
    private int cashbox_id = 0;
    private int currency_id = 0;
    /**
     * debits, credits and orders_key are free text; no format is checked here.
     */
    private String debits = null;
    private String credits = null;
    private String orders_key = null;

    public int getCompany_id() {
        return company_id;
    }

    public int getCashorderArt() {
        return cashorderArt;
    }

    public Date getDate_from() {
        return date_from;
    }

    public Date getDate_to() {
        return date_to;
    }

    public int getCashorderType_id() {
        return cashorderType_id;
    }

    public int getCashbox_id() {
        return cashbox_id;
    }

    public int getCurrency_id() {
        return currency_id;
    }

    public String getDebits() {
        return debits;
    }

    public String getCredits() {
        return credits;
    }

    public String getOrders_key() {
        return orders_key;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setCashorderArt(int cashorderArt) {
        this.cashorderArt = cashorderArt;
    }

    public void setDate_from(Date date_from) {
        this.date_from = date_from;
    }

    public void setDate_to(Date date_to) {
        this.date_to = date_to;
    }

    public void setCashorderType_id(int cashorderType_id) {
        this.cashorderType_id = cashorderType_id;
    }

    public void setCashbox_id(int cashbox_id) {
        this.cashbox_id = cashbox_id;
    }

    public void setCurrency_id(int currency_id) {
        this.currency_id = currency_id;
    }

    public void setDebits(String debits) {
        this.debits = debits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setOrders_key(String orders_key) {
        this.orders_key = orders_key;
    }

}
