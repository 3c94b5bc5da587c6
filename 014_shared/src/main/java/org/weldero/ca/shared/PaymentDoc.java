/*
 * Holds a payment document as a mutable bean with one-line accessors. Several values appear twice,
 * once typed and once as text: doc_date and doc_date_s, summa_vat and summa_vat_s, summa_all and
 * summa_all_s. Each setter writes only its own field, so the typed and text forms can disagree
 * unless the caller sets both.
 */
package org.weldero.ca.shared;

import java.util.Date;

public class PaymentDoc{
    private int id = 0;
    private int company_id = 0;
    private String company = null;
    /**
     * doc_date is stored and returned as the same Date instance, so changing that Date elsewhere
     * changes this document.
     */
    private Date doc_date = null;
    private String doc_date_s = null;
    private String doc_number = null;
    private String doc_type = null;
    private int contractor_id = 0;
    private String contractor = null;
    private String currency = null;
    /**
     * currency_code is the only field with a non-zero default: it reads 643 until setCurrency_code
     * is called, while the currency text starts as null.
     */
    private int currency_code = 643;
    private int summa_vat = 0;
    private int summa_all = 0;
    private String summa_vat_s = null;
    private String summa_all_s = null;
    /** name and note: PaymentDoc as a row of the jbt_payment_doc reference book (012) */
    private String name = null;
    private String note = null;
    public PaymentDoc(){}
    public int getId(){return id;}
    public int getCompany_id(){return company_id;}
    public String getCompany(){return company;}
    public Date getDoc_date(){return doc_date;}
    public String getDoc_date_s(){return doc_date_s;}
    public String getDoc_number(){return doc_number;}
    public String getDoc_type(){return doc_type;}
    public int getContractor_id(){return contractor_id;}
    public String getContractor(){return contractor;}
    public String getCurrency(){return currency;}
    public int getCurrency_code(){return currency_code;}
    public int getSumma_vat(){return summa_vat;}
    public int getSumma_all(){return summa_all;}
    public String getSumma_vat_s(){return summa_vat_s;}
    public String getSumma_all_s(){return summa_all_s;}
    public String getName(){return name;}
    public String getNote(){return note;}
    /**
     * id defaults to 0, and the setters accept any value without checks.
     */
    public void setId(int id){this.id=id;}
    public void setName(String name){this.name=name;}
    public void setNote(String note){this.note=note;}
    public void setCompany_id(int company_id){this.company_id=company_id;}
    public void setCompany(String company){this.company=company;}
    public void setDoc_date(Date doc_date){this.doc_date=doc_date;}
    public void setDoc_date_s(String doc_date_s){this.doc_date_s=doc_date_s;}
    public void setDoc_number(String doc_number){this.doc_number=doc_number;}
    public void setDoc_type(String doc_type){this.doc_type=doc_type;}
    public void setContractor_id(int contractor_id){this.contractor_id=contractor_id;}
    public void setContractor(String contractor){this.contractor=contractor;}
    public void setCurrency(String currency){this.currency=currency;}
    /**
     * Replaces the 643 default with any int; nothing ties it to the currency text.
     */
    public void setCurrency_code(int currency_code){this.currency_code=currency_code;}
    public void setSumma_vat(int summa_vat){this.summa_vat=summa_vat;}
    public void setSumma_all(int summa_all){this.summa_all=summa_all;}
    public void setSumma_vat_s(String summa_vat_s){this.summa_vat_s=summa_vat_s;}
    public void setSumma_all_s(String summa_all_s){this.summa_all_s=summa_all_s;}
}
