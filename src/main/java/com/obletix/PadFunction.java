/*
 * Syntax node for a three-argument padding call that keeps each token, including the name, the
 * parentheses and both commas, as its own field beside the arguments, plus an extra expression
 * operand.
 */
package com.obletix;

public class PadFunction implements SqlVisitable {
		public TokenNode funcName;
		public TokenNode openParen;
		public ExpressionNode source;
		public TokenNode separator;
		public ExpressionNode width;
		public TokenNode separator2;
		public ExpressionNode padding;
		public Expression operand;
		public TokenNode closeParen;
		/**
		 * Stores every token and argument as given, without checks.
		 */
		public PadFunction (TokenNode funcName, TokenNode openParen, ExpressionNode source, TokenNode separator, ExpressionNode width, TokenNode separator2, ExpressionNode padding,
				Expression operand,  TokenNode closeParen) {
			this.funcName = funcName;
			this.openParen = openParen;
			this.source = source;
			this.separator = separator;
			this.width = width;
			this.separator2 = separator2;
			this.padding = padding;
			this.operand = operand;
			this.closeParen = closeParen;
		}
		/**
		 * Builds the call from its arguments alone: the name is always RPAD and the parenthesis
		 * and comma tokens are made fresh, so callers need no tokens of their own.
		 */
		public PadFunction (ExpressionNode source, ExpressionNode to_width, ExpressionNode with_char, Expression operand) {
			this.funcName = new TokenNode("RPAD");
			this.openParen=new TokenNode("(");
			this.source = source;
			this.separator = new TokenNode(",");
			this.width = to_width;
			this.separator2 = new TokenNode(",");
			this.padding = with_char;
			this.operand=operand;
			this.closeParen=new TokenNode(")");
		}
		public void accept (Visitor visitor) {
			visitor.visit (this);
		}
		/**
		 * Returns whatever the visitor returns for this node, passing arg along.
		 */
		public Object accept (NodeVisitor nv, Object arg) {
			return nv.visit(this, arg);
		}
		
	}
