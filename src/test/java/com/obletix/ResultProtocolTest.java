/*
 * Runs XdbDriver against a scripted server on a loopback socket, which builds its answers from
 * real PostgreSQL queries through ResultSetPacker. The tests check typed column values, fetching
 * in pages, the order of a server error chain and the isolation level round trip. They also
 * inspect the log of requests that the server thread records, which is shared with the tests and
 * guarded by synchronizing on it.
 */
package com.obletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The driver against a scripted coordinator: rows of a PostgreSQL result are packed by
 * ResultSetPacker and read back through XdbDriver, ResultReader and ProtocolHandler.
 */
public class ResultProtocolTest
{
	private ServerSocket listener;
	private Connection pg;
	/**
	 * Each request the server receives, stored as its flags, a colon and its string body, or null
	 * when there is no body.
	 */
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void start() throws Exception
	{
		pg = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
		// Port 0 takes any free port, and the backlog is 1. serve accepts a single client, so each
		// test opens one connection.
		listener = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		// A daemon thread, so a server still blocked in accept or read does not keep the JVM
		// running.
		Thread t = new Thread(this::serve);
		t.setDaemon(true);
		t.start();
		// Loads the driver class for DriverManager before connect() uses a jdbc:xdb URL.
		Class.forName("com.obletix.XdbDriver");
	}

	@After
	public void stop() throws Exception
	{
		listener.close();
		pg.close();
	}

