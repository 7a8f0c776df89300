/*
 * Declares one visit overload per syntax-tree node class, each taking the node plus a
 * caller-supplied Object and returning an Object. A node's accept(NodeVisitor, Object) calls
 * visitor.visit(this, o), and because Java picks the overload from the compile-time type of this,
 * each node class reaches its own method without casts, as ConstraintOnClause and
 * WrappedExpression show. The extra argument and the return value carry whatever context and
 * result the implementing visitor defines.
 */
package com.obletix;

/**
 * Every implementing class must define all of these overloads. Adding a node type means adding its
 * overload here and to every implementer, and giving the node an accept that calls
 * visitor.visit(this, o).
 */
public interface NodeVisitor {
	Object visit(ExpressionList node, Object o);

	Object visit(HavingClause node, Object o);

	Object visit(Expression node, Object o);

	Object visit(ArgList node, Object o);

	/**
	 * Tokens also sit as plain fields inside other nodes, as in ConstraintOnClause, whose accept
	 * does not visit them, so a visitor reaches them only through its own code.
	 */
	Object visit(Token node, Object o);

	Object visit(ValueExpression node, Object o);

	Object visit(SingleQuoteNode node, Object o);

	Object visit(LiteralNode node, Object o);

	Object visit(ColumnName node, Object o);

	Object visit(TableName node, Object o);

	Object visit(VacuumStatement node, Object o);

	Object visit(AnalyzeStatement node, Object o);

	Object visit(CreateTablespaceStatement node, Object o);

	Object visit(DropTablespaceStatement node, Object o);

	Object visit(LocationClause node, Object o);

	Object visit(PairNode3 node, Object o);

	Object visit(RenameTable node, Object o);

	Object visit(RenameColumn node, Object o);

	Object visit(AlterStatement node, Object o);

	Object visit(RenameTablespace node, Object o);

	Object visit(AlterTableNode node, Object o);

	Object visit(SingleChildNode node, Object o);

	Object visit(SetTablespaceNode node, Object o);

	Object visit(ToClause2 node, Object o);

	Object visit(ListNode node, Object o);

	Object visit(AddExpression node, Object o);

	Object visit(DropUserStatementNode node, Object o);

	Object visit(ConstraintNode node, Object o);

	Object visit(AssignmentStatement node, Object o);

	Object visit(TypeSpec node, Object o);

	Object visit(TablespaceClause node, Object o);

	Object visit(DropStatement node, Object o);

	Object visit(DeleteStatement node, Object o);

	Object visit(DropColumnNode node, Object o);

	Object visit(SetClause node, Object o);

	Object visit(CreateIndexStatement node, Object o);

	Object visit(TableSpec node, Object o);

	Object visit(CreateTableStatement node, Object o);

	Object visit(ConstraintDefinition node, Object o);

	Object visit(ColumnListItem node, Object o);

	Object visit(CreateViewNode node, Object o);

	Object visit(ParenthesizedExpression3 node, Object o);

	Object visit(DropViewStatement node, Object o);

	Object visit(DropTableStatement node, Object o);

	Object visit(InsertStmt node, Object o);

	Object visit(KeyClause node, Object o);

	Object visit(CheckNode node, Object o);

	Object visit(Complement node, Object o);

	Object visit(InsertStatement node, Object o);

	Object visit(InsertSource node, Object o);

	Object visit(DefaultValueContext node, Object o);

	Object visit(QuotedLiteral node, Object o);

	Object visit(ExpressionWrapper node, Object o);

	Object visit(ValueWrapper node, Object o);

	Object visit(ConditionClause node, Object o);

	Object visit(ValueNode4 node, Object o);

	Object visit(ValueNode node, Object o);

	Object visit(ToClause node, Object o);

	Object visit(IntervalExpr node, Object o);

	Object visit(ValueNode3 node, Object o);

	Object visit(BlobExpr node, Object o);

	Object visit(DeleteNode node, Object o);

	Object visit(VarbitType node, Object o);

	Object visit(BooleanNode node, Object o);

