/*
 * Walks a parsed SQL syntax tree depth-first, passing this same visitor object to each child node
 * of every node it reaches. The class has no fields, so one instance can be reused across trees,
 * and a subclass that overrides one overload still inherits the descent through all the others.
 * The Token overload returns at once, which makes tokens the leaves where recursion stops.
 * ExpressionList, ArgList and HavingClause iterate an Enumeration from children(), while most
 * other overloads read named child fields in a fixed order. HavingClause and Expression descend
 * only when isPresent() is true.
 */
package com.obletix;

import java.util.Enumeration;

/**
 * Implements the Visitor callbacks as a pure traversal: no overload assigns to a node's fields, it
 * only forwards this visitor to child nodes. A subclass can override chosen overloads and call
 * super.visit to keep descending below that node, or skip the call to prune that subtree.
 */
public class ChildVisitor implements Visitor {
    /**
     * Descends into each element of children() in enumeration order, so a list holding a, b and c
     * produces three accept calls, a then b then c, and an empty list produces none.
     */
    public void visit(ExpressionList            expressionList) {
        // The Enumeration is raw, so every element needs the explicit cast below; an element that
        // is not a SqlNode raises ClassCastException before its accept is reached.
        Enumeration elements = expressionList.children();
        while (elements.hasMoreElements()) {
            SqlNode             sn = (SqlNode) elements.nextElement();
            // Each element receives this same visitor, so nested lists and expressions recurse
            // back through the overloads in this class or a subclass.
            sn.accept(this);
        }
    }

    /**
     * Children are walked only when isPresent() is true. An empty having clause yields no
     * callbacks, and children() is never called on it.
     */
    public void visit(HavingClause              havingClause) {
        if (havingClause.isPresent()) {
            Enumeration         elements;
            elements = havingClause.children();
            while (elements.hasMoreElements()) {
                SqlNode         sn;
                sn = (SqlNode) elements.nextElement();
                // Children of a present clause are visited in the order children() yields them,
                // one accept call per element.
                sn.accept(this);
            }
        }
    }

    /**
     * The nested expression is walked only when isPresent() is true. An Expression without one
     * produces no further callbacks.
     */
    public void visit(Expression                expression) {
        if (expression.isPresent()){
            // Reads the value field directly rather than through children(); whenever isPresent()
            // is true, value must be non-null or this line throws NullPointerException.
            expression.value.accept(this);
        }
    }

    /**
     * Same enumeration walk as the ExpressionList overload, but with no isPresent guard, so
     * children() is called on every ArgList that reaches this method.
     */
    public void visit(ArgList                   argList) {
        // An empty argument list, as for a call with no arguments, yields an enumeration with no
        // elements and therefore no accept calls.
        Enumeration elements = argList.children();
        while (elements.hasMoreElements()){
            SqlNode sn = (SqlNode) elements.nextElement();
            sn.accept(this);
        }
    }

    /**
     * Tokens end the recursion: no child is visited here, so a subclass that needs to act on
     * tokens has to override this overload, since the other overloads here only pass control
     * downward.
     */
    public void visit(Token                 tokenNode) {
        return;
    }

    /**
     * Single-child pass-through; the callback order for the whole subtree is simply the order
     * produced under the expression field.
     */
    public void visit(ValueExpression               valueExpression) {
        // valueExpression.expression must be non-null. No isPresent check is made here, unlike
        // visit(Expression).
        valueExpression.expression.accept(this);
    }

    /**
     * Forwards only the quote field, giving exactly one accept call at this level.
     */
    public void visit(SingleQuoteNode           singleQuoteNode) {
        singleQuoteNode.quote.accept(this);
    }

    /**
     * Forwards to the single child field; nothing else on the node is read.
     */
    public void visit(LiteralNode                liter) {
        liter.child.accept(this);
    }

    /**
     * Visits only the name field of the column.
     */
    public void visit(ColumnName                column) {
        column.name.accept(this);
    }

    /**
     * The left field is visited before the right field, so every callback from the left subtree
     * arrives before any from the right.
     */
    public void visit(TableName                pair) {
        pair.left.accept(this);
        pair.right.accept(this);
    }

    /**
     * Visits keyword, source, then target. If any of them is null, NullPointerException is thrown
     * at that point, after the earlier siblings have already been visited, so a failed walk can
     * leave a subclass with partial results.
     */
    public void visit(VacuumStatement            three) {
        three.keyword.accept(this);
        three.source.accept(this);
        three.target.accept(this);
    }

    /**
     * Two accept calls: analyzeName first, then target.
     */
    public void visit(AnalyzeStatement          analyzeStatement) {
        analyzeStatement.analyzeName.accept(this);
        analyzeStatement.target.accept(this);
    }

    /**
     * Five children in field order: both keywords, then name, owner and options. Options is
     * dereferenced with no presence check, so it must hold a node object even when it has nothing
     * to contribute.
     */
    public void visit(CreateTablespaceStatement createTablespace) {
        createTablespace.createKeyword.accept(this);
        createTablespace.tablespaceKeyword.accept(this);
        createTablespace.name.accept(this);
        createTablespace.owner.accept(this);
        createTablespace.options.accept(this);
    }

    /**
     * Three children: the two keywords, then target.
     */
    public void visit(DropTablespaceStatement   dropTbSpcStmt) {
        dropTbSpcStmt.dropKeyword.accept(this);
        dropTbSpcStmt.tablespaceKeyword.accept(this);
        dropTbSpcStmt.target.accept(this);
    }

    /**
     * Keyword, table, onKeyword, then location, so the table's callbacks come before the on
     * keyword's.
     */
    public void visit(LocationClause            locationClause) {
        locationClause.locationKeyword.accept(this);
        locationClause.table.accept(this);
        locationClause.onKeyword.accept(this);
        locationClause.location.accept(this);
    }

    /**
     * Binary pass-through with the left child first.
     */
    public void visit(PairNode3                 pairnode3) {
        pairnode3.left.accept(this);
        pairnode3.right.accept(this);
    }

    /**
     * Five children in sequence: rename keyword, table keyword, old name, to keyword, new name.
     */
    public void visit(RenameTable               renameTable) {
        renameTable.renameKeyword.accept(this);
        renameTable.tableKeyword.accept(this);
        renameTable.oldName.accept(this);
        renameTable.toKeyword.accept(this);
        renameTable.newName.accept(this);
    }

    /**
     * Generic four-slot walk; order is positional, first through fourth, and each slot must be
     * non-null.
     */
    public void visit(RenameColumn            quaternaryNode) {
       quaternaryNode.first.accept(this);
       quaternaryNode.second.accept(this);
       quaternaryNode.third.accept(this);
       quaternaryNode.fourth.accept(this);
    }

    /**
     * Keyword first, then target.
     */
    public void visit(AlterStatement            alterStmt) {
        alterStmt.keyword.accept(this);
        alterStmt.target.accept(this);
    }

    /**
     * Visits tablespaceKeyword and tablespace before renameKeyword and toKeyword, so the
     * tablespace name's callbacks come before the rename keyword's.
     */
    public void visit(RenameTablespace          renameTablespace) {
        renameTablespace.tablespaceKeyword.accept(this);
        renameTablespace.tablespace.accept(this);
        renameTablespace.renameKeyword.accept(this);
        renameTablespace.toKeyword.accept(this);
        renameTablespace.newName.accept(this);
    }

    /**
     * Four positional slots, first through fourth, each visited unconditionally.
     */
    public void visit(AlterTableNode             tfn) {
        tfn.first.accept(this);
        tfn.second.accept(this);
        tfn.third.accept(this);
        tfn.fourth.accept(this);
    }

    /**
     * Only the child field is visited.
     */
    public void visit(SingleChildNode           scn) {
        scn.child.accept(this);
    }

    /**
     * setKeyword, tablespaceKeyword, then target.
     */
    public void visit(SetTablespaceNode         stn) {
        stn.setKeyword.accept(this);
        stn.tablespaceKeyword.accept(this);
        stn.target.accept(this);
    }

    /**
     * toKeyword is visited before target.
     */
    public void visit(ToClause2                 toClause2) {
        toClause2.toKeyword.accept(this);
        toClause2.target.accept(this);
    }

    /**
     * Two-slot walk; first is visited before second, and both must be non-null.
     */
    public void visit(ListNode                  dualNode) {
        dualNode.first.accept(this);
        dualNode.second.accept(this);
    }

    /**
     * Keyword first, then operand.
     */
    public void visit(AddExpression             addExpress) {
        addExpress.keyword.accept(this);
        addExpress.operand.accept(this);
    }

    /**
     * Two children: dropKeyword, then userName.
     */
    public void visit(DropUserStatementNode     dropUserStatement) {
        dropUserStatement.dropKeyword.accept(this);
        dropUserStatement.userName.accept(this);
    }

    /**
     * Visits wrapper, expression and assignment in that order; each must be non-null.
     */
    public void visit(ConstraintNode            constraintNode) {
        constraintNode.wrapper.accept(this);
        constraintNode.expression.accept(this);
        constraintNode.assignment.accept(this);
    }

    /**
     * Column is visited before value, so a subclass sees the assignment target's callbacks first.
     */
    public void visit(AssignmentStatement       assignmentStatement) {
        assignmentStatement.column.accept(this);
        assignmentStatement.value.accept(this);
    }

    /**
     * Three children: keyword, reference, then dataType.
     */
    public void visit(TypeSpec                  typeSpec) {
        typeSpec.keyword.accept(this);
        typeSpec.reference.accept(this);
        typeSpec.dataType.accept(this);
    }

    /**
     * Keyword first, then tablespace.
     */
    public void visit(TablespaceClause                  partPair) {
        partPair.keyword.accept(this);
        partPair.tablespace.accept(this);
    }

    /**
     * Keyword first, then target.
     */
    public void visit(DropStatement             dropStatement) {
        dropStatement.keyword.accept(this);
        dropStatement.target.accept(this);
    }

    /**
     * Four children: keyword, fromKeyword, table, where. The where field has no presence check, so
     * it must be a node object even for a statement that has no condition.
     */
    public void visit(DeleteStatement           deleteStatement) {
        deleteStatement.keyword.accept(this);
        deleteStatement.fromKeyword.accept(this);
        deleteStatement.table.accept(this);
        deleteStatement.where.accept(this);
    }

