/*
 * Syntax node for a keyword followed by a parenthesized expression, keeping the keyword and both
 * parenthesis tokens as fields beside the operand.
 */
package com.obletix;

public class ParenthesizedExpr implements SqlVisitable {
		public TokenNode keyword;
		public TokenNode openParen;
		public Expression operand;
		public TokenNode closeParen;
		public ParenthesizedExpr (TokenNode keyword, TokenNode openParen, Expression operand, TokenNode closeParen) {
			this.keyword=keyword;
			this.openParen=openParen;
			this.operand=operand;
			this.closeParen=closeParen;
		}
		/**
		 * Shorthand that makes new parenthesis tokens, so only the keyword and operand come from
		 * the caller.
		 */
		public ParenthesizedExpr (TokenNode keyword, Expression operand) {
			this.keyword=keyword;
			this.openParen=new TokenNode("(");
			this.operand=operand;
			this.closeParen=new TokenNode(")");
		}
		public void accept (Visitor visitor) {
			visitor.visit(this);
		}
		@Override
		public Object accept(NodeVisitor nv, Object arg) {
			return nv.visit(this, arg);
		}
		
	}