	Object visit(SelectCompound node, Object o);

	Object visit(UpdateNode node, Object o);

	Object visit(PrimitiveVisitorNode node, Object o);

	Object visit(LiteralNode2 node, Object o);

	Object visit(RealCast node, Object o);

	Object visit(UpdateStatement node, Object o);

	Object visit(IntersectNode node, Object o);

	Object visit(TimestampFunction node, Object o);

	Object visit(TimeNode node, Object o);

	Object visit(DateType node, Object o);

	Object visit(VarcharExpr node, Object o);

	Object visit(NumericType node, Object o);

	Object visit(ExpressionList2 node, Object o);

	Object visit(FixedTypeNode node, Object o);

	Object visit(BetweenPredicate node, Object o);

	Object visit(PrecisionNode node, Object o);

	Object visit(TernaryExpr node, Object o);

	Object visit(LengthSpec node, Object o);

	Object visit(OperandPair node, Object o);

	Object visit(DataType node, Object o);

	Object visit(WrapperNode node, Object o);

	Object visit(BetweenNode node, Object o);

	Object visit(ExpressionNode2 node, Object o);

	Object visit(TermNode node, Object o);

	Object visit(Wrapper node, Object o);

	Object visit(ParenExpr2 node, Object o);

	Object visit(QuerySpec node, Object o);

	Object visit(TypedOperand node, Object o);

	Object visit(WrapperExpr node, Object o);

	Object visit(BinaryCondition node, Object o);

	Object visit(PairNode node, Object o);

	Object visit(DefaultClause node, Object o);

	Object visit(ValueNode2 node, Object o);

	Object visit(AliasedColumn node, Object o);

	Object visit(QuotedLiteral2 node, Object o);

	Object visit(QuoteLiteral2 node, Object o);

	Object visit(QuoteToken node, Object o);

	Object visit(QuoteLiteral node, Object o);

	Object visit(QuoteNode node, Object o);

	Object visit(IntegerLiteral node, Object o);

	Object visit(DecimalLiteral node, Object o);

	Object visit(InnerNode node, Object o);

	Object visit(QuotedLiteral3 node, Object o);

	Object visit(SevenPartNode node, Object o);

	Object visit(NodePair node, Object o);

	Object visit(ExpressionNode node, Object o);

	Object visit(ParenthesizedExpression2 node, Object o);

	Object visit(ExpressionNode3 node, Object o);

	Object visit(WrappedExprNode node, Object o);

	Object visit(CbrtExpression node, Object o);

	Object visit(RandomFunction node, Object o);

	Object visit(SetSeed node, Object o);

	Object visit(WidthBucketExpr node, Object o);

	Object visit(BtrimExpression node, Object o);

	Object visit(DecodeFunction node, Object o);

	Object visit(EncodeExpr node, Object o);

	Object visit(RepeatExpr node, Object o);

	Object visit(SplitPartNode node, Object o);

	Object visit(StrposExpression node, Object o);

	Object visit(SubstrFunction node, Object o);

	Object visit(TranslateFunction node, Object o);

	Object visit(ClientEncodingNode node, Object o);

	Object visit(CharExpr node, Object o);

	Object visit(AsciiExpr node, Object o);

	Object visit(LengthFunction node, Object o);

	Object visit(QuoteLiteralExpr node, Object o);

	Object visit(ToHexFunction node, Object o);

	Object visit(SubstringFunction node, Object o);

	Object visit(PositionInClause node, Object o);

	Object visit(OverlayNode node, Object o);

	Object visit(OctetLengthFunction node, Object o);

	Object visit(ConvertFunction node, Object o);

	Object visit(ParenthesizedExpression node, Object o);

	Object visit(CurrentUserFunction node, Object o);

	Object visit(LocalTimeExpr node, Object o);

	Object visit(LocalTimestampFunction node, Object o);

	Object visit(FiveNode node, Object o);

	Object visit(DatePart node, Object o);

	Object visit(DateTruncExpr node, Object o);

	Object visit(AgeExpr node, Object o);

	Object visit(IsFiniteFunction node, Object o);

