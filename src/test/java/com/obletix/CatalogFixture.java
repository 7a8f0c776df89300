/*
 * Builds a fresh metadata database and two empty node databases on a local PostgreSQL server,
 * points Settings at them, and fills the catalog tables with rows that refer to each other by
 * tableid, colid, idxid and constid. create must run before CatalogRegistry.getInstance is used,
 * because it shuts the registry down and drops and remakes the databases that the registry reads.
 */
package com.obletix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A metadata database made from the shipped catalog schema, describing database xdbt_core on
 * nodes 1 and 2 (PostgreSQL databases xdbt_coreN1 and xdbt_coreN2 on 127.0.0.1) with a user and
 * two tables: customers (on every node) and orders (spread over both by id, with a primary key
 * and a foreign key to customers).
 */
class CatalogFixture
{
	static final String DATABASE = "xdbt_core";

	static final String METADATA = "xdbt_core_meta";

	/** Makes the databases anew and points the settings at them. */
	static void create() throws Exception
	{
		create(DATABASE);
	}

	/** The same, for a database of the given name (its metadata database: name_meta). */
	static void create(String database) throws Exception
	{
		// The metadata database is the name plus _meta, and the node databases are the name plus
		// N1 and N2, which match the two nodes registered in xsysdbnodes below.
		String metadata = database + "_meta";
		Settings.set("xdb.default.dbhost", "127.0.0.1");
		Settings.set("xdb.default.dbport", "5432");
		Settings.set("xdb.default.dbusername", "postgres");
		Settings.set("xdb.metadata.database", metadata);
		Settings.set("xdb.nodecount", "2");
		// The registry is shut down before any database is dropped and remade. The catalog is then
		// written through a new connection from it.
		CatalogRegistry.shutdown();
		recreate(metadata);
		recreate(database + "N1");
		recreate(database + "N2");
		Connection meta = CatalogRegistry.connect(metadata);
		try
		{
			CatalogRegistry.createCatalog(meta);
			insert(meta, "xsysdatabases (dbid, dbname)", new Object[] { 1, database });
			insert(meta, "xsysdbnodes (dbnodeid, dbid, nodeid)", new Object[] { 1, 1, 1 });
			insert(meta, "xsysdbnodes (dbnodeid, dbid, nodeid)", new Object[] { 2, 1, 2 });
			insert(meta, "xsysusers (userid, dbid, username, userpwd, usertype)", new Object[] { 1, 1, "admin", User.md5Hex("secret"), "DBA" });
			insert(meta, "xsysusers (userid, dbid, username, userpwd, usertype)", new Object[] { 2, 1, "clerk", User.md5Hex("secret"), "STANDARD" });
			insert(meta, "xsystables (tableid, dbid, tablename, partscheme, partcol, owner)", new Object[] { 1, 1, "customers", 2, null, 1 });
			insert(meta, "xsystables (tableid, dbid, tablename, partscheme, partcol, owner)", new Object[] { 2, 1, "orders", 0, "id", 1 });
			// Writes four partition rows, two per table. tableid is (part + 1) / 2 and nodeid is 2
			// - part % 2, so parts 1 to 4 give table 1 on node 1, table 1 on node 2, table 2 on
			// node 1 and table 2 on node 2.
			for (int part = 1; part <= 4; part++)
				insert(meta, "xsystabparts (partid, tableid, nodeid)", new Object[] { part, (part + 1) / 2, 2 - part % 2 });
			String columns = "xsyscolumns (colid, tableid, colseq, colname, coltype, collength, isnullable, nativecoldef)";
			// Column ids are unique across all tables, and colseq orders the columns within one
			// table. colid 3, orders.customer, is the column the foreign key below uses.
			insert(meta, columns, new Object[] { 1, 1, 1, "id", java.sql.Types.INTEGER, 0, 0, "id INTEGER NOT NULL" });
			insert(meta, columns, new Object[] { 2, 2, 1, "id", java.sql.Types.INTEGER, 0, 0, "id INTEGER NOT NULL" });
			insert(meta, columns, new Object[] { 3, 2, 2, "customer", java.sql.Types.INTEGER, 0, 1, "customer INTEGER" });
			insert(meta, columns, new Object[] { 4, 2, 3, "note", java.sql.Types.VARCHAR, 40, 1, "note VARCHAR(40)" });
			insert(meta, "xsysindexes (idxid, idxname, tableid, keycnt, idxtype)", new Object[] { 1, "customers_pk", 1, 1, "P" });
			insert(meta, "xsysindexes (idxid, idxname, tableid, keycnt, idxtype)", new Object[] { 2, "orders_pk", 2, 1, "P" });
			insert(meta, "xsysindexkeys (idxkeyid, idxid, idxkeyseq, colid)", new Object[] { 1, 1, 1, 1 });
			insert(meta, "xsysindexkeys (idxkeyid, idxid, idxkeyseq, colid)", new Object[] { 2, 2, 1, 2 });
			String constraints = "xsysconstraints (constid, tableid, consttype, idxid, issoft, constname)";
			insert(meta, constraints, new Object[] { 1, 1, "P", 1, 0, "customers_pk" });
			insert(meta, constraints, new Object[] { 2, 2, "P", 2, 0, "orders_pk" });
			// The reference constraint has no index of its own. xsysreferences ties it to
			// customers and index 1, and xsysforeignkeys pairs colid 3 with colid 1, customers.id.
			insert(meta, constraints, new Object[] { 3, 2, "R", null, 0, "orders_customer_fk" });
			insert(meta, "xsysreferences (refid, constid, reftableid, refidxid)", new Object[] { 1, 3, 1, 1 });
			insert(meta, "xsysforeignkeys (fkeyid, refid, fkeyseq, colid, refcolid)", new Object[] { 1, 1, 1, 3, 1 });
			// A select grant on customers with no user id. CatalogTest relies on it to let the
			// STANDARD user clerk select from customers.
			insert(meta, "xsystabprivs (privid, tableid, userid, selectpriv)", new Object[] { 1, 1, null, "Y" });
		}
		finally
		{
			meta.close();
		}
	}

	private static void recreate(String database) throws Exception
	{
		// Connects to the maintenance database postgres, since PostgreSQL cannot drop a database
		// that the current session is connected to. The double quotes keep mixed-case names such
		// as xdbt_coreN1 from being folded to lower case.
		Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
		try
		{
			Statement statement = admin.createStatement();
			statement.executeUpdate("DROP DATABASE IF EXISTS \"" + database + "\" WITH (FORCE)");
			statement.executeUpdate("CREATE DATABASE \"" + database + "\"");
			statement.close();
		}
		finally
		{
			admin.close();
		}
	}

	private static void insert(Connection connection, String into, Object[] values) throws Exception
	{
		// Builds one placeholder per value, then binds the values in order from index 1; for
		// example, three values give VALUES (?, ?, ?).
		StringBuffer sql = new StringBuffer("INSERT INTO ").append(into).append(" VALUES (");
		for (int i = 0; i < values.length; i++)
			sql.append(i == 0 ? "?" : ", ?");
		PreparedStatement ps = connection.prepareStatement(sql.append(")").toString());
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}
}
