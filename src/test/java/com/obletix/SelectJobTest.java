package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SELECT end to end (SqlParser, planner, node steps, QueryResultSet) on database xdbt_q: emp,
 * bonus and task spread over nodes 1 and 2 by their keys (task not by the column emp joins on),
 * dept on both.
 */
public class SelectJobTest
{
	private static NodeAgent[] agents;

	private static ByteArrayOutputStream out = new ByteArrayOutputStream();

	private static Session session;

	@BeforeClass
	public static void start() throws Exception
	{
		CatalogFixture.create("xdbt_q");
		Settings.set("xdb.connector", "queue");
		Schema database = CatalogRegistry.getInstance().getDatabase("xdbt_q");
		CoordinatorAgent.getInstance();
		agents = new NodeAgent[] { new NodeAgent(1), new NodeAgent(2) };
		for (int i = 0; i < agents.length; i++)
			agents[i].start();
		assertTrue(database.waitUntilReady(30000));
		session = new Session(database, database.getUser("admin"), out);
		String[] setup = { "CREATE TABLE dept (id INTEGER PRIMARY KEY, dname VARCHAR(20)) REPLICATED",
			"CREATE TABLE emp (id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(20), dept INTEGER, salary INTEGER) PARTITIONING KEY id ON NODES 1, 2",
			"CREATE TABLE task (tid INTEGER NOT NULL PRIMARY KEY, emp INTEGER, hours INTEGER) PARTITIONING KEY tid ON NODES 1, 2",
			"CREATE TABLE bonus (id INTEGER NOT NULL PRIMARY KEY, amount INTEGER) PARTITIONING KEY id ON NODES 1, 2",
			"INSERT INTO dept (id, dname) VALUES (1, 'sales')", "INSERT INTO dept (id, dname) VALUES (2, 'tech')",
			"INSERT INTO dept (id, dname) VALUES (3, 'empty')",
			"INSERT INTO emp (id, name, dept, salary) VALUES (1, 'ann', 1, 100)", "INSERT INTO emp (id, name, dept, salary) VALUES (2, 'bob', 1, 200)",
			"INSERT INTO emp (id, name, dept, salary) VALUES (3, 'cid', 2, 300)", "INSERT INTO emp (id, name, dept, salary) VALUES (4, 'dan', 2, 400)",
			"INSERT INTO emp (id, name, dept, salary) VALUES (5, 'eve', 2, NULL)",
			"INSERT INTO task (tid, emp, hours) VALUES (10, 1, 5)", "INSERT INTO task (tid, emp, hours) VALUES (11, 3, 7)",
			"INSERT INTO task (tid, emp, hours) VALUES (12, 3, 1)", "INSERT INTO task (tid, emp, hours) VALUES (13, 9, 2)",
			"INSERT INTO bonus (id, amount) VALUES (1, 10)", "INSERT INTO bonus (id, amount) VALUES (4, 40)" };
		for (int i = 0; i < setup.length; i++)
			assertEquals(setup[i], i < 4 ? 0 : 1, count(setup[i]));
	}

	@AfterClass
	public static void stop()
	{
		session.close();
		for (int i = 0; agents != null && i < agents.length; i++)
			agents[i].stop();
		CoordinatorAgent.shutdown();
	}

	/** The reply to a statement (request 10) as the driver reads it. */
	private static AbstractResult run(String sql) throws Exception
	{
		out.reset();
		StatementExecutor executor;
		try
		{
			executor = StatementFactory.create(10, sql, new Request(null, session, sql), session);
			executor.execute(SessionOps.getInstance(), session);
		}
		catch (Exception e)
		{
			new StatementExecutor(10, null, sql).handleError(e, session);
		}
		byte[] bytes = out.toByteArray();
		AbstractResult reply = bytes[7] == 66 ? new ResultReader() : new AbstractResult();
		reply.parseHeader(Arrays.copyOf(bytes, 8));
		if (bytes.length > 8)
			reply.readBody(Arrays.copyOfRange(bytes, 8, bytes.length));
		return reply;
	}

	private static String message(AbstractResult reply)
	{
		if (reply.getType() != 65)
			return "";
		reply.readInt();
		return reply.readString();
	}

	private static int count(String sql) throws Exception
	{
		AbstractResult reply = run(sql);
		assertEquals(sql + ": " + message(reply), 67, reply.getType());
		return reply.readInt();
	}

	/** The rows of a query in the order they come, each row's values joined by spaces. */
	private static List rows(String sql) throws Exception
	{
		AbstractResult reply = run(sql);
		assertEquals(sql + ": " + message(reply), 66, reply.getType());
		ResultSet rs = new ProtocolHandler(null, (ResultReader) reply);
		List rows = new ArrayList();
		while (rs.next())
		{
			StringBuffer row = new StringBuffer();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.append(i > 1 ? " " : "").append(rs.getString(i));
			rows.add(row.toString());
		}
		return rows;
	}

