/*
 * Walks one parsed SELECT block with a visitor and fills its ParseContext: LIMIT, OFFSET and
 * DISTINCT settings, one child context per union branch, and, in visit(QuerySpec), the FROM,
 * select-list, HAVING, ORDER BY and WHERE passes in a fixed order. Column references are bound to
 * SourceRef entries of the FROM list through completeColumns and findMatchingTable. A column that
 * none of the block's sources holds is retried in a context obtained from the session's
 * ExpressionStack, which visit(QuerySpec) pushes on entry and pops at its end. resolveSelectList
 * expands stars into concrete column descriptors, and mergeColumnInfo copies names from a
 * subquery's select items onto the outer references to them. WHERE and ON conditions are split by
 * collectOrTerms into pieces: pieces over one source go to that source's conditions, and pieces
 * over several go to residualConditions and link those sources as dependencies.
 */
package com.obletix;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Each visit method takes its ParseContext as the Object argument and casts it; visit(QuerySpec)
 * returns the filled context, and the other visit methods here return null.
 */
public class ContextVisitor extends VisitorBase {

    /**
     * Supplies the ExpressionStack used for lookups outside the block and the source description
     * from which the schema is found; the same session is handed to each helper visitor created in
     * visit(QuerySpec) and to the per-branch visitors of visit(TermNode).
     */
    private SessionContext session;

    /**
     * The five constants are the state argument of completeColumns. STATE_ONE and STATE_FOUR add a
     * bound column's descriptor to its source's expressions, STATE_TWO adds its ColumnRef to the
     * source's columnRefs, and SCAN_CONTEXT, STATE_FOUR and STATE_FIVE first try to match the
     * column to a select item by name. STATE_ONE and STATE_TWO are also stored in mode by
     * visit(TermNode).
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int SCAN_CONTEXT = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;

    /**
     * Found once in the constructor from the session's source description. checkAliases,
     * resolveSelectList and the column-binding calls of visit(QuerySpec) all read it, while
     * applyTypeFlags is given a fresh lookup instead.
     */
    private DatabaseSession schema = null;

    /**
     * Static, so all instances draw from one sequence. It is incremented before use, so with the
     * counter at 0 the first generated name is EXPRESSION1 and the next is EXPRESSION2.
     */
    private static int expressionCounter = 0;

    /**
     * Set by visit(TermNode) for each union branch (STATE_TWO when the branch operand is an
     * aggregate, STATE_ONE otherwise) and copied into the branch context's unionMode. It is reset
     * to 0 when the term has no union branches, so after a multi-branch union it holds the last
     * branch's value.
     */
    public int mode = 0;

    /**
     * The schema lookup happens here, so a visitor works against the database found for the
     * session's source when it was constructed.
     */
    public ContextVisitor(SessionContext session) {
        this.session = session;
        schema = Database.getInstance().lookup(session.describeSource());
    }

    /**
     * Rewrites selectList in place. Every star is replaced by concrete column descriptors at its
     * own position, an unqualified column whose name is a source alias is bound to that source,
     * and unnamed expressions and literals receive generated names. Expression operands are
     * handled by recursion with the same sources. Throws SqlException for a qualified star with no
     * dot in its text, and for a prefix that matches no source alias or matches more than one.
     */
    public static void resolveSelectList(Vector selectList,Vector sourceList, DatabaseSession s,SessionContext session)
    {
        // Stars and alias-named columns are gathered first and resolved after the scan, because
        // resolving them inserts into and removes from selectList, which the Enumeration above is
        // still walking.
        Vector stars = new Vector();
        Vector expandedColumns = new Vector();
        Enumeration enumeration = selectList.elements();
        while (enumeration.hasMoreElements())
        {
            ValueDescriptor item = (ValueDescriptor)enumeration.nextElement();
            if(item.opType == item.STAR)
            {
                stars.add(item);
            }
            if(item.opType == item.EXPRESSION)
            {
                // The recursion resolves stars and alias-named columns inside the operand list
                // against the same sources, and its final sweep drops STAR items from the operands
                // too.
                resolveSelectList(item.operands,sourceList,s,session);
                if(item.columnName == null || item.columnName.equals(""))
                {
                    // Only unnamed items get a name, and the same string becomes both alias and
                    // columnName; with the counter at 4, this sets both to EXPRESSION5.
                    item.alias= "EXPRESSION" + ++expressionCounter;
                    item.columnName = item.alias;
                }
            }
            if(item.opType == item.LITERAL )
            {
                if(item.columnName == null || item.columnName.equals(""))
                {
                    item.alias= "EXPRESSION" + ++expressionCounter;
                    item.columnName = item.alias;
                }
            }
            if(item.opType == item.COLUMN)
            {
                // A column counts as alias-named when its table name is null, or when its table
                // name is empty while its own name is not; such columns join the star list and,
                // below, must match exactly one source alias.
                if(item.column.getTableName() == null || (item.column.getTableName().equals("") && !item.column.getName().equals("")))
                {
                    stars.add(item);
                }
            }
        }
        Enumeration enum2 = stars.elements();
        while(enum2.hasMoreElements())
        {
            ValueDescriptor star = (ValueDescriptor)enum2.nextElement();
            // A bare * expands every source in FROM order. expandedColumns is cleared first
            // because one Vector is reused across stars.
            if(star.sql.equals("*"))
            {
                Enumeration enums = sourceList.elements();
                expandedColumns.clear();
                while(enums.hasMoreElements())
                {
                    SourceRef src = (SourceRef)enums.nextElement();
                    expandedColumns.addAll(expandTableColumns(src,selectList,s));
                }
                // Inserting at the star's index before removing the star keeps the select order:
                // with select a, *, b over one table holding x and y, the list becomes a, x, y, b.
                selectList.addAll(selectList.indexOf(star),expandedColumns);
                selectList.remove(star);
            }
            else
            {
            String identfierName;
            if(star.opType != star.COLUMN)
            {
                // For a qualified star the source name is the text before the last dot, so t.*
                // gives t and s.t.* gives s.t; text without a dot raises INVALID_COLUMN_REFERENCE.
                int cindex = star.sql.lastIndexOf(".");
                if(cindex < 0)
                    throw new SqlException(Messages.INVALID_COLUMN_REFERENCE,0, Messages.INVALID_COLUMN_REFERENCE_CODE);
                identfierName = star.sql.substring(0, cindex);
            }
            else
            {
            identfierName = star.column.getName();
            }

                Enumeration enums = sourceList.elements();
                Vector tables = new Vector();
                while(enums.hasMoreElements())
                {
                    SourceRef src = (SourceRef)enums.nextElement();
                    // Both branches accept a source only when its alias equals the identifier,
                    // ignoring case; a source whose alias is null never matches, and the table
                    // name on its own is not compared.
                    if(src.alias != null && src.alias.equals(src.getTableName()))
                    {
                            if (src.alias != null && src.alias.equalsIgnoreCase(identfierName))
                            {
                                 tables.add(src);
                            }
                    }
                    else
                    {
                        if(identfierName.equalsIgnoreCase(src.alias))
                        {
                            tables.add(src);
                        }
                    }
                }
                // Exactly one source must match. None raises SOURCE_NOT_FOUND and several raise
                // AMBIGUOUS_SOURCE, each with the star's SQL text appended in parentheses.
                if(tables.size() < 1)
                {
                    throw new SqlException(Messages.SOURCE_NOT_FOUND  + "( "+star.sql +" )",0,Messages.SOURCE_NOT_FOUND_CODE);
                }
                else if(tables.size() > 1)
                {
                    throw new SqlException(Messages.AMBIGUOUS_SOURCE +"( "+star.sql +" )",0,Messages.AMBIGUOUS_SOURCE_CODE);
                }
                else
                {
                    SourceRef src = (SourceRef)tables.elementAt(0);
                    // A qualified star expands only the matched source, in place. An alias-named
                    // column is instead bound to that source, taking its table name, its alias as
                    // label, and the SourceRef itself.
                    if(star.opType == star.STAR)
                    {
                        expandedColumns = expandTableColumns(src,selectList,s);
                        selectList.addAll(selectList.indexOf(star),expandedColumns);
                        selectList.remove(star);
                    }
                    else if(star.opType == star.COLUMN)
                    {
                        star.column.setTableName(src.getTableName());
                        star.column.setLabel(src.alias);
                        star.column.source = src;
                    }
                }
            }
        }

        // Drops any STAR item still left, so callers only see concrete items; the Iterator's
        // remove keeps the walk valid while deleting.
        Iterator iter = selectList.iterator();
        while (iter.hasNext()) {
            ValueDescriptor item = (ValueDescriptor)iter.next();
            if(item.opType == item.STAR)
            {
                iter.remove();
            }
        }
    }

    /**
     * Builds the column descriptors that stand for one source's full row. A base table gives one
     * descriptor per column of its TableDescriptor, skipping any column named xrowid in any case;
     * each descriptor is bound to the source and also added to its expressions. A subquery gives
     * one column reference per select item of its derived query. Other source kinds yield an empty
     * Vector, and a base table the schema lacks raises TABLE_NOT_FOUND.
     */
    private static Vector expandTableColumns(SourceRef src,Vector selectList,DatabaseSession s)
    {
        Vector expandedColumns = new Vector();
        if(src.kind == src.BASETABLE)
        {
            TableDescriptor t = s.findTable(src.getTableName());
            if(t == null)
                throw new SqlException(Messages.TABLE_NOT_FOUND +" ( " +src.getTableName() +"  ) ",0, Messages.TABLE_NOT_FOUND_CODE);
            Iterator i = ((List)t.getColumns()).iterator();
            while(i.hasNext())
            {
                ColumnDef column = (ColumnDef)i.next();
                if( column.getName().equalsIgnoreCase("xrowid"))
                    continue;

                ValueDescriptor colDesc= ValueDescriptor.newColumn(column.getName(),t.getTableAlias(),src.alias,null,null);

                // Binding the source here means findMatchingTable later returns it at once for
                // this descriptor, without searching.
                colDesc.column.source = src;
                expandedColumns.add(colDesc);
                src.expressions.add(colDesc);
            }
        }
        else if(src.kind == src.SUBQUERY)
        {
            // Each inner select item becomes an outer reference whose outerExpression points back
            // to the item, so later code can reach the inner expression through it.
            Enumeration enum3 = src.derivedQuery.selectList.elements();
            while(enum3.hasMoreElements())
            {
                ValueDescriptor rel = (ValueDescriptor)enum3.nextElement();
                ValueDescriptor ref= new ValueDescriptor();
                 if(System.getProperty("TrackSQLExpression") != null && System.getProperty("TrackSQLExpression").equals("1"))
                 {
                 }
                  ref.opType = ref.COLUMN;
                  ref.resolution = ValueDescriptor.RESOLVED_BY_SUBQUERY;
                  ref.outerExpression = rel;
                  ref.column = new ColumnRef();
                  // The COLUMN_REFERENCE flag makes completeColumns skip the table search for this
                  // reference, since its source is already fixed.
                  ref.column.flags |= ref.column.COLUMN_REFERENCE;
                  ref.column.source = src;
                  // Resolution is already RESOLVED_BY_SUBQUERY here, so mergeColumnInfo takes its
                  // non-select-item branch and, where the inner item has an alias, names the
                  // reference after that alias.
                  mergeColumnInfo(src,ref,rel);
                  expandedColumns.add(ref);
            }
        }
        return expandedColumns;
    }

