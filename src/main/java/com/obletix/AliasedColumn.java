/*
 * Pairs an expression with an alias; both accept methods double-dispatch to the visitor overload
 * for this class.
 */
package com.obletix;

public class AliasedColumn implements SqlVisitable {
		public Expression expression;
		public TypeTag alias;
		public AliasedColumn (Expression expression, TypeTag alias) {
			this.expression = expression;
			this.alias = alias;
		}
		public void accept (Visitor visitor) {
			visitor.visit(this);
		}
		@Override
		public Object accept(NodeVisitor nv, Object arg) {
			return nv.visit(this, arg);
		}
		
	}
