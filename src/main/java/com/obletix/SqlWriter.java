/*
 * Walks one parsed SQL function, aggregate or expression and fills a single ValueDescriptor,
 * builder, with what it finds. It records a numeric function code and name, the SQL text of token
 * children, a list of operand descriptors, and flags such as distinct, literal type or cast type.
 * Most visit methods call setCode first and then send the node's children back through this same
 * writer, so Token children append to builder.sql while argument expressions become operands
 * through a fresh ValueVisitor. TrimExpression, ConvertFunction, OverlayNode, SubstringFunction
 * and PositionInClause push keyword tokens into operands as literal descriptors instead.
 * COUNT-style operands and CASE forms go to the inner CountHandle and CaseHandler visitors, which
 * write into the same builder; CASE branches use ValueVisitor and ExpressionTreeBuilder with the
 * session context.
 */
package com.obletix;

import java.util.Enumeration;

/**
 * Extends VisitorBase, so node types without an override here fall back to the base class. Each
 * accept call below relies on double dispatch to reach the overload matching the child's runtime
 * type.
 */
public class SqlWriter extends VisitorBase {
    /**
     * Session the statement runs in. It supplies the user and database names, and it is handed to
     * each ValueVisitor and ExpressionTreeBuilder created in this file.
     */
    public SessionContext context;
    /**
     * Descriptor filled in place. Apart from visit(ColumnName), the visit methods return null and
     * report results only through this object's fields, so callers read it after accept returns.
     * CountHandle and CaseHandler write to this same object.
     */
    public ValueDescriptor builder;

    /**
     * Stores the two references as given, so the caller's descriptor is the one mutated during
     * visiting.
     */
    public SqlWriter(ValueDescriptor builder, SessionContext context) {
        this.builder = builder;
        this.context = context;
    }

    /**
     * Returns true whatever descriptor is passed, including null, because the argument is never
     * read. acceptsFrom and acceptsWhere below behave the same way.
     */
    public boolean acceptsSelect(ValueDescriptor descriptor) {
        return true;
    }

    public boolean acceptsFrom(ValueDescriptor descriptor) {
        return true;
    }

    public boolean acceptsWhere(ValueDescriptor descriptor) {
        return true;
    }

    /**
     * Creates the CaseHandler first, because its constructor sets builder.opType to 256.
     * node.accept then dispatches to CaseHandler.visit(ValueWrapper2), which fills
     * builder.caseClause. After that, the wrapped node is visited again by this writer so that its
     * text handling runs with SqlWriter's overloads.
     */
    @Override
    public Object visit(ValueWrapper2 node, Object arg) {
        Object result = null;
        CaseHandler caseHandler = new CaseHandler();
        node.accept(caseHandler, arg);
        node.node.accept(this, arg);
        return result;
    }

