/*
 * Represents an ASCII call in the syntax tree as its keyword, parentheses and single argument.
 * Each accept overload hands this node to the matching visit method of the visitor, the second one
 * passing data through and returning the visitor's result.
 */
package com.obletix;

public class AsciiExpr implements SqlNode {
        public Token asciiKeyword;
        public Token openParen;
        public ExpressionNode argument;
        public Token closeParen;
                
        public AsciiExpr(Token asciiKeyword,Token openParen,ExpressionNode argument,Token closeParen) {
                this.asciiKeyword= asciiKeyword;
                this.openParen= openParen;
                this.argument= argument;
                this.closeParen= closeParen;
        }

        /**
         * Création de jetons ASCII
         *
         **/
        public AsciiExpr(ExpressionNode argument) {
                // Builds the call from an argument alone, creating the keyword and parenthesis
                // tokens from their text.
                this.asciiKeyword=new Token("ASCII");
                this.openParen=new Token("(");
                this.argument= argument;
                this.closeParen=new Token(")");
        }

        public void accept(Visitor visitor) {
                visitor.visit(this);
        }

        public Object accept(NodeVisitor visitor,Object data) {
                return visitor.visit(this,data);
        }
}