    /**
     * Six slots: head, then first through fifth, so head's callbacks precede every numbered slot.
     */
    public void visit(DropColumnNode            nodeWithMap) {
        nodeWithMap.head.accept(this);
        nodeWithMap.first.accept(this);
        nodeWithMap.second.accept(this);
        nodeWithMap.third.accept(this);
        nodeWithMap.fourth.accept(this);
        nodeWithMap.fifth.accept(this);
    }

    /**
     * Visits column, table, equalsOperator, value; column's callbacks come before table's in this
     * sequence.
     */
    public void visit(SetClause                 setClause) {
        setClause.column.accept(this);
        setClause.table.accept(this);
        setClause.equalsOperator.accept(this);
        setClause.value.accept(this);
    }

    /**
     * Twelve accept calls in this fixed field sequence; a subclass that rebuilds text from
     * callbacks receives them in this sequence, for example indexName before onKeyword, and
     * openParen only after schemaName.
     */
    public void visit(CreateIndexStatement      createIndexStatement) {
        createIndexStatement.createKeyword.accept(this);
        createIndexStatement.indexName.accept(this);
        createIndexStatement.tableName.accept(this);
        createIndexStatement.columnList.accept(this);
        createIndexStatement.onKeyword.accept(this);
        createIndexStatement.indexOptions.accept(this);
        createIndexStatement.schemaName.accept(this);
        createIndexStatement.openParen.accept(this);
        createIndexStatement.tableSpec.accept(this);
        createIndexStatement.closeParen.accept(this);
        createIndexStatement.indexType.accept(this);
        createIndexStatement.tablespaceName.accept(this);

    }

    /**
     * Three children: name, columns, options.
     */
    public void visit(TableSpec                 tableSpec) {
        tableSpec.name.accept(this);
        tableSpec.columns.accept(this);
        tableSpec.options.accept(this);
    }

    /**
     * Twelve children in field order: columns is visited before openParen and constraints, and
     * closeParen comes after options, so output assembled from these callbacks follows this
     * sequence.
     */
    public void visit(CreateTableStatement      createTableStatement) {
        createTableStatement.createKeyword.accept(this);
        createTableStatement.tableName.accept(this);
        createTableStatement.tableKeyword.accept(this);
        createTableStatement.columns.accept(this);
        createTableStatement.openParen.accept(this);
        createTableStatement.constraints.accept(this);
        createTableStatement.options.accept(this);
        createTableStatement.closeParen.accept(this);
        createTableStatement.tablespace.accept(this);
        createTableStatement.partition.accept(this);
        createTableStatement.comment.accept(this);
        createTableStatement.storage.accept(this);
    }

    /**
     * Keyword first, then constraint.
     */
    public void visit(ConstraintDefinition                 pairNode) {
        pairNode.keyword.accept(this);
        pairNode.constraint.accept(this);
    }

    /**
     * Five positional slots, first through fifth, each visited unconditionally.
     */
    public void visit(ColumnListItem             providesFourNodes) {
        providesFourNodes.first.accept(this);
        providesFourNodes.second.accept(this);
        providesFourNodes.third.accept(this);
        providesFourNodes.fourth.accept(this);
        providesFourNodes.fifth.accept(this);
    }

    /**
     * Six children: name before viewKeyword, then columns, and query is visited before asKeyword
     * and select.
     */
    public void visit(CreateViewNode            createViewNode) {
        createViewNode.name.accept(this);
        createViewNode.viewKeyword.accept(this);
        createViewNode.columns.accept(this);
        createViewNode.query.accept(this);
        createViewNode.asKeyword.accept(this);
        createViewNode.select.accept(this);
    }

    /**
     * Open parenthesis, expression, close parenthesis.
     */
    public void visit(ParenthesizedExpression3  parenExpr) {
        parenExpr.openParen.accept(this);
        parenExpr.expression.accept(this);
        parenExpr.closeParen.accept(this);
    }

    /**
     * dropKeyword, viewKeyword, then viewName.
     */
    public void visit(DropViewStatement         dropViewStatement) {
        dropViewStatement.dropKeyword.accept(this);
        dropViewStatement.viewKeyword.accept(this);
        dropViewStatement.viewName.accept(this);
    }

    /**
     * dropKeyword, tableKeyword, then tableName.
     */
    public void visit(DropTableStatement        dropTableStmt) {
        dropTableStmt.dropKeyword.accept(this);
        dropTableStmt.tableKeyword.accept(this);
        dropTableStmt.tableName.accept(this);
    }

    /**
     * Five children: keyword, table, columns, values, source. Both values and source are visited
     * on every call, so each must be a non-null node.
     */
    public void visit(InsertStmt                insertStmt) {
        insertStmt.keyword.accept(this);
        insertStmt.table.accept(this);
        insertStmt.columns.accept(this);
        insertStmt.values.accept(this);
        insertStmt.source.accept(this);
    }

    /**
     * Four children: keyword, then the column between its parentheses.
     */
    public void visit(KeyClause              hands) {
        hands.keyword.accept(this);
        hands.openParen.accept(this);
        hands.column.accept(this);
        hands.closeParen.accept(this);
    }

    /**
     * Four children: keyword, then expression wrapped by the open and close fields.
     */
    public void visit(CheckNode                 checkNode) {
        checkNode.keyword.accept(this);
        checkNode.open.accept(this);
        checkNode.expression.accept(this);
        checkNode.close.accept(this);
    }

    /**
     * Single operand pass-through.
     */
    public void visit(Complement                complement) {
        complement.operand.accept(this);
    }

    /**
     * Visits table, columnSpec and values, then the numbered slots in descending order: third,
     * second, first.
     */
    public void visit(InsertStatement           insertStatement) {
        insertStatement.table.accept(this);
        insertStatement.columnSpec.accept(this);
        insertStatement.values.accept(this);
        insertStatement.third.accept(this);
        insertStatement.second.accept(this);
        insertStatement.first.accept(this);
    }

