/*
 * Integration tests that build the xdbt_h fixture database, start the coordinator and two node
 * agents over the queue connector, and run SQL through the statement factory and executor. Each
 * session writes its replies into a byte buffer, and run reads that buffer back as the driver
 * would: an 8-byte header and then an optional body. The helpers count, rows and failure each
 * check the reply type and then read its payload. Some tests also open JDBC connections straight
 * to the node databases, to see where rows and index definitions actually land.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Statements parsed by SqlParser (StatementFactory) and run by StatementExecutor on a session of
 * database xdbt_h (CatalogFixture) on nodes 1 and 2; the replies are read as the driver reads
 * them.
 */
public class StatementHandlerTest
{
	/**
	 * Both agents are started in start and stopped in stop.
	 */
	private static NodeAgent[] agents;

	private static Schema database;

	/**
	 * This reply buffer is shared by admin and by sessions made inside tests; run resets it and
	 * holds its lock for the whole exchange so replies cannot interleave.
	 */
	private static ByteArrayOutputStream out = new ByteArrayOutputStream();

	private static Session admin;

	@BeforeClass
	public static void start() throws Exception
	{
		CatalogFixture.create("xdbt_h");
		// The connector is set before the coordinator and the agents are created below.
		Settings.set("xdb.connector", "queue");
		database = CatalogRegistry.getInstance().getDatabase("xdbt_h");
		CoordinatorAgent.getInstance();
		agents = new NodeAgent[] { new NodeAgent(1), new NodeAgent(2) };
		for (int i = 0; i < agents.length; i++)
			agents[i].start();
		// Setup fails unless the database is ready within 30000 ms.
		assertTrue(database.waitUntilReady(30000));
		admin = new Session(database, database.getUser("admin"), out);
	}

	@AfterClass
	public static void stop()
	{
		admin.close();
		// The null check lets stop run even if start failed before the agents array was assigned.
		for (int i = 0; agents != null && i < agents.length; i++)
			agents[i].stop();
		CoordinatorAgent.shutdown();
	}

	/**
	 * The reply to a statement (request 10) as the driver reads it; a statement refused while it
	 * is made ready is answered with the error as the coordinator does.
	 */
	private static AbstractResult run(Session session, String sql) throws Exception
	{
		synchronized (out)
		{
			out.reset();
			StatementExecutor executor;
			try
			{
				// The number 10 is the request id that the reply carries back.
				executor = StatementFactory.create(10, sql, new Request(null, session, sql), session);
			}
			catch (Exception e)
			{
				// This executor is built only so that handleError writes an error reply for the
				// unparsable statement; nulling it afterwards keeps it from being executed.
				executor = new StatementExecutor(10, null, sql);
				executor.handleError(e, session);
				executor = null;
			}
			if (executor != null)
				executor.execute(SessionOps.getInstance(), session);
			byte[] bytes = out.toByteArray();
			// Byte 7 of the header is the reply type, and 66 marks a result set that needs a
			// ResultReader; the asserts treat 65 as an error and 67 as an update count.
			AbstractResult reply = bytes[7] == 66 ? new ResultReader() : new AbstractResult();
			reply.parseHeader(Arrays.copyOf(bytes, 8));
			// A header-only reply has no body to read.
			if (bytes.length > 8)
				reply.readBody(Arrays.copyOfRange(bytes, 8, bytes.length));
			return reply;
		}
	}

	private static int count(Session session, String sql) throws Exception
	{
		AbstractResult reply = run(session, sql);
		// On an error reply the server's message goes into the assertion text; DDL statements
		// return a count of 0.
		assertEquals(sql + ": " + (reply.getType() == 65 ? error(reply) : ""), 67, reply.getType());
		return reply.readInt();
	}

	private static Set set(String... rows)
	{
		return new HashSet(Arrays.asList(rows));
	}

