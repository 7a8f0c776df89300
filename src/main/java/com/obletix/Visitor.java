/*
 * Declares one void visit overload for each SQL syntax-tree node type, forming the double-dispatch
 * half of the visitor pattern used by the node classes. A node's accept(Visitor) method calls
 * v.visit(this). Because this has the node's exact class as its static type, Java picks the
 * overload for that class, so an implementing visitor receives each node through a method typed
 * for it. Every overload returns void, so a visitor that computes something must keep the result
 * in its own fields. Nodes also offer accept(NodeVisitor, Object), which passes an argument and
 * returns a value instead.
 */
package com.obletix;

/**
 * An implementing class must supply a body for every overload below, even for node types it
 * ignores, so adding a node type here forces a change to each implementation.
 */
public interface Visitor
{
  void visit(ExpressionList node);
  
  void visit(HavingClause node);
  
  /**
   * Overloads are chosen at compile time from the argument's declared type. TernaryExpr keeps low
   * and high as Expression, so a visitor that passes node.low straight to visit lands here, not in
   * the overload for the value's runtime class.
   */
  void visit(Expression node);
  
  void visit(ArgList node);
  
  void visit(Token node);
  
  /**
   * If a class can be assigned to two of these parameter types and neither is more specific, a
   * direct visit call on it is ambiguous and will not compile. A class listed here by its own name
   * always matches its own overload exactly.
   */
  void visit(ValueExpression node);
  
  void visit(SingleQuoteNode node); 
  
  void visit(LiteralNode node);
  
  void visit(ColumnName node);
  
  void visit(TableName node);
  
  void visit(VacuumStatement node);
  
  void visit(AnalyzeStatement node);
  
  void visit(CreateTablespaceStatement node);
  
  void visit(DropTablespaceStatement node); 
  
  void visit(LocationClause node);
  
  void visit(PairNode3 node);
  
  void visit(RenameTable node);
  
  void visit(RenameColumn node);
  
  void visit(AlterStatement node);
  
  void visit(RenameTablespace node);
  
  void visit(AlterTableNode node);
  
  void visit(SingleChildNode node);
  
  void visit(SetTablespaceNode node);
  
  void visit(ToClause2 node); 
  
  void visit(ListNode node);
  
  void visit(AddExpression node);
  
  void visit(DropUserStatementNode node);
  
  void visit(ConstraintNode node);
  
  void visit(AssignmentStatement node);
   
  void visit(TypeSpec node); 
  
  void visit(TablespaceClause node);
  
  void visit(DropStatement node);
  
  void visit(DeleteStatement node);
  
  void visit(DropColumnNode node);
  
  void visit(SetClause node);
  
  void visit(CreateIndexStatement node);
  
  void visit(TableSpec node);
  
  void visit(CreateTableStatement node); 
  
  void visit(ConstraintDefinition node);
  
  void visit(ColumnListItem node);
  
  void visit(CreateViewNode node);
  
  void visit(ParenthesizedExpression3 node);
  
  void visit(DropViewStatement node);
  
  void visit(DropTableStatement node);
  
  /**
   * Reached from InsertStmt.accept. The node's table and values fields are typed Expression and
   * its columns field NodeWrapper, and each of these types has its own overload in this interface.
   */
  void visit(InsertStmt node);
  
  void visit(KeyClause node);  
  
  void visit(CheckNode node);
  
  void visit(Complement node);
  
  void visit(InsertStatement node);
  
  void visit(InsertSource node);
  
  void visit(DefaultValueContext node);
  
  void visit(QuotedLiteral node);
  
  void visit(ExpressionWrapper node);
  
  void visit(ValueWrapper node);
  
  void visit(ConditionClause node);
  
  void visit(ValueNode4 node);
  
  void visit(ValueNode node);
  
  void visit(ToClause node);  
  
  void visit(IntervalExpr node);
  
  void visit(ValueNode3 node);
  
  void visit(BlobExpr  node);
  
