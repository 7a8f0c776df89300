package com.obletix;

public class DefaultValueContext implements SqlNode {
    public Token keyword;
    public ExpressionWrapper3 value;
    
    public DefaultValueContext(Token keyword, ExpressionWrapper3 value) {
        this.keyword = keyword; this.value = value;
    }
    
    /**
     * Supplies its own DEFAULT token so the node can be built without parsed input.
     */
    public DefaultValueContext(ExpressionWrapper3 value) {
        keyword = new Token("DEFAULT");
        this.value = value;
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
