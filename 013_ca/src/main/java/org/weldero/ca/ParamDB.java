package org.weldero.ca;

/**
 * One parameter of a database login: its name and value.
 */
public class ParamDB {
	private String param_name;
	private String param_value;

	public ParamDB(String param_name, String param_value) {
		this.param_name = param_name;
		this.param_value = param_value;
	}

	public String getParam_name() {
		return param_name;
	}
	public String getParam_value() {
		return param_value;
	}
}
