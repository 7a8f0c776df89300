package com.obletix;

/**
 * A database of the catalog, under the name most of its users give it; the catalog makes its
 * databases of this class.
 */
public class Schema extends DatabaseSession implements Catalog
{
	/**
	 * Id and name are passed unchanged to the DatabaseSession constructor.
	 */
	public Schema(int id, String name)
	{
		super(id, name);
	}
}
