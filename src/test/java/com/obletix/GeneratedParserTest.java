/*
 * Tests GeneratedParser by parsing SQL strings and walking the node tree it builds. root passes a
 * dynamic-proxy visitor that returns the node it is handed, so parse gives back the tree's root.
 * spec and primary follow fixed chains of casts down to the query specification and its select
 * items. The tests check which node class each statement yields, how values and conditions nest by
 * precedence, the nodes built for functions, CASE and subqueries, the trace output, and syntax
 * error messages.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class GeneratedParserTest
{
	/** Parses sql with a visitor that checks it is handed the SQL text and returns the root. */
	private static Object root(String sql, PrintStream trace) throws ParseErrorException
	{
		// One handler serves every visitor method, so no per-node code is needed: it asserts that
		// the second argument is the SQL text and returns the first, the node itself.
		NodeVisitor v = (NodeVisitor) Proxy.newProxyInstance(GeneratedParserTest.class.getClassLoader(),
				new Class<?>[] {NodeVisitor.class}, (p, m, a) -> { assertEquals(sql, a[1]); return a[0]; });
		return new GeneratedParser(new StringReader(sql)).setTrace(trace).parse(v, sql);
	}

	private static QuerySpec spec(String sql) throws ParseErrorException
	{
		// The casts mirror the nesting the grammar gives a SELECT, from the BetweenNode root down
		// to the QuerySpec; any change in that nesting makes them throw ClassCastException.
		BetweenNode select = (BetweenNode) root(sql, null);
		return (QuerySpec) ((Wrapper) ((TermNode) select.expression.expression).first).operand.inner;
	}

	/** The primary (the node in the signed factor's choice) of select item i. */
	private static SqlNode primary(QuerySpec q, int i)
	{
		NodePair items = (NodePair) q.third;
		// Item 0 is items.first, and later items sit in items.second as ArgLists whose child 1
		// holds the item, so i = 2 reads child 1 of items.second.getChild(1).
		WrapperExpr item = i == 0 ? items.first : (WrapperExpr) ((ArgList) items.second.getChild(i - 1)).getChild(1);
		BinaryCondition value = (BinaryCondition) ((ArgList) item.operand.inner).getChild(0);
		return ((PairNode) value.left).expression.alias.inner;
	}

	@Test
	public void eachStatementParsesToItsNode() throws Exception
	{
		// Each row pairs a statement with the simple class name of the node expected once the SHOW
		// and ALTER wrappers are removed.
		String[][] cases = {
				{"SELECT a FROM t ORDER BY a LIMIT 1", "BetweenNode"}, {"(SELECT 1) UNION SELECT 2", "BetweenNode"},
				{"INSERT INTO t (a) VALUES (1)", "InsertStmt"}, {"INSERT INTO t SELECT * FROM u", "InsertStmt"},
				{"DELETE FROM t WHERE a = 1", "DeleteStatement"},
				{"CREATE TABLE t (a INT NOT NULL PRIMARY KEY, b VARCHAR(9) DEFAULT 'x', CHECK (a > 0)) "
						+ "PARTITIONING KEY a ON ALL NODES", "CreateTableStatement"},
				{"CREATE UNIQUE INDEX i ON t (a, b DESC)", "CreateIndexStatement"},
				{"CREATE OR REPLACE VIEW v (x) AS SELECT a FROM t", "CreateViewNode"},
				{"CREATE USER u PASSWORD 'p' DBA", "CreateUserStatementNode"},
				{"CREATE TABLESPACE s LOCATION '/d' ON NODES 1, 2", "CreateTablespaceStatement"},
				{"ALTER TABLE t ADD COLUMN c INT, DROP PRIMARY KEY, ALTER c SET NOT NULL, OWNER TO u", "AlterTableNode"},
				{"ALTER TABLESPACE s RENAME TO s2", "RenameTablespace"}, {"ALTER USER u PASSWORD p", "AlterUser"},
				{"DROP TABLE t", "DropTableStatement"}, {"DROP VIEW v", "DropViewStatement"},
				{"DROP TABLESPACE s", "DropTablespaceStatement"}, {"DROP INDEX i ON t", "RenameColumn"},
				{"DROP USER u", "PasswordClause"}, {"RENAME TABLE a TO b", "RenameTable"},
				{"TRUNCATE TABLE t", "TruncateStatement2"}, {"SHOW TABLES", "TablesKeyword"},
				{"SHOW DATABASES", "DatabasesNode"}, {"SHOW STATEMENTS", "StatementsNode"},
				{"SHOW CONSTRAINTS ON t", "ConstraintOnClause"}, {"SHOW INDEXES ON t", "IndexesClause"},
				{"SHOW USERS", "UsersClause"}, {"SHOW VIEWS", "ViewsNode"}, {"DESCRIBE t", "DescribeStatement"},
				{"BEGIN", "BeginStatement"}, {"COMMIT WORK", "CommitNode"}, {"ROLLBACK", "RollbackStatement"},
				{"GRANT SELECT, INSERT ON t TO u, PUBLIC", "GrantStatement"},
				{"REVOKE ALL ON t FROM PUBLIC", "RevokeStatement"}, {"ANALYZE t", "AnalyzeStatement"},
				{"VACUUM FULL t", "VacuumStatement"}, {"CLUSTER i ON t", "ClusterClause"}};
		for (String[] c : cases)
		{
			Object node = root(c[0], null);
			if (node instanceof ArgList) node = ((TypeTag) ((ArgList) node).getChild(1)).inner; // SHOW
			// When the root is an AlterStatement, the specific node under target.inner is compared
			// instead.
			if (node instanceof AlterStatement) node = ((AlterStatement) node).target.inner;
			// The statement is the failure message, so a mismatch names the SQL that broke.
			assertEquals(c[0], c[1], node.getClass().getSimpleName());
		}
		// a depth-first visitor, as SqlParser is, reaches the statement inside SHOW and ALTER
		SqlNode[] seen = new SqlNode[1];
		VisitorBase dispatch = new VisitorBase()
		{
			public Object visit(TablesKeyword n, Object a)
			{
				return seen[0] = n;
			}

			public Object visit(AlterTableNode n, Object a)
			{
				return seen[0] = n;
			}
		};
		// The same visitor is reused, so the second parse overwrites seen[0] and each assertion
		// checks only its own statement.
		new GeneratedParser(new StringReader("SHOW TABLES")).parse(dispatch, "SHOW TABLES");
		assertTrue(seen[0] instanceof TablesKeyword);
		new GeneratedParser(new StringReader("ALTER TABLE t DROP c")).parse(dispatch, "ALTER TABLE t DROP c");
		assertTrue(seen[0] instanceof AlterTableNode);
		// The PrintStream flushes automatically, so the trace is already in the buffer when it is
		// read.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		root("COMMIT", new PrintStream(out, true));
		assertTrue(out.toString().contains("Consumed token: <\"COMMIT\": \"COMMIT\" at line 1 column 1>"));
	}

	@Test
	public void valuesAndConditionsNestByPrecedence() throws Exception
	{
		QuerySpec q = spec("SELECT DISTINCT a + b * 2, t.* FROM t WHERE a = 1 OR b = 2 AND NOT c IS NOT NULL");
		TypeTag quantifier = (TypeTag) q.second.value;
		// DISTINCT is choice 1 of the quantifier, and the TypeTag wraps the matched token.
		assertEquals(1, quantifier.precedence);
		assertEquals(84, ((Token) quantifier.inner).kind);

		BinaryCondition sum = (BinaryCondition) ((ArgList) ((NodePair) q.third).first.operand.inner)
				.getChild(0);
		// The + node lies at the top of the first item, with b * 2 nested in its right operand,
		// which shows * binding tighter than +.
		ValueNode2 plus = (ValueNode2) sum.right.getChild(0);
		assertEquals("+", ((Token) plus.target.inner).image);
		DefaultClause times = (DefaultClause) plus.value.alias.getChild(0);
		assertEquals(0, times.expression.precedence);
		assertEquals("2", ((Token) ((NestedNode) ((ValueExpression) times.constraint.alias.inner).expression)
				.expression.inner).image);

		// t.* is choice 1; its qualifier is an identifier, kind 320
		WrapperExpr star = (WrapperExpr) ((ArgList) ((NodePair) q.third).second.getChild(0)).getChild(1);
		assertEquals(1, star.operand.precedence);
		ColumnName qualifier = (ColumnName) ((NodeWrapper) ((ArgList) star.operand.inner).getChild(0)).context.inner;
		assertEquals(320, ((Token) qualifier.name.inner).kind);

		// a = 1 OR (b = 2 AND NOT c IS NOT NULL)
		SelectNode where = ((WhereClause) ((Expression) q.sixth).value).condition;
		// One OR tail means two OR branches: a = 1 and the AND group.
		assertEquals(1, where.second.size());
		NotNode term = ((OrNode) where.second.getChild(0)).condition;
		// One AND tail joins b = 2 with NOT c IS NOT NULL.
		assertEquals(1, term.second.size());
		ArgList factor = (ArgList) ((AndNode) term.second.getChild(0)).right.child.inner;
		// The flag on child 0 records the NOT before the predicate.
		assertTrue(((Expression) factor.getChild(0)).isFlagged());
		BinaryExpression predicate = (BinaryExpression) factor.getChild(1);
		assertEquals(1, ((TypeTag) predicate.left.getChild(0)).precedence);
		IsNullNode isNull = (IsNullNode) ((TypeTag) predicate.right.value).inner;
		// The second NOT, inside IS NOT NULL, is flagged inside the IsNullNode, apart from the
		// leading NOT.
		assertTrue(((Expression) ((ArgList) ((TypeTag) isNull.first).inner).getChild(1)).isFlagged());
		// The first OR branch, a = 1, is a comparison whose left holds the operator token and
		// whose right is choice 1.
		ExpressionPair comparison = (ExpressionPair) ((TypeTag) ((BinaryExpression) ((ArgList) where.first.first.child
				.inner).getChild(1)).right.value).inner;
		assertEquals("=", ((Token) comparison.left.operand.inner).image);
		assertEquals(1, comparison.right.precedence);
	}

	@Test
	public void functionsSubqueriesAndCaseBuildTheNodesTheirReadersTake() throws Exception
	{
		QuerySpec q = spec("SELECT ABS(x), COUNT(*), CASE WHEN x > 0 THEN 1 ELSE 0 END, (SELECT MAX(y) FROM u) "
				+ "FROM t WHERE x IN (SELECT y FROM u)");
		// ABS takes its argument as choice 0, which wraps a full value expression.
		AbsFunction abs = (AbsFunction) ((ExpressionNode3) primary(q, 0)).expression.inner.inner;
		assertEquals(0, abs.argument.expression.precedence);
		assertTrue(abs.argument.expression.inner instanceof BinaryCondition);

		// COUNT(*) takes its operand as choice 0.
		OperandExpression count = (OperandExpression) ((ExpressionNode3) primary(q, 1)).expression.inner.inner;
		assertEquals(0, count.operand.precedence);

		// searched CASE: choice 1 of CASE, the WHEN list, the optional ELSE and END
		ValueWrapper2 kase = (ValueWrapper2) ((ExpressionNode3) primary(q, 2)).expression.inner.inner;
		assertEquals(1, kase.node.precedence);
		ArgList parts = (ArgList) kase.node.inner;
		// In a WHEN part, child 1 holds the condition x > 0 and child 3 holds the result value 1.
		ArgList when = (ArgList) ((HavingClause) parts.getChild(1)).getChild(0);
		assertTrue(when.getChild(1) instanceof SelectNode);
		assertTrue(when.getChild(3) instanceof BinaryCondition);
		// The optional ELSE is an Expression whose ArgList holds the value 0 at child 1.
		assertTrue(((ArgList) ((Expression) parts.getChild(2)).value).getChild(1) instanceof BinaryCondition);

		// a query as a value is the query specification ValueVisitor binds as a nested block
		assertTrue(((ArgList) primary(q, 3)).getChild(1) instanceof QuerySpec);

		BinaryExpression in = (BinaryExpression) ((ArgList) ((WhereClause) ((Expression) q.sixth).value).condition
				.first.first.child.inner).getChild(1);
		// The IN predicate's right side wraps an InClauseNode, whose third part is choice 0, the
		// parenthesized subquery.
		InClauseNode clause = (InClauseNode) ((TypeTag) in.right.value).inner;
		assertEquals(0, clause.third.precedence);
		assertTrue(((ArgList) clause.third.inner).getChild(1) instanceof ExpressionNode2);
	}

	@Test
	public void aSyntaxErrorNamesTheToken() throws Exception
	{
		String[][] cases = {{"SELECT a b c FROM t", "c", "Encountered \"c\" at line 1, column 12."},
				{"SELECT a FROM t\nWHERE", "", "Encountered \"<EOF>\" at line 2, column 5."},
				{"SELECT a FROM t WHERE b = 'x", "'x", "Encountered \"\\'x\" at line 1, column 27."},
				{"UPDATE t SET a = 1", "UPDATE", "Encountered \"UPDATE\" at line 1, column 1."}};
		for (String[] c : cases)
		{
			try
			{
				root(c[0], null);
				// Reaching this line means the parse was accepted, which fails the test.
				fail(c[0]);
			}
			catch (ParseErrorException e)
			{
				// currentToken.firstChild carries the text of the offending token.
				assertEquals(c[1], e.currentToken.firstChild.text);
				assertTrue(e.getMessage(), e.getMessage().startsWith(c[2]));
				// Besides the position, the message must also list the tokens the parser would
				// have accepted.
				assertTrue(e.getMessage(), e.getMessage().contains("Was expecting"));
			}
		}
	}
}
