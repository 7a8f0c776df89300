/*
 * Syntax-tree node for an update, holding a target, a condition expression and an assignment pair,
 * and dispatched to visitors through accept.
 */
package com.obletix;

public class UpdateNode implements SqlNode{public ExpressionWrapper3 target;public Expression condition;public OperandPair assignments;public UpdateNode(ExpressionWrapper3 t,Expression c,OperandPair a){target=t;condition=c;assignments=a;}public void accept(Visitor v){v.visit(this);}public Object accept(NodeVisitor v,Object a){return v.visit(this,a);}}
