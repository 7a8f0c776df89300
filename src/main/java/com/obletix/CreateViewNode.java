/*
 * Syntax-tree node for a view definition. It holds a name, a column node, a query expression and a
 * select part, plus VIEW and AS keyword tokens that the shorter constructor creates itself. Both
 * accept methods hand the node to the visitor.
 */
package com.obletix;

public class CreateViewNode implements SqlNode{public ExpressionWrapper3 name;public Token viewKeyword;public NodeWrapper columns;public Expression query;public Token asKeyword;public BetweenNode select;public CreateViewNode(ExpressionWrapper3 n,Token l,NodeWrapper n2,Expression e,Token l2,BetweenNode s){name=n;viewKeyword=l;columns=n2;query=e;asKeyword=l2;select=s;}public CreateViewNode(ExpressionWrapper3 n,NodeWrapper n2,Expression e,BetweenNode s){name=n;viewKeyword=new Token("VIEW");columns=n2;query=e;asKeyword=new Token("AS");select=s;}public void accept(Visitor v){v.visit(this);}public Object accept(NodeVisitor v,Object a){return v.visit(this,a);}}
