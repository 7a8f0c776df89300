package com.obletix;

import java.sql.Types;

/**
 * The result type of an expression: a java.sql.Types code with its length (size), precision and
 * scale. Typing an expression fills one of these per node (ValueDescriptor.valueType).
 */
public class TypedValue
{
	/** Display lengths of the date and time types, given as their size. */
	public static final int DATE_CLASS = 10;
	public static final int TIME_CLASS = 8;
	public static final int TIMESTAMP_CLASS = 26;
	/** Precision of an INTEGER result. */
	public static final int INTEGER_PRECISION = 10;
	/** Length of a string result whose length is not known. */
	public static final int STRING_LENGTH = 255;

	/**
	 * A fresh TypedValue is NULL, so in apply and widen it takes the other side's type.
	 */
	public int sqlType = Types.NULL;
	public int size;
	public int precision;
	public int scale;
	public int displaySize;

	public TypedValue()
	{
	}

	public void setType(int type, int length, int precision, int scale)
	{
		this.sqlType = type;
		this.size = length;
		this.precision = precision;
		this.scale = scale;
		// displaySize always equals the length passed; no separate display size is set.
		this.displaySize = length;
	}

	/**
	 * Same as setType, as is set below.
	 */
	public void init(int type, int length, int precision, int scale)
	{
		setType(type, length, precision, scale);
	}

	public void set(int type, int length, int precision, int scale)
	{
		setType(type, length, precision, scale);
	}

