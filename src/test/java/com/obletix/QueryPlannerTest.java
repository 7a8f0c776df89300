/*
 * Adds a table items, partitioned by orderid over nodes 1 and 2, to the fixture catalog, then
 * builds one two-table SELECT block by hand. The block goes through ContextVisitor, QueryPlanner
 * and QueryBuilder, and the tests check the SQL of the node steps and which nodes each plan step
 * runs on. All tests share the session that load builds once. The join columns decide the shape:
 * o.id = i.orderid gives one step, while customer = qty gives a filtering step whose output table
 * a second step joins.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SELECT blocks analysed by ContextVisitor, planned by QueryPlanner and turned into node steps by
 * QueryBuilder, over the catalog of CatalogFixture with one more table hashed over both nodes.
 */
public class QueryPlannerTest
{
	private static Session session;


	@BeforeClass
	public static void load() throws Exception
	{
		// Rows go straight into the metadata tables after the fixture exists. The registry is shut
		// down before getInstance so that the database is looked up only after these inserts.
		CatalogFixture.create();
		Connection meta = CatalogRegistry.connect(CatalogFixture.METADATA);
		Statement s = meta.createStatement();
		// items gets table id 3 with partitions 5 and 6 on nodes 1 and 2, and the columns orderid
		// (not nullable) and qty.
		s.executeUpdate("INSERT INTO xsystables (tableid, dbid, tablename, partscheme, partcol, owner) VALUES (3, 1, 'items', 0, 'orderid', 1)");
		s.executeUpdate("INSERT INTO xsystabparts (partid, tableid, nodeid) VALUES (5, 3, 1), (6, 3, 2)");
		s.executeUpdate("INSERT INTO xsyscolumns (colid, tableid, colseq, colname, coltype, collength, isnullable, nativecoldef)"
			+ " VALUES (5, 3, 1, 'orderid', 4, 0, 0, 'orderid INTEGER'), (6, 3, 2, 'qty', 4, 0, 1, 'qty INTEGER')");
		meta.close();
		CatalogRegistry.shutdown();
		Schema database = CatalogRegistry.getInstance().getDatabase(CatalogFixture.DATABASE);
		session = new Session(database, database.getUser("admin"), null);
	}

	private static ValueDescriptor column(String qualifier, String name)
	{
		// A column term whose column name and alias are both the given name, qualified by a table
		// alias such as o or i.
		ValueDescriptor column = new ValueDescriptor();
		column.opType = ValueDescriptor.COLUMN_OP;
		column.column = new ColumnRef();
		column.column.name = name;
		column.column.setQualifier(qualifier);
		column.columnName = column.alias = name;
		return column;
	}

	private static ArgList sequence(SqlNode first, SqlNode second)
	{
		ArgList sequence = new ArgList(2);
		sequence.addChild(first);
		sequence.addChild(second);
		return sequence;
	}

	private static ColumnName name(String name)
	{
		return new ColumnName(new TypeTag(new TokenNode(name), 0));
	}

	private static GroupClause table(String name, String alias)
	{
		// Mirrors the parser's shape for one FROM item: the wrapped table name followed by an
		// optional alias expression.
		return new GroupClause(new TypeTag(sequence(new NodeWrapper(new TypeTag(name(name), 0)), new Expression(name(alias))), 0));
	}

	private static ConditionNode leaf(ValueDescriptor term)
	{
		ConditionNode leaf = new ConditionNode();
		leaf.nodeType = ConditionNode.LEAF_NODE;
		leaf.term = term;
		return leaf;
	}

	private static ConditionNode node(int type, String operator, ConditionNode left, ConditionNode right)
	{
		ConditionNode node = new ConditionNode();
		node.nodeType = type;
		node.operator = operator;
		node.left = left;
		node.right = right;
		return node;
	}

