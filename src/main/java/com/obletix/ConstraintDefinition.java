/*
 * Parse-tree node for a CONSTRAINT clause. Both constructors point name and constraint at the same
 * ColumnName, so either field reads the constraint's name, and the one-argument form makes its own
 * CONSTRAINT token.
 */
package com.obletix;

public class ConstraintDefinition implements SqlNode {
    public Token keyword;
    public ColumnName constraint;
    /** The name ForeignKeyConstraint2 reads the constraint's name under. */
    public ColumnName name;
    
    public ConstraintDefinition(Token keyword, ColumnName constraint) {
        this.keyword = keyword; this.constraint = constraint;
        this.name = constraint;
    }
    
    public ConstraintDefinition(ColumnName constraint) {
        keyword = new Token("CONSTRAINT");
        this.constraint = constraint;
        this.name = constraint;
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
