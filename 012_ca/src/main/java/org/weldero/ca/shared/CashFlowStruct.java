/*
 * Holds one report line as mutable fields; nothing here links lines together or computes amounts,
 * and every setter stores its value as given.
 */
package org.weldero.ca.shared;

/**
 * A line of the cash flow report structure, a row of jbt_cash_flow_struct.
 */
public class CashFlowStruct {
	private int id = 0;
	/**
	 * An int that starts at 0, so a line with no parent set cannot be told apart from one whose
	 * pid was set to 0.
	 */
	private int pid = 0;
	private int code = 0;
	private String name = null;
	private String debit = null;
	private String credit = null;
	/**
	 * Held as text, null until set; nothing in this class parses or runs it.
	 */
	private String algo = null;
	/**
	 * Stored as given; it is not derived from pid or code here, so keeping it consistent with them
	 * is up to the caller.
	 */
	private String treekey = null;
	private String note = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDebit() {
		return debit;
	}

	public void setDebit(String debit) {
		this.debit = debit;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getAlgo() {
		return algo;
	}

	public void setAlgo(String algo) {
		this.algo = algo;
	}

	public String getTreekey() {
		return treekey;
	}

	public void setTreekey(String treekey) {
		this.treekey = treekey;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
