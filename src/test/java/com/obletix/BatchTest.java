/*
 * Runs a Batch against two in-JVM node agents (1 and 2) and checks what comes back from each node.
 * The static start sets up the catalog, chooses the queue connector, starts the CoordinatorAgent
 * and both agents, then waits for the database; stop shuts them down in reverse. Each test opens
 * its own admin Session, makes a Batch over every node, creates its own table and closes the
 * session in finally. Together the tests cover update counts summed over the nodes, one result per
 * node, result and insert steps, and a statement that fails on one node only.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A session's Batch runs SQL on nodes 1 and 2 through the CoordinatorAgent and the agents of the
 * two nodes, all in this JVM over queued channels.
 */
public class BatchTest
{
	/**
	 * Filled in start; stop's loop checks for null, so a start that failed before creating the
	 * agents does not throw there as well.
	 */
	private static NodeAgent[] agents;

	private static Schema database;

	@BeforeClass
	public static void start() throws Exception
	{
		CatalogFixture.create();
		Settings.set("xdb.connector", "queue");
		database = CatalogRegistry.getInstance().getDatabase(CatalogFixture.DATABASE);
		CoordinatorAgent.getInstance();
		agents = new NodeAgent[] { new NodeAgent(1), new NodeAgent(2) };
		for (int i = 0; i < agents.length; i++)
			agents[i].start();
		// Gives both nodes up to 30000 ms to come up before any test runs.
		assertTrue("database up on both nodes", database.waitUntilReady(30000));
	}

	@AfterClass
	public static void stop()
	{
		for (int i = 0; agents != null && i < agents.length; i++)
			agents[i].stop();
		CoordinatorAgent.shutdown();
	}

	private static Collection nodes()
	{
		return database.getNodes();
	}

	@Test
	public void updatesCountsAndRowsComeBackFromBothNodes() throws Exception
	{
		Session session = new Session(database, database.getUser("admin"), null);
		try
		{
			Batch batch = session.createBatch(nodes());
			batch.executeUpdate("CREATE TABLE items (id INTEGER, name VARCHAR(20))", nodes(), true);
			Map inserts = new HashMap();
			inserts.put(database.getNode(1), "INSERT INTO items VALUES (1, 'one'), (2, 'two')");
			inserts.put(database.getNode(2), "INSERT INTO items VALUES (3, 'three')");
			// Node 1 takes 2 rows and node 2 takes 1, so the summed count is 3.
			assertEquals(3, batch.updateBatch(inserts, true));
			// The UPDATE runs on both nodes and touches every row: 2 + 1 = 3.
			assertEquals(3, batch.executeUpdate("UPDATE items SET name = upper(name)", nodes(), true));

			// Holds one ResultSet per node, keyed by node, so there are 2 entries.
			Map counts = batch.executeQueryMap("SELECT count(*), max(name) FROM items", nodes());
			assertEquals(2, counts.size());
			List found = new ArrayList();
			for (Iterator it = counts.values().iterator(); it.hasNext();)
			{
				ResultSet rows = (ResultSet) it.next();
				assertTrue(rows.next());
				found.add(rows.getInt(1) + " " + rows.getString(2));
			}
			// The map's order is not fixed, so membership is checked. Node 1 gives count 2 with
			// max 'TWO', which sorts after 'ONE'; node 2 gives 1 'THREE'.
			assertTrue(found.toString(), found.contains("2 TWO") && found.contains("1 THREE"));

			// a node batch: one count per statement, summed over the nodes it ran on
			batch.acquireLock("DELETE FROM items WHERE id < 3", nodes());
			// Runs on node 2 only. deleted[0] is 2 (ids 1 and 2 on node 1, none on node 2), and
			// deleted[1] is 1.
			batch.acquireLock("DELETE FROM items WHERE id = 3", 2);
			int[] deleted = batch.getAffectedRows();
			assertEquals(2, deleted[0]);
			assertEquals(1, deleted[1]);
			batch.commitTransaction();
		}
		finally
		{
			session.close();
		}
	}