	private static void check(String sql, String... expected) throws Exception
	{
		assertEquals(sql, Arrays.asList(expected), rows(sql));
	}

	@Test
	public void rowsAreFilteredOrderedAndCutByLimitAndOffset() throws Exception
	{
		check("SELECT id, name FROM emp WHERE salary > 150 ORDER BY id DESC", "4 dan", "3 cid", "2 bob");
		check("SELECT name AS n FROM emp ORDER BY n LIMIT 2 OFFSET 1", "bob", "cid");
		check("SELECT id, name FROM emp ORDER BY 2 DESC LIMIT 2", "5 eve", "4 dan");
		check("SELECT DISTINCT dept FROM emp ORDER BY dept", "1", "2");
	}

	@Test
	public void aggregatesOfTheNodesAreCombined() throws Exception
	{
		check("SELECT count(*), count(salary), sum(salary), min(salary), max(salary) FROM emp", "5 4 1000 100 400");
		check("SELECT avg(hours) FROM task", "3.75");
		check("SELECT dept, count(*), sum(salary) FROM emp GROUP BY dept HAVING count(*) > 2", "2 3 700");
		check("SELECT dept, max(salary) AS top FROM emp GROUP BY dept ORDER BY top DESC", "2 400", "1 200");
		check("SELECT count(*) FROM dept", "3");
	}

	@Test
	public void tablesOnOtherNodesAreJoined() throws Exception
	{
		check("SELECT e.name, t.hours FROM emp e INNER JOIN task t ON e.id = t.emp ORDER BY t.hours", "cid 1", "ann 5", "cid 7");
		check("SELECT t.tid, e.name FROM task t LEFT OUTER JOIN emp e ON e.id = t.emp ORDER BY t.tid", "10 ann", "11 cid", "12 cid", "13 null");
		check("SELECT e.name, b.amount FROM emp e LEFT OUTER JOIN bonus b ON e.id = b.id WHERE e.id < 5 ORDER BY e.id",
			"ann 10", "bob null", "cid null", "dan 40");
		// a condition on the joined table in ON leaves the outer rows, in WHERE it drops them
		check("SELECT e.name, b.amount FROM emp e LEFT OUTER JOIN bonus b ON e.id = b.id AND b.amount > 20 WHERE e.id < 5 ORDER BY e.id",
			"ann null", "bob null", "cid null", "dan 40");
		check("SELECT e.name, b.amount FROM emp e LEFT OUTER JOIN bonus b ON e.id = b.id WHERE b.amount > 20", "dan 40");
		check("SELECT e.name, d.dname FROM emp e, dept d WHERE e.dept = d.id AND e.id < 3 ORDER BY e.name", "ann sales", "bob sales");
	}

	@Test
	public void subqueriesViewsAndUnionsGiveTheirRows() throws Exception
	{
		check("SELECT name FROM emp WHERE id IN (SELECT emp FROM task) ORDER BY name", "ann", "cid");
		check("SELECT name FROM emp WHERE id NOT IN (SELECT emp FROM task) ORDER BY name", "bob", "dan", "eve");
		check("SELECT name FROM emp WHERE dept NOT IN (2, 3) ORDER BY name", "ann", "bob");
		// the groups of a subquery are combined across the nodes before its HAVING
		check("SELECT name FROM emp WHERE id IN (SELECT emp FROM task GROUP BY emp HAVING count(*) > 1)", "cid");
		check("SELECT name FROM emp WHERE salary = (SELECT max(salary) FROM emp)", "dan");
		check("SELECT name FROM emp WHERE EXISTS (SELECT tid FROM task WHERE hours > 6) AND id < 3 ORDER BY name", "ann", "bob");
		check("SELECT n FROM (SELECT name AS n, salary AS s FROM emp) AS r WHERE s < 250 ORDER BY n", "ann", "bob");
		check("SELECT m FROM (SELECT max(salary) AS m FROM emp) x", "400");
		check("SELECT x.id FROM (SELECT id FROM emp UNION SELECT id FROM dept) x WHERE x.id > 4", "5");
		// values of the select list computed before the outer query: an aggregate of every node, a text
		check("SELECT name, salary - (SELECT min(salary) FROM emp), (SELECT dname FROM dept WHERE id = 1) FROM emp WHERE id < 3 ORDER BY id",
			"ann 0 sales", "bob 100 sales");
		assertEquals(0, count("CREATE VIEW rich (who, pay) AS SELECT name, salary FROM emp WHERE salary > 150"));
		check("SELECT who FROM rich WHERE pay < 400 ORDER BY who", "bob", "cid");
		check("SELECT name FROM emp WHERE id < 3 UNION SELECT dname FROM dept ORDER BY 1", "ann", "bob", "empty", "sales", "tech");
		check("SELECT dept FROM emp UNION ALL SELECT id FROM dept ORDER BY 1", "1", "1", "1", "2", "2", "2", "2", "3");
	}

