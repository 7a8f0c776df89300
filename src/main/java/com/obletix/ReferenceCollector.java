/*
 * Visitor that collects expressions from a parse tree: each wrapped SQL node is rebuilt with an
 * ExpressionBuilder and its result appended to columns, and a HAVING condition is rebuilt as a
 * condition tree into nestedColumns. Every builder shares this collector's session context, and
 * every visit returns null.
 */
package com.obletix;

import java.util.Vector;

public class ReferenceCollector extends VisitorBase {

	private SessionContext context;
	public Vector columns = new Vector();
	public Vector nestedColumns = new Vector();
	public ReferenceCollector( SessionContext context ) {
		this.context = context;
	}
	@Override
	public Object visit( TypedExpr node , Object param ) {
		Object retval = null;
		// Both the expression and its type are walked, so wrapped nodes inside either are
		// collected.
		node.expr.accept(this,param);
		node.type.accept(this, param);
		return retval;
	}
	@Override
	public Object visit( SqlNodeWrapper node , Object param ) {
		Object retval = null;
		ExpressionBuilder builder = new ExpressionBuilder( context );
		node.target.accept( builder , param );
		columns.add( builder.currentNode );
		return retval;
	}


	@Override
	public Object visit( HavingClause2 node , Object param ) {
		Object retval = null;
		node.keyword.accept( this , param );

		// The condition goes to a separate tree builder, so its columns land in nestedColumns, not
		// columns.
		ExpressionTreeBuilder builder = new ExpressionTreeBuilder( context );
		node.condition.accept( builder , param );
		ConditionNode value = builder.resultNode;

		nestedColumns.add( value );
		return retval;
	}

}
