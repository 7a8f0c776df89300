/*
 * Builds statements that write-lock a named table and then release the locks.
 */
package com.obletix;

public class MysqlLockSyntax implements StringEscaper {
	public String escape(String tableName){
		return "LOCK TABLES " + tableName + " WRITE;";
	}

	public String unescape(String tableName){
		return "UNLOCK TABLES;";
	}
}
