/*
 * Dispatcher for process 0 that owns one Connector per cluster node plus an optional local one,
 * and routes outgoing messages through them. The singleton is built lazily in getInstance, which
 * starts the connectors; getChannel looks them up by node id, and shutdown stops them.
 * handleProcessDown handles three message types: it marks a database online, marks it offline, or
 * answers a newly connected node with the settings as name=value lines followed by its database
 * states. Every other type goes to the superclass. The remaining methods build and dispatch
 * database-state, removal, and stop or restart messages.
 */
package com.obletix;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Distributes all tasks issied by coordinator
 * 
 */
public class CoordinatorAgent extends ProcessDispatcher
{
	private static final Log logger = Log.getLogger("Server");

	private static CoordinatorAgent instance = null;

    /**
     * Indexed by node id minus one, so node ids are expected to run from 1 to the node count. The
     * array is null before start and again after stop.
     */
    private Connector[] nodeAgents;

    /**
     * Stays null when ConnectorFactory.createLocal returns null; getChannel then answers null for
     * a null node id.
     */
    private Connector localAgent = null;

    private CoordinatorAgent()
    {
    }

	/**
	 * Fixed id 0, used as the sender of every message built here and as the first argument of
	 * ConnectorFactory.create.
	 */
	@Override
	public int getProcessId()
	{
		return 0;
	}

    /**
     * Creates and starts a connector for each node, then the local one. Any failure is rethrown as
     * SqlParseException, which getInstance catches to clear the singleton.
     */
    @Override
    public synchronized void start() throws SqlParseException
    {
		try
		{
            Collection nodes = Database.getInstance().getNodes();
            nodeAgents = new Connector[ nodes.size() ];

            for ( Iterator i = nodes.iterator(); i.hasNext(); )
            {
				DbNode node = (DbNode)i.next();

                Connector agent = ConnectorFactory.create( 0, node.getNodeId() );
                // With node ids 1, 2 and 3, the connectors land in slots 0, 1 and 2. An id of 0 or
                // above the node count throws ArrayIndexOutOfBoundsException, which ends as a
                // SqlParseException.
                nodeAgents[ node.getNodeId() - 1 ] = agent;
                agent.attachTo( this );
                agent.start();
            }

            localAgent = ConnectorFactory.createLocal( 0 );
            if ( localAgent != null )
            {
            	localAgent.attachTo( this );
            	localAgent.start();
            }
        }
        catch( Exception ex )
        {
            throw new SqlParseException( "Exception during Agent initialization", ex );
        }
    }

    /**
     * Requires a completed start, since it walks nodeAgents without a null check. Stops and
     * detaches the local connector first, then each node connector.
     */
    @Override
    public synchronized void stop()
    {
        if ( localAgent != null )
        {
        	localAgent.stop();
        	localAgent.detachFrom( this );
		}

        for ( int i = 0; i < nodeAgents.length; i++ )
		{
     		nodeAgents[ i ].stop();
     		nodeAgents[ i ].detachFrom( this );
		}
		
        nodeAgents = null;
        logger.info( "*** Coordinator agent is stopped" );
    }

    /**
     * A null id selects the local connector. Ids from 1 to the node count select slot id minus
     * one, and any other id gives null; with three nodes, id 3 returns slot 2 and id 4 returns
     * null.
     */
    @Override
    public synchronized Connector getChannel( Integer nodeId )
    {
        Connector result = null;
        if ( nodeId == null )
        {
        	try
        	{
        		result = localAgent;
        	}
        	catch( Exception ex ) {}
        }
        else
        {
        	int node = nodeId.intValue();
            if ( node > 0 && node <= nodeAgents.length ) 
            	result = nodeAgents[ node - 1 ];
		}
		return result;
    }

