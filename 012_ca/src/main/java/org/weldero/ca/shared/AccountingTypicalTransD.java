package org.weldero.ca.shared;

/**
 * The model of typical operation entry.
 */
public class AccountingTypicalTransD {
    /**
     * All fields start at 0 or null and are stored exactly as given. Nothing here validates them,
     * so the summa fields stay as strings and any parsing is left to the reader.
     */
    private int id = 0;
    /**
     * pid is not checked against any parent. Adding this entry through
     * AccountingTypicalTransH.addEntry does not set it either.
     */
    private int pid = 0;
    private String debit = null;
    private String credit = null;
    private String acc_entry = null;
    private String acc_doc = null;
    /**
     * The four summa fields are independent strings. This class keeps no totals between them and
     * never compares them.
     */
    private String acc_summa = null;
    private String summa_ac = null;
    private String summa_tax_d = null;
    private String summa_tax_c = null;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the pid
	 */
	public int getPid() {
		return pid;
	}
	/**
	 * @return the debit
	 */
	public String getDebit() {
		return debit;
	}
	/**
	 * @return the credit
	 */
	public String getCredit() {
		return credit;
	}
	/**
	 * @return the acc_entry
	 */
	public String getAcc_entry() {
		return acc_entry;
	}
	/**
	 * @return the acc_doc
	 */
	public String getAcc_doc() {
		return acc_doc;
	}
	/**
	 * @return the acc_summa
	 */
	public String getAcc_summa() {
		return acc_summa;
	}
	/**
	 * @return the summa_ac
	 */
	public String getSumma_ac() {
		return summa_ac;
	}
	/**
	 * @return the summa_tax_d
	 */
	public String getSumma_tax_d() {
		return summa_tax_d;
	}
	/**
	 * @return the summa_tax_c
	 */
	public String getSumma_tax_c() {
		return summa_tax_c;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param pid the pid to set
	 */
	public void setPid(int pid) {
		this.pid = pid;
	}
	/**
	 * @param debit the debit to set
	 */
	public void setDebit(String debit) {
		this.debit = debit;
	}
	/**
	 * @param credit the credit to set
	 */
	public void setCredit(String credit) {
		this.credit = credit;
	}
	/**
	 * @param acc_entry the acc_entry to set
	 */
	public void setAcc_entry(String acc_entry) {
		this.acc_entry = acc_entry;
	}
	/**
	 * @param acc_doc the acc_doc to set
	 */
	public void setAcc_doc(String acc_doc) {
		this.acc_doc = acc_doc;
	}
	/**
	 * @param acc_summa the acc_summa to set
	 */
	public void setAcc_summa(String acc_summa) {
		this.acc_summa = acc_summa;
	}
	/**
	 * @param summa_ac the summa_ac to set
	 */
	public void setSumma_ac(String summa_ac) {
		this.summa_ac = summa_ac;
	}
	/**
	 * @param summa_tax_d the summa_tax_d to set
	 */
	public void setSumma_tax_d(String summa_tax_d) {
		this.summa_tax_d = summa_tax_d;
	}
	/**
	 * @param summa_tax_c the summa_tax_c to set
	 */
	public void setSumma_tax_c(String summa_tax_c) {
		this.summa_tax_c = summa_tax_c;
	}

}