    /**
     * Copies naming and type information from an inner item src1 onto the outer reference dst,
     * which reads it through source src. The name is taken from src1's alias (only for
     * RESOLVED_BY_SUBQUERY), then its columnName, then its column label or name, in that order. An
     * expression with none of these gets a fresh EXPRESSIONn name.
     */
    private static void mergeColumnInfo(SourceRef src,ValueDescriptor dst,ValueDescriptor src1)
    {
        // For references not bound to a select item, an aliased source sets dst's label and table
        // name from the inner column's name when src1 has a ColumnRef, or from the source alias
        // when it does not.
        if(dst.resolution != ValueDescriptor.RESOLVED_BY_SELECT_ITEM)
        {
            if(src.alias != null && !src.alias.equals(""))
            {
                if(src1.column != null)
                {
                    dst.column.setLabel(src1.column.getName());
                    dst.column.setTableName(src1.column.getName());
                }
                else
                {
                    dst.column.setLabel(src.alias);
                    dst.column.setTableName(src.alias);
                }
            }
        }
        else
        {
            // A reference bound to a select item takes over the item's type, its SQL text, and its
            // alias as columnName.
            dst.valueType = src1.valueType;
            dst.sql = src1.sql;
            dst.columnName = src1.alias;
            // The item's ColumnRef is shared rather than copied when its label is empty or equals
            // its name; the name and label writes below then change that shared object as well.
            if(src1.column != null && (src1.column.label == null || src1.column.label.equals("")
                || src1.column.name.equals(src1.column.label)))
            {
                dst.column = src1.column;
            }
        }
        // An aliased inner item seen through a subquery names the reference. For an inner a+b AS
        // total, the outer column name and label become total, and so does columnName when it was
        // empty.
        if(src1.alias != null && !src1.alias.equals("") && dst.resolution == ValueDescriptor.RESOLVED_BY_SUBQUERY)
        {
           if(dst.columnName == null || dst.columnName.equals(""))
           {
            dst.columnName = src1.alias;
           }
           dst.column.name = src1.alias;
           dst.column.label = dst.column.name;
        }
        else if(src1.columnName != null && !src1.columnName.equals(""))
        {
            // Without an alias, the inner columnName is used, along with the inner column's name
            // and label when it has a ColumnRef.
            dst.columnName = src1.columnName;
            if(src1.column != null)
            {
                dst.column.name = src1.column.name;
                dst.column.label = src1.column.label;
            }
        }
        else
        {
            // A plain inner column with neither alias nor columnName is named by its label when
            // set, otherwise by its name; the chosen value fills name, label and columnName alike.
            if(src1.opType == src1.COLUMN)
            {
                    if(src1.column.label != null && !src1.column.label.equals(""))
                    {
                            dst.column.name = src1.column.label;
                            dst.column.label = dst.column.name;
                            dst.columnName = src1.column.label;
                    }
                    else
                    {
                        dst.column.name = src1.column.name;
                        dst.columnName = src1.column.name;
                        dst.column.label = dst.column.name;
                    }
            }
            else
            {
                // The counter advances for every such expression even when the inner alias then
                // supplies the name, so generated numbers can skip.
                dst.alias = "EXPRESSION" + ++expressionCounter;
                if(src1.alias != null && !src1.alias.equals(""))
                {
                dst.columnName = src1.alias;
                dst.column.name = src1.alias;
                }
                else
                {
                    dst.columnName = dst.alias;
                    dst.column.name = dst.alias;
                }
                dst.column.label = dst.column.name;
            }
        }
    }

    /**
     * Only a count whose typeCode is 0 sets the limit. Its token image is parsed as an Integer and
     * widened to long, so text that is not a number, or a value beyond Integer.MAX_VALUE such as
     * 3000000000, raises NumberFormatException. Other typeCodes leave the limit unset.
     */
    @Override
    public Object visit(LimitClause p, Object arg) {

        ParseContext context = (ParseContext)arg;
        Object ret = null;
        if(p.count.typeCode == 0)
        {
           context.setLimit(new Integer(((TokenNode)p.count.value).image).longValue());
        }
        return ret;
    }

     /**
      * The offset token is parsed the same way, with the same int range and the same
      * NumberFormatException on bad text, but without any typeCode check.
      */
     @Override
     public Object visit(OffsetClause p, Object arg)
     {
        ParseContext context = (ParseContext)arg;
        Object ret = null;
        context.setOffset(new Integer(p.second.image).longValue());
        return ret;
     }

    /**
     * Visits the first operand into the current context. Each union branch is then visited into a
     * fresh ParseContext by a fresh ContextVisitor, and the branch contexts are added to
     * context.subqueries, so each branch keeps its own FROM list and select list.
     */
    @Override
    public Object visit(TermNode p, Object arg)
    {
        Object ret = null;
        ParseContext context = (ParseContext)arg;
        p.first.accept(this,context);
        if(p.second.hasRows())
        {
            context.unionFlag = true;
            Enumeration enumarator = p.second.items.elements();

            while(enumarator.hasMoreElements())
            {
                // Each branch entry is an ArgList whose element 1 is the branch's operand
                // expression and whose element 2 is a TypeTag giving the union kind.
                ArgList node = (ArgList)enumarator.nextElement();
                Expression opNode = (Expression)node.elements.elementAt(1);
                TypeTag unionMode = (TypeTag)node.elements.elementAt(2);
                ContextVisitor cv = new ContextVisitor(session);
                if(opNode.isAggregate())
                    mode =  this.STATE_TWO;
                else
                    mode = this.STATE_ONE;
                ParseContext child = new ParseContext(session);

                    // Only kinds 0 and 1 are visited and recorded, both in the same way; a branch
                    // of any other kind is skipped and its child context dropped.
                    switch(unionMode.kind)
                    {
                        case 0:
                                    child.unionMode = mode;
                                    unionMode.accept(cv,child);
                                    context.subqueries.add(child);
                                break;
                        case 1:
                                    child.unionMode = mode;
                                    unionMode.accept(cv,child);
                                    context.subqueries.add(child);
                                break;
            }
        }
        }
        else
        {
            mode =  0;
        }
        return ret;
    }



    /**
     * Parentheses add no scope of their own: the inner expression is visited with the same
     * context.
     */
    @Override
    public Object visit(ParenExpr2 p, Object arg) {
        Object ret = null;
        p.expression.accept(this, arg);
        return ret;
    }

