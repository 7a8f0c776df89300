package com.obletix;

import java.util.Enumeration;

/**
 * Visitor that walks into every child of each node. The results of the
 * child visits are discarded; every visit returns null.
 */
public class TraversingVisitor implements NodeVisitor {
    
    /**
     * Visits every child of the list in enumeration order with the same arg. An empty list makes
     * no calls. Each child's result is dropped and the method returns null.
     */
    public Object visit(ExpressionList3 node, Object arg) {
        int i = 0;
        // The loop stops when the enumeration has no more elements. The counter i goes up once per
        // child but is never read.
        for (Enumeration e = node.children(); e.hasMoreElements(); i++) {
            // The cast assumes every element the enumeration yields is a SqlNode; any other
            // element type throws ClassCastException here.
            SqlNode child = (SqlNode)e.nextElement();
            child.accept(this, arg);
        }
        return null;
    }

    /**
     * Descends into the children only when isPresent() is true. An absent clause is skipped
     * entirely, so none of its children are visited.
     */
    public Object visit(HavingClause node, Object arg) {
        // This guard is the only thing that keeps an absent HAVING clause from being traversed. It
        // is checked before the children are enumerated.
        if (node.isPresent()) {
            int i = 0;
            for (Enumeration e = node.children(); e.hasMoreElements(); i++) {
                SqlNode child = (SqlNode)e.nextElement();
                child.accept(this, arg);
            }
        }
        return null;
    }

    /**
     * Follows node.target only when isBound() is true; an unbound expression returns null without
     * visiting anything.
     */
    public Object visit(Expression node, Object arg) {
        // node.target is read only under this check, so the target of an unbound expression is
        // never touched.
        if (node.isBound()) {
            // Unlike the other visit methods, this one returns the target's own accept result
            // instead of null. A subclass result can therefore pass through a bound Expression
            // unchanged.
            return node.target.accept(this, arg);
        }
        return null;
    }

    /**
     * Walks the children in enumeration order, the same way as ExpressionList3; an empty sequence
     * makes no calls and returns null.
     */
    public Object visit(NodeSequence node, Object arg) {
        int i = 0;
        for (Enumeration e = node.children(); e.hasMoreElements(); i++) {
            SqlNode child = (SqlNode)e.nextElement();
            child.accept(this, arg);
        }
        return null;
    }

    /**
     * Tokens are leaves: nothing is visited below them and the result is always null.
     */
    public Object visit(Token node, Object arg) {
        return null;
    }