	Object visit(TimeOfDayNode node, Object o);

	Object visit(UserFunction node, Object o);

	Object visit(ParenthesizedExpr node, Object o);

	Object visit(ModFunction node, Object o);

	Object visit(ValueWrapper2 node, Object o);

	Object visit(AbsFunction node, Object o);

	Object visit(CeilFunction node, Object o);

	Object visit(RoundFunction node, Object o);

	Object visit(ExpNode node, Object o);

	Object visit(FourPartNode4 node, Object o);

	Object visit(BracketedClause node, Object o);

	Object visit(LogExpression node, Object o);

	Object visit(Log10Node node, Object o);

	Object visit(PiFunction node, Object o);

	Object visit(PowerFunction node, Object o);

	Object visit(SignExpr node, Object o);

	Object visit(AsinFunction node, Object o);

	Object visit(Atan2Node node, Object o);

	Object visit(Atan2Function node, Object o);

	Object visit(CotFunction node, Object o);

	Object visit(CosExpr node, Object o);

	Object visit(CoshFunction node, Object o);

	Object visit(AtanFunction node, Object o);

	Object visit(AcosFunction node, Object o);

	Object visit(DegreesFunction node, Object o);

	Object visit(RadiansExpr node, Object o);

	Object visit(SinExpression node, Object o);

	Object visit(TanExpr node, Object o);

	Object visit(SignExpression node, Object o);

	Object visit(PairExpr node, Object o);

	Object visit(ConcatFunction node, Object o);

	Object visit(FloatColumnType node, Object o);

	Object visit(GreatestFunction node, Object o);

	Object visit(SqrtFunction node, Object o);

	Object visit(LeastFunction node, Object o);

	Object visit(SoundexExpression node, Object o);

	Object visit(InstrFunction node, Object o);

	Object visit(LeftJoinNode node, Object o);

	Object visit(RightFunction node, Object o);

	Object visit(QuoteIdentFunction node, Object o);

	Object visit(LowerFunction node, Object o);

	Object visit(LpadFunction node, Object o);

	Object visit(LtrimFunction node, Object o);

	Object visit(ReplaceFunction node, Object o);

	Object visit(TruncFunction node, Object o);

	Object visit(TrimExpression node, Object o);

	Object visit(PadFunction node, Object o);

	Object visit(RightTrimExpression node, Object o);

	Object visit(SubstrNode node, Object o);

	Object visit(DatabaseStatement node, Object o);

	Object visit(VersionClause node, Object o);

	Object visit(CountFunction node, Object o);

	Object visit(AvgExpression node, Object o);

	Object visit(OperandExpression node, Object o);

	Object visit(MaxExpr node, Object o);

	Object visit(MinExpression node, Object o);

	Object visit(StdDevFunction node, Object o);

	Object visit(VarianceNode node, Object o);

	Object visit(SumFunction node, Object o);

	Object visit(UpperFunction node, Object o);

	Object visit(KeywordExpression node, Object o);

	Object visit(TablesKeyword node, Object o);

	Object visit(DatabasesNode node, Object o);

	Object visit(StatementsNode node, Object o);

	Object visit(WhenClause node, Object o);

	Object visit(ElseClause node, Object o);

	Object visit(SelectNode node, Object o);

	Object visit(NotNode node, Object o);

	Object visit(OrNode node, Object o);

	Object visit(AndNode node, Object o);

	Object visit(IdentifierNode node, Object o);

	Object visit(NegatedComparisonNode node, Object o);

	Object visit(ExistsPredicate node, Object o);

	Object visit(BinaryExpression node, Object o);

	Object visit(ExpressionPair node, Object o);

	Object visit(Operand node, Object o);

	Object visit(InClauseNode node, Object o);

	Object visit(BetweenClauseNode node, Object o);

	Object visit(LikeNode node, Object o);

	Object visit(SimilarNode node, Object o);

	Object visit(IsNullNode node, Object o);

	Object visit(IntoClause node, Object o);

	Object visit(FromClause node, Object o);

	Object visit(GroupClause node, Object o);

