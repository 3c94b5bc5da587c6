/*
 * Holds one invoice line as a mutable bean. Each setter writes its own field, and each getter
 * returns that field unchanged, with no checks and no values derived from other fields.
 * InvoiceItemH collects these objects in its details list, through addInvoiceItemD or setDetails.
 */
package org.weldero.ca.shared;

public class InvoiceItemD{
    private int pid;
    /**
     * company_id starts at 0 explicitly, and the other ints start at 0 by language default. The
     * Strings start as null, so a field that was never set reads as 0 or null instead of failing.
     */
    private int company_id = 0;
    private int idx;
    private int nid;
    private String nomenclature;
    private String measure;
    private int measure_id;
    private int packaging_id;
    private String packaging;
    /**
     * qty, price and the three summa fields are independent ints. Setting qty or price leaves
     * summa, summa_vat and summa_all as they were, so whoever fills a line must also set those
     * amounts.
     */
    private int qty;
    private int price;
    private int summa;
    /**
     * vat_rate is kept as text, so no arithmetic on it happens here.
     */
    private String vat_rate;
    private int summa_vat;
    private int summa_all;
    private String declaration;
    private String account_num;
    private String account_vat;
    public int getPid(){
        return pid;
    }
    public int getCompany_id() {
        return company_id;
    }
    public int getIdx(){
        return idx;
    }
    public int getNid(){
        return nid;
    }
    public String getNomenclature(){
        return nomenclature;
    }
    public String getMeasure(){
        return measure;
    }
    public int getMeasure_id(){
        return measure_id;
    }
    public int getPackaging_id(){
        return packaging_id;
    }
    public String getPackaging(){
        return packaging;
    }
    public int getQty(){
        return qty;
    }
    public int getPrice(){
        return price;
    }
    public int getSumma(){
        return summa;
    }
    public String getVat_rate(){
        return vat_rate;
    }
    public int getSumma_vat(){
        return summa_vat;
    }
    public int getSumma_all(){
        return summa_all;
    }
    public String getDeclaration(){
        return declaration;
    }
    public String getAccount_num(){
        return account_num;
    }
    public String getAccount_vat(){
        return account_vat;
    }
    public void setPid(int pid){
        this.pid=pid;
    }
    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }
    public void setIdx(int idx){
        this.idx=idx;
    }
    public void setNid(int nid){
        this.nid=nid;
    }
    public void setNomenclature(String nomenclature){
        this.nomenclature=nomenclature;
    }
    public void setMeasure(String measure){
        this.measure=measure;
    }
    public void setMeasure_id(int measure_id){
        this.measure_id=measure_id;
    }
    public void setPackaging_id(int packaging_id){
        this.packaging_id=packaging_id;
    }
    public void setPackaging(String packaging){
        this.packaging=packaging;
    }
    public void setQty(int qty){
        this.qty=qty;
    }
    public void setPrice(int price){
        this.price=price;
    }
    /**
     * Stores the value as given, and no other amount field is updated by this call.
     */
    public void setSumma(int summa){
        this.summa=summa;
    }
    public void setVat_rate(String vat_rate){
        this.vat_rate=vat_rate;
    }
    public void setSumma_vat(int summa_vat){
        this.summa_vat=summa_vat;
    }
    public void setSumma_all(int summa_all){
        this.summa_all=summa_all;
    }
    public void setDeclaration(String declaration){
        this.declaration=declaration;
    }
    public void setAccount_num(String account_num){
        this.account_num=account_num;
    }
    /**
     * account_vat, like account_num, is free text stored without any format check.
     */
    public void setAccount_vat(String account_vat){
        this.account_vat=account_vat;
    }
}