    /**
     * Nine positional slots, first through ninth; a node whose nine slots are all tokens produces
     * nine accept calls at this level and none below.
     */
    public void visit(InsertSource          sn) {
        sn.first.accept(this);
        sn.second.accept(this);
        sn.third.accept(this);
        sn.fourth.accept(this);
        sn.fifth.accept(this);
        sn.sixth.accept(this);
        sn.seventh.accept(this);
        sn.eighth.accept(this);
        sn.ninth.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(DefaultValueContext       walkInto) {
        walkInto.first.accept(this);
        walkInto.second.accept(this);
    }

    /**
     * Only the literal field is visited.
     */
    public void visit(QuotedLiteral             quotedLiteral) {
        quotedLiteral.literal.accept(this);
    }

    /**
     * Single-child pass-through to expression.
     */
    public void visit(ExpressionWrapper         expressionWrapper) {
        expressionWrapper.expression.accept(this);
    }

    /**
     * Single-child pass-through to operand.
     */
    public void visit(ValueWrapper              valueWrapper) {
        valueWrapper.operand.accept(this);
    }

    /**
     * Keyword first, then condition.
     */
    public void visit(ConditionClause           conditionClause) {
        conditionClause.keyword.accept(this);
        conditionClause.condition.accept(this);
    }

    /**
     * Only the value field is visited.
     */
    public void visit(ValueNode4                valueNode4) {
        valueNode4.value.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(ValueNode                 valueNode) {
        valueNode.node.accept(this);
    }

    /**
     * Source is visited before keyword, then target.
     */
    public void visit(ToClause                  toClause) {
        toClause.source.accept(this);
        toClause.keyword.accept(this);
        toClause.target.accept(this);
    }

    /**
     * Keyword first, then operand.
     */
    public void visit(IntervalExpr              intervalExpr) {
        intervalExpr.keyword.accept(this);
        intervalExpr.operand.accept(this);
    }

    /**
     * Only the value field is visited.
     */
    public void visit(ValueNode3                valueNode3) {
        valueNode3.value.accept(this);
    }

    /**
     * Only keyword is visited; no operand field is read on this node.
     */
    public void visit(BlobExpr                  blobExpr) {
        blobExpr.keyword.accept(this);
    }

    /**
     * Keyword first, then length.
     */
    public void visit(DeleteNode                deleteNode) {
        deleteNode.keyword.accept(this);
        deleteNode.length.accept(this);

    }

    /**
     * varbitName first, then length.
     */
    public void visit(VarbitType                varbitType) {
        varbitType.varbitName.accept(this);
        varbitType.length.accept(this);
    }

    /**
     * Single operand pass-through.
     */
    public void visit(BooleanNode               bn) {
        bn.operand.accept(this);
    }

    /**
     * Left, right, then order; order is visited with no presence check, so it must be non-null.
     */
    public void visit(SelectCompound            compound) {
        compound.left.accept(this);
        compound.right.accept(this);
        compound.order.accept(this);
    }

    /**
     * Target, condition, then assignments, so the condition's callbacks come before those of the
     * assignments.
     */
    public void visit(UpdateNode                node) {
        node.target.accept(this);
        node.condition.accept(this);
        node.assignments.accept(this);
    }

    /**
     * Only the keyword field is visited.
     */
    public void visit(PrimitiveVisitorNode              primitiveVisitorNode) {
        primitiveVisitorNode.keyword.accept(this);
    }

    /**
     * Only the value field is visited.
     */
    public void visit(LiteralNode2              abstractLiteralNode) {
        abstractLiteralNode.value.accept(this);
    }

    /**
     * Three children: realToken, argument, type.
     */
    public void visit(RealCast                  realCast) {
        realCast.realToken.accept(this);
        realCast.argument.accept(this);
        realCast.type.accept(this);
    }

    /**
     * Three children: table, expression, dataType.
     */
    public void visit(UpdateStatement           updateStatement) {
        updateStatement.table.accept(this);
        updateStatement.expression.accept(this);
        updateStatement.dataType.accept(this);
    }

    /**
     * Left and right are both visited before modifier.
     */
    public void visit(IntersectNode             intersectNode) {
        intersectNode.left.accept(this);
        intersectNode.right.accept(this);
        intersectNode.modifier.accept(this);
    }

    /**
     * Only the name field is visited.
     */
    public void visit(TimestampFunction         timestampFunction) {
        timestampFunction.name.accept(this);
    }

    /**
     * Only the keyword field is visited.
     */
    public void visit(TimeNode                  timeNode) {
        timeNode.keyword.accept(this);
    }

    /**
     * Only the dataType field is visited.
     */
    public void visit(DateType                  dateType) {
        dateType.dataType.accept(this);
    }

    /**
     * Keyword first, then operand.
     */
    public void visit(VarcharExpr               varcharExpr) {
        varcharExpr.keyword.accept(this);
        varcharExpr.operand.accept(this);
    }

    /**
     * Keyword, length, then scale; scale is visited unconditionally, so it must be non-null even
     * when only a length is carried.
     */
    public void visit(NumericType               numericType) {
        numericType.keyword.accept(this);
        numericType.length.accept(this);
        numericType.scale.accept(this);
    }

    /**
     * Three children: head, expression, alias.
     */
    public void visit(ExpressionList2           expressionList2) {
        expressionList2.head.accept(this);
        expressionList2.expression.accept(this);
        expressionList2.alias.accept(this);
    }

    /**
     * Keyword, dataType, then length.
     */
    public void visit(FixedTypeNode             fixedTypeNode) {
        fixedTypeNode.keyword.accept(this);
        fixedTypeNode.dataType.accept(this);
        fixedTypeNode.length.accept(this);
    }

    /**
     * Expression first, then lower bound, then upper bound.
     */
    public void visit(BetweenPredicate          betweenPredicate) {
        betweenPredicate.expression.accept(this);
        betweenPredicate.lower.accept(this);
        betweenPredicate.upper.accept(this);

    }

    /**
     * Only the precision field is visited.
     */
    public void visit(PrecisionNode             precisionNode) {
        precisionNode.precision.accept(this);
    }

    /**
     * Operand, then low, then high.
     */
    public void visit(TernaryExpr               ternaryExpr) {
        ternaryExpr.operand.accept(this);
        ternaryExpr.low.accept(this);
        ternaryExpr.high.accept(this);
    }

    /**
     * Visits expression, then closeParen, then openParen, so the closing field's callback precedes
     * the opening one.
     */
    public void visit(LengthSpec                lengthSpec) {
        lengthSpec.expression.accept(this);
        lengthSpec.closeParen.accept(this);
        lengthSpec.openParen.accept(this);
    }

    /**
     * Left operand first, then right.
     */
    public void visit(OperandPair               operandPair) {
        operandPair.left.accept(this);
        operandPair.right.accept(this);
    }

    /**
     * openParen is visited before name, then arguments and closeParen.
     */
    public void visit(DataType                  dataType) {
        dataType.openParen.accept(this);
        dataType.name.accept(this);
        dataType.arguments.accept(this);
        dataType.closeParen.accept(this);
    }

    /**
     * Only the between field is visited.
     */
    public void visit(WrapperNode               wn) {
        wn.between.accept(this);
    }

    /**
     * Four children: expression, low, high, and escape last; escape has no presence check.
     */
    public void visit(BetweenNode               betweenNode) {
        betweenNode.expression.accept(this);
        betweenNode.low.accept(this);
        betweenNode.high.accept(this);
        betweenNode.escape.accept(this);
    }

    /**
     * Only the expression field is visited.
     */
    public void visit(ExpressionNode2          expressionHolder) {
        expressionHolder.expression.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(TermNode                 keyWithMap) {
       keyWithMap.first.accept(this);
       keyWithMap.second.accept(this);
    }

    /**
     * Single operand pass-through.
     */
    public void visit(Wrapper                   wrapper) {
        wrapper.operand.accept(this);
    }

    /**
     * Expression visited between its open and close fields.
     */
    public void visit(ParenExpr2                parenExpr) {
        parenExpr.openParen.accept(this);
        parenExpr.expression.accept(this);
        parenExpr.closeParen.accept(this);
    }

    /**
     * Seven positional slots, first through seventh, each visited unconditionally.
     */
    public void visit(QuerySpec            sevens) {
        sevens.first.accept(this);
        sevens.second.accept(this);
        sevens.third.accept(this);
        sevens.fourth.accept(this);
        sevens.fifth.accept(this);
        sevens.sixth.accept(this);
        sevens.seventh.accept(this);
    }

    /**
     * Operand first, then dataType.
     */
    public void visit(TypedOperand                 pairNode7) {
        pairNode7.operand.accept(this);
        pairNode7.dataType.accept(this);
    }

    /**
     * Single operand pass-through.
     */
    public void visit(WrapperExpr               wrapperExpr) {
        wrapperExpr.operand.accept(this);
    }

    /**
     * Left first, then right.
     */
    public void visit(BinaryCondition                context) {
        context.left.accept(this);
        context.right.accept(this);
    }

    /**
     * Expression first, then alias; alias is visited unconditionally.
     */
    public void visit(PairNode                  pairNode) {
        pairNode.expression.accept(this);
        pairNode.alias.accept(this);
    }

    /**
     * Expression first, then constraint.
     */
    public void visit(DefaultClause             defaultClause) {
       defaultClause.expression.accept(this);
       defaultClause.constraint.accept(this);
    }

    /**
     * Target first, then value.
     */
    public void visit(ValueNode2                valueNode2) {
        valueNode2.target.accept(this);
        valueNode2.value.accept(this);
    }

    /**
     * Expression first, then alias.
     */
    public void visit(AliasedColumn             aliasedColumn) {
        aliasedColumn.expression.accept(this);
        aliasedColumn.alias.accept(this);
    }

    /**
     * Only the literal field is visited.
     */
    public void visit(QuotedLiteral2            quotedLiteral2) {
        quotedLiteral2.literal.accept(this);
    }

    /**
     * Only the quote field is visited.
     */
    public void visit(QuoteLiteral2             quoteLiteral2) {
       quoteLiteral2.quote.accept(this);
    }

    /**
     * Only the quote field is visited.
     */
    public void visit(QuoteToken                quoteToken) {
        quoteToken.quote.accept(this);
    }

    /**
     * Only the quote field is visited.
     */
    public void visit(QuoteLiteral              quoteLiteral) {
        quoteLiteral.quote.accept(this);
    }

    /**
     * Only the quote field is visited.
     */
    public void visit(QuoteNode                 unaryNode) {
        unaryNode.quote.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(IntegerLiteral               wrappedNode) {
        wrappedNode.node.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(DecimalLiteral                 childNode) {
        childNode.node.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(InnerNode                 innerNode) {
        innerNode.node.accept(this);
    }

    /**
     * Only the quote field is visited.
     */
    public void visit(QuotedLiteral3            quotedLiteral3) {
        quotedLiteral3.quote.accept(this);
    }

    /**
     * Seven positional slots, first through seventh.
     */
    public void visit(SevenPartNode             sevenPartNode) {
        sevenPartNode.first.accept(this);
        sevenPartNode.second.accept(this);
        sevenPartNode.third.accept(this);
        sevenPartNode.fourth.accept(this);
        sevenPartNode.fifth.accept(this);
        sevenPartNode.sixth.accept(this);
        sevenPartNode.seventh.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(NodePair                  nodePair) {
        nodePair.first.accept(this);
        nodePair.second.accept(this);
    }

    /**
     * Only the expression field is visited.
     */
    public void visit(ExpressionNode            expressionNode) {
       expressionNode.expression.accept(this);
    }

    /**
     * Parentheses around expression, then dataType after closeParen.
     */
    public void visit(ParenthesizedExpression2  parenthesizedExpression2) {
        parenthesizedExpression2.openParen.accept(this);
        parenthesizedExpression2.expression.accept(this);
        parenthesizedExpression2.closeParen.accept(this);
        parenthesizedExpression2.dataType.accept(this);
    }

    /**
     * Only the expression field is visited.
     */
    public void visit(ExpressionNode3           expressionNode3) {
       expressionNode3.expression.accept(this);
    }

    /**
     * Only the inner field is visited.
     */
    public void visit(WrappedExprNode               operandNode) {
        operandNode.inner.accept(this);
    }

    /**
     * Four children: keyword, open parenthesis, argument, close parenthesis.
     */
    public void visit(CbrtExpression            cbrtExpression) {
        cbrtExpression.cbrtKeyword.accept(this);
        cbrtExpression.openParen.accept(this);
        cbrtExpression.argument.accept(this);
        cbrtExpression.closeParen.accept(this);
    }

    /**
     * Left first, then right.
     */
    public void visit(RandomFunction                binaryNode) {
       binaryNode.left.accept(this);
       binaryNode.right.accept(this);
    }

    /**
     * functionName, openParen, seedExpr, then closeParen.
     */
    public void visit(SetSeed                   setSeed) {
         setSeed.functionName.accept(this);
         setSeed.openParen.accept(this);
         setSeed.seedExpr.accept(this);
         setSeed.closeParen.accept(this);
    }

    /**
     * Ten children: keyword and parentheses around four arguments, with comma1, comma2 and comma3
     * interleaved; each comma is its own child and gets its own accept call, so three of the ten
     * calls are separators.
     */
    public void visit(WidthBucketExpr           withBucketExpr) {
        withBucketExpr.keyword.accept(this);
        withBucketExpr.openParen.accept(this);
        withBucketExpr.operand.accept(this);
        withBucketExpr.comma1.accept(this);
        withBucketExpr.lowBound.accept(this);
        withBucketExpr.comma2.accept(this);
        withBucketExpr.highBound.accept(this);
        withBucketExpr.comma3.accept(this);
        withBucketExpr.bucketCount.accept(this);
        withBucketExpr.closeParen.accept(this);
    }

    /**
     * dataType is visited between operand and closeParen.
     */
    public void visit(BtrimExpression           btrimExpression) {
        btrimExpression.keyword.accept(this);
        btrimExpression.openParen.accept(this);
        btrimExpression.operand.accept(this);
        btrimExpression.dataType.accept(this);
        btrimExpression.closeParen.accept(this);
    }

    /**
     * Six children; the comma field is visited between first and second.
     */
    public void visit(DecodeFunction            decodeFunction) {
        decodeFunction.keyword.accept(this);
        decodeFunction.openParen.accept(this);
        decodeFunction.first.accept(this);
        decodeFunction.comma.accept(this);
        decodeFunction.second.accept(this);
        decodeFunction.closeParen.accept(this);
    }

    /**
     * Six children: functionToken, parentheses, and the comma between first and second.
     */
    public void visit(EncodeExpr         translateFunction) {
        translateFunction.functionToken.accept(this);
        translateFunction.openParen.accept(this);
        translateFunction.first.accept(this);
        translateFunction.comma.accept(this);
        translateFunction.second.accept(this);
        translateFunction.closeParen.accept(this);
    }

    /**
     * Six children: keyword, parentheses, and the comma between firstArg and secondArg.
     */
    public void visit(RepeatExpr                repeatExpr) {
        repeatExpr.keyword.accept(this);
        repeatExpr.openParen.accept(this);
        repeatExpr.firstArg.accept(this);
        repeatExpr.comma.accept(this);
        repeatExpr.secondArg.accept(this);
        repeatExpr.closeParen.accept(this);
    }

    /**
     * Eight children: name, parentheses, and two commas separating sourceArg, delimiterArg and
     * indexArg.
     */
    public void visit(SplitPartNode          threeArgFunction) {
        threeArgFunction.nameToken.accept(this);
        threeArgFunction.openParen.accept(this);
        threeArgFunction.sourceArg.accept(this);
        threeArgFunction.firstComma.accept(this);
        threeArgFunction.delimiterArg.accept(this);
        threeArgFunction.secondComma.accept(this);
        threeArgFunction.indexArg.accept(this);
        threeArgFunction.closeParen.accept(this);
    }

    /**
     * Six children: functionName, parentheses, and the comma between the two arguments.
     */
    public void visit(StrposExpression              strposExpression) {
        strposExpression.functionName.accept(this);
        strposExpression.openParen.accept(this);
        strposExpression.firstArg.accept(this);
        strposExpression.comma.accept(this);
        strposExpression.secondArg.accept(this);
        strposExpression.closeParen.accept(this);
    }

    /**
     * Five positional slots, first through fifth.
     */
    public void visit(SubstrFunction              fivePartNode) {
        fivePartNode.first.accept(this);
        fivePartNode.second.accept(this);
        fivePartNode.third.accept(this);
        fivePartNode.fourth.accept(this);
        fivePartNode.fifth.accept(this);
    }

    /**
     * Eight children: secondArg and thirdArg are visited back to back, and comma2 comes after
     * thirdArg, before closeParen.
     */
    public void visit(TranslateFunction         threeArgFunction2) {
        threeArgFunction2.keyword.accept(this);
        threeArgFunction2.openParen.accept(this);
        threeArgFunction2.firstArg.accept(this);
        threeArgFunction2.comma.accept(this);
        threeArgFunction2.secondArg.accept(this);
        threeArgFunction2.thirdArg.accept(this);
        threeArgFunction2.comma2.accept(this);
        threeArgFunction2.closeParen.accept(this);
    }

    /**
     * Keyword, then close; no argument field is visited.
     */
    public void visit(ClientEncodingNode        clientEncodingNode) {
        clientEncodingNode.keyword.accept(this);
        clientEncodingNode.close.accept(this);
    }

    /**
     * Four children: keyword, parentheses, operand.
     */
    public void visit(CharExpr                  charExpr) {
        charExpr.keyword.accept(this);
        charExpr.openParen.accept(this);
        charExpr.operand.accept(this);
        charExpr.closeParen.accept(this);
    }

    /**
     * Four children: asciiKeyword, parentheses, argument.
     */
    public void visit(AsciiExpr             fourPartNode2) {
        fourPartNode2.asciiKeyword.accept(this);
        fourPartNode2.openParen.accept(this);
        fourPartNode2.argument.accept(this);
        fourPartNode2.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(LengthFunction             fourPartNode3) {
        fourPartNode3.keyword.accept(this);
        fourPartNode3.openParen.accept(this);
        fourPartNode3.argument.accept(this);
        fourPartNode3.closeParen.accept(this);
    }

    /**
     * Four children: functionName, parentheses, operand.
     */
    public void visit(QuoteLiteralExpr          quoteLiteralExpr) {
        quoteLiteralExpr.functionName.accept(this);
        quoteLiteralExpr.openParen.accept(this);
        quoteLiteralExpr.operand.accept(this);
        quoteLiteralExpr.closeParen.accept(this);
    }

    /**
     * Four children: name, parentheses, argument.
     */
    public void visit(ToHexFunction             toHexFunction) {
        toHexFunction.name.accept(this);
        toHexFunction.openParen.accept(this);
        toHexFunction.argument.accept(this);
        toHexFunction.closeParen.accept(this);
    }

    /**
     * Six children; source, start and length are visited consecutively, with no separator fields
     * between them.
     */
    public void visit(SubstringFunction              sixNode) {
        sixNode.keyword.accept(this);
        sixNode.openParen.accept(this);
        sixNode.source.accept(this);
        sixNode.start.accept(this);
        sixNode.length.accept(this);
        sixNode.closeParen.accept(this);

    }

    /**
     * Six children: positionKeyword, openParen, substring, inKeyword, inSource, closeParen.
     */
    public void visit(PositionInClause          positionInClause) {
        positionInClause.positionKeyword.accept(this);
        positionInClause.openParen.accept(this);
        positionInClause.substring.accept(this);
        positionInClause.inKeyword.accept(this);
        positionInClause.inSource.accept(this);
        positionInClause.closeParen.accept(this);
    }

    /**
     * Nine children: the three keyword-value pairs in order, then resultType after from and before
     * closeParen.
     */
    public void visit(OverlayNode              ninePartNode) {
        ninePartNode.overlayKeyword.accept(this);
        ninePartNode.openParen.accept(this);
        ninePartNode.source.accept(this);
        ninePartNode.placingKeyword.accept(this);
        ninePartNode.placing.accept(this);
        ninePartNode.fromKeyword.accept(this);
        ninePartNode.from.accept(this);
        ninePartNode.resultType.accept(this);
        ninePartNode.closeParen.accept(this);
    }

    /**
     * Four children: name, parentheses, value.
     */
    public void visit(OctetLengthFunction         octetLengthFunction) {
     octetLengthFunction.name.accept(this);
     octetLengthFunction.openParen.accept(this);
     octetLengthFunction.value.accept(this);
     octetLengthFunction.closeParen.accept(this);
    }

    /**
     * Seven children: source, fromType, toType and format between the parentheses.
     */
    public void visit(ConvertFunction           convertFunction) {
        convertFunction.name.accept(this);
        convertFunction.openParen.accept(this);
        convertFunction.source.accept(this);
        convertFunction.fromType.accept(this);
        convertFunction.toType.accept(this);
        convertFunction.format.accept(this);
        convertFunction.closeParen.accept(this);
    }

    /**
     * Inner is visited before openParen, argument and closeParen, so its callbacks come first.
     */
    public void visit(ParenthesizedExpression   parenthesizedExpression) {
        parenthesizedExpression.inner.accept(this);
        parenthesizedExpression.openParen.accept(this);
        parenthesizedExpression.argument.accept(this);
        parenthesizedExpression.closeParen.accept(this);
    }

    /**
     * Four positional slots, first through fourth.
     */
    public void visit(CurrentUserFunction                  fourNode) {
        fourNode.first.accept(this);
        fourNode.second.accept(this);
        fourNode.third.accept(this);
        fourNode.fourth.accept(this);
    }

    /**
     * Keyword first, then operand.
     */
    public void visit(LocalTimeExpr             localTimeExpr) {
        localTimeExpr.keyword.accept(this);
        localTimeExpr.operand.accept(this);
    }

    /**
     * functionName first, then precision.
     */
    public void visit(LocalTimestampFunction    localTimestampFunction) {
    localTimestampFunction.functionName.accept(this);
    localTimestampFunction.precision.accept(this);
    }

    /**
     * Five positional slots, first through fifth.
     */
    public void visit(FiveNode                  fiveNode) {
        fiveNode.first.accept(this);
        fiveNode.second.accept(this);
        fiveNode.third.accept(this);
        fiveNode.fourth.accept(this);
        fiveNode.fifth.accept(this);
    }

    /**
     * Six children: functionName, parentheses, and the comma between the two arguments.
     */
    public void visit(DatePart                  datePart) {
        datePart.functionName.accept(this);
        datePart.openParen.accept(this);
        datePart.firstArg.accept(this);
        datePart.comma.accept(this);
        datePart.secondArg.accept(this);
        datePart.closeParen.accept(this);
    }

    /**
     * Unit is visited before timestamp, with the comma between them.
     */
    public void visit(DateTruncExpr            twoArgFunction) {
        twoArgFunction.functionName.accept(this);
        twoArgFunction.openParen.accept(this);
        twoArgFunction.unit.accept(this);
        twoArgFunction.comma.accept(this);
        twoArgFunction.timestamp.accept(this);
        twoArgFunction.closeParen.accept(this);
    }

    /**
     * Five children: date is visited before reference, with no comma field between them.
     */
    public void visit(AgeExpr                 fiveNode2) {
        fiveNode2.ageKeyword.accept(this);
        fiveNode2.openParen.accept(this);
        fiveNode2.date.accept(this);
        fiveNode2.reference.accept(this);
        fiveNode2.closeParen.accept(this);
    }

    /**
     * Four children: name, parentheses, argument.
     */
    public void visit(IsFiniteFunction          isFiniteFunction) {
        isFiniteFunction.isFiniteName.accept(this);
        isFiniteFunction.openParen.accept(this);
        isFiniteFunction.argument.accept(this);
        isFiniteFunction.closeParen.accept(this);
    }

    /**
     * Keyword, then closeParen; no argument or open field is visited.
     */
    public void visit(TimeOfDayNode             timeOfDayNode) {
        timeOfDayNode.keyword.accept(this);
        timeOfDayNode.closeParen.accept(this);
    }

    /**
     * Name first, then userRef.
     */
    public void visit(UserFunction              userFunction) {
        userFunction.name.accept(this);
        userFunction.userRef.accept(this);
    }

    /**
     * Four children: keyword, parentheses, operand.
     */
    public void visit(ParenthesizedExpr         parenthesizedExpr) {
        parenthesizedExpr.keyword.accept(this);
        parenthesizedExpr.openParen.accept(this);
        parenthesizedExpr.operand.accept(this);
        parenthesizedExpr.closeParen.accept(this);
    }

    /**
     * Six children: keyword, parentheses, and the comma between the two arguments.
     */
    public void visit(ModFunction                   sixNode) {
        sixNode.keyword.accept(this);
        sixNode.openParen.accept(this);
        sixNode.firstArg.accept(this);
        sixNode.comma.accept(this);
        sixNode.secondArg.accept(this);
        sixNode.closeParen.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(ValueWrapper2             valueWrapper2) {
        valueWrapper2.node.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(AbsFunction                 fourNode2) {
        fourNode2.keyword.accept(this);
        fourNode2.openParen.accept(this);
        fourNode2.argument.accept(this);
        fourNode2.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(CeilFunction              ceilFunction) {
        ceilFunction.keyword.accept(this);
        ceilFunction.openParen.accept(this);
        ceilFunction.argument.accept(this);
        ceilFunction.closeParen.accept(this);
    }

    /**
     * Four positional slots, first through fourth.
     */
    public void visit(RoundFunction                 fourNode3) {
        fourNode3.first.accept(this);
        fourNode3.second.accept(this);
        fourNode3.third.accept(this);
        fourNode3.fourth.accept(this);
    }

    /**
     * Four children: keyword, parentheses, operand.
     */
    public void visit(ExpNode                 fourNode4) {
        fourNode4.keyword.accept(this);
        fourNode4.openParen.accept(this);
        fourNode4.operand.accept(this);
        fourNode4.closeParen.accept(this);
    }

    /**
     * Body is visited between the parentheses, after keyword.
     */
    public void visit(BracketedClause           bracketedClause) {
        bracketedClause.keyword.accept(this);
        bracketedClause.openParen.accept(this);
        bracketedClause.body.accept(this);
        bracketedClause.closeParen.accept(this);
    }

    /**
     * Four positional slots, first through fourth.
     */
    public void visit(FourPartNode4             fourPartNode4) {
        fourPartNode4.first.accept(this);
        fourPartNode4.second.accept(this);
        fourPartNode4.third.accept(this);
        fourPartNode4.fourth.accept(this);
    }

    /**
     * dataType is visited after argument and before closeParen.
     */
    public void visit(LogExpression             logExpression) {
        logExpression.logKeyword.accept(this);
        logExpression.openParen.accept(this);
        logExpression.argument.accept(this);
        logExpression.dataType.accept(this);
        logExpression.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(Log10Node                 log10Node){
        log10Node.keyword.accept(this);
        log10Node.openParen.accept(this);
        log10Node.argument.accept(this);
        log10Node.closeParen.accept(this);
    }

    /**
     * Keyword, then closeParen; no argument field is visited.
     */
    public void visit(PiFunction                piFunction) {
        piFunction.keyword.accept(this);
        piFunction.closeParen.accept(this);
    }

    /**
     * Six children: base and exponent with the comma between them.
     */
    public void visit(PowerFunction             powerFunction){
        powerFunction.keyword.accept(this);
        powerFunction.openParen.accept(this);
        powerFunction.base.accept(this);
        powerFunction.comma.accept(this);
        powerFunction.exponent.accept(this);
        powerFunction.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, operand.
     */
    public void visit(SignExpr                  signExpr) {
        signExpr.keyword.accept(this);
        signExpr.openParen.accept(this);
        signExpr.operand.accept(this);
        signExpr.closeParen.accept(this);
    }

    /**
     * Four children: funcName, parentheses, argument.
     */
    public void visit(AsinFunction              asinFunction) {
        asinFunction.funcName.accept(this);
        asinFunction.openParen.accept(this);
        asinFunction.argument.accept(this);
        asinFunction.closeParen.accept(this);
    }

    /**
     * Six children: nameToken, parentheses, and the comma between the two arguments.
     */
    public void visit(Atan2Node           twoArgFunction2) {
        twoArgFunction2.nameToken.accept(this);
        twoArgFunction2.openParen.accept(this);
        twoArgFunction2.firstArg.accept(this);
        twoArgFunction2.comma.accept(this);
        twoArgFunction2.secondArg.accept(this);
        twoArgFunction2.closeParen.accept(this);
    }

    /**
     * Visits yArgument, closeParen, atan2Keyword, xArgument, openParen, then comma, so callback
     * order here differs from the name-first sequence of the Atan2Node overload.
     */
    public void visit(Atan2Function             atan2Function) {
        atan2Function.yArgument.accept(this);
        atan2Function.closeParen.accept(this);
        atan2Function.atan2Keyword.accept(this);
        atan2Function.xArgument.accept(this);
        atan2Function.openParen.accept(this);
        atan2Function.comma.accept(this);
    }

    /**
     * Four children: keyword, parentheses, operand.
     */
    public void visit(CotFunction                 fourNode5) {
        fourNode5.keyword.accept(this);
        fourNode5.openParen.accept(this);
        fourNode5.operand.accept(this);
        fourNode5.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, arg.
     */
    public void visit(CosExpr                   cosExpr) {
        cosExpr.keyword.accept(this);
        cosExpr.openParen.accept(this);
        cosExpr.arg.accept(this);
        cosExpr.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(CoshFunction              coshFunction) {
        coshFunction.keyword.accept(this);
        coshFunction.openParen.accept(this);
        coshFunction.argument.accept(this);
        coshFunction.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(AtanFunction                 fourNode6) {
        fourNode6.keyword.accept(this);
        fourNode6.openParen.accept(this);
        fourNode6.argument.accept(this);
        fourNode6.closeParen.accept(this);
    }

    /**
     * Four children: acosName, parentheses, argument.
     */
    public void visit(AcosFunction              acosFunction) {
       acosFunction.acosName.accept(this);
       acosFunction.openParen.accept(this);
       acosFunction.argument.accept(this);
       acosFunction.closeParen.accept(this);
    }

    /**
     * Four children: functionName, parentheses, argument.
     */
    public void visit(DegreesFunction           degreesFunction) {
        degreesFunction.functionName.accept(this);
        degreesFunction.openParen.accept(this);
        degreesFunction.argument.accept(this);
        degreesFunction.closeParen.accept(this);
    }

    /**
     * Four children: functionToken, parentheses, operand.
     */
    public void visit(RadiansExpr                 fourNode7) {
        fourNode7.functionToken.accept(this);
        fourNode7.openParen.accept(this);
        fourNode7.operand.accept(this);
        fourNode7.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(SinExpression                 fourNode8) {
        fourNode8.keyword.accept(this);
        fourNode8.openParen.accept(this);
        fourNode8.argument.accept(this);
        fourNode8.closeParen.accept(this);
    }

    /**
     * Four children: functionToken, parentheses, operand.
     */
    public void visit(TanExpr                 fourNode9) {
        fourNode9.functionToken.accept(this);
        fourNode9.openParen.accept(this);
        fourNode9.operand.accept(this);
        fourNode9.closeParen.accept(this);
    }

    /**
     * Single operand pass-through.
     */
    public void visit(SignExpression            signExpresion) {
        signExpresion.operand.accept(this);
    }

    /**
     * Six children: wrapper, then left and right with the comma between them inside the
     * parentheses.
     */
    public void visit(PairExpr                  sixNode2) {
        sixNode2.wrapper.accept(this);
        sixNode2.openParen.accept(this);
        sixNode2.left.accept(this);
        sixNode2.comma.accept(this);
        sixNode2.right.accept(this);
        sixNode2.closeParen.accept(this);
    }

    /**
     * Eight children in the same shape as TranslateFunction: secondArg and thirdArg are adjacent,
     * and comma2 follows thirdArg.
     */
    public void visit(ConcatFunction         threeArgFunction3) {
        threeArgFunction3.keyword.accept(this);
        threeArgFunction3.openParen.accept(this);
        threeArgFunction3.firstArg.accept(this);
        threeArgFunction3.comma.accept(this);
        threeArgFunction3.secondArg.accept(this);
        threeArgFunction3.thirdArg.accept(this);
        threeArgFunction3.comma2.accept(this);
        threeArgFunction3.closeParen.accept(this);
    }

    /**
     * Six children: precision and scale separated by comma inside the parentheses; scale is
     * visited unconditionally, so it must be non-null.
     */
    public void visit(FloatColumnType           floatColumnType) {
        floatColumnType.floatKeyword.accept(this);
        floatColumnType.openParen.accept(this);
        floatColumnType.precision.accept(this);
        floatColumnType.comma.accept(this);
        floatColumnType.scale.accept(this);
        floatColumnType.closeParen.accept(this);
    }

    /**
     * Four children: greatestName, parentheses, argument.
     */
    public void visit(GreatestFunction          greatestFunction) {
        greatestFunction.greatestName.accept(this);
        greatestFunction.openParen.accept(this);
        greatestFunction.argument.accept(this);
        greatestFunction.closeParen.accept(this);
    }

    /**
     * Four children: sqrtKeyword, parentheses, argument.
     */
    public void visit(SqrtFunction              sqrtFunction){
        sqrtFunction.sqrtKeyword.accept(this);
        sqrtFunction.openParen.accept(this);
        sqrtFunction.argument.accept(this);
        sqrtFunction.closeParen.accept(this);
    }

    /**
     * Four children: name, parentheses, argument.
     */
    public void visit(LeastFunction             leastFunction) {
        leastFunction.name.accept(this);
        leastFunction.openParen.accept(this);
        leastFunction.argument.accept(this);
        leastFunction.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(SoundexExpression                fourNode10) {
       fourNode10.keyword.accept(this);
       fourNode10.openParen.accept(this);
       fourNode10.argument.accept(this);
       fourNode10.closeParen.accept(this);
    }

    /**
     * Eight positional slots, first through eighth.
     */
    public void visit(InstrFunction                 eightNode) {
        eightNode.first.accept(this);
        eightNode.second.accept(this);
        eightNode.third.accept(this);
        eightNode.fourth.accept(this);
        eightNode.fifth.accept(this);
        eightNode.sixth.accept(this);
        eightNode.seventh.accept(this);
        eightNode.eighth.accept(this);
    }

    /**
     * Six children: leftKeyword, parentheses, and the comma between left and right.
     */
    public void visit(LeftJoinNode               leftJoinNode) {
        leftJoinNode.leftKeyword.accept(this);
        leftJoinNode.openParen.accept(this);
        leftJoinNode.left.accept(this);
        leftJoinNode.comma.accept(this);
        leftJoinNode.right.accept(this);
        leftJoinNode.closeParen.accept(this);
    }

    /**
     * Six children: rightToken, parentheses, and the comma between the two arguments.
     */
    public void visit(RightFunction              rightFunction) {
        rightFunction.rightToken.accept(this);
        rightFunction.openParen.accept(this);
        rightFunction.firstArg.accept(this);
        rightFunction.comma.accept(this);
        rightFunction.secondArg.accept(this);
        rightFunction.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(QuoteIdentFunction                 fourNode11) {
        fourNode11.keyword.accept(this);
        fourNode11.openParen.accept(this);
        fourNode11.argument.accept(this);
        fourNode11.closeParen.accept(this);
    }

    /**
     * Four children: lowerName, parentheses, argument.
     */
    public void visit(LowerFunction              lowerFunction) {
        lowerFunction.lowerName.accept(this);
        lowerFunction.openParen.accept(this);
        lowerFunction.argument.accept(this);
        lowerFunction.closeParen.accept(this);
    }

    /**
     * Nine children: separator1 and separator2 between string, length and padString, then operand
     * after padString and before closeParen.
     */
    public void visit(LpadFunction               lpadFunction) {
        lpadFunction.function.accept(this);
        lpadFunction.openParen.accept(this);
        lpadFunction.string.accept(this);
        lpadFunction.separator1.accept(this);
        lpadFunction.length.accept(this);
        lpadFunction.separator2.accept(this);
        lpadFunction.padString.accept(this);
        lpadFunction.operand.accept(this);
        lpadFunction.closeParen.accept(this);
    }

    /**
     * Five children: operandAlias is visited right after operand, inside the parentheses.
     */
    public void visit(LtrimFunction              ltrimFunction) {
        ltrimFunction.functionName.accept(this);
        ltrimFunction.openParen.accept(this);
        ltrimFunction.operand.accept(this);
        ltrimFunction.operandAlias.accept(this);
        ltrimFunction.closeParen.accept(this);
    }

    /**
     * Seven children: a comma field lies only between firstArg and secondArg; thirdArg follows
     * secondArg directly.
     */
    public void visit(ReplaceFunction            replaceFunction) {
        replaceFunction.replaceKeyword.accept(this);
        replaceFunction.openParen.accept(this);
        replaceFunction.firstArg.accept(this);
        replaceFunction.comma.accept(this);
        replaceFunction.secondArg.accept(this);
        replaceFunction.thirdArg.accept(this);
        replaceFunction.closeParen.accept(this);
    }

    /**
     * Five children: precision is visited after argument, with no separator field.
     */
    public void visit(TruncFunction              truncFunction) {
        truncFunction.funcName.accept(this);
        truncFunction.openParen.accept(this);
        truncFunction.argument.accept(this);
        truncFunction.precision.accept(this);
        truncFunction.closeParen.accept(this);
    }

    /**
     * Seven children: operand and characters come before fromKeyword and source.
     */
    public void visit(TrimExpression             trimExpression) {
        trimExpression.trimKeyword.accept(this);
        trimExpression.openParen.accept(this);
        trimExpression.operand.accept(this);
        trimExpression.characters.accept(this);
        trimExpression.fromKeyword.accept(this);
        trimExpression.source.accept(this);
        trimExpression.closeParen.accept(this);
    }

    /**
     * Nine children in the same shape as LpadFunction: operand comes after padding and before
     * closeParen.
     */
    public void visit(PadFunction                padFunction){
        padFunction.funcName.accept(this);
        padFunction.openParen.accept(this);
        padFunction.source.accept(this);
        padFunction.separator.accept(this);
        padFunction.width.accept(this);
        padFunction.separator2.accept(this);
        padFunction.padding.accept(this);
        padFunction.operand.accept(this);
        padFunction.closeParen.accept(this);
    }

    /**
     * Five children: characters follows operand inside the parentheses.
     */
    public void visit(RightTrimExpression        rightTrimExpression) {
        rightTrimExpression.rtrimKeyword.accept(this);
        rightTrimExpression.openParen.accept(this);
        rightTrimExpression.operand.accept(this);
        rightTrimExpression.characters.accept(this);
        rightTrimExpression.closeParen.accept(this);
    }

    /**
     * Seven children: one comma after sourceArg, then startArg and lengthArg consecutively.
     */
    public void visit(SubstrNode                  sevenNode) {
        sevenNode.nameToken.accept(this);
        sevenNode.openParen.accept(this);
        sevenNode.sourceArg.accept(this);
        sevenNode.comma.accept(this);
        sevenNode.startArg.accept(this);
        sevenNode.lengthArg.accept(this);
        sevenNode.closeParen.accept(this);
    }

    /**
     * Keyword, then closeParen.
     */
    public void visit(DatabaseStatement          databaseStatement) {
        databaseStatement.keyword.accept(this);
        databaseStatement.closeParen.accept(this);
    }

    /**
     * versionKeyword, then closeParen.
     */
    public void visit(VersionClause              versionClause) {
        versionClause.versionKeyword.accept(this);
        versionClause.closeParen.accept(this);
    }

    /**
     * Seven positional slots, first through seventh.
     */
    public void visit(CountFunction                 sevenNode2) {
        sevenNode2.first.accept(this);
        sevenNode2.second.accept(this);
        sevenNode2.third.accept(this);
        sevenNode2.fourth.accept(this);
        sevenNode2.fifth.accept(this);
        sevenNode2.sixth.accept(this);
        sevenNode2.seventh.accept(this);
    }

    /**
     * Five children: option is visited after argument and before closeParen.
     */
    public void visit(AvgExpression              avgExpression) {
        avgExpression.keyword.accept(this);
        avgExpression.openParen.accept(this);
        avgExpression.argument.accept(this);
        avgExpression.option.accept(this);
        avgExpression.closeParen.accept(this);
    }

    /**
     * Single operand pass-through.
     */
    public void visit(OperandExpression          operandExpression) {
        operandExpression.operand.accept(this);
    }

    /**
     * Five children: column, then expr, inside the parentheses.
     */
    public void visit(MaxExpr                    maxExpr) {
        maxExpr.keyword.accept(this);
        maxExpr.openParen.accept(this);
        maxExpr.column.accept(this);
        maxExpr.expr.accept(this);
        maxExpr.closeParen.accept(this);
    }

    /**
     * Five children: values, then operand, inside the parentheses.
     */
    public void visit(MinExpression              minExpression) {
        minExpression.minKeyword.accept(this);
        minExpression.openParen.accept(this);
        minExpression.values.accept(this);
        minExpression.operand.accept(this);
        minExpression.closeParen.accept(this);
    }

    /**
     * Five children: subject, then expression, inside the parentheses.
     */
    public void visit(StdDevFunction             stdDevFunction) {
        stdDevFunction.keyword.accept(this);
        stdDevFunction.openParen.accept(this);
        stdDevFunction.subject.accept(this);
        stdDevFunction.expression.accept(this);
        stdDevFunction.closeParen.accept(this);
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(VarianceNode               varianceNode) {
        varianceNode.keyword.accept(this);
        varianceNode.openParen.accept(this);
        varianceNode.argument.accept(this);
        varianceNode.closeParen.accept(this);
    }

    /**
     * Five children: operand, then expression, inside the parentheses.
     */
    public void visit(SumFunction                sumFunction) {
        sumFunction.function.accept(this);
        sumFunction.openParen.accept(this);
        sumFunction.operand.accept(this);
        sumFunction.expression.accept(this);
        sumFunction.closeParen.accept(this);
    }

    /**
     * Four children: funcName, parentheses, argument.
     */
    public void visit(UpperFunction              upperFunction) {
        upperFunction.funcName.accept(this);
        upperFunction.openParen.accept(this);
        upperFunction.argument.accept(this);
        upperFunction.closeParen.accept(this);
    }

    /**
     * Only the keyword field is visited.
     */
    public void visit(KeywordExpression          keywordExpression) {
        keywordExpression.keyword.accept(this);
    }

    /**
     * Only the keyword field is visited.
     */
    public void visit(TablesKeyword                keywordNode) {
        keywordNode.keyword.accept(this);
    }

    /**
     * Only the keyword field is visited.
     */
    public void visit(DatabasesNode               keywordNode2) {
        keywordNode2.keyword.accept(this);
    }

    /**
     * Only the statements field is visited.
     */
    public void visit(StatementsNode               keywordNode3) {
        keywordNode3.statements.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(WhenClause                  nodePair2) {
        nodePair2.first.accept(this);
        nodePair2.second.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(ElseClause                 singleNode) {
        singleNode.node.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(SelectNode                  nodePair3) {
        nodePair3.first.accept(this);
        nodePair3.second.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(NotNode                    notNode) {
        notNode.first.accept(this);
        notNode.second.accept(this);
    }

    /**
     * Keyword before condition; this node has no left operand field to visit.
     */
    public void visit(OrNode                     orNode) {
        orNode.keyword.accept(this);
        orNode.condition.accept(this);
    }

    /**
     * Left first, then right.
     */
    public void visit(AndNode               andCondition) {
        andCondition.left.accept(this);
        andCondition.right.accept(this);
    }

    /**
     * Only the child field is visited.
     */
    public void visit(IdentifierNode             identifierNode) {
        identifierNode.child.accept(this);
    }

    /**
     * Only the inner field is visited.
     */
    public void visit(NegatedComparisonNode               parenWrapper) {
        parenWrapper.inner.accept(this);
    }

    /**
     * Operand is visited before keyword, then the subquery between its parentheses.
     */
    public void visit(ExistsPredicate            existsPredicate) {
        existsPredicate.operand.accept(this);
        existsPredicate.keyword.accept(this);
        existsPredicate.openParen.accept(this);
        existsPredicate.subquery.accept(this);
        existsPredicate.closeParen.accept(this);
    }

    /**
     * Left first, then right.
     */
    public void visit(BinaryExpression               subqueryNode) {
        subqueryNode.left.accept(this);
        subqueryNode.right.accept(this);
    }

    /**
     * Left first, then right.
     */
    public void visit(ExpressionPair             expressionPair) {
        expressionPair.left.accept(this);
        expressionPair.right.accept(this);
    }

    /**
     * Reads the field named operand on the Operand node.
     */
    public void visit(Operand                    operand) {
        operand.operand.accept(this);
    }

    /**
     * Four positional slots, first through fourth.
     */
    public void visit(InClauseNode               inClauseNode) {
        inClauseNode.first.accept(this);
        inClauseNode.second.accept(this);
        inClauseNode.third.accept(this);
        inClauseNode.fourth.accept(this);
    }

    /**
     * Five children: value, betweenKeyword, lower, andKeyword, upper.
     */
    public void visit(BetweenClauseNode          betweenClauseNode) {
       betweenClauseNode.value.accept(this);
       betweenClauseNode.betweenKeyword.accept(this);
       betweenClauseNode.lower.accept(this);
       betweenClauseNode.andKeyword.accept(this);
       betweenClauseNode.upper.accept(this);
    }

    /**
     * Four positional slots, first through fourth.
     */
    public void visit(LikeNode                   likeNode) {
        likeNode.first.accept(this);
        likeNode.second.accept(this);
        likeNode.third.accept(this);
        likeNode.fourth.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(SimilarNode              predicateNode) {
        predicateNode.node.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(IsNullNode                 isNullNode) {
        isNullNode.first.accept(this);
        isNullNode.second.accept(this);
    }

    /**
     * Keyword, table, then columns.
     */
    public void visit(IntoClause            triplePredicate) {
        triplePredicate.keyword.accept(this);
        triplePredicate.table.accept(this);
        triplePredicate.columns.accept(this);
    }

    /**
     * Keyword first, then source.
     */
    public void visit(FromClause                 fromClause) {
        fromClause.keyword.accept(this);
        fromClause.source.accept(this);
    }

    /**
     * Only the node field is visited.
     */
    public void visit(GroupClause              conditionNode) {
        conditionNode.node.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(PairNode2                  pairNode2) {
        pairNode2.first.accept(this);
        pairNode2.second.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(JoinCondition              conditionPair) {
        conditionPair.first.accept(this);
        conditionPair.second.accept(this);
    }

    /**
     * Single operand pass-through.
     */
    public void visit(Negation                   negation) {
        negation.operand.accept(this);
    }

    /**
     * whereKeyword first, then condition.
     */
    public void visit(WhereClause                whereClause) {
        whereClause.whereKeyword.accept(this);
        whereClause.condition.accept(this);
    }

    /**
     * byKeyword, expression, then ordering; ordering is visited unconditionally.
     */
    public void visit(OrderByNode                orderByNode) {
        orderByNode.byKeyword.accept(this);
        orderByNode.expression.accept(this);
        orderByNode.ordering.accept(this);
    }

    /**
     * expr first, then type.
     */
    public void visit(TypedExpr                  typedExpr) {
        typedExpr.expr.accept(this);
        typedExpr.type.accept(this);
    }

    /**
     * Only the target field is visited.
     */
    public void visit(SqlNodeWrapper             sqlNodeWrapper) {
        sqlNodeWrapper.target.accept(this);
    }

    /**
     * Unlike the HavingClause overload, this one has no isPresent guard and no children()
     * enumeration; it visits keyword and condition directly.
     */
    public void visit(HavingClause2              havingClause2) {
        havingClause2.keyword.accept(this);
        havingClause2.condition.accept(this);
    }

    /**
     * Keyword, columns, then having; having is visited after columns with no presence check at
     * this level.
     */
    public void visit(GroupByClause              groupByClause) {
        groupByClause.keyword.accept(this);
        groupByClause.columns.accept(this);
        groupByClause.having.accept(this);
    }

    /**
     * Keyword first, then count.
     */
    public void visit(LimitClause                limitClause) {
        limitClause.keyword.accept(this);
        limitClause.count.accept(this);
    }

    /**
     * Two children: first, then second.
     */
    public void visit(OffsetClause                  keyWithOperand) {
        keyWithOperand.first.accept(this);
        keyWithOperand.second.accept(this);
    }

    /**
     * Expression first, then alias.
     */
    public void visit(AliasedExpression          aliasedExpression) {
        aliasedExpression.expression.accept(this);
        aliasedExpression.alias.accept(this);
    }

    /**
     * Six children: name, parentheses, and the comma between startDate and interval.
     */
    public void visit(AddDateFunction            addDate) {
      addDate.name.accept(this);
      addDate.openParen.accept(this);
      addDate.startDate.accept(this);
      addDate.comma.accept(this);
      addDate.interval.accept(this);
      addDate.closeParen.accept(this);
    }

    /**
     * Six children: keyword, parentheses, and the comma between the two arguments.
     */
    public void visit(AddTimeExpr                addTimeExpr) {
      addTimeExpr.keyword.accept(this);
      addTimeExpr.openParen.accept(this);
      addTimeExpr.firstArg.accept(this);
      addTimeExpr.comma.accept(this);
      addTimeExpr.secondArg.accept(this);
      addTimeExpr.closeParen.accept(this);
    }

    /**
     * Four children: name, parentheses, date.
     */
    public void visit(DateFunction               dateFunction) {
       dateFunction.name.accept(this);
       dateFunction.openParen.accept(this);
       dateFunction.date.accept(this);
       dateFunction.closeParen.accept(this);
    }

    /**
     * Six children: the separator field lies between startDate and endDate.
     */
    public void visit(DateDiffExpression         dateDiffExpression) {
      dateDiffExpression.dateDiffToken.accept(this);
      dateDiffExpression.openParen.accept(this);
      dateDiffExpression.startDate.accept(this);
      dateDiffExpression.separator.accept(this);
      dateDiffExpression.endDate.accept(this);
      dateDiffExpression.closeParen.accept(this);
    }

    /**
     * Four children: nameToken, parentheses, dateArg.
     */
    public void visit(DayNode                 fourNode12) {
       fourNode12.nameToken.accept(this);
       fourNode12.openParen.accept(this);
       fourNode12.dateArg.accept(this);
       fourNode12.closeParen.accept(this);
    }

    /**
     * Four children: dayNameKeyword, parentheses, date.
     */
    public void visit(DayNameExpression          dayNameExpression) {
        dayNameExpression.dayNameKeyword.accept(this);
        dayNameExpression.openParen.accept(this);
        dayNameExpression.date.accept(this);
        dayNameExpression.closeParen.accept(this);
    }
    
    /**
     * Four children: functionName, parentheses, argument.
     */
    public void visit(DayOfMonthFunction         dayOfMonthFunction) {
       dayOfMonthFunction.functionName.accept(this);
       dayOfMonthFunction.openParen.accept(this);
       dayOfMonthFunction.argument.accept(this);
       dayOfMonthFunction.closeParen.accept(this);
    }

    /**
     * Four children: functionToken, parentheses, operand.
     */
    public void visit(DayOfWeekExpr                 fourNode13) {
       fourNode13.functionToken.accept(this);
       fourNode13.openParen.accept(this);
       fourNode13.operand.accept(this);
       fourNode13.closeParen.accept(this);
    }
    
    /**
     * Four children: functionName, parentheses, argument.
     */
    public void visit(DayOfYearFunction          dayOfYearFunction) {
       dayOfYearFunction.functionName.accept(this);
       dayOfYearFunction.openParen.accept(this);
       dayOfYearFunction.argument.accept(this);
       dayOfYearFunction.closeParen.accept(this);
    }
    
    /**
     * Four positional slots, first through fourth.
     */
    public void visit(LastDayFunction                 fourNode14) {
       fourNode14.first.accept(this);
       fourNode14.second.accept(this);
       fourNode14.third.accept(this);
       fourNode14.fourth.accept(this);
    }

    /**
     * Six children: date and days with the comma between them.
     */
    public void visit(SubDateExpr                subDateExpr) {
      subDateExpr.keyword.accept(this);
      subDateExpr.openParen.accept(this);
      subDateExpr.date.accept(this);
      subDateExpr.comma.accept(this);
      subDateExpr.days.accept(this);
      subDateExpr.closeParen.accept(this);
    }

    /**
     * Six children: keyword, parentheses, and the comma between the two arguments.
     */
    public void visit(SubTimeExpr                subTimeExpr) {
      subTimeExpr.keyword.accept(this);
      subTimeExpr.openParen.accept(this);
      subTimeExpr.firstArg.accept(this);
      subTimeExpr.comma.accept(this);
      subTimeExpr.secondArg.accept(this);
      subTimeExpr.closeParen.accept(this);
    }
    
    /**
     * Four children: name, parentheses, argument.
     */
    public void visit(TimeFunction               timeFunction) {
       timeFunction.name.accept(this);
       timeFunction.openParen.accept(this);
       timeFunction.argument.accept(this);
       timeFunction.closeParen.accept(this);
    }

    /**
     * Two positional slots: first, then second.
     */
    public void visit(TimeDiffFunction                  pairNode8) {
        pairNode8.first.accept(this);
        pairNode8.second.accept(this);    
    }
    
    /**
     * Only the value field is visited.
     */
    public void visit(CurrentDateExpr            currentDateExpr) {
        currentDateExpr.value.accept(this);
    }

    /**
     * Keyword first, then precision.
     */
    public void visit(CurrentTimeExpr            currentTimeExpr) {
        currentTimeExpr.keyword.accept(this);
        currentTimeExpr.precision.accept(this);    
    }
    
    /**
     * Operand, then closingToken; no opening field is visited.
     */
    public void visit(ParenExpr                  parenExpr) {
        parenExpr.operand.accept(this);
        parenExpr.closingToken.accept(this);    
    }

    /**
     * Keyword first, then target.
     */
    public void visit(CurrentTimestampNode       currentTimestampNode) {
        currentTimestampNode.keyword.accept(this);
        currentTimestampNode.target.accept(this);    
    }
    
    /**
     * Two positional slots: first, then second.
     */
    public void visit(YearFunction                  pairNode9) {
        pairNode9.first.accept(this);
        pairNode9.second.accept(this);    
    }

    /**
     * Four positional slots, first through fourth.
     */
    public void visit(QuarterFunction                 fourNode15) {
        fourNode15.first.accept(this);
        fourNode15.second.accept(this);
        fourNode15.third.accept(this);
        fourNode15.fourth.accept(this);    
    }
    
    /**
     * Four children: monthKeyword, parentheses, date.
     */
    public void visit(MonthExpression            monthExpression) {
        monthExpression.monthKeyword.accept(this);
        monthExpression.openParen.accept(this);
        monthExpression.date.accept(this);
        monthExpression.closeParen.accept(this);    
    }

    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(MinuteFunction             minuteFunction) {
        minuteFunction.keyword.accept(this);
        minuteFunction.openParen.accept(this);
        minuteFunction.argument.accept(this);
        minuteFunction.closeParen.accept(this);    
    }
    
    /**
     * Four children: keyword, then expression between open and close.
     */
    public void visit(HourNode                   hourNode) {
        hourNode.keyword.accept(this);
        hourNode.open.accept(this);
        hourNode.expression.accept(this);
        hourNode.close.accept(this);
    }


    /**
     * Four children: functionName, parentheses, argExpr.
     */
    public void visit(SecondFunction             secondFunction) {
        secondFunction.functionName.accept(this);
        secondFunction.openParen.accept(this);
        secondFunction.argExpr.accept(this);
        secondFunction.closeParen.accept(this);    
    }
    
    /**
     * Four children: keyword, parentheses, argument.
     */
    public void visit(TimestampFunction2                 fourNode16) {
        fourNode16.keyword.accept(this);
        fourNode16.openParen.accept(this);
        fourNode16.argument.accept(this);
        fourNode16.closeParen.accept(this);         
    }

    /**
     * Four children: functionName, parentheses, argument.
     */
    public void visit(WeekOfYearExpression       weekOfYearExpression) {
        weekOfYearExpression.functionName.accept(this);
        weekOfYearExpression.openParen.accept(this);
        weekOfYearExpression.argument.accept(this);
        weekOfYearExpression.closeParen.accept(this);        
    }
    
    /**
     * Keyword, then closeParen; no argument field is visited.
     */
    public void visit(NowExpression              nowExpression) {
        nowExpression.keyword.accept(this);
        nowExpression.closeParen.accept(this);
    }
    
    /**
     * Four children: keyword, parentheses, operand.
     */
    public void visit(Md5Node                 fourNode17) {
        fourNode17.keyword.accept(this);
        fourNode17.openParen.accept(this);
        fourNode17.operand.accept(this);
        fourNode17.closeParen.accept(this);
    }


    /**
     * Four children: keyword, parentheses, arg.
     */
    public void visit(InitCapExpr                initCapExpr) {
        initCapExpr.keyword.accept(this);
        initCapExpr.openParen.accept(this);
        initCapExpr.arg.accept(this);
        initCapExpr.closeParen.accept(this);
    }

    /**
     * Seven children: fillArg follows secondArg with no comma field between them.
     */
    public void visit(LeftFillExpr               leftFillExpr) {
        leftFillExpr.keyword.accept(this);
        leftFillExpr.openParen.accept(this);
        leftFillExpr.firstArg.accept(this);
        leftFillExpr.comma.accept(this);
        leftFillExpr.secondArg.accept(this);
        leftFillExpr.fillArg.accept(this);
        leftFillExpr.closeParen.accept(this);
    }
    
    /**
     * Six children: argument, firstArg and secondArg are visited consecutively, with no
     * separators.
     */
    public void visit(MapCharFunction            mapCharFunction) {
        mapCharFunction.funcName.accept(this);
        mapCharFunction.openParen.accept(this);
        mapCharFunction.argument.accept(this);
        mapCharFunction.firstArg.accept(this);
        mapCharFunction.secondArg.accept(this);
        mapCharFunction.closeParen.accept(this);
    }

    /**
     * Four positional slots, first through fourth.
     */
    public void visit(ToDateFunction                 fourNode18) {
        fourNode18.first.accept(this);
        fourNode18.second.accept(this);
        fourNode18.third.accept(this);
        fourNode18.fourth.accept(this);
    }

    /**
     * Six children: functionToken, parentheses, and the comma between first and second.
     */
    public void visit(ConcatExpr                    cosNode) {
        cosNode.functionToken.accept(this);
        cosNode.openParen.accept(this);
        cosNode.first.accept(this);
        cosNode.comma.accept(this);
        cosNode.second.accept(this);
        cosNode.closeParen.accept(this);
    }

    /**
     * Six children: asKeyword lies between expression and dataType inside the parentheses.
     */
    public void visit(CastExpression             castExpression) {
        castExpression.keyword.accept(this);
        castExpression.openParen.accept(this);
        castExpression.expression.accept(this);
        castExpression.asKeyword.accept(this);
        castExpression.dataType.accept(this);
        castExpression.closeParen.accept(this);    
    }
    
    /**
     * Two children: first, then second.
     */
    public void visit(Subquery                   subquery) {
        subquery.first.accept(this);
        subquery.second.accept(this);    
    }
    
    /**
     * Only the context field is visited.
     */
    public void visit(NodeWrapper                nodeWrapper) {
        nodeWrapper.context.accept(this);        
    }
    
    /**
     * Only the expression field is visited.
     */
    public void visit(NestedNode                 nestedNode) {
        nestedNode.expression.accept(this);    
    }
    
    /**
     * Only the node field is visited.
     */
    public void visit(SequenceNode               wrappedNode2) {
        wrappedNode2.node.accept(this);
    }
    
    /**
     * Only the node field is visited.
     */
    public void visit(NextValFunction               wrappedNode3) {
       wrappedNode3.node.accept(this);    
    }
    
    /**
     * Only the node field is visited.
     */
    public void visit(CurrValFunction               wrappedNode4) {
        wrappedNode4.node.accept(this);  
    }
    
    /**
     * Keyword first, then statement.
     */
    public void visit(BeginStatement             beginStatement) {
        beginStatement.keyword.accept(this);
        beginStatement.statement.accept(this);      
    }
    
    /**
     * Keyword first, then statement.
     */
    public void visit(CommitNode                 commitNode) {
        commitNode.keyword.accept(this);
        commitNode.statement.accept(this);    
    }
    
    /**
     * Keyword first, then target.
     */
    public void visit(RollbackStatement          rollbackStatement) {
        rollbackStatement.keyword.accept(this);
        rollbackStatement.target.accept(this);    
    }
    
    /**
     * Keyword first, then table.
     */
    public void visit(DescribeStatement          describeStatement) {
        describeStatement.keyword.accept(this);
        describeStatement.table.accept(this);    
    }
    
    /**
     * constraintsName, onName, then constraint.
     */
    public void visit(ConstraintOnClause         constraintOnClause) {
        constraintOnClause.constraintsName.accept(this);
        constraintOnClause.onName.accept(this);
        constraintOnClause.constraint.accept(this);    
    }

    /**
     * Keyword, onKeyword, then table.
     */
    public void visit(IndexesClause            threeChildNode2) {
        threeChildNode2.keyword.accept(this);
        threeChildNode2.onKeyword.accept(this);
        threeChildNode2.table.accept(this);
    }

    /**
     * Only the usersKeyword field is visited.
     */
    public void visit(UsersClause                usersClause) {
        usersClause.usersKeyword.accept(this);
    }

    /**
     * Only the keyword field is visited.
     */
    public void visit(ViewsNode                  viewsNode) {
        viewsNode.keyword.accept(this);
    }
    
    /**
     * Six children: password is visited after passwordKeyword, then options; options has no
     * presence check.
     */
    public void visit(CreateUserStatementNode    createUserStatementNode) {
        createUserStatementNode.createKeyword.accept(this);
        createUserStatementNode.userKeyword.accept(this);
        createUserStatementNode.userName.accept(this);
        createUserStatementNode.passwordKeyword.accept(this);
        createUserStatementNode.password.accept(this);
        createUserStatementNode.options.accept(this);
    }

    /**
     * Three positional slots: first, second, third.
     */
    public void visit(PasswordClause            threeChildNode3) {
        threeChildNode3.first.accept(this);
        threeChildNode3.second.accept(this);
        threeChildNode3.third.accept(this);
    }

    /**
     * Five children: alterToken, userToken, userName, password, options.
     */
    public void visit(AlterUser                  alterUser) {
        alterUser.alterToken.accept(this);
        alterUser.userToken.accept(this);
        alterUser.userName.accept(this);
        alterUser.password.accept(this);
        alterUser.options.accept(this);
    }

    /**
     * Only the inner field is visited.
     */
    public void visit(ExpressionWrapper2         expressionWrapper2) {
        expressionWrapper2.inner.accept(this);    
    }
    
    /**
     * Column first, then value.
     */
    public void visit(Assignment                 assignment) {
        assignment.column.accept(this);
        assignment.value.accept(this);
    }
    
    /**
     * Single operand pass-through.
     */
    public void visit(NegateExpression           negateExpression) {
        negateExpression.operand.accept(this);        
    }
    
    /**
     * Only the expression field is visited.
     */
    public void visit(WrappedExpression          wrappedExpression) {
        wrappedExpression.expression.accept(this);;        
    }
    
    /**
     * Only the operand field is visited.
     */
    public void visit(GroupExpression            groupExpression) {
        groupExpression.operand.accept(this);;        
    }
    
    /**
     * Seven children: grantees is visited before toKeyword, then options.
     */
    public void visit(GrantStatement             grantStatement) {
        grantStatement.grantKeyword.accept(this);
        grantStatement.privileges.accept(this);
        grantStatement.onKeyword.accept(this);
        grantStatement.onObject.accept(this);
        grantStatement.grantees.accept(this);
        grantStatement.toKeyword.accept(this);
        grantStatement.options.accept(this);
    }
    
    /**
     * Seven children: revokees is visited before fromKeyword, then options.
     */
    public void visit(RevokeStatement            revokeStatement) {
        revokeStatement.revokeKeyword.accept(this);
        revokeStatement.privileges.accept(this);
        revokeStatement.onKeyword.accept(this);
        revokeStatement.onObject.accept(this);
        revokeStatement.revokees.accept(this);
        revokeStatement.fromKeyword.accept(this);
        revokeStatement.options.accept(this);
    }
    
    /**
     * Keyword first, then columns.
     */
    public void visit(ClusterClause              clusterClause) {
        clusterClause.keyword.accept(this);
        clusterClause.columns.accept(this);    
    }
    
    /**
     * Keyword, table, then option; option is visited unconditionally, so it must be non-null.
     */
    public void visit(TruncateStatement2            threeChildNode4) {
       threeChildNode4.keyword.accept(this);
       threeChildNode4.table.accept(this);
       threeChildNode4.option.accept(this);    
    }
    
}
