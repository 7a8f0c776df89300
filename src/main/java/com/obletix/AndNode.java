/*
 * AST node pairing an AND keyword token with the identifier after it. Despite the names, left
 * holds the token and right holds the identifier.
 */
package com.obletix;

/**
 * Lightweight AST node for an AND node.
 */
public class AndNode
  implements SqlNode
{
    public Token left;
    public IdentifierNode right;

    public AndNode(Token left, IdentifierNode right) {
        this.left = left;
        this.right = right;
    }
    /**
     * Creates the AND token itself.
     */
    public AndNode(IdentifierNode right) {
        this.left = new Token("AND");
        this.right = right;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