	@Test
	public void rowsOfAResultStepAreFetchedFromBothNodesPacketByPacket() throws Exception
	{
		Session session = new Session(database, database.getUser("admin"), null);
		try
		{
			Batch batch = session.createBatch(nodes());
			// Each node generates its own 1..300, so both nodes hold 300 rows.
			batch.executeUpdate("CREATE TABLE numbers AS SELECT generate_series(1, 300) AS n", nodes(), true);
			PlanState step = new PlanState(session);
			step.type = PlanState.TYPE_RESULT;
			step.distributed = true;
			step.sqlText = "SELECT n FROM numbers";
			Hashtable keys = new Hashtable();
			for (int node = 1; node <= 2; node++)
				keys.put(new Integer(node), new KeyEntry(node, true, false));
			batch.executeSteps(new TableWriter(session, "numbers"), step, null, keys, 2, 2);
			long sum = 0;
			int count = 0;
			for (Iterator it = batch.getResultSets().iterator(); it.hasNext();)
			{
				ResultSet rows = (ResultSet) it.next();
				while (rows.next())
				{
					sum += rows.getInt(1);
					count++;
				}
			}
			// 2 nodes × 300 rows gives 600; the sum is twice 300·301/2, which is 90300.
			assertEquals(600, count);
			assertEquals(2 * 300 * 301 / 2, sum);
		}
		finally
		{
			session.close();
		}
	}

	@Test
	public void rowsOfAnInsertStepAreSentToTheCoordinatorAndAcknowledged() throws Exception
	{
		Session session = new Session(database, database.getUser("admin"), null);
		try
		{
			Batch batch = session.createBatch(nodes());
			batch.executeUpdate("CREATE TABLE letters (c VARCHAR(5))", nodes(), true);
			Map inserts = new HashMap();
			// The doubled quote stores b's, so the row sent on must carry an escaped quote.
			inserts.put(database.getNode(1), "INSERT INTO letters VALUES ('a'), ('b''s')");
			inserts.put(database.getNode(2), "INSERT INTO letters VALUES ('c'), (NULL)");
			batch.updateBatch(inserts, true);
			PlanState step = new PlanState(session);
			// An insert step's rows all go to process 0 (see targetsOf), which is where the
			// TableWriter collects them.
			step.type = PlanState.TYPE_INSERT;
			step.distributed = true;
			step.sqlText = "SELECT c FROM letters";
			step.tableName = "collected";
			step.qualifiedName = "CREATE TABLE collected (c VARCHAR(5))";
			Hashtable keys = new Hashtable();
			for (int node = 1; node <= 2; node++)
				keys.put(new Integer(node), new KeyEntry(node, true, false));
			TableWriter writer = new TableWriter(session, "collected");
			batch.executeSteps(writer, step, null, keys, 2, 2);
			writer.flush();
			ResultSet rows = writer.query("SELECT count(*), count(c), max(c) FROM collected");
			assertTrue(rows.next());
			// Four rows, but count(c) skips the NULL, giving 3; 'c' sorts after "b's" and 'a'.
			assertEquals(4, rows.getInt(1));
			assertEquals(3, rows.getInt(2));
			assertEquals("c", rows.getString(3));
			assertEquals(4, writer.getRowCount());
			// a DROP of a temporary table that fails keeps the rows of a full batch already sent
			for (int i = 0; i < 1000; i++)
				writer.insertRow("INSERT INTO collected VALUES ('" + i % 10 + "')");
			// Drops a table that does not exist, so the drop fails.
			writer.dropTables(Collections.singleton(DateTimeSettings.tempPrefix + "_absent"));
			writer.flush();
			rows = writer.query("SELECT count(*) FROM collected");
			assertTrue(rows.next());
			// The 4 earlier rows plus the 1000 inserted ones give 1004.
			assertEquals(1004, rows.getInt(1));
		}
		finally
		{
			session.close();
		}
	}

	@Test
	public void failedStatementOnOneNodeComesBackAsError() throws Exception
	{
		Session session = new Session(database, database.getUser("admin"), null);
		try
		{
			Batch batch = session.createBatch(nodes());
			// The table exists on node 1 only, so the insert on every node fails on node 2.
			batch.executeUpdate("CREATE TABLE only_on_one (id INTEGER)", Collections.singletonList(database.getNode(1)), true);
			try
			{
				batch.executeUpdate("INSERT INTO only_on_one VALUES (1)", nodes(), false);
				fail("node 2 has no such table");
			}
			catch (FailedNodesException e)
			{
				assertEquals("[2]", e.getFailedNodes().toString());
				assertTrue(e.getMessage(), e.getMessage().startsWith("Node 2 has aborted execution"));
			}
			// Rolls back node 1's inserted row, which is why its count below is 0.
			batch.rollbackTransaction();
			// the row that node 1 took was rolled back, and the nodes work on
			Map counts = batch.executeQueryMap("SELECT count(*) FROM only_on_one", Collections.singletonList(database.getNode(1)));
			ResultSet rows = (ResultSet) counts.values().iterator().next();
			assertTrue(rows.next());
			assertEquals(0, rows.getInt(1));
		}
		finally
		{
			session.close();
		}
	}

}
