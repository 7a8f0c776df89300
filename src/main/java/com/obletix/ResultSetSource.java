/*
 * A Countable that can also report the collection of its column names.
 */
package com.obletix;

import java.util.Collection;

public interface ResultSetSource extends Countable {
	public Collection getColumnNames();
}
