package com.obletix;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
* Handles a batch of connections to the database nodes.
 */
public class Batch implements com.obletix.FetchSource {

	private Collection members;
	private Session connection;
	private RowInserter sender;
	private LockHelper helper;
	private PendingRequests pendingRequests = new PendingRequests();
	private LinkedBlockingQueue responseQueue = new LinkedBlockingQueue();
	private ResultStream resultStream;
	private Collection pendingIds;
	private LinkedBlockingQueue messageQueue = new LinkedBlockingQueue();
	private Collection resultSets = null;
	private HashMap awaitingResults = new HashMap();

	// Timeouts in milliseconds.
	private static final long shortTimeoutMillis = com.obletix.Config.getLong("xdb.messagemonitor.timeout.short.millis", 600000);
	private static final long connectionTimeoutMillis = com.obletix.Config
		.getLong("xdb.messagemonitor.timeout.connection.millis",
			com.obletix.DateTimeSettings.defaultConnectionTimeout);
		
	/**
	 * Connects to the specified nodes for the supplied session.
	 *
	 * @throws com.obletix.SqlParseException if connecting to the nodes fails.
	 */
	public Batch(Collection memberNodes, Session connection) throws SqlParseException {
		// Copied into a set so duplicate nodes collapse and later changes to the caller's
		// collection do not affect the batch.
		members = new HashSet();
		members.addAll(memberNodes);
		this.connection = connection;
		// Registers under the session id before any request is sent, so replies are routed to
		// matches() from the first message on.
		Integer index = new Integer(connection.getId());
		com.obletix.CoordinatorAgent responseProcessor = com.obletix.CoordinatorAgent.getInstance();
		responseProcessor.attach(index, this);
		sender = new com.obletix.RowInserter(0, index, responseProcessor);
		// Waits for every node to answer the connect request; the constructor fails if any node
		// fails to connect.
		addMembers(members);
	}

	/**
	 * Brings the set of nodes held by the batch to the same
	 * as the supplied set, dropping any nodes no longer
	 * required unless the session is persistent.
	 */
	public void setMembers(Collection connectNodes) {
		synchronized(members) {
			ArrayList addedNodes = new ArrayList();
			// Starts as all current members; each requested node found is removed, so what remains
			// is the set to drop and misses become the set to add.
			HashSet excessList = new HashSet(members);
			for (Iterator nodes = connectNodes.iterator(); nodes.hasNext(); ) {
				NodeConfig nextNode = (NodeConfig)nodes.next();
				if (!excessList.remove(nextNode))
					addedNodes.add(nextNode);
			}
			if (addedNodes.size() > 0) {
				addMembers(addedNodes);
				// Nodes joining mid-transaction must be enlisted in it before they take any work.
				if (connection.isInTransaction())
					ensureMembers(addedNodes);
			}
			// A persistent session keeps nodes it no longer needs, both in members and on the node
			// side.
			if (!connection.isPersistent()) {
				members.removeAll(excessList);
			}
			members.addAll(addedNodes);
			// Dropped only after members is updated, so the set never lists a node that is being
			// disconnected.
			if (!excessList.isEmpty() && !connection.isPersistent())
				dropMembers(excessList);
		}
	}

	/**
	 * Drops the specified member nodes from the batch.
	 * Wait for the corresponding nodes to confirm the
	 * action.
	 */
	private void dropMembers(Collection memberList) {
		// Any failure is swallowed so that a drop cannot abort setMembers, flushMembers or a
		// caller's cleanup.
		try {
			int requestId = connection.nextRequestId();
			// Tracked before sending so a fast reply is not missed; replies arrive as the request
			// type plus one (4 gives 5).
			pendingRequests.track(5, requestId, memberList);
			try {
				sender.insertRows(memberList, 4, requestId);
			}
			finally {
				// Waits even if sending threw, so replies already on their way are consumed.
				pendingRequests.waitFor(shortTimeoutMillis);
			}
		}
		catch (Throwable th) {
			// Errors while dropping are ignored.
		}
	}
	
