/*
 * Mutable holder of one column's type, nullability, position, flags, name and definition.
 */
package com.obletix;

public class ColumnInfo4 {
	public int type;
	public int nullable;
	public int ordinal;
	public int flags;
	public int index;
  public String name;
  public ColumnDef column = null;
}
