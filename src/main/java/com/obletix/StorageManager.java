package com.obletix;

/**
 * What the add-column task reads its table as: its storage, reloaded from the catalog once the
 * column is recorded.
 */
public interface StorageManager
{
	/**
	 * Table returns 0 here.
	 */
	public int getPageSize();

	public void commit() throws Exception;
}