	/**
	 * Creates a new connection to the specified nodes.
	 *
	 * @throws com.obletix.SqlParseException if the node connections fail.
	 */
	private void addMembers(Collection nodeList) throws SqlParseException {
		int requestId = connection.nextRequestId();
		pendingRequests.track(3, requestId, nodeList);
		try {
			BaseBuffer createRequest = BaseBuffer.create(2);
			createRequest.setDatabaseName(connection.getDatabaseName());
			createRequest.setRequestId(requestId);
			sender.insertRowsWith(nodeList, createRequest);
		}
		finally {
			// Connecting uses its own, separately configured timeout instead of the short one.
			pendingRequests.waitFor(connectionTimeoutMillis);
		}
	}

	/**
	 * Sent to every member and awaited before a commit or savepoint restore.
	 */
	private void refreshAll() throws SqlParseException {
		int requestId = connection.nextRequestId();
		pendingRequests.track(15, requestId, members);
		try {
			sender.insertRows(members, 14, requestId);
		}
		finally {
			pendingRequests.waitFor(shortTimeoutMillis);
		}
	}

	private void ensureMembers(Collection addNodes) throws SqlParseException {
		// The flag is set before sending, so it stays set even if a node fails to join.
		connection.setInTransaction(true);
		int requestId = connection.nextRequestId();
		pendingRequests.track(21, requestId, addNodes);
		try {
			sender.insertRows(addNodes, 20, requestId);
		}
		finally {
			pendingRequests.waitFor(shortTimeoutMillis);
		}
	}

	public void resyncAll() throws SqlParseException {
		// Enlists every current member again, not just the new ones.
		ensureMembers(members);
	}

	/**
	 * Tells all member nodes to change to the new schema.
	 */
	public void changeSchema(String schemaName) throws SqlParseException {
		// The session schema changes before the nodes confirm and is not reverted if they fail.
		connection.setSchema(schemaName);
		int requestId = connection.nextRequestId();
		pendingRequests.track(29, requestId, members);
		try {
			BaseBuffer createRequest = BaseBuffer.create(28);
			createRequest.setName(schemaName);
			createRequest.setRequestId(requestId);
			sender.insertRowsWith(members, createRequest);
		}
		finally {
			pendingRequests.waitFor(shortTimeoutMillis);
		}
	}

	/**
	 * Sends the supplied save point to all member nodes and
	 * restores it on the session.
	 * @param savepoint the name of the save point to be restored.
	 */
	public void closeSchema(String savepoint) throws SqlParseException {
		refreshAll();
		int requestId = connection.nextRequestId();
		pendingRequests.track(33, requestId, members);
		try {
			BaseBuffer closeRequest = BaseBuffer.create(32);
			closeRequest.setName(savepoint);
			closeRequest.setRequestId(requestId);
			sender.insertRowsWith(members, closeRequest);
		}
		finally {
			pendingRequests.waitFor(shortTimeoutMillis);
		}
		// Reached only when the nodes confirmed; a failed wait leaves the session schema
		// unchanged.
		connection.restoreSchema(savepoint);
	}

	/**
	 * Executes a command on the specified nodes and returns
	 * the total update count.
	 */
	public int executeUpdate(String sqlCommand, Collection addressList) throws com.obletix.SqlParseException {
		return executeUpdate(sqlCommand, addressList, false);
	}

	/**
	 * Executes a command on the specified nodes and returns
	 * the total update count.
	 */
	public int executeUpdate(String sqlCommand, Collection addressList, boolean runNow) throws com.obletix.SqlParseException {
		int rowCount = 0;
		int requestId = connection.nextRequestId();
		pendingRequests.track(8, requestId, addressList);
		try {
			BaseBuffer createRequest = BaseBuffer.create(7);
			createRequest.setText(sqlCommand);
			createRequest.setRequestId(requestId);
			createRequest.setCommit(runNow);
			sender.insertRowsWith(addressList, createRequest);
		}
		finally {
			// Counts are summed even when sending threw; three nodes replying 2, 0 and 5 give 7.
			BaseBuffer[] replies = pendingRequests.takeAll();
			for (int scan = 0; scan < replies.length; scan++)
				rowCount += replies[scan].getUpdateCount();
		}

		return rowCount;
	}

