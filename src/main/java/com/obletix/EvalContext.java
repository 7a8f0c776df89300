package com.obletix;

/**
 * Holds a Java object together with a class name.
 */
public class EvalContext {

  public Object value;
  public String className;
  
  /**
   * Throws NullPointerException when value is null.
   */
  public Object getValueIfType(String type) {
    String objType = value.getClass().getName();
    // Compares the full binary class name, so a subclass or an interface name never matches.
    if (objType.equals(type)) {
      return value;
    } else {
      return null;
    }
  }
  
}
