/*
 * Represents a TYPE clause node that links a reference to a data type expression. The two-argument
 * constructor creates the TYPE keyword token itself, and each accept method dispatches to this
 * class's visitor overload.
 */
package com.obletix;

public class TypeSpec implements SqlVisitable {
    public TokenNode keyword;
    public ValueNode4 reference;
    public Expression dataType;

    public TypeSpec(TokenNode keyword, ValueNode4 reference, Expression dataType) {
        this.keyword = keyword;
        this.reference = reference;
        this.dataType = dataType;
    }

    /**
     * Nothing is checked here: reference and dataType are kept exactly as passed.
     */
    public TypeSpec(ValueNode4 reference, Expression dataType) {
        this.keyword = new TokenNode("TYPE");
        this.reference = reference;
        this.dataType = dataType;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor v, Object context) {
        return v.visit(this, context);
    }
}