	/** The rows of a query's reply, each row's values joined by spaces. */
	private static Set rows(String sql) throws Exception
	{
		AbstractResult reply = run(admin, sql);
		assertEquals(sql + ": " + (reply.getType() == 65 ? error(reply) : ""), 66, reply.getType());
		// Wrapping the reader in a ResultSet lets the rows be walked through the JDBC API.
		ResultSet rs = new ProtocolHandler(null, (ResultReader) reply);
		Set rows = new HashSet();
		while (rs.next())
		{
			StringBuffer row = new StringBuffer();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.append(i > 1 ? " " : "").append(rs.getString(i));
			rows.add(row.toString());
		}
		return rows;
	}

	private static String error(AbstractResult reply)
	{
		// An error body is an int, skipped here, followed by the message text.
		reply.readInt();
		return reply.readString();
	}

	private static String failure(Session session, String sql) throws Exception
	{
		AbstractResult reply = run(session, sql);
		assertEquals(65, reply.getType());
		return error(reply);
	}

	private static int nodeRows(int node, String table) throws Exception
	{
		// Node databases carry the suffix N plus the node number, for example xdbt_hN1.
		Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/xdbt_hN" + node, "postgres", "");
		try
		{
			Statement st = c.createStatement();
			ResultSet rs = st.executeQuery("SELECT count(*) FROM " + table);
			rs.next();
			return rs.getInt(1);
		}
		finally
		{
			c.close();
		}
	}

	@Test
	public void tableSpreadOverTwoNodesTakesRowsGivesThemBackAndGoes() throws Exception
	{
		assertEquals(0, count(admin, "CREATE TABLE items (id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(20)) PARTITIONING KEY id ON NODES 1, 2"));
		for (int id = 1; id <= 6; id++)
			assertEquals(1, count(admin, "INSERT INTO items (id, name) VALUES (" + id + ", 'item " + id + "')"));
		// With id as the partitioning key over nodes 1 and 2, the six rows are split so that each
		// node holds some of them and the two counts add up to 6.
		assertTrue(nodeRows(1, "items") > 0 && nodeRows(2, "items") > 0);
		assertEquals(6, nodeRows(1, "items") + nodeRows(2, "items"));

		// No row has id 7, so only two rows come back.
		assertEquals(set("2 item 2", "5 item 5"), rows("SELECT id, name FROM items WHERE id IN (2, 5, 7)"));
		assertTrue(failure(admin, "INSERT INTO items (id, name) VALUES (3, 'again')").contains("duplicate key"));

		// Only ids 5 and 6 match, giving a count of 2.
		assertEquals(2, count(admin, "DELETE FROM items WHERE id > 4"));
		assertEquals(set("1", "2", "3", "4"), rows("SELECT id FROM items"));

		assertEquals(0, count(admin, "CREATE TABLE remarks (id INTEGER PRIMARY KEY, item INTEGER, FOREIGN KEY (item) REFERENCES items (id))"));
		assertEquals(1, count(admin, "INSERT INTO remarks (id, item) VALUES (1, 3)"));
		assertTrue(failure(admin, "INSERT INTO remarks (id, item) VALUES (2, 9)").contains("foreign key"));
		// Items cannot be dropped while remarks references it, so remarks is dropped first.
		assertTrue(failure(admin, "DROP TABLE items").contains("referenced"));
		assertEquals(0, count(admin, "DROP TABLE remarks"));
		assertEquals(0, count(admin, "DROP TABLE items"));
		assertNull(database.findTable("items"));
		// Once the table is dropped, any query on it must produce an error reply.
		assertTrue(failure(admin, "SELECT id FROM items").length() > 0);
	}

	@Test
	public void requestWaitsInTheDispatcherAndIsAnsweredWhenItRuns() throws Exception
	{
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		Session session = new Session(database, database.getUser("admin"), reply);
		StatementExecutor request = StatementFactory.create(10, "SHOW USERS", new Request(null, session, "SHOW USERS"), session);
		session.setPending(request);
		// The request is queued rather than executed directly; the dispatcher runs it and writes
		// its reply asynchronously.
		new RequestDispatcher().enqueue(request.getStatement(), session);
		// Polls up to 100 times at 50 ms, about five seconds, until reply bytes appear.
		for (int i = 0; i < 100 && reply.size() == 0; i++)
			Thread.sleep(50);
		// SHOW USERS answers with a result set, type 66.
		assertEquals(66, reply.toByteArray()[7]);
		session.close();
	}