	@Test
	public void correlatedSubqueriesAreMatchedPerOuterRow() throws Exception
	{
		// task is not spread by the column the subquery compares, so the outer values travel
		check("SELECT e.name FROM emp e WHERE EXISTS (SELECT tid FROM task t WHERE t.emp = e.id) ORDER BY e.name", "ann", "cid");
		check("SELECT e.name FROM emp e WHERE e.id IN (SELECT t.emp FROM task t WHERE t.hours > e.id) ORDER BY e.name", "ann", "cid");
		// correlated on other than equality, and on two columns
		check("SELECT e.name FROM emp e WHERE e.dept IN (SELECT m.dept FROM emp m WHERE m.name <> e.name AND m.salary > 150) ORDER BY e.name",
			"ann", "cid", "dan", "eve");
		check("SELECT e.name FROM emp e WHERE e.id NOT IN (SELECT t.emp FROM task t WHERE t.emp = e.id AND t.hours > e.dept) ORDER BY e.name",
			"bob", "dan", "eve");
		// a correlated subquery as a value: in the select list, compared, aggregated
		check("SELECT t.tid, (SELECT e.name FROM emp e WHERE e.id = t.emp) FROM task t ORDER BY t.tid", "10 ann", "11 cid", "12 cid", "13 null");
		check("SELECT e.name FROM emp e WHERE (SELECT d.dname FROM dept d WHERE d.id = e.dept) = 'tech' ORDER BY e.name", "cid", "dan", "eve");
		check("SELECT e.name FROM emp e WHERE e.salary < (SELECT max(m.salary) FROM emp m WHERE m.dept = e.dept) ORDER BY e.name", "ann", "cid");
		check("SELECT e.name FROM emp e WHERE (SELECT count(*) FROM task t WHERE t.emp = e.id) = 2", "cid");
		// a select list of constants only
		check("SELECT d.dname FROM dept d WHERE EXISTS (SELECT 1 FROM emp e WHERE e.dept = d.id) ORDER BY d.dname", "sales", "tech");
		check("SELECT d.dname FROM dept d WHERE NOT EXISTS (SELECT NULL FROM emp e WHERE e.dept = d.id)", "empty");
		check("SELECT e.name FROM emp e WHERE NOT EXISTS (SELECT 'x' FROM task t WHERE t.emp = e.id) ORDER BY e.name", "bob", "dan", "eve");
	}

	@Test
	public void caseAndScalarFunctionsAreComputed() throws Exception
	{
		check("SELECT id, CASE WHEN salary > 250 THEN 'high' WHEN salary IS NULL THEN 'none' ELSE 'low' END, upper(name), "
			+ "length(name), abs(0 - id), substring(name FROM 2 FOR 2) FROM emp WHERE id IN (1, 3, 5) ORDER BY id",
			"1 low ANN 3 1 nn", "3 high CID 3 3 id", "5 none EVE 3 5 ve");
	}

	@Test
	public void rowsAreCopiedAndRowsReferredToAreKept() throws Exception
	{
		assertEquals(0, count("CREATE TABLE staff (id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(20)) PARTITIONING KEY id ON NODES 1, 2"));
		assertEquals(3, count("INSERT INTO staff (id, name) SELECT id, name FROM emp WHERE salary > 150"));
		assertEquals(0, count("CREATE TABLE duty (id INTEGER PRIMARY KEY, who INTEGER, FOREIGN KEY (who) REFERENCES staff (id))"));
		assertEquals(1, count("INSERT INTO duty (id, who) VALUES (1, 3)"));
		assertTrue(message(run("DELETE FROM staff WHERE id > 2")).contains("foreign key"));
		assertEquals(1, count("INSERT INTO staff (id, name) VALUES (7, NULL)"));
		assertEquals(2, count("DELETE FROM staff WHERE id IN (2, 7)"));
		check("SELECT id, name FROM staff ORDER BY id", "3 cid", "4 dan");
	}

	@Test
	public void failedQueryLeavesNothingForTheNextStatement() throws Exception
	{
		assertTrue(message(run("SELECT nosuch FROM emp")).contains("nosuch"));
		check("SELECT name FROM emp WHERE id = 2", "bob");
		assertEquals(0, count("CREATE TABLE note (id INTEGER NOT NULL PRIMARY KEY, txt VARCHAR(10)) PARTITIONING KEY id ON NODES 1, 2"));
		assertEquals(0, count("CREATE TABLE mark (id INTEGER PRIMARY KEY, note INTEGER, FOREIGN KEY (note) REFERENCES note (id))"));
		assertEquals(1, count("INSERT INTO note (id, txt) VALUES (1, 'a')"));
		assertEquals(1, count("INSERT INTO note (id, txt) VALUES (2, 'b')"));
		// fails on the nodes, whose errors must not reach the node batch of the next statement
		assertTrue(message(run("SELECT name FROM emp WHERE name > 5")).contains("operator does not exist"));
		assertEquals(1, count("DELETE FROM note WHERE id = 2"));
	}
}
