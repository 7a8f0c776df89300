package com.obletix;

public class ConstraintDefinition implements SqlNode {
    public Token keyword;
    public ColumnName constraint;
    
    public ConstraintDefinition(Token keyword, ColumnName constraint) {
        this.keyword = keyword; this.constraint = constraint;
    }
    
    /**
     * Builds the node without parsed input by supplying its own CONSTRAINT token.
     */
    public ConstraintDefinition(ColumnName constraint) {
        keyword = new Token("CONSTRAINT");
        this.constraint = constraint;
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
