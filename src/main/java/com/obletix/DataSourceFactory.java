package com.obletix;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI object factory. It builds a data source only for references of the named class or of DataSource and returns
 * null for any other.
 */
public class DataSourceFactory implements ObjectFactory
{
  /**
   * Instantiates/creates an object using an RefAddr.
   *
   */
  public Object getObjectInstance(Object refInfo, Name name, Context nameCtx, Hashtable environment) throws Exception
  {
    Reference ref = (Reference)refInfo;
    if (ref.getClassName().equals("obletix.connect.XDBDataSource") || ref.getClassName().equals(DataSource.class.getName()))
    {
      return buildDataSource(ref);
    }
    return null;
  }
  /**
   * A missing address yields a null setting. A port that is not numeric throws
   * NumberFormatException.
   */
  private Object buildDataSource(Reference ref)
  {
    DataSource dataSource = new DataSource();
    dataSource.setDatabaseName(getRefAddrValue(ref,"databaseName"));
    dataSource.setPassword(getRefAddrValue(ref,"password"));
    String port = getRefAddrValue(ref,"portNumber");
    if(port!=null)
    {
      dataSource.setPortNumber(Integer.parseInt(port));
    }

    dataSource.setServerName(getRefAddrValue(ref,"serverName"));
    dataSource.setUser(getRefAddrValue(ref,"user"));
    return dataSource;
  }
  public String getRefAddrValue(Reference ref,String name)
  {
    RefAddr addr = ref.get(name);
    if (addr==null)
    {
      return null;
    }
    // Assumes the content is a String; any other type throws ClassCastException.
    return (String) addr.getContent();

  }
}
