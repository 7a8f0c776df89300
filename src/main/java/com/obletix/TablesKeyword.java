/*
 * Parse-tree node for the TABLES keyword alone, from a parsed token or a fresh TABLES token.
 */
package com.obletix;

public class TablesKeyword implements SqlNode {
    public Token keyword; 
    
    public TablesKeyword(Token keyword) {
        this.keyword = keyword;
    }
    
    public TablesKeyword() {
        keyword = new Token("TABLES");
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
