/*
 * Holds the parse of a CREATE USER statement: the CREATE, USER and PASSWORD keyword tokens, the
 * user name and password as ColumnName nodes, and an options Expression. The three-argument
 * constructor makes the keyword tokens itself, and both accept methods hand the node to a visitor
 * such as CreateUserStatement.
 */
package com.obletix;

public class CreateUserStatementNode implements SqlVisitable{

    public TokenNode createKeyword;
    public TokenNode userKeyword;
    public ColumnName userName;
    public TokenNode passwordKeyword;
    public ColumnName password;
    /**
     * CreateUserStatement reads this only when isPresent() is true, taking its TypeTag precedence
     * as the role.
     */
    public Expression options;

    public CreateUserStatementNode(TokenNode createKeyword, TokenNode userKeyword, ColumnName userName, TokenNode passwordKeyword, ColumnName password, Expression options) {
        this.createKeyword = createKeyword;
        this.userKeyword = userKeyword;
        this.userName = userName;
        this.passwordKeyword = passwordKeyword;
        this.password = password;
        this.options = options;
    }

    public CreateUserStatementNode(ColumnName userName, ColumnName password, Expression options) {
        this.createKeyword = new TokenNode("CREATE");
        this.userKeyword = new TokenNode("USER");
        this.userName = userName;
        this.passwordKeyword = new TokenNode("PASSWORD");
        this.password = password;
        this.options = options;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object accept(NodeVisitor visitable, Object arg) {
        return visitable.visit(this,arg);
    }
}
