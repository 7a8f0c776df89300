/*
 * Syntax-tree node for the argument-free PI call, holding its keyword and closing parenthesis
 * tokens. The empty constructor creates both tokens, and accept dispatches the node to visitors.
 */
package com.obletix;

public class PiFunction implements SqlNode {
  public Token keyword;
  public Token closeParen;

  public PiFunction(Token keyword, Token closeParen) {
    this.keyword = keyword;
    this.closeParen = closeParen;
  }

  public PiFunction() {
    this.keyword = new Token("PI");
    this.closeParen = new Token(")");
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
