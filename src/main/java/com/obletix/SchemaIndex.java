/*
 * Holds four public hashtables, for columns, indexes, views and tables, and a version number, with
 * no logic.
 */
package com.obletix;

import java.util.Hashtable;

//------------------------------------------------------------------------
public class SchemaIndex {

	public Hashtable columnMap=new Hashtable();
	public Hashtable indexMap=new Hashtable();
	public Hashtable viewMap=new Hashtable();
	public Hashtable tableMap=new Hashtable();
	public int version;

}
