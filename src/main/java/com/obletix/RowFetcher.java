/*
 * Fetches rows for one request: the constructor decodes the first row from the request's own
 * payload, and each fetch() builds a code-42 row request, then waits until route() parks a
 * matching reply in a one-slot field. Both methods synchronize on this object, so route() gets in
 * while fetch() is blocked in wait().
 */
package com.obletix;

import java.sql.SQLException;

/**
*
* RowFetcher reads rows from a process one message at a time: each call to
* fetch() sends a row request and blocks until the matching reply has been
* handed over through accept().
*
* */

public class RowFetcher extends ProtocolHandler implements FetchSource {

	private ProcessDispatcher format = null;
	private RowInserter sender = null;
	private BaseBuffer request = null;
	private Integer maxRows = null;
	private BaseBuffer reply = null;
	
	public RowFetcher (BaseBuffer fetchMessage) throws SQLException {
		request = fetchMessage;
		int process_id = request.getProcessId();
		maxRows = request.getMaxRows();
		// Process id 0 selects the coordinator's dispatcher; any other id is looked up as a node
		// id.
		format = process_id==0 ? CoordinatorAgent.getInstance() : FormatRegistry.forNodeId(process_id);
		
		sender = new RowInserter (process_id, maxRows, format);

		reader = decodeRow (request,null);
		initialize();
		columns = reader.getColumns();
		
	}

	public synchronized boolean route (BaseBuffer mesg) {
		 // Only codes 43 and 1 for this request's session and statement are taken; anything else
		 // returns false.
		 if ((mesg.getMessageCode()==43||mesg.getMessageCode()==1) 
		      && request.getSessionId()==mesg.getSessionId() && request.getStatementId() == mesg.getStatementId()) {
				// The slot holds one reply; a second one arriving before fetch() clears it throws
				// instead of overwriting.
				if (reply != null) 
					throw new SqlException ("Previous message has not been consumed");
				reply = mesg;
				notify();
				return true;
			}
		return false;
	}
	
	@Override
	synchronized public void fetch() throws SQLException {

		BaseBuffer my_row_req = BaseBuffer.create (42);
		my_row_req.setHandle (request.getHandle());
		sender.copyRow (request, my_row_req);

		// Rechecking the slot after each wake makes spurious wakeups resume waiting.
		while (reply == null) {
			try {
				wait();
			} catch (InterruptedException e1) {}
		}
		
		if (reply.getMessageCode() == 1) {
			CodedException myErr = reply.getException();
			throw new SQLException ("Can not fetch more rows: "+(myErr==null?"reason unknown":myErr.getMessage()));
		}
		else {
			// Refills the existing reader, then empties the slot so route() can accept the next
			// reply.
			reader = decodeRow(reply, reader);
			reply = null;
		}				

	}

	private ResultReader decodeRow (BaseBuffer msg, ResultReader prevRow) {
		ResultReader return_row = prevRow==null ? new ResultReader() : prevRow;
		byte[] src = msg.getPayload();
		if (src == null || src.length < 8)
			throw new SqlException ("Row message is shorter than the row header");
		byte[] header_bytes = new byte[8];
		// The first 8 bytes are the row header, the rest is the row body
		System.arraycopy(src, 0, header_bytes, 0, 8);
		return_row.setHeader(header_bytes);
		// The length counts the header too: a 20-byte row in a 32-byte payload gives a 12-byte
		// body, and the last 12 bytes are ignored.
		int row_length = return_row.getLength();
		if (row_length < 8 || row_length > src.length)
			throw new SqlException ("Row length " + row_length + " does not match message length " + src.length);
		int body_bytes = row_length - 8;
		byte[] body_row = new byte[body_bytes];
		System.arraycopy(src, 8, body_row, 0, body_bytes);
		return_row.setBody(body_row);
		return return_row;
	}
	
}
