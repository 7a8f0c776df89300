package com.obletix;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The result of a query that ran on several nodes: the rows of all parts (the nodes' result sets,
 * or the parts of a union) in the order of the sort keys, without duplicates for a UNION, from the
 * offset on and at most limit rows. Each node sorted its own rows; the parts are merged here. The
 * columns past the result's own (sort keys carried only for sorting) are dropped.
 */
public class QueryResultSet extends ProtocolHandler
{
	private Collection rows;
	private Collection columnList;

	/**
	 * @param parts the ResultSets to merge (null for none); they are read to the end and closed
	 * @param sortKeys OutputInformations, the first key first; null or empty keeps the parts' order
	 * @param isUnion drop rows equal to an earlier one
	 * @param limit the most rows to return, -1 for all
	 * @param offset the rows to skip first, -1 for none
	 * @param metaData the result's columns
	 */
	public QueryResultSet(Collection parts, Vector sortKeys, boolean isUnion, long limit, long offset,
			ResultFilter metaData) throws SQLException
	{
		super(null, metaData == null ? null : metaData.getColumns(), merge(parts, sortKeys, isUnion, limit, offset,
			metaData == null || metaData.getColumns() == null ? -1 : metaData.getColumns().length));
	}

	private static List merge(Collection parts, final Vector sortKeys, boolean isUnion, long limit, long offset,
			int width) throws SQLException
	{
		List all = new ArrayList();
		for (Iterator it = parts == null ? Collections.EMPTY_LIST.iterator() : parts.iterator(); it.hasNext();)
		{
			ResultSet part = (ResultSet) it.next();
			if (part == null)
				continue;
			try
			{
				int count = part.getMetaData().getColumnCount();
				while (part.next())
				{
					Object[] row = new Object[count];
					for (int i = 0; i < count; i++)
						row[i] = part.getObject(i + 1);
					all.add(row);
				}
			}
			catch (SQLException e)
			{
				// the part that failed and the parts not read yet are closed too
				part.close();
				while (it.hasNext())
				{
					ResultSet rest = (ResultSet) it.next();
					if (rest != null)
						rest.close();
				}
				throw e;
			}
			part.close();
		}
		if (sortKeys != null && sortKeys.size() > 0)
		{
			Collections.sort(all, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					Object[] left = (Object[]) a;
					Object[] right = (Object[]) b;
					for (int i = 0; i < sortKeys.size(); i++)
					{
						OutputInformation key = (OutputInformation) sortKeys.elementAt(i);
						int result = compareValues(left[key.position - 1], right[key.position - 1]);
						if (result != 0)
							return key.isDescending() ? -result : result;
					}
					return 0;
				}
			});
		}
		List result = new ArrayList();
		Set seen = new HashSet();
		long skip = offset > 0 ? offset : 0;
		for (Iterator it = all.iterator(); it.hasNext() && (limit < 0 || result.size() < limit);)
		{
			Object[] row = (Object[]) it.next();
			int columns = width < 0 ? row.length : Math.min(width, row.length);
			if (isUnion && !seen.add(key(row, columns)))
				continue;
			if (skip > 0)
			{
				skip--;
				continue;
			}
			ResultValue[] values = new ResultValue[columns];
			for (int i = 0; i < columns; i++)
				values[i] = new Cell(row[i]);
			result.add(values);
		}
		return result;
	}

	/** Nulls sort after every value, as the nodes sort them in ascending order. */
	private static int compareValues(Object a, Object b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : 1) : -1;
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof byte[] && b instanceof byte[])
			return Arrays.compareUnsigned((byte[]) a, (byte[]) b);
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	private static List key(Object[] row, int columns)
	{
		List key = new ArrayList(columns);
		for (int i = 0; i < columns; i++)
		{
			Object value = row[i];
			key.add(value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros() : value instanceof byte[] ? ByteBuffer.wrap((byte[]) value) : value);
		}
		return key;
	}

	/**
	 * The tables the rows were read from on the nodes, kept for whoever closes the cursor
	 * (getRows).
	 */
	public void setSortKey(Object tables)
	{
		rows = (Collection) tables;
	}

	/** The coordinator's tables the result was built in (getColumnList). */
	public void setGroupKey(Object tables)
	{
		columnList = (Collection) tables;
	}

	public Collection getRows()
	{
		return rows;
	}

	public Collection getColumnList()
	{
		return columnList;
	}

	/** A cell of a merged row. */
	private static class Cell implements ResultValue
	{
		private Object value;

		Cell(Object value)
		{
			this.value = value;
		}

		public int getType()
		{
			return java.sql.Types.JAVA_OBJECT;
		}

		public void setType(int jdbcType)
		{
		}

		public boolean isNull()
		{
			return value == null;
		}

		public void setNull(boolean isNull)
		{
			if (isNull)
				value = null;
		}

		/** A binary value as the text of a binary literal, as the nodes' getString gives it. */
		public String toString()
		{
			return value == null ? null : value instanceof byte[] ? ByteFormatter.bytesToString((byte[]) value) : value.toString();
		}

		public String encode(String format)
		{
			return toString();
		}

		public Object getValue()
		{
			return value;
		}

		public void setValue(Object o)
		{
			value = o;
		}
	}
}
