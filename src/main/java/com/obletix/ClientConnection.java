package com.obletix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * A client's connection to the coordinator. It reads the client's requests (the 8-byte header and
 * the body) one after the other, logs the client in to a database (request 8), and answers each
 * request: the session's isolation (1), later packets of a result (11), the metadata result sets
 * (12), the server properties (19), the nodes of a table (23) and the database commands (16 to
 * 26) here, the SQL and the other requests through a StatementExecutor that the RequestDispatcher
 * runs once its statement's locks are granted. Errors are answered with an error chain (65).
 */
public class ClientConnection implements Runnable
{
	private static final Log logger = Log.getLogger("Server");

	/** The catalog query of each metadata request, by tag. */
	private static final Properties metadataQueries = new Properties();

	/** The server properties, the answer to request 19. */
	private static byte[] serverProperties;

	private final Socket socket;

	private final RequestDispatcher dispatcher;

	private OutputStream out;

	private Session session = null;

	/** The request last handed to the dispatcher; a cancel (7) kills it. */
	private Request current = null;

	public ClientConnection(Socket socket, RequestDispatcher dispatcher)
	{
		this.socket = socket;
		this.dispatcher = dispatcher;
	}

	public void run()
	{
		try
		{
			InputStream in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());
			// One header array is reused for every request.
			byte[] header = new byte[WireBuffer.HEADER_SIZE];
			for (boolean open = true; open;)
			{
				IoUtil.readFully(in, header, 0, header.length);
				// The header's length covers the whole request, header included. Copying the
				// header keeps it at the front, and only the remaining length minus HEADER_SIZE
				// bytes is read next.
				byte[] data = Arrays.copyOf(header, new RequestMessage(header).getLength());
				IoUtil.readFully(in, data, header.length, data.length - header.length);
				RequestMessage request = new RequestMessage(data);
				String text = request.getBuffer() == null ? null : request.readString();
				try
				{
					// A failure while serving is answered with an error result and the loop goes
					// on. A failure while reading ends the connection through the outer catch.
					open = serve(request.getFlags(), text);
				}
				catch (Throwable e)
				{
					send(ErrorCodes.buildErrorResult(e));
				}
			}
		}
		catch (Exception e)
		{
			// the client has gone
		}
		finally
		{
			if (session != null)
				session.close();
			IoUtil.close(socket);
		}
	}

	/** Answers one request; false when the client leaves. */
	private boolean serve(int type, String text) throws Exception
	{
		if (type == 8)
		{
			// The -1 limit keeps trailing empty fields, so an empty password still yields
			// fields[2].
			login(text.split("\\|", -1));
			return true;
		}
		if (type == 9 || type == 18)
		{
			send(done());
			return false;
		}
		if (session == null)
			throw new AccessDeniedException("Not logged in");
		AbstractResult reply = done();
		switch (type)
		{
		case 1:
			if (text != null && text.length() > 0)
				session.setIsolationLevel(Integer.parseInt(text.trim()));
			// An empty text only reads the isolation level back.
			reply = new AbstractResult((byte) 67, 0);
			reply.writeInt(session.getIsolationLevel());
			break;
		case 7:
			// Only the request last handed to the dispatcher can be cancelled. The client still
			// gets the done reply.
			if (current != null)
				current.release();
			break;
		case 11:
			// The text is handle|rows, split at the last bar, so a handle may itself contain bars.
			// For example, "r1|50" fetches 50 rows of r1.
			int bar = text.lastIndexOf('|');
			AbstractResult result = session.lookupResult(text.substring(0, bar));
			if (result == null)
				throw new SqlException("Invalid Result Set handle: " + text.substring(0, bar));
			reply = result.getPacker().fetchRows(Integer.parseInt(text.substring(bar + 1)));
			break;
		case 12:
			String[] fields = text.split("\\|", -1);
			// Tags with no catalog query go through the ordinary statement path.
			if (queries().getProperty(fields[0]) == null)
				return execute(StatementFactory.create(type, text, newRequest(text), session));
			reply = metadata(queries().getProperty(fields[0]), fields);
			break;
		case 14:
			List parts = new ArrayList();
			// The delimiter is matched literally. Each part becomes a type 6 statement, with no
			// request of its own.
			String[] statements = text.split(Pattern.quote(WireBuffer.DELIMITERS));
			for (int i = 0; i < statements.length; i++)
				parts.add(StatementFactory.create(6, statements[i], null, session));
			return execute(StatementFactory.create(type, parts, newRequest(text), session));
		case 16:
		case 24:
		case 25:
			if (session.getUser().getLevel() != User.DBA_LEVEL)
				throw new AccessDeniedException("Only DBA can start the database");
			// Only type 16 with a name starts that database. Types 24 and 25, or an empty name,
			// start the session's own database.
			Schema started = type == 16 && text.length() > 0 ? CatalogRegistry.getInstance().getDatabase(text) : session.getSchema();
			CoordinatorAgent.getInstance().nodeConnected(started);
			started.setActive(true);
			break;
		case 17:
			if (session.getUser().getLevel() != User.DBA_LEVEL)
				throw new AccessDeniedException("Only DBA can stop the database");
			CoordinatorAgent.getInstance().sendDatabases(session.getSchema().getNodes());
			session.getSchema().setActive(false);
			break;
		case 19:
			reply = new AbstractResult((byte) 72, 0);
			reply.setData(serverProperties());
			break;
		case 23:
			Collection nodes = session.getSchema().getTable(text).getNodes();
			reply = new AbstractResult((byte) 74, 0);
			reply.writeInt(nodes.size());
			for (Iterator it = nodes.iterator(); it.hasNext();)
				((ClusterNode) it.next()).getConfig().writeTo(reply);
			break;
		case 26:
			if (session.getUser().getLevel() != User.DBA_LEVEL)
				throw new AccessDeniedException("Only DBA can drop the database");
			CoordinatorAgent.getInstance().sendDatabases(session.getSchema().getNodes());
			CatalogRegistry.getInstance().dropDatabase(session.getSchema());
			break;
		default:
			// Transaction commands 2, 3 and 4 are created without the request text.
			boolean transaction = type == 2 || type == 3 || type == 4;
			return execute(StatementFactory.create(type, transaction ? null : text, newRequest(text), session));
		}
		send(reply);
		return true;
	}

	/** Checks the user and password against the catalog and opens a session on the database. */
	private void login(String[] fields) throws Exception
	{
		Schema database = CatalogRegistry.getInstance().getDatabase(fields[0]);
		User user = database.getUser(fields[1]);
		if (user == null)
			throw new AccessDeniedException("Invalid login");
		user.verifyPassword(fields[2]);
		// The old session is closed only after the password checks out, so a failed login keeps
		// it.
		if (session != null)
			session.close();
		session = new Session(database, user, out);
		AbstractResult reply = done();
		reply.writeInt(session.getId());
		send(reply);
	}

	private Request newRequest(String text)
	{
		current = new Request(null, session, text);
		return current;
	}

	/** Hands the executor to the dispatcher, which runs it and sends its reply. */
	private boolean execute(StatementExecutor executor)
	{
		// The executor is set before the statement is enqueued, so the session already holds it
		// when the dispatcher takes the statement. Nothing is sent here.
		session.setPending(executor);
		dispatcher.enqueue(executor.getStatement(), session);
		return true;
	}

	/**
	 * A metadata result set: the query runs on the catalog with the session's database id and the
	 * request's fields (tag first) as p.db and p.f, {name} standing for another query's text; the
	 * result is kept for the client to fetch and close.
	 */
	private AbstractResult metadata(String query, String[] fields) throws Exception
	{
		Connection catalog = CatalogRegistry.getInstance().getConnection();
		PreparedStatement ps = catalog.prepareStatement(
			"WITH p AS (SELECT CAST(? AS INTEGER) AS db, CAST(? AS VARCHAR[]) AS f) " + TextUtil.substitute(query, queries()));
		ps.setInt(1, session.getSchema().getId());
		ps.setArray(2, catalog.createArrayOf("varchar", fields));
		String id = session.nextResultId();
		AbstractResult result = new AbstractResult((byte) 66, 0);
		result.setResultSet(new ResultSetPacker(ps.executeQuery(), id));
		session.registerResult(id, result);
		return result;
	}

	/** The reply that only says done: int 502. */
	private static AbstractResult done()
	{
		AbstractResult reply = new AbstractResult((byte) 68, 0);
		reply.addValue((Integer) Loadable.CODE_502);
		return reply;
	}

	private void send(AbstractResult reply) throws IOException
	{
		// The session was given this same stream at login. Locking it keeps each reply's header
		// and body together.
		synchronized (out)
		{
			out.write(reply.writeHeader());
			if (reply.getBuffer() != null)
				out.write(reply.getBuffer(), 0, reply.getSize() - WireBuffer.HEADER_SIZE);
			out.flush();
		}
	}

	private static synchronized Properties queries() throws IOException
	{
		// Loaded on first use. The lock keeps concurrent connections from loading it at the same
		// time.
		if (metadataQueries.isEmpty())
			metadataQueries.load(ClientConnection.class.getClassLoader().getResourceAsStream("xdb_metadata_queries.properties"));
		return metadataQueries;
	}

	private static synchronized byte[] serverProperties() throws IOException
	{
		if (serverProperties == null)
			serverProperties = ClientConnection.class.getClassLoader().getResourceAsStream("xdb_metadata.properties").readAllBytes();
		return serverProperties;
	}
}