	/** Answers login, isolation (1), query (5, 11, 13) and close requests the way the coordinator does. */
	private void serve()
	{
		try (Socket s = listener.accept())
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			ResultSetPacker packer = null;
			while (true)
			{
				byte[] data = new byte[8];
				in.readFully(data);
				// The first three header bytes hold the whole message length, low byte first and
				// counting the header. For example, bytes 32, 0, 0 give 32, so 24 more bytes are
				// read after the 8-byte header.
				int len = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16;
				// copyOf keeps the header at the front of the full buffer that RequestMessage
				// parses.
				byte[] all = java.util.Arrays.copyOf(data, len);
				in.readFully(all, 8, len - 8);
				RequestMessage request = new RequestMessage(all);
				String body = request.getBuffer() == null ? null : request.readString();
				synchronized (requests)
				{
					requests.add(request.getFlags() + ":" + body);
				}
				AbstractResult reply;
				// Query and fetch bodies end with |n. For a query the text before the bar is the
				// SQL and n goes into the reply. For a fetch, n is the number of rows passed to
				// fetchRows.
				int bar = body == null ? -1 : body.lastIndexOf('|');
				switch (request.getFlags())
				{
					case 5:
						// A body that starts with fail gets an error reply built from an outer
						// exception caused by an inner one.
						if (body.startsWith("fail"))
						{
							reply = ErrorCodes.buildErrorResult(new Exception("outer", new Exception("inner")));
							break;
						}
						Statement st = pg.createStatement();
						// The packer lives across loop iterations, so later fetch requests
						// continue through the same PostgreSQL result under the name r1.
						packer = new ResultSetPacker(st.executeQuery(body.substring(0, bar)), "r1");
						reply = new AbstractResult((byte) 66, Integer.parseInt(body.substring(bar + 1)));
						reply.setResultSet(packer);
						break;
					case 1:
						reply = new AbstractResult((byte) 67, 0);
						// An empty body is answered with READ_COMMITTED; otherwise the number sent
						// is written back.
						reply.writeInt(body.isEmpty() ? Connection.TRANSACTION_READ_COMMITTED : Integer.parseInt(body));
						break;
					case 11:
						reply = packer.fetchRows(Integer.parseInt(body.substring(bar + 1)));
						break;
					// Every other flag gets the same reply holding 502 and 13, including the login
					// request, whose logged body is the database, user and credentials.
					default:
						reply = new AbstractResult((byte) 68, 0);
						reply.writeInt(502);
						reply.writeInt(13);
				}
				out.write(reply.writeHeader());
				// The header goes out on its own. getSize counts those 8 bytes, so a body of size
				// minus 8 follows only when the size exceeds 8.
				if (reply.getSize() > 8)
					out.write(reply.getBuffer(), 0, reply.getSize() - 8);
				out.flush();
				// Flag 9 ends the loop, and try-with-resources closes the socket. A failed read
				// when the client goes away ends serve through the catch instead.
				if (request.getFlags() == 9)
					return;
			}
		}
		catch (Exception e)
		{
			// the client went away
		}
	}

	private Connection connect() throws SQLException
	{
		return DriverManager.getConnection("jdbc:xdb:db1:dba/secret@127.0.0.1:" + listener.getLocalPort());
	}

	@Test
	public void rowsComeBackTypedAcrossPacketsAndTheRemoteResultIsClosed() throws Exception
	{
		Connection c = connect();
		Statement st = c.createStatement();
		// With a fetch size of 2 and 4 rows, the first reply and one fetch carry two rows each,
		// and a second fetch brings the empty last packet. That is why the log must hold two
		// 11:r1|2 requests.
		st.setFetchSize(2);
		ResultSet rs = st.executeQuery("SELECT i AS n, (i * 1.25)::numeric(10,2) AS amount,"
				+ " CASE WHEN i = 2 THEN NULL ELSE 'row' || i END AS label,"
				+ " DATE '2024-01-01' + i AS day, TIMESTAMP '2024-01-02 03:04:05.25' AS at,"
				+ " CASE WHEN i = 3 THEN NULL ELSE decode('00ff', 'hex') END AS data"
				+ " FROM generate_series(1, 4) i ORDER BY i");

		ResultSetMetaData md = rs.getMetaData();
		assertEquals(6, md.getColumnCount());
		assertEquals("amount", md.getColumnLabel(2));
		assertEquals(java.sql.Types.NUMERIC, md.getColumnType(2));
		assertEquals(2, md.getScale(2));
		assertTrue(md.isSigned(1));
		assertFalse(md.isAutoIncrement(1));

		// Row i has n = i and amount 1.25 × i (for example, 3 gives 3.75). label is null only for
		// i = 2, day is 2024-01-01 plus i days, and data is null only for i = 3.
		for (int i = 1; i <= 4; i++)
		{
			assertTrue(rs.next());
			assertEquals(Integer.valueOf(i), rs.getObject("n"));
			assertEquals(new BigDecimal("1.25").multiply(BigDecimal.valueOf(i)), rs.getBigDecimal(2));
			assertEquals(i == 2 ? null : "row" + i, rs.getString("label"));
			assertEquals(i == 2, rs.wasNull());
			assertEquals(Date.valueOf("2024-01-0" + (1 + i)), rs.getDate("day"));
			assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.25"), rs.getTimestamp(5));
			if (i == 3)
				assertNull(rs.getBytes(6));
			else
				assertArrayEquals(new byte[] { 0, (byte) 0xFF }, rs.getBytes(6));
		}
		assertFalse(rs.next());
		rs.close();
		c.close();

		// first packet with the query, two more fetched (the last one empty and marked as the end)
		assertEquals("8:db1|dba|secret", requests.get(0));
		// The query body ends with |2, the fetch size. r1, the name given to ResultSetPacker, is
		// what the fetch and close requests carry.
		assertTrue(requests.get(1).startsWith("5:SELECT") && requests.get(1).endsWith("|2"));
		assertEquals(2, requests.stream().filter(r -> r.equals("11:r1|2")).count());
		assertTrue(requests.contains("13:r1"));
	}

	@Test
	public void serverErrorChainIsThrownInnermostFirst() throws Exception
	{
		Connection c = connect();
		try
		{
			c.createStatement().executeQuery("fail");
			fail();
		}
		catch (SQLException e)
		{
			// The server sent outer caused by inner. The driver throws inner and links outer as
			// the next exception.
			assertEquals("inner", e.getMessage());
			assertEquals("outer", e.getNextException().getMessage());
		}
		c.close();
	}

	@Test
	public void isolationLevelSetIsTheOneReadBack() throws Exception
	{
		Connection c = connect();
		// The first read sends an empty body, which the server answers with READ_COMMITTED.
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
		c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
		c.close();
	}
}