  void visit(DeleteNode node);
  
  void visit(VarbitType node);
  
  void visit(BooleanNode node);
  
  void visit(SelectCompound node);
  
  void visit(UpdateNode node);
  
  void visit(PrimitiveVisitorNode node); 
  
  void visit(LiteralNode2 node);
  
  void visit(RealCast node);
  
  void visit(UpdateStatement node);
  
  void visit(IntersectNode node);
  
  void visit(TimestampFunction node);
  
  void visit(TimeNode node);
  
  void visit(DateType node);
  
  void visit(VarcharExpr node);
  
  void visit(NumericType node);
  
  void visit(ExpressionList2 node); 
  
  void visit(FixedTypeNode node);
  
  void visit(BetweenPredicate node);
  
  void visit(PrecisionNode  node);
  
  /**
   * Called by TernaryExpr.accept. Unlike the function nodes, a TernaryExpr stores no keyword or
   * parenthesis tokens, only the operand and its low and high expressions.
   */
  void visit(TernaryExpr node);
  
  void visit(LengthSpec node);
  
  void visit(OperandPair node);
  
  void visit(DataType node); 
  
  void visit(WrapperNode node);
  
  void visit(BetweenNode node);
  
  void visit(ExpressionNode2 node);
  
  void visit(TermNode node);
  
  void visit(Wrapper node);
  
  void visit(ParenExpr2 node);
  
  void visit(QuerySpec node);
  
  void visit(TypedOperand node);
  
  void visit(WrapperExpr node);
  
  void visit(BinaryCondition node);  
  
  void visit(PairNode node);
  
   void visit(DefaultClause node);
  
   void visit(ValueNode2 node);
  
   void visit(AliasedColumn node);
  
   void visit(QuotedLiteral2 node);
  
   void visit(QuoteLiteral2 node);
  
   void visit(QuoteToken node);
  
   void visit(QuoteLiteral node);
  
   void visit(QuoteNode node);  
  
   void visit(IntegerLiteral node);
  
   void visit(DecimalLiteral node);
  
   void visit(InnerNode node);
  
   void visit(QuotedLiteral3 node);
  
   void visit(SevenPartNode node);
  
   void visit(NodePair node);
  
   /**
    * The operands of CharExpr, SignExpr, MaxExpr and SubDateExpr are declared as ExpressionNode,
    * so passing one of those fields straight to visit resolves to this overload.
    */
   void visit(ExpressionNode node);
  
   void visit(ParenthesizedExpression2 node);  
  
   void visit(ExpressionNode3 node);
  
   void visit(WrappedExprNode node);
  
   void visit(CbrtExpression node);
  
   void visit(RandomFunction node);
  
   void visit(SetSeed node);  
  
   void visit(WidthBucketExpr node);
  
   void visit(BtrimExpression node);
  
   void visit(DecodeFunction node);
  
   void visit(EncodeExpr node);
  
   void visit(RepeatExpr node);
  
   void visit(SplitPartNode node);  
  
   void visit(StrposExpression node);
  
   void visit(SubstrFunction node);
  
   void visit(TranslateFunction node);
  
   void visit(ClientEncodingNode node);
  
   /**
    * Called by CharExpr.accept. When a CharExpr is built from an operand alone, its keyword token
    * is CHR and both parentheses are fresh tokens.
    */
   void visit(CharExpr node);  
  
   void visit(AsciiExpr node);
  
   void visit(LengthFunction node);
  
   void visit(QuoteLiteralExpr node);
  
   void visit(ToHexFunction node);
  
   void visit(SubstringFunction node);  
  
   void visit(PositionInClause node);  
  
   void visit(OverlayNode node);
  
   void visit(OctetLengthFunction node);
  
   void visit(ConvertFunction node); 
  
   void visit(ParenthesizedExpression node);
  
   void visit(CurrentUserFunction node);  
  
   void visit(LocalTimeExpr node);
  
   void visit(LocalTimestampFunction node); 
  
