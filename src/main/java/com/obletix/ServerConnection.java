/*
 * Client side of a socket protocol behind the DatabaseLink type. The constructor connects at once
 * and copies every connection property into Config. Each later call builds a RequestMessage with a
 * one-byte type and an optional text body, and sendRequest writes it and reads the reply through
 * writeRequest and readResponse. Error replies are turned into a chained SQLException there, so
 * the public methods only check the reply type or a leading status int. The socket and both
 * streams are shared state that close tears down; openDatabase sets database and versionInfo.
 */
package com.obletix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

public class ServerConnection implements DatabaseLink
{
	private Socket socket=null;
	private BufferedOutputStream out=null;
	private BufferedInputStream in=null;
	private Properties properties=null;
	private String host=null;
	private int port=0;
	private String database;
	private String versionInfo;
	private ServerConnection(){versionInfo="todo";}
	public ServerConnection(Properties p)throws SQLException{versionInfo="todo";properties=p;connect();}
	/**
	 * Reads host, port and loginTimeout from the properties and opens the socket with 2048-byte
	 * buffered streams. It then copies every property into Config twice, once as given and once
	 * with an "xdb." prefix. Any failure sets normal, which makes finally call close. Non-SQL
	 * failures are rethrown as SQLException with the same message, for example a missing or
	 * non-numeric port that makes Integer.parseInt throw.
	 */
	private void connect()throws SQLException{
		boolean normal=false;
		try
		{
			host=properties.getProperty("host");
			// Without a host property, the local machine's host name is used.
			if(host==null)
				host=InetAddress.getLocalHost().getHostName();
			port=Integer.parseInt(properties.getProperty("port"));
			// host can no longer be null here, so only an explicit port of 0 reaches this message.
			if(host==null||port==0)
				throw new SQLException("Unable to connect - missing required login info.");
			socket=new Socket(host,port);
			int timeout=0;
			try
			{
				String t=properties.getProperty("loginTimeout");
				// The property is in seconds, so "5" gives 5000 ms. A non-numeric value is ignored
				// and leaves 0, which for Socket means reads never time out.
				if(t!=null)
					timeout=1000*Integer.parseInt(t);
			}
			catch(NumberFormatException nfe)
			{}
			socket.setSoTimeout(timeout);
			out=new BufferedOutputStream(socket.getOutputStream(),1024*2);
			in=new BufferedInputStream(socket.getInputStream(),1024*2);
			Enumeration names=properties.propertyNames();
			while(names.hasMoreElements())
			{
				String name=(String)names.nextElement();
				String value=properties.getProperty(name);
				Config.set(name,value);
				Config.set("xdb."+name,value);
			}
		}
		catch(SQLException e)
		{
			normal=true;
			throw e;
		}
		catch(Throwable e)
		{
			normal=true;
			throw new SQLException(e.getMessage());
		}
		finally
		{
			if(normal)
				close();
		}
	}
	public OutputStream getOutputStream(){return(OutputStream)out;}
	public InputStream getInputStream(){return(InputStream)in;}
	/**
	 * Best-effort shutdown. Command 9 is sent first and any failure is ignored, including one
	 * caused by streams that are already null. Then each stream and the socket are closed and the
	 * fields are reset, so getDatabase returns null afterwards.
	 */
	public void close(){
		try{
			sendCommand((byte)9,null);
		}catch(Exception err){}
		IoUtil.close(in);
		in=null;
		IoUtil.close(out);
		out=null;
		IoUtil.close(socket);
		socket=null;
		database=null;
	}
	public String getVersionInfo(){return versionInfo;}
	public void sendQuit()throws SQLException{
		sendCommand((byte)7,null);
	}
	/**
	 * Any failure while writing or reading, including an IOException, is not thrown here.
	 * ErrorCodes.buildErrorResult turns it into a result, so transport failures and server replies
	 * pass through the same type check below.
	 */
	public AbstractResult sendRequest(RequestMessage request) throws SQLException {
		AbstractResult target = null;
		try {
			writeRequest(request);
			target = readResponse();
		} catch (Throwable e) {
			target = ErrorCodes.buildErrorResult(e);
		}
		// A type-65 result holds records of an int code, a string message and a byte that stays
		// positive while more records follow. Each new exception links to the previous one, so for
		// records A, B, C the thrown exception is C, whose next is B, and then A.
		if (target.getType() == 65) {
			int int1 = target.readInt();
			String string1 = target.readString();
			byte b1 = target.readByte();
			SQLException firstException = SqlErrorFactory.createException(int1, string1);
			while (b1 > 0) {
				int1 = target.readInt();
				string1 = target.readString();
				b1 = target.readByte();
				SQLException nextException = SqlErrorFactory.createException(int1, string1);
				nextException.setNextException(firstException);
				firstException = nextException;
			}
			throw firstException;
		}
		return target;
	}
	/**
	 * Reads 8-byte headers until one whose last byte is not 71, discarding each header with 71.
	 * The length counts the header too, so a length of 20 means 12 body bytes and a length of 8 or
	 * less means no body. Type 66 gets a ResultReader and any other type a plain AbstractResult.
	 * Lengths above 16777215 are refused before the body buffer is allocated.
	 */
	private AbstractResult readResponse() throws IOException {
		byte[] buffer = new byte[8];
		byte responseType;
		do {
			IoUtil.readFully(in, buffer, 0, 8);
			responseType = buffer[7];
		} while (responseType == 71);
		AbstractResult response = (responseType == 66)
				? new ResultReader() : new AbstractResult();
		response.parseHeader(buffer);
		int remaining = response.getLength() - 8;
		if (remaining > 16777215 - 8)
			throw new IOException("response length exceed max length");
		if (remaining > 0) {
			byte[] body = new byte[remaining];
			IoUtil.readFully(in, body, 0, remaining);
			response.readBody(body);
		}
		return response;
	}
	public AbstractResult sendCommand(byte type,String body) throws SQLException
	{
		return sendRequest(new RequestMessage(type,body));
	}
	/**
	 * beginWork, commitWork and rollbackWork are synchronized on this object; the other request
	 * methods are not.
	 */
	synchronized public AbstractResult beginWork() throws SQLException
	{
		return sendRequest(new RequestMessage((byte)2,"BEGIN_WORK"));
	}
	synchronized public AbstractResult commitWork() throws SQLException
	{
		return sendRequest(new RequestMessage((byte)3,"COMMIT_WORK"));
	}
	synchronized public AbstractResult rollbackWork() throws SQLException
	{
		return sendRequest(new RequestMessage((byte)4,"ROLLBACK_WORK"));
	}
	public void finalize(){}
	public String getDatabase(){return database;}
	/**
	 * A type-74 reply starts with a count, followed by that many ConnectionConfig entries, each
	 * read in turn from the same result. Any other type raises.
	 */
	public ConnectionConfig[] getTableInfo(String table) throws SQLException {
		AbstractResult result = sendRequest(new RequestMessage((byte)23, table));
		if (result.getType() == 74) {
			ConnectionConfig[] nodeInfo = new ConnectionConfig[result.readInt()];
			for (int i = 0; i < nodeInfo.length; i++)
				nodeInfo[i] = new ConnectionConfig(result);
			return nodeInfo;
		}
		throw new SQLException("Unexpected server response");
	}
	/**
	 * Mode "D" detaches instead and leaves the connection closed. Otherwise persist "1" replaces
	 * the mode with "P", and the body is dbName|user|password, plus |mode when a mode is set. For
	 * example, "sales" with user "u", password "pw" and persist "1" gives "sales|u|pw|P". A status
	 * other than 502 raises. On success the next int becomes versionInfo as decimal text, and
	 * dbName is remembered.
	 */
	public void openDatabase(String dbName) throws SQLException {
		String mode = properties.getProperty("mode");
		if ("D".equals(mode)) {
			sendDetach();
			return;
		}
		if ("1".equals(properties.getProperty("persist")))
			mode = "P";
		String user = properties.getProperty("user");
		String password = properties.getProperty("password");
		String payload = dbName + "|" + user + "|" + password;
		if (mode != null)
			payload = payload + "|" + mode;
		AbstractResult result = sendRequest(new RequestMessage((byte)8, payload));
		if (result.readInt() != 502)
			throw new SQLException("error connecting to the " + "database");
		int version = result.readInt();
		versionInfo = "" + (version);
		database = dbName;
	}
	public void startDatabase(String dbName) throws SQLException {
		// A null name is sent as an empty body.
		AbstractResult result = sendRequest(new RequestMessage((byte)16, (dbName == null) ? "" : dbName));
		if (result.readInt() != 502)
			throw new SQLException("error starting of the " + "database");
	}
	public void stopDatabase() throws SQLException {
		AbstractResult result = sendRequest(new RequestMessage((byte)17, ""));
		if (result.readInt() != 502)
			throw new SQLException("error stopping of the " + "database");
	}
	/**
	 * The message length includes its 8-byte header, so only length minus 8 body bytes are
	 * written. A length over 16777215 is refused before anything is sent.
	 */
	private void writeRequest(RequestMessage request) throws IOException {
		if (request.getLength() > 16777215)
			throw new IOException("request length exceed max length");
		out.write(request.getHeader());
		if (request.getLength() > 8)
			out.write(request.getBody(), 0, request.getLength() - 8);
		out.flush();
	}
	/**
	 * Writes and reads directly instead of through sendRequest, so an IOException is dropped
	 * silently rather than turned into an error result. An error reply is still thrown as a chain,
	 * and finally closes the connection in every case.
	 */
	private void sendDetach() throws SQLException {
		try {
			writeRequest(new RequestMessage((byte)18, ""));
			AbstractResult result = readResponse();
			if (result.getType() == 65) {
				int int1 = result.readInt();
				String string1 = result.readString();
				byte remaining = result.readByte();
				SQLException firstException = SqlErrorFactory.createException(int1, string1);
				while (remaining > 0) {
					int1 = result.readInt();
					string1 = result.readString();
					remaining = result.readByte();
					SQLException nextException = SqlErrorFactory.createException(int1, string1);
					nextException.setNextException(firstException);
					firstException = nextException;
				}
				throw firstException;
			}
		} catch (IOException e) {
			return;
		} finally {
			close();
		}
	}
	public void resumeDatabase(String dbName) throws SQLException {
		AbstractResult result = sendRequest(new RequestMessage((byte)24, dbName));
		if (result.readInt() != 502)
			throw new SQLException("error starting of the " + "database");
	}
	public void startDatabaseDefault() throws SQLException {
		AbstractResult result = sendRequest(new RequestMessage((byte)25, ""));
		if (result.readInt() != 502)
			throw new SQLException("error starting of the " + "database");
	}
	public void dropDatabase() throws SQLException {
		AbstractResult result = sendCommand((byte)26, "");
		if (result.readInt() != 502)
			throw new SQLException("error dropping of the " + "database");
	}
	/**
	 * Adding and dropping nodes share type 12, and the leading word of the body tells them apart.
	 */
	public void addNodesToDatabase(String nodeSpec) throws SQLException
	{
		String body = "AddNodesToDB" + "|" + nodeSpec;
		AbstractResult result = sendRequest(new RequestMessage((byte)12, body));
		if (result.readInt() != 502)
			throw new SQLException("Error adding nodes to database");
	}
	public void dropNodesFromDatabase(String nodeSpec) throws SQLException
	{
		String body = "DropNodesFromDB" + "|" + nodeSpec;
		AbstractResult result = sendRequest(new RequestMessage((byte)12, body));
		if (result.readInt() != 502)
			throw new SQLException("Error dropping nodes from database");
	}
	/**
	 * Command 1 with an empty body queries the level. Only a type-67 reply carrying 1, 2, 4 or 8
	 * is accepted, and anything else raises.
	 */
	public int getTransactionIsolation() throws SQLException {
		AbstractResult result = sendCommand((byte) 1,"");
		if (result.getType() == 67) {
			int level = result.readInt();
			if (level == 1 || level == 2 || level == 4 || level == 8)
				return level;
		}
		throw new SQLException("Can not get transaction isolation level from server.");
	}
	/**
	 * Sends the level as decimal text through the same command 1. It returns the level the server
	 * reports, which is not compared with the one requested.
	 */
	public int setTransactionIsolation(int level) throws SQLException {
		AbstractResult result = sendCommand((byte) 1, "" + level);
		if (result.getType() == 67) {
			int newLevel = result.readInt();
			if (newLevel == 1 || newLevel == 2 ||
				newLevel == 4 || newLevel == 8)
				return newLevel;

		}
		throw new SQLException("Can not set transaction isolation level.");
	}
}