    /**
     * Runs every pass over one query block in an order the later passes depend on: FROM list,
     * select list, HavingVisitor, join conditions, table check, star expansion, OrderByVisitor,
     * WHERE, ReferenceCollector, the first having condition, types, SQL text, subquery links and
     * finally context.resolve. Returns the filled context.
     */
    @Override
    public Object visit(QuerySpec p, Object arg) {
        // The context stays on the session's ExpressionStack until the pop near the end;
        // completeColumns asks the same stack for another context when a column is not found among
        // a block's own sources.
        ExpressionStack h = session.getHandler();
        ParseContext context = (ParseContext)arg;
        h.push(context);
        // DISTINCT kind 0 clears the flag and kinds 1 and 2 set it; when the part is absent, the
        // context keeps its existing value.
        if (p.second.isPresent())
        {
         switch(((TypeTag)p.second.value).kind)
         {
             case 0:
                 context.distinct = false;
                 break;
             case 1:
                 context.distinct = true;
                 break;
             case 2:
                 context.distinct =  true;
                 break;
         }
        }
        // The FROM list is read first, so a subquery of the select list finds the columns it
        // reads from this block.
        FromListVisitor wv = new FromListVisitor(session);
        p.fifth.accept(wv, context);

        // A block that the FROM visitor marked as having no source table gets a select list
        // holding only the literal 1, and the select-list visitor is skipped.
        if(context.noSourceTable)
        {
            context.selectList.removeAllElements();
            ValueDescriptor literal= new ValueDescriptor();
            literal.opType =  literal.LITERAL;
            literal.literalValue = "1";
            context.selectList.add(literal);
        }
        else
        {
            SelectListVisitor slv = new SelectListVisitor(session);
            p.third.accept(slv,context);
        }
        HavingVisitor h1 = new HavingVisitor(session);
        p.sixth.accept(h1, context);

        // Join conditions gathered by the FROM pass are bound as join nodes, which lets a
        // standalone context keep each one whole instead of splitting it into AND terms.
        Vector joincons = context.getJoinConditions();
        Enumeration nodesEnum = joincons.elements();
        while (nodesEnum.hasMoreElements()) {
            ConditionNode ct = (ConditionNode) nodesEnum.nextElement();
            bindConditionNode(ct,context,session.getHandler(),schema,true);
        }

        // Every base table must exist before stars are expanded, since expansion reads its column
        // list.
        checkAliases(context);

        // Star expansion must come before applyRowFlags and completeColumnList, so the columns it
        // inserts also get a scope and a source.
        resolveSelectList(context.selectList,context.fromItems,schema,session);

        Enumeration colsEnum = context.selectList.elements();
        while (colsEnum.hasMoreElements()) {
            ValueDescriptor rel = (ValueDescriptor)colsEnum.nextElement();
            applyRowFlags(rel,context);
        }
        // In STATE_ONE, each bound column is added to its source's expressions. Only the columns
        // that had to be looked up outside this block come back, and they are appended to
        // allColumns.
        Vector selectedColumns = completeColumnList(context.selectList, context.fromItems,new Vector(),STATE_ONE,session.getHandler(),schema);
        context.allColumns.addAll(selectedColumns);

        // ORDER BY is visited only after the select list has been expanded, bound and scoped.
        OrderByVisitor v = new OrderByVisitor(session);
        p.fourth.accept(v,context);

        // The WHERE condition is bound as a non-join node, so it always goes through
        // collectOrTerms.
        ConditionNode node = context.getWhereClause();
        if (context.getWhereClause() != null)
            bindCondition(node,context,session.getHandler(), schema);

        // The collector's columns become aggregateColumns and its nestedColumns become the having
        // conditions; the columns get this context as their scope right away.
        ReferenceCollector v1 = new ReferenceCollector(session);
        p.seventh.accept(v1,context);
        context.aggregateColumns = v1.columns;
        colsEnum = context.aggregateColumns.elements();
        while (colsEnum.hasMoreElements()) {
            ValueDescriptor rel = (ValueDescriptor)colsEnum.nextElement();
            applyRowFlags(rel,context);
        }
        context.setHavingConditions(v1.nestedColumns);

        resolveSelectList(context.aggregateColumns, context.fromItems,schema,session);

        // STATE_FIVE first matches each column by name against the select list, so a grouping term
        // can name a select item; columns resolved only outside this block are appended to
        // groupByItems.
        Vector groupbyColumns = completeColumnList(context.aggregateColumns, context.fromItems,context.selectList,STATE_FIVE,session.getHandler(),schema);
        context.groupByItems.addAll(groupbyColumns);

        // Only the first having condition is scoped and bound, in SCAN_CONTEXT state, so its
        // columns may also name select items; its columns that were resolved outside the block are
        // kept as pendingNodes.
        if (context.havingConditions.size() > 0) {
            ConditionNode condition = (ConditionNode)context.havingConditions.elementAt(0);
            propagateTable(condition,context);
            CAnalyzeAndCompleteColInfoAndNodeInfo result = completeConditionColumns(condition,context.fromItems, context.selectList, SCAN_CONTEXT,session.getHandler(),schema);
            context.pendingNodes = result.failedNodes;
        }

        // Types are resolved once all columns are bound; the DatabaseSession is looked up again
        // from the session rather than taken from the schema field.
        applyTypeFlags(context,Database.getInstance().lookup(session.describeSource()));
        context.resultColumns = needsSubquery(context);
        // SQL text is regenerated only after binding has set table names and labels, and subquery
        // columns are linked before the context resolves itself against the schema.
        finishColumnRefs(context);
        linkSubqueryColumns(context);
        clearRowState(context);
        context.resolve(schema);
        h.pop();
        return context;
    }


    public void collectHiddenColumns(ParseContext context)
    {
        Enumeration conditions = context.havingConditions.elements();
        while (conditions.hasMoreElements()) {
            ConditionNode cond = (ConditionNode)conditions.nextElement();
            Vector v = ConditionNode.collectTerms(cond,18);
            Enumeration terms = v.elements();
            while(terms.hasMoreElements())
            {
                ConditionNode n = (ConditionNode)terms.nextElement();
            }
        }
        if (context.getWhereClause() != null) {
            Enumeration enum2 = ConditionNode.collectTerms(context.getWhereClause(),ConditionNode.TERM).elements();
            while(enum2.hasMoreElements())
            {
                ValueDescriptor rel = ((ConditionNode)enum2.nextElement()).term;
            }
        }
    }

    public static  void clearRowState(ParseContext context)
    {
        Vector items = context.selectList;
    }

    /**
     * Binds a WHERE-style condition; it is the same as bindConditionNode with isJoinNode false.
     */
    public static  void bindCondition(ConditionNode expr,ParseContext context,ExpressionStack handler,DatabaseSession schema)
    {
        bindConditionNode(expr,context,handler,schema, false);
    }

    /**
     * Scopes and binds one condition tree, then distributes its pieces. Columns are bound in
     * STATE_TWO, columns that none of the block's sources holds are gathered under a pseudo
     * source, and the tree is split into pieces. Each piece then lands either in its single
     * source's conditions or, when it spans several sources or none, in residualConditions.
     */
    public static  void bindConditionNode(ConditionNode expr,ParseContext context,ExpressionStack handler,DatabaseSession ds, boolean isJoinNode)
    {
        // The root is detached from any parent before scoping, so the walks below treat it as a
        // tree of its own.
        expr.setParent(null);
        expr.describe();


        propagateTable(expr,context);
        Vector cColumns = completeConditionColumns(expr,context.fromItems, context.selectList, STATE_TWO,handler,ds).failedNodes;
        // pendingColumns belongs to the context and is not cleared here, so once it holds columns,
        // each later call on the same context adds another pseudo source and walks the earlier
        // columns again.
        context.pendingColumns.addAll(cColumns);
        if(context.pendingColumns.size() > 0)
        {
            // columns that could not be resolved are collected under a pseudo table
            SourceRef src = context.newSource();
            src.setTableName("PsuedoTable");
            src.alias = "PsuedoTable";
            src.kind = src.PSUEDOTABLE;
            context.addSource(src);
            Enumeration pending = context.pendingColumns.elements();
            while(pending.hasMoreElements())
            {
                 ValueDescriptor colExpr = (ValueDescriptor)pending.nextElement();
                 src.columnRefs.add(colExpr.column);
                 Vector expressions = null;
                 ValueDescriptor spec= null;
                 ConditionNode rightExpr = null;
                 ConditionNode leftExpr = null;
                 // The node recorded for a pending column is the comparison that contains it;
                 // whichever side references the column is called leftExpr here, and the other
                 // side rightExpr.
                 ConditionNode node2 = colExpr.column.getNode();
                 if(node2.left.term.referencesTable(colExpr.column))
                 {
                    rightExpr = node2.right;
                    leftExpr = node2.left;
                 }
                 else
                 {
                    rightExpr = node2.left;
                    leftExpr = node2.right;
                 }
                 // Columns on the other side of the comparison are registered with their own
                 // sources' expressions and with extraColumns. A plain column is taken directly,
                 // composite operand kinds are searched for every COLUMN inside, and literals and
                 // stars add nothing.
                 if(rightExpr.term.opType == rightExpr.term.COLUMN)
                 {
                        rightExpr.term.column.source.expressions.add(rightExpr.term);
                        context.extraColumns.add(rightExpr.term);
                 }
                 else if(rightExpr.term.opType == 16 || rightExpr.term.opType == rightExpr.term.EXPRESSION || rightExpr.term.opType == 256 ||
                    rightExpr.term.opType == rightExpr.term.AGGREGATE_COLUMN_REFERENCE  || rightExpr.term.opType == 128)
                 {
                     expressions = rightExpr.term.collectMatching(rightExpr.term,ValueDescriptor.COLUMN);
                     Enumeration enum2 = expressions.elements();
                     while(enum2.hasMoreElements())
                     {
                            spec = (ValueDescriptor)enum2.nextElement();
                            spec.column.source.expressions.add(spec);
                            context.extraColumns.add(spec);
                     }
                 }
                 else if(rightExpr.term.opType == rightExpr.term.LITERAL || rightExpr.term.opType == rightExpr.term.STAR || rightExpr.term.opType == rightExpr.term.STAR)
                 {
                 }
                // On the pending column's own side, nested columns are registered only when their
                // table name differs from the pending column's, compared ignoring case, so the
                // pending column itself is not added.
                if(leftExpr.term.opType == 16 || leftExpr.term.opType == leftExpr.term.EXPRESSION || leftExpr.term.opType == 256 ||
                   leftExpr.term.opType == leftExpr.term.AGGREGATE_COLUMN_REFERENCE || leftExpr.term.opType == 128)
                {
                     expressions = leftExpr.term.collectMatching(leftExpr.term,ValueDescriptor.COLUMN);
                     Enumeration enum2 = expressions.elements();
                     while(enum2.hasMoreElements())
                     {
                        spec = (ValueDescriptor)enum2.nextElement();
                        if(!colExpr.column.getTableName().equalsIgnoreCase(spec.column.getTableName()))
                        {
                            spec.column.source.expressions.add(spec);
                            context.extraColumns.add(spec);
                        }
                    }
                }
                ConditionNode parent = colExpr.column.getNode();
            }
        }

        Vector tempConditions = new Vector();

        // A join condition in a standalone context is kept whole; everything else is split by
        // collectOrTerms into OR groups and AND operands.
        if(isJoinNode && context.standalone)
        {
            tempConditions.add(expr);
        }
        else
        {
            tempConditions = collectOrTerms(expr);
        }
        Enumeration nodesEnum = tempConditions.elements();
        Vector tempSqls = new Vector();
        while (nodesEnum.hasMoreElements()) {
            ConditionNode condition = (ConditionNode) nodesEnum.nextElement();
            // An outer join's ON condition filters the joined rows, not the result, whatever the
            // kind of each of its terms (comparison, LIKE, IN, BETWEEN, IS NULL)
            condition.onClause = isJoinNode && expr.onClause;
            // collectReferencedAliases returns the piece's existing referencedColumns when that is
            // non-empty, so the sources of a piece are computed only once.
            condition.referencedColumns =  collectReferencedAliases(condition);
            Vector vec = collectColumnSources(condition).first;
            Enumeration columnSourcesEnum = vec.elements();
            while (columnSourcesEnum.hasMoreElements()) {
                ColumnRef cref = (ColumnRef) columnSourcesEnum.nextElement();
                // Only ColumnRefs whose source scope is this piece's own context go into nodes;
                // columns from other blocks are left out.
                if(cref.getSourceRef() != condition.expression )
                    continue;
                condition.nodes.add(cref);
            }
        }
        tempConditions.removeAll(tempSqls);
        // Pieces accepted by hasMultipleTables count as joins: all of them go to
        // residualConditions and have their sources linked as dependencies.
        SegregateJoinHelper segregateJoins = segregateJoins(tempConditions);
        if(segregateJoins.joinConditions != null)
            context.residualConditions.addAll(segregateJoins.joinConditions);
        if (segregateJoins.joinConditions != null && segregateJoins.joinConditions.size() > 0) {
            markMultiTableJoins(segregateJoins.joinConditions);
        }
        if(segregateJoins.otherConditions != null && segregateJoins.otherConditions.size() > 0 )
        {
            // filterMultiTableConditions checks each remaining piece itself for more than one
            // source; those pieces move to residualConditions, because attachConditions raises
            // INVALID_COLUMN_REFERENCE for them.
            tempConditions = segregateJoins.otherConditions;
            Vector scopedJoins = filterMultiTableConditions(tempConditions);
            context.residualConditions.addAll(scopedJoins);
            tempConditions.removeAll(scopedJoins);
            attachConditions(tempConditions,context);
        }
    }