	/**
	 * Executes a query on the specified nodes and returns the
	 * replies as a map.
	 */
	public Map executeQueryMap(String sqlQuery, Collection addressList) throws com.obletix.SqlParseException {
		Map newResults = new HashMap();
		int requestId = connection.nextRequestId();
		pendingRequests.track(108, requestId, addressList);
		try {
			BaseBuffer createRequest = BaseBuffer.create(107);
			createRequest.setText(sqlQuery);
			createRequest.setRequestId(requestId);
			sender.insertRowsWith(addressList, createRequest);
		}
		finally {
			// Replies sharing a key overwrite each other; only one value per key survives.
			BaseBuffer[] replies = pendingRequests.takeAll();
			for (int scan = 0; scan < replies.length; scan++)
				newResults.put(replies[scan].getKey(), replies[scan].getValue());	
		}

		return newResults;
	}


	/** Runs a statement on the nodes, as executeUpdate. */
	public int execute(String sqlCommand, Collection addressList, boolean runNow) throws com.obletix.SqlParseException {
		return executeUpdate(sqlCommand, addressList, runNow);
	}

	public int add(String sqlCommand, Collection addressList, boolean runNow) throws com.obletix.SqlParseException {
		return executeUpdate(sqlCommand, addressList, runNow);
	}

	public int write(String sqlCommand, Collection addressList, boolean runNow) throws com.obletix.SqlParseException {
		return executeUpdate(sqlCommand, addressList, runNow);
	}

	/** Runs a statement per node (the map's keys), as updateBatch. */
	public int apply(Map updateMap, boolean runNow) throws com.obletix.SqlParseException {
		return updateBatch(updateMap, runNow);
	}

	public int updateBatch(Map updateMap) throws com.obletix.SqlParseException {
		return updateBatch(updateMap, false);
	}

	/**
	 * Executes one command per node and returns the total
	 * update count.
	 */
	public int updateBatch(Map updateMap, boolean runNow) throws com.obletix.SqlParseException {
		int rowCount = 0;
		int requestId = connection.nextRequestId();
		// Keys must be NodeConfig and values SQL strings; all nodes share one request id but each
		// gets its own text.
		pendingRequests.track(8, requestId, updateMap.keySet());
		try {
			Iterator updates = updateMap.entrySet().iterator();
			while (updates.hasNext()) {
				Map.Entry nextEntry = (Map.Entry)updates.next();
				BaseBuffer createRequest = BaseBuffer.create(7);
				createRequest.setText((String)nextEntry.getValue());
				createRequest.setRequestId(requestId);
				createRequest.setCommit(runNow);
				sender.insertRowWith(new Integer(((NodeConfig)nextEntry.getKey()).getNodeId()), createRequest);
			}
		}
		finally {
			BaseBuffer[] replies = pendingRequests.takeAll();
			for (int scan = 0; scan < replies.length; scan++)
				rowCount += replies[scan].getUpdateCount();
		}

		return rowCount;
	}

	/**
	 * Commits the current transaction on all member nodes.
	 */
	public void commitTransaction() throws SqlParseException {
		try {
			refreshAll();
			connection.getSchema().getLockManager().commitSession(connection);
			int requestId = connection.nextRequestId();
			pendingRequests.track(23, requestId, members);
			try {
				sender.insertRows(members, 22, requestId);
			} finally {
				// Replies are drained without inspection.
				pendingRequests.takeAll();
			}
		} finally {
			// The session leaves the transaction even when the commit fails.
			connection.setInTransaction(false);
		}
	}

	/**
	 * Rolls back the current transaction on all member nodes.
	 */
	public void rollbackTransaction() {
		int requestId = connection.nextRequestId();
		pendingRequests.track(25, requestId, members);
		try {
			sender.insertRows(members, 24, requestId);
			// Cleared only when the send succeeded.
			connection.setInTransaction(false);
		}
		finally {
			pendingRequests.takeAll();
		}
	}

	/**
	 * Tell the member nodes to release the
	 * stored savepoint.
	 */
	public void releaseSavepoint(String savePoint) throws SqlParseException {
		int requestId = connection.nextRequestId();
		pendingRequests.track(31, requestId, members);
		try {
			BaseBuffer createRequest = BaseBuffer.create(30);
			createRequest.setName(savePoint);
			createRequest.setRequestId(requestId);
			sender.insertRowsWith(members, createRequest);
		}
		finally {
			pendingRequests.takeAll();
			// Runs in finally, so the session schema is restored even if the nodes failed.
			connection.restoreSchema(savePoint);
		}
	}

