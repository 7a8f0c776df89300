/*
 * Represents DATE_TRUNC(unit, timestamp) as a function-name token, parentheses, a separating comma
 * and two expression children, unit first and timestamp second, mirroring the argument order of
 * the call.
 */
package com.obletix;

public class DateTruncExpr implements SqlNode {
        public Token functionName;
        public Token openParen;
        public ExpressionNode unit;
        public Token comma;
        public ExpressionNode timestamp;
        public Token closeParen;
                
        public DateTruncExpr(Token functionName,Token openParen,ExpressionNode unit,Token comma,ExpressionNode timestamp,Token closeParen) {
                this.functionName= functionName;
                this.openParen= openParen;
                this.unit= unit;
                this.comma= comma;
                this.timestamp= timestamp;
                this.closeParen= closeParen;
        }

        /**
         * Création de jetons DATE_TRUNC
         *
         **/
        public DateTruncExpr(ExpressionNode unit,ExpressionNode timestamp) {
                // The synthetic tokens, including the comma, are built from text so the node can
                // be created without a parser; the caller supplies both arguments.
                this.functionName=new Token("DATE_TRUNC");
                this.openParen=new Token("(");
                this.unit= unit;
                this.comma=new Token(",");
                this.timestamp= timestamp;
                this.closeParen=new Token(")");
        }

        public void accept(Visitor visitor) {
                visitor.visit(this);
        }

        /**
         * Double dispatch: the visitor's overload for DateTruncExpr runs, with data passed
         * through.
         */
        public Object accept(NodeVisitor visitor,Object data) {
                return visitor.visit(this,data);
        }
}
