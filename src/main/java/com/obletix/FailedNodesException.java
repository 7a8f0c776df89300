package com.obletix;

import java.util.Collection;
import java.util.Collections;

/**
 * Exception which delivers list of failed nodes.
 */
public class FailedNodesException extends SqlException {

	private static final long serialVersionUID = -6750621973347603238L;

	/**
	 * Node number 0 stands for the server. Example: 3 and "timeout" give "Node 3 has aborted
	 * execution, cause is: timeout".
	 */
	private static final String formatMessage(int nodeNumber, String cause) {
		return (nodeNumber == 0 ? "Server" : ("Node " + nodeNumber)) + " has aborted execution, cause is: " + cause;
	}

	public FailedNodesException(CodedException cause, Collection failedNodes) {
		// The error code of the cause is used as the node number in the message.
		super(formatMessage(cause.getErrorCode(), cause.getMessage()), cause);
		this.failedNodes = failedNodes;
	}

	public FailedNodesException(int nodeNumber, String message, Collection failedNodes) {
		super(formatMessage(nodeNumber, message));
		this.failedNodes = failedNodes;
	}

	/**
	 * Return failed nodes.
	 *
	 * @return failed nodes, or an empty list if none were given
	 */
	@SuppressWarnings("unchecked")
	public Collection getFailedNodes() {
		if (failedNodes == null) {
			return Collections.emptyList();
		} else {
			return failedNodes;
		}
	}

	private Collection failedNodes;
}
