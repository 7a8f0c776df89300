/*
 * Starts the coordinator in this JVM from XdbServer.main with a temporary settings file and waits
 * until it accepts the driver. Each test then drives one family of statements or calls through the
 * JDBC driver, as the DBA or as users it creates. Results are compared as sorted sets of text rows
 * and refusals by their messages. Placement is checked by counting rows directly in the node
 * databases on the local PostgreSQL server. The class ends by dropping the whole database and
 * checking that the catalog and node databases are gone.
 */
package com.obletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the driver against the coordinator started from its main class, with database
 * xdbt_j (DBA dba/dba) on three nodes: each test runs one family of statements or calls through
 * the driver and checks what the coordinator and the nodes did.
 */
public class DriverJobsTest
{
	private static String url;

	private static Connection dba;

	@BeforeClass
	public static void start() throws Exception
	{
		// Removes what an earlier run may have left, the metadata database, the three node
		// databases and four tablespaces, so the -create below starts from none of them.
		Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
		for (String name : new String[] { "xdbt_j_meta", "xdbt_jN1", "xdbt_jN2", "xdbt_jN3" })
			admin.createStatement().executeUpdate("DROP DATABASE IF EXISTS \"" + name + "\" WITH (FORCE)");
		for (String name : new String[] { "xdbt_jts_1", "xdbt_jts_2", "xdbt_jts2_1", "xdbt_jts2_2" })
			admin.createStatement().executeUpdate("DROP TABLESPACE IF EXISTS " + name);
		admin.close();
		// The server runs inside this JVM, so the registry is shut down before the server starts.
		CatalogRegistry.shutdown();
		// Port 0 makes the system choose a free port. The probe is closed so that the coordinator
		// can listen on it.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		// nodecount 3 matches the node databases xdbt_jN1 to xdbt_jN3 that are dropped above and
		// inspected by nodeRows. xdb.connector=queue selects the connector by that name.
		File settings = File.createTempFile("xdbt_j", ".properties");
		settings.deleteOnExit();
		try (FileWriter out = new FileWriter(settings))
		{
			out.write("xdb.port=" + port + "\nxdb.metadata.database=xdbt_j_meta\nxdb.nodecount=3\nxdb.connector=queue\n"
				+ "xdb.default.dbhost=127.0.0.1\nxdb.default.dbport=5432\nxdb.default.dbusername=postgres\n");
		}
		// main is given its own daemon thread, so it does not keep the JVM alive after the tests.
		// Its arguments also create database xdbt_j with the DBA login dba.
		Thread server = new Thread(() -> {
			try
			{
				XdbServer.main(new String[] { settings.getPath(), "-create", "xdbt_j", "dba", "dba" });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		server.setDaemon(true);
		server.start();
		url = "jdbc:xdb://127.0.0.1:" + port + "/xdbt_j";
		// Retries every 100 ms until the coordinator accepts the login. The attempt where i equals
		// 600, about a minute in, rethrows its error.
		for (int i = 0; dba == null; i++)
		{
			try
			{
				dba = DriverManager.getConnection(url, "dba", "dba");
			}
			catch (SQLException e)
			{
				if (i == 600)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	/** The DBA drops the database at the end (request 26): its catalog rows and node databases go. */
	@AfterClass
	public static void stop() throws Exception
	{
		// The database is dropped through the DBA's handle. After that, the login is refused, the
		// catalog holds no users or tables, and no node database xdbt_jN... is left.
		try
		{
			((XdbConnection) dba).getHandle().dropDatabase();
			dba.close();
			assertTrue(refusedLogin("dba", "dba").contains("Database not found"));
			Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/xdbt_j_meta", "postgres", "");
			assertFalse(admin.createStatement().executeQuery("SELECT 1 FROM xsysusers UNION SELECT 1 FROM xsystables").next());
			assertFalse(admin.createStatement().executeQuery("SELECT 1 FROM pg_database WHERE datname LIKE 'xdbt_jN%'").next());
			admin.close();
		}
		finally
		{
			// Runs even when an assertion above fails, so the server does not outlive the class.
			XdbServer.shutdown();
		}
	}

	/**
	 * Returns the message of the refused login, and fails the test if the login succeeds.
	 */
	private static String refusedLogin(String user, String password)
	{
		try
		{
			DriverManager.getConnection(url, user, password).close();
		}
		catch (SQLException e)
		{
			return e.getMessage();
		}
		fail("logged in");
		// fail always throws, so this return is never reached. It exists only to satisfy the
		// method's return type.
		return null;
	}

	private static int update(Connection c, String sql) throws SQLException
	{
		return c.createStatement().executeUpdate(sql);
	}

	/** The rows of a query, each as its values joined by spaces, sorted. */
	private static TreeSet<String> rows(Connection c, String sql) throws SQLException
	{
		// Each row becomes its values joined by single spaces, with a null value as the text null.
		// The set sorts the rows and collapses duplicates, so two equal rows count once.
		TreeSet<String> rows = new TreeSet<String>();
		ResultSet rs = c.createStatement().executeQuery(sql);
		while (rs.next())
		{
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.append(i > 1 ? " " : "").append(rs.getString(i));
			rows.add(row.toString());
		}
		rs.close();
		return rows;
	}

	private static TreeSet<String> set(String... rows)
	{
		return new TreeSet<String>(Arrays.asList(rows));
	}

	/** The message of the SQLException the statement is refused with. */
	private static String refused(Connection c, String sql)
	{
		// Every refusal must carry error code 103 and SQLState XX000, whatever its text. Callers
		// then check only the message.
		try
		{
			c.createStatement().execute(sql);
		}
		catch (SQLException e)
		{
			assertEquals(103, e.getErrorCode());
			assertEquals("XX000", e.getSQLState());
			return e.getMessage();
		}
		fail("not refused: " + sql);
		return null;
	}

	/**
	 * Counts rows directly in node N's PostgreSQL database, bypassing the coordinator. The table
	 * argument may carry a WHERE clause, as it does with pg_tables.
	 */
	private static int nodeRows(int node, String table) throws SQLException
	{
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/xdbt_jN" + node, "postgres", ""))
		{
			ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM " + table);
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void tablesAreCreatedAlteredRenamedTruncatedAndDropped() throws Exception
	{
		// dept lies on nodes 1 and 2 by id, emp lies on all three nodes with a foreign key to
		// dept, and log is round robin on nodes 1 and 2.
		update(dba, "CREATE TABLE dept (id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(20), budget INTEGER CHECK (budget >= 0)) PARTITIONING KEY id ON NODES 1, 2");
		update(dba, "CREATE TABLE emp (id INTEGER PRIMARY KEY, dept INTEGER, pay INTEGER DEFAULT 10, CONSTRAINT emp_dept FOREIGN KEY (dept) REFERENCES dept (id)) PARTITIONING KEY id ON ALL NODES");
		update(dba, "CREATE TABLE log (a INTEGER, b VARCHAR(10)) ROUND ROBIN ON NODES 1, 2");
		assertEquals(1, update(dba, "INSERT INTO dept VALUES (1, 'sales', 100)"));
		assertEquals(1, update(dba, "INSERT INTO dept (id, name) VALUES (2, 'it')"));
		// A budget of -5 breaks the check budget >= 0.
		assertTrue(refused(dba, "INSERT INTO dept VALUES (3, 'hr', -5)").contains("check constraint"));
		assertEquals(1, update(dba, "INSERT INTO emp (id, dept) VALUES (1, 1)"));
		// No dept 7 exists, so the foreign key refuses the row.
		assertTrue(refused(dba, "INSERT INTO emp (id, dept) VALUES (2, 7)").contains("foreign key emp_dept"));
		// pay was not given, so it took its default of 10.
		assertEquals(set("1 1 10"), rows(dba, "SELECT id, dept, pay FROM emp"));
		// a statement refused by a foreign key check leaves none of its temp tables on the nodes
		assertTrue(refused(dba, "DELETE FROM dept WHERE id IN (1, 2)").contains("foreign key"));
		// The delete is refused because emp row 1 refers to dept 1. This insert derives dept
		// values 6 and 7, and neither exists.
		assertTrue(refused(dba, "INSERT INTO emp (id, dept) SELECT id + 10, id + 5 FROM dept").contains("foreign key"));
		// The doubled backslash reaches SQL as a single one, which makes LIKE match the underscore
		// literally and not as any one character.
		for (int node = 1; node <= 3; node++)
			assertEquals(0, nodeRows(node, "pg_tables WHERE tablename LIKE 'dept\\_t%' OR tablename LIKE 'emp\\_t%'"));

		// a round robin table takes the rows of a query, spread over its nodes
		assertEquals(2, update(dba, "INSERT INTO log SELECT id, name FROM dept"));
		assertEquals(1, update(dba, "INSERT INTO log VALUES (3, 'x')"));
		assertEquals(set("1 sales", "2 it", "3 x"), rows(dba, "SELECT a, b FROM log"));
		// The three rows all landed on the two nodes of the round robin table, and each node holds
		// some.
		assertEquals(3, nodeRows(1, "log") + nodeRows(2, "log"));
		assertTrue(nodeRows(1, "log") > 0 && nodeRows(2, "log") > 0);

		update(dba, "ALTER TABLE emp ADD COLUMN note VARCHAR(10)");
		assertEquals(1, update(dba, "INSERT INTO emp (id, dept, note) VALUES (2, 1, 'n')"));
		update(dba, "ALTER TABLE emp ADD CONSTRAINT pay_max CHECK (pay < 1000)");
		assertTrue(refused(dba, "INSERT INTO emp (id, pay) VALUES (3, 5000)").contains("pay_max"));
		update(dba, "ALTER TABLE emp DROP CONSTRAINT pay_max");
		assertEquals(1, update(dba, "INSERT INTO emp (id, pay) VALUES (3, 5000)"));
		update(dba, "ALTER TABLE emp DROP COLUMN note");
		// note no longer shows, and pay keeps its default of 10.
		assertEquals(set("dept dept INTEGER YES null", "id id INTEGER NOT NULL NO null", "pay pay INTEGER DEFAULT 10 YES 10"),
			rows(dba, "DESCRIBE emp"));
		// the first of three columns goes; an unnamed check takes a name no other constraint has
		update(dba, "CREATE TABLE trio (a INTEGER, b INTEGER, c INTEGER)");
		// With a dropped, the two values of later inserts fill b and c.
		update(dba, "ALTER TABLE trio DROP COLUMN a");
		assertEquals(set("b b INTEGER YES null", "c c INTEGER YES null"), rows(dba, "DESCRIBE trio"));
		update(dba, "ALTER TABLE trio ADD CHECK (b > 0)");
		update(dba, "ALTER TABLE trio ADD CHECK (c > 0)");
		// trio_C0 is the name the first unnamed check took. The next unnamed check must not reuse
		// the name still held by the second check.
		update(dba, "ALTER TABLE trio DROP CONSTRAINT trio_C0");
		update(dba, "ALTER TABLE trio ADD CHECK (c < 100)");
		// b = 1 and c = 200 pass b > 0 and c > 0 but fail c < 100, so this refusal shows that the
		// last check was added.
		assertTrue(refused(dba, "INSERT INTO trio VALUES (1, 200)").contains("check constraint"));
		update(dba, "DROP TABLE trio");
		// a table whose rows refer to its own rows
		update(dba, "CREATE TABLE tree (id INTEGER PRIMARY KEY, up INTEGER, FOREIGN KEY (up) REFERENCES tree (id))");
		update(dba, "INSERT INTO tree VALUES (1, NULL)");
		update(dba, "INSERT INTO tree VALUES (2, 1)");
		assertTrue(refused(dba, "INSERT INTO tree VALUES (3, 9)").contains("foreign key"));
		// Row 2 refers to row 1, so deleting row 1 is refused.
		assertTrue(refused(dba, "DELETE FROM tree WHERE id = 1").contains("foreign key"));
		assertEquals(set("1 null", "2 1"), rows(dba, "SELECT id, up FROM tree"));
		update(dba, "DROP TABLE tree");
		// SELECT ... INTO makes a table of the query's rows
		assertEquals(2, update(dba, "SELECT id, name INTO copied FROM dept WHERE id > 0"));
		assertEquals(set("1 sales", "2 it"), rows(dba, "SELECT id, name FROM copied"));
		update(dba, "DROP TABLE copied");
		// a temporary table is its session's own and goes when the session closes
		Connection other = DriverManager.getConnection(url, "dba", "dba");
		update(other, "CREATE TEMP TABLE scratch (id INTEGER)");
		assertEquals(1, update(other, "INSERT INTO scratch VALUES (1)"));
		assertEquals(set("1"), rows(other, "SELECT id FROM scratch"));
		assertEquals(1, update(other, "DELETE FROM scratch WHERE id = 1"));
		// scratch belongs to the other session, so the DBA's session cannot find it.
		assertTrue(refused(dba, "SELECT id FROM scratch").contains("not found"));
		other.close();
		// The temporary table may still be listed just after other closes, so SHOW TABLES is
		// polled up to 100 times at 50 ms until only the three tables remain.
		for (int i = 0; i < 100 && !rows(dba, "SHOW TABLES").toString().equals(set("dept dba", "emp dba", "log dba").toString()); i++)
			Thread.sleep(50);
		assertEquals(set("dept dba", "emp dba", "log dba"), rows(dba, "SHOW TABLES"));

		update(dba, "CREATE USER owner PASSWORD o RESOURCE");
		// The owner changes before the rename, and SHOW TABLES then lists journal with its new
		// owner.
		update(dba, "ALTER TABLE log OWNER TO owner");
		update(dba, "RENAME TABLE log TO journal");
		assertEquals(set("dept dba", "emp dba", "journal owner"), rows(dba, "SHOW TABLES"));
		// TRUNCATE reports 0 and leaves no rows on either node.
		assertEquals(0, update(dba, "TRUNCATE TABLE journal"));
		assertEquals(0, nodeRows(1, "journal") + nodeRows(2, "journal"));
		// emp still refers to dept, so dept cannot be truncated.
		assertTrue(refused(dba, "TRUNCATE TABLE dept").contains("foreign key"));
		update(dba, "DROP TABLE journal");
		// emp is dropped before dept, which it refers to. The user owner is dropped only after
		// journal, the table it owned.
		update(dba, "DROP TABLE emp");
		update(dba, "DROP TABLE dept");
		update(dba, "DROP USER owner");
		assertEquals(set(), rows(dba, "SHOW TABLES"));
	}

	@Test
	public void insertsStoreTheValuesGivenOnTheNodesOfTheirKeys() throws Exception
	{
		// a column given NULL is null, one not given takes its default, which the unique key checks
		update(dba, "CREATE TABLE dflt (id INTEGER PRIMARY KEY, a INTEGER DEFAULT 5, b INTEGER NOT NULL DEFAULT 7, c INTEGER DEFAULT 3, UNIQUE (c)) PARTITIONING KEY id ON ALL NODES");
		// a defaults to 5, b is NOT NULL with default 7, and c defaults to 3 under a unique key.
		// Row 1 gives NULL for a, which stays null, while b and c take 7 and 3.
		assertEquals(1, update(dba, "INSERT INTO dflt (id, a) VALUES (1, NULL)"));
		assertTrue(refused(dba, "INSERT INTO dflt (id, b, c) VALUES (2, NULL, 4)").contains("null value"));
		// Row 3 leaves c out, so c takes 3 again and clashes with row 1.
		assertTrue(refused(dba, "INSERT INTO dflt (id) VALUES (3)").contains("duplicate key"));
		// An explicit NULL in c avoids both its default and the unique key, so rows 4 and 5 can
		// both hold it.
		assertEquals(1, update(dba, "INSERT INTO dflt (id, c) VALUES (4, NULL)"));
		assertEquals(1, update(dba, "INSERT INTO dflt VALUES (5, NULL, 1, NULL)"));
		assertEquals(set("1 null 7 3", "4 5 7 null", "5 null 1 null"), rows(dba, "SELECT id, a, b, c FROM dflt"));
		update(dba, "DROP TABLE dflt");

		// the rows of a query go to the nodes of their keys, the key not the first column
		update(dba, "CREATE TABLE pairs (id INTEGER, v VARCHAR(5)) PARTITIONING KEY id ON NODES 1, 2");
		update(dba, "INSERT INTO pairs VALUES (1, 'x')");
		update(dba, "INSERT INTO pairs VALUES (2, 'x')");
		update(dba, "CREATE TABLE moved (v VARCHAR(5), id INTEGER) PARTITIONING KEY id ON NODES 1, 2");
		// moved has its key in the second column, so each row is routed by id and not by v. The
		// two queries show that each id kept its value.
		assertEquals(2, update(dba, "INSERT INTO moved SELECT v, id FROM pairs"));
		assertEquals(set("x 1"), rows(dba, "SELECT v, id FROM moved WHERE id = 1"));
		assertEquals(set("x 2"), rows(dba, "SELECT v, id FROM moved WHERE id = 2"));
		update(dba, "DROP TABLE moved");
		update(dba, "DROP TABLE pairs");

		// a key given as an expression goes to the node of its value
		update(dba, "CREATE TABLE keyed (id INTEGER PRIMARY KEY, v VARCHAR(5)) PARTITIONING KEY id ON NODES 1, 2");
		// The key 9 + 1 becomes 10, so the literal 10 then clashes with it, and the two nodes hold
		// only one row between them.
		assertEquals(1, update(dba, "INSERT INTO keyed VALUES (9 + 1, 'e')"));
		assertTrue(refused(dba, "INSERT INTO keyed VALUES (10, 'l')").contains("duplicate key"));
		assertEquals(set("10 e"), rows(dba, "SELECT id, v FROM keyed WHERE id = 10"));
		assertEquals(1, nodeRows(1, "keyed") + nodeRows(2, "keyed"));
		update(dba, "DROP TABLE keyed");
	}

	@Test
	public void replicatedAndRoundRobinTablesTakeInsertsAndDeletes() throws Exception
	{
		// given lies on nodes 1 and 2 and holds ids 1 to 3.
		update(dba, "CREATE TABLE given (id INTEGER PRIMARY KEY, v VARCHAR(5)) PARTITIONING KEY id ON NODES 1, 2");
		for (int id = 1; id <= 3; id++)
			update(dba, "INSERT INTO given VALUES (" + id + ", 'v" + id + "')");

		// a replicated table takes the rows of a query and of a batch, and gives them up, on each of its nodes
		update(dba, "CREATE TABLE rep (id INTEGER PRIMARY KEY, v VARCHAR(5)) REPLICATED");
		// With no node named, REPLICATED puts rep on all three nodes. The counts are rows, not
		// rows times nodes.
		assertEquals(3, update(dba, "INSERT INTO rep SELECT id, v FROM given"));
		Statement s = dba.createStatement();
		s.addBatch("INSERT INTO rep VALUES (9, 'z')");
		assertArrayEquals(new int[] { 1 }, s.executeBatch());
		assertEquals(2, update(dba, "DELETE FROM rep WHERE id IN (1, 2)"));
		assertEquals(1, update(dba, "DELETE FROM rep WHERE id IN (SELECT id FROM given WHERE id = 3)"));
		assertEquals(set("9 z"), rows(dba, "SELECT id, v FROM rep"));
		// Only row 9 is left, once on each of the three nodes.
		for (int node = 1; node <= 3; node++)
			assertEquals(1, nodeRows(node, "rep"));
		update(dba, "DROP TABLE rep");

		// a table replicated on one node is read there by a query of a table on other nodes
		update(dba, "CREATE TABLE rep2 (id INTEGER PRIMARY KEY) REPLICATED ON NODE 2");
		update(dba, "INSERT INTO rep2 VALUES (1)");
		update(dba, "INSERT INTO rep2 VALUES (3)");
		// rep2 lies only on node 2, while given lies on nodes 1 and 2, so the subquery, the join
		// and the delete below all combine data across nodes.
		assertEquals(set("1", "3"), rows(dba, "SELECT id FROM given WHERE id IN (SELECT id FROM rep2)"));
		assertEquals(set("1 v1", "3 v3"), rows(dba, "SELECT g.id, g.v FROM given g, rep2 r WHERE g.id = r.id"));
		// rep2 holds 1 and 3, so those two rows of given are deleted and 2 stays.
		assertEquals(2, update(dba, "DELETE FROM given WHERE id IN (SELECT id FROM rep2)"));
		assertEquals(set("2"), rows(dba, "SELECT id FROM given"));
		update(dba, "DROP TABLE rep2");
		update(dba, "DROP TABLE given");

		// the rows of a round robin table are deleted by a list or a range of values
		update(dba, "CREATE TABLE rr (id INTEGER, v VARCHAR(5)) ROUND ROBIN ON NODES 1, 2");
		for (int id = 6; id <= 9; id++)
			update(dba, "INSERT INTO rr VALUES (" + id + ", 'v" + id + "')");
		// Deleting 7 and 8 removes two rows. BETWEEN 8 AND 9 then finds only 9, since 8 is already
		// gone.
		assertEquals(2, update(dba, "DELETE FROM rr WHERE id IN (7, 8)"));
		assertEquals(1, update(dba, "DELETE FROM rr WHERE id BETWEEN 8 AND 9"));
		assertEquals(set("6 v6"), rows(dba, "SELECT id, v FROM rr"));
		assertEquals(1, nodeRows(1, "rr") + nodeRows(2, "rr"));
		update(dba, "DROP TABLE rr");
	}

	@Test
	public void indexesClusterAndTablespaces() throws Exception
	{
		update(dba, "CREATE TABLE part (id INTEGER PRIMARY KEY, code VARCHAR(8), kind INTEGER) PARTITIONING KEY id ON NODES 1, 2");
		update(dba, "INSERT INTO part VALUES (1, 'a', 5)");
		update(dba, "CREATE UNIQUE INDEX part_code ON part (code)");
		update(dba, "CREATE INDEX part_kind ON part (kind)");
		// Row 1 already has code a, so the unique index refuses row 2, and the message names that
		// index.
		assertTrue(refused(dba, "INSERT INTO part VALUES (2, 'a', 5)").contains("duplicate key of part_code"));
		ResultSet index = dba.getMetaData().getIndexInfo(null, null, "part", false, false);
		TreeSet<String> indexes = new TreeSet<String>();
		while (index.next())
			indexes.add(index.getString("INDEX_NAME") + " " + index.getBoolean("NON_UNIQUE") + " " + index.getString("COLUMN_NAME"));
		// The key index is named part_pkey. The driver's index metadata lists all three indexes
		// with their uniqueness.
		assertEquals(set("part_code false code", "part_kind true kind", "part_pkey false id"), indexes);
		update(dba, "CLUSTER part_kind ON part");
		update(dba, "CLUSTER");
		// DROP INDEX is accepted both with and without the table named.
		update(dba, "DROP INDEX part_code ON part");
		update(dba, "DROP INDEX part_kind");
		assertEquals(set("part_pkey YES id"), rows(dba, "SHOW INDEXES ON part"));
		assertTrue(refused(dba, "DROP INDEX part_kind").contains("Index not found"));
		// With part_code gone, the row refused before is now taken.
		assertEquals(1, update(dba, "INSERT INTO part VALUES (2, 'a', 5)"));

		// a tablespace has a directory on each node, owned by the server's user
		File spaces = Files.createTempDirectory("xdbt_j").toFile();
		// Index 0 is the parent directory. Nodes 1 and 2 get the subdirectories n1 and n2 that the
		// tablespace statement names.
		for (int node = 0; node <= 2; node++)
		{
			File dir = node == 0 ? spaces : new File(spaces, "n" + node);
			dir.mkdir();
			try
			{
				// PostgreSQL needs to own a tablespace directory, so each directory is handed to
				// the postgres user when this process is allowed to do so.
				Files.setOwner(dir.toPath(), dir.toPath().getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("postgres"));
			}
			catch (Exception e)
			{
				// the server runs as this user
			}
		}
		update(dba, "CREATE TABLESPACE xdbt_jts LOCATION '" + spaces + "/n1' ON NODE 1 LOCATION '" + spaces + "/n2' ON NODE 2");
		update(dba, "CREATE TABLE placed (a INTEGER) PARTITIONING KEY a ON NODES 1, 2 TABLESPACE xdbt_jts");
		// After the rename the old name is unknown, and the new name cannot be dropped while table
		// placed is in it.
		update(dba, "ALTER TABLESPACE xdbt_jts RENAME TO xdbt_jts2");
		assertTrue(refused(dba, "DROP TABLESPACE xdbt_jts").contains("does not exist"));
		assertTrue(refused(dba, "DROP TABLESPACE xdbt_jts2").contains("not empty"));
		update(dba, "DROP TABLE placed");
		update(dba, "DROP TABLESPACE xdbt_jts2");
		// Dropping the tablespace leaves n1 empty. That matters below, because File.delete removes
		// only empty directories.
		assertEquals(0, new File(spaces, "n1").list().length);
		for (int node = 1; node <= 2; node++)
			new File(spaces, "n" + node).delete();
		spaces.delete();
	}

	@Test
	public void viewsAreMadeShownAndDropped() throws Exception
	{
		update(dba, "CREATE TABLE sold (id INTEGER PRIMARY KEY, price INTEGER) PARTITIONING KEY id ON ALL NODES");
		// The view names its only column ident in place of id.
		update(dba, "CREATE VIEW dear (ident) AS SELECT id FROM sold WHERE price > 10");
		assertEquals(1, rows(dba, "SHOW VIEWS").size());
		assertTrue(rows(dba, "SHOW VIEWS").first().startsWith("dear "));
		// A view column reports only its name, and its other values read null.
		assertEquals(set("ident null null null"), rows(dba, "DESCRIBE dear"));
		// While dear depends on sold, dropping a column of sold, dropping sold and renaming sold
		// are all refused.
		assertTrue(refused(dba, "ALTER TABLE sold DROP COLUMN price").contains("depend"));
		assertTrue(refused(dba, "DROP TABLE sold").contains("depend"));
		assertTrue(refused(dba, "RENAME TABLE sold TO bought").contains("depend"));
		update(dba, "DROP VIEW dear");
		assertEquals(set(), rows(dba, "SHOW VIEWS"));
		// Dropping a view that no longer exists is refused with the same code as every other
		// refusal.
		refused(dba, "DROP VIEW dear");
		update(dba, "DROP TABLE sold");
	}

	@Test
	public void usersAreGrantedAndRefusedWhatTheyMayNotDo() throws Exception
	{
		update(dba, "CREATE TABLE secret (id INTEGER PRIMARY KEY, v VARCHAR(5)) PARTITIONING KEY id ON ALL NODES");
		update(dba, "INSERT INTO secret VALUES (1, 'x')");
		// A STANDARD user may not read a table without a grant, create tables or create users.
		update(dba, "CREATE USER clerk PASSWORD 'pw1' STANDARD");
		Connection clerk = DriverManager.getConnection(url, "clerk", "pw1");
		assertTrue(refused(clerk, "SELECT id FROM secret").contains("Permission denied"));
		assertTrue(refused(clerk, "CREATE TABLE mine (a INTEGER)").contains("not allowed"));
		assertTrue(refused(clerk, "CREATE USER z PASSWORD z").contains("Only DBA"));
		update(dba, "GRANT SELECT ON secret TO clerk");
		assertEquals(set("1 x"), rows(clerk, "SELECT id, v FROM secret"));
		assertTrue(refused(clerk, "INSERT INTO secret VALUES (2, 'y')").contains("Permission denied"));
		// A grant to PUBLIC reaches clerk, who may then insert and delete.
		update(dba, "GRANT INSERT, DELETE ON secret TO PUBLIC");
		assertEquals(1, update(clerk, "INSERT INTO secret VALUES (2, 'y')"));
		assertEquals(1, update(clerk, "DELETE FROM secret WHERE id = 2"));
		update(dba, "REVOKE ALL ON secret FROM PUBLIC");
		// Both the PUBLIC grant and clerk's own grant are revoked, so SELECT is denied again.
		update(dba, "REVOKE SELECT ON secret FROM clerk");
		assertTrue(refused(clerk, "SELECT id FROM secret").contains("Permission denied"));
		clerk.close();
		// no grant or ownership goes to a user that does not exist, nor to one that takes a dropped user's id
		assertTrue(refused(dba, "GRANT SELECT ON secret TO nosuch").contains("does not exist"));
		assertTrue(refused(dba, "ALTER TABLE secret OWNER TO nosuch").contains("does not exist"));
		// heir gets a grant and is then dropped. heir2, created next, must not inherit that grant.
		update(dba, "CREATE USER heir PASSWORD heir STANDARD");
		update(dba, "GRANT SELECT ON secret TO heir");
		update(dba, "DROP USER heir");
		update(dba, "CREATE USER heir2 PASSWORD heir2 STANDARD");
		update(dba, "GRANT INSERT ON secret TO clerk");
		Connection heir = DriverManager.getConnection(url, "heir2", "heir2");
		assertTrue(refused(heir, "SELECT id FROM secret").contains("Permission denied"));
		heir.close();
		update(dba, "REVOKE INSERT ON secret FROM clerk");
		update(dba, "DROP USER heir2");

		// Moving clerk to RESOURCE lets it create tables, and SHOW USERS lists each user with its
		// class.
		update(dba, "ALTER USER clerk PASSWORD pw2 RESOURCE");
		assertEquals(set("clerk RESOURCE", "dba DBA"), rows(dba, "SHOW USERS"));
		clerk = DriverManager.getConnection(url, "clerk", "pw2");
		update(clerk, "CREATE TABLE mine (a INTEGER)");
		// a RESOURCE user drops its own view; the DBA grants on the user's table
		update(clerk, "CREATE VIEW myview AS SELECT a FROM mine");
		update(clerk, "DROP VIEW myview");
		clerk.close();
		update(dba, "GRANT SELECT ON mine TO PUBLIC");
		update(dba, "REVOKE SELECT ON mine FROM PUBLIC");
		// A user that still owns a table cannot be dropped.
		assertTrue(refused(dba, "DROP USER clerk").contains("owns"));
		update(dba, "DROP TABLE mine");
		update(dba, "DROP USER clerk");
		// Once clerk is dropped, its login is refused.
		assertTrue(refusedLogin("clerk", "pw2").contains("Invalid login"));
		update(dba, "DROP TABLE secret");
	}

	@Test
	public void transactionsAreCommittedAndRolledBack() throws Exception
	{
		// Uses its own connection, so the autocommit and isolation changes below leave the shared
		// dba connection as it is.
		Connection c = DriverManager.getConnection(url, "dba", "dba");
		update(c, "CREATE TABLE acc (id INTEGER PRIMARY KEY, amount INTEGER) PARTITIONING KEY id ON ALL NODES");
		update(c, "BEGIN");
		update(c, "INSERT INTO acc VALUES (1, 10)");
		// ROLLBACK undoes row 1, and COMMIT keeps row 2.
		update(c, "ROLLBACK");
		update(c, "BEGIN WORK");
		update(c, "INSERT INTO acc VALUES (2, 20)");
		update(c, "COMMIT");
		assertEquals(set("2"), rows(c, "SELECT id FROM acc"));
		// a query of more than one step leaves the transaction open
		update(c, "BEGIN");
		update(c, "INSERT INTO acc VALUES (7, 2)");
		// Inside the open transaction, row 7 with amount 2 is visible. a.id = b.amount pairs row 2
		// with row 7 and gives 2. The rollback then leaves only row 2.
		assertEquals(set("2"), rows(c, "SELECT a.id FROM acc a, acc b WHERE a.id = b.amount"));
		update(c, "ROLLBACK");
		assertEquals(set("2"), rows(c, "SELECT id FROM acc"));

		c.setAutoCommit(false);
		update(c, "INSERT INTO acc VALUES (3, 30)");
		update(c, "INSERT INTO acc VALUES (4, 40)");
		// With autocommit off, rows 3 and 4 are rolled back and row 5 is committed. The delete of
		// 5 is rolled back, and row 6 is committed when autocommit is turned back on, as JDBC
		// requires.
		c.rollback();
		update(c, "INSERT INTO acc VALUES (5, 50)");
		c.commit();
		update(c, "DELETE FROM acc WHERE id = 5");
		c.rollback();
		update(c, "INSERT INTO acc VALUES (6, 60)");
		c.setAutoCommit(true);
		// Read through the separate dba session, only committed rows show: 2, 5 and 6.
		assertEquals(set("2", "5", "6"), rows(dba, "SELECT id FROM acc"));

		c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
		// a statement on one node is committed under serializable too
		update(c, "CREATE TABLE lone (id INTEGER PRIMARY KEY) PARTITIONING KEY id ON NODES 1");
		update(c, "INSERT INTO lone VALUES (1)");
		assertEquals(set("1"), rows(dba, "SELECT id FROM lone"));
		update(c, "DROP TABLE lone");
		c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, c.getTransactionIsolation());
		// Isolation belongs to each connection, so dba keeps read committed.
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, dba.getTransactionIsolation());
		update(c, "DROP TABLE acc");
		c.close();
	}

	@Test
	public void showDescribeAnalyzeAndVacuum() throws Exception
	{
		update(dba, "CREATE TABLE kin (id INTEGER PRIMARY KEY) PARTITIONING KEY id ON ALL NODES");
		update(dba, "CREATE TABLE kept (id INTEGER PRIMARY KEY, other INTEGER, FOREIGN KEY (other) REFERENCES kin (id), CHECK (id > 0)) PARTITIONING KEY id ON ALL NODES");
		TreeSet<String> constraints = new TreeSet<String>();
		// Drops the first value of each row before the rows are compared.
		for (String row : rows(dba, "SHOW CONSTRAINTS ON kept"))
			constraints.add(row.substring(row.indexOf(' ') + 1));
		assertEquals(set("PK kept id null null", "FK kept other kin id", "C kept (id > 0) null "), constraints);
		assertEquals(set("xdbt_j"), rows(dba, "SHOW DATABASES"));
		// ANALYZE and VACUUM only need to succeed, with a table named and without one.
		update(dba, "ANALYZE kept");
		update(dba, "ANALYZE");
		update(dba, "VACUUM FULL kept");
		update(dba, "VACUUM ANALYZE");
		update(dba, "DROP TABLE kept");
		update(dba, "DROP TABLE kin");
	}

	@Test
	public void batchesCountEachEntryAndMarkTheFailedOnes() throws Exception
	{
		update(dba, "CREATE TABLE head (id INTEGER PRIMARY KEY) PARTITIONING KEY id ON ALL NODES");
		update(dba, "CREATE TABLE line (id INTEGER PRIMARY KEY, head INTEGER CHECK (head > 0), FOREIGN KEY (head) REFERENCES head (id)) PARTITIONING KEY id ON ALL NODES");
		Statement s = dba.createStatement();
		s.addBatch("INSERT INTO head VALUES (1)");
		s.addBatch("INSERT INTO head VALUES (2)");
		s.addBatch("INSERT INTO line VALUES (9, 1)");
		s.addBatch("DELETE FROM line WHERE id = 9");
		// The delete counts too, so the result is four entries of one row each.
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, s.executeBatch());
		// the next batch into the same tables is a new one; the keys and foreign keys of its rows are checked
		s.addBatch("INSERT INTO head VALUES (4)");
		s.addBatch("INSERT INTO head VALUES (1)");
		s.addBatch("SELEC nothing");
		s.addBatch("INSERT INTO line VALUES (1, 1)");
		s.addBatch("INSERT INTO line VALUES (2, 9)");
		s.addBatch("INSERT INTO line VALUES (3, 4)");
		try
		{
			s.executeBatch();
			fail("no failed entry");
		}
		catch (BatchUpdateException e)
		{
			// Entry 2 duplicates head 1, entry 3 does not parse, and entry 5 refers to head 9,
			// which does not exist. Each of these reports -3, Statement.EXECUTE_FAILED. Entry 6
			// refers to head 4, inserted earlier in the same batch, so it succeeds, as do entries
			// 1 and 4.
			assertArrayEquals(new int[] { 1, -3, -3, 1, -3, 1 }, e.getUpdateCounts());
		}
		assertEquals(set("1", "2", "4"), rows(dba, "SELECT id FROM head"));
		assertEquals(set("1 1", "3 4"), rows(dba, "SELECT id, head FROM line"));
		// a row a node refuses undoes the batch, and the session goes on
		s.addBatch("INSERT INTO head VALUES (5)");
		// head -1 breaks the node-side check head > 0. The whole batch is undone, so head 5 is
		// absent afterwards.
		s.addBatch("INSERT INTO line VALUES (4, -1)");
		try
		{
			s.executeBatch();
			fail("the node took the batch");
		}
		catch (BatchUpdateException e)
		{
		}
		assertEquals(set("1", "2", "4"), rows(dba, "SELECT id FROM head"));
		// explicit serial values of a batch, the larger first, keep later generated ones clear of them
		update(dba, "CREATE TABLE numbered (id SERIAL, v VARCHAR(5))");
		// The explicit ids 5 and 2 come first. If generation went on from 2, the three generated
		// rows would take 3, 4 and 5, and the query for id 5 would find two rows.
		s.addBatch("INSERT INTO numbered VALUES (5, 'a')");
		s.addBatch("INSERT INTO numbered VALUES (2, 'b')");
		assertArrayEquals(new int[] { 1, 1 }, s.executeBatch());
		for (int i = 0; i < 3; i++)
			update(dba, "INSERT INTO numbered (v) VALUES ('c')");
		assertEquals(set("5 a"), rows(dba, "SELECT id, v FROM numbered WHERE id = 5"));
		update(dba, "DROP TABLE numbered");
		update(dba, "DROP TABLE line");
		update(dba, "DROP TABLE head");
	}

	@Test
	public void preparedAndCallableStatementsTakeTheirParameters() throws Exception
	{
		update(dba, "CREATE TABLE person (id INTEGER PRIMARY KEY, name VARCHAR(20), born DATE) PARTITIONING KEY id ON ALL NODES");
		PreparedStatement insert = dba.prepareStatement("INSERT INTO person VALUES (?, ?, ?)");
		insert.setInt(1, 1);
		// The value holds a quote and a question mark, which the driver must pass as data and not
		// as a parameter marker.
		insert.setString(2, "O'Neil ?");
		insert.setDate(3, java.sql.Date.valueOf("1970-01-02"));
		assertEquals(1, insert.executeUpdate());
		insert.setInt(1, 2);
		insert.setNull(2, Types.VARCHAR);
		insert.setNull(3, Types.DATE);
		assertEquals(1, insert.executeUpdate());
		insert.setInt(1, 4);
		insert.setString(2, "x");
		// setDate with null stores a null date, the same as setNull.
		insert.setDate(3, null);
		assertEquals(1, insert.executeUpdate());
		// The ? inside 'x?' is literal text, so the id is the only parameter. Row 4 has the name
		// x, which differs from x?, so it is deleted.
		PreparedStatement drop = dba.prepareStatement("DELETE FROM person WHERE name <> 'x?' AND id = ?");
		drop.setInt(1, 4);
		assertEquals(1, drop.executeUpdate());
		PreparedStatement query = dba.prepareStatement("SELECT name, born FROM person WHERE id = ?");
		query.setInt(1, 1);
		ResultSet rs = query.executeQuery();
		assertTrue(rs.next());
		assertEquals("O'Neil ?", rs.getString(1));
		assertEquals(java.sql.Date.valueOf("1970-01-02"), rs.getDate(2));
		assertFalse(rs.next());
		// A CallableStatement takes a plain DELETE and its parameter.
		CallableStatement call = dba.prepareCall("DELETE FROM person WHERE id = ?");
		call.setInt(1, 2);
		assertEquals(1, call.executeUpdate());
		assertEquals(set("1"), rows(dba, "SELECT id FROM person"));
		// Row 3 gives the query below two rows to fetch.
		update(dba, "INSERT INTO person (id) VALUES (3)");

		// a result closed before its last packet is released on the coordinator
		query = dba.prepareStatement("SELECT id FROM person WHERE id > ?");
		query.setInt(1, 0);
		// A fetch size of 1 leaves the second row on the coordinator after the first packet.
		query.setFetchSize(1);
		rs = query.executeQuery();
		assertTrue(rs.next());
		// The status text of the result's reader is the handle the coordinator keeps for the open
		// result.
		String handle = ((ProtocolHandler) rs).reader.getStatusText();
		rs.close();
		try
		{
			rs.next();
			fail("read a closed result");
		}
		catch (SQLException e)
		{
		}
		// Fetching by that handle after close is refused, which shows the coordinator released the
		// result.
		try
		{
			((XdbStatement) query).sendRawQuery(handle, 1);
			fail("fetched from a closed result");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().contains("Invalid Result Set handle"));
		}
		update(dba, "DROP TABLE person");
	}

	@Test
	public void metadataComesFromTheServerPropertiesAndTheCatalog() throws Exception
	{
		update(dba, "CREATE TABLE maker (id INTEGER PRIMARY KEY, name VARCHAR(9)) PARTITIONING KEY id ON ALL NODES");
		update(dba, "CREATE TABLE product (code INTEGER PRIMARY KEY, maker INTEGER, FOREIGN KEY (maker) REFERENCES maker (id)) PARTITIONING KEY code ON ALL NODES");
		DatabaseMetaData meta = dba.getMetaData();
		assertTrue(meta.supportsTransactions());
		// getURL returns the URL that the connection was made with.
		assertEquals(url, meta.getURL());
		TreeSet<String> tables = new TreeSet<String>();
		for (ResultSet rs = meta.getTables(null, null, null, null); rs.next();)
			tables.add(rs.getString("TABLE_NAME") + " " + rs.getString("TABLE_TYPE"));
		assertTrue(tables.containsAll(set("maker TABLE", "product TABLE")));
		ResultSet key = meta.getPrimaryKeys(null, null, "product");
		assertTrue(key.next());
		assertEquals("code", key.getString("COLUMN_NAME"));
		assertFalse(key.next());
		ResultSet imported = meta.getImportedKeys(null, null, "product");
		assertTrue(imported.next());
		// There is one imported key: product.maker refers to maker.id.
		assertEquals("maker id product maker", imported.getString("PKTABLE_NAME") + " " + imported.getString("PKCOLUMN_NAME") + " "
			+ imported.getString("FKTABLE_NAME") + " " + imported.getString("FKCOLUMN_NAME"));
		assertFalse(imported.next());

		// the server properties tell what the coordinator does: names kept as written and matched in any case,
		// NULL sorted high, LIKE ... ESCAPE, its keywords and functions
		assertTrue(meta.storesMixedCaseIdentifiers() && !meta.storesLowerCaseIdentifiers() && !meta.supportsMixedCaseIdentifiers());
		// These are the server's properties. The LIKE and ORDER BY queries below check that the
		// coordinator behaves as they say.
		assertTrue(meta.nullsAreSortedHigh() && !meta.nullsAreSortedAtEnd());
		assertTrue(meta.supportsLikeEscapeClause());
		update(dba, "INSERT INTO maker VALUES (1, 'a_b')");
		update(dba, "INSERT INTO maker VALUES (2, 'axb')");
		update(dba, "INSERT INTO maker (id) VALUES (3)");
		// With ! as the escape, a!_b matches only a literal underscore, so axb, which the pattern
		// a_b would match, is left out.
		assertEquals(set("1"), rows(dba, "SELECT id FROM maker WHERE name LIKE 'a!_b' ESCAPE '!'"));
		// NULLs sort high, so row 3, which has no name, comes last.
		ResultSet sorted = dba.createStatement().executeQuery("SELECT id FROM maker ORDER BY name");
		for (int id : new int[] { 1, 2, 3 })
		{
			assertTrue(sorted.next());
			assertEquals(id, sorted.getInt(1));
		}
		assertTrue(Arrays.asList(meta.getSQLKeywords().split(",")).containsAll(Arrays.asList("PARTITIONING", "REPLICATED", "LIMIT")));
		assertTrue(Arrays.asList(meta.getNumericFunctions().split(",")).contains("ABS"));
		assertTrue(Arrays.asList(meta.getStringFunctions().split(",")).contains("SUBSTRING"));
		assertTrue(Arrays.asList(meta.getSystemFunctions().split(",")).contains("USER"));
		assertTrue(Arrays.asList(meta.getTimeDateFunctions().split(",")).contains("CURRENT_DATE"));

		// the catalog argument narrows the lists, a view has its columns, and a column's size is its precision
		assertFalse(meta.getTables("NOSUCH", null, null, null).next());
		// An unknown catalog yields no tables or columns, while the database's own name finds
		// maker.
		assertTrue(meta.getTables("xdbt_j", null, "maker", null).next());
		assertFalse(meta.getColumns("NOSUCH", null, "maker", null).next());
		update(dba, "CREATE VIEW named (ident, label) AS SELECT id, name FROM maker");
		TreeSet<String> columns = new TreeSet<String>();
		for (ResultSet rs = meta.getColumns(null, null, "named", null); rs.next();)
			columns.add(rs.getInt("ORDINAL_POSITION") + " " + rs.getString("COLUMN_NAME"));
		assertEquals(set("1 ident", "2 label"), columns);
		update(dba, "DROP VIEW named");
		columns.clear();
		for (ResultSet rs = meta.getColumns(null, null, "maker", null); rs.next();)
			columns.add(rs.getString("COLUMN_NAME") + " " + rs.getInt("COLUMN_SIZE"));
		// INTEGER reports a size of 10, and VARCHAR(9) reports 9.
		assertEquals(set("id 10", "name 9"), columns);
		update(dba, "DROP TABLE product");
		update(dba, "DROP TABLE maker");
	}

	@Test
	public void dataSourceComesBackFromItsReference() throws Exception
	{
		DataSource source = new DataSource();
		source.setServerName("127.0.0.1");
		source.setPortNumber(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
		source.setDatabaseName("xdbt_j");
		source.setUser("dba");
		source.setPassword("dba");
		// The DataSource is turned into a JNDI Reference and rebuilt by the factory. The rebuilt
		// DataSource must connect with the same properties.
		javax.sql.DataSource found = (javax.sql.DataSource) new DataSourceFactory().getObjectInstance(source.getReference(), null, null, null);
		Connection c = found.getConnection();
		assertEquals(set("xdbt_j"), rows(c, "SHOW DATABASES"));
		c.close();
	}

	@Test
	public void errorsComeBackWithTheirCodes() throws Exception
	{
		// the server's code and those the driver makes have their SQLState and text in the bundle
		for (int code : new int[] { 103, 5003, 5004, 6000, 6003, 6005 })
		{
			// Each code maps to a five-character SQLState.
			SQLException e = SqlErrorFactory.createException(code);
			assertEquals(code, e.getErrorCode());
			assertEquals(5, e.getSQLState().length());
		}
		assertTrue(refused(dba, "SELEC 1").length() > 0);
		assertTrue(refused(dba, "DROP TABLE nowhere").contains("nowhere"));
		try
		{
			// The driver refuses the updatable concurrency with 5003.
			dba.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			fail();
		}
		catch (SQLException e)
		{
			assertEquals(5003, e.getErrorCode());
		}
	}

	@Test
	public void nodesAndTheDatabaseAreAdministeredThroughTheHandle() throws Exception
	{
		Connection admin = DriverManager.getConnection(url, "dba", "dba");
		ServerConnection handle = ((XdbConnection) admin).getHandle();
		update(admin, "CREATE TABLE spread (id INTEGER PRIMARY KEY) PARTITIONING KEY id ON ALL NODES");
		TreeSet<String> nodes = new TreeSet<String>();
		// ON ALL NODES puts spread on all three node databases, each at the local host and port.
		for (ConnectionConfig node : handle.getTableInfo("spread"))
			nodes.add(node.getHost() + ":" + node.getPort() + "/" + node.getDomain());
		assertEquals(set("127.0.0.1:5432/xdbt_jN1", "127.0.0.1:5432/xdbt_jN2", "127.0.0.1:5432/xdbt_jN3"), nodes);
		try
		{
			// A node that still holds a table of the database cannot be dropped from it. Once
			// spread is gone, node 3 can be dropped, and after that no table may be placed on it.
			handle.dropNodesFromDatabase("3");
			fail("dropped a node with rows");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().contains("has data on node 3"));
		}
		update(admin, "DROP TABLE spread");
		handle.dropNodesFromDatabase("3");
		assertTrue(refused(admin, "CREATE TABLE lone (a INTEGER) PARTITIONING KEY a ON NODES 3").contains("not on node 3"));
		// a node added takes the rows of the replicated tables
		update(admin, "CREATE TABLE lookup (id INTEGER PRIMARY KEY, name VARCHAR(5)) REPLICATED");
		update(admin, "INSERT INTO lookup VALUES (1, 'a')");
		update(admin, "INSERT INTO lookup VALUES (2, 'b')");
		assertEquals(2, handle.getTableInfo("lookup").length);
		// Adding node 3 copies the two rows of the replicated lookup table there. Dropping the
		// node and adding it again copies them anew.
		handle.addNodesToDatabase("3");
		assertEquals(3, handle.getTableInfo("lookup").length);
		assertEquals(2, nodeRows(3, "lookup"));
		// dropped, the node keeps no copy of them, and added again it takes their rows anew; a member is not added twice
		handle.dropNodesFromDatabase("3");
		assertEquals(2, handle.getTableInfo("lookup").length);
		handle.addNodesToDatabase("3");
		assertEquals(2, nodeRows(3, "lookup"));
		try
		{
			// A node already in the database cannot be added a second time.
			handle.addNodesToDatabase("3");
			fail("a member added again");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().contains("Node 3 is already a node"));
		}
		update(admin, "DROP TABLE lookup");

		// a stopped database takes no new sessions' work until it is started again
		handle.stopDatabase();
		// While the database is stopped, a new session can still log in, but its statements are
		// refused as not available. The start, stop and resume calls that follow must each succeed
		// in turn.
		try
		{
			Connection c = DriverManager.getConnection(url, "dba", "dba");
			assertTrue(refused(c, "CREATE TABLE later (a INTEGER)").contains("not available"));
			c.close();
			handle.startDatabase("xdbt_j");
			assertEquals(0, update(DriverManager.getConnection(url, "dba", "dba"), "CREATE TABLE later (a INTEGER)"));
			handle.stopDatabase();
			handle.resumeDatabase("xdbt_j");
			handle.stopDatabase();
		}
		finally
		{
			// startDatabaseDefault runs whatever happens above, so later tests and the final drop
			// find the database running.
			handle.startDatabaseDefault();
		}
		assertEquals(0, update(DriverManager.getConnection(url, "dba", "dba"), "DROP TABLE later"));

		update(admin, "CREATE USER guest PASSWORD guest STANDARD");
		// A STANDARD user is refused drop, stop and start through the handle, each with its own
		// message.
		Connection c = DriverManager.getConnection(url, "guest", "guest");
		try
		{
			((XdbConnection) c).getHandle().dropDatabase();
			fail("a user dropped the database");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().contains("Only DBA"));
		}
		// nor may a user stop or start it
		try
		{
			((XdbConnection) c).getHandle().stopDatabase();
			fail("a user stopped the database");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().contains("Only DBA can stop"));
		}
		try
		{
			((XdbConnection) c).getHandle().startDatabase("xdbt_j");
			fail("a user started the database");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().contains("Only DBA can start"));
		}
		c.close();
		update(admin, "DROP USER guest");
		admin.close();
	}
}
