package com.obletix;

/**
 * An identifier: a choice of a plain name token or a quoted name (LiteralNode).
 */
public class ColumnName implements SqlNode {
    public ExpressionWrapper3 name;
    /** The readers' other names for name. */
    public ExpressionWrapper3 nodeChoice, wrapper, expression, operand, node, identifier, target, reference, ref;
    /** The name's token, as ClusterIndexCommand reads it (literal.quote). */
    public SingleQuoteNode literal;

    public ColumnName(ExpressionWrapper3 name) {
        this.name = name;
        // All alias fields refer to the same wrapper object, so any reader of them sees the same
        // choice.
        this.nodeChoice = this.wrapper = this.expression = this.operand = this.node = name;
        this.identifier = this.target = this.reference = this.ref = name;
        // For a LiteralNode the token sits one level down, in its child's inner. A null name gives
        // a null part.
        SqlNode part = name == null ? null : name.inner instanceof LiteralNode ? ((LiteralNode) name.inner).child.inner : name.inner;
        // literal is always created. It holds null when the part is not a Token.
        this.literal = new SingleQuoteNode(part instanceof Token ? (Token) part : null);
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
