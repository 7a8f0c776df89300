/*
 * Checks the parse-tree visitors in two ways. Reflection builds one node for each visit overload,
 * and two proxies record which overload that node's accept reaches in the two-argument and
 * one-argument visitor styles. A hand-built DELETE tree, walked by the traversing base visitors,
 * must then give its token images in source order and leave out parts that are empty. The small
 * builders below assemble these trees from token, tag and wrapper nodes.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParseTreeVisitorTest
{
	/** Builds the node with the widest constructor, every child null. */
	private static SqlNode blank(Class<?> type) throws Exception
	{
		Constructor<?> widest = null;
		for (Constructor<?> c : type.getConstructors())
			if (widest == null || c.getParameterCount() > widest.getParameterCount()) widest = c;
		// Reference parameters stay null, but each int parameter gets 0, because newInstance
		// throws IllegalArgumentException when null is passed for a primitive.
		Object[] args = new Object[widest.getParameterCount()];
		for (int i = 0; i < args.length; i++)
			if (widest.getParameterTypes()[i] == int.class) args[i] = 0;
		return (SqlNode) widest.newInstance(args);
	}

	@Test
	public void everyNodeReachesItsOwnOverloadInBothVisitors() throws Exception
	{
		// A one-slot array lets the proxy lambdas write the first parameter type of the invoked
		// overload. It is reset before each accept so that a value from an earlier call cannot
		// pass the check.
		Class<?>[] called = new Class<?>[1];
		Visitor v = (Visitor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Visitor.class},
				(p, m, a) -> { called[0] = m.getParameterTypes()[0]; return null; });
		NodeVisitor nv = (NodeVisitor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {NodeVisitor.class}, (p, m, a) -> { called[0] = m.getParameterTypes()[0]; return null; });
		// Pins the overload count at 301, so adding or removing a visit overload fails here until
		// the number is changed. Each method's first parameter type names the node class to build.
		assertEquals(301, Visitor.class.getMethods().length);
		for (Method m : Visitor.class.getMethods())
		{
			Class<?> type = m.getParameterTypes()[0];
			SqlNode node = blank(type);
			called[0] = null;
			node.accept(v);
			assertEquals(type, called[0]);
			called[0] = null;
			node.accept(nv, null);
			assertEquals(type, called[0]);
		}
	}

	private static TokenNode t(String image)
	{
		return new TokenNode(image);
	}

	private static IdentifierNode name(String image)
	{
		return new IdentifierNode(new TypeTag(t(image), 0));
	}

	/** DELETE FROM t [WHERE a AND b] */
	private static DeleteStatement delete(boolean where)
	{
		NodeWrapper table = new NodeWrapper(new TypeTag(new ColumnName(new TypeTag(t("t"), 0)), 0));
		HavingClause ands = new HavingClause(new AndNode(t("AND"), name("b")));
		// An empty HavingClause stands for an absent part, so the traversal must skip it and emit
		// no token for it.
		SelectNode condition = new SelectNode(new NotNode(name("a"), ands), new HavingClause());
		return new DeleteStatement(t("DELETE"), t("FROM"), table,
				where ? new Expression(new WhereClause(t("WHERE"), condition)) : new Expression());
	}

	@Test
	public void traversalsVisitPresentPartsInOrderAndSkipAbsentOnes()
	{
		List<String> walked = new ArrayList<String>();
		VisitorBase base = new VisitorBase() {
			public Object visit(Token token, Object arg) { walked.add(token.image); return null; }
		};
		ChildVisitor child = new ChildVisitor() {
			public void visit(Token token) { walked.add(token.image); }
		};
		List<String> all = Arrays.asList("DELETE", "FROM", "t", "WHERE", "a", "AND", "b");
		// The same tree walked by both visitor styles must give the identical list of seven
		// tokens.
		delete(true).accept(base, null);
		assertEquals(all, walked);
		walked.clear();
		delete(true).accept(child);
		assertEquals(all, walked);
		walked.clear();
		// Without WHERE each walk yields only DELETE FROM t, so the two walks, run without
		// clearing the list, give the six-entry list.
		delete(false).accept(base, null);
		delete(false).accept(child);
		assertEquals(Arrays.asList("DELETE", "FROM", "t", "DELETE", "FROM", "t"), walked);
	}

	@Test
	public void optionalPassesOnItsChildsResultAndChoiceForwardsToIt()
	{
		TraversingVisitor images = new TraversingVisitor() {
			public Object visit(Token token, Object arg) { return token.image; }
		};
		// An Expression that holds a child returns that child's result, here the image "x". An
		// empty Expression returns null, and so does this HavingClause holding token y under this
		// visitor.
		assertEquals("x", new Expression(new TypeTag(t("x"), 1)).accept(images, null));
		assertNull(new Expression().accept(images, null));
		assertNull(new HavingClause(t("y")).accept(images, null));
	}
}