    /**
     * Gives every node of a condition tree the context ds as its expression and scope. The first
     * walk, over nodes collected with code 30, sets the expression, the scope of composite
     * conditions, aggregate owners and row flags. The second walk, over term nodes, points each
     * plain column at ds and at its parent node, which bindConditionNode later reads to find the
     * column's comparison.
     */
    public  static void propagateTable(ConditionNode node,ParseContext ds)
    {
        Vector goptions = ConditionNode.collectTerms(node,30);
        Enumeration enum1 = goptions.elements();
        while(enum1.hasMoreElements())
        {
            ConditionNode gnode = (ConditionNode)enum1.nextElement();
            gnode.expression = ds;
            if(gnode.nodeType == gnode.CONDITION)
            {
                gnode.condition.setScope(ds);
            }
            if(gnode.nodeType == ConditionNode.TERM)
            {
                if(gnode.term.opType ==gnode.term.AGGREGATE_COLUMN_REFERENCE)
                 gnode.term.querySpec.owner =  ds;
                applyRowFlags(gnode.term,ds);
            }

        }

        goptions = ConditionNode.collectTerms(node,ConditionNode.TERM);
        enum1 = goptions.elements();
        while(enum1.hasMoreElements())
        {
            ConditionNode gnode = (ConditionNode)enum1.nextElement();
            ValueDescriptor rhs = gnode.term;
            ConditionNode parent = gnode.getParent();
            if(rhs.opType == rhs.COLUMN)
            {
                rhs.column.setScope(ds);
                rhs.column.setNode(parent);
            }
            else if(rhs.opType == 16)
            {
                // For an operand of kind 16 only one side is bound: the left operand when it is a
                // column, otherwise the right.
                if(rhs.leftOperand.opType == rhs.COLUMN)
                {
                    rhs.leftOperand.column.setScope(ds);
                    rhs.leftOperand.column.setNode(parent);
                }
                else if(rhs.rightOperand.opType == rhs.COLUMN)
                {
                    rhs.rightOperand.column.setScope(ds);
                    rhs.rightOperand.column.setNode(parent);
                }
            }
        }
    }

    public Vector getChildren()
    {
        return null;
    }

    /**
     * Result of splitAndOrConditions: the AND and OR operator nodes found, and leadCondition, the
     * last composite or other-operator node seen.
     */
    public static class paramAndOrConditionHelper
    {
        public Vector orTerms;
        public Vector andTerms;
        public ConditionNode leadCondition;
    }

    /**
     * Result of segregateJoins: the pieces hasMultipleTables accepted and the rest, each list in
     * input order.
     */
    public static class SegregateJoinHelper
    {
        public Vector joinConditions;
        public Vector otherConditions;
    }

    /**
     * Result of completeColumns: touchedColumns holds, once each, every SourceRef that bound at
     * least one column; failedNodes holds the descriptors that were not found among the given
     * sources and were looked up through the ExpressionStack instead.
     */
    public static class CAnalyzeAndCompleteColInfoAndNodeInfo
    {
        public Vector touchedColumns = new Vector();
        public Vector failedNodes = new Vector();
    }

    /**
     * Scopes every descriptor within desc that matches the mask 958 to context; those whose opType
     * has the AGGREGATE_COLUMN_REFERENCE bit also get context as their query's owner. The bit test
     * with & means opType is read as a set of flags here.
     */
    public static  void applyRowFlags(ValueDescriptor desc,ParseContext context)
    {
        Vector vec = desc.collectMatching(desc,958);
        Enumeration enumarator = vec.elements();
        while(enumarator.hasMoreElements())
        {
            ValueDescriptor rel = (ValueDescriptor)enumarator.nextElement();
            if ((rel.opType & ValueDescriptor.AGGREGATE_COLUMN_REFERENCE) > 0)
            {
                rel.querySpec.owner = context;
            }
            rel.setScope(context);
        }
    }

    /**
     * Regenerates SQL text for the select items, the aggregate columns and the terms of the first
     * having condition, after binding has filled in table names and labels.
     */
    public void finishColumnRefs(ParseContext context)
    {
        Enumeration colsEnum = context.selectList.elements();
        while (colsEnum.hasMoreElements()) {
            ValueDescriptor rel = (ValueDescriptor)colsEnum.nextElement();
            rel.updateSql();
        }

        colsEnum = context.aggregateColumns.elements();
        while (colsEnum.hasMoreElements()) {
            ValueDescriptor rel = (ValueDescriptor)colsEnum.nextElement();
            rel.updateSql();
        }
        if (context.havingConditions.size() > 0) {
            ConditionNode condition = (ConditionNode)context.havingConditions.elementAt(0);
            Vector hcol= ConditionNode.collectTerms(condition,ConditionNode.TERM);

            colsEnum = hcol.elements();
            while (colsEnum.hasMoreElements()) {
                ConditionNode node = (ConditionNode)colsEnum.nextElement();
                node.term.updateSql();
            }
        }
    }


