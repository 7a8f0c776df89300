/*
 * Syntax-tree node for a DELETE FROM statement, holding the target table, the WHERE expression and
 * the two keyword tokens. The short constructor creates the DELETE and FROM tokens itself, and
 * accept hands the node to a visitor.
 */
package com.obletix;

public class DeleteStatement implements SqlNode {
  public Token keyword;
  public Token fromKeyword;
  public NodeWrapper table;
  public Expression where;

  public DeleteStatement(Token keyword, Token fromKeyword, NodeWrapper table,
      Expression where) {
    this.keyword = keyword;
    this.fromKeyword = fromKeyword;
    this.table = table;
    this.where = where;
  }

  public DeleteStatement(NodeWrapper table, Expression where) {
    this.keyword = new Token("DELETE");
    this.fromKeyword = new Token("FROM");
    this.table = table;
    this.where = where;
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
