/*
 * Holds the criteria of a remnant query as a mutable bean: company, storehouse, product, three
 * period flags, a period text and a date range. Nothing here makes the flags exclusive or checks
 * that date_start comes before date_end.
 */
package org.weldero.ca.shared;

import java.util.Date;

import org.weldero.universal.Reference;

public class RemnantFilter {
	private Reference company = null;
	private Reference storehouse = null;
	private ProductNode product = null;

	/**
	 * All three flags start false and the other fields start null, so a new filter holds no
	 * criterion until a setter is called.
	 */
	private boolean lastQuater = false;
	private boolean lastMonth = false;
	private boolean currentMonth = false;

	private String period = null;

	private Date date_start = null;
	private Date date_end = null;

	public RemnantFilter() {
	}

	public Reference getCompany() {
		return company;
	}

	public Reference getStorehouse() {
		return storehouse;
	}

	public ProductNode getProduct() {
		return product;
	}

	public boolean isLastQuater() {
		return lastQuater;
	}

	public boolean isLastMonth() {
		return lastMonth;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public String getPeriod() {
		return period;
	}

	public Date getDate_start() {
		return date_start;
	}

	public Date getDate_end() {
		return date_end;
	}

	public void setCompany(Reference company) {
		this.company = company;
	}

	public void setStorehouse(Reference storehouse) {
		this.storehouse = storehouse;
	}

	public void setProduct(ProductNode product) {
		this.product = product;
	}

	public void setLastQuater(boolean lastQuater) {
		this.lastQuater = lastQuater;
	}

	public void setLastMonth(boolean lastMonth) {
		this.lastMonth = lastMonth;
	}

	public void setCurrentMonth(boolean currentMonth) {
		this.currentMonth = currentMonth;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	 * Stores the Date itself, so changes made to it elsewhere show up in this filter.
	 */
	public void setDate_start(Date date_start) {
		this.date_start = date_start;
	}

	public void setDate_end(Date date_end) {
		this.date_end = date_end;
	}

}
