package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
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
		// the shipped settings, with the templates of the functions the nodes lack
		Settings.load("xdb.properties");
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
		// a quoted alias reaches the nodes and the coordinator's step quoted, and labels without quotes
		check("SELECT id AS \"X y\" FROM emp ORDER BY \"X y\" DESC LIMIT 2", "5", "4");
		String grouped = "SELECT dept AS \"D d\", count(*) AS \"N n\" FROM emp GROUP BY dept ORDER BY \"N n\", \"D d\"";
		check(grouped, "1 2", "2 3");
		ResultSetMetaData labels = new ProtocolHandler(null, (ResultReader) run(grouped)).getMetaData();
		assertEquals("D d N n", labels.getColumnLabel(1) + " " + labels.getColumnLabel(2));
	}

	@Test
	public void aggregatesOfTheNodesAreCombined() throws Exception
	{
		check("SELECT count(*), count(salary), sum(salary), min(salary), max(salary) FROM emp", "5 4 1000 100 400");
		check("SELECT avg(hours), round(avg(hours), 1) FROM task", "3.7500000000000000 3.8");
		// DISTINCT reaches the step that combines the nodes' rows; ALL is no DISTINCT
		check("SELECT avg(DISTINCT dept), sum(ALL dept), variance(DISTINCT dept), stddev(DISTINCT dept) FROM emp",
			"1.5000000000000000 8 0.50000000000000000000 0.70710678118654752440");
		check("SELECT dept, count(*), sum(salary) FROM emp GROUP BY dept HAVING count(*) > 2", "2 3 700");
		check("SELECT dept, max(salary) AS top FROM emp GROUP BY dept ORDER BY top DESC", "2 400", "1 200");
		check("SELECT count(*) FROM dept", "3");
		// groups whose rows lie on both nodes are combined with no aggregate in the select list, and
		// a DISTINCT aggregate of HAVING groups the nodes' rows by its column
		check("SELECT dept FROM emp GROUP BY dept ORDER BY dept", "1", "2");
		check("SELECT dept FROM emp GROUP BY dept HAVING max(salary) > 300", "2");
		check("SELECT emp, max(hours) FROM task GROUP BY emp HAVING count(DISTINCT hours) = 1 ORDER BY emp", "1 5", "9 2");
		// a grouped AVG keeps the case of the text in its argument
		check("SELECT dept, avg(CASE WHEN name = 'ann' THEN salary END) FROM emp GROUP BY dept ORDER BY dept", "1 100.0000000000000000", "2 null");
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
		// two items of one column name (a self join) are ordered, grouped and labelled each by its own
		check("SELECT e.name, d.name FROM emp e JOIN emp d ON e.dept = d.id ORDER BY 1", "ann ann", "bob ann", "cid bob", "dan bob", "eve bob");
		check("SELECT e.name, d.name FROM emp e JOIN emp d ON e.dept = d.id ORDER BY d.name DESC, e.name", "cid bob", "dan bob", "eve bob", "ann ann", "bob ann");
		check("SELECT e.name, d.name FROM emp e JOIN emp d ON e.dept = d.id GROUP BY e.name, d.name ORDER BY 2, 1 DESC", "bob ann", "ann ann", "eve bob", "dan bob", "cid bob");
		ResultSetMetaData labels = new ProtocolHandler(null, (ResultReader) run("SELECT e.name, d.name FROM emp e JOIN emp d ON e.dept = d.id")).getMetaData();
		assertEquals("name name", labels.getColumnLabel(1) + " " + labels.getColumnLabel(2));
	}

	@Test
	public void rightAndCrossJoinsKeepTheirRows() throws Exception
	{
		check("SELECT e.name, t.tid FROM emp e RIGHT JOIN task t ON e.id = t.emp ORDER BY t.tid", "ann 10", "cid 11", "cid 12", "null 13");
		check("SELECT d.dname, t.tid FROM task t RIGHT JOIN dept d ON t.hours = d.id ORDER BY d.id", "sales 12", "tech 13", "empty null");
		check("SELECT count(*) FROM emp e CROSS JOIN dept d", "15");
		// FULL JOIN keeps both sides' rows: where the first table's rows are on every node, where
		// they are sent to the nodes of the other's key, with a replicated table, with a WHERE
		check("SELECT e.name, t.tid FROM emp e FULL JOIN task t ON t.emp = e.id ORDER BY e.id, t.tid",
			"ann 10", "bob null", "cid 11", "cid 12", "dan null", "eve null", "null 13");
		check("SELECT t.tid, e.name FROM task t FULL JOIN emp e ON e.id = t.emp ORDER BY t.tid, e.id",
			"10 ann", "11 cid", "12 cid", "13 null", "null bob", "null dan", "null eve");
		check("SELECT d.dname, e.name FROM emp e FULL JOIN dept d ON e.dept = d.id ORDER BY d.id, e.name",
			"sales ann", "sales bob", "tech cid", "tech dan", "tech eve", "empty null");
		check("SELECT e.name, t.tid FROM emp e FULL JOIN task t ON t.emp = e.id WHERE e.salary > 250 ORDER BY e.id, t.tid",
			"cid 11", "cid 12", "dan null");
	}

	@Test
	public void outerRowsWithoutAMatchComeOnce() throws Exception
	{
		// the preserved table's rows are on every node (replicated, or sent to the nodes of a table
		// not spread by the join column, or read from a round robin table)
		check("SELECT d.dname, e.name FROM dept d LEFT JOIN emp e ON e.dept = d.id ORDER BY d.id, e.name",
			"sales ann", "sales bob", "tech cid", "tech dan", "tech eve", "empty null");
		check("SELECT e.name, t.tid FROM emp e LEFT JOIN task t ON t.emp = e.id ORDER BY e.id, t.tid",
			"ann 10", "bob null", "cid 11", "cid 12", "dan null", "eve null");
		check("SELECT e.name, t.tid FROM emp e LEFT JOIN task t ON t.emp = e.id WHERE t.hours > 4 ORDER BY e.id", "ann 10", "cid 11");
		check("SELECT max(t.hours), count(*), count(t.tid) FROM emp e LEFT JOIN task t ON t.emp = e.id", "7 6 3");
		assertEquals(0, count("CREATE TABLE visit (id INTEGER, who INTEGER) ROUND ROBIN ON NODES 1, 2"));
		assertEquals(1, count("INSERT INTO visit (id, who) VALUES (1, 2)"));
		assertEquals(1, count("INSERT INTO visit (id, who) VALUES (2, 7)"));
		assertEquals(1, count("INSERT INTO visit (id, who) VALUES (3, NULL)"));
		check("SELECT e.name, v.id FROM emp e LEFT JOIN visit v ON v.who = e.id WHERE e.id < 4 ORDER BY e.name", "ann null", "bob 1", "cid null");
		check("SELECT v.id, t.tid FROM visit v LEFT JOIN task t ON t.emp = v.who ORDER BY v.id", "1 null", "2 null", "3 null");
		check("SELECT d.dname, count(e.id), count(*) FROM dept d LEFT JOIN emp e ON e.dept = d.id GROUP BY d.dname ORDER BY d.dname",
			"empty 0 1", "sales 2 2", "tech 3 3");
		// emp and bonus join on their nodes first, and stay the nullable side of task
		check("SELECT t.tid, e.name, b.amount FROM task t LEFT JOIN emp e ON e.id = t.emp LEFT JOIN bonus b ON b.id = e.id ORDER BY t.tid",
			"10 ann 10", "11 cid null", "12 cid null", "13 null null");
	}

	@Test
	public void onConditionsFilterTheJoinedRows() throws Exception
	{
		check("SELECT d.dname, e.name FROM dept d LEFT JOIN emp e ON e.dept = d.id AND e.name LIKE 'b%' ORDER BY d.id",
			"sales bob", "tech null", "empty null");
		check("SELECT e.name, t.tid FROM emp e LEFT JOIN task t ON t.emp = e.id AND t.hours IN (1, 5) ORDER BY e.id",
			"ann 10", "bob null", "cid 12", "dan null", "eve null");
		check("SELECT e.name, t.tid FROM emp e LEFT JOIN task t ON t.emp = e.id AND t.hours BETWEEN 4 AND 9 ORDER BY e.id",
			"ann 10", "bob null", "cid 11", "dan null", "eve null");
		check("SELECT e.name, b.amount FROM emp e LEFT JOIN bonus b ON b.id = e.id AND b.amount IS NULL ORDER BY e.id",
			"ann null", "bob null", "cid null", "dan null", "eve null");
		// a condition on the preserved table, joined on its nodes or in a later step
		check("SELECT e.name, b.amount FROM emp e LEFT JOIN bonus b ON b.id = e.id AND e.salary > 150 ORDER BY e.id",
			"ann null", "bob null", "cid null", "dan 40", "eve null");
		check("SELECT e.name, t.tid FROM emp e LEFT JOIN task t ON t.emp = e.id AND e.salary > 250 ORDER BY e.id, t.tid",
			"ann null", "bob null", "cid 11", "cid 12", "dan null", "eve null");
		check("SELECT t.tid, e.name FROM task t LEFT JOIN emp e ON e.id = t.emp AND t.hours > 4 ORDER BY t.tid", "10 ann", "11 cid", "12 null", "13 null");
	}

	@Test
	public void subqueriesViewsAndUnionsGiveTheirRows() throws Exception
	{
		check("SELECT name FROM emp WHERE id IN (SELECT emp FROM task) ORDER BY name", "ann", "cid");
		check("SELECT name FROM emp WHERE id NOT IN (SELECT emp FROM task) ORDER BY name", "bob", "dan", "eve");
		check("SELECT name FROM emp WHERE dept NOT IN (2, 3) ORDER BY name", "ann", "bob");
		// the rows of an aggregate the coordinator makes go to the nodes that wait for them (without, the query waited 10 minutes)
		check("SELECT name FROM emp WHERE salary IN (SELECT max(salary) FROM emp)", "dan");
		// the groups of a subquery are combined across the nodes before its HAVING
		check("SELECT name FROM emp WHERE id IN (SELECT emp FROM task GROUP BY emp HAVING count(*) > 1)", "cid");
		check("SELECT name FROM emp WHERE salary = (SELECT max(salary) FROM emp)", "dan");
		check("SELECT name FROM emp WHERE EXISTS (SELECT tid FROM task WHERE hours > 6) AND id < 3 ORDER BY name", "ann", "bob");
		check("SELECT n FROM (SELECT name AS n, salary AS s FROM emp) AS r WHERE s < 250 ORDER BY n", "ann", "bob");
		check("SELECT m FROM (SELECT max(salary) AS m FROM emp) x", "400");
		// a DISTINCT derived table's rows are made distinct across the nodes
		check("SELECT count(*) FROM (SELECT DISTINCT dept FROM emp) x", "2");
		check("SELECT x.id FROM (SELECT id FROM emp UNION SELECT id FROM dept) x WHERE x.id > 4", "5");
		// values of the select list computed before the outer query: an aggregate of every node, a text
		check("SELECT name, salary - (SELECT min(salary) FROM emp), (SELECT dname FROM dept WHERE id = 1) FROM emp WHERE id < 3 ORDER BY id",
			"ann 0 sales", "bob 100 sales");
		assertEquals(0, count("CREATE VIEW rich (who, pay) AS SELECT name, salary FROM emp WHERE salary > 150"));
		check("SELECT who FROM rich WHERE pay < 400 ORDER BY who", "bob", "cid");
		// a view keeps its joins' ON terms and kinds; a view of a view is refused
		assertEquals(0, count("CREATE VIEW staffed AS SELECT d.dname, e.name FROM dept d LEFT JOIN emp e ON e.dept = d.id AND e.salary > 250"));
		check("SELECT * FROM staffed ORDER BY 1, 2", "empty null", "sales null", "tech cid", "tech dan");
		assertTrue(message(run("CREATE VIEW richer AS SELECT who FROM rich")).contains("cannot create a view of a view"));
		// a view of a derived table depends on the derived table's tables
		assertEquals(0, count("CREATE VIEW paid AS SELECT x.dept FROM (SELECT dept FROM emp WHERE salary > 150) x"));
		check("SELECT * FROM paid ORDER BY 1", "1", "2", "2");
		// the rows of a derived table or view with LIMIT or OFFSET meet before they are sorted and cut
		check("SELECT x.id FROM (SELECT id FROM emp ORDER BY id DESC LIMIT 2 OFFSET 1) x ORDER BY 1", "3", "4");
		assertEquals(0, count("CREATE VIEW top (who) AS SELECT name FROM emp ORDER BY salary DESC LIMIT 2"));
		check("SELECT who FROM top ORDER BY 1", "dan", "eve");
		// a union's rows read by name of its first branch's aliases, and cut by its own LIMIT
		check("SELECT x.a FROM (SELECT id AS a FROM bonus UNION SELECT dept FROM emp) x ORDER BY x.a", "1", "2", "4");
		assertEquals(0, count("CREATE VIEW units AS SELECT id AS k FROM bonus UNION SELECT dept FROM emp"));
		check("SELECT k FROM units WHERE k > 1 ORDER BY k", "2", "4");
		check("SELECT x.a FROM (SELECT id AS a FROM bonus UNION SELECT dept FROM emp ORDER BY 1 DESC LIMIT 2) x ORDER BY 1", "2", "4");
		// IN and a correlated NOT EXISTS over a view
		check("SELECT name FROM emp WHERE name IN (SELECT who FROM rich) ORDER BY 1", "bob", "cid", "dan");
		check("SELECT name FROM emp e WHERE NOT EXISTS (SELECT 1 FROM rich r WHERE r.who = e.name) ORDER BY 1", "ann", "eve");
		check("SELECT name FROM emp WHERE id < 3 UNION SELECT dname FROM dept ORDER BY 1", "ann", "bob", "empty", "sales", "tech");
		check("SELECT dept FROM emp UNION ALL SELECT id FROM dept ORDER BY 1", "1", "1", "1", "2", "2", "2", "2", "3");
		// binary values of both nodes sort by their unsigned bytes, and a union keeps one of equal ones
		assertEquals(0, count("CREATE TABLE bin (id INTEGER NOT NULL PRIMARY KEY, b BYTEA) PARTITIONING KEY id ON NODES 1, 2"));
		String[] bytes = { "80", "7f", "0102", "01", "7f" };
		for (int i = 0; i < bytes.length; i++)
			assertEquals(1, count("INSERT INTO bin (id, b) VALUES (" + (i + 1) + ", '\\x" + bytes[i] + "')"));
		check("SELECT b FROM bin ORDER BY b", "01", "0102", "7f", "7f", "80");
		check("SELECT b FROM bin WHERE id < 3 UNION SELECT b FROM bin WHERE id > 1 ORDER BY 1", "01", "0102", "7f", "80");
		// a constant branch is sorted by its name in the step, not as a position
		check("SELECT id FROM emp WHERE id < 3 UNION SELECT 99 FROM dept ORDER BY 1", "1", "2", "99");
		// a NULL branch, after or before the other
		check("SELECT name FROM emp WHERE id < 3 UNION SELECT NULL FROM dept ORDER BY 1", "ann", "bob", "null");
		check("SELECT NULL FROM dept UNION SELECT name FROM emp WHERE id < 3 ORDER BY 1", "ann", "bob", "null");
		// a constant branch of a union under the query (IN, a derived table) gives its value, not a filler
		check("SELECT name FROM emp WHERE id IN (SELECT emp FROM task UNION SELECT 4 FROM dept) ORDER BY name", "ann", "cid", "dan");
		check("SELECT count(*) FROM (SELECT 4 FROM dept UNION SELECT emp FROM task) x", "4");
		// there the union's column holds every branch's values: a longer string than the first's, a NULL beside numbers
		check("SELECT x.a FROM (SELECT 'z' AS a FROM bonus UNION SELECT dname FROM dept) x ORDER BY 1", "empty", "sales", "tech", "z");
		check("SELECT name FROM emp WHERE id IN (SELECT emp FROM task UNION SELECT NULL FROM dept) ORDER BY name", "ann", "cid");
		// and so does the outer query's column of such a derived table: grouped, or a decimal beside integers
		check("SELECT x.a, count(*) FROM (SELECT 'z' AS a FROM bonus UNION ALL SELECT dname FROM dept) x GROUP BY x.a ORDER BY 1",
			"empty 1", "sales 1", "tech 1", "z 2");
		check("SELECT x.v FROM (SELECT id AS v FROM dept UNION SELECT 1.5 FROM bonus) x ORDER BY 1", "1", "1.5", "2", "3");
		// an IN subquery without FROM, or a union of such, is written into the node's query as one of replicated tables is
		check("SELECT name FROM emp WHERE dept IN (SELECT 2 UNION SELECT 3) AND id NOT IN (SELECT 4) ORDER BY name", "cid", "eve");
		// the limit and offset apply to the merged branches, not to each branch's rows of every node
		check("SELECT id FROM emp UNION ALL SELECT tid FROM task ORDER BY 1 LIMIT 3", "1", "2", "3");
		check("SELECT id FROM emp UNION SELECT id FROM bonus UNION ALL SELECT tid FROM task ORDER BY 1 DESC LIMIT 3 OFFSET 3", "10", "5", "4");
		check("SELECT id FROM emp UNION SELECT id FROM bonus UNION ALL SELECT tid FROM task ORDER BY 1 LIMIT 2 OFFSET 2", "3", "4");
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
		// correlated on an expression of the outer row: the outer rows stay on their nodes
		check("SELECT e.name FROM emp e WHERE e.id IN (SELECT t.emp FROM task t WHERE t.hours > e.salary / 50) ORDER BY e.name", "ann", "cid");
		// a correlated subquery as a value: in the select list, compared, aggregated
		check("SELECT t.tid, (SELECT e.name FROM emp e WHERE e.id = t.emp) FROM task t ORDER BY t.tid", "10 ann", "11 cid", "12 cid", "13 null");
		check("SELECT e.name FROM emp e WHERE (SELECT d.dname FROM dept d WHERE d.id = e.dept) = 'tech' ORDER BY e.name", "cid", "dan", "eve");
		check("SELECT e.name FROM emp e WHERE e.salary < (SELECT max(m.salary) FROM emp m WHERE m.dept = e.dept) ORDER BY e.name", "ann", "cid");
		check("SELECT e.name FROM emp e WHERE (SELECT count(*) FROM task t WHERE t.emp = e.id) = 2", "cid");
		// an expression of the subquery's select list is read from its step's column, not written again over it
		check("SELECT e.name FROM emp e WHERE e.salary > ANY (SELECT x.salary * 1 FROM emp x WHERE x.dept = e.dept) ORDER BY e.name", "bob", "dan");
		// correlated on other than equality: every inner row counts once, wherever it is
		check("SELECT t.tid, (SELECT count(*) FROM emp e WHERE e.id > t.emp) FROM task t ORDER BY t.tid", "10 4", "11 2", "12 2", "13 0");
		check("SELECT e.name, (SELECT count(*) FROM emp x WHERE x.dept = e.dept AND x.id <> e.id) FROM emp e ORDER BY e.name",
			"ann 1", "bob 1", "cid 2", "dan 2", "eve 2");
		check("SELECT t.tid, (SELECT count(*) FROM emp x JOIN task u ON u.emp = x.id WHERE u.tid > t.tid) FROM task t ORDER BY t.tid",
			"10 2", "11 1", "12 0", "13 0");
		check("SELECT e.name FROM emp e WHERE e.salary < (SELECT max(x.salary) FROM emp x WHERE x.id > e.id) ORDER BY e.name", "ann", "bob", "cid");
		check("SELECT e.name, (SELECT count(*) FROM emp x WHERE x.id < e.id + 2) FROM emp e ORDER BY e.name",
			"ann 2", "bob 3", "cid 4", "dan 5", "eve 5");
		// with a join written JOIN ... ON
		check("SELECT t.tid, (SELECT d.dname FROM emp e JOIN dept d ON e.dept = d.id WHERE e.id = t.emp) FROM task t ORDER BY t.tid",
			"10 sales", "11 tech", "12 tech", "13 null");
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
		// a query without FROM runs on one node
		check("SELECT 2 + 3, 'a'", "5 a");
		// so do a union of such queries and one whose scalar subqueries read tables, with their values
		check("SELECT 1 UNION SELECT 2 ORDER BY 1", "1", "2");
		check("SELECT (SELECT count(*) FROM emp), (SELECT dname FROM dept WHERE id = 1)", "5 sales");
		// and a union's branch without FROM, or one whose EXISTS or IN subqueries read tables
		check("SELECT 0 UNION SELECT id FROM emp WHERE dept = 2 ORDER BY 1", "0", "3", "4", "5");
		check("SELECT 1 WHERE EXISTS (SELECT 1 FROM emp WHERE salary > 350)", "1");
		check("SELECT 'x' WHERE 2 IN (SELECT dept FROM emp) AND 3 NOT IN (SELECT dept FROM emp)", "x");
	}

	@Test
	public void predicatesKeepTheirSenseInOrAndNot() throws Exception
	{
		check("SELECT id FROM emp WHERE salary IS NULL OR dept = 1 ORDER BY id", "1", "2", "5");
		check("SELECT id FROM emp WHERE name LIKE 'c%' OR EXISTS (SELECT tid FROM task WHERE hours > 6) AND id < 2 ORDER BY id", "1", "3");
		check("SELECT id FROM emp WHERE NOT (dept = 1) ORDER BY id", "3", "4", "5");
		check("SELECT id FROM emp WHERE NOT (dept = 1 OR salary > 350) ORDER BY id", "3");
		// NOT id = 1 is no key value that picks the node
		check("SELECT id FROM emp WHERE NOT (id = 1) AND NOT (salary IS NULL) ORDER BY id", "2", "3", "4");
		// a branch of only common terms keeps the OR true; literals differing in case are different terms
		check("SELECT id FROM emp WHERE dept = 1 OR (dept = 1 AND salary > 150) ORDER BY id", "1", "2");
		check("SELECT id FROM emp WHERE (name = 'BOB' AND dept = 1) OR (name = 'bob' AND dept = 1) ORDER BY id", "2");
		// NOT of a negated quantified comparison turns it back; a subquery is the operand of BETWEEN
		check("SELECT id FROM emp WHERE NOT (NOT (dept = ANY (SELECT dept FROM emp WHERE id = 3))) ORDER BY id", "3", "4", "5");
		check("SELECT id FROM emp WHERE (SELECT max(dept) FROM emp) BETWEEN 1 AND 2 AND id < 3 ORDER BY id", "1", "2");
	}

	@Test
	public void caseWorksInWhereAndOrderByAndTakesTheFirstWhenThatHolds() throws Exception
	{
		check("SELECT id FROM emp WHERE CASE WHEN dept = 1 THEN 1 ELSE 0 END = 1 ORDER BY id", "1", "2");
		check("SELECT id FROM emp ORDER BY CASE WHEN dept = 2 THEN 0 ELSE 1 END, id", "3", "4", "5", "1", "2");
		check("SELECT id, CASE WHEN salary > 150 THEN 'a' WHEN salary > 50 THEN 'b' WHEN salary > 10 THEN 'c' WHEN salary > 0 THEN 'd' END "
			+ "FROM emp WHERE id < 3 ORDER BY id", "1 b", "2 a");
	}

	@Test
	public void booleanAndBinaryColumnsAreReadGroupedFilteredAndCopied() throws Exception
	{
		assertEquals(0, count("CREATE TABLE flag (id INTEGER NOT NULL PRIMARY KEY, b BOOLEAN, raw BYTEA, day DATE) PARTITIONING KEY id ON NODES 1, 2"));
		assertEquals(1, count("INSERT INTO flag (id, b, raw, day) VALUES (1, TRUE, 'ab', '2020-01-05')"));
		assertEquals(1, count("INSERT INTO flag (id, b, raw, day) VALUES (2, FALSE, 'cd', '2021-03-01')"));
		assertEquals(1, count("INSERT INTO flag (id, b, raw, day) VALUES (3, NULL, NULL, NULL)"));
		// the driver reads a boolean as true or false (PostgreSQL's t, f) and binary as hex digits
		check("SELECT id, b, raw FROM flag ORDER BY id", "1 true 6162", "2 false 6364", "3 null null");
		check("SELECT b, count(*) FROM flag GROUP BY b ORDER BY b", "false 1", "true 1", "null 1");
		check("SELECT id FROM flag WHERE b", "1");
		check("SELECT id FROM flag WHERE NOT b AND id > 0", "2");
		assertEquals(0, count("CREATE TABLE flagcopy (id INTEGER NOT NULL PRIMARY KEY, b BOOLEAN, raw BYTEA) PARTITIONING KEY id ON NODES 1, 2"));
		assertEquals(3, count("INSERT INTO flagcopy (id, b, raw) SELECT id, b, raw FROM flag"));
		assertEquals(0, count("CREATE TABLE flagref (id INTEGER PRIMARY KEY, f INTEGER, FOREIGN KEY (f) REFERENCES flagcopy (id))"));
		assertEquals(1, count("INSERT INTO flagref (id, f) VALUES (1, 1)"));
		// through a temp table of the rows, since other rows refer to the table
		assertEquals(2, count("DELETE FROM flagcopy WHERE id > 1"));
		check("SELECT id, b, raw FROM flagcopy ORDER BY id", "1 true 6162");
	}

	@Test
	public void typesCastsAndOperatorsReachTheNodesInTheirTerms() throws Exception
	{
		assertEquals(0, count("CREATE TABLE measure (id INTEGER PRIMARY KEY, c FLOAT, d FLOAT(10)) REPLICATED"));
		assertEquals(1, count("INSERT INTO measure (id, c, d) VALUES (1, 1.5, 2.5)"));
		check("SELECT c, d FROM measure", "1.5 2.5");
		check("SELECT cast(1.5 AS FLOAT), cast(id AS TEXT), cast('1 day' AS INTERVAL), 9 MOD 4, 9 DIV 4 FROM emp WHERE id = 1",
			"1.5 1 1 day 1 2");
		check("SELECT cast(DATE '2020-01-05' + INTERVAL '1 day' AS TEXT), date_part('hour', TIMESTAMP '2001-02-16 20:38:40') FROM emp WHERE id = 1",
			"2020-01-06 00:00:00 20");
	}

	@Test
	public void functionsOfEachKindGiveTheirValues() throws Exception
	{
		// without arguments, and the current time at a precision
		check("SELECT pi() FROM emp WHERE id = 1 AND now() IS NOT NULL AND random() < 1 AND length(timeofday()) > 10", "3.141592653589793");
		check("SELECT id FROM emp WHERE CAST(date_part('microseconds', LOCALTIMESTAMP(1)) AS INTEGER) % 100000 = 0 "
			+ "AND CAST(date_part('microseconds', CURRENT_TIME(2)) AS INTEGER) % 10000 = 0 AND id = 1", "1");
		check("SELECT split_part('a,b', ',', 2), translate('12345', '143', 'ax'), left(name, 2), right(name, 2), mod(9, 4), mod(salary, 7) "
			+ "FROM emp WHERE id = 1", "b a2x5 an nn 1 2");
		// grouping types split_part again, and its number literal, typed a string by the first check, passes the second
		check("SELECT split_part(name, 'n', 1), count(*) FROM emp WHERE id < 3 GROUP BY split_part(name, 'n', 1) ORDER BY 1", "a 1", "bob 1");
		// dates and times, through the templates of xdb.properties where the nodes have no such function
		check("SELECT date(TIMESTAMP '2001-02-16 20:38:40'), hour(TIMESTAMP '2001-02-16 20:38:40'), minute(TIMESTAMP '2001-02-16 20:38:40'), "
			+ "second(TIMESTAMP '2001-02-16 20:38:40'), time(TIMESTAMP '2001-02-16 20:38:40'), cast(timestamp(DATE '2020-01-05') AS TEXT), database() "
			+ "FROM emp WHERE id = 1", "2001-02-16 20 38 40 20:38:40 2020-01-05 00:00:00 xdbt_q");
		// other databases' functions, in PostgreSQL's terms by the templates
		check("SELECT atn2(1, 1), soundex(name), instr(name, 'n'), lcase(name), ucase(name), lfill(name, 'x', 5) FROM emp WHERE id = 1 AND rand() < 1",
			"0.7853981633974483 A500 2 ann ANN xxann");
		check("SELECT adddate(DATE '2020-01-05', 2), datediff(DATE '2020-01-05', DATE '2020-01-01'), day(DATE '2020-01-05'), dayname(DATE '2020-01-05'), "
			+ "dayofmonth(DATE '2020-01-05'), dayofweek(DATE '2020-01-05'), dayofyear(DATE '2020-01-05'), last_day(DATE '2020-01-05'), "
			+ "subdate(DATE '2020-01-05', 2), quarter(DATE '2020-01-05'), month(DATE '2020-01-05'), weekofyear(DATE '2020-01-05'), to_date('2020-01-05'), "
			+ "addtime(TIME '10:00:00', TIME '01:30:00'), subtime(TIME '10:00:00', TIME '01:30:00') FROM emp WHERE id = 1",
			"2020-01-07 4 5 Sunday 5 1 5 2020-01-31 2020-01-03 1 1 1 2020-01-05 11:30:00 08:30:00");
		// the forms of fewer or more arguments: padding by spaces, concat of three or more, trim of chars FROM, to_date of a format
		check("SELECT '|' || lpad(name, 5) || '|' || rpad(name, 4) || '|', concat(name, '-', dept, '-', id), concat('a', NULL, 'c'), trim('a' FROM name) "
			+ "FROM emp WHERE id = 1", "|  ann|ann | ann-1-1 ac nn");
		check("SELECT to_date('05 Dec 2000', 'DD Mon YYYY'), to_date('2000 ' || salary, 'YYYY DDD'), to_date('2000-12-05') FROM emp WHERE id = 1",
			"2000-12-05 2000-04-09 2000-12-05");
		check("SELECT round(power(id, 2)) FROM emp WHERE id = 2", "4");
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
		// by a correlated subquery, whose first step reads every column the temp table takes
		assertEquals(1, count("DELETE FROM staff WHERE NOT EXISTS (SELECT 1 FROM task t WHERE t.emp = staff.id)"));
		check("SELECT id, name FROM staff", "3 cid");
		// by a scalar subquery, which counts the rows of every node, not those of the row's own
		assertEquals(1, count("INSERT INTO staff (id, name) SELECT id, name FROM emp WHERE id = (SELECT count(*) FROM emp)"));
		assertEquals(1, count("DELETE FROM staff WHERE id = (SELECT count(*) FROM emp)"));
		check("SELECT id, name FROM staff", "3 cid");
	}

	@Test
	public void failedQueryLeavesNothingForTheNextStatement() throws Exception
	{
		assertTrue(message(run("SELECT nosuch FROM emp")).contains("nosuch"));
		// without FROM, the node that runs the query answers
		assertTrue(message(run("SELECT nosuch")).contains("does not exist"));
		check("SELECT name FROM emp WHERE id = 2", "bob");
		assertEquals(0, count("CREATE TABLE note (id INTEGER NOT NULL PRIMARY KEY, txt VARCHAR(10)) PARTITIONING KEY id ON NODES 1, 2"));
		assertEquals(0, count("CREATE TABLE mark (id INTEGER PRIMARY KEY, note INTEGER, FOREIGN KEY (note) REFERENCES note (id))"));
		assertEquals(1, count("INSERT INTO note (id, txt) VALUES (1, 'a')"));
		assertEquals(1, count("INSERT INTO note (id, txt) VALUES (2, 'b')"));
		// fails on the nodes, whose errors must not reach the node batch of the next statement
		assertTrue(message(run("SELECT name FROM emp WHERE name > 5")).contains("operator does not exist"));
		assertEquals(1, count("DELETE FROM note WHERE id = 2"));
		// fails in the step the coordinator runs on its own connection, which the next query uses again
		assertEquals(65, run("SELECT sum(salary) / 0 FROM emp").getType());
		check("SELECT count(*) FROM emp", "5");
	}
}
