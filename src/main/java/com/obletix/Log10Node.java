/*
 * Syntax-tree node for a LOG10 call. It keeps the keyword, parenthesis and argument parts, and the
 * one-argument constructor makes the three tokens itself.
 */
package com.obletix;

public class Log10Node implements SqlNode{public Token keyword,openParen,closeParen;public ExpressionNode argument;public Log10Node(Token l,Token l2,ExpressionNode e,Token l4){keyword=l;openParen=l2;argument=e;closeParen=l4;}public Log10Node(ExpressionNode e){keyword=new Token("LOG10");openParen=new Token("(");argument=e;closeParen=new Token(")");}public void accept(Visitor v){v.visit(this);}public Object accept(NodeVisitor v,Object a){return v.visit(this,a);}}
