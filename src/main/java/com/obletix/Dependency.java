package com.obletix;

/**
 * An object that is built on table columns.
 */
public interface Dependency
{
	/** Whether the object uses the column of the given id. */
	public boolean dependsOn(int columnId);
}