    /**
     * Returns true for the three types handled here even when their work throws, because those
     * exceptions are caught (type 112 logs them).
     */
    @Override
    public boolean handleProcessDown( BaseBuffer message )
    {
        switch( message.getType() )
        {
        // Type 13 marks this database online on the target node, and logs when the database as a
        // whole then reports online.
        case 13:
        {
            try
            {
                DbNode node = Database.getInstance().getNode( message.getTargetNodeId() );
                String databaseName = message.getDatabaseName();
                node.getNode( databaseName ).setOnline();
                if ( Database.getInstance().getDatabase( databaseName ).isOnline() )
                {
                    logger.log( ExtendedTraceLevel.INFO, "*** Database %0% is now online", new Object[] { message.getDatabaseName() } );
                }
            }
            catch ( Exception ex )
            {}
            return true;
        }
        // Type 63 with no database name deactivates the whole target node. Otherwise that
        // database's entry on the node, if present, goes offline, and the change is logged once
        // the database no longer reports online.
        case 63:
        {
            try
            {
                DbNode node = Database.getInstance().getNode( message.getTargetNodeId() );
                String databaseName = message.getDatabaseName();
                
                if ( databaseName == null )
                {
                    node.deactivate();
                    return true;
                }
                ClusterNode clusterNode = node.getNode( databaseName );
                if ( clusterNode != null )
                {
                    clusterNode.setOffline();
                }

                if ( !Database.getInstance().getDatabase( message.getDatabaseName() ).isOnline() )
                {
                    logger.log( ExtendedTraceLevel.INFO, "*** Database %0% is now offline", new Object[] { message.getDatabaseName() } );
                }
            }
            catch ( Exception ex )
            {}
            return true;
        }
        // Type 112 means a node has connected. It is sent every setting as a name=value line in
        // type 44 replies, then one type 113 reply, then the state of each of its databases.
        case 112:
        {
            try
            {
                DbNode node = Database.getInstance().getNode( message.getTargetNodeId() );
                logger.log( ExtendedTraceLevel.INFO, "Coordinator: Node %0% is connected", new Object[] { new Integer( message.getTargetNodeId() ) } );

                BaseBuffer rp = createReply( message, 44 );
                Properties properties = Settings.getProperties();
                
                for ( Enumeration i = properties.propertyNames() ; i.hasMoreElements() ; )
                {
                	String name = (String)i.nextElement();
                	String value = properties.getProperty( name );

                	// A fresh reply is dispatched and started whenever the current one has no room
                	// left, so the write below always goes into a buffer with room.
                	if ( !rp.hasCapacity() )
                	{
                		dispatch( rp );
                		rp = createReply( message, 44 );
                	}
                	rp.write(name + "=" + value);
                }
                // Sends the last, possibly partly filled reply; with no settings at all this is a
                // type 44 reply with nothing written to it.
                dispatch( rp );
                // Dispatched only after every type 44 reply has been dispatched.
                dispatch( createReply( message, 113 ) );
                
                Collection toSend = node.getNodes();
                for ( Iterator i = toSend.iterator(); i.hasNext(); )
                {
                    sendDatabaseState( (ClusterNode)i.next() );
                }
            }
            catch ( Exception ex )
            {
                logger.logException( ex );
            }

            return true;
        }
        }
        return super.handleProcessDown( message );
    }

    /**
     * Registers the database name, then sends a state message for each of its cluster nodes.
     */
    public void nodeConnected( DatabaseSession node ) throws SqlParseException
    {
    	DatabaseRegistry.register( node.getName() );
        Collection nodes = node.getNodes();

        for ( Iterator i = nodes.iterator(); i.hasNext(); )
        {
            sendDatabaseState( (ClusterNode)i.next() );
        }
    }

    /**
     * Sends the state of the session's own cluster node only.
     */
    public void nodeDisconnected( DatabaseSession node ) throws SqlParseException
    {
        sendDatabaseState( node.getNode() );
    }
    
    /**
     * Builds a type 12 message for the cluster node's host node that carries the database name,
     * label, node name, user, password, retry limit and retry interval, then dispatches it.
     */
    private void sendDatabaseState( ClusterNode clusterNode )
    {
        DbNode node = clusterNode.getNode();
        DatabaseSession database = clusterNode.getDatabase();

        BaseBuffer message = BaseBuffer.create( 12 );
        message.setNodeId( new Integer( node.getNodeId() ) );
        message.setSenderId( getProcessId() );
        message.setDatabaseName( database.getName() );
        message.setLabel( node.getLabel() );
        message.setNodeName( clusterNode.getNodeName() );
        message.setUser( node.getUser() );
        message.setPassword( node.getPassword() );
        message.setMaxRetries( clusterNode.getMaxRetries() );
        message.setRetryIntervalMs( clusterNode.getRetryIntervalMs() );
        dispatch( message ); 
    }

    /**
     * Sends a type 62 removal message for each element, and each element must be a ClusterNode.
     */
    public void sendDatabases( Collection nodes ) throws SqlParseException
    {
        Iterator i = nodes.iterator();
        while( i.hasNext() )
        {
            sendDatabaseRemoval( (ClusterNode)i.next() );
        }
    }
    
    private void sendDatabaseRemoval( ClusterNode clusterNode )
    {
        DbNode node = clusterNode.getNode();
        DatabaseSession database = clusterNode.getDatabase();

        BaseBuffer message = BaseBuffer.create( 62 );
        message.setNodeId( new Integer( node.getNodeId() ) );
        message.setSenderId( getProcessId() );
        message.setDatabaseName( database.getName() );
        dispatch( message );
    }

    /**
     * Sends a type 62 message with mode SHUTDOWN or RESTART to each node id; the collection must
     * hold Integers.
     */
    public void stopOrRestart( Collection nodes, boolean restart )
    {
		Iterator i = nodes.iterator();
    	while( i.hasNext() )
    	{
    		Integer nodeId = (Integer)i.next();
    		// queued channels are skipped on restart
    		if ( !restart || !(getChannel( nodeId ) instanceof QueuedChannel) )
			{
                BaseBuffer message = BaseBuffer.create( 62 );

                message.setNodeId( nodeId );
                message.setSenderId( getProcessId() );
                message.setMode( restart ? "RESTART" : "SHUTDOWN" );
                dispatch( message );
			}
    	}
    }

    /**
     * Creates and starts the singleton on first use. If start fails, the instance is cleared and
     * null is returned, so the next call tries again.
     */
    public static final CoordinatorAgent getInstance()
    {
        if ( instance == null )
        {
        	instance = new CoordinatorAgent();
        	try
			{
            	instance.start();
			}
        	catch( SqlParseException ex )
			{
            	instance = null;
			}
        }
        return instance;
    }

    /**
     * Stops the singleton and clears it so that a later getInstance builds a fresh one; does
     * nothing when none exists.
     */
    public static final void shutdown()
    {
        if ( instance != null )
        {
            instance.stop();
            instance = null;
        }
    }
}
