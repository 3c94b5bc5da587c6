/*
 * Holds an invoice header as a mutable bean, together with its lines, which are InvoiceItemD
 * objects kept in the details list. Most members only store and return a field. The one method
 * with logic is addInvoiceItemD, which creates the list on first use so that lines can be appended
 * one by one. The header's summa_vat and summa_all are set on their own and are never summed from
 * the lines, so a caller that adds, removes or changes lines must update them itself. Many fields
 * come in pairs of an int id and a String, such as contractor_id and contractor, and nothing keeps
 * a pair in step.
 */
package org.weldero.ca.shared;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvoiceItemH{
    private int id = 0;
    private int company_id = 0;
    /**
     * doc_date and doc_date_c are java.util.Date objects, stored and returned as the same
     * instance. A caller that changes the Date it passed in, or the one it got back, changes this
     * header as well.
     */
    private Date doc_date = null;
    private String doc_number = null;
    private Date doc_date_c = null;
    private String doc_number_c = null;
    private int trading_oper_id = 0;
    private String trading_oper = null;
    private int contractor_id = 0;
    private String contractor = null;
    private int contract_id = 0;
    private String contract = null;
    private int shipper_id = 0;
    private String shipper = null;
    private int storehouse_id = 0;
    private String storehouse = null;
    private int currency_id = 0;
    private String currency = null;
    private int summa_vat = 0;
    private int summa_all = 0;
    private String note = null;
    /**
     * marker, completed and the other ints default to 0, which is also what a caller reads when
     * the field was never set. The code cannot tell those two cases apart.
     */
    private int marker = 0;
    private String payment_state = null;
    private int payment_state_id = 0;
    private String account_num;
    private String account_vat;
    private int invoice_id = 0;
    private String invoice = null;
    private String user_create = null;
    private String user_update = null;
    /**
     * date_create and date_update are plain Strings, unlike doc_date, so they are neither parsed
     * nor checked here.
     */
    private String date_create = null;
    private String date_update = null;
    /**
     * Starts as null, not as an empty list. getDetails returns null until addInvoiceItemD or
     * setDetails has run, so callers that iterate over it must handle null.
     */
    private List<InvoiceItemD> details = null;
    private int completed = 0;
    public InvoiceItemH(){}
    /**
     * Appends one line and creates an ArrayList the first time. Duplicates and null items are
     * accepted, and the list keeps the order of the calls: two calls with lines a and b on a fresh
     * header give details [a, b]. The header amounts are not touched.
     */
    public void addInvoiceItemD(InvoiceItemD item) {
    	// The lazy creation also covers an earlier setDetails(null): the next add starts a fresh
    	// empty list instead of failing.
    	if(details == null) {
    		details = new ArrayList<InvoiceItemD>();
    	}
    	details.add(item);
    }
    public int getId(){
        return id;
    }
    public int getCompany_id() {
		return company_id;
	}
	public Date getDoc_date(){
        return doc_date;
    }
    public String getDoc_number(){
        return doc_number;
    }
    public Date getDoc_date_c(){
        return doc_date_c;
    }
    public String getDoc_number_c(){
        return doc_number_c;
    }
    public int getTrading_oper_id(){
        return trading_oper_id;
    }
    public String getTrading_oper(){
        return trading_oper;
    }
    public int getContractor_id(){
        return contractor_id;
    }
    public String getContractor(){
        return contractor;
    }
    public int getContract_id(){
        return contract_id;
    }
    public String getContract(){
        return contract;
    }
    public int getShipper_id(){
        return shipper_id;
    }
    public String getShipper(){
        return shipper;
    }
    public int getStorehouse_id(){
        return storehouse_id;
    }
    public String getStorehouse(){
        return storehouse;
    }
    public int getCurrency_id(){
        return currency_id;
    }
    public String getCurrency(){
        return currency;
    }
    public int getSumma_vat(){
        return summa_vat;
    }
    public int getSumma_all(){
        return summa_all;
    }
    public String getNote(){
        return note;
    }
    public int getMarker(){
        return marker;
    }
    public String getPayment_state(){
        return payment_state;
    }
	public int getPayment_state_id() {
		return payment_state_id;
	}
	public String getAccount_num(){
        return account_num;
    }
    public String getAccount_vat(){
        return account_vat;
    }
    public int getInvoice_id(){
        return invoice_id;
    }
    public String getInvoice(){
        return invoice;
    }
    public String getUser_create(){
        return user_create;
    }
    public String getUser_update(){
        return user_update;
    }
    public String getDate_create(){
        return date_create;
    }
    public String getDate_update(){
        return date_update;
    }
    /**
     * Returns the live list, not a copy, so changes made through it are seen by this header.
     */
    public List<InvoiceItemD> getDetails(){
        return details;
    }
    public int getCompleted(){
        return completed;
    }
    public void setId(int id){
        this.id=id;
    }
    public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	public void setDoc_date(Date doc_date){
        this.doc_date=doc_date;
    }
    public void setDoc_number(String doc_number){
        this.doc_number=doc_number;
    }
    public void setDoc_date_c(Date doc_date_c){
        this.doc_date_c=doc_date_c;
    }
    public void setDoc_number_c(String doc_number_c){
        this.doc_number_c=doc_number_c;
    }
    public void setTrading_oper_id(int trading_oper_id){
        this.trading_oper_id=trading_oper_id;
    }
    public void setTrading_oper(String trading_oper){
        this.trading_oper=trading_oper;
    }
    public void setContractor_id(int contractor_id){
        this.contractor_id=contractor_id;
    }
    public void setContractor(String contractor){
        this.contractor=contractor;
    }
    public void setContract_id(int contract_id){
        this.contract_id=contract_id;
    }
    public void setContract(String contract){
        this.contract=contract;
    }
    public void setShipper_id(int shipper_id){
        this.shipper_id=shipper_id;
    }
    public void setShipper(String shipper){
        this.shipper=shipper;
    }
    public void setStorehouse_id(int storehouse_id){
        this.storehouse_id=storehouse_id;
    }
    public void setStorehouse(String storehouse){
        this.storehouse=storehouse;
    }
    public void setCurrency_id(int currency_id){
        this.currency_id=currency_id;
    }
    public void setCurrency(String currency){
        this.currency=currency;
    }
    public void setSumma_vat(int summa_vat){
        this.summa_vat=summa_vat;
    }
    public void setSumma_all(int summa_all){
        this.summa_all=summa_all;
    }
    public void setNote(String note){
        this.note=note;
    }
    public void setMarker(int marker){
        this.marker=marker;
    }
    public void setPayment_state(String payment_state){
        this.payment_state=payment_state;
    }
    public void setPayment_state_id(int payment_state_id) {
		this.payment_state_id = payment_state_id;
	}
	public void setAccount_num(String account_num){
        this.account_num=account_num;
    }
    public void setAccount_vat(String account_vat){
        this.account_vat=account_vat;
    }
    public void setInvoice_id(int invoice_id){
        this.invoice_id=invoice_id;
    }
    public void setInvoice(String invoice){
        this.invoice=invoice;
    }
    public void setUser_create(String user_create){
        this.user_create=user_create;
    }
    public void setUser_update(String user_update){
        this.user_update=user_update;
    }
    public void setDate_create(String date_create){
        this.date_create=date_create;
    }
    public void setDate_update(String date_update){
        this.date_update=date_update;
    }
    /**
     * Stores the given list itself, and later addInvoiceItemD calls append to that same list. The
     * list must therefore accept add; an unmodifiable list, for example, makes addInvoiceItemD
     * throw UnsupportedOperationException.
     */
    public void setDetails(List<InvoiceItemD> details){
        this.details=details;
    }
    /**
     * Stores any int; no range is enforced.
     */
    public void setCompleted(int completed){
        this.completed=completed;
    }
}
