package org.weldero.ca.shared;

import org.weldero.widgets.treetable.ObjectRecord;

/**
 * A product or product group in the products tree; a leaf is a product.
 */
@SuppressWarnings("serial")
public class ProductNode extends ObjectRecord {
	private String name = null;
	private String measure = null;
	public boolean leaf;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMeasure() {
		return measure;
	}
	public void setMeasure(String measure) {
		this.measure = measure;
	}
}
