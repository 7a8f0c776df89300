/*
 * Wraps a single literal token and dispatches it to either visitor style.
 */
package com.obletix;

public class QuotedLiteral implements SqlVisitable {
		public TokenNode literal;
		public QuotedLiteral (TokenNode literal) {
			this.literal=literal;
		}
		/**
		 * With no argument the token is a lone single quote.
		 */
		public QuotedLiteral () {
			this.literal=new TokenNode("'");
		}
		public void accept (Visitor visitor) {
			visitor.visit(this);
		}

		@Override
		public Object accept(NodeVisitor nv, Object arg) {
			return nv.visit(this, arg);
		}
		
}
