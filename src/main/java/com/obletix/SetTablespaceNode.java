/*
 * Syntax-tree node for SET TABLESPACE with a target name. The one-argument constructor builds both
 * keyword tokens, and accept passes the node to a visitor.
 */
package com.obletix;

public class SetTablespaceNode implements SqlNode{public Token setKeyword,tablespaceKeyword;public ColumnName target;public SetTablespaceNode(Token l,Token l2,ColumnName c){setKeyword=l;tablespaceKeyword=l2;target=c;}public SetTablespaceNode(ColumnName c){setKeyword=new Token("SET");tablespaceKeyword=new Token("TABLESPACE");target=c;}public void accept(Visitor v){v.visit(this);}public Object accept(NodeVisitor v,Object a){return v.visit(this,a);}}
