/*
 * Holds one node's connection settings: its id, host, port, domain, group, version and a set of
 * extra properties. The settings can be written to an AbstractResult buffer and read back from
 * one. The buffer constructor reads the fields in exactly the order writeTo writes them, with the
 * properties sent as a count followed by key and value strings, so the two methods must change
 * together.
 */
package com.obletix;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Class keeps information about node connection
 * 
 */
public class ConnectionConfig implements Serializable
{
	private static final long serialVersionUID = 1817345309110297873L;

	private int nodeId;
	
	private String host;
	
	private int port;
	
	private String domain;
	
	private String group;

    private String version;

	private Properties properties;

    public ConnectionConfig()
    {
    }

	/**
     * Constructor
	 */
	public ConnectionConfig( int id, String host, int port, String domain, String group, String version, Properties properties )
	{
		this.nodeId = id;
		this.host = host;
		this.port = port;
        this.domain = domain;
        this.group = group;
        this.version = version;
		// A null argument becomes an empty set, so objects built here never give writeTo or
		// getProperties a null map.
		this.properties = properties == null ? new Properties() : properties;
	}

	public ConnectionConfig( AbstractResult buffer )
	{
	    nodeId = buffer.readInt();
		host = buffer.readString();
		port = buffer.readInt();
        domain = buffer.readString();
        group = buffer.readString();
        version = buffer.readString();
		properties = new Properties();
	
		// The pair count comes first; a count of zero or less reads no pairs.
		for ( int i = buffer.readInt(); i > 0; i-- )
		{
		    String key = buffer.readString();
			String value = buffer.readString();
			
			properties.put( key, value );
		}
	}
	
	public void writeTo( AbstractResult buffer )
	{
	    buffer.writeInt( nodeId );
		buffer.writeString( host );
		buffer.writeInt( port );
        buffer.writeString( domain );
        buffer.writeString( group );
        buffer.writeString( version );
		buffer.writeInt( properties.size() );
		
		// Writes the entry count first so the reading constructor knows how many key and value
		// pairs follow.
		for ( Iterator i = properties.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry e = (Map.Entry)i.next();
			// The casts require every key and value to be a String.
			buffer.writeString( (String)e.getKey() );
			buffer.writeString( (String)e.getValue() );
		}
	}

	public String getHost()
	{
		return host;
	}
	
	public String getDomain()
	{
		return domain;
	}

	public String getVersion()
	{
		return version;
	}
	
	public int getPort()
	{
		return port;
	}

	public String getGroup()
	{
	    return group;
	}
	
	public int getNodeId()
	{
	    return nodeId;
	}
	public Map getProperties()
	{
		// Callers get a read-only view; trying to modify it throws UnsupportedOperationException.
		return Collections.unmodifiableMap( properties );
	}
}