	Object visit(PairNode2 node, Object o);

	Object visit(JoinCondition node, Object o);

	Object visit(Negation node, Object o);

	Object visit(WhereClause node, Object o);

	Object visit(OrderByNode node, Object o);

	Object visit(TypedExpr node, Object o);

	Object visit(SqlNodeWrapper node, Object o);

	Object visit(HavingClause2 node, Object o);

	Object visit(GroupByClause node, Object o);

	Object visit(LimitClause node, Object o);

	Object visit(OffsetClause node, Object o);

	Object visit(AliasedExpression node, Object o);

	Object visit(AddDateFunction node, Object o);

	Object visit(AddTimeExpr node, Object o);

	Object visit(DateFunction node, Object o);

	Object visit(DateDiffExpression node, Object o);

	Object visit(DayNode node, Object o);

	Object visit(DayNameExpression node, Object o);

	Object visit(DayOfMonthFunction node, Object o);

	Object visit(DayOfWeekExpr node, Object o);

	Object visit(DayOfYearFunction node, Object o);

	Object visit(LastDayFunction node, Object o);

	Object visit(SubDateExpr node, Object o);

	Object visit(SubTimeExpr node, Object o);

	Object visit(TimeFunction node, Object o);

	Object visit(TimeDiffFunction node, Object o);

	Object visit(CurrentDateExpr node, Object o);

	Object visit(CurrentTimeExpr node, Object o);

	Object visit(ParenExpr node, Object o);

	Object visit(CurrentTimestampNode node, Object o);

	Object visit(YearFunction node, Object o);

	Object visit(QuarterFunction node, Object o);

	Object visit(MonthExpression node, Object o);

	Object visit(MinuteFunction node, Object o);

	Object visit(HourNode node, Object o);

	Object visit(SecondFunction node, Object o);

	Object visit(TimestampFunction2 node, Object o);

	Object visit(WeekOfYearExpression node, Object o);

	Object visit(NowExpression node, Object o);

	Object visit(Md5Node node, Object o);

	Object visit(InitCapExpr node, Object o);

	Object visit(LeftFillExpr node, Object o);

	Object visit(MapCharFunction node, Object o);

	Object visit(ToDateFunction node, Object o);

	Object visit(ConcatExpr node, Object o);

	Object visit(CastExpression node, Object o);

	Object visit(Subquery node, Object o);

	/**
	 * Passing ConstraintOnClause.constraint straight to visit selects this overload, since that
	 * field is declared as NodeWrapper.
	 */
	Object visit(NodeWrapper node, Object o);

	Object visit(NestedNode node, Object o);

	Object visit(SequenceNode node, Object o);

	Object visit(NextValFunction node, Object o);

	Object visit(CurrValFunction node, Object o);

	Object visit(BeginStatement node, Object o);

	Object visit(CommitNode node, Object o);

	Object visit(RollbackStatement node, Object o);

	Object visit(DescribeStatement node, Object o);

	/**
	 * Reached from ConstraintOnClause.accept; the node's constraintsName, onName and constraint
	 * are public fields the implementation reads or visits itself.
	 */
	Object visit(ConstraintOnClause node, Object o);

	Object visit(IndexesClause node, Object o);

	Object visit(UsersClause node, Object o);

	Object visit(ViewsNode node, Object o);

	Object visit(CreateUserStatementNode node, Object o);

	Object visit(PasswordClause node, Object o);

	Object visit(AlterUser node, Object o);

	Object visit(ExpressionWrapper2 node, Object o);

	Object visit(Assignment node, Object o);

	Object visit(NegateExpression node, Object o);

	/**
	 * Reached from WrappedExpression.accept, which passes o through unchanged and returns this
	 * method's result to its caller.
	 */
	Object visit(WrappedExpression node, Object o);

	Object visit(GroupExpression node, Object o);

	Object visit(GrantStatement node, Object o);

	Object visit(RevokeStatement node, Object o);

	Object visit(ClusterClause node, Object o);

	Object visit(TruncateStatement2 node, Object o);
}