	public void flushMembers() {
		dropMembers(members);
	}

	public void setProperties(Collection properties) {
		int requestId = connection.nextRequestId();
		pendingRequests.track(27, requestId, members);
		try {
			BaseBuffer createRequest = BaseBuffer.create(26);
			createRequest.setProperties(properties);
			createRequest.setRequestId(requestId);
			sender.insertRowsWith(members, createRequest);
		}
		finally {
			pendingRequests.waitFor(shortTimeoutMillis);
		}
	}

	public void prepareStatement(String intoTableName, Collection readyNodes) {

		// Remembered for later fetchResults and setAutoCommit calls; this request is not tracked
		// or awaited.
		pendingIds = readyNodes;
		int requestId = connection.nextRequestId();
		BaseBuffer selectRequest = BaseBuffer.create(19);
		selectRequest.writeString(intoTableName);
		selectRequest.setRequestId(requestId);
		sender.insertRowsWith(pendingIds, selectRequest);
	}

	public void setAutoCommit(boolean autoCommit) throws SqlParseException {
		// Has no effect until a statement has been prepared on some nodes.
		if (pendingIds != null) {
			if (resultStream != null) {
				if (autoCommit)
					resultStream.setState(1);
				else
					resultStream.setState(3);
			}
		}
	}

	/**
	 * Sends a fetch request to the nodes pending from the last
	 * step and waits for their replies.
	 */
	public void fetchResults() throws SqlParseException {
		// Does nothing when no statement or step has recorded pending nodes.
		if (pendingIds != null) {
			int requestId = connection.nextRequestId();
			// Fetch is type 10 but its replies are tracked as 110.
			pendingRequests.track(110, requestId, pendingIds);
			try {
				// the nodes commit the step only when no statement's work or transaction is open
				BaseBuffer endStep = BaseBuffer.create(10);
				endStep.setRequestId(requestId);
				endStep.setCommit(!connection.isPersistent());
				sender.insertRowsWith(pendingIds, endStep);
			}
			finally {
				pendingRequests.takeAll();
			}
		}
	}

