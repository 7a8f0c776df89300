/*
 * Syntax-tree node for TIMESTAMP that holds only its name token and no argument; the no-argument
 * constructor creates that token itself.
 */
package com.obletix;

public class TimestampFunction implements SqlNode {

  public Token name;
  
  public TimestampFunction(Token name) {
    super();
    this.name = name;
  }

  public TimestampFunction() {
    super();
    this.name = new Token("TIMESTAMP");  }
  
  /**
   * @see com.obletix.SqlNode#accept(com.obletix.Visitor)
   */
  public void accept(Visitor v) {
    v.visit(this);
  }
  
  public Object accept(NodeVisitor v, Object o) {
    return v.visit(this, o);
  }
  
}
