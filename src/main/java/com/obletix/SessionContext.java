/*
 * Holds one session event: an integer kind (the TYPE constants run 1 to 8), a payload object, an
 * ExpressionStack handler and the Session it came from, all fixed in the constructor.
 */
package com.obletix;

public class SessionContext
{
  public static final int TYPE_1 = 1 ;
  public static final int TYPE_2 = 2 ;
  public static final int TYPE_3 = 3 ;
  public static final int TYPE_4 = 4 ;
  public static final int TYPE_5 = 5 ;
  public static final int TYPE_6 = 6 ;
  public static final int TYPE_7 = 7 ;
  public static final int TYPE_8 = 8 ;
  private Session source ;
  private Object payload ;
  private int kind ;
  private ExpressionStack handler ;

  public SessionContext( int pType, Object pObj, ExpressionStack pHandler, Session pSource )
  {
    kind = pType ;
    payload = pObj ;
    handler = pHandler ;
    source = pSource ;
  }

  public Object getPayload()
  {
    return payload ;
  }

  public int getKind()
  {
    return kind ;
  }

  public ExpressionStack getHandler()
  {
    return handler ;
  }

  public Session getSource()
  {
    return source ;
  }

  public String describeSource()
  {
    // Dereferences source, so a context built with a null source throws here.
    return source.getDescription() ;
  }
}