   void visit(FiveNode node);  
  
   void visit(DatePart node);
  
   void visit(DateTruncExpr node);  
  
   void visit(AgeExpr node);
  
   void visit(IsFiniteFunction node);
  
   void visit(TimeOfDayNode node);
  
   void visit(UserFunction node);
  
   void visit(ParenthesizedExpr node);
  
   void visit(ModFunction node);
  
   void visit(ValueWrapper2 node); 
  
   void visit(AbsFunction node);
  
   void visit(CeilFunction node);  
  
   void visit(RoundFunction node);  
  
   void visit(ExpNode node);
  
   void visit(FourPartNode4 node);
  
   void visit(BracketedClause node);  
  
   void visit(LogExpression node);
  
   void visit(Log10Node node);
  
   void visit(PiFunction node); 
  
   void visit(PowerFunction node);
  
   /**
    * Reached from SignExpr.accept. SignExpr has the same keyword, parenthesis, operand,
    * parenthesis shape as CharExpr, with SIGN as its default keyword, and it has its own overload
    * apart from SignExpression further down.
    */
   void visit(SignExpr node);
  
   void visit(AsinFunction node);  
  
   void visit(Atan2Node node);  
  
   void visit(Atan2Function node);
  
   void visit(CotFunction node);
  
   void visit(CosExpr node);
  
   void visit(CoshFunction node);
  
   void visit(AtanFunction node); 
  
   void visit(AcosFunction node);
  
   void visit(DegreesFunction node);
  
   void visit(RadiansExpr node);
  
   void visit(SinExpression node);  
   
   void visit(TanExpr node);
   
  
   void visit(SignExpression node);
  
   void visit(PairExpr node);
  
   void visit(ConcatFunction node);
  
   void visit(FloatColumnType node);  
  
   void visit(GreatestFunction node);
  
   void visit(SqrtFunction node);
  
   void visit(LeastFunction node);  
   
   void visit(SoundexExpression node);
   
  
   void visit(InstrFunction node);
   
  
   void visit(LeftJoinNode node);
   
  
   void visit(RightFunction node);
   
  
   void visit(QuoteIdentFunction node);
   
  
   void visit(LowerFunction node);  
   
   void visit(LpadFunction node); 
   
   void visit(LtrimFunction node);
   
   void visit(ReplaceFunction node);
   
   void visit(TruncFunction node);  
   
   void visit(TrimExpression node);
   
   void visit(PadFunction node);  
   
   void visit(RightTrimExpression node);
   
   void visit(SubstrNode node);
   
   void visit(DatabaseStatement node);
   
   void visit(VersionClause node);  
   
   void visit(CountFunction node);
   
   void visit(AvgExpression node);
   
   void visit(OperandExpression node);
   
   /**
    * Reached from MaxExpr.accept. Besides the operand expr, a MaxExpr holds a separate column
    * Expression, and its two-argument constructor supplies MAX and the parenthesis tokens itself.
    */
   void visit(MaxExpr node);
   
   void visit(MinExpression node);
   
   void visit(StdDevFunction node);  
   
   void visit(VarianceNode node);  
   
   void visit(SumFunction node);
   
   void visit(UpperFunction node); 
   
   void visit(KeywordExpression node);
   
   void visit(TablesKeyword node);  
  
   void visit(DatabasesNode node);
   
   void visit(StatementsNode node);  
  
   void visit(WhenClause node);
   
   void visit(ElseClause node);
   
   void visit(SelectNode node);
   
   void visit(NotNode node);  
   
   void visit(OrNode node);
   
   void visit(AndNode node);  
   
   void visit(IdentifierNode node);
   
   void visit(NegatedComparisonNode node);
   
   void visit(ExistsPredicate node); 
   
   void visit(BinaryExpression node);
   
   void visit(ExpressionPair node);
   
   void visit(Operand node);
   
   void visit(InClauseNode node);
   
   void visit(BetweenClauseNode node);
   
