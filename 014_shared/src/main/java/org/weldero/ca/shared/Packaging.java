/*
 * Holds one packaging entry as a mutable bean whose getters return the stored values unchanged. id
 * and pid are boxed Integers that start at 0, so unlike the int fields they can also be set to
 * null.
 */
package org.weldero.ca.shared;

public class Packaging{
    private Integer id = 0;
    private Integer pid = 0;
    private String name;
    private int bid;
    private String base;
    private int aid;
    private String ancestor;
    private String label;
    /**
     * koeff is text, and nothing here parses it as a number.
     */
    private String koeff;
    private String treekey;
    /**
     * leaf is public, so code can change it directly as well as through setLeaf; both paths write
     * the same field.
     */
    public boolean leaf;
    /**
     * active has no initializer and so starts as false, unlike in Nomenclature, where it starts as
     * true.
     */
    private boolean active;
    public Packaging(){}
    /**
     * Returns the Integer itself. A caller that unboxes it to int gets a NullPointerException if
     * setId(null) was called.
     */
    public Integer getId(){
        return id;
    }
    public Integer getPid(){
        return pid;
    }
    public String getName(){
        return name;
    }
    public int getBid(){
        return bid;
    }
    public String getBase(){
        return base;
    }
    public int getAid(){
        return aid;
    }
    public String getAncestor(){
        return ancestor;
    }
    public String getLabel(){
        return label;
    }
    public String getKoeff(){
        return koeff;
    }
    public String getTreekey(){
        return treekey;
    }
    public boolean isLeaf(){
        return leaf;
    }
    public boolean isActive(){
        return active;
    }
    public void setId(Integer id){
        this.id=id;
    }
    public void setPid(Integer pid){
        this.pid=pid;
    }
    public void setName(String name){
        this.name=name;
    }
    public void setBid(int bid){
        this.bid=bid;
    }
    public void setBase(String base){
        this.base=base;
    }
    public void setAid(int aid){
        this.aid=aid;
    }
    public void setAncestor(String ancestor){
        this.ancestor=ancestor;
    }
    public void setLabel(String label){
        this.label=label;
    }
    public void setKoeff(String koeff){
        this.koeff=koeff;
    }
    public void setTreekey(String treekey){
        this.treekey=treekey;
    }
    public void setLeaf(boolean leaf){
        this.leaf=leaf;
    }
    public void setActive(boolean active){
        this.active=active;
    }
}