	/**
	 * The steps QueryBuilder makes for SELECT o.id, i.qty FROM orders o, items i WHERE
	 * o.left = i.right AND i.qty > 5, the block analysed by ContextVisitor (its parse node is empty:
	 * the block holds the clauses already) and planned by QueryPlanner.
	 */
	private static QueryBuilder plan(String left, String right, boolean parsedFrom) throws Exception
	{
		SessionContext context = new SessionContext(1, null, new ExpressionStack(), session);
		ParseContext block = new ParseContext(context);
		String[][] tables = { { "orders", "o" }, { "items", "i" } };
		// Without a parsed FROM the sources go into the block directly with lower-case names. With
		// one, this loop does nothing and ContextVisitor must derive the sources from the FROM
		// tree, whose names are upper case.
		for (int t = 0; t < tables.length && !parsedFrom; t++)
		{
			SourceRef source = block.newSource();
			source.setTableName(tables[t][0]);
			source.alias = tables[t][1];
			block.addSource(source);
		}
		// FROM ORDERS o, ITEMS i as the parser gives it: table names as written, aliases
		HavingClause more = new HavingClause();
		more.addChild(new TypeTag(sequence(new TokenNode(","), table("ITEMS", "i")), 0));
		Expression from = new Expression(new FromClause(new TokenNode("FROM"), new PairNode2(table("ORDERS", "o"), more)));
		block.selectList.add(column("o", "id"));
		block.selectList.add(column("i", "qty"));
		ValueDescriptor five = new ValueDescriptor();
		five.opType = ValueDescriptor.LITERAL_OP;
		five.literalValue = five.sql = "5";
		// The filter is an AND node over two comparisons of leaf terms. Only the first
		// comparison's column names vary between tests.
		block.setFilter(node(ConditionNode.AND_NODE, "AND",
			node(ConditionNode.COMPARE_NODE, "=", leaf(column("o", left)), leaf(column("i", right))),
			node(ConditionNode.COMPARE_NODE, ">", leaf(column("i", "qty")), leaf(five))));
		// Every other clause slot of the QuerySpec is empty. Only the FROM slot differs between
		// the two modes.
		new ContextVisitor(context).visit(new QuerySpec(new TokenNode("SELECT"), new Expression(), new HavingClause(),
			new Expression(), parsedFrom ? from : new Expression(), new Expression(), new Expression()), block);
		QueryBuilder builder = new QueryBuilder(session);
		// optimize plans the analysed block, and build turns that plan into the steps that the
		// tests read from entries.
		builder.build(new QueryPlanner(session).optimize(block));
		return builder;
	}

	private static SelectBuilder step(Vector steps, int i)
	{
		// Every step these plans produce is expected to carry exactly two params, so this helper
		// fails the test on any other count.
		SelectBuilder step = (SelectBuilder) steps.elementAt(i);
		assertEquals(2, step.params.size());
		return step;
	}

	@Test
	public void joinOnTheKeysOfTwoTablesHashedOverTheSameNodesIsOneStepOnTheNodesWithTheFilter() throws Exception
	{
		// Joining on o.id and i.orderid lets both tables be joined where they lie, so there is a
		// single step and the qty filter stays in its WHERE.
		Vector steps = plan("id", "orderid", true).entries;
		assertEquals(1, steps.size());
		assertEquals("select o.id AS id,i.qty AS qty FROM items i  INNER JOIN orders o ON (o.id = i.orderid)  WHERE (i.qty > 5)",
			step(steps, 0).sql);
	}

	@Test
	public void joinOnOtherColumnsFirstFiltersOneTableIntoATableTheSecondStepJoins() throws Exception
	{
		// customer = qty is not a join on the partition columns. items is therefore filtered first
		// into a table named by step 0, and step 1 joins orders against that table by its name.
		Vector steps = plan("customer", "qty", false).entries;
		assertEquals(2, steps.size());
		String first = step(steps, 0).tableName;
		assertEquals("select i.qty AS qty FROM items i  WHERE (i.qty > 5)", step(steps, 0).sql);
		assertEquals("select o.id AS id," + first + ".qty AS qty FROM " + first + "  INNER JOIN orders o ON (o.customer = " + first
			+ ".qty) ", step(steps, 1).sql);
	}

	@Test
	public void theFirstOfTwoStepsRunsOnTheNodesOfItsTableAndHandsItsRowsToTheNodesOfTheSecond() throws Exception
	{
		// populate turns the builder's steps into PlanNode2 entries. The first runs distributed
		// and locally on nodes 1 and 2, and each node's key entry is primary and selected. The
		// second reads a result type and is not local.
		NodeContext plan = new NodeContext(null, plan("customer", "qty", false), null, null, false, session);
		plan.populate();
		PlanNode2 first = (PlanNode2) plan.plans.elementAt(0);
		assertTrue(first.primaryBuild.distributed && first.primaryBuild.local);
		assertEquals(new HashSet(Arrays.asList(new Integer[] { 1, 2 })), new HashSet(first.primaryBuild.keyIds));
		for (int node = 1; node <= 2; node++)
		{
			KeyEntry entry = (KeyEntry) first.entriesByKey.get(new Integer(node));
			assertTrue(entry.primary && entry.selected);
		}
		PlanNode2 second = (PlanNode2) plan.plans.elementAt(1);
		assertEquals(PlanState.TYPE_RESULT, second.primaryBuild.type);
		assertFalse(second.primaryBuild.local);
	}
}
