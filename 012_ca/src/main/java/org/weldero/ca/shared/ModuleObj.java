package org.weldero.ca.shared;

/**
 * The model of application module's objects.
 */
public class ModuleObj {
    /**
     * All fields start at 0 or null, and none is checked.
     */
    private int id = 0;
    /**
     * admin is an int code with no range check, and 0 is its default.
     */
    private int admin = 0;
    private String name = null;
    /**
     * trans, reads, rids and procs are single strings. This class does not split or parse them, so
     * any list format inside is up to the caller.
     */
    private String trans = null;
    private String reads = null;
    private String rids = null;
    private String procs = null;

    /**
     * Returns the id param.
     * @return the id
     */
    public int getId() {
        return id;
    }
    /**
     * Returns the admin/user object code.
     * @return the Admin
     */
    public int getAdmin() {
        return admin;
    }
    /**
     * Returns the module object name.
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * Returns access to this module Transactions (operations with DB).
     * @return the trans
     */
    public String getTrans() {
        return trans;
    }
    /**
     * Returns access to this module Records (reading from DB).
     * @return the reads
     */
    public String getReads() {
        return reads;
    }
    /**
     * Returns access to this module Record ID's.
     * @return the rids
     */
    public String getRids() {
        return rids;
    }
    /**
     * Returns access to this module Stored procedures or functions.
     * @return the proc/functions
     */
    public String getProcs() {
        return procs;
    }
    /**
     * Sets the id param.
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    /**
     * Sets the admin/user object code.
     * @param admin the Admin to set
     */
    public void setAdmin(int admin) {
        this.admin = admin;
    }
    /**
     * Sets the module name.
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Sets access to this module Transactions/operations.
     * @param trans the trans to set
     */
    public void setTrans(String trans) {
        this.trans = trans;
    }
    /**
     * Sets access to this module Reads/records.
     * @param reads the reads to set
     */
    public void setReads(String reads) {
        this.reads = reads;
    }
    /**
     * Sets access to this module RecordId's.
     * @param rids the rids to set
     */
    public void setRids(String rids) {
        this.rids = rids;
    }
    /**
     * Sets access to this module Stored procedures or functions.
     * @param procs the proc/functions to set
     */
    public void setProcs(String procs) {
        this.procs = procs;
    }
    /**
     * Builds the text through the getters, so a subclass overriding them changes the output. Null
     * fields appear as "null".
     */
    @Override
    public String toString() {
        return "ModuleObj(id=" + getId() + ", admin=" + getAdmin() + ", name=" + getName()
                + ", trans=" + getTrans() + ", reads=" + getReads() + ", rids=" + getRids()
                + ", procs=" + getProcs() + ")";
    }

}