   void visit(LikeNode node);
   
   void visit(SimilarNode node);
   
   void visit(IsNullNode node);
   
   void visit(IntoClause node);
   
   void visit(FromClause node);
   
   void visit(GroupClause node);
   
   void visit(PairNode2 node);
   
   void visit(JoinCondition node);
   
   void visit(Negation node);
   
   void visit(WhereClause node); 
   
   void visit(OrderByNode node);
   
   void visit(TypedExpr node);
   
   void visit(SqlNodeWrapper node);
   
   void visit(HavingClause2 node);
   
   void visit(GroupByClause node);
   
   void visit(LimitClause node); 
   
   void visit(OffsetClause node);
   
   void visit(AliasedExpression node); 
   
   void visit(AddDateFunction node);
   
   void visit(AddTimeExpr node);
   
   void visit(DateFunction node);
   
   void visit(DateDiffExpression node);  
   
   void visit(DayNode node);
   
   void visit(DayNameExpression node);  
   
   void visit(DayOfMonthFunction node);
   
   void visit(DayOfWeekExpr node);
   
   void visit(DayOfYearFunction node);
   
   void visit(LastDayFunction node); 
   
   /**
    * Reached from SubDateExpr.accept. The node's date and days operands are both typed
    * ExpressionNode, and a comma token is stored between them.
    */
   void visit(SubDateExpr node);
   
   void visit(SubTimeExpr node); 
   
   void visit(TimeFunction node);
   
   void visit(TimeDiffFunction node);  
   
   void visit(CurrentDateExpr node);
   
   /**
    * Reached from CurrentTimeExpr.accept. The node holds only a keyword, CURRENT_TIME by default,
    * and a precision Expression, which either constructor stores exactly as passed.
    */
   void visit(CurrentTimeExpr node);
   
   void visit(ParenExpr node);
   
   void visit(CurrentTimestampNode node);
   
   void visit(YearFunction node);
   
   void visit(QuarterFunction node);  
   
   void visit(MonthExpression node);
   
   void visit(MinuteFunction node);
   
   void visit(HourNode node);  
   
   void visit(SecondFunction node);
   
   void visit(TimestampFunction2 node);  
   
   void visit(WeekOfYearExpression node);
   
   void visit(NowExpression node);  
   
   void visit(Md5Node node);  
   
   void visit(InitCapExpr node);  
   
   void visit(LeftFillExpr node);
   
   void visit(MapCharFunction node);  
   
   void visit(ToDateFunction node);
   
   void visit(ConcatExpr node);  
   
   void visit(CastExpression node);  
   
   void visit(Subquery node);
   
   /**
    * InsertStmt.columns is declared as NodeWrapper, so visiting that field directly resolves here.
    */
   void visit(NodeWrapper node);
   
   void visit(NestedNode node);  
   
   void visit(SequenceNode node);
   
   void visit(NextValFunction node);  
   
   void visit(CurrValFunction node);
   
   void visit(BeginStatement node);
   
   void visit(CommitNode node);
   
   void visit(RollbackStatement node);  
   
   void visit(DescribeStatement node);
   
   void visit(ConstraintOnClause node);
   
   void visit(IndexesClause node);
   
   void visit(UsersClause node);  
   
   void visit(ViewsNode node);
   
   void visit(CreateUserStatementNode node);  
   
   void visit(PasswordClause node);  
   
   void visit(AlterUser node);
   
   void visit(ExpressionWrapper2 node);  
   
   void visit(Assignment node);
   
   void visit(NegateExpression node); 
   
   void visit(WrappedExpression node);  
   
   void visit(GroupExpression node);
   
   void visit(GrantStatement node);  
   
   void visit(RevokeStatement node);
   
   void visit(ClusterClause node);  
   
   /**
    * Nodes do not pass their children on by themselves: each accept method shown only calls
    * visit(this), so walking into child nodes is the job of the visiting method.
    */
   void visit(TruncateStatement2 node);  


}
