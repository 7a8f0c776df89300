package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The coordinator started from its main class, with a new metadata database and database xdbt_s
 * (DBA dba/dba) on two nodes, serves the driver.
 */
public class XdbServerTest
{
	private static String url;

	@BeforeClass
	public static void start() throws Exception
	{
		// Removes the metadata database and both node databases; WITH (FORCE) ends any sessions
		// still holding them, so the drop cannot fail on open connections.
		Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
		for (String name : new String[] { "xdbt_s_meta", "xdbt_sN1", "xdbt_sN2" })
			admin.createStatement().executeUpdate("DROP DATABASE IF EXISTS \"" + name + "\" WITH (FORCE)");
		admin.close();
		CatalogRegistry.shutdown();
		// Port 0 makes the OS choose a free port; the probe socket is closed so the coordinator
		// can bind that port itself.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		File settings = File.createTempFile("xdbt_s", ".properties");
		settings.deleteOnExit();
		try (FileWriter out = new FileWriter(settings))
		{
			// Asks for two nodes using the queue connector; each node reaches PostgreSQL through
			// the default host, port and user given here.
			out.write("xdb.port=" + port + "\nxdb.metadata.database=xdbt_s_meta\nxdb.nodecount=2\nxdb.connector=queue\n"
				+ "xdb.default.dbhost=127.0.0.1\nxdb.default.dbport=5432\nxdb.default.dbusername=postgres\n");
		}
		Thread server = new Thread(() -> {
			try
			{
				// Arguments are the settings path, then -create with the database name followed by
				// the DBA user and password.
				XdbServer.main(new String[] { settings.getPath(), "-create", "xdbt_s", "dba", "dba" });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		// As a daemon thread, a main that never returns cannot keep the JVM alive after the tests.
		server.setDaemon(true);
		server.start();
		url = "jdbc:xdb://127.0.0.1:" + port + "/xdbt_s";
		// Polls up to 600 times with 100 ms sleeps, so about 60 seconds; the first connect that
		// succeeds ends setup.
		for (int i = 0; i < 600; i++)
		{
			try
			{
				new java.net.Socket("127.0.0.1", port).close();
				return;
			}
			catch (java.io.IOException e)
			{
				Thread.sleep(100);
			}
		}
		fail("the coordinator does not listen");
	}

	@AfterClass
	public static void stop()
	{
		XdbServer.shutdown();
	}

	@Test
	public void rowsComeBackInPacketsAndTheCatalogDescribesTheTable() throws Exception
	{
		Connection c = DriverManager.getConnection(url, "dba", "dba");
		try
		{
			Statement s = c.createStatement();
			// Partitioning on id spreads the ten rows across both nodes, so the ordered query
			// below must merge them.
			s.executeUpdate("CREATE TABLE items (id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(20)) PARTITIONING KEY id ON ALL NODES");
			for (int i = 1; i <= 10; i++)
				assertEquals(1, s.executeUpdate("INSERT INTO items VALUES (" + i + ", 'item " + i + "')"));
			// With a fetch size of 3, the ten rows arrive in packets of 3, 3, 3 and 1; the loop
			// checks that order and values hold across each packet boundary.
			s.setFetchSize(3);
			ResultSet rows = s.executeQuery("SELECT id, name FROM items ORDER BY id");
			for (int i = 1; i <= 10; i++)
			{
				assertTrue(rows.next());
				assertEquals(i, rows.getInt(1));
				assertEquals("item " + i, rows.getString("name"));
			}
			assertFalse(rows.next());
			rows.close();
			// closing the result drops no table the query read
			rows = s.executeQuery("SELECT id FROM items");
			int count = 0;
			while (rows.next())
				count++;
			assertEquals(10, count);

			// Exactly two column rows are expected, id then name, in the order the table declared
			// them.
			ResultSet columns = c.getMetaData().getColumns(null, null, "items", null);
			assertTrue(columns.next());
			assertEquals("id", columns.getString("COLUMN_NAME"));
			assertEquals("INTEGER", columns.getString("TYPE_NAME"));
			assertTrue(columns.next());
			assertEquals("name", columns.getString("COLUMN_NAME"));
			assertFalse(columns.next());
			assertEquals("Obletix", c.getMetaData().getDatabaseProductName());
		}
		finally
		{
			c.close();
		}
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception
	{
		try
		{
			// close is reached only if the login wrongly succeeds, and then fail reports it.
			DriverManager.getConnection(url, "dba", "wrong").close();
			fail("logged in with a wrong password");
		}
		catch (SQLException e)
		{
			// The message is passed as the assertion text, so an unexpected error shows what was
			// received.
			assertTrue(e.getMessage(), e.getMessage().contains("Invalid login"));
		}
	}
}