	public boolean isNumeric()
	{
		switch (sqlType)
		{
		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	/** Numbers carry a sign; strings, dates and the other types do not. */
	public boolean isSigned()
	{
		return isNumeric() && sqlType != Types.BIT;
	}

	private boolean isString()
	{
		return sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR
			|| sqlType == Types.CLOB;
	}

	private boolean isDateTime()
	{
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}

	/** Rank of a numeric type in the promotion order of a binary operator. */
	private static int rank(int type)
	{
		switch (type)
		{
		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
			return 1;
		case Types.INTEGER:
			return 2;
		case Types.BIGINT:
			return 3;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return 4;
		case Types.REAL:
			return 5;
		default:
			// FLOAT, DOUBLE and any unlisted code share the top rank.
			return 6;
		}
	}

	/**
	 * The type of "target alias source" for a binary operator (ref.alias): || joins strings;
	 * arithmetic on numbers gives the wider of the two; a date or timestamp plus or minus a number
	 * keeps its type, plus or minus an interval is a timestamp (a time stays a time), and the
	 * difference of two dates is an integer. A null operand takes the
	 * other's type. Any other pair throws BinaryOperatorException.
	 */
	public TypedValue apply(TableReference ref)
	{
		TypedValue left = ref.target;
		TypedValue right = ref.source;
		// A null alias becomes the empty operator, which matches no operator test. Only the
		// null-operand rules and numeric arithmetic can then apply.
		String op = ref.alias == null ? "" : ref.alias.trim();
		TypedValue result = new TypedValue();
		if (left.sqlType == Types.NULL)
		{
			result.setType(right.sqlType, right.size, right.precision, right.scale);
			return result;
		}
		if (right.sqlType == Types.NULL)
		{
			result.setType(left.sqlType, left.size, left.precision, left.scale);
			return result;
		}
		// The operand types are not checked here, so any two non-null types concatenate.
		if (op.equals("||"))
		{
			// Lengths add: VARCHAR(10) || VARCHAR(5) gives VARCHAR(15).
			result.setType(Types.VARCHAR, left.size + right.size, 0, 0);
			return result;
		}
		if (left.isNumeric() && right.isNumeric())
		{
			// On equal rank the left operand wins. Size, precision and scale are each the larger
			// of the two, taken separately: INTEGER (precision 10, scale 0) with NUMERIC (8,2)
			// gives NUMERIC (10,2).
			TypedValue wide = rank(left.sqlType) >= rank(right.sqlType) ? left : right;
			result.setType(wide.sqlType, Math.max(left.size, right.size),
				Math.max(left.precision, right.precision), Math.max(left.scale, right.scale));
			if (op.equals("/") && !wide.isNumeric())
				result.sqlType = Types.DOUBLE;
			return result;
		}
		if (left.isDateTime() && right.isNumeric() && (op.equals("+") || op.equals("-")))
		{
			result.setType(left.sqlType, left.size, 0, 0);
			return result;
		}
		// With the number first only + is accepted, so number minus date falls through to the
		// exception.
		if (left.isNumeric() && right.isDateTime() && op.equals("+"))
		{
			result.setType(right.sqlType, right.size, 0, 0);
			return result;
		}
		// OTHER is treated as the interval type.
		if ((left.isDateTime() && right.sqlType == Types.OTHER && (op.equals("+") || op.equals("-")))
			|| (left.sqlType == Types.OTHER && right.isDateTime() && op.equals("+")))
		{
			// a date or time plus or minus an interval (OTHER): a date gives a timestamp
			TypedValue time = left.isDateTime() ? left : right;
			if (time.sqlType == Types.DATE)
				result.setType(Types.TIMESTAMP, TIMESTAMP_CLASS, 0, 0);
			else
				result.setType(time.sqlType, time.size, 0, 0);
			return result;
		}
		if (left.isDateTime() && right.isDateTime() && op.equals("-"))
		{
			result.setType(Types.INTEGER, INTEGER_PRECISION, INTEGER_PRECISION, 0);
			return result;
		}
		// + on two strings concatenates like ||, but only when both are strings.
		if (left.isString() && right.isString() && op.equals("+"))
		{
			result.setType(Types.VARCHAR, left.size + right.size, 0, 0);
			return result;
		}
		throw new BinaryOperatorException(left, op, right);
	}

	/**
	 * The type of a union's column that holds this type's values and the other's: a NULL, or a
	 * number of a type the other's numbers do not fit (rank), takes the other's type, and a string
	 * the other's strings do not fit becomes a VARCHAR of their length (TEXT when they have none);
	 * any other type stays.
	 */
	public TypedValue widen(TypedValue other)
	{
		// && binds tighter than ||. A NULL this returns other itself rather than a copy.
		if (sqlType == Types.NULL || isNumeric() && other.isNumeric() && rank(other.sqlType) > rank(sqlType))
			return other;
		// Examples: VARCHAR(20) widened by VARCHAR(10) stays VARCHAR(20), and CHAR(10) widened by
		// VARCHAR(20) becomes VARCHAR(20).
		if (!isString() || !other.isString() || size <= 0 || other.size > 0 && other.size <= size)
			return this;
		TypedValue result = new TypedValue();
		// If the other string has no length (0 or less), this gives size 0, which typeName prints
		// as TEXT.
		result.setType(Types.VARCHAR, Math.max(other.size, 0), 0, 0);
		return result;
	}

	/**
	 * The SQL type text of a column of this type, as a node database takes it in CREATE TABLE:
	 * VARCHAR(n), NUMERIC(p,s), DOUBLE PRECISION ... A string of unknown length is TEXT. FLOAT, the
	 * type the analysis gives a computed number such as AVG (32 digits), is NUMERIC, as
	 * PostgreSQL's AVG of integers is.
	 */
	public String typeName()
	{
		switch (sqlType)
		{
		case Types.CHAR:
			return size > 0 ? "CHAR(" + size + ")" : "CHAR";
		case Types.VARCHAR:
			return size > 0 ? "VARCHAR(" + size + ")" : "TEXT";
		case Types.NUMERIC:
		case Types.DECIMAL:
			// Scale is printed only together with a precision.
			return precision > 0 ? "NUMERIC(" + precision + "," + scale + ")" : "NUMERIC";
		case Types.FLOAT:
			return "NUMERIC";
		case Types.DOUBLE:
			return "DOUBLE PRECISION";
		case Types.BIT:
		case Types.BOOLEAN:
			return "BOOLEAN";
		case Types.TINYINT:
			return "SMALLINT";
		case Types.LONGVARCHAR:
		case Types.CLOB:
		case Types.NULL:
			return "TEXT";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "BYTEA";
		default:
			// Any other code takes its name from SqlTypes, and TEXT when it has none.
			String name = SqlTypes.getTypeName(sqlType);
			return name == null ? "TEXT" : name;
		}
	}

	/** The width the planner adds up for a row (QueryPlanner); a type without a length (-1) adds none. */
	public int getSize()
	{
		// A negative size counts as 0.
		return Math.max(size, 0);
	}

	public String getTypeName()
	{
		return typeName();
	}

	public String describeType()
	{
		return typeName();
	}

	public String getText()
	{
		return typeName();
	}

	public String toString()
	{
		return typeName();
	}
}
