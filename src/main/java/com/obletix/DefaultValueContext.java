/*
 * Parse-tree node for a DEFAULT clause: first holds the keyword token, made fresh as DEFAULT when
 * only the value is given, and second holds the value expression.
 */
package com.obletix;

public class DefaultValueContext implements SqlNode {
    public Token first;
    public ExpressionWrapper3 second;
    
    public DefaultValueContext(Token keyword, ExpressionWrapper3 value) {
        this.first = keyword; this.second = value;
    }
    
    public DefaultValueContext(ExpressionWrapper3 value) {
        first = new Token("DEFAULT");
        this.second = value;
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
