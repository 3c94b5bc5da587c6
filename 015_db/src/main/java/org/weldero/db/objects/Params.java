/*
 * Pairs an argument list with a return-type string. The list starts empty, and getParams returns
 * the stored list itself, so additions through it are kept.
 */
package org.weldero.db.objects;

import java.util.ArrayList;
import java.util.List;

public class Params {
	private List<Param> params = new ArrayList<Param>();
	private String returns;
	
	public List<Param> getParams() {
		return params;
	}
	public String getReturns() {
		return returns;
	}
	
	public void setParams(List<Param> params) {
		this.params = params;
	}
	public void setReturns(String returns) {
		this.returns = returns;
	}
	
}
