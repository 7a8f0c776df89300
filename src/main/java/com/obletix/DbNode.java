/*
 * Holds one database node's connection details and a map of per-database entries keyed by database
 * name. It derives per-model URLs, database names and connection configs from those details. The
 * active flag is read and written under the shared lock from Database.getInstance(). The entry map
 * is guarded by this object's own monitor. activate and deactivate take the shared lock first and
 * then this monitor through getNodes, setting entries offline and notifying threads waiting on the
 * shared lock.
 */
package com.obletix;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

public class DbNode
{
  private String label ;
  private int nodeId ;
  private String urlTemplate ;
  private String iPAddr ;
  private int iPPort ;
  private String login ;
  private String password ;
  private boolean active ;
  /**
   * Values are read back as NodeConfig. All access goes through the synchronized methods below.
   */
  private Map nodes ;

  /**
   * Fields get empty defaults and are then overwritten by the arguments, so a null argument stays
   * null; pConst becomes the label.
   */
  public DbNode( int pNodeId, String pConst, String pUrlTemplate, String pIPAddr, int pIPPort, String pLogin, String pPassword )
  {
    label = "" ;
    urlTemplate = "" ;
    iPAddr = "" ;
    iPPort = 0 ;
    login = "" ;
    password = "" ;
    active = false ;
    nodes = new HashMap() ;
    nodeId = pNodeId ;
    label = pConst ;
    urlTemplate = pUrlTemplate ;
    login = pLogin ;
    password = pPassword ;
    iPAddr = pIPAddr ;
    iPPort = pIPPort ;
  }

  /**
   * Fills the dbhost, dbport and database entries of the template through TextUtil.substitute,
   * with the port turned to text, e.g. 5432 becomes "5432".
   */
  public String buildUrl( String pModel )
  {
    Map map = new HashMap() ;
    map.put( "dbhost", iPAddr ) ;
    map.put( "dbport", "" + iPPort ) ;
    map.put( "database", databaseName( pModel ) ) ;
    return TextUtil.substitute( urlTemplate, map ) ;
  }

  public String databaseName( String pModel )
  {
    // For model "sales" on node 3 this gives "salesN3".
    return pModel + "N" + nodeId ;
  }

  public boolean isActive()
  {
    boolean flag = false ;
    // Same lock that activate and deactivate hold when writing the flag, so a reader sees their
    // latest write.
    Object obj = Database.getInstance().getLock() ;
    synchronized( obj )
    {
      flag = active ;
    }
    return flag ;
  }

  /**
   * Marks the node active and sets offline only those entries whose database is itself active,
   * until each reports up; the returned list holds exactly those entries and is empty when none
   * qualify.
   */
  public Collection activate()
  {
    Collection collection = new LinkedList() ;
    Object obj = Database.getInstance().getLock() ;
    synchronized( obj )
    {
      active = true ;
      // Iterates a copy, so the node's monitor is held only while copying, nested inside the
      // shared lock.
      Iterator iterator = getNodes().iterator() ;
      do
      {
        if( !iterator.hasNext() )
        {
          break ;
        }
        NodeConfig nodeConfig = ( NodeConfig ) iterator.next() ;
        // Entries whose database is inactive are left untouched and not returned.
        if( nodeConfig.getDatabase().isActive() )
        {
          nodeConfig.setOffline() ;
          collection.add( nodeConfig ) ;
        }
      } while( true ) ;
      // Wakes every thread waiting on the shared lock once all entries are set offline.
      obj.notifyAll() ;
    }
    return collection ;
  }

  public synchronized void addNode( ClusterNode pNodeConfig )
  {
    // Keyed by database name; a second entry with the same name replaces the first.
    nodes.put( pNodeConfig.getDatabase().getName(), pNodeConfig ) ;
  }

  /**
   * A copy of the entries taken under the node's lock, so it can be iterated while others add or
   * remove entries.
   */
  public synchronized Collection getNodes()
  {
    return new LinkedList( nodes.values() ) ;
  }

  public synchronized NodeConfig getNode( String pName )
  {
    // Null when no entry has that name.
    NodeConfig nodeConfig = ( NodeConfig ) nodes.get( pName ) ;
    return nodeConfig ;
  }

  public synchronized void removeNode( String pName )
  {
    // Does nothing when the name is absent.
    nodes.remove( pName ) ;
  }

  public int getNodeId()
  {
    return nodeId ;
  }

  public String getLabel()
  {
    return label ;
  }

  public String getUser()
  {
    return login ;
  }

  public String getPassword()
  {
    return password ;
  }

  public String getHost()
  {
    return iPAddr ;
  }

  public int getPort()
  {
    return iPPort ;
  }

  /**
   * Clears the flag and sets every entry offline regardless of its database state, waking waiters
   * after each one.
   */
  public void deactivate()
  {
    Object obj = Database.getInstance().getLock() ;
    synchronized( obj )
    {
      active = false ;
      Iterator iterator = getNodes().iterator() ;
      do
      {
        if( !iterator.hasNext() )
        {
          break ;
        }
        NodeConfig nodeConfig = ( NodeConfig ) iterator.next() ;
        nodeConfig.setOffline() ;
        // Runs once per entry, so with no entries the flag is cleared but no waiter is woken.
        obj.notifyAll() ;
      } while( true ) ;
    }
  }

  public String toString()
  {
    StringBuffer stringBuffer = new StringBuffer()
    ;
    // Node 3 prints as "Nd:3".
    return stringBuffer.append( "Nd:" ).append( nodeId ).toString();
  }

  public ConnectionConfig buildConfig( String pModel  )
  {
    // An existing entry under pModel supplies its own config; otherwise one is built from
    // settings.
    NodeConfig nodeConfig = getNode( pModel ) ;
    if( nodeConfig != null )
    {
      return nodeConfig.getConfig() ;
    } else
    {
      Properties properties = new Properties() ;
      String defaultPrefix = "xdb.default.custom." ;
      StringBuffer stringBuffer = new StringBuffer() ;
      stringBuffer.append( "xdb.node." ).append( nodeId ) ;
      stringBuffer.append( ".custom." ) ;
      // For node 3 this is "xdb.node.3.custom.", so key "xdb.node.3.custom.timeout" yields
      // property "timeout".
      String nodePrefix = stringBuffer.toString() ;
      Settings settings = Settings.getInstance() ;
      // node-specific settings take precedence over the defaults
      for( Enumeration enumeration = settings.propertyNames() ; enumeration.hasMoreElements() ; )
      {
        String key = ( String ) enumeration.nextElement() ;
        if( key.startsWith( nodePrefix ) )
        {
          String name = key.substring( nodePrefix.length() ) ;
          String value = Settings.getProperty( key ) ;
          properties.setProperty( name, value ) ;
          continue ;
        }
        if( key.startsWith( defaultPrefix ) )
        {
          String name = key.substring( defaultPrefix.length() ) ;
          String value = Settings.getProperty( key ) ;
          // A default only fills a name not yet set, while a node key always overwrites, so the
          // result is the same in any enumeration order.
          if( !properties.containsKey( name ) )
          {
            properties.setProperty( name, value ) ;
          }
        }
      }
      // Uses this node's host, port and credentials with the model's derived database name.
      return new ConnectionConfig( nodeId, iPAddr, iPPort, databaseName( pModel ), login, password, properties ) ;
    }
  }

  public int getId()
  {
    // Same value as getNodeId.
    return getNodeId();
  }
}
