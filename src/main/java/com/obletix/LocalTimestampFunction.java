/*
 * Syntax node for LOCALTIMESTAMP with a precision Expression. The one-argument constructor
 * supplies the LOCALTIMESTAMP token itself, and both accept methods pass the node to a visitor.
 */
package com.obletix;

public class LocalTimestampFunction implements SqlVisitable{

    public TokenNode functionName;
    public Expression precision;

    public LocalTimestampFunction(TokenNode functionName, Expression precision) {
        this.functionName = functionName;
        this.precision = precision;
    }

    public LocalTimestampFunction(Expression precision) {
        this.functionName = new TokenNode("LOCALTIMESTAMP");
        this.precision = precision;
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
