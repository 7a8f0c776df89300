/*
 * Holds the parsed parts of a CREATE TABLESPACE statement as public fields and hands itself to
 * visitors, either for a side effect or for a value returned through the NodeVisitor form.
 */
package com.obletix;

public class CreateTablespaceStatement implements SqlVisitable {
  public TokenNode createKeyword;
  public TokenNode tablespaceKeyword;
  public ColumnName name;
  public LocationClause owner;
  public HavingClause options;

  public CreateTablespaceStatement (TokenNode createKeyword,
    TokenNode tablespaceKeyword,
    ColumnName name,
    LocationClause owner,
    HavingClause options) {
    this.createKeyword = createKeyword;
    this.tablespaceKeyword = tablespaceKeyword;
    this.name = name;
    this.owner = owner;
    this.options = options;
  }

  /**
   * Creates fresh CREATE and TABLESPACE keyword tokens, so callers supply only the name, location
   * and having clauses.
   */
  public CreateTablespaceStatement (ColumnName name, LocationClause owner, HavingClause options) {
    this.createKeyword = new TokenNode("CREATE");
    this.tablespaceKeyword = new TokenNode("TABLESPACE");
    this.name = name;
    this.owner = owner;
    this.options = options;
  }

  public void accept (Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor visitable, Object node) {
    return visitable.visit(this, node);
  }
}
