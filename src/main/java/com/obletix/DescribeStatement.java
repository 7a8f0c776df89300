/*
 * Holds a DESCRIBE keyword token and the described table. The one-argument constructor creates the
 * keyword token, and accept forwards the node to the visitor.
 */
package com.obletix;

/**
 * DESCRIBE 语句的语法节点。
 */
public class DescribeStatement implements SqlNode {
  public Token keyword;
  public NodeWrapper table;


  public DescribeStatement(Token keyword, NodeWrapper table) {
    this.keyword = keyword;
    this.table = table;
  }

  public DescribeStatement(NodeWrapper table) {
    this.keyword = new Token("DESCRIBE");
    this.table = table;
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
