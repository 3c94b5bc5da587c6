/*
 * Holds one nomenclature line with quantity, price and amounts as a mutable bean. It has the same
 * line fields as InvoiceItemD plus its own id, but lacks company_id, declaration and the account
 * fields. Nothing here converts between the two, so copying a line means setting each field.
 */
package org.weldero.ca.shared;

public class TaggedNomenclature{
    /**
     * No field has an initializer, so ints start at 0 and Strings at null. An id of 0 cannot be
     * told apart from one that was never set.
     */
    private int id;
    private int pid;
    private int idx;
    private int nid;
    private String nomenclature;
    private int measure_id;
    private String measure;
    private int packaging_id;
    private String packaging;
    /**
     * qty, price, summa, summa_vat and summa_all are independent: setting one leaves the others as
     * they were.
     */
    private int qty;
    private int price;
    private int summa;
    /**
     * vat_rate is text, stored and returned unchanged.
     */
    private String vat_rate;
    private int summa_vat;
    private int summa_all;
    public TaggedNomenclature(){}
    public int getId(){
        return id;
    }
    public int getPid(){
        return pid;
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
    public int getMeasure_id(){
        return measure_id;
    }
    public String getMeasure(){
        return measure;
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
    public void setId(int id){
        this.id=id;
    }
    public void setPid(int pid){
        this.pid=pid;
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
    public void setMeasure_id(int measure_id){
        this.measure_id=measure_id;
    }
    public void setMeasure(String measure){
        this.measure=measure;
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
    public void setSumma(int summa){
        this.summa=summa;
    }
    public void setVat_rate(String vat_rate){
        this.vat_rate=vat_rate;
    }
    public void setSumma_vat(int summa_vat){
        this.summa_vat=summa_vat;
    }
    /**
     * Stores the value as given; it is not checked against the other amounts.
     */
    public void setSumma_all(int summa_all){
        this.summa_all=summa_all;
    }
}
