/*
 * Syntax-tree node for a CLUSTER clause, holding its keyword token and the column expression;
 * visitors reach it through the two accept overloads, which call back the visitor's matching visit
 * method.
 */
package com.obletix;

public class ClusterClause implements SqlNode {

  public Token keyword;
  public Expression columns;
  
  public ClusterClause(Token keyword, Expression columns) {
    super();
    this.keyword = keyword;
    this.columns = columns;
  }

  /**
   * Creates the CLUSTER keyword token itself, for callers that have only the column expression.
   */
  public ClusterClause(Expression columns) {
    super();
    this.keyword = new Token("CLUSTER");
    this.columns = columns;
  }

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
