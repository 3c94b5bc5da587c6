/*
 * Holds two Date references, both null until set; setters keep the caller's objects and nothing
 * checks that dt_first precedes dt_last.
 */
package org.weldero.ca.shared;

import java.util.Date;

@SuppressWarnings("serial")
public class DatePeriod {
	
	private Date dt_first = null;
	private Date dt_last = null;
	
	public DatePeriod(){
		super();
	}

	public Date getDt_first() {
		return dt_first;
	}

	public Date getDt_last() {
		return dt_last;
	}

	public void setDt_first(Date dt_first) {
		this.dt_first = dt_first;
	}

	public void setDt_last(Date dt_last) {
		this.dt_last = dt_last;
	}

}
