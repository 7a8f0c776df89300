/*
 * Parse exception carrying the unregistered node's name, built from fixed message constants with
 * code 0; toString reports the name.
 */
package com.obletix;

public class UnregisteredNodeException extends SqlParseException {
	public String nodeName;

	public UnregisteredNodeException(String nodeName) {
		super(Messages.UNREGISTERED_NODE, 0, Messages.UNREGISTERED_NODE_STATE);
		this.nodeName = nodeName;
	}

	@Override
	public String toString() {
		return "The node " + nodeName + " is not registered with obletix database";
	}
}
