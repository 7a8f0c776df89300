/*
 * Holds the parsed parts of a DROP VIEW statement and dispatches itself to either visitor form,
 * returning the NodeVisitor's result unchanged.
 */
package com.obletix;

public class DropViewStatement implements SqlVisitable {

  public TokenNode dropKeyword;
  public TokenNode viewKeyword;
  public NodeWrapper viewName;

  public DropViewStatement (TokenNode dropKeyword,
    TokenNode viewKeyword,
    NodeWrapper viewName)
  {
    this.dropKeyword = dropKeyword;
    this.viewKeyword = viewKeyword;
    this.viewName = viewName;
  }

  /**
   * Creates fresh DROP and VIEW keyword tokens, so only the view name is needed.
   */
  public DropViewStatement (NodeWrapper viewName)
  {
    this.dropKeyword = new TokenNode("DROP");
    this.viewKeyword = new TokenNode("VIEW");
    this.viewName = viewName;
  }

  public void accept (Visitor visitor)
  {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor visitable, Object node)
  {
    return visitable.visit(this, node);
  }
}
