/*
 * Syntax node for DROP USER: a DROP keyword token and the user name carried as a TypeTag. The
 * one-argument constructor supplies the DROP token, and accept passes the node to a visitor.
 */
package com.obletix;

public class DropUserStatementNode implements SqlVisitable{

    public TokenNode dropKeyword;
    public TypeTag userName;

    public DropUserStatementNode(TokenNode dropKeyword, TypeTag userName) {
        this.dropKeyword = dropKeyword;
        this.userName = userName;
    }

    public DropUserStatementNode(TypeTag userName) {
        this.dropKeyword = new TokenNode("DROP");
        this.userName = userName;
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
