package com.obletix;

/**
 * A class that works on SQL data types: reading them from the parse tree (ColumnType) or casting
 * between them (CastTemplates). The constants are the type texts the nodes' databases take, with
 * {length}, {precision}, {scale} and, for an interval, {from} and {to} filled in; each can be set
 * as xdb.sqltype.&lt;name&gt;.
 */
public interface DataTypeVisitor {
	/**
	 * Interface fields are static and final. Each is read once when the interface is initialized,
	 * so later changes to the settings are not seen.
	 */
	String BIGINT = Settings.get("xdb.sqltype.bigint", "BIGINT");
	/**
	 * All four binary types default to BYTEA.
	 */
	String BINARY = Settings.get("xdb.sqltype.binary", "BYTEA");
	String VARBINARY = Settings.get("xdb.sqltype.varbinary", "BYTEA");
	String LONG_VARBINARY = Settings.get("xdb.sqltype.longvarbinary", "BYTEA");
	String BLOB = Settings.get("xdb.sqltype.blob", "BYTEA");
	String BOOLEAN = Settings.get("xdb.sqltype.boolean", "BOOLEAN");
	String CHAR = Settings.get("xdb.sqltype.char", "CHAR({length})");
	String CLOB = Settings.get("xdb.sqltype.clob", "TEXT");
	String DATE = Settings.get("xdb.sqltype.date", "DATE");
	/**
	 * With precision 10 and scale 2, the default text becomes DECIMAL(10,2).
	 */
	String DECIMAL = Settings.get("xdb.sqltype.decimal", "DECIMAL({precision},{scale})");
	String DOUBLE = Settings.get("xdb.sqltype.double", "DOUBLE PRECISION");
	String FLOAT = Settings.get("xdb.sqltype.float", "FLOAT({precision})");
	String INTEGER = Settings.get("xdb.sqltype.integer", "INTEGER");
	String NUMERIC = Settings.get("xdb.sqltype.numeric", "NUMERIC({precision},{scale})");
	String REAL = Settings.get("xdb.sqltype.real", "REAL");
	String SMALLINT = Settings.get("xdb.sqltype.smallint", "SMALLINT");
	String TIME = Settings.get("xdb.sqltype.time", "TIME");
	String TIMESTAMP = Settings.get("xdb.sqltype.timestamp", "TIMESTAMP");
	String VARCHAR = Settings.get("xdb.sqltype.varchar", "VARCHAR({length})");
	String INTERVAL = Settings.get("xdb.sqltype.interval", "INTERVAL");
	/**
	 * The bare INTERVAL has no placeholders; this form carries both ends.
	 */
	String INTERVAL_QUALIFIED = Settings.get("xdb.sqltype.interval.qualified", "INTERVAL {from} TO {to}");
}
