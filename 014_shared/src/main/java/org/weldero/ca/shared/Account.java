/*
 * Holds one account row as a mutable bean that extends ObjectRecord: each getter returns the
 * stored field unchanged and each setter overwrites it with no check, so null, empty or repeated
 * values are all kept as given.
 */
package org.weldero.ca.shared;

import org.weldero.widgets.treetable.ObjectRecord;

@SuppressWarnings("serial")
public class Account extends ObjectRecord {

	/**
	 * String fields start as null and the two int fields as 0, which is what a fresh object
	 * reports until a setter runs.
	 */
	private String name = null;
	private String account = null;
	private int type_ap = 0;
	private String ap = null;
	private int curr = 0;
	private String note = null;
	private String url = null;
	/**
	 * Public, so code can change it directly as well as through setLeaf; it starts false.
	 */
	public boolean leaf;
	private String treekey = null;
    
	public Account(){
		super();
	}

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public int getType_ap() {
		return type_ap;
	}

	public String getAp() {
		return ap;
	}

	public int getCurr() {
		return curr;
	}

	public String getNote() {
		return note;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isLeaf() {
		return leaf;
	}

	public String getTreekey() {
		return treekey;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setType_ap(int type_ap) {
		this.type_ap = type_ap;
	}

	public void setAp(String ap) {
		this.ap = ap;
	}

	public void setCurr(int curr) {
		this.curr = curr;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setTreekey(String treekey) {
		this.treekey = treekey;
	}
	
}
