/*
 * Models an invoice header without lines as a mutable bean, holding several values in both typed
 * and text form: doc_date beside doc_date_s, and summa_vat and summa_all beside summa_vat_s and
 * summa_all_s. Each field has its own plain getter and setter, so the typed and text forms are
 * written independently. Nothing here converts one form into the other or keeps them equal.
 */
package org.weldero.ca.shared;

import java.util.Date;

public class InvoiceH {
    /**
     * int fields start at 0 and references at null, and the empty constructor keeps those values.
     */
    private int id = 0;
    private int company_id = 0;
    private String company = null;
    private Date doc_date = null;
    /**
     * Set separately from doc_date: calling setDoc_date leaves doc_date_s as it was, so both must
     * be updated together whenever they should match.
     */
    private String doc_date_s = null;
    private String doc_number = null;
    private int contractor_id = 0;
    private String contractor = null;
    /**
     * Amounts are whole ints, so no fractional part can be held. setSumma_all(500) leaves
     * summa_all_s null until setSumma_all_s is also called.
     */
    private int summa_vat = 0;
    private int summa_all = 0;
    private String summa_vat_s = null;
    private String summa_all_s = null;
    private String note = null;
    /**
     * supplier_order_id and supplier_order are another id and label pair, and nothing enforces a
     * link between them.
     */
    private int supplier_order_id = 0;
    private String supplier_order = null;
    /**
     * marker and payment_state_id are bare ints with no allowed range checked here; both read 0
     * until set.
     */
    private int marker = 0;
    private int payment_state_id = 0;
    /**
     * The audit fields are kept as text, and no date parsing or user lookup happens in this class.
     */
    private String user_create = null;
    private String user_update = null;
    private String date_create = null;
    private String date_update = null;

    public InvoiceH() {
    }

    public int getId() {
        return id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference changes
     * this invoice.
     */
    public Date getDoc_date() {
        return doc_date;
    }

    public String getDoc_date_s() {
        return doc_date_s;
    }

    public String getDoc_number() {
        return doc_number;
    }

    public int getContractor_id() {
        return contractor_id;
    }

    public String getContractor() {
        return contractor;
    }

    public int getSumma_vat() {
        return summa_vat;
    }

    public int getSumma_all() {
        return summa_all;
    }

    public String getSumma_vat_s() {
        return summa_vat_s;
    }

    public String getSumma_all_s() {
        return summa_all_s;
    }

    public String getNote() {
        return note;
    }

    public int getSupplier_order_id() {
        return supplier_order_id;
    }

    public String getSupplier_order() {
        return supplier_order;
    }

    public int getMarker() {
        return marker;
    }

    public int getPayment_state_id() {
        return payment_state_id;
    }

    public String getUser_create() {
        return user_create;
    }

    public String getUser_update() {
        return user_update;
    }

    public String getDate_create() {
        return date_create;
    }

    public String getDate_update() {
        return date_update;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDoc_date(Date doc_date) {
        this.doc_date = doc_date;
    }

    public void setDoc_date_s(String doc_date_s) {
        this.doc_date_s = doc_date_s;
    }

    public void setDoc_number(String doc_number) {
        this.doc_number = doc_number;
    }

    public void setContractor_id(int contractor_id) {
        this.contractor_id = contractor_id;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public void setSumma_vat(int summa_vat) {
        this.summa_vat = summa_vat;
    }

    public void setSumma_all(int summa_all) {
        this.summa_all = summa_all;
    }

    public void setSumma_vat_s(String summa_vat_s) {
        this.summa_vat_s = summa_vat_s;
    }

    public void setSumma_all_s(String summa_all_s) {
        this.summa_all_s = summa_all_s;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSupplier_order_id(int supplier_order_id) {
        this.supplier_order_id = supplier_order_id;
    }

    public void setSupplier_order(String supplier_order) {
        this.supplier_order = supplier_order;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public void setPayment_state_id(int payment_state_id) {
        this.payment_state_id = payment_state_id;
    }

    public void setUser_create(String user_create) {
        this.user_create = user_create;
    }

    public void setUser_update(String user_update) {
        this.user_update = user_update;
    }

    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }

    public void setDate_update(String date_update) {
        this.date_update = date_update;
    }

}
