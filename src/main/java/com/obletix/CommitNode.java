/*
 * Syntax-tree node for a COMMIT statement. The one-argument constructor creates the COMMIT keyword
 * token itself.
 */
package com.obletix;

public class CommitNode implements SqlNode{public Token keyword;public Expression statement;public CommitNode(Token l,Expression e){keyword=l;statement=e;}public CommitNode(Expression e){keyword=new Token("COMMIT");statement=e;}public void accept(Visitor v){v.visit(this);}public Object accept(NodeVisitor v,Object a){return v.visit(this,a);}}
