/*
 * Name and value of one entry in the strings-and-colours file, with plain getters and setters.
 */
package com.oblarel.YdbDev.utility;

/** newstring.xml 的一项：string 或 color 的名称和值 */
public class StringName {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
