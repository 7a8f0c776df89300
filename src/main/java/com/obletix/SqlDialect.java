package com.obletix;

/**
 * How the nodes' database spells the key constraints that are copied to new nodes.
 */
public class SqlDialect
{
	/** Fills {table}, {constr_name} and {col_list}. */
	public static String PRIMARY_KEY_TEMPLATE = Settings.get("xdb.sql.dialect.primarykey",
		"ADD CONSTRAINT {constr_name} PRIMARY KEY ({col_list})");

	/** Fills {table}, {reftable}, {constr_name}, {col_list} and {col_map_list}. */
	public static String FOREIGN_KEY_TEMPLATE = Settings.get("xdb.sql.dialect.foreignkey",
		"ADD CONSTRAINT {constr_name} FOREIGN KEY ({col_list}) REFERENCES {reftable} ({col_map_list})");

	/** The templates above are prefixed with ALTER TABLE and the table name. */
	public static boolean alterTableForPrimaryKey = Settings.getBoolean("xdb.sql.dialect.primarykey.alter", true);

	/**
	 * Same rule as alterTableForPrimaryKey, but for FOREIGN_KEY_TEMPLATE. Like the other fields,
	 * it is read from the settings once, when the class is initialized, and defaults to true.
	 */
	public static boolean alterTableForForeignKey = Settings.getBoolean("xdb.sql.dialect.foreignkey.alter", true);

	/** Index columns carry ASC or DESC. */
	public static boolean sortedIndexColumns = Settings.getBoolean("xdb.sql.dialect.sortedindex", true);
}
