/*
 * Walks a parse tree and, for each SqlNodeWrapper reached, builds its target with a fresh
 * ExpressionBuilder bound to the session, appending each result to collected in visit order.
 */
package com.obletix;

import java.util.Vector;

public class QueryCollector extends TraversingVisitor {
    public SessionContext source;
    public Vector collected = new Vector();

    public QueryCollector(SessionContext source) {
        this.source = source;
    }

    @Override
    public Object visit(TypedExpr expr, Object ctx) {
        Object result = null;
        expr.expr.accept(this, ctx);
        expr.type.accept(this, ctx);
        return result;
    }

    @Override
    public Object visit(final SqlNodeWrapper target, Object ctx) {
        Object result = null;
        ExpressionBuilder builder = new ExpressionBuilder(source);
        target.target.accept(builder, ctx);
        collected.add(builder.currentNode);
        return result;
    }
}
