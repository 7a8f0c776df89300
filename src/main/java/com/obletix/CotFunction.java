/*
 * Represents a COT call as its keyword, parentheses and one operand expression, so the tree can be
 * walked through either visitor interface.
 */
package com.obletix;

public class CotFunction implements SqlNode {
        public Token keyword;
        public Token openParen;
        public ExpressionNode operand;
        public Token closeParen;
                
        public CotFunction(Token keyword,Token openParen,ExpressionNode operand,Token closeParen) {
                this.keyword= keyword;
                this.openParen= openParen;
                this.operand= operand;
                this.closeParen= closeParen;
        }

        /**
         * Création de jetons COT
         *
         **/
        public CotFunction(ExpressionNode operand) {
                // Builds the node from an operand alone; the keyword and parentheses become tokens
                // made from their text.
                this.keyword=new Token("COT");
                this.openParen=new Token("(");
                this.operand= operand;
                this.closeParen=new Token(")");
        }

        public void accept(Visitor visitor) {
                visitor.visit(this);
        }

        public Object accept(NodeVisitor visitor,Object data) {
                // Returns whatever the visitor's visit returns for this node, with data passed
                // through unchanged.
                return visitor.visit(this,data);
        }
}
