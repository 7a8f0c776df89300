/*
 * Loads the catalog once from the databases that CatalogFixture builds, and checks what the
 * registry reports: a table's columns, nodes, keys, foreign keys and owner, the nodes that a
 * partitioning value maps to, privilege checks, catalog transactions and the error for an unknown
 * table. All tests share one Schema.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The catalog read from a metadata database made from the shipped schema.
 */
public class CatalogTest
{
	private static Schema database;

	@BeforeClass
	public static void load() throws Exception
	{
		// The fixture must run first, because it resets the settings and recreates the databases
		// that the registry reads.
		CatalogFixture.create();
		database = CatalogRegistry.getInstance().getDatabase(CatalogFixture.DATABASE);
	}

	/**
	 * Collects node ids in iteration order, so comparing their text checks the order as well as
	 * the members.
	 */
	private static List nodeIds(Collection nodes)
	{
		List ids = new ArrayList();
		for (Iterator it = nodes.iterator(); it.hasNext();)
			ids.add(new Integer(((ClusterNode) it.next()).getNodeId()));
		return ids;
	}

	@Test
	public void tableHasItsColumnsNodesAndKeys()
	{
		// Looks the table up as ORDERS while the catalog stores orders, so name lookup here
		// ignores case.
		TableDescriptor orders = database.getTable("ORDERS");
		List columns = orders.getColumns();
		assertEquals(3, columns.size());
		assertEquals("customer", ((ColumnDef) columns.get(1)).getName());
		assertEquals(Types.VARCHAR, orders.getColumn("note").getSqlType());
		assertEquals(40, orders.getColumn("note").getPrecision());
		assertEquals("id", orders.getPartitionColumn().getName());
		assertEquals("[1, 2]", nodeIds(orders.getNodes()).toString());
		// The first node's URL is made from the fixture's host and port plus the database name and
		// N1.
		assertEquals("jdbc:postgresql://127.0.0.1:5432/xdbt_coreN1",
			((ClusterNode) orders.getNodes().iterator().next()).getNode().buildUrl(CatalogFixture.DATABASE));

		IndexInfo key = orders.getPrimaryKey();
		assertEquals("orders_pk", key.name);
		assertTrue(key.constraint);
		assertEquals("id", ((ColumnInfo4) key.getColumns().get(0)).column.getName());

		ForeignKeyDef reference = (ForeignKeyDef) orders.getForeignKeys().get(0);
		assertEquals("customers", reference.getReferencedTableName());
		TypeLookup pair = (TypeLookup) reference.getColumnPairs().get(0);
		// primaryType, given to getColumn, names orders.customer. findSecondary resolves the
		// referenced column through the schema to customers.id.
		assertEquals("customer", orders.getColumn(pair.primaryType).getName());
		assertEquals(pair.findSecondary(database), database.getTable("customers").getColumn("id"));
		assertEquals(1, database.getTable("customers").getReferencingKeys().size());
		assertEquals("admin", orders.getOwner().getName());
	}

	@Test
	public void rowsOfAValueAreOnOneNodeOfAHashedTableAndOnAllOfAReplicatedOne()
	{
		TableDescriptor orders = database.getTable("orders");
		assertEquals(1, orders.findNodes("7").size());
		// the value as SQL literal and as read back from a node lead to the same node
		assertEquals(nodeIds(orders.findNodes("'7'")), nodeIds(orders.findNodes("7.0")));
		// Twenty consecutive values must reach both nodes, so the rows spread over both partitions
		// and do not all fall on one.
		List spread = new ArrayList();
		for (int i = 0; i < 20; i++)
			spread.addAll(nodeIds(orders.findNodes(String.valueOf(i))));
		assertTrue(spread.contains(new Integer(1)) && spread.contains(new Integer(2)));
		TableDescriptor customers = database.getTable("customers");
		assertTrue(customers.isReplicated());
		// customers is replicated, so every value maps to both nodes.
		assertEquals(2, customers.findNodes("7").size());
		assertEquals(1, customers.getMetaData().getConstraints().size());
	}

	@Test
	public void privilegesGoToOwnerDbaAndGrantees()
	{
		TableDescriptor customers = database.getTable("customers");
		User clerk = database.getUser("clerk");
		// Passes through the fixture's select grant that has no user id. DELETE has no grant at
		// all.
		customers.checkPrivilege(clerk, Table.SELECT);
		try
		{
			customers.checkPrivilege(clerk, Table.DELETE);
			fail("a standard user may not delete without a grant");
		}
		catch (SqlException expected)
		{
		}
		// admin is both a DBA and the owner of orders.
		database.getTable("orders").checkPrivilege(database.getUser("admin"), Table.ALTER);
	}

	@Test
	public void catalogTransactionRollsBackOrCommitsAndRunsItsTask() throws Exception
	{
		CatalogRegistry registry = CatalogRegistry.getInstance();
		final TableDescriptor orders = database.getTable("orders");
		// clusteridx is written directly in the catalog, so the TableDescriptor sees the change
		// only after refresh.
		String update = "UPDATE xsystables SET clusteridx = 'orders_pk' WHERE tableid = " + orders.getTableId();
		registry.begin();
		assertEquals(1, registry.executeUpdate(update));
		registry.rollback();
		orders.refresh();
		assertNull(orders.getClusterIndexName());

		registry.begin();
		registry.executeUpdate(update);
		// After execute, the task's refresh reads orders_pk, so the update was kept and the task
		// ran.
		registry.execute(new Task()
		{
			public void prepare(Session session)
			{
			}

			public void run() throws Exception
			{
				orders.refresh();
			}
		});
		assertEquals("orders_pk", orders.getClusterIndexName());
	}

	@Test
	public void unknownTableIsAnError()
	{
		// findTable returns null for an unknown name, while getTable throws.
		assertNull(database.findTable("invoices"));
		try
		{
			database.getTable("invoices");
			fail("no table invoices");
		}
		catch (SqlException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith(Messages.TABLE_NOT_FOUND));
		}
	}
}
