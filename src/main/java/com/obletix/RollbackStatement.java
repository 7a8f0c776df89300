/*
 * Syntax-tree node for a ROLLBACK statement and its target expression. The one-argument
 * constructor creates the ROLLBACK token itself, and accept hands the node to a visitor.
 */
package com.obletix;

public class RollbackStatement implements SqlNode {
  public Token keyword;
  public Expression target;

  public RollbackStatement(Token keyword, Expression target) {
    this.keyword = keyword;
    this.target = target;
  }

  public RollbackStatement(Expression target) {
    this.keyword = new Token("ROLLBACK");
    this.target = target;
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