	/**
	 * Executes the supplied step on the nodes in the key table
	 * and waits for them to finish.
	 */
	public void executeSteps(TableWriter tableWriter, com.obletix.PlanState targetStep, com.obletix.PlanState nextStep, Hashtable keys, int activeCount, int actualCount) throws SqlParseException {
		try {
			tableWriter.createSql = targetStep.qualifiedName;
			// The target table is created for step types 2 and 5, for a dirty step, or when the
			// next step is type 5.
			if (targetStep.type == 2 || targetStep.type == 5 || targetStep.dirty || (nextStep != null && nextStep.type == 5))
				tableWriter.createTable();

			// Replaces the nodes recorded by any earlier statement or step.
			pendingIds = new ArrayList(actualCount);
			ArrayList activeIds = new ArrayList(activeCount);
			HashMap requestMap = new HashMap();
			int requestId = connection.nextRequestId();

			// Build map of requests to be distributed to each node.
			Enumeration keyEnum = keys.elements();
			while (keyEnum.hasMoreElements()) {
				com.obletix.KeyEntry nextEntry = (com.obletix.KeyEntry)keyEnum.nextElement();
				Integer nodeIndex = new Integer(nextEntry.id);
				// Each node gets its own copy so that clearing local or distributed affects only
				// that node.
				com.obletix.PlanState copyStep = targetStep.copy();
				if (nextEntry.selected) {
					pendingIds.add(nodeIndex);
				} else 
					copyStep.local = false;
				if (nextEntry.primary)
					activeIds.add(nodeIndex);
				else
					copyStep.distributed = false;

				BaseBuffer executeBuffer = BaseBuffer.create(9);
				if (copyStep.sqlText != null && copyStep.isSelfReferencing() == false) {
					// The last XNODEID token up to the next space is replaced by the node index;
					// for node 3, "SELECT XNODEID_A FROM t" becomes "SELECT 3 AS XNODEID_A FROM
					// t". The token must be followed by a space, and one at position 0 is left
					// unchanged.
					int pos = copyStep.sqlText.lastIndexOf("XNODEID");
					if (pos > 0) {
						com.obletix.PlanState copy = copyStep.copy();
						String nodeId = copy.sqlText.substring(pos, copy.sqlText.indexOf(" ", pos));
						// replaceFirst reads the token as a regular expression and rewrites its
						// first occurrence.
						copy.sqlText = copy.sqlText.replaceFirst(nodeId, (nodeIndex + " AS " + nodeId));
						executeBuffer.setPlan(copy);
					} else {
						executeBuffer.setPlan(copyStep);
					}
				} else {
					executeBuffer.setPlan(copyStep);
				}
				executeBuffer.setRequestId(requestId);
				requestMap.put(nodeIndex, executeBuffer);
			}

			// A local step runs in two passes; this first pass waits for every node's reply, typed
			// 109.
			if (targetStep.local) {
				pendingRequests.track(109, requestId, requestMap.keySet());
				try {
					Iterator requestIter = requestMap.entrySet().iterator();
					while (requestIter.hasNext()) {
						Map.Entry nextRequest = (Map.Entry)requestIter.next();
						sender.insertRowWith((Integer)nextRequest.getKey(), (BaseBuffer)nextRequest.getValue());
					}
				}
				finally {
					pendingRequests.waitFor(shortTimeoutMillis);
				}
				// Drops messages left from the first pass so they cannot end the wait loop below.
				messageQueue.clear();
			}

			// Only listed nodes are awaited in the second pass.
			pendingRequests.track(11, requestId, activeIds);
			Iterator requestIter = requestMap.entrySet().iterator();
			while (requestIter.hasNext()) {
				Map.Entry nextRequest = (Map.Entry)requestIter.next();
				BaseBuffer executeBuffer = (BaseBuffer)nextRequest.getValue();
				// The same buffers are resent, now with status 209.
				executeBuffer.setStatus(209);
				sender.insertRowWith((Integer)nextRequest.getKey(), executeBuffer);
			}
			if (nextStep != null && nextStep.distributed && targetStep.local) {
				try {
					responseQueue.clear();
					// The coordinator streams its part into responseQueue while nodes run; on
					// failure every member is told to abort.
					tableWriter.queryInto(nextStep.sqlText, nextStep,
						new ResultStream(sender, responseQueue));
				} catch( Exception e) {
					dispatchAbort( members, requestId);
					throw new SqlParseException("Step on coordinator failed " + e.getMessage(), e);
				}
			}

			// Wait for the distributed nodes to finish
			BaseBuffer[] replies = null;
			for(;;) {
				// Replies completed in PendingRequests (or none awaited, as for a step on the
				// coordinator alone) do not wake the poll, so they are looked at first.
				replies = pendingRequests.takeResults();
				if (replies != null)
					break;
				BaseBuffer reply;
				try {
					// Wakes every 5 seconds to check whether all tracked replies have arrived.
					reply = (BaseBuffer)messageQueue.poll(5000, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException intErr) {
					// Stop waiting when interrupted.
					Thread.currentThread().interrupt();
					dispatchAbort(members, requestId);
					throw new SqlParseException("Step interrupted " + intErr.getMessage(), intErr);
				}
				if (reply == null)
					replies = pendingRequests.takeResults();
				else if (reply.getType() == 16) {
					// Rows pushed by a node are written locally, then acknowledged with type 17 so
					// the node can send more.
					String[] statements = reply.getStatements();
					for (int scan = 0; scan < statements.length; scan++)
						tableWriter.insertRow(statements[scan]);
					BaseBuffer ackBuffer = BaseBuffer.create(17);
					ackBuffer.setSource(reply.getSource());
					ackBuffer.setRequestId(reply.getRequestId());
					sender.copyRow(reply, ackBuffer);
				}
				else {
					// Type 1 replies were already offered to pendingRequests in matches().
					if (reply.getType() != 1)
						pendingRequests.complete(reply);
					replies = pendingRequests.takeResults();
				}
				if (replies != null)
					break;
			}
			if (nextStep != null && nextStep.local && com.obletix.DateTimeSettings.profiler != null)
				com.obletix.NodeThread.copyTable(connection.getConnection(), nextStep.tableName, 0);
			// Successful type 6 replies are stored under "node|key" so later type 43 messages
			// reach their fetcher; every reply value, failed or not, goes into resultSets.
			if (targetStep.type == 6) {
				if (resultSets == null)
					resultSets = new ArrayList();
				for (int scan = 0; scan < replies.length; scan++) {
					BaseBuffer nextReply = replies[scan];
					if (nextReply.isSuccess())
						awaitingResults.put(nextReply.getNodeName() + "|" + nextReply.getKey(), nextReply.getValue());
					resultSets.add(nextReply.getValue());
				}
			}
			else if (nextStep != null && nextStep.type == 6) {
				if (resultSets == null)
					resultSets = new ArrayList();
				// A temporary next step is read back from the coordinator's own table.
				if (nextStep.isTemp) {
					ResultSet newResult =
						tableWriter.query(nextStep.sqlText);
					resultSets.add(newResult);
				}
			}
			if (nextStep != null && nextStep.local)
				tableWriter.flush();
			if (targetStep != null && targetStep.local)
				fetchResults();
		}
		catch (FailedNodesException fne) {
			// Send an abort to the failed and pending nodes.
			HashSet nodeSet = new HashSet(fne.getFailedNodes());
			// Nodes still pending are aborted as well as the failed ones.
			nodeSet.addAll(pendingIds);
			dispatchAbort(nodeSet, pendingRequests.nextId());
			throw fne;
		}
	}

	/**
	 * Execute the supplied step on the given nodes.
	 */
	public void executeStep(com.obletix.PlanState targetStep, Collection readyNodes, TableWriter tableWriter) throws Exception {
		// Type 2 steps send nothing.
		if (targetStep.type == 2)
			return;
		prepareStatement(targetStep.tableName, readyNodes);
		// DISTINCT drops duplicate rows the same data would give from several nodes.
		String sqlCommand = "SELECT DISTINCT * FROM " + targetStep.tableName;
		responseQueue.clear();
		tableWriter.queryInto(sqlCommand, targetStep, new com.obletix.ResultStream(sender, responseQueue));
		fetchResults();
	}

	/**
	 * Returns an unmodifiable view of the member nodes.
	 */
	public Collection getMembers() {
		// A live read-only view: it reflects later membership changes.
		return Collections.unmodifiableCollection(members);
	}

	public Collection getResultSets() {
		return resultSets;
	}

	/**
	 * Sends an abort for the given request to the supplied nodes.
	 */
	private void dispatchAbort(Collection nodeSet, int requestId) {
		sender.insertRows(nodeSet, 1, requestId);
	}

	/**
	  * Handles incoming queue messages directed at this connection.
	  * 
	  * @param response The incoming message to be handled.
	  * @return <CODE>true</CODE> if the response was successfully processed.
	  */
	public boolean route(BaseBuffer response) {
		boolean isMatched = false;
		switch (response.getType()) {
			case 1:
				// An error or abort reaches every waiter: the response stream, the tracked
				// request, all awaiting fetchers and the step wait loop.
				responseQueue.offer(response);
				isMatched = pendingRequests.tryComplete(response);
				Iterator fetchers = awaitingResults.values().iterator();
				while (fetchers.hasNext()) {
					RowFetcher fetcher = (RowFetcher)fetchers.next();
					// A fetcher that accepts the message is finished and removed.
					if (fetcher.route(response)) {
						fetchers.remove();
						isMatched = true;
					}
				}
				messageQueue.offer(response);
				break;
			case 11:
			case 16:
				messageQueue.offer(response);
				isMatched = true;
				break;
			case 14:
				// Answered straight back to the sender as type 15.
				sender.copyRowWithType(response, 15);
				isMatched = true;
				break;
			case 17:
			case 41:
				responseQueue.offer(response);
				isMatched = true;
				break;
			case 43:
				RowFetcher fetcher;
				// A successful message keeps its fetcher for further data; a failed one removes
				// it.
				if (response.isSuccess()) {
					fetcher = (RowFetcher)awaitingResults.get(response.getNodeName() + "|" + response.getKey());
				}
				else
					fetcher = (RowFetcher)awaitingResults.remove(response.getNodeName() + "|" + response.getKey());
				if (fetcher != null)
					isMatched = fetcher.route(response);
				break;
			default:
				pendingRequests.complete(response);
				isMatched = true;
		 }
		 return isMatched;	
	 }

	/**
	 * Acquires a lock on the supplied table on the given nodes.
	 */
	public boolean acquireLock(String intoTableName, Collection nodeList) throws SqlParseException {
		if (helper == null) {
			// Cleared only when the helper is first created, so no stale replies reach it; later
			// calls reuse the helper.
			responseQueue.clear();
			helper = new LockHelper(sender, responseQueue, connection);
		}
		return helper.acquireLock(intoTableName, nodeList);
	}

	/**
	 * Acquires a lock on the supplied table.
	 */
	public boolean acquireLock(String tableName, int sqlCommand) throws SqlParseException {
		if (helper == null) {
			responseQueue.clear();
			helper = new LockHelper(sender, responseQueue, connection);
		}
		return helper.acquireLock(tableName, sqlCommand);
	}

	/**
	 * Waits for the pending lock operation and returns its results.
	 */
	public int[] getAffectedRows() {
		if (helper == null)
			return new int[0];
		try {
			return helper.awaitStates();
		}
		catch (SqlParseException sqe) {
			// On failure every member is told to abort the lock request.
			dispatchAbort(members, helper.getRequestId());
			throw sqe;
		}
		catch (InterruptedException intErr) {
			dispatchAbort(members, helper.getRequestId());
			throw new SqlParseException(intErr.getMessage());
		}
		finally {
			// The helper is released on every path, including success.
			helper.release();
		}
	}

	/**
	 * Releases the lock helper, if one exists.
	 */
	public void releaseLock() {
		if (helper != null)
			helper.release();
	}

	/**
	 * Sends a stop request to all member nodes and rolls back
	 * any open transaction.
	 */
	public void clearAll() {
		synchronized(members) {
			// Sent with request id 0 and not awaited.
			sender.insertRows(members, 0, 0);
			if (connection.isInTransaction())
				rollbackTransaction();
		}
	}

	/**
	 * Fails any pending request and drops all member nodes.
	 */
	public void terminate() {
		BaseBuffer entry = BaseBuffer.create(1);
		entry.setError(new com.obletix.CodedException(0, "Session has been terminated"));
		// Locked so the id read is the one completed; waiters wake with the termination error.
		synchronized(pendingRequests) {
			entry.setRequestId(pendingRequests.nextId());
			pendingRequests.tryComplete(entry);
		}
		synchronized(members) {
			// The same type as a drop request, sent without waiting for replies.
			sender.insertRows(members, 4, 0);
			members.clear();
		}
	}

	public void changePassword(String newUser, String newPassword) throws SqlParseException {
		int requestId = connection.nextRequestId();
		BaseBuffer updateRequest = BaseBuffer.create(45);
		updateRequest.writeString(newUser);
		updateRequest.setText(newPassword);
		updateRequest.setRequestId(requestId);
		pendingRequests.track(145, requestId, getMembers());
		try {
			for (Iterator memberIterator = members.iterator(); memberIterator.hasNext(); ) {
				NodeConfig nextNode = (NodeConfig)memberIterator.next();
				DbNode dbNode = nextNode.getNode();
				// The shared buffer keeps the new user and password; each node's copy gets its own
				// host, database and credentials.
				BaseBuffer nodeRequest = (BaseBuffer)updateRequest.clone();
				nodeRequest.setHost(dbNode.getHost());
				nodeRequest.setDatabaseName(dbNode.databaseName(connection.getDatabaseName()));
				nodeRequest.setUser(dbNode.getUser());
				nodeRequest.setPassword(dbNode.getPassword());
				sender.insertRowWith(new Integer(nextNode.getNodeId()), nodeRequest);
			}
		}
		finally {
			pendingRequests.waitFor(shortTimeoutMillis);
		}
	}

	public void clearResultSets(){
		// The next type 6 step starts a fresh list.
		resultSets = null;
	}

	// ---------------------------------------------------------------- second names

	public void writeTo(TableWriter tableWriter, com.obletix.PlanState targetStep, com.obletix.PlanState nextStep, Hashtable keys, int activeCount, int actualCount) throws SqlParseException {
		executeSteps(tableWriter, targetStep, nextStep, keys, activeCount, actualCount);
	}

	public void applyPending(com.obletix.PlanState targetStep, Collection readyNodes, TableWriter tableWriter) throws Exception {
		executeStep(targetStep, readyNodes, tableWriter);
	}

	public Collection collectResults() {
		return getResultSets();
	}

	public void advance() {
		clearResultSets();
	}
}