    /**
     * Records the code before any child is visited. The children then pass through this writer in
     * source order, so token children add name, parenthesis and comma text to sql, and startDate
     * and interval reach their own overloads.
     */
    @Override
    public Object visit(AddDateFunction node, Object arg) {
        Object result = null;
        this.setCode(27, node.name.image);
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.startDate.accept(this, arg);
        node.comma.accept(this, arg);
        node.interval.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Same two-argument shape as AddDateFunction. The first argument is visited before the second,
     * so any operands they produce appear in that order.
     */
    @Override
    public Object visit(AddTimeExpr node, Object arg) {
        Object result = null;
        this.setCode(28, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Single-argument shape: name, open parenthesis, argument, close parenthesis. When date is an
     * ExpressionNode, it becomes one operand.
     */
    @Override
    public Object visit(DateFunction node, Object arg) {
        Object result = null;
        this.setCode(29, node.name.image);
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Takes its name from dateDiffToken. startDate is visited before endDate, which fixes the
     * operand order.
     */
    @Override
    public Object visit(DateDiffExpression node, Object arg) {
        Object result = null;
        this.setCode(30, node.dateDiffToken.image);
        node.dateDiffToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.startDate.accept(this, arg);
        node.separator.accept(this, arg);
        node.endDate.accept(this, arg);
        return result;
    }

    /**
     * Four positional children. Only first is read for the name, and all four are then visited in
     * order.
     */
    @Override
    public Object visit(QuarterFunction node, Object arg) {
        Object result = null;
        this.setCode(31, node.first.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * Follows the single-argument pattern, using code 32 and the dayNameKeyword text.
     */
    @Override
    public Object visit(DayNameExpression node, Object arg) {
        Object result = null;
        this.setCode(32, node.dayNameKeyword.image);
        node.dayNameKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(DayOfMonthFunction node, Object arg) {
        Object result = null;
        this.setCode(33, node.functionName.image);
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(DayOfWeekExpr node, Object arg) {
        Object result = null;
        this.setCode(34, node.functionToken.image);
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(DayOfYearFunction node, Object arg) {
        Object result = null;
        this.setCode(35, node.functionName.image);
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Has the same four positional children as QuarterFunction. The name comes from first.
     */
    @Override
    public Object visit(LastDayFunction node, Object arg) {
        Object result = null;
        this.setCode(36, node.first.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * The date is visited before days, so the date's operand comes first.
     */
    @Override
    public Object visit(SubDateExpr node, Object arg) {
        Object result = null;
        this.setCode(37, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.comma.accept(this, arg);
        node.days.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(SubTimeExpr node, Object arg) {
        Object result = null;
        this.setCode(38, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(TimeFunction node, Object arg) {
        Object result = null;
        this.setCode(39, node.name.image);
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Appends with a leading space, unlike visit(Token). For example, sql "a" becomes "a
     * CURRENT_DATE". No children are visited.
     */
    @Override
    public Object visit(KeywordExpression node, Object arg) {
        Object result = null;
        this.setCode(6, "CURRENT_DATE");
        this.builder.sql = this.builder.sql + " " + "CURRENT_DATE";
        return result;
    }

    /**
     * Assigns rather than appends, so any text already in sql is replaced by the token image. It
     * also clears parenthesized.
     */
    @Override
    public Object visit(CurrentDateExpr node, Object arg) {
        Object result = null;
        this.setCode(114, node.value.image);
        this.builder.sql = node.value.image;
        this.builder.parenthesized = false;
        return result;
    }

    /**
     * Overwrites sql with the fixed text CURRENT_TIME, records code 7, and visits no children.
     */
    @Override
    public Object visit(ParenExpr node, Object arg) {
        Object result = null;
        this.setCode(7, "CURRENT_TIME");
        this.builder.sql = "CURRENT_TIME";
        return result;
    }

    /**
     * Sets sql to the keyword before looking at precision, so anything the precision part appends
     * follows the keyword. Without a precision, parenthesized is cleared. With one, parenthesized
     * is left as it was.
     */
    @Override
    public Object visit(CurrentTimeExpr node, Object arg) {
        Object result = null;
        this.setCode(113, node.keyword.image);
        this.builder.sql = node.keyword.image;
        if (node.precision.isPresent()) {
            node.precision.accept(this, arg);
        } else {
            this.builder.parenthesized = false;
        }

        return result;
    }

    /**
     * Same handling as CurrentTimeExpr, with operand as the optional part and code 117.
     */
    @Override
    public Object visit(LocalTimeExpr node, Object arg) {
        Object result = null;
        this.setCode(117, node.keyword.image);
        this.builder.sql = node.keyword.image;
        if (node.operand.isPresent()) {
            node.operand.accept(this, arg);
        } else {
            this.builder.parenthesized = false;
        }

        return result;
    }

    /**
     * Records only the code, with the fixed name TIMESTAMP. sql and operands are untouched.
     */
    @Override
    public Object visit(TablesKeyword node, Object arg) {
        Object result = null;
        this.setCode(8, "TIMESTAMP");
        return result;
    }

    /**
     * The keyword text is not written to sql here; only functionName carries it. If target is
     * present it is visited, and otherwise parenthesized is cleared.
     */
    @Override
    public Object visit(CurrentTimestampNode node, Object arg) {
        Object result = null;
        this.setCode(115, node.keyword.image);
        if (node.target.isPresent()) {
            node.target.accept(this, arg);
        } else {
            this.builder.parenthesized = false;
        }

        return result;
    }

    /**
     * Mirrors CurrentTimestampNode: the name goes into functionName only, and the optional
     * precision decides whether parenthesized is cleared.
     */
    @Override
    public Object visit(LocalTimestampFunction node, Object arg) {
        Object result = null;
        this.setCode(116, node.functionName.image);
        if (node.precision.isPresent()) {
            node.precision.accept(this, arg);
        } else {
            this.builder.parenthesized = false;
        }

        return result;
    }

    @Override
    public Object visit(DayNode node, Object arg) {
        Object result = null;
        this.setCode(11, node.nameToken.image);
        node.nameToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.dateArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(MonthExpression node, Object arg) {
        Object result = null;
        this.setCode(15, node.monthKeyword.image);
        node.monthKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(MinuteFunction node, Object arg) {
        Object result = null;
        this.setCode(16, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(SecondFunction node, Object arg) {
        Object result = null;
        this.setCode(18, node.functionName.image);
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argExpr.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The parenthesis fields are named open and close here, but they are visited in the same order
     * as in the other single-argument forms.
     */
    @Override
    public Object visit(HourNode node, Object arg) {
        Object result = null;
        this.setCode(42, node.keyword.image);
        node.keyword.accept(this, arg);
        node.open.accept(this, arg);
        node.expression.accept(this, arg);
        node.close.accept(this, arg);
        return result;
    }

    /**
     * Four positional children with the name taken from first. All four are visited.
     */
    @Override
    public Object visit(ToDateFunction node, Object arg) {
        Object result = null;
        this.setCode(21, node.first.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(WeekOfYearExpression node, Object arg) {
        Object result = null;
        this.setCode(40, node.functionName.image);
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * No children are visited, so the call changes only functionCode and functionName.
     */
    @Override
    public Object visit(NowExpression node, Object arg) {
        Object result = null;
        this.setCode(41, node.keyword.image);
        return result;
    }

    /**
     * Handles only expression kind 0. A fresh ValueVisitor evaluates the inner expression, and its
     * currentNode is appended to operands, so arguments land in operands in visiting order. Any
     * other kind adds no operand and writes no text.
     */
    @Override
    public Object visit(ExpressionNode node, Object arg) {
        Object result = null;
        ValueVisitor valueVisitor;
        switch (node.expression.kind) {
            case 0:
                valueVisitor = new ValueVisitor(this.context);
                node.expression.inner.accept(valueVisitor, arg);
                this.builder.operands.add(valueVisitor.currentNode);
        }

        return result;
    }

    /**
     * Typical one-argument case. If keyword, openParen and closeParen are Tokens and argument is a
     * kind-0 ExpressionNode, sql gains the keyword, "(" and ")" back to back, and operands gains
     * one descriptor for the argument.
     */
    @Override
    public Object visit(AbsFunction node, Object arg) {
        Object result = null;
        this.setCode(0, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(CeilFunction node, Object arg) {
        Object result = null;
        this.setCode(43, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Four positional children with the name from first. It records code 43, the same value
     * CeilFunction records.
     */
    @Override
    public Object visit(RoundFunction node, Object arg) {
        Object result = null;
        this.setCode(43, node.first.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(ExpNode node, Object arg) {
        Object result = null;
        this.setCode(44, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(FourPartNode4 node, Object arg) {
        Object result = null;
        this.setCode(45, node.first.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * A single body child sits between the parentheses and goes through whichever overload matches
     * its type.
     */
    @Override
    public Object visit(BracketedClause node, Object arg) {
        Object result = null;
        this.setCode(46, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.body.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(LogExpression node, Object arg) {
        Object result = null;
        this.setCode(47, node.logKeyword.image);
        node.logKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    /**
     * Records only the code. keyword is not visited, so nothing is added to sql.
     */
    @Override
    public Object visit(PiFunction node, Object arg) {
        Object result = null;
        this.setCode(48, node.keyword.image);
        return result;
    }

    /**
     * The name token is appended to sql first. No function code is set, so functionCode and
     * functionName keep whatever values they already held.
     */
    @Override
    public Object visit(UserFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        // The session user's name is wrapped in single quotes and stored as a literal (opType 2)
        // instead of as SQL text.
        this.builder.literalValue = "'" + this.context.getSource().getUser().getName() + "'";
        this.builder.opType = 2;
        return result;
    }

    /**
     * Visits base before exponent, so when both are ExpressionNodes, the base is the first of the
     * two operands they add.
     */
    @Override
    public Object visit(PowerFunction node, Object arg) {
        Object result = null;
        this.setCode(49, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.base.accept(this, arg);
        node.comma.accept(this, arg);
        node.exponent.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(SignExpr node, Object arg) {
        Object result = null;
        this.setCode(50, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(AsinFunction node, Object arg) {
        Object result = null;
        this.setCode(51, node.funcName.image);
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Two-argument form with code 96. Atan2Function below has the same shape but records code 97.
     */
    @Override
    public Object visit(Atan2Node node, Object arg) {
        Object result = null;
        this.setCode(96, node.nameToken.image);
        node.nameToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(Atan2Function node, Object arg) {
        Object result = null;
        this.setCode(97, node.atan2Keyword.image);
        node.atan2Keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.yArgument.accept(this, arg);
        node.comma.accept(this, arg);
        node.xArgument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(AtanFunction node, Object arg) {
        Object result = null;
        this.setCode(52, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(CosExpr node, Object arg) {
        Object result = null;
        this.setCode(53, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.arg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(AcosFunction node, Object arg) {
        Object result = null;
        this.setCode(87, node.acosName.image);
        node.acosName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(Log10Node node, Object arg) {
        Object result = null;
        this.setCode(88, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * wrapper is visited before its inner token is read, so its text is already in sql when the
     * code is set. The cast assumes wrapper.inner is a TokenNode and throws ClassCastException
     * otherwise. The remaining children are then visited in the order left, openParen, comma,
     * closeParen, right.
     */
    @Override
    public Object visit(PairExpr node, Object arg) {
        Object result = null;
        node.wrapper.accept(this, arg);
        TokenNode token = (TokenNode)node.wrapper.inner;
        this.setCode(89, token.image);
        node.left.accept(this, arg);
        node.openParen.accept(this, arg);
        node.comma.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(SqrtFunction node, Object arg) {
        Object result = null;
        this.setCode(90, node.sqrtKeyword.image);
        node.sqrtKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(CoshFunction node, Object arg) {
        Object result = null;
        this.setCode(91, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Three arguments separated by two comma tokens. Arguments are visited first to third, so
     * their operands keep that order.
     */
    @Override
    public Object visit(TranslateFunction node, Object arg) {
        Object result = null;
        this.setCode(92, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.comma2.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * precision is visited before scale, with a comma token between them.
     */
    @Override
    public Object visit(FloatColumnType node, Object arg) {
        Object result = null;
        this.setCode(93, node.floatKeyword.image);
        node.floatKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.precision.accept(this, arg);
        node.comma.accept(this, arg);
        node.scale.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * A single argument child sits between the parentheses; its overload decides whether it adds
     * one operand or more.
     */
    @Override
    public Object visit(GreatestFunction node, Object arg) {
        Object result = null;
        this.setCode(94, node.greatestName.image);
        node.greatestName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(LeastFunction node, Object arg) {
        Object result = null;
        this.setCode(95, node.name.image);
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(CotFunction node, Object arg) {
        Object result = null;
        this.setCode(54, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(DegreesFunction node, Object arg) {
        Object result = null;
        this.setCode(55, node.functionName.image);
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(RadiansExpr node, Object arg) {
        Object result = null;
        this.setCode(56, node.functionToken.image);
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(SinExpression node, Object arg) {
        Object result = null;
        this.setCode(57, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(TanExpr node, Object arg) {
        Object result = null;
        this.setCode(58, node.functionToken.image);
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Records the fixed name round and visits only operand, so no keyword or parenthesis text is
     * written to sql.
     */
    @Override
    public Object visit(SignExpression node, Object arg) {
        Object result = null;
        this.setCode(59, "round");
        node.operand.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(LengthFunction node, Object arg) {
        Object result = null;
        this.setCode(60, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The recorded name is the fixed text INDEX rather than a token image. All eight children are
     * then visited in order.
     */
    @Override
    public Object visit(InstrFunction node, Object arg) {
        Object result = null;
        this.setCode(61, "INDEX");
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

    /**
     * Two-argument form with a comma token. left is visited before right.
     */
    @Override
    public Object visit(LeftJoinNode node, Object arg) {
        Object result = null;
        this.setCode(62, node.leftKeyword.image);
        node.leftKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.left.accept(this, arg);
        node.comma.accept(this, arg);
        node.right.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(RightFunction node, Object arg) {
        Object result = null;
        this.setCode(68, node.rightToken.image);
        node.rightToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(AsciiExpr node, Object arg) {
        Object result = null;
        this.setCode(63, node.asciiKeyword.image);
        node.asciiKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(LowerFunction node, Object arg) {
        Object result = null;
        this.setCode(64, node.lowerName.image);
        node.lowerName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Visits the function name, open parenthesis, string, length and pad string with their
     * separators, and then operand last.
     */
    @Override
    public Object visit(LpadFunction node, Object arg) {
        Object result = null;
        this.setCode(65, node.function.image);
        node.function.accept(this, arg);
        node.openParen.accept(this, arg);
        node.string.accept(this, arg);
        node.separator1.accept(this, arg);
        node.length.accept(this, arg);
        node.separator2.accept(this, arg);
        node.padString.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(LtrimFunction node, Object arg) {
        Object result = null;
        this.setCode(66, node.functionName.image);
        node.functionName.accept(this, arg);
        node.operand.accept(this, arg);
        node.operandAlias.accept(this, arg);
        node.openParen.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Visits firstArg and secondArg with a comma token between them, then thirdArg directly
     * without its own separator visit, then the closing token.
     */
    @Override
    public Object visit(ReplaceFunction node, Object arg) {
        Object result = null;
        this.setCode(67, node.replaceKeyword.image);
        node.replaceKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Unlike the plain function forms, nothing is appended to sql here. The parts are turned into
     * an ordered operand list instead.
     */
    @Override
    public Object visit(TrimExpression node, Object arg) {
        Object result = null;
        this.setCode(72, node.trimKeyword.image);
        // Sets the builder's separator to a single space. The two literal descriptors created
        // below carry the same separator.
        this.builder.separator = " ";
        ValueDescriptor descriptor = new ValueDescriptor();
        // The operand wrapper must hold a TokenNode, or the cast throws. Its text becomes the
        // first operand, as a literal with opType 2, ahead of anything that characters adds.
        TokenNode token = (TokenNode)node.operand.inner;
        descriptor.separator = " ";
        descriptor.opType = 2;
        descriptor.literalValue = token.image;
        this.builder.operands.add(descriptor);
        // characters is visited between the two literals, so its operands sit between the leading
        // token and the fromKeyword literal.
        node.characters.accept(this, arg);
        descriptor = new ValueDescriptor();
        descriptor.separator = " ";
        descriptor.opType = 2;
        // fromKeyword is pushed before source is visited, which keeps source's operands last. The
        // resulting order is: operand token, characters operands, fromKeyword, source operands.
        descriptor.literalValue = node.fromKeyword.image;
        this.builder.operands.add(descriptor);
        node.source.accept(this, arg);
        return result;
    }

    /**
     * Same argument layout as LpadFunction: source, width and padding with separators, then
     * operand.
     */
    @Override
    public Object visit(PadFunction node, Object arg) {
        Object result = null;
        this.setCode(69, node.funcName.image);
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.source.accept(this, arg);
        node.separator.accept(this, arg);
        node.width.accept(this, arg);
        node.separator2.accept(this, arg);
        node.padding.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(RightTrimExpression node, Object arg) {
        Object result = null;
        this.setCode(70, node.rtrimKeyword.image);
        node.rtrimKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.characters.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Visits sourceArg and startArg with a comma token between them, then lengthArg.
     */
    @Override
    public Object visit(SubstrNode node, Object arg) {
        Object result = null;
        this.setCode(71, node.nameToken.image);
        node.nameToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.sourceArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.startArg.accept(this, arg);
        node.lengthArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Neither calls setCode nor touches sql. The result is carried only by opType and
     * literalValue.
     */
    @Override
    public Object visit(DatabaseStatement node, Object arg) {
        Object result = null;
        this.builder.opType = 2;
        // The session's database name is wrapped in single quotes and stored as a literal with
        // opType 2.
        this.builder.literalValue = "'" + this.context.getSource().getDatabaseName() + "'";
        return result;
    }

    /**
     * Like DatabaseStatement, but the quoted literal is a fixed constant, so the output does not
     * depend on the session.
     */
    @Override
    public Object visit(VersionClause node, Object arg) {
        Object result = null;
        this.builder.opType = 2;
        this.builder.literalValue = "'1.1.0.0147'";
        return result;
    }

    @Override
    public Object visit(ConcatFunction node, Object arg) {
        Object result = null;
        this.setCode(85, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * distinctFlag is computed after the children are visited and is assigned outright. When no
     * quantifier is present, the flag becomes false even if it was true before.
     */
    @Override
    public Object visit(AvgExpression node, Object arg) {
        Object result = null;
        this.setCode(75, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.option.accept(this, arg);
        this.builder.distinctFlag = isDistinct(node.argument);
        return result;
    }

    /**
     * The switch has no cases. The node is sent back through accept to a CountHandle, whose
     * visit(OperandExpression) picks the COUNT code and then visits the operand with CountHandle's
     * own Token and ExpressionNode handlers.
     */
    @Override
    public Object visit(OperandExpression node, Object arg) {
        CountHandle countHandle = new CountHandle();
        switch (node.operand.kind) {
        }

        node.accept(countHandle, arg);
        return null;
    }

    /**
     * Visits the keyword, open parenthesis, column and expr in that order. Unlike the other
     * aggregates here, distinctFlag is not assigned.
     */
    @Override
    public Object visit(MaxExpr node, Object arg) {
        Object result = null;
        this.setCode(80, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.column.accept(this, arg);
        node.expr.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(MinExpression node, Object arg) {
        Object result = null;
        this.setCode(81, node.minKeyword.image);
        node.minKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.values.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * distinctFlag follows subject through isDistinct, after subject and expression have been
     * visited.
     */
    @Override
    public Object visit(StdDevFunction node, Object arg) {
        Object result = null;
        this.setCode(78, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.subject.accept(this, arg);
        node.expression.accept(this, arg);
        this.builder.distinctFlag = isDistinct(node.subject);
        return result;
    }

    /**
     * distinctFlag is set between visiting argument and closeParen. That position does not affect
     * the flag, because visit(Token) in this class neither reads nor writes it.
     */
    @Override
    public Object visit(VarianceNode node, Object arg) {
        Object result = null;
        this.setCode(79, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.quantifier.accept(this, arg);
        node.argument.accept(this, arg);
        this.builder.distinctFlag = isDistinct(node.quantifier);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The flag is set before expression and closeParen are visited. Those later visits do not
     * change it, because this class's token and ExpressionNode handlers leave distinctFlag alone.
     */
    @Override
    public Object visit(SumFunction node, Object arg) {
        Object result = null;
        this.setCode(82, node.function.image);
        node.function.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        this.builder.distinctFlag = isDistinct(node.operand);

        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(UpperFunction node, Object arg) {
        Object result = null;
        this.setCode(73, node.funcName.image);
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Appends the image with no separator: sql "ABS" plus "(" gives "ABS(". If sql is null, Java
     * string concatenation produces "null" followed by the image.
     */
    @Override
    public Object visit(Token node, Object arg) {
        this.builder.sql = this.builder.sql + node.image;
        return null;
    }

    @Override
    public Object visit(SoundexExpression node, Object arg) {
        Object result = null;
        this.setCode(98, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(InitCapExpr node, Object arg) {
        Object result = null;
        this.setCode(99, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.arg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(LeftFillExpr node, Object arg) {
        Object result = null;
        this.setCode(100, node.keyword.image);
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
     * Visits the name, the open parenthesis and argument. Then up to two optional parts each add
     * one literal operand, firstArg before secondArg.
     */
    @Override
    public Object visit(MapCharFunction node, Object arg) {
        Object result = null;
        this.setCode(101, node.funcName.image);
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        ValueDescriptor descriptor;
        ArgList args;
        // Child 1 of firstArg's ArgList must be a TokenNode. Its text is added as a literal after
        // argument's operands.
        if (node.firstArg.isPresent()) {
            args = (ArgList)node.firstArg.value;
            TokenNode token = (TokenNode)args.getChild(1);
            descriptor = new ValueDescriptor();
            descriptor.opType = 2;
            descriptor.literalValue = token.image;
            this.builder.operands.add(descriptor);
        }

        // Child 1 of secondArg's ArgList is a ColumnName. visit(ColumnName) returns its text, or
        // null when the operand kind is neither 0 nor 1, and that value becomes the literal.
        if (node.secondArg.isPresent()) {
            args = (ArgList)node.secondArg.value;
            ColumnName column = (ColumnName)args.getChild(1);
            descriptor = new ValueDescriptor();
            descriptor.opType = 2;
            descriptor.literalValue = (String)column.accept(this, arg);
            this.builder.operands.add(descriptor);
        }

        return result;
    }

    /**
     * Four positional children with the name from first. All four are visited.
     */
    @Override
    public Object visit(CurrentUserFunction node, Object arg) {
        Object result = null;
        this.setCode(102, node.first.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(ModFunction node, Object arg) {
        Object result = null;
        this.setCode(103, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(ConcatExpr node, Object arg) {
        Object result = null;
        this.setCode(104, node.functionToken.image);
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.first.accept(this, arg);
        node.comma.accept(this, arg);
        node.second.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Records the keyword as the name, but only operand is visited, so the keyword text does not
     * reach sql.
     */
    @Override
    public Object visit(ParenthesizedExpr node, Object arg) {
        Object result = null;
        this.setCode(105, node.keyword.image);
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * The name is lowercased with the JVM default locale, so image TRUNC records trunc. The token
     * itself is still appended to sql unchanged.
     */
    @Override
    public Object visit(TruncFunction node, Object arg) {
        Object result = null;
        this.setCode(23, node.funcName.image.toLowerCase());
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.precision.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The expression is visited before the code is set. If that visit calls setCode on the
     * builder, code 106 written next replaces it. The name comes from keyword.toString() rather
     * than from an image field.
     */
    @Override
    public Object visit(CastExpression node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        this.setCode(106, node.keyword.toString());
        ColumnType columnType = new ColumnType();
        // Only dataType kind 0 is handed to the ColumnType visitor to fill in. Any other kind gets
        // ColumnType(0, 0, 0, 0), so sqlType is non-null on both paths.
        if (node.dataType.kind == 0) {
            node.dataType.accept(columnType, arg);
        } else {
            columnType = new ColumnType(0, 0, 0, 0);
        }

        this.builder.sqlType = columnType;
        return result;
    }

    /**
     * Records only the code; no children are visited.
     */
    @Override
    public Object visit(TimeOfDayNode node, Object arg) {
        Object result = null;
        this.setCode(107, node.keyword.image);
        return result;
    }

    @Override
    public Object visit(IsFiniteFunction node, Object arg) {
        Object result = null;
        this.setCode(108, node.isFiniteName.image);
        node.isFiniteName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Five positional children, all visited in order, with the name taken from first.
     */
    @Override
    public Object visit(FiveNode node, Object arg) {
        Object result = null;
        this.setCode(110, node.first.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(DatePart node, Object arg) {
        Object result = null;
        this.setCode(111, node.functionName.image);
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        return result;
    }

    /**
     * first is cast to Token for the name, and first and second are visited unconditionally. third
     * is only tested for presence and never visited, and it decides whether fourth is visited.
     */
    @Override
    public Object visit(ColumnListItem node, Object arg) {
        Object result = null;
        this.setCode(112, ((Token) node.first).image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        if (((Expression) node.third).isPresent()) {
            node.fourth.accept(this, arg);
        }

        return result;
    }

    /**
     * Records code 112, the same value ColumnListItem records. keyword and then argument are
     * visited.
     */
    @Override
    public Object visit(TimestampFunction2 node, Object arg) {
        Object result = null;
        this.setCode(112, node.keyword.image);
        node.keyword.accept(this, arg);
        node.argument.accept(this, arg);
        return result;
    }

    /**
     * Only value is visited, so the name reaches the descriptor through functionName alone.
     */
    @Override
    public Object visit(OctetLengthFunction node, Object arg) {
        Object result = null;
        this.setCode(121, node.name.image);
        node.value.accept(this, arg);
        return result;
    }

    /**
     * Records the fixed name char_length and visits only argument.
     */
    @Override
    public Object visit(ParenthesizedExpression node, Object arg) {
        Object result = null;
        this.setCode(119, "char_length");
        node.argument.accept(this, arg);
        return result;
    }

    /**
     * source is visited first, so its operands come before the type literals added afterward.
     */
    @Override
    public Object visit(ConvertFunction node, Object arg) {
        Object result = null;
        TokenNode token = null;
        ValueDescriptor descriptor = null;
        this.setCode(120, node.name.image);
        node.source.accept(this, arg);
        this.builder.separator = " ";
        // This descriptor is added to operands only when fromType is not a comma. In the comma
        // case it is discarded and only the separator changes.
        descriptor = new ValueDescriptor();
        descriptor.separator = " ";
        descriptor.opType = 2;
        // fromType must wrap a TokenNode, or the cast throws ClassCastException.
        token = (TokenNode)node.fromType.inner;
        // A comma between the arguments becomes the separator instead of an operand
        if (token.image.compareTo(",") != 0) {
            descriptor.literalValue = token.image;
            this.builder.operands.add(descriptor);
            this.builder.separator = " ";
        } else {
            this.builder.separator = ",";
        }

        descriptor = new ValueDescriptor();
        descriptor.opType = 2;
        // toType kind 0 is a plain token. Any other kind is cast to ColumnName, and its text comes
        // from visit(ColumnName), which can return null.
        if (node.toType.kind == 0) {
            token = (TokenNode)node.toType.inner;
            descriptor.literalValue = token.image;
        } else {
            ColumnName column = (ColumnName)node.toType.inner;
            descriptor.literalValue = (String)column.accept(this, arg);
        }

        // The toType literal is added on both branches, so every call adds at least this one
        // operand.
        this.builder.operands.add(descriptor);
        // For the optional format, child 1 of the ArgList must be a TypeTag wrapping a TokenNode.
        // Its text is added as the last operand.
        if (node.format.isPresent()) {
            descriptor = new ValueDescriptor();
            descriptor.opType = 2;
            ArgList args = (ArgList)node.format.value;
            TypeTag typeTag = (TypeTag)args.getChild(1);
            token = (TokenNode)typeTag.inner;
            descriptor.literalValue = token.image;
            this.builder.operands.add(descriptor);
        }

        return result;
    }

    /**
     * first is cast to Token for the name, and second must be an ExpressionWrapper3 wrapping a
     * TokenNode. Both casts throw ClassCastException on other types.
     */
    @Override
    public Object visit(SevenPartNode node, Object arg) {
        Object result = null;
        this.setCode(109, ((Token) node.first).image);
        this.builder.separator = " ";
        TokenNode token = (TokenNode)((ExpressionWrapper3) node.second).inner;
        ValueDescriptor descriptor = new ValueDescriptor();
        // A 10-character image keeps 6 characters, and a 4-character image gives an empty literal.
        // An image shorter than 4 makes substring throw StringIndexOutOfBoundsException.
        descriptor.opType = 2;
        // Keeps the token text without its last four characters
        descriptor.literalValue = token.image.substring(0, token.image.length() - 4);
        this.builder.operands.add(descriptor);
        descriptor = new ValueDescriptor();
        // The FROM literal uses a two-space separator, unlike the single space set on the builder.
        descriptor.separator = "  ";
        descriptor.opType = 2;
        descriptor.literalValue = "FROM";
        this.builder.operands.add(descriptor);
        // third is visited last, so its operands follow the trimmed token and FROM.
        node.third.accept(this, arg);
        return result;
    }

    /**
     * Operands end in this order: source, placingKeyword literal, placing, fromKeyword literal,
     * from, and then optionally a keyword literal followed by its expression.
     */
    @Override
    public Object visit(OverlayNode node, Object arg) {
        Object result = null;
        this.setCode(122, node.overlayKeyword.image);
        this.builder.separator = " ";
        node.source.accept(this, arg);
        ValueDescriptor descriptor = new ValueDescriptor();
        descriptor.separator = " ";
        descriptor.opType = 2;
        descriptor.literalValue = node.placingKeyword.image;
        this.builder.operands.add(descriptor);
        node.placing.accept(this, arg);
        descriptor = new ValueDescriptor();
        // The fromKeyword literal and the optional trailing keyword use a two-space separator. The
        // placing keyword uses one space.
        descriptor.separator = "  ";
        descriptor.opType = 2;
        descriptor.literalValue = node.fromKeyword.image;
        this.builder.operands.add(descriptor);
        node.from.accept(this, arg);
        // resultType, when present, is an ArgList with the keyword token at child 0 and an
        // ExpressionNode at child 1. The expression is visited through visit(ExpressionNode).
        if (node.resultType.isPresent()) {
            ArgList args = (ArgList)node.resultType.value;
            TokenNode token = (TokenNode)args.getChild(0);
            ExpressionNode expression = (ExpressionNode)args.getChild(1);
            descriptor = new ValueDescriptor();
            descriptor.separator = "  ";
            descriptor.opType = 2;
            descriptor.literalValue = token.image;
            this.builder.operands.add(descriptor);
            expression.accept(this, arg);
        }

        return result;
    }

    /**
     * source is visited first. start and length are independent: either may be absent, and each
     * one present adds its keyword literal and then its expression's operand, start before length.
     */
    @Override
    public Object visit(SubstringFunction node, Object arg) {
        Object result = null;
        this.setCode(20, node.keyword.image);
        this.builder.separator = " ";
        node.source.accept(this, arg);
        TokenNode token;
        ExpressionNode expression;
        ValueDescriptor descriptor;
        ArgList args;
        // With both parts present, the operands after source are: start keyword, start expression,
        // length keyword, length expression.
        if (node.start.isPresent()) {
            args = (ArgList)node.start.value;
            token = (TokenNode)args.getChild(0);
            expression = (ExpressionNode)args.getChild(1);
            descriptor = new ValueDescriptor();
            descriptor.separator = "  ";
            descriptor.opType = 2;
            descriptor.literalValue = token.image;
            this.builder.operands.add(descriptor);
            expression.accept(this, arg);
        }

        if (node.length.isPresent()) {
            args = (ArgList)node.length.value;
            token = (TokenNode)args.getChild(0);
            expression = (ExpressionNode)args.getChild(1);
            descriptor = new ValueDescriptor();
            descriptor.separator = "  ";
            descriptor.opType = 2;
            descriptor.literalValue = token.image;
            this.builder.operands.add(descriptor);
            expression.accept(this, arg);
        }

        return result;
    }

    /**
     * Operands end in this order: substring, inKeyword literal, inSource. The literal carries a
     * single-space separator.
     */
    @Override
    public Object visit(PositionInClause node, Object arg) {
        Object result = null;
        this.setCode(123, node.positionKeyword.image);
        this.builder.separator = " ";
        node.substring.accept(this, arg);
        ValueDescriptor descriptor = new ValueDescriptor();
        descriptor.separator = " ";
        descriptor.opType = 2;
        descriptor.literalValue = node.inKeyword.image;
        this.builder.operands.add(descriptor);
        node.inSource.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(ToHexFunction node, Object arg) {
        Object result = null;
        this.setCode(124, node.name.image);
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Records only the code; keyword is not visited.
     */
    @Override
    public Object visit(ClientEncodingNode node, Object arg) {
        Object result = null;
        this.setCode(127, node.keyword.image);
        return result;
    }

    @Override
    public Object visit(QuoteLiteralExpr node, Object arg) {
        Object result = null;
        this.setCode(125, node.functionName.image);
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(QuoteIdentFunction node, Object arg) {
        Object result = null;
        this.setCode(126, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(Md5Node node, Object arg) {
        Object result = null;
        this.setCode(128, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(CharExpr node, Object arg) {
        Object result = null;
        this.setCode(129, node.keyword.image);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * ageKeyword is read for the name but not visited. date, reference and the closing token are
     * visited.
     */
    @Override
    public Object visit(AgeExpr node, Object arg) {
        Object result = null;
        this.setCode(130, node.ageKeyword.image);
        node.date.accept(this, arg);
        node.reference.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only third is visited. first supplies the name, and second is not read.
     */
    @Override
    public Object visit(SubstrFunction node, Object arg) {
        Object result = null;
        this.setCode(131, node.first.image);
        node.third.accept(this, arg);
        // Child 1 of fourth's ArgList must be a ColumnName. Its text, or null for an unhandled
        // kind, becomes a literal operand.
        if (node.fourth.isPresent()) {
            ValueDescriptor descriptor = new ValueDescriptor();
            descriptor.opType = 2;
            ArgList args = (ArgList)node.fourth.value;
            ColumnName column = (ColumnName)args.getChild(1);
            descriptor.literalValue = (String)column.accept(this, arg);
            this.builder.operands.add(descriptor);
        }

        return result;
    }

    /**
     * Only the argument children are visited, so the name lives only in functionName. In
     * DateTruncExpr, RepeatExpr, EncodeExpr, DecodeFunction, BtrimExpression, WidthBucketExpr,
     * SetSeed and CbrtExpression below, the name token is not visited either.
     */
    @Override
    public Object visit(StrposExpression node, Object arg) {
        Object result = null;
        this.setCode(132, node.functionName.image);
        node.firstArg.accept(this, arg);
        node.secondArg.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(DateTruncExpr node, Object arg) {
        Object result = null;
        this.setCode(133, node.functionName.image);
        node.unit.accept(this, arg);
        node.timestamp.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(RepeatExpr node, Object arg) {
        Object result = null;
        this.setCode(134, node.keyword.image);
        node.firstArg.accept(this, arg);
        node.secondArg.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(EncodeExpr node, Object arg) {
        Object result = null;
        this.setCode(135, node.functionToken.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(DecodeFunction node, Object arg) {
        Object result = null;
        this.setCode(136, node.keyword.image);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(BtrimExpression node, Object arg) {
        Object result = null;
        this.setCode(137, node.keyword.image);
        node.operand.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    /**
     * The four arguments are visited in order: operand, lowBound, highBound, bucketCount.
     */
    @Override
    public Object visit(WidthBucketExpr node, Object arg) {
        Object result = null;
        this.setCode(138, node.keyword.image);
        node.operand.accept(this, arg);
        node.lowBound.accept(this, arg);
        node.highBound.accept(this, arg);
        node.bucketCount.accept(this, arg);
        return result;
    }

    @Override
    public Object visit(SetSeed node, Object arg) {
        Object result = null;
        this.setCode(139, node.functionName.image);
        node.seedExpr.accept(this, arg);
        return result;
    }

    /**
     * Records only the code, taking the name from left. Nothing is visited.
     */
    @Override
    public Object visit(RandomFunction node, Object arg) {
        Object result = null;
        this.setCode(140, node.left.image);
        return result;
    }

    @Override
    public Object visit(CbrtExpression node, Object arg) {
        Object result = null;
        this.setCode(141, node.cbrtKeyword.image);
        node.argument.accept(this, arg);
        return result;
    }

    /** An aggregate's set quantifier is DISTINCT (the first choice), not ALL or absent. */
    private static boolean isDistinct(Expression quantifier) {
        // The && short-circuits, so quantifier.value is cast only when present. A present value
        // that is not a TypeTag throws ClassCastException.
        return quantifier.isPresent() && ((TypeTag) quantifier.value).kind == 0;
    }

    // Records the function code and name on the target descriptor
    private void setCode(int functionCode, String functionName) {
        // Overwrites both fields, so when several visits run against one builder, the last setCode
        // call wins.
        this.builder.functionCode = functionCode;
        this.builder.functionName = functionName;
    }

    /**
     * Returns text instead of writing to the builder. Kind 0 is a plain token, kind 1 a literal
     * whose child wraps a token, and any other kind gives null. Callers cast the result to String.
     */
    @Override
    public Object visit(ColumnName node, Object arg) {
        Object result = null;
        switch (node.operand.kind) {
            case 0:
                TokenNode token = (TokenNode)node.operand.inner;
                return token.image;
            case 1:
                LiteralNode literal = (LiteralNode)node.operand.inner;
                TokenNode literalToken = (TokenNode)literal.child.inner;
                return literalToken.image;
            default:
                return result;
        }
    }

    /**
     * Static route to setCode for a given writer. CountHandle calls it with SqlWriter.this, so its
     * codes land on the enclosing writer's builder.
     */
    public static void applyCode(SqlWriter writer, int functionCode, String functionName) {
        writer.setCode(functionCode, functionName);
    }

    /**
     * Non-static inner class, so each instance is bound to the SqlWriter that created it and
     * writes into that writer's builder.
     */
    class CountHandle extends VisitorBase {
        public CountHandle() {
        }

        @Override
        public Object visit(OperandExpression node, Object arg) {
            Object result = null;
            // Kind 0 records COUNT(*) with code 77, and kinds 1 and 2 both record COUNT with code
            // 76. Any other kind records no code. The operand is visited afterwards whatever the
            // kind.
            switch (node.operand.kind) {
                case 0:
                    SqlWriter.applyCode(SqlWriter.this, 77, "COUNT(*)");
                    break;
                case 1:
                case 2:
                    SqlWriter.applyCode(SqlWriter.this, 76, "COUNT");
            }

            node.operand.accept(this, arg);
            return result;
        }

        @Override
        public Object visit(Token node, Object arg) {
            // The checks ignore case, so distinct or DISTINCT sets distinctFlag and all or ALL
            // sets allFlag. These flags are only ever set to true here, never cleared.
            if (node.image.equalsIgnoreCase("DISTINCT")) {
                SqlWriter.this.builder.distinctFlag = true;
            }

            if (node.image.equalsIgnoreCase("All")) {
                SqlWriter.this.builder.allFlag = true;
            }

            // Each token is still appended to sql, just as in SqlWriter.visit(Token).
            SqlWriter.this.builder.sql = SqlWriter.this.builder.sql + node.image;
            return null;
        }

        @Override
        public Object visit(ExpressionNode node, Object arg) {
            Object result = null;
            ValueVisitor valueVisitor;
            switch (node.expression.kind) {
                case 0:
                    // Repeats SqlWriter.visit(ExpressionNode), because accept calls made with
                    // CountHandle as the visitor dispatch to CountHandle's overloads, not the
                    // enclosing writer's.
                    valueVisitor = new ValueVisitor(SqlWriter.this.context);
                    node.expression.inner.accept(valueVisitor, arg);
                    SqlWriter.this.builder.operands.add(valueVisitor.currentNode);
            }

            return result;
        }
    }

    /**
     * Translates CASE structures into builder.caseClause entries. The when and then parts are
     * evaluated by separate ValueVisitor or ExpressionTreeBuilder instances rather than written as
     * SQL text.
     */
    class CaseHandler extends VisitorBase {
        public String text;

        public CaseHandler() {
            // Because opType is set in the constructor, it changes as soon as the handler is
            // created, before any part of the case is visited.
            SqlWriter.this.builder.opType = 256;
        }

        @Override
        public Object visit(ValueWrapper2 node, Object arg) {
            Object result = null;
            // Kind 0 is the form with a subject compared against each WHEN value, and kind 1 the
            // form with a condition per WHEN. Any other kind does nothing.
            switch (node.node.kind) {
                case 0:
                    this.visitSimpleCase((SqlVisitable) node.node.inner, arg);
                    break;
                case 1:
                    this.visitSearchedCase((SqlVisitable) node.node.inner, arg);
            }

            return result;
        }

        /**
         * Expects an ArgList: child 0 is visited with this handler, child 1 is the subject, child
         * 2 a HavingClause of WHEN entries, and child 3 an optional ELSE.
         */
        private void visitSimpleCase(SqlVisitable caseNode, Object arg) {
            ArgList parts = (ArgList)caseNode;
            SqlNode child = parts.getChild(0);
            child.accept(this, arg);
            child = parts.getChild(1);
            // The subject is evaluated once into a descriptor that is reused for every comparison
            // below.
            ValueVisitor valueVisitor = new ValueVisitor(SqlWriter.this.context);
            child.accept(valueVisitor, arg);
            ValueDescriptor subject = valueVisitor.currentNode;
            HavingClause whenClauses = (HavingClause)parts.getChild(2);
            if (whenClauses.hasEntries()) {
                Enumeration whens = whenClauses.conditions.elements();

                while(whens.hasMoreElements()) {
                    // Each WHEN entry is an ArgList whose child 1 is the compared value and child
                    // 3 the result. Children 0 and 2 are not read.
                    ArgList when = (ArgList)whens.nextElement();
                    child = when.getChild(1);
                    valueVisitor = new ValueVisitor(SqlWriter.this.context);
                    child.accept(valueVisitor, arg);
                    ValueDescriptor value = valueVisitor.currentNode;
                    // Every condition built in this loop shares the same subject descriptor
                    // object, and the operator is fixed to "=". describe() is called on the
                    // condition before it is stored.
                    ConditionNode condition = new ConditionNode(subject, value, "=");
                    condition.describe();
                    child = when.getChild(3);
                    valueVisitor = new ValueVisitor(SqlWriter.this.context);
                    child.accept(valueVisitor, arg);
                    value = valueVisitor.currentNode;
                    // Pairs are added in the order the enumeration yields them.
                    SqlWriter.this.builder.caseClause.addWhen(condition, value);
                }

                // ELSE is read from child 3 only inside the hasEntries branch. Its value sits at
                // child 1 of the ELSE ArgList.
                Expression elseClause = (Expression)parts.getChild(3);
                if (elseClause.isPresent()) {
                    child = ((ArgList)elseClause.value).getChild(1);
                    valueVisitor = new ValueVisitor(SqlWriter.this.context);
                    child.accept(valueVisitor, arg);
                    SqlWriter.this.builder.caseClause.elseValue = valueVisitor.currentNode;
                }
            }

        }

        /**
         * Expects an ArgList: child 0 is visited with this handler, child 1 is a HavingClause of
         * WHEN entries, and child 2 an optional ELSE.
         */
        private void visitSearchedCase(SqlVisitable caseNode, Object arg) {
            ArgList parts = (ArgList)caseNode;
            SqlNode child = parts.getChild(0);
            child.accept(this, arg);
            HavingClause whenClauses = (HavingClause)parts.getChild(1);
            if (whenClauses.hasEntries()) {
                Enumeration whens = whenClauses.conditions.elements();

                while(whens.hasMoreElements()) {
                    ArgList when = (ArgList)whens.nextElement();
                    // Walks the entry's children by position: the first and third are skipped, the
                    // second is the condition and the fourth the result. An entry with fewer than
                    // four children makes nextElement throw NoSuchElementException.
                    Enumeration children = when.children();
                    children.nextElement();
                    child = (SqlVisitable)children.nextElement();
                    // A new ExpressionTreeBuilder builds each condition, and its resultNode is
                    // paired with the result value in caseClause.
                    ExpressionTreeBuilder conditionBuilder = new ExpressionTreeBuilder(SqlWriter.this.context);
                    child.accept(conditionBuilder, arg);
                    children.nextElement();
                    child = (SqlVisitable)children.nextElement();
                    ValueVisitor valueVisitor = new ValueVisitor(SqlWriter.this.context);
                    child.accept(valueVisitor, arg);
                    SqlWriter.this.builder.caseClause.addWhen(conditionBuilder.resultNode, valueVisitor.currentNode);
                }
            }

            // ELSE is checked whether or not any WHEN entries exist. Child 1 of its ArgList holds
            // the value, which becomes caseClause.elseValue.
            Expression elseClause = (Expression)parts.getChild(2);
            if (elseClause.isPresent()) {
                child = ((ArgList)elseClause.value).getChild(1);
                ValueVisitor elseVisitor = new ValueVisitor(SqlWriter.this.context);
                child.accept(elseVisitor, arg);
                SqlWriter.this.builder.caseClause.elseValue = elseVisitor.currentNode;
            }

        }
    }
}
