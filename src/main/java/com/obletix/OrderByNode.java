/*
 * Syntax-tree node pairing a BY keyword with an expression and its ordering. The two-argument
 * constructor supplies the BY token itself.
 */
package com.obletix;

public class OrderByNode implements SqlNode{public Token byKeyword;public TypedExpr expression;public Expression ordering;public OrderByNode(Token l,TypedExpr e,Expression e2){byKeyword=l;expression=e;ordering=e2;}public OrderByNode(TypedExpr e,Expression e2){byKeyword=new Token("BY");expression=e;ordering=e2;}public void accept(Visitor v){v.visit(this);}public Object accept(NodeVisitor v,Object a){return v.visit(this,a);}}
