/*
 * Holds the settings for writing to a database table and builds a JDBC-backed TableWriter for a
 * given node. The connection list, table name, alias and schema set through the setters feed
 * createWriter, which needs setConnections and setTableName called first.
 */
package com.obletix;

import java.io.File;
import java.io.IOException;

public class TableWriterConfig implements WriterConfig{

	private ConnectionConfig[] connections;
	private String tableName;
	private String alias;
	private String schema;
	private boolean flagged;
	private File outputDirectory = null;
	private int nodeId=0;
	
	/**
	 * Picks the first connection whose node id equals the argument, not the nodeId field; throws
	 * IOException when connections or tableName is null or no entry matches, for example node 3
	 * when connections exist only for nodes 1 and 2.
	 */
	public TableWriter createWriter(int nodeId) throws IOException{

		ConnectionConfig connConfig = null;
		
		if( connections==null )
			throw new IOException("Can not create Writer: no database connection info");
		if( tableName==null )
			throw new IOException("Can not create Writer: table name is not specified");

		for(int i=0; i<connections.length; i++)
			if( connections[i].getNodeId() == nodeId ){
				connConfig = connections[i];
				break;
			}
		
		if( connConfig==null )
			throw new IOException("Can not create Writer: no database connection info for Node " + nodeId); 
		
		TableWriter wr = new JdbcTableWriter(connConfig, tableName, alias, schema);
		
		return wr;
	}
	
	public String getTableName(){
		return tableName;
	}

	@Override
	public void flush() {
	}

	public ConnectionConfig[] getConnections() {
		return connections;
	}

	public void setConnections(ConnectionConfig[] connections) {
		this.connections = connections;
	}

	@Override
	public String getTableIdentifier() {
		return tableName;
	}

	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public int getNodeId() {
		return nodeId;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public File getOutputDirectory() {
		return outputDirectory;
	}

	@Override
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public void setOutputDirectory(File directory) throws IOException {
		// A null directory is accepted and clears the setting; a path that does not exist also
		// fails isDirectory and is rejected, leaving the old value in place.
		if( directory!=null && !directory.isDirectory() )
			throw new IOException("Not a directory: " + directory.getAbsolutePath());
		this.outputDirectory = directory;
	}

	@Override
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
	
	
}
