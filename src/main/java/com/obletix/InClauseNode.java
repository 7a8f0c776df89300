package com.obletix;

/**
 * The [NOT] IN predicate: optional NOT, IN, the value list (a choice) and the closing token.
 */
public class InClauseNode implements SqlNode {
    public Expression first;
    public Token second;
    public ExpressionWrapper3 third;
    public Token fourth;

    /**
     * All four parts are stored as given, with no null check. The visitor reads them by position.
     */
    public InClauseNode(Expression first, Token second, ExpressionWrapper3 third, Token fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
