package org.weldero.widgets.treetable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A record of a tree: its id, its parent's id and its child records.
 */
public class ObjectRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer pid;
	private List<ObjectRecord> children = new ArrayList<ObjectRecord>();

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	public List<ObjectRecord> getChildren() {
		return children;
	}
}
