/*
 * Holds a column's id, name, size and attribute map; only the name can be changed after
 * construction, and the map is kept and returned as the caller passed it.
 */
package com.obletix;

import java.util.Map;

public class ColumnMeta {
	
	private int id;
	private String name;
	private Map attributes;
	private int size;

	public ColumnMeta(int id, String name, int size, Map attributes) {
		super();
		
		this.attributes = attributes;
		this.size = size;
		this.id = id;
		this.name = name;
	}
	
	
	public Map getAttributes() {
		return this.attributes;
	}
	
	
	public int getSize() {
		return this.size;
	}
	
	
	public int getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	


}