    /**
     * True when the block has aggregate columns, or when any EXPRESSION node inside a select item
     * reports an aggregate; false for an empty select list with no aggregate columns.
     */
    public static boolean needsSubquery(ParseContext context)
    {
        if(context.aggregateColumns.size() > 0)
           return true;

         Vector aggs = context.selectList;
         Enumeration colEnum = aggs.elements();
         while (colEnum.hasMoreElements()) {
             ValueDescriptor rel = (ValueDescriptor)colEnum.nextElement();
             Enumeration enumarator = rel.collectMatching(rel,ValueDescriptor.EXPRESSION).elements();
             while(enumarator.hasMoreElements())
             {
                ValueDescriptor expr = (ValueDescriptor)enumarator.nextElement();
                if(expr.hasAggregate())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves value types for the select items, the aggregate columns, the terms of every having
     * condition and of every join condition, and then the WHERE clause. A positive countSources
     * sets context.aggregate to true.
     */
    public static  void applyTypeFlags(ParseContext context,DatabaseSession ds)
    {
        int nSources = context.countSources();
        if (nSources > 0)
            context.aggregate = true;

        Enumeration colEnum = context.selectList.elements();
        while (colEnum.hasMoreElements()) {
            ValueDescriptor rel = (ValueDescriptor)colEnum.nextElement();
            rel.valueType = rel.resolveValueType(rel,ds);
        }
        colEnum = context.aggregateColumns.elements();
        while (colEnum.hasMoreElements()) {
            ValueDescriptor rel = (ValueDescriptor)colEnum.nextElement();
            rel.valueType = rel.resolveValueType(rel,ds);
        }

        if (context.havingConditions.size() > 0) {
            colEnum = context.havingConditions.elements();
            while (colEnum.hasMoreElements()) {
                ConditionNode condition = (ConditionNode)colEnum.nextElement();
                Vector hcol= ConditionNode.collectTerms(condition,ConditionNode.TERM);
                Enumeration colEnum5 = hcol.elements();
                while (colEnum5.hasMoreElements())
                {
                    ValueDescriptor hrel = ((ConditionNode)colEnum5.nextElement()).term;
                    hrel.valueType = hrel.resolveValueType(hrel,ds);
                }
            }
        }
        Vector joinConditions = context.getJoinConditions();
            colEnum = joinConditions.elements();
        while (colEnum.hasMoreElements()) {

            ConditionNode condition = (ConditionNode)colEnum.nextElement();
            Vector hcol= ConditionNode.collectTerms(condition,ConditionNode.TERM);
            Enumeration colEnum5 = hcol.elements();
            while (colEnum5.hasMoreElements())
            {
                ValueDescriptor hrel = ((ConditionNode)colEnum5.nextElement()).term;
                hrel.valueType = hrel.resolveValueType(hrel,ds);
            }
        }

        if (context.getWhereClause() != null)
        {
            // A WHERE root that is a composite condition with an operand is typed by that operand
            // and its items; any other root falls to the general walk over all terms below.
            if((context.getWhereClause().nodeType & ConditionNode.CONDITION) == ConditionNode.CONDITION && context.getWhereClause().condition.getOperand() != null)
            {
                ConditionNode.CompositeCondition cond = context.getWhereClause().condition;
                ConditionNode left = cond.getOperand();
                Vector right = cond.getItems();
                if(left.nodeType == ConditionNode.TERM)
                {

                    // The operand's SQL type comes from its column's resolved type, and is then
                    // overridden by the term's own valueType when that is already set; a result of
                    // 0 matches none of the date and time types, so no literal is touched.
                    int sqlType = 0;
                    if(left.term.opType == left.term.COLUMN)
                    {
                        left.term.column.valueType = left.term.column.resolveType(ds);
                        sqlType = left.term.column.valueType.sqlType;
                    }
                    if(left.term.valueType != null)
                    {
                        sqlType = left.term.valueType.sqlType;
                    }

                   // date and time literals compared against the operand are normalized first
                   if(sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP )
                   {
                       Enumeration enumarator = right.elements();
                       while(enumarator.hasMoreElements())
                       {
                            ConditionNode rnode = (ConditionNode)enumarator.nextElement();
                            if(rnode.nodeType == ConditionNode.TERM)
                            {
                                if(rnode.term.opType == rnode.term.LITERAL)
                                {
                                // Each literal item is reformatted by the helper for the operand's
                                // type and then retyped, so with a DATE operand every literal item
                                // goes through formatDate; non-literal items keep their value.
                                switch(sqlType)
                                {
                                    case Types.DATE:
                                        rnode.term.literalValue = ValueDescriptor.formatDate(rnode.term.literalValue);
                                        break;
                                    case Types.TIME:
                                        rnode.term.literalValue = ValueDescriptor.formatTime(rnode.term.literalValue);
                                        break;
                                    case Types.TIMESTAMP:
                                        rnode.term.literalValue = ValueDescriptor.formatTimestamp(rnode.term.literalValue);
                                        break;
                                 }
                                rnode.term.valueType = rnode.term.resolveValueType(rnode.term,ds);
                                }
                            }
                       }
                   }
                   // The operand's own type is re-resolved whether or not it was a date or time
                   // type.
                   left.term.valueType = left.term.resolveValueType(left.term,ds);
                }
          }
          else
          {
            // General walk: every term with a ColumnRef has its column typed first, and a date,
            // time or timestamp column has its recorded comparison node passed through
            // rewriteUnaryCondition with that SQL type.
            Vector hcol= ConditionNode.collectTerms(context.getWhereClause(),ConditionNode.TERM);
            Enumeration colEnum5 = hcol.elements();
            while (colEnum5.hasMoreElements())
            {
                ValueDescriptor hrel = ((ConditionNode)colEnum5.nextElement()).term;
                if(hrel.column != null)
                {
                    hrel.column.valueType = hrel.column.resolveType(ds);
                    if(hrel.column.valueType.sqlType == Types.DATE || hrel.column.valueType.sqlType == Types.TIME || hrel.column.valueType.sqlType == Types.TIMESTAMP)
                    {
                        hrel.column.setNode(rewriteUnaryCondition(hrel.column.getNode(),hrel.column.valueType.sqlType));
                    }

                }
                hrel.valueType = hrel.resolveValueType(hrel,ds);
            }
          }
        }
    }

    /**
     * Binds each column inside the select items to a FROM source through findMatchingTable, adding
     * the descriptor to that source's expressions and copying its table name. A null select list
     * or FROM list raises MISSING_QUERY_LISTS, and a null column name raises MISSING_COLUMN_NAME.
     * No select-item or outside lookup is tried: a null result leaves the column unbound, and
     * ColumnNotFoundException passes to the caller.
     */
    public void bindSelectColumns(ParseContext context)
    {
        try
        {
            Vector selectList = context.selectList;
            Vector fromItems = context.fromItems;
            if(selectList == null || fromItems == null)
                throw new SqlException(Messages.MISSING_QUERY_LISTS,0,Messages.MISSING_QUERY_LISTS_CODE);
            Enumeration enumarator = selectList.elements();
            while(enumarator.hasMoreElements())
            {
                ValueDescriptor rel = (ValueDescriptor)enumarator.nextElement();
                Vector columns = rel.collectMatching(rel,ValueDescriptor.COLUMN);
                if(columns != null && columns.size() > 0)
                {
                    Enumeration enumarator2 = columns.elements();
                    while (enumarator2.hasMoreElements())
                    {
                        ValueDescriptor rel2 = (ValueDescriptor)enumarator2.nextElement();
                        ColumnRef column = rel2.column;
                        if(column.name == null)
                            throw new SqlException(Messages.MISSING_COLUMN_NAME,0,Messages.MISSING_COLUMN_NAME_CODE);
                        SourceRef src = findMatchingTable(rel2,fromItems,schema);

                        if(src != null)
                        {
                            src.expressions.add(rel2);
                            column.setTableName(src.getTableName());
                        }
                    }
                }
            }
        }
        catch(NullPointerException ne)
        {
            throw ne;
        }
        catch(IllegalArgumentException ia)
        {
            throw ia;
        }
        catch (ColumnNotFoundException ce)
        {
            throw ce;
        }
    }

    /**
     * Token kinds 13 and 84 set DISTINCT and kind 83 clears it; any other token leaves the context
     * unchanged.
     */
    @Override
    public  Object visit(Token p, Object arg) {
        ParseContext context = (ParseContext)arg;
        switch(p.kind)
        {
            case 13:
                context.distinct =  true;
                break;
             case 83:
                 context.distinct = false;
                 break;
             case 84:
                 context.distinct =  true;
                 break;
        }
        return null;
    }

    /**
     * completeColumns drains the shared Enumeration, so the loop body runs once for a non-empty
     * list and not at all for an empty one. Only failedNodes, the columns looked up outside the
     * given sources, are returned.
     */
    public static Vector completeColumnList(Vector items, Vector sources,Vector _selectedColumns,int  state,ExpressionStack handler,DatabaseSession ds)
    {
        Enumeration enumarator = items.elements();
        Vector completedColumns = new Vector();
        while (enumarator.hasMoreElements()) {
                CAnalyzeAndCompleteColInfoAndNodeInfo result = completeColumns(enumarator,sources,_selectedColumns,state,handler,ds);
                completedColumns.addAll(result.failedNodes);
        }
        return completedColumns;
    }

    /**
     * Binds every COLUMN descriptor inside each item: first to a select item by name, in the
     * states that allow it; otherwise to one of the given sources through findMatchingTable,
     * registering it with that source according to state. A column that none of the sources holds
     * is looked up in the context the handler returns for it, and is recorded in failedNodes. A
     * descriptor without a ColumnRef, or whose column has a null or empty name, raises
     * MISSING_COLUMN_NAME.
     */
    private static ContextVisitor.CAnalyzeAndCompleteColInfoAndNodeInfo completeColumns(Enumeration enumarator,Vector sources,Vector _selectedColumns,int state,ExpressionStack handler,DatabaseSession ds)
    {
        ContextVisitor.CAnalyzeAndCompleteColInfoAndNodeInfo returnData = new ContextVisitor.CAnalyzeAndCompleteColInfoAndNodeInfo();
        while (enumarator.hasMoreElements()) {
            ValueDescriptor rel = (ValueDescriptor)enumarator.nextElement();
            Vector columns = rel.collectMatching(rel,ValueDescriptor.COLUMN);
            Enumeration enumarator2 = columns.elements();
            while (enumarator2.hasMoreElements())
            {
                ValueDescriptor desc = (ValueDescriptor)enumarator2.nextElement();
                if(desc.column == null)
                {
                    throw new SqlException(Messages.MISSING_COLUMN_NAME,0,Messages.MISSING_COLUMN_NAME_CODE);
                }
                ColumnRef column = desc.column;
                if(column.name == null || column.name.equals(""))
                {
                    throw new SqlException(Messages.MISSING_COLUMN_NAME,0,Messages.MISSING_COLUMN_NAME_CODE);
                }
                try
                {
                        if(state == STATE_FOUR || state == STATE_FIVE || state == SCAN_CONTEXT)
                        {
                            // the column may name an item of the select list
                            Enumeration selColumns = _selectedColumns.elements();
                            Vector selList = new Vector();
                            while(selColumns.hasMoreElements())
                            {
                                ValueDescriptor selectedColumn = (ValueDescriptor)selColumns.nextElement();
                                // Names match exactly, case included, between the select item's
                                // columnName and the column's name.
                                if(selectedColumn.columnName.equals(column.name))
                                {
                                    selList.add(selectedColumn);
                                }
                            }
                            // Several select items with the same name are an error only when two
                            // of them are plain columns from the same source (not e.name and m.name
                            // of a self join); other duplicates fall through without binding.
                            if(selList.size() > 1)
                             {
                                Enumeration enumarator3 = selList.elements();
                                SourceRef table = null;
                                while(enumarator3.hasMoreElements())
                                {
                                    ValueDescriptor selectedColumn = (ValueDescriptor)enumarator3.nextElement();
                                    if(selectedColumn.opType == selectedColumn.COLUMN)
                                     {
                                         if(table == null)
                                         {
                                             table = ((ValueDescriptor)selectedColumn).column.source;
                                         }
                                         else if(table == ((ValueDescriptor)selectedColumn).column.source)
                                         {
                                             throw new SqlException(Messages.AMBIGUOUS_COLUMN +"( "+column.name +" )",0,Messages.AMBIGUOUS_COLUMN_CODE);
                                         }
                                    }
                                }
                            }
                            else if(selList.size() == 1)
                            {

                                // A single match makes the column a reference to that select item:
                                // the item is copied into desc, the column takes its type, and the
                                // COLUMN_REFERENCE flag set here skips the table search below.
                                ValueDescriptor selectedColumn = (ValueDescriptor)selList.elementAt(0);
                                column.valueType = selectedColumn.valueType;
                                column.flags |= column.COLUMN_REFERENCE;
                                ValueDescriptor.copyInto(selectedColumn,desc);
                                desc.resolution = desc.RESOLVED_BY_SELECT_ITEM;
                                desc.outerExpression = selectedColumn;
                            }
                        }
                    if((column.flags & column.COLUMN_REFERENCE) == 0)
                   {
                        // findMatchingTable returns null only when several sources hold the column
                        // and none is picked by alias; then STATE_FOUR raises AMBIGUOUS_COLUMN and
                        // other states raise a SqlException naming the column. When no source
                        // holds it, the ColumnNotFoundException goes to the catch below.
                        SourceRef table = findMatchingTable(desc,sources,ds);
                        if(table != null)
                        {
                            if(!returnData.touchedColumns.contains(table))
                            {
                                returnData.touchedColumns.add(table);
                            }
                            // STATE_ONE and STATE_FOUR list the descriptor in the source's
                            // expressions once, skipping it when rel itself is already listed or
                            // when rel is a plain column flagged COLUMN_REFERENCE. STATE_TWO lists
                            // the ColumnRef in columnRefs once. SCAN_CONTEXT and STATE_FIVE only
                            // bind.
                            if(STATE_ONE == state || STATE_FOUR == state)
                            {
                                if(!table.expressions.contains(rel) && (rel.opType != rel.COLUMN || (rel.opType == rel.COLUMN && (rel.column.flags & column.COLUMN_REFERENCE) != column.COLUMN_REFERENCE)) && !table.expressions.contains(desc))
                                {
                                        table.expressions.add(desc);
                                }
                            }
                            else if (STATE_TWO == state)
                            {
                                if(!table.columnRefs.contains(column) && !table.columnRefs.contains(column))
                                {
                                    table.columnRefs.add(column);
                                }
                            }
                                    // In every state the column takes the source's table name and
                                    // the source itself, and its SQL text is regenerated; a column
                                    // whose getName is empty gets the source alias, or else the
                                    // table name, as its label.
                                    column.setTableName(table.getTableName());
                                    if(column.getName() == null || column.getName().equals(""))
                                    {
                                        if(table.alias != null && !table.alias.equals(""))
                                        {
                                            column.setLabel(table.alias);
                                        }
                                        else
                                        {
                                            column.setLabel(table.getTableName());
                                        }
                                    }
                                    column.source = table;
                                    desc.updateSql();
                                    continue;
                        }
                        else if(STATE_FOUR == state)
                            throw new SqlException(Messages.AMBIGUOUS_COLUMN +"( "+column.name +" )",0,Messages.AMBIGUOUS_COLUMN_CODE);
                        else
                            throw new SqlException("The Column could not be found "+column.name);
                    }
                 }
                catch(ColumnNotFoundException ce)
                {
                    // the column may belong to an enclosing query
                    ce.getColumn().column.getQualifiedName();
                    // The descriptor is added to failedNodes before the outer lookup, so callers
                    // see every column that was not bound to these sources. If the outer lookup
                    // raises QueryException3, the original ColumnNotFoundException is thrown
                    // instead.
                    returnData.failedNodes.add(ce.getColumn());
                    try
                    {
                        // The handler returns the context in which to search for this column. The
                        // column is completed against that context's sources and select list with
                        // the same state, scoped to it and typed, and then popped again.
                        ParseContext child = handler.push(ce.getColumn());
                        Vector columnList = new Vector();
                        columnList.add(ce.getColumn());
                        completeColumns(columnList.elements(),child.fromItems,child.selectList,state,handler,ds);
                        ce.getColumn().column.setScope(child);
                        ValueDescriptor mergeColumn = (ValueDescriptor)columnList.elementAt(0);
                        mergeColumn.resolveValueType(mergeColumn,ds);
                        handler.popColumn();
                    }
                    catch(QueryException3 mce)
                     {
                          throw ce;
                     }
                 }
                catch(IllegalArgumentException e)
                {
                    throw e;
                }
                catch(Exception e)
                {
                    // Any other exception except IllegalArgumentException is wrapped in a
                    // SqlException carrying its message.
                    throw new SqlException(e.getMessage(),e);
                }
            }
        }
        return returnData;
    }

    /**
     * Finds the FROM source that holds node's column; an already bound column returns its source
     * at once. Otherwise every base table whose schema entry has the column, and every subquery
     * whose findColumn returns an item, is a candidate. No candidate raises
     * ColumnNotFoundException, one candidate is checked and returned, and several are narrowed by
     * alias, returning null when none is picked. A node that is not a COLUMN raises
     * INVALID_COLUMN_REFERENCE.
     */
    public static SourceRef findMatchingTable(ValueDescriptor node, Vector fromItems,DatabaseSession ds) throws IllegalArgumentException,ColumnNotFoundException {
        ValueDescriptor noderhs = new ValueDescriptor();
        String temp ="";
        if(System.getProperty("TrackSQLExpression") != null && System.getProperty("TrackSQLExpression").equals("1"))
         {
         }
        if(node.opType != node.COLUMN)
           throw new SqlException(Messages.INVALID_COLUMN_REFERENCE,0,Messages.INVALID_COLUMN_REFERENCE_CODE);
        ColumnRef column = node.column;
        if(column.source != null)
           return column.source;
        SourceRef  bestMatch = null;
        Hashtable h= new Hashtable();
        String columnName = column.getName();
        Enumeration enumarator = fromItems.elements();
        while(enumarator.hasMoreElements())
        {
            SourceRef src2 = (SourceRef)enumarator.nextElement();
            // Base-table candidates map to the shared placeholder noderhs, and any exception
            // during their lookup just leaves the source out.
            if( src2.kind == src2.BASETABLE)
            {
                temp += "Alias"+src2.alias+" Name "+ src2.getTableName();
                try
                {
                    TableDescriptor table = ds.findTable(src2.getTableName());
                    if(table.findColumn(column.name) != null)
                        h.put(src2,noderhs);
                }
                catch(Exception ex)
                {
                }
            }
            else if( src2.kind == src2.SUBQUERY)
            {
                temp += "Alias"+src2.alias+" Name "+ src2.getTableName();
                try
                {
                    // Subquery candidates map to the inner item found; resolution and
                    // outerExpression are written on node for each subquery tried, whether or not
                    // it holds the column.
                    ValueDescriptor c = src2.findColumn(column);
                    node.resolution = node.RESOLVED_BY_SUBQUERY;
                    node.outerExpression = c;
                    if(c != null)
                       h.put(src2,c);
                }
                catch(ColumnNotFoundException col)
                {

                }
            }
        }
        // tcount is the number of distinct candidate sources.
        int tcount = 0;
        Enumeration enumarator2 = h.keys();
        while(enumarator2.hasMoreElements())
        {
            tcount++;
            enumarator2.nextElement();
        }
        // Several candidates are narrowed by alias. A source whose alias equals its table name is
        // picked when flagged, or when the column name equals that alias ignoring case; an aliased
        // source is picked only by the name match. A second pick raises AMBIGUOUS_COLUMN. With
        // FROM emp e, dept d, where both hold id, neither alias equals id, so nothing is picked
        // and null is returned.
        if(tcount > 1)
        {
            Enumeration enumarator3 = h.keys();
            while(enumarator3.hasMoreElements())
            {
                SourceRef src2 = (SourceRef)enumarator3.nextElement();

                if(src2.alias.equals(src2.getTableName()))
                {
                     if(src2.isFlagged())
                    {
                        if(bestMatch == null)
                        {
                            bestMatch = src2;
                        }
                        else
                        {
                            throw new SqlException(Messages.AMBIGUOUS_COLUMN +"( "+column.name +" )",0,Messages.AMBIGUOUS_COLUMN_CODE);
                        }
                    }
                    else if(node.column.getName().toUpperCase().equalsIgnoreCase(src2.alias))
                    {
                        if(bestMatch == null)
                        {
                            bestMatch = src2;
                            node.column.setLabel(src2.alias);
                        }
                        else
                        {
                            throw new SqlException(Messages.AMBIGUOUS_COLUMN +"( "+column.name +" )",0,Messages.AMBIGUOUS_COLUMN_CODE);
                        }
                    }
                }
                else if(node.column.getName().toUpperCase().equalsIgnoreCase(src2.alias))
                {
                    if(bestMatch != null)
                    {
                        throw new SqlException(Messages.AMBIGUOUS_COLUMN +"( "+column.name +" )",0,Messages.AMBIGUOUS_COLUMN_CODE);
                    }
                    bestMatch = src2;
                }
            }
        }
        else if(tcount == 0)
            throw new ColumnNotFoundException(node);
        else
        {
            // A single candidate is accepted when it is a flagged source whose alias equals its
            // table name, or when the column name equals its alias ignoring case; otherwise
            // ColumnNotFoundException sends the search to another context. A column with an empty
            // name is accepted and labelled with the alias.
            Enumeration enumarator3 = h.keys();
            if(enumarator3.hasMoreElements())
            {
                SourceRef src2 = (SourceRef)enumarator3.nextElement();
                if(node.column != null && !node.column.getName().equals(""))
                {
                    if(src2.alias.equals(src2.getTableName()))
                    {
                         if(src2.isFlagged())
                        {
                            node.column.setLabel(src2.alias);
                        }
                        else if(!node.column.getName().toUpperCase().equalsIgnoreCase(src2.alias))
                        {
                            throw new ColumnNotFoundException(node);
                        }
                    }
                    else if(!node.column.getName().toUpperCase().equalsIgnoreCase(src2.alias))
                    {
                        throw new ColumnNotFoundException(node);
                    }
                }
                else
                    node.column.setLabel(src2.alias);
                // Only a subquery candidate carries an inner item, and mergeColumnInfo copies its
                // names onto node; a base-table candidate maps to noderhs and skips the merge.
                ValueDescriptor ohs = (ValueDescriptor)h.get(src2);
                if(ohs != noderhs)
                {
                    mergeColumnInfo(src2,node,ohs);
                }
                return src2;
            }
        }
        return bestMatch;
    }

    /**
     * Binds the columns of all terms in a condition tree against the block's base tables and
     * subqueries only, so pseudo sources and other kinds are never candidates. Columns that were
     * looked up elsewhere and have no node yet are given the whole condition as their node, which
     * bindConditionNode reads to find the comparison around a pending column.
     */
    public static CAnalyzeAndCompleteColInfoAndNodeInfo completeConditionColumns(ConditionNode node, Vector fromItems,Vector selectedColumns,int state,ExpressionStack handler,DatabaseSession ds) {
        Enumeration termNodes = ConditionNode.collectTerms(node,ConditionNode.TERM).elements();

        Vector terms = new Vector();
        while(termNodes.hasMoreElements())
        {
            ValueDescriptor desc = ((ConditionNode)termNodes.nextElement()).term;
            terms.add(desc);
        }

        Enumeration enumarator = fromItems.elements();
        Vector tables = new Vector();
        while (enumarator.hasMoreElements()) {
            SourceRef src2 = (SourceRef) enumarator.nextElement();
            if(src2.kind != src2.BASETABLE && src2.kind != src2.SUBQUERY)
                continue;
            tables.add(src2);
        }
        CAnalyzeAndCompleteColInfoAndNodeInfo cResult = completeColumns(terms.elements(), tables, selectedColumns, state,handler,ds);
        Enumeration enum5 = cResult.failedNodes.elements();

        while(enum5.hasMoreElements())
        {
            ValueDescriptor rel =  (ValueDescriptor)enum5.nextElement();
            if(rel.column.getNode() == null)
            {
                rel.column.setNode(node);
            }
        }
        return cResult;
    }

    /**
     * Reports whether a condition piece joins sources. Apart from the composite cases handled
     * first, it is true when any sub-node collected with code 18 references more than one source,
     * and false otherwise.
     */
    public static boolean hasMultipleTables(ConditionNode node) throws ColumnNotFoundException {
        Vector terms = null;
        if(node.nodeType == ConditionNode.CONDITION)
        {
            // A positive composite condition, and one over a subquery whatever its NOT (its
            // placeholder is a source of its own), always counts as multi-table, whichever columns
            // it uses.
            if(node.condition.isPositive() || node.condition instanceof ConditionNode.CompositeTreeCondition)
                {
                return true;
                }
        }
        terms = ConditionNode.collectTerms(node,18);
        Enumeration enumarator = terms.elements();
        while(enumarator.hasMoreElements())
        {
            ConditionNode n = (ConditionNode)enumarator.nextElement();
            Vector references = collectReferencedAliases(n);
            if(references.size() > 1)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits a condition into pieces that can be attached independently: the operands of each AND
     * node, and each OR group kept whole. An OR node already found inside an earlier OR group is
     * skipped, and the AND nodes nested in an OR group are removed from andTerms, so an OR is not
     * broken at an AND beneath it.
     */
    public static Vector collectOrTerms(ConditionNode condition)
    {
        paramAndOrConditionHelper helper = splitAndOrConditions(condition);
        Vector oTerms = helper.orTerms;
        Vector andTerms = helper.andTerms;
        Vector difTerms = new Vector();
        Enumeration enum1 = oTerms.elements();
        Vector temp = new Vector();
        while(enum1.hasMoreElements())
        {

            ConditionNode dnode = (ConditionNode)enum1.nextElement();
            if(!temp.contains(dnode))
            {
                paramAndOrConditionHelper helper2 = splitAndOrConditions(dnode);
                andTerms.removeAll(helper2.andTerms);
                temp.addAll(helper2.orTerms);
                difTerms.removeAll(helper2.orTerms);
                difTerms.add(dnode);
            }
        }
        Vector returnVector = new Vector();
        // With no AND, OR or leftover terms, the single lead condition is returned, or the
        // condition itself when no operator node was found (a boolean column alone).
        if(andTerms.size() <= 0 && oTerms.size() <= 0 && difTerms.size() <= 0)
        {
            returnVector.add(helper.leadCondition != null ? helper.leadCondition : condition);
        }
        else
        {
            Enumeration enum2 = andTerms.elements();
            while(enum2.hasMoreElements())
            {
                ConditionNode  lnode = (ConditionNode)enum2.nextElement();
                // An AND node contributes each child that is a composite condition or is not
                // itself an AND node; for (x AND y) AND z, the left child x AND y is not added
                // here, only z. An OR child may be added here and again from difTerms, and the
                // contains checks below keep one copy.
                if((lnode.left.nodeType & ConditionNode.CONDITION) > 0 || !"AND".equalsIgnoreCase(lnode.left.operator))
                {
                    returnVector.add(lnode.left);
                }
                if((lnode.right.nodeType & ConditionNode.CONDITION) <= 0 && "AND".equalsIgnoreCase(lnode.right.operator))
                 continue;
                returnVector.add(lnode.right);
            }
            Enumeration enum3 = difTerms.elements();
            while(enum3.hasMoreElements())
            {
                ConditionNode anode = (ConditionNode)enum3.nextElement();
                if(!returnVector.contains(anode))
                    returnVector.add(anode);
            }
            Enumeration enum4 = difTerms.elements();
            while(enum4.hasMoreElements())
            {
                ConditionNode enode = (ConditionNode)enum4.nextElement();
                if(!returnVector.contains(enode))
                    returnVector.add(enode);
            }
        }
        return returnVector;
    }

    /**
     * Collects operator nodes with code 8, falling back to code 18 when that finds none, and sorts
     * them. AND and OR nodes, matched ignoring case, go into their lists; other operator nodes and
     * composite conditions go into leadCondition, where the last one seen wins. Non-composite
     * nodes with no operator are skipped.
     */
    public static paramAndOrConditionHelper splitAndOrConditions(ConditionNode condition)
    {
        Vector o_condition = ConditionNode.collectTerms(condition,8);
        if(o_condition.size() == 0)
            o_condition = ConditionNode.collectTerms(condition,18);
        Enumeration enum1 = o_condition.elements();
        paramAndOrConditionHelper helper = new paramAndOrConditionHelper();
        Vector oTerms = new Vector();
        Vector andTerms = new Vector();
        while(enum1.hasMoreElements())
        {
            ConditionNode enode = (ConditionNode)enum1.nextElement();
            if((enode.nodeType & ConditionNode.CONDITION) == 0)
            {
                if(enode.operator == null)
                    continue;
                else
                {
                    if(enode.operator.equalsIgnoreCase("AND"))
                    {
                        andTerms.addElement(enode);

                    }
                    else if(enode.operator.equalsIgnoreCase("OR"))
                    {
                        oTerms.addElement(enode);
                    }
                    else
                    {
                        helper.leadCondition = enode;
                    }
                }
            }
            else
            {
                helper.leadCondition = enode;
            }
        }
        helper.orTerms = oTerms;
        helper.andTerms = andTerms;
        return helper;
    }

    /**
     * Partitions pieces by hasMultipleTables, keeping input order in both lists.
     */
    public static SegregateJoinHelper segregateJoins(Vector joinConditions)
    {
        SegregateJoinHelper helper = new SegregateJoinHelper();
        Enumeration conditions = joinConditions.elements();
        Vector vte = new Vector();
        Vector remainingTerms = new Vector();
        while(conditions.hasMoreElements())
        {
            ConditionNode node = (ConditionNode)conditions.nextElement();
            if(hasMultipleTables(node))
            {
                vte.add(node);
            }
            else
            {
                remainingTerms.add(node);
            }
        }
        helper.joinConditions = vte;
        helper.otherConditions = remainingTerms;
        return helper;
    }

    /**
     * Marks each join piece as expanded, and links the sources of every sub-node collected with
     * code 18 that references more than one source.
     */
    public static void markMultiTableJoins(Vector joinNodes) throws ColumnNotFoundException
    {
        Enumeration nodes = joinNodes.elements();
        while(nodes.hasMoreElements())
        {
            ConditionNode node = (ConditionNode)nodes.nextElement();
            node.expanded = true;
            Enumeration enum1 = ConditionNode.collectTerms(node,18).elements();
            while(enum1.hasMoreElements())
            {
                ConditionNode cnode = (ConditionNode)enum1.nextElement();
                if(collectReferencedAliases(cnode).size() > 1)
                {
                    linkJoinAliases(cnode);
                }
            }
        }
    }

    /**
     * Each referenced source that is not an ON_CONDITION source is added to the dependencies of
     * every other source in the set; for sources a and b, a.dependencies gains b and
     * b.dependencies gains a. An ON_CONDITION source can receive dependencies but is not added as
     * one.
     */
    public static void linkJoinAliases(ConditionNode node) throws ColumnNotFoundException
    {
        Vector cols = collectReferencedAliases(node);
        Enumeration tables = cols.elements();
        while(tables.hasMoreElements())
        {
            SourceRef table = (SourceRef)tables.nextElement();
            if(table.kind == table.ON_CONDITION)
                continue;
            Enumeration enum2 = cols.elements();
            while(enum2.hasMoreElements())
            {
                SourceRef table2 = (SourceRef)enum2.nextElement();
                if(table == table2)
                     continue;
                table2.dependencies.add(table);
            }
        }
    }

    /**
     * Returns true as soon as the COLUMN descriptors inside the parts matching mask 128 reach a
     * second distinct source; a column with a null source counts as one distinct entry.
     */
    public static boolean hasMultipleSources(ValueDescriptor desc)
    {
        Vector expressions = desc.collectMatching(desc,128);
        Vector sources = new Vector();
        Enumeration enumarator = expressions.elements();
        while(enumarator.hasMoreElements())
        {
           ValueDescriptor node = (ValueDescriptor)enumarator.nextElement();
           Enumeration cenum = node.collectMatching(node,ValueDescriptor.COLUMN).elements();
           while(cenum.hasMoreElements())
           {
                ValueDescriptor rel = (ValueDescriptor)cenum.nextElement();
                ColumnRef col = rel.column;
                if(!sources.contains(col.source))
                {
                    sources.add(col.source);
                    if(sources.size() > 1)
                        return true;
                }
           }
        }
        return false;
    }


    /**
     * Returns a new Vector of the pieces that reference more than one source, in input order, and
     * leaves the input unchanged.
     */
    public static Vector filterMultiTableConditions(Vector joinConditions) throws ColumnNotFoundException
    {
        Enumeration conditions = joinConditions.elements();
        Vector vte = new Vector();
        while(conditions.hasMoreElements())
        {
            ConditionNode node = (ConditionNode)conditions.nextElement();
            if(collectReferencedAliases(node).size() > 1)
            {
                vte.add(node);
            }
        }
        return vte;
    }

    /**
     * Returns the distinct sources a condition reads; the result is served from the node's
     * referencedColumns once that is non-empty. A column in this node's own scope maps to its
     * source, or to resolveValue's result for a hidden reference. A column from another scope is
     * mapped through the node's context by getSource, and a hidden one also adds its own source.
     * Sources of expanded subqueries matched by aggregate references are appended last.
     */
    public static Vector collectReferencedAliases(ConditionNode node) throws ColumnNotFoundException{

        // The cached Vector itself is returned, not a copy, so callers that add to the result add
        // to the node's referencedColumns.
        if(node.referencedColumns.size() > 0)
            return node.referencedColumns;
        VectorPair vec = collectColumnSources(node);
        Vector vectorPair = vec.first;
        vectorPair.addAll(vec.second);
        Enumeration columns = vectorPair.elements();
        Vector table_queries = new Vector();
        while(columns.hasMoreElements())
        {
            ColumnRef col = (ColumnRef)columns.nextElement();
            SourceRef t = col.source;
            if(col.getSourceRef() == node.expression)
            {
                if((col.flags & ColumnRef.HIDDEN_REFERENCE) == ColumnRef.HIDDEN_REFERENCE)
                {
                    t = node.resolveValue(col);
                }
            }
            else
            {
                if((col.flags & ColumnRef.HIDDEN_REFERENCE) == ColumnRef.HIDDEN_REFERENCE)
                {
                    t = node.expression.getSource(col.getSourceRef());
                    if(!table_queries.contains(col.source))
                        table_queries.add(col.source);
                }
                else
                    t = node.expression.getSource(col.getSourceRef());
            }
            if(!table_queries.contains(t))
            {
                table_queries.add(t);
            }
        }
        // Aggregate references inside the node are matched to expanded subquery sources only when
        // the node's context has any.
        if(node.expression.expandedNodes.size() > 0)
        {
            Vector expandedSources = collectColumns(node,node.expression.expandedNodes);
            Enumeration enum3 = expandedSources.elements();
            while(enum3.hasMoreElements())
            {
                SourceRef source = (SourceRef)enum3.nextElement();
                if(!table_queries.contains(source))
                    table_queries.add(source);
            }
        }
        return table_queries;
    }

    /**
     * Walks the condition tree and each term's descriptor tree, returning every expanded source
     * whose derivedQuery is the same object as an aggregate reference's querySpec; a source may
     * appear more than once, and collectReferencedAliases removes the duplicates.
     */
    private static Vector collectColumns(ConditionNode n,Vector expandedNodes)
    {
        Vector vec = new Vector();
        if(n.left != null)
        {
            vec.addAll(collectColumns(n.left,expandedNodes));
        }
        if(n.right != null)
        {
            vec.addAll(collectColumns(n.right,expandedNodes));
        }
        if(n.nodeType == n.TERM)
        {
            vec.addAll(collectColumns(n.term,expandedNodes));
        }
        return vec;
    }

    /**
     * Descriptor half of the walk: both operands first, then the node itself when it is an
     * aggregate column reference.
     */
    private static Vector collectColumns(ValueDescriptor t,Vector expandedNodes)
    {
        Vector vec = new Vector();
        if(t.leftOperand != null)
        {
            vec.addAll(collectColumns(t.leftOperand,expandedNodes));
        }
        if(t.rightOperand != null)
        {
            vec.addAll(collectColumns(t.rightOperand,expandedNodes));
        }
        if(t.opType == t.AGGREGATE_COLUMN_REFERENCE)
        {
            Enumeration sources = expandedNodes.elements();
            while(sources.hasMoreElements())
            {
                 SourceRef src = (SourceRef)sources.nextElement();
                 if(t.querySpec == src.derivedQuery)
                 {
                    vec.add(src);
                 }
            }
        }
        return vec;
    }

    /**
     * Returns two Vectors: the ColumnRefs read by the condition's terms, and the results of its
     * aggregate references. For an aggregate reference, the columns come from its parent's
     * composite terms when the parent is a composite condition, and otherwise from the node's
     * pendingItems. A parent composite's results are always taken; the node's own results are
     * taken only when its query lacks EXCLUDE_RESULTS.
     */
    public static VectorPair collectColumnSources(ConditionNode node)
    {
        Enumeration termNodes = ConditionNode.collectTerms(node,ConditionNode.TERM).elements();
        Vector ncolumns = new Vector();
        Vector hidden = new Vector();
        while(termNodes.hasMoreElements())
        {
           ConditionNode cNode = (ConditionNode)termNodes.nextElement();
           ValueDescriptor rel = cNode.term;
           Vector allColumns = new Vector();
           if(rel.opType == rel.AGGREGATE_COLUMN_REFERENCE)
           {
                ConditionNode ttnode = cNode.getParent();
                Vector nodesList = new Vector();
                if(ttnode.nodeType == ttnode.CONDITION)
                {
                    nodesList.addAll(ttnode.condition.getTerms());
                    hidden.addAll(ttnode.getResults());

                }
               else
                {
                    nodesList.addAll(cNode.pendingItems);
                     if((cNode.term.querySpec.getFlags() & ParseContext.EXCLUDE_RESULTS) == 0)
                        hidden.addAll(cNode.getResults());
                }
                if(nodesList.size() >= 1)
                {
                        Enumeration enum5 = nodesList.elements();
                        while(enum5.hasMoreElements())
                        {
                            ValueDescriptor desc = (ValueDescriptor)enum5.nextElement();
                            allColumns.addAll(desc.collectMatching(desc,ValueDescriptor.COLUMN));
                        }
                    }
           }
            else
            {
                allColumns.addAll(rel.collectMatching(rel,ValueDescriptor.COLUMN));
            }
            Enumeration enum2 = allColumns.elements();
            while(enum2.hasMoreElements())
            {
                ColumnRef col = ((ValueDescriptor)enum2.nextElement()).column;
                ncolumns.add(col);
            }
        }
        return new VectorPair(ncolumns,hidden);
    }



    /**
     * Attaches each single-source piece to its source: the source is recorded in the piece's
     * referencedColumns and the piece in the source's conditions, each once. A piece with no
     * source goes to residualConditions, and one with several sources raises
     * INVALID_COLUMN_REFERENCE.
     */
    public static void attachConditions(Vector primaryTables,ParseContext context) throws ColumnNotFoundException
    {
        Enumeration nodes = primaryTables.elements();
        while(nodes.hasMoreElements())
        {
            ConditionNode node = (ConditionNode)nodes.nextElement();
            Vector cols =   collectReferencedAliases(node);
            if(cols.size() > 1)
            {
                throw new SqlException(Messages.INVALID_COLUMN_REFERENCE,0,Messages.INVALID_COLUMN_REFERENCE_CODE);
            }
            if(cols.size() == 1)
            {
                Enumeration enum2 = cols.elements();
                while(enum2.hasMoreElements())
                {
                    SourceRef table = (SourceRef)enum2.nextElement();
                    // The contains check matters because collectReferencedAliases may have
                    // returned referencedColumns itself, in which case the source is already
                    // there.
                    if(!node.referencedColumns.contains(table))
                    {
                        node.referencedColumns.add(table);
                    }
                    if(!table.conditions.contains(node))
                    {
                        table.conditions.add(node);
                    }
                }
            }
            else if(cols.size() < 1)
            {
                context.residualConditions.add(node);
            }

        }
    }

    /**
     * For each column in the select list that reads from a subquery, makes sure the subquery
     * source's expressions hold a column for it, named after the inner item's alias and qualified
     * by the source alias, and records the source once in touchedSources. Any failure in the
     * lookup or the creation becomes SUBQUERY_COLUMN_FAILED.
     */
    public void linkSubqueryColumns(ParseContext context) {

        Enumeration enum1 = context.selectList.elements();
        while (enum1.hasMoreElements())
        {
            ValueDescriptor desc = (ValueDescriptor) enum1.nextElement();
            Enumeration enum5 = desc.collectMatching(desc,ValueDescriptor.COLUMN).elements();
            while (enum5.hasMoreElements()) {
                ValueDescriptor rel = (ValueDescriptor)enum5.nextElement();
                if(rel.column.source.kind == rel.column.source.SUBQUERY)
                {
                    ParseContext pc = rel.column.source.derivedQuery;
                    try
                    {
                        ValueDescriptor c = rel.column.source.findColumn(rel.column);
                        if(!rel.column.source.expressions.contains(c))
                        {
                                 new ValueDescriptor();
                                 if(System.getProperty("TrackSQLExpression") != null && System.getProperty("TrackSQLExpression").equals("1"))
                                 {
                                 }
                                 // The new descriptor copies the outer reference's opType and
                                 // valueType, is bound to the subquery source, and has its SQL
                                 // text built before it is listed.
                                 ValueDescriptor desc4 = ValueDescriptor.newColumn(c.alias,rel.column.source.alias,rel.column.source.alias,c.alias,c.operator);
                                 desc4.column.source = rel.column.source;
                                 desc4.opType = rel.opType;
                                 desc4.valueType = rel.valueType;
                                 desc4.updateSql();
                                rel.column.source.expressions.add(desc4);
                        }
                        if(!context.touchedSources.contains(rel.column.source))
                            context.touchedSources.add(rel.column.source);
                    }
                    catch(Exception ex)
                    {
                        throw new SqlException(Messages.SUBQUERY_COLUMN_FAILED,ex,Messages.SUBQUERY_COLUMN_FAILED_CODE);
                    }
                }
            }
        }
    }

    /**
     * Raises TABLE_NOT_FOUND for the first base table in the FROM list that the schema lacks, and
     * returns true otherwise; other source kinds are not checked.
     */
    private boolean checkAliases(ParseContext query)
    {
        Enumeration enumarator = query.fromItems.elements();
        SourceRef src = null;
        while(enumarator.hasMoreElements())
        {
            src = (SourceRef)enumarator.nextElement();
            if(src.kind == src.BASETABLE)
            {
                if(schema.findTable(src.getTableName()) == null)
                    throw new SqlException(Messages.TABLE_NOT_FOUND + "( "+src.getTableName() +" )",0,Messages.TABLE_NOT_FOUND_CODE);
            }
        }
        return true;
    }

    /**
     * For a node of type 16, picks the side whose term has no ColumnRef, left first, and runs
     * querySpecCheck on it with the given SQL type. A node of another type, or one with columns on
     * both sides, comes back unchanged; the same node object is returned either way.
     */
    private static ConditionNode rewriteUnaryCondition(ConditionNode outerExpression, int type)
    {
        ValueDescriptor desc = null;
        if(outerExpression.nodeType != 16)
            return outerExpression;
        ConditionNode condition = outerExpression;
        if(outerExpression.left.term.column == null)
        {
            desc = outerExpression.left.term;
        }
        else if(outerExpression.right.term.column == null)
        {
            desc = outerExpression.right.term;
        }
        else
            return outerExpression;
        desc.querySpecCheck(desc,type);
        if(outerExpression.left.term.column == null)
            condition.left.term = desc;
        else if(outerExpression.right.term.column == null)
            condition.right.term = desc;
        return condition;
    }
}