    /**
     * Each fixed-shape visit below calls accept on its fields in the order written, passes the
     * same arg down, and returns null. The field values are dereferenced without a null check, so
     * a null field throws NullPointerException here.
     */
    public Object visit(ValueExpression node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(SingleQuoteNode node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(LiteralNode node, Object arg) {
        Object result = null;
        node.child.accept(this, arg);
        return result;
    }

    public Object visit(ColumnName node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        return result;
    }

    public Object visit(SourcePair node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    /**
     * Visits first, then second, then third.
     */
    public Object visit(TripleNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        return result;
    }

    public Object visit(AnalyzeStatement node, Object arg) {
        Object result = null;
        node.analyzeName.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * Visits the CREATE and TABLESPACE keywords, then the name, owner and options, in that order.
     */
    public Object visit(CreateTablespaceStatement node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.tablespaceKeyword.accept(this, arg);
        node.name.accept(this, arg);
        node.owner.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    public Object visit(DropTablespaceStatement node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.tablespaceKeyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(LocationClause node, Object arg) {
        Object result = null;
        node.locationKeyword.accept(this, arg);
        node.table.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.location.accept(this, arg);
        return result;
    }

    public Object visit(PairNode3 node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(RenameTable node, Object arg) {
        Object result = null;
        node.renameKeyword.accept(this, arg);
        node.tableKeyword.accept(this, arg);
        node.oldName.accept(this, arg);
        node.toKeyword.accept(this, arg);
        node.newName.accept(this, arg);
        return result;
    }

    /**
     * The order here is second, third, first, fourth, not declaration order. A subclass that
     * records or emits nodes as they are visited sees them in this sequence.
     */
    public Object visit(QuadNode node, Object arg) {
        Object result = null;
        // second is visited before first.
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        // first comes third in the visit order.
        node.first.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(AlterStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * The tablespace keyword and name are visited before the RENAME keyword, then TO and the new
     * name.
     */
    public Object visit(RenameTablespace node, Object arg) {
        Object result = null;
        node.tablespaceKeyword.accept(this, arg);
        node.tablespace.accept(this, arg);
        node.renameKeyword.accept(this, arg);
        node.toKeyword.accept(this, arg);
        node.newName.accept(this, arg);
        return result;
    }

    public Object visit(ConditionNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SingleNode node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(SetTablespaceNode node, Object arg) {
        Object result = null;
        node.setKeyword.accept(this, arg);
        node.tablespaceKeyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(ToClause2 node, Object arg) {
        Object result = null;
        node.toKeyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(ValuePair node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(AddExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(DropUserStatementNode node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.userName.accept(this, arg);
        return result;
    }

    public Object visit(ConstraintNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        return result;
    }

    public Object visit(AssignmentStatement node, Object arg) {
        Object result = null;
        node.column.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(TypeSpec node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.reference.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    public Object visit(OptionPair node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(DropStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(DeleteStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.fromKeyword.accept(this, arg);
        node.table.accept(this, arg);
        node.where.accept(this, arg);
        return result;
    }

    public Object visit(ComplexStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.name.accept(this, arg);
        node.columns.accept(this, arg);
        node.values.accept(this, arg);
        node.source.accept(this, arg);
        node.returning.accept(this, arg);
        return result;
    }

    public Object visit(SetClause node, Object arg) {
        Object result = null;
        node.column.accept(this, arg);
        node.table.accept(this, arg);
        node.equalsOperator.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    /**
     * The visit order is: create keyword, index name, table name, column list, ON keyword,
     * options, schema name, parentheses with the table spec between them, index type, tablespace
     * name. This is the order in which subclasses receive these parts.
     */
    public Object visit(CreateIndexStatement node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.indexName.accept(this, arg);
        node.tableName.accept(this, arg);
        node.columnList.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.indexOptions.accept(this, arg);
        node.schemaName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.tableSpec.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.indexType.accept(this, arg);
        node.tablespaceName.accept(this, arg);
        return result;
    }

    public Object visit(TableSpec node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.columns.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    /**
     * The visit order is: create keyword, table name, TABLE keyword, columns, open paren,
     * constraints, options, close paren, then tablespace, partition, comment and storage.
     */
    public Object visit(CreateTableStatement node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.tableName.accept(this, arg);
        node.tableKeyword.accept(this, arg);
        node.columns.accept(this, arg);
        node.openParen.accept(this, arg);
        node.constraints.accept(this, arg);
        node.options.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.tablespace.accept(this, arg);
        node.partition.accept(this, arg);
        node.comment.accept(this, arg);
        node.storage.accept(this, arg);
        return result;
    }

    public Object visit(ConstraintPair node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(ConditionalStatement node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    /**
     * Visits the name before the VIEW keyword, and the query before the AS keyword and the select.
     */
    public Object visit(CreateViewNode node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.viewKeyword.accept(this, arg);
        node.columns.accept(this, arg);
        node.query.accept(this, arg);
        node.asKeyword.accept(this, arg);
        node.select.accept(this, arg);
        return result;
    }

    public Object visit(ParenthesizedExpression3 node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DropViewStatement node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.viewKeyword.accept(this, arg);
        node.viewName.accept(this, arg);
        return result;
    }

    public Object visit(DropTableStatement node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.tableKeyword.accept(this, arg);
        node.tableName.accept(this, arg);
        return result;
    }

    public Object visit(InsertStmt node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.table.accept(this, arg);
        node.columns.accept(this, arg);
        node.values.accept(this, arg);
        node.source.accept(this, arg);
        return result;
    }

    public Object visit(CaseNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(CheckNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(Complement node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * After table, column spec and values, the numbered fields are visited in the order third,
     * second, first.
     */
    public Object visit(InsertStatement node, Object arg) {
        Object result = null;
        node.table.accept(this, arg);
        node.columnSpec.accept(this, arg);
        node.values.accept(this, arg);
        // third is visited before second and first.
        node.third.accept(this, arg);
        node.second.accept(this, arg);
        node.first.accept(this, arg);
        return result;
    }

    /**
     * Visits all nine numbered fields in ascending order.
     */
    public Object visit(MultiNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        node.eighth.accept(this, arg);
        node.ninth.accept(this, arg);
        return result;
    }

    public Object visit(DefaultValueContext node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(QuotedLiteral node, Object arg) {
        Object result = null;
        node.literal.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionWrapper node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(ValueWrapper node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(ConditionClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    public Object visit(ValueNode4 node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(ValueNode node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    /**
     * The source is visited before the keyword and the target.
     */
    public Object visit(ToClause node, Object arg) {
        Object result = null;
        node.source.accept(this, arg);
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(IntervalExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(ValueNode3 node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    /**
     * Only the keyword is visited.
     */
    public Object visit(BlobExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    public Object visit(DeleteNode node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    public Object visit(VarbitType node, Object arg) {
        Object result = null;
        node.varbitName.accept(this, arg);
        node.length.accept(this, arg);
        return result;
    }

    public Object visit(Holder node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    /**
     * Visits both operands, then the ordering part.
     */
    public Object visit(SelectCompound node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        node.order.accept(this, arg);
        return result;
    }

    /**
     * The condition is visited before the assignments.
     */
    public Object visit(UpdateNode node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        node.condition.accept(this, arg);
        node.assignments.accept(this, arg);
        return result;
    }

    public Object visit(PrimitiveVisitorNode node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(LiteralNode2 node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(RealCast node, Object arg) {
        Object result = null;
        node.realToken.accept(this, arg);
        node.argument.accept(this, arg);
        node.type.accept(this, arg);
        return result;
    }

    /**
     * Visits the table, then the expression, then the data type.
     */
    public Object visit(UpdateStatement node, Object arg) {
        Object result = null;
        node.table.accept(this, arg);
        node.expression.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    public Object visit(IntersectNode node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        node.modifier.accept(this, arg);
        return result;
    }

    public Object visit(TimestampFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        return result;
    }

    public Object visit(TimeNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    public Object visit(DateType node, Object arg) {
        Object result = null;
        node.dataType.accept(this, arg);
        return result;
    }

    public Object visit(VarcharExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(NumericType node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.length.accept(this, arg);
        node.scale.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionList2 node, Object arg) {
        Object result = null;
        node.head.accept(this, arg);
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    public Object visit(FixedTypeNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.dataType.accept(this, arg);
        node.length.accept(this, arg);
        return result;
    }

    public Object visit(BetweenPredicate node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.lower.accept(this, arg);
        node.upper.accept(this, arg);
        return result;
    }

    public Object visit(PrecisionNode node, Object arg) {
        Object result = null;
        node.precision.accept(this, arg);
        return result;
    }

    public Object visit(TernaryExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.low.accept(this, arg);
        node.high.accept(this, arg);
        return result;
    }

    public Object visit(LengthSpec node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        node.unit.accept(this, arg);
        node.extra.accept(this, arg);
        return result;
    }

    public Object visit(OperandPair node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(DataType node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.length.accept(this, arg);
        node.params.accept(this, arg);
        node.suffix.accept(this, arg);
        return result;
    }

    public Object visit(WrapperNode node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(BetweenNode node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.low.accept(this, arg);
        node.high.accept(this, arg);
        node.escape.accept(this, arg);
        return result;
    }

    public Object visit(SingleOperand node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(ListPair node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(Wrapper node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(ParenExpr2 node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ComplexNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        return result;
    }

    public Object visit(AliasPair node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(WrapperExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(BinaryCondition node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(PairNode node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    public Object visit(DefaultClause node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.constraint.accept(this, arg);
        return result;
    }

    public Object visit(ValueNode2 node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(AliasedColumn node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    public Object visit(QuotedLiteral2 node, Object arg) {
        Object result = null;
        node.literal.accept(this, arg);
        return result;
    }

    public Object visit(QuoteLiteral2 node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(QuoteToken node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(QuoteLiteral node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(ExprWrapper node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(ParenNode node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(NodeHolder node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(ValueHolder node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(QuotedLiteral3 node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(ExtendedNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        return result;
    }

    public Object visit(GroupByClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.columns.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionNode2 node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(Quad node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionNode3 node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(Wrapped node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(CbrtExpression node, Object arg) {
        Object result = null;
        node.cbrtKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(BinaryWrap node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(UnaryFunctionCall node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * This order does not follow the field numbering. The operand comes first; then comma2, the
     * keyword, the bucket count, the open paren, the low and high bounds and the close paren; then
     * comma3 and finally comma1.
     */
    public Object visit(WidthBucketExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        // comma2 is visited before comma1 and comma3.
        node.comma2.accept(this, arg);
        node.keyword.accept(this, arg);
        node.bucketCount.accept(this, arg);
        node.openParen.accept(this, arg);
        node.lowBound.accept(this, arg);
        node.highBound.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.comma3.accept(this, arg);
        // comma1 is visited last, after everything else.
        node.comma1.accept(this, arg);
        return result;
    }

    public Object visit(ModifiedFunctionCall node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.modifier.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TwoArgFunctionCall node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(BinaryFunctionCall node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(PairFunctionCall node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LongNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        node.eighth.accept(this, arg);
        return result;
    }

    public Object visit(StrposExpression node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(QuintupleNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    public Object visit(OctupleNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        node.eighth.accept(this, arg);
        return result;
    }

    public Object visit(ClientEncodingNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(CharExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(FunctionApplication node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(BuiltinCall node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(QuoteLiteralExpr node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ToHexFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The order here is second, third, first, then fourth through sixth.
     */
    public Object visit(DualArgumentCall node, Object arg) {
        Object result = null;
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.first.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        return result;
    }

    public Object visit(PositionInClause node, Object arg) {
        Object result = null;
        node.positionKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.substring.accept(this, arg);
        node.inKeyword.accept(this, arg);
        node.inSource.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ExtendedCallNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        node.eighth.accept(this, arg);
        node.ninth.accept(this, arg);
        return result;
    }

    public Object visit(OctetLengthFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.value.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ConvertFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.source.accept(this, arg);
        node.fromType.accept(this, arg);
        node.toType.accept(this, arg);
        node.format.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * inner is visited before the open paren, the argument and the close paren.
     */
    public Object visit(ParenthesizedExpression node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(FunctionInvocation node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(LocalTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(LocalTimestampFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.precision.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    public Object visit(DatePart node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TextNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        return result;
    }

    public Object visit(ExtraArgFunctionCall node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.extra.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(IsFiniteFunction node, Object arg) {
        Object result = null;
        node.isFiniteName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only the keyword and the close paren are visited.
     */
    public Object visit(TimeOfDayNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(UserFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.userRef.accept(this, arg);
        return result;
    }

    public Object visit(ParenthesizedExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TermNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        return result;
    }

    public Object visit(ValueWrapper2 node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(GlyphNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(CeilFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode2 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode3 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode4 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SingleArgCall node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LogExpression node, Object arg) {
        Object result = null;
        node.logKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.dataType.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(Log10Node node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only the keyword and the close paren are visited.
     */
    public Object visit(PiFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(PowerFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.base.accept(this, arg);
        node.comma.accept(this, arg);
        node.exponent.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SignExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(AsinFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Like DualArgumentCall, this visits second and third before first, then fourth through sixth.
     */
    public Object visit(SpanNode5 node, Object arg) {
        Object result = null;
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.first.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        return result;
    }

    public Object visit(Atan2Function node, Object arg) {
        Object result = null;
        node.atan2Keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.yArgument.accept(this, arg);
        node.comma.accept(this, arg);
        node.xArgument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode6 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(CosExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.arg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(CoshFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode7 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(AcosFunction node, Object arg) {
        Object result = null;
        node.acosName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DegreesFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode8 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode9 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode10 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(NegateExpression node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode11 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        return result;
    }

    public Object visit(ThreeArgFunctionCall node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma1.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.comma2.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(FloatColumnType node, Object arg) {
        Object result = null;
        node.floatKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.precision.accept(this, arg);
        node.comma.accept(this, arg);
        node.scale.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(GreatestFunction node, Object arg) {
        Object result = null;
        node.greatestName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SqrtFunction node, Object arg) {
        Object result = null;
        node.sqrtKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LeastFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode12 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(CompositeNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        node.eighth.accept(this, arg);
        return result;
    }

    public Object visit(LeftJoinNode node, Object arg) {
        Object result = null;
        node.leftKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.left.accept(this, arg);
        node.comma.accept(this, arg);
        node.right.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(RightFunction node, Object arg) {
        Object result = null;
        node.rightToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode13 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(LowerFunction node, Object arg) {
        Object result = null;
        node.lowerName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The operand is visited after the pad string and before the close paren.
     */
    public Object visit(LpadFunction node, Object arg) {
        Object result = null;
        node.function.accept(this, arg);
        node.openParen.accept(this, arg);
        node.string.accept(this, arg);
        node.separator1.accept(this, arg);
        node.length.accept(this, arg);
        node.separator2.accept(this, arg);
        node.padString.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LtrimFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.operandAlias.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ReplaceFunction node, Object arg) {
        Object result = null;
        node.replaceKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TruncFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.precision.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TrimExpression node, Object arg) {
        Object result = null;
        node.trimKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.characters.accept(this, arg);
        node.fromKeyword.accept(this, arg);
        node.source.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Uses the same shape as LpadFunction: the operand follows the padding and precedes the close
     * paren.
     */
    public Object visit(PadFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.source.accept(this, arg);
        node.separator.accept(this, arg);
        node.width.accept(this, arg);
        node.separator2.accept(this, arg);
        node.padding.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(RightTrimExpression node, Object arg) {
        Object result = null;
        node.rtrimKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.characters.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Visits fourth and fifth before third. The full order is first, second, fourth, fifth, third,
     * sixth, seventh.
     */
    public Object visit(SpanNode14 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.third.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        return result;
    }

    /**
     * Only the keyword and the close paren are visited.
     */
    public Object visit(DatabaseStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only the version keyword and the close paren are visited.
     */
    public Object visit(VersionClause node, Object arg) {
        Object result = null;
        node.versionKeyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Uses the same order as SpanNode14: first, second, fourth, fifth, third, sixth, seventh.
     */
    public Object visit(SpanNode15 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.third.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        return result;
    }

    public Object visit(AvgExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.option.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(OperandExpression node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(MaxExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.column.accept(this, arg);
        node.expr.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(MinExpression node, Object arg) {
        Object result = null;
        node.minKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.values.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(StdDevFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.subject.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(VarianceNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SumFunction node, Object arg) {
        Object result = null;
        node.function.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(UpperFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(KeywordExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    public Object visit(InnerWrapper node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(NestedWrapper node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(ContainerNode node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(BinaryNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(EnclosingNode node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(SelectNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(NotNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(OrNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(AndCondition node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(IdentifierNode node, Object arg) {
        Object result = null;
        node.child.accept(this, arg);
        return result;
    }

    public Object visit(ParenWrapper node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    /**
     * The operand is visited before the keyword and the parenthesised subquery.
     */
    public Object visit(ExistsPredicate node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.subquery.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SubqueryNode node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionPair node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(Operand node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(InClauseNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(BetweenClauseNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    public Object visit(LikeNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(InnerExpression node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(IsNullNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(TernaryNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        return result;
    }

    public Object visit(FromClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.source.accept(this, arg);
        return result;
    }

    public Object visit(ValueContainer node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(PairNode2 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(DualNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(Negation node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(WhereClause node, Object arg) {
        Object result = null;
        node.whereKeyword.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    public Object visit(OrderByNode node, Object arg) {
        Object result = null;
        node.byKeyword.accept(this, arg);
        node.expression.accept(this, arg);
        node.ordering.accept(this, arg);
        return result;
    }

    public Object visit(TypedExpr node, Object arg) {
        Object result = null;
        node.expr.accept(this, arg);
        node.type.accept(this, arg);
        return result;
    }

    public Object visit(SqlNodeWrapper node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(HavingClause2 node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    /**
     * The having part is visited last, after the keyword and the columns.
     */
    public Object visit(GroupByClause2 node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.columns.accept(this, arg);
        node.having.accept(this, arg);
        return result;
    }

    public Object visit(LimitClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.count.accept(this, arg);
        return result;
    }

    public Object visit(ElementPair node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(AliasedExpression node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    public Object visit(AddDateFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.startDate.accept(this, arg);
        node.comma.accept(this, arg);
        node.interval.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(AddTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DateFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DateDiffExpression node, Object arg) {
        Object result = null;
        node.dateDiffToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.startDate.accept(this, arg);
        node.separator.accept(this, arg);
        node.endDate.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(Quad2 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * The date is visited before the parentheses, so this order does not match the source text
     * order.
     */
    public Object visit(DayNameExpression node, Object arg) {
        Object result = null;
        node.dayNameKeyword.accept(this, arg);
        node.date.accept(this, arg);
        node.openParen.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DayOfMonthFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode16 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(DayOfYearFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode17 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SubDateExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.comma.accept(this, arg);
        node.days.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SubTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TimeFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode18 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(CurrentDateExpr node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(CurrentTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.precision.accept(this, arg);
        return result;
    }

    /**
     * Visits only the operand and the closing token.
     */
    public Object visit(ParenExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.closingToken.accept(this, arg);
        return result;
    }

    public Object visit(CurrentTimestampNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode19 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode20 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * Uses the same order as DayNameExpression: keyword, date, then both parentheses.
     */
    public Object visit(MonthExpression node, Object arg) {
        Object result = null;
        node.monthKeyword.accept(this, arg);
        node.date.accept(this, arg);
        node.openParen.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The argument is visited before the open and close parentheses.
     */
    public Object visit(MinuteFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.argument.accept(this, arg);
        node.openParen.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(HourNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SecondFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argExpr.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode21 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(WeekOfYearExpression node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only the keyword and the close paren are visited.
     */
    public Object visit(NowExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode22 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(InitCapExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.arg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LeftFillExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.fillArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The argument is visited before firstArg and secondArg.
     */
    public Object visit(MapCharFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode23 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * Visits second and third before first, then fourth through sixth.
     */
    public Object visit(SpanNode24 node, Object arg) {
        Object result = null;
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.first.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        return result;
    }

    public Object visit(CastExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.asKeyword.accept(this, arg);
        node.dataType.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(Subquery node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(NodeWrapper node, Object arg) {
        Object result = null;
        node.context.accept(this, arg);
        return result;
    }

    public Object visit(NestedNode node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionNode expressionNode, Object arg) {
        Object result = null;
        expressionNode.expression.accept(this, arg);
        return result;
    }

    public Object visit(ArgumentNode node, Object arg) {
        Object result = null;
        node.argument.accept(this, arg);
        return result;
    }

    public Object visit(TargetNode node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(BeginStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.statement.accept(this, arg);
        return result;
    }

    public Object visit(CommitNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.statement.accept(this, arg);
        return result;
    }

    public Object visit(RollbackStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(DescribeStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.table.accept(this, arg);
        return result;
    }

    public Object visit(ConstraintOnClause node, Object arg) {
        Object result = null;
        node.constraintsName.accept(this, arg);
        node.onName.accept(this, arg);
        node.constraint.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode25 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        return result;
    }

    public Object visit(UsersClause node, Object arg) {
        Object result = null;
        node.usersKeyword.accept(this, arg);
        return result;
    }

    public Object visit(ViewsNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    /**
     * The order is create keyword, user name, options, USER keyword, password, PASSWORD keyword.
     * Each password value is visited before its keyword.
     */
    public Object visit(CreateUserStatementNode node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.userName.accept(this, arg);
        node.options.accept(this, arg);
        node.userKeyword.accept(this, arg);
        node.password.accept(this, arg);
        node.passwordKeyword.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode26 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        return result;
    }

    /**
     * Visits the password before the options.
     */
    public Object visit(AlterUser node, Object arg) {
        Object result = null;
        node.alterToken.accept(this, arg);
        node.userToken.accept(this, arg);
        node.userName.accept(this, arg);
        node.password.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionWrapper2 node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(Assignment node, Object arg) {
        Object result = null;
        node.column.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(NegateExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(WrappedExpression node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(GroupExpression node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * The grantees are visited before the TO keyword, then the options.
     */
    public Object visit(GrantStatement node, Object arg) {
        Object result = null;
        node.grantKeyword.accept(this, arg);
        node.privileges.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.onObject.accept(this, arg);
        node.grantees.accept(this, arg);
        node.toKeyword.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    /**
     * The revokees are visited before the FROM keyword, then the options.
     */
    public Object visit(RevokeStatement node, Object arg) {
        Object result = null;
        node.revokeKeyword.accept(this, arg);
        node.privileges.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.onObject.accept(this, arg);
        node.revokees.accept(this, arg);
        node.fromKeyword.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    public Object visit(ClusterClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.columns.accept(this, arg);
        return result;
    }

    public Object visit(SpanNode27 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        return result;
    }
}