	@Test
	public void tableThatExistsIsNotCreatedAgain() throws Exception
	{
		String message = failure(admin, "CREATE TABLE orders (id INTEGER)");
		assertTrue(message, message.contains("orders already exists"));
		// The failed CREATE leaves the existing three-column orders table in place.
		assertEquals(3, database.findTable("orders").getColumns().size());
	}

	@Test
	public void indexIsCreatedOnTheNodesAndShown() throws Exception
	{
		assertEquals(0, count(admin, "CREATE TABLE parts (id INTEGER PRIMARY KEY, code VARCHAR(8), kind INTEGER) REPLICATED"));
		assertEquals(0, count(admin, "CREATE INDEX parts_code ON parts (code DESC, kind)"));
		// Each row is the index name, its unique flag and its column list; the listing drops DESC,
		// while the node's own definition keeps it (checked below).
		assertEquals(set("parts_pkey YES id", "parts_code NO code, kind"), rows("SHOW INDEXES ON parts"));
		assertTrue(failure(admin, "CREATE INDEX parts_code ON parts (kind)").contains("already exists"));
		// The replicated table's index must exist on node 2 itself.
		Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/xdbt_hN2", "postgres", "");
		ResultSet rs = c.createStatement().executeQuery("SELECT indexdef FROM pg_indexes WHERE indexname = 'parts_code'");
		assertTrue(rs.next());
		assertTrue(rs.getString(1), rs.getString(1).contains("(code DESC, kind)"));
		c.close();
	}

	@Test
	public void userCreatedIsGrantedAndRevokedAPrivilege() throws Exception
	{
		assertEquals(0, count(admin, "CREATE USER reader PASSWORD 'pw1' STANDARD"));
		User reader = database.getUser("reader");
		assertNotNull(reader);
		reader.verifyPassword("pw1");
		Table orders = database.findTable("orders");
		try
		{
			// checkPrivilege throws SqlException when the privilege is missing, so reaching fail
			// means access was wrongly allowed.
			orders.checkPrivilege(reader, Table.SELECT);
			fail();
		}
		catch (SqlException e)
		{
		}

		assertEquals(0, count(admin, "GRANT SELECT, INSERT ON orders TO reader"));
		orders.checkPrivilege(reader, Table.SELECT);
		orders.checkPrivilege(reader, Table.INSERT);
		assertEquals(0, count(admin, "REVOKE INSERT ON orders FROM reader"));
		orders.checkPrivilege(reader, Table.SELECT);
		try
		{
			orders.checkPrivilege(reader, Table.INSERT);
			fail();
		}
		catch (SqlException e)
		{
		}

		// A session for the STANDARD user reader shares the same reply buffer.
		Session session = new Session(database, reader, out);
		// Without DBA rights, the user cannot create users or grant privileges to others.
		assertTrue(failure(session, "CREATE USER other PASSWORD x").contains("Only DBA"));
		assertTrue(failure(session, "GRANT SELECT ON orders TO PUBLIC").contains("privilege"));
		session.close();
	}

	@Test
	public void viewIsCreatedAndListed() throws Exception
	{
		assertEquals(0, count(admin, "CREATE VIEW notes (ident, text) AS SELECT id, note FROM orders WHERE id > 10"));
		View view = database.findView("notes");
		assertNotNull(view);
		assertTrue(view.dependsOn(4));
		// The SHOW VIEWS row is the view name followed by its stored text.
		assertEquals(set("notes " + view.getViewText()), rows("SHOW VIEWS"));
		// A second view with the same name is refused.
		assertTrue(failure(admin, "CREATE VIEW notes AS SELECT id FROM orders").contains("Duplicate View Name"));
	}
}
