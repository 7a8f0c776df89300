package com.obletix;

/**
 * The catalog under the name the node classes and tasks give it; the one instance of the
 * CatalogRegistry.
 */
public class Database extends CatalogRegistry
{
	/**
	 * Package-private, so instances can be created only from within com.obletix.
	 */
	Database()
	{
	}
}
