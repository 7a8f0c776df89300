/*
 * Represents one node of a parsed SQL value expression, such as a literal, a column, a unary or
 * binary operation, a function call, a CASE, a subquery or a value list, together with the
 * operations the planner needs on it. The node's opType decides which fields matter: leftOperand
 * and rightOperand for operators, operands and functionCode for functions, caseClause for CASE,
 * querySpec for queries, and rowValues for lists. updateSql renders a tree bottom-up into the sql
 * fields of the nodes it visits. resolveValueType works out a TypedValue per node and caches it,
 * while collectMatching, referencesColumn and the related walks search the tree. The static format
 * helpers rewrite date, time and timestamp literal text into one normalized form before functions
 * are type-checked.
 */
package com.obletix;

import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Nodes are mutable and their fields are public. Rendering and typing write back into sql, sign,
 * operator, literalValue and valueType, so calling describe, evaluate or resolveValueType changes
 * the node itself.
 */
public class ValueDescriptor implements Describable {
  /**
   * Nine zeros. formatTimestamp takes the first fractionDigits of them as the zero fraction, so 3
   * digits give "000".
   */
  private static final String ZERO_FRACTION = "000000000";

  /**
   * Values for resolution. With OUTER_KIND, resolveValueType types a column by its outerExpression
   * instead of by its own ColumnRef; any other value uses ColumnRef.evaluate.
   */
  public static int OUTER_KIND = 1;
  public static int LOCAL_KIND = 2;
  public static int DEFAULT_KIND = 3;

  /**
   * Starts as DEFAULT_KIND. Of these values, only OUTER_KIND changes how this class types a column
   * node.
   */
  public int resolution = DEFAULT_KIND;
  /**
   * The node whose type an OUTER_KIND column takes. It must be set whenever resolution is
   * OUTER_KIND, or resolveValueType dereferences null.
   */
  public ValueDescriptor outerExpression = null;

  public String alias = "";

  /**
   * When true, buildSql returns sql unchanged instead of rebuilding it, so text set by hand
   * survives updateSql and describe.
   */
  public boolean resolved = false;

  public void setResolved(boolean f) {
    resolved = f;
  }

  public boolean isResolved() {
    return resolved;
  }

  /**
   * Returns every node in n's tree whose opType shares a bit with opType, starting a fresh visited
   * set for each call. Because the test is a bitwise AND, a mask such as COLUMN_OP | FUNCTION_OP
   * collects both kinds in one walk.
   */
  public Vector collectMatching(ValueDescriptor n, int opType) {

    return collectMatchingInto(n, opType, null);
  }

  // Walks the expression tree and gathers every node whose kind matches opType;
  // the visited set keeps shared or cyclic nodes from being walked twice.
  private Vector collectMatchingInto(ValueDescriptor n, int opType, HashSet visited) {

    // Only the outer call creates the set. Recursive calls pass it on, so one set covers the whole
    // walk, including subqueries and CASE parts.
    if (visited == null) {
      visited = new HashSet();
    }

    // A node met a second time yields an empty list, so each node appears at most once in the
    // result, and a cycle cannot recurse forever.
    if (visited.contains(n)) {

      return new java.util.Vector();
    }
    visited.add(n);

    Vector ret = new Vector();

    // Children are gathered before the node itself, right subtree first. For a + b where both are
    // columns, collecting COLUMN_OP gives [b, a].
    ValueDescriptor q = n.rightOperand;

    ValueDescriptor p = n.leftOperand;

    if (q != null) {
      ret.addAll(collectMatchingInto(q, opType, visited));
    }

    if (p != null) {
      ret.addAll(collectMatchingInto(p, opType, visited));
    }

    // A query node contributes the output terms of its source table unless the query is inline. It
    // also contributes the terms held by its conditions when the query has conditions.
    if ((n.opType & QUERY_OP) > 0) {
      if ((n.querySpec.getFlags() & ParseContext.FLAG_INLINE) == 0) {
        Enumeration iter = n.table.outputs.elements();
        while (iter.hasMoreElements()) {
          ValueDescriptor ex = (ValueDescriptor) iter.nextElement();
          if (visited != null && visited.contains(ex)) {
            continue;
          }
          ret.addAll(collectMatchingInto(ex, opType, visited));
        }
      }

      if ((n.querySpec.getFlags() & ParseContext.FLAG_HAS_CONDITIONS) > 0 && n.querySpec != null) {
        Iterator it = n.querySpec.conditions.iterator();
        while (it.hasNext()) {
          ConditionNode node = (ConditionNode) it.next();
          // Each ConditionNode that collectTerms returns for COLUMN_OP holds a term, and that term
          // is searched like any other subtree.
          Vector conds = ConditionNode.collectTerms(node, COLUMN_OP);
          Iterator itConds = conds.iterator();
          while (itConds.hasNext()) {
            ConditionNode condition = (ConditionNode) itConds.next();

            ret.addAll(collectMatchingInto(condition.term, opType, visited));
          }
        }
      }
    }

    // Function arguments are searched in their stored order, so their matches follow that order in
    // the result.
    if ((n.opType & FUNCTION_OP) > 0) {
      Enumeration iter = n.operands.elements();
      while (iter.hasMoreElements()) {
        ret.addAll(collectMatchingInto((ValueDescriptor) iter.nextElement(), opType, visited));
      }
    }

    // A CASE contributes the nodes that SCase.collectNodes lists: the condition terms, the THEN
    // values and the ELSE value.
    if ((n.opType & CASE_OP) > 0) {
      Iterator iter = n.caseClause.collectNodes().iterator();
      while (iter.hasNext()) {
        ValueDescriptor ex = (ValueDescriptor) iter.next();

        ret.addAll(ex.collectMatchingInto(ex, opType, visited));
      }
    }

    // The node is added after all its parts, which makes the result a post-order list.
    if ((n.opType & opType) > 0) {
      ret.add(n);
    }

    return ret;
  }

  /**
   * Modifiers kept on function nodes. buildSql writes DISTINCT or ALL before the arguments only
   * when SqlFunctionChecks.isCompareOpCode accepts the function code. copy and copyInto carry all
   * three flags.
   */
  public boolean distinctFlag = false;
  public boolean extendedFlag = false;
  public boolean allFlag = false;

  /**
   * Every node owns an SCase, even when it is not a CASE; only CASE_OP nodes read it.
   */
  public SCase caseClause = new SCase();

  /**
   * A CASE expression maps each WHEN condition to its THEN value. The branches keep the order
   * they were added in, the order the WHENs are written, when evaluating or rendering.
   */
  public class SCase implements Describable {

    /**
     * Null means there is no ELSE. evaluate then types the CASE from the branches alone, and
     * describe writes no else part.
     */
    public ValueDescriptor elseValue = null;

    /**
     * Maps each condition to its THEN value in insertion order. Putting a condition that is
     * already present replaces its value but keeps its first position.
     */
    private LinkedHashMap branches = new LinkedHashMap();

    /**
     * Works out the CASE's result type, taking the branches in order. The first THEN value whose
     * type is not Types.NULL gives the result type. Each later branch must match the signedness of
     * the branch before it, or a SqlException names both texts. An ELSE with a matching type
     * replaces the result type. With every branch NULL-typed and no ELSE, the last branch's type
     * is returned; with no branches and no ELSE, the result is null.
     */
    public TypedValue evaluate(DatabaseSession session) throws ColumnNotFoundException {
      boolean evalSign = true;
      TypedValue evalTypedValue = null;
      TypedValue tempTypedValue = null;
      Enumeration iter = java.util.Collections.enumeration(branches.keySet());

      String expr1SubStr = "";

      while (iter.hasMoreElements()) {
        ConditionNode cond = (ConditionNode) iter.nextElement();

        // Resolving each condition's column terms stores their valueType, so the conditions are
        // typed even though only the THEN values decide the result.
        Enumeration iterOperands = ConditionNode.collectTerms(cond, COLUMN_OP).elements();
        while (iterOperands.hasMoreElements()) {
          ConditionNode similarCond = (ConditionNode) iterOperands.nextElement();
          ValueDescriptor e = similarCond.term;
          e.resolveValueType(e, session);
        }
        ValueDescriptor value = (ValueDescriptor) branches.get(cond);
        tempTypedValue = value.resolveValueType(value, session);

        // Leading NULL-typed THEN values are skipped. For THEN NULL followed by THEN 5, the result
        // type comes from the second value.
        if (evalTypedValue == null) {
          if (tempTypedValue.sqlType == Types.NULL) {
            continue;
          }
          evalTypedValue = tempTypedValue;
          evalSign = evalTypedValue.isSigned();
          expr1SubStr = value.describe();
        } else {
          // evalSign and expr1SubStr move on to the current branch. The comparison is therefore
          // always with the branch just before, and the error names that pair.
          boolean tempSign = evalSign;
          String tempSubStr = expr1SubStr;
          evalSign = tempTypedValue.isSigned();
          expr1SubStr = value.describe();

          if (tempSign != evalSign) {
            String errText =
                Messages.incompatibleTypes + "(" + tempSubStr + " <--> " + expr1SubStr + ")";
            throw new SqlException(errText, 0, Messages.incompatibleCode);
          }
        }
      }
      // The ELSE type becomes the result only when no branch was typed. A NULL-typed ELSE never
      // changes an existing result. A typed ELSE must share evalSign, which is the sign of the
      // last branch seen, and then replaces the result type.
      if (elseValue != null) {
        tempTypedValue = elseValue.resolveValueType(elseValue, session);

        if (evalTypedValue == null || tempTypedValue.sqlType == Types.NULL) {
          if (evalTypedValue == null) {
            evalTypedValue = tempTypedValue;
          }
        } else {
          if (tempTypedValue.isSigned() != evalSign) {
            String errText =
                Messages.incompatibleTypes + "(" + expr1SubStr + " <--> " + elseValue.describe() + ")";
            throw new SqlException(errText, 0, Messages.incompatibleCode);
          } else {
            evalTypedValue = tempTypedValue;
          }
        }
      }

      // Falls back to the last type computed, which may be NULL-typed, or null when nothing was
      // typed.
      return evalTypedValue == null ? tempTypedValue : evalTypedValue;
    }

    /**
     * For each branch in order, lists the terms of the condition's COLUMN_OP pieces and then the
     * THEN value, with the ELSE value last. The tree walks use this list to see inside a CASE.
     */
    public Vector collectNodes() {
      Vector ret = new Vector();
      if (branches != null) {
        Enumeration en = java.util.Collections.enumeration(branches.keySet());
        while (en.hasMoreElements()) {
          ConditionNode cond = (ConditionNode) en.nextElement();

          Enumeration iterOperands = ConditionNode.collectTerms(cond, COLUMN_OP).elements();
          while (iterOperands.hasMoreElements()) {
            ConditionNode similarCond = (ConditionNode) iterOperands.nextElement();
            ValueDescriptor e = similarCond.term;
            ret.add(e);
          }

          ValueDescriptor expr = (ValueDescriptor) branches.get(cond);
          ret.add(expr);
        }
      }
      if (elseValue != null) {
        ret.add(elseValue);
      }
      return ret;
    }

    /**
     * Same as addBranch. Adding the same condition object again overwrites its earlier THEN value.
     */
    public void addWhen(ConditionNode cond, ValueDescriptor expr) {
      addBranch(cond, expr);
    }

    public void addBranch(ConditionNode cond, ValueDescriptor expr) {
      branches.put(cond, expr);
    }

    /**
     * Returns null when cond is not a key of this CASE.
     */
    public ValueDescriptor getBranchValue(ConditionNode cond) {
      return (ValueDescriptor) branches.get(cond);
    }

    /**
     * Renders the CASE as ( CASE WHEN ( c ) THEN ( v ) ... else e end ). It calls refreshSql on
     * each condition and updateSql on each value first, so the text written is current rather than
     * stale.
     */
    public String describe() {

      if (branches == null) {
        return "";
      }

      String ret = "";

      Enumeration iter = java.util.Collections.enumeration(branches.keySet());
      ret = "( CASE ";
      while (iter.hasMoreElements()) {
        ConditionNode cond = (ConditionNode) iter.nextElement();
        cond.refreshSql();
        ValueDescriptor expr = getBranchValue(cond);
        expr.updateSql();
        ret += "  WHEN ( " + cond.sqlText + " ) ";
        ret += " THEN ( " + expr.sql + " )  ";
      }
      if (elseValue != null) {
        elseValue.updateSql();
        // The ELSE value is given an explicit kind in the SQL text: "+ 0" keeps a signed value
        // numeric, and CONCAT with an empty string makes it text. An ELSE not typed yet (a CASE
        // in WHERE or ORDER BY is written while it is parsed) is written as it is.
        if (elseValue.valueType == null || elseValue.valueType.sqlType == Types.NULL) {
          ret += " else " + elseValue.sql;
        } else if (elseValue.valueType.isSigned()) {
          ret += " else " + elseValue.sql + " + 0";
        } else {
          ret += " else ";
          ret += " CONCAT ( ";
          ret += elseValue.sql;
          ret += " , '' )";
        }
      }
      ret = ret + " end";
      ret = ret + " )";
      return ret;
    }
  }

  /**
   * DEFAULT_PRECISION and DEFAULT_SCALE are given to a literal's TypedValue in resolveValueType,
   * with the literal's text length as its size.
   */
  public static int DEFAULT_SCALE = 10;
  public static int DEFAULT_PRECISION = 32;

  public static boolean checkNullability = true;

  /**
   * The source a query node reads its outputs from. collectMatchingInto, referencesColumn and
   * referencesTable walk table.outputs when the query is not inline.
   */
  private SourceRef table;

  public ParseContext getScope() {
    return scope;
  }

  /**
   * Besides storing the scope, a non-query node passes it to the ColumnRef of every column in its
   * tree, found with collectMatching. A query node leaves its columns alone.
   */
  public void setScope(ParseContext scope) {
    this.scope = scope;

    if (querySpec == null) {
      Enumeration columns = collectMatching(this, COLUMN_OP).elements();
      while (columns.hasMoreElements()) {
        ValueDescriptor colExpr = (ValueDescriptor) columns.nextElement();
        colExpr.column.setScope(scope);
      }
    }
  }

  public Vector pendingList = null;

  /**
   * Makes a query node: opType QUERY_OP over the given ParseContext.
   */
  public ValueDescriptor(ParseContext qs) {
    opType = QUERY_OP;
    querySpec = qs;
  }

  public ValueDescriptor() {}

  /**
   * Copies f's fields into other and returns other. References are shared, not cloned: operands,
   * column, caseClause, querySpec and the left and right operands are the same objects in both
   * nodes, so changing a shared part through one node changes it for the other. valueType, alias,
   * resolution, resolved, table and rowValues keep other's own values.
   */
  public static ValueDescriptor copyInto(ValueDescriptor f, ValueDescriptor other) {
    other.opType = f.opType;

    other.sql = f.sql;
    other.sign = f.sign;
    other.operator = f.operator;
    other.literalValue = f.literalValue;
    other.column = f.column;
    other.functionCode = f.functionCode;
    other.functionName = f.functionName;
    other.operands = f.operands;

    other.sqlType = f.sqlType;

    other.parenthesized = f.parenthesized;

    other.separator = f.separator;
    other.columnName = f.columnName;

    other.leftOperand = f.leftOperand;
    other.rightOperand = f.rightOperand;

    other.clause = f.clause;

    other.distinctFlag = f.distinctFlag;
    other.extendedFlag = f.extendedFlag;
    other.allFlag = f.allFlag;

    other.caseClause = f.caseClause;

    other.querySpec = f.querySpec;

    return other;
  }

  /**
   * Builds a new node from this one, sharing operands, column, caseClause and querySpec in the
   * same way. Unlike copyInto, it carries valueType but not leftOperand or rightOperand. alias,
   * resolution, table and rowValues start at their defaults.
   */
  public ValueDescriptor copy() {
    ValueDescriptor ret = new ValueDescriptor();
    ret.opType = opType;

    ret.sql = sql;
    ret.sign = sign;
    ret.operator = operator;
    ret.literalValue = literalValue;
    ret.column = column;
    ret.functionCode = functionCode;
    ret.functionName = functionName;
    ret.operands = operands;

    ret.sqlType = sqlType;

    ret.parenthesized = parenthesized;

    ret.separator = separator;
    ret.columnName = columnName;

    ret.clause = clause;

    ret.valueType = valueType;

    ret.distinctFlag = distinctFlag;
    ret.extendedFlag = extendedFlag;
    ret.allFlag = allFlag;

    ret.caseClause = caseClause;

    ret.querySpec = querySpec;

    return ret;
  }

  /**
   * Rebuilds sql from the node. The sign "+" is dropped for good, since sign becomes "", and ""
   * adds nothing. Any other sign writes "- " first, so a node with sign "-" over column x gives "-
   * x".
   */
  public void updateSql() {
    if (sign.equals("+")) {
      sign = "";
      sql = buildSql(this);
    } else if (sign.equals("")) {
      sql = buildSql(this);
    } else {
      sql = "- " + buildSql(this);
    }
  }

  /**
   * Renders one node to SQL text, calling updateSql on its children first so each child's sql is
   * current. A resolved node returns its stored sql as is. Otherwise the branch follows opType,
   * and kinds with no branch here, such as UNARY_OP or PARAM_OP, also return the stored sql.
   */
  private String buildSql(ValueDescriptor exp) {

    String expression = "";
    String value = "";
    String ret = "";
    if (exp.resolved == false) {

      if (exp.opType != BINARY_OP) {

        if (exp.opType == COLUMN_OP) {
          check:
          {

            // Picks the qualifier for the column: the source's alias if set, else the column's
            // table name, else its schema name. With no source, the column's table name is used.
            // For source alias t and column name x, the result is t.x.
            ColumnRef cr = exp.column;
            if (cr.source != null) {
              if (cr.source.alias.length() > 0) {
                value = cr.source.alias;
                break check;
              }

              if (cr.getTableName().length() > 0) {
                value = cr.getTableName();
                break check;
              }

              value = cr.getSchemaName();
              break check;
            }

            value = cr.getTableName();
          }

          // When the column has a name, the qualifier and a dot precede it, or the name stands
          // alone when the qualifier is empty. When the name is empty, the column's own qualifier
          // is written instead, joined with a dot only when a schema name is set.
          if (exp.column.name.length() > 0) {
            ret = value.length() > 0 ? value + "." + exp.column.name : exp.column.name;
          } else {
            if (exp.column.qualifier != null && exp.column.qualifier.length() > 0) {
              if (exp.column.getSchemaName().length() > 0) {
                ret = value + "." + exp.column.qualifier;
              } else {
                ret = value + exp.column.qualifier;
              }
            } else {
              if (exp.column.getSchemaName().length() > 0) {
                ret = value + "." + exp.column.name;
              } else {
                if (value == null || value.equals("")) {
                  ret = value + exp.column.name;
                } else {
                  ret = value + "." + exp.column.name;
                }
              }
            }
          }
        }

        else if (exp.opType == FUNCTION_OP && !exp.resolved) {
          // A function may be written through a template taken from Settings, looked up by the
          // lower-cased function name.
          String templateText =
              Settings.getProperty("xdb.sqlfunction." + exp.functionName.toLowerCase() + ".template");
          // A template whose .paramcount (counts apart by "|") lacks the call's count is not used.
          if (templateText != null) {
            // The default for paramcount is the call's own count, so a template with no paramcount
            // always applies. With paramcount 1|3 and two arguments, "|1|3|" lacks "|2|" and the
            // template is dropped.
            String counts = "|" + Settings.get("xdb.sqlfunction." + exp.functionName.toLowerCase() + ".paramcount",
                "" + exp.operands.size()) + "|";
            if (counts.indexOf("|" + exp.operands.size() + "|") < 0) {
              templateText = null;
            }
          }
          // With no usable template, the text is built from functionName and the operands.
          if (templateText == null) {

            ret = exp.functionName;
            // Code 106 is written through CastTemplates, from the first operand's type and this
            // node's sqlType. An operand without a valueType is returned as its literalValue, and
            // a missing or blank template throws.
            if (exp.functionCode == 106) {

              ValueDescriptor colExpr = (ValueDescriptor) operands.elementAt(0);
              colExpr.updateSql();

              if (colExpr.valueType == null) {

                return colExpr.literalValue;
              }

              int colType = 0;
              // A column operand is typed by its ColumnRef's valueType; any other operand by its
              // own valueType.
              if (colExpr.opType == COLUMN_OP) {
                colType = colExpr.column.valueType.sqlType;
              } else {
                colType = colExpr.valueType.sqlType;
              }

              String template = CastTemplates.getCastTemplate(colType, sqlType.getTypeCode());
              if (template == null || template.trim().equals("")) {
                throw new SqlException("Can not cast those datatypes.");
              }

              // The template receives arg, which is an operand's SQL, and type, which is the
              // target sqlType written as SQL.
              HashMap variables = new HashMap();
              Enumeration iter = exp.operands.elements();
              int count = 0;
              while (iter.hasMoreElements()) {
                count++;
                ValueDescriptor child = (ValueDescriptor) iter.nextElement();
                child.updateSql();
                variables.put("arg", child.sql);
                variables.put("type", exp.sqlType.toSqlString());
              }

              ret = TextUtil.substitute(template, variables);
            } else if (exp.functionCode == AGG_SUM) {
              if (ret == null) {
                ret = exp.sql;
              }
            } else {
              // Codes 6, 7 and 8 get neither parentheses nor a space after the name. Other codes
              // get "( ... ) " when parenthesized, or else a space on each side of the arguments.
              if (exp.functionCode == 7
                  || exp.functionCode == 8
                  || exp.functionCode == 6) {
              } else {
                if (exp.parenthesized) {
                  ret = ret + "( ";
                } else {
                  ret = ret + " ";
                }
              }

              if (SqlFunctionChecks.isCompareOpCode(exp.functionCode) && distinctFlag) {
                ret = ret + "DISTINCT ";
              }
              if (SqlFunctionChecks.isCompareOpCode(exp.functionCode) && allFlag) {
                ret = ret + "ALL ";
              }

              // Arguments are joined by separator, which is ", " by default. A parenthesized f
              // over a and b gives "f( a, b) ".
              Enumeration iter = exp.operands.elements();
              int count = 0;
              while (iter.hasMoreElements()) {
                if (count != 0) {
                  ret = ret + exp.separator;
                }
                count = 1;
                ValueDescriptor child = (ValueDescriptor) iter.nextElement();

                child.updateSql();
                ret = ret + child.sql;
              }

              if (exp.functionCode == 7
                  || exp.functionCode == 8
                  || exp.functionCode == 6) {
              } else {
                if (exp.parenthesized) {
                  ret = ret + ") ";
                } else {
                  ret = ret + " ";
                }
              }
            }
          } else {
            // On the template path, the operands become arg1, arg2 and so on in order, each after
            // its own updateSql, and TextUtil.substitute fills them in.
            HashMap variables = new HashMap();
            Enumeration iter = exp.operands.elements();
            int count = 0;
            while (iter.hasMoreElements()) {
              count++;
              ValueDescriptor child = (ValueDescriptor) iter.nextElement();
              child.updateSql();
              variables.put("arg" + count, child.sql);
            }

            ret = TextUtil.substitute(templateText, variables);
          }
        } else if (exp.opType == CASE_OP) {

          // The CASE text comes whole from SCase.describe, which refreshes the branches' SQL
          // itself.
          ret = exp.caseClause.describe();
        }

        else if (exp.opType == LITERAL_OP) {

          // NULL (a null literalValue) is written null
          ret = exp.literalValue == null ? "null" : exp.literalValue;
          // A typed literal (ValueVisitor types DATE, TIME, TIMESTAMP and INTERVAL '...') keeps
          // its type keyword, so a function or an operator takes it as that type.
          int typed = exp.valueType == null || !ret.startsWith("'") ? -1
              : java.util.Arrays.asList(Types.DATE, Types.TIME, Types.TIMESTAMP, Types.OTHER).indexOf(exp.valueType.sqlType);
          // A DATE literal 'x' becomes DATE 'x'. A literal that already starts with a keyword,
          // such as the date'...' form formatDate keeps, does not start with a quote and gets no
          // second keyword.
          if (typed >= 0) {
            ret = new String[] {"DATE ", "TIME ", "TIMESTAMP ", "INTERVAL "}[typed] + ret;
          }
        } else if (exp.opType == QUERY_OP) {
          // a query used as a value is in parentheses, wherever it is written (a select list too)
          ret = " (" + exp.querySpec.describe() + ") ";
        } else if (exp.opType == VALUE_LIST_OP) {
          // A value list is written ( a , b , c ) from each element's describe, which also
          // refreshes that element's sql.
          Enumeration iter = rowValues.elements();
          boolean f = true;
          while (iter.hasMoreElements()) {
            if (f) {
              ValueDescriptor colExp = (ValueDescriptor) iter.nextElement();
              ret += "( " + colExp.describe();
              f = false;
              continue;
            }

            ValueDescriptor colExp = (ValueDescriptor) iter.nextElement();
            ret += " , " + colExp.describe();
          }
          ret += " )";

        } else {
          ret = exp.sql;
        }

      } else {
        // Each binary node adds its own parentheses around its operands, so a tree for (a + b) * c
        // keeps its grouping as ((a + b) * c).
        if (exp.leftOperand != null) {
          exp.leftOperand.updateSql();
          String lop = exp.leftOperand.sql;
          exp.rightOperand.updateSql();
          String rop = exp.rightOperand.sql;
          // A backslash operator is rewritten to "/" on the node itself, so the change persists
          // after rendering; so is MOD to "%", and DIV is written as the nodes' div function.
          if (exp.operator.compareTo("\\") == 0) {
            exp.operator = "/";
          }
          if (exp.operator.equals("MOD")) {
            exp.operator = "%";
          }
          // For example, MOD over a and b gives (a % b), and DIV over them gives div(a, b).
          ret = exp.operator.equals("DIV") ? "div(" + lop + ", " + rop + ")" : "(" + lop + " " + exp.operator + " " + rop + ")";
        }
      }
    } else {
      ret = exp.sql;
    }

    return ret;
  }

  /**
   * True when the tree holds a function with one of the eight AGG_ codes. The search looks only
   * through binary operands and function arguments, so an aggregate inside a CASE, a unary node or
   * a subquery is not found.
   */
  public boolean hasAggregate() {

    return hasAggregateNode(this);
  }

  private boolean hasAggregateNode(ValueDescriptor node) {
    boolean hasAggr = false;
    // For SUM(x) + 1, the left operand is an AGG_SUM function, so the search returns true without
    // visiting the right operand.
    if (node.opType == BINARY_OP) {

      if (node.leftOperand != null) {
        hasAggr = hasAggregateNode(node.leftOperand);
      }

      if (!hasAggr) {

        if (node.rightOperand != null) {
          hasAggr = hasAggregateNode(node.rightOperand);
        }
      }

    } else if (node.opType == FUNCTION_OP) {
      if (node.functionCode == AGG_COUNT
          || node.functionCode == AGG_GROUP_CONCAT
          || node.functionCode == AGG_AVG
          || node.functionCode == AGG_SUM
          || node.functionCode == AGG_MIN
          || node.functionCode == AGG_MAX
          || node.functionCode == AGG_VAR_POP
          || node.functionCode == AGG_VAR_SAMP) {
        hasAggr = true;
        return hasAggr;
      }

      // A function that is not an aggregate still counts when any of its arguments holds one, so
      // f(MAX(x)) is true.
      Enumeration iter = node.operands.elements();
      while (iter.hasMoreElements()) {
        if (hasAggregateNode((ValueDescriptor) iter.nextElement())) {
          hasAggr = true;
          break;
        }
      }
    }

    return hasAggr;
  }

  /**
   * True for an AGG_VAR_POP or AGG_VAR_SAMP function node. A binary node is checked through its
   * operands with hasAggregateNode.
   */
  public boolean hasVarianceAggregate() {
    return hasVarianceNode(this);
  }

  private boolean hasVarianceNode(ValueDescriptor node) {
    boolean hasAggr = false;
    if (node.opType == BINARY_OP) {
      if (node.leftOperand != null) {
        hasAggr = hasAggregateNode(node.leftOperand);
      }
      if (!hasAggr) {
        if (node.rightOperand != null) {
          hasAggr = hasAggregateNode(node.rightOperand);
        }
      }
    } else if (node.opType == FUNCTION_OP) {
      if (node.functionCode == AGG_VAR_POP || node.functionCode == AGG_VAR_SAMP) {
        hasAggr = true;
        return hasAggr;
      }
    }
    return hasAggr;
  }

  /**
   * Joins prefix and the stored sql with one space. It does not call updateSql, so sql must
   * already be current.
   */
  public String withPrefix(String prefix) {
    return prefix + " " + sql;
  }

  /**
   * The query of a QUERY_OP node. Its selectItems supply the node's type in resolveValueType, and
   * its describe supplies the node's text.
   */
  public ParseContext querySpec;
  public ConditionNode clause = null;

  public boolean unresolved = false;

  public boolean constantFlag = false;

  /**
   * Cached SQL text, rebuilt by updateSql. For resolved nodes, and for kinds buildSql has no
   * branch for, the text stored here is what gets written.
   */
  public String sql = "";

  /**
   * Only "" and "+" render without a minus, and updateSql turns "+" into "".
   */
  public String sign = "";

  /**
   * The binary operator's text. buildSql rewrites a backslash to "/" and MOD to "%" in place, and
   * newColumn sets "+" when no operator is given.
   */
  public String operator = "";

  /**
   * Written between function arguments.
   */
  public String separator = ", ";

  public String columnName = "";

  /**
   * Whether a function's arguments are written inside parentheses.
   */
  public boolean parenthesized = true;
  /**
   * The literal's text as written; null stands for SQL NULL, as isNullLiteral and literalType read
   * it. String literals keep their quotes, as the quote tests in buildSql and formatTimestamp
   * expect.
   */
  public String literalValue = "";
  public String label = "";

  private ParseContext scope;

  public SourceRef getTable() {
    return table;
  }

  public void setTable(SourceRef table) {
    this.table = table;
  }

  /**
   * Cached type from resolveValueType. Once set, it is returned without being computed again.
   */
  public TypedValue valueType;
  /**
   * The target type of a code 106 function. Its code, length, precision and scale become the
   * node's valueType.
   */
  public ColumnType sqlType;

  public ValueDescriptor leftOperand;
  public ValueDescriptor rightOperand;
  public ColumnRef column;

  /**
   * Selects the case in evaluate, and any special rendering in buildSql, for FUNCTION_OP nodes.
   */
  public int functionCode;
  public String functionName = "";
  public Vector operands = new Vector();

  /**
   * Builds a COLUMN_OP node for column based_on of tableName. columnName, when given, becomes the
   * qualifier, or else based_on does. schemaName falls back to tableName, and Op falls back to
   * "+". For newColumn("c", "t", null, null, null), the node has name c, qualifier c, schema t and
   * operator +, with alias and columnName both c.
   */
  public static ValueDescriptor newColumn(
      String based_on, String tableName, String schemaName, String columnName, String Op) {
    ValueDescriptor ret = new ValueDescriptor();

    ret.sql = based_on;

    ret.opType = COLUMN_OP;
    ret.column = new ColumnRef();
    ret.column.name = based_on;
    ret.columnName = ret.column.name;
    ret.column.setTableName(tableName);

    if (Op == null || Op.equals("")) {
      ret.operator = "+";
    } else {
      ret.operator = Op;
    }

    if (columnName == null || columnName.equals("")) {
      ret.column.qualifier = based_on;
    } else {
      ret.column.qualifier = columnName;
    }

    if (schemaName == null || schemaName.equals("")) {
      ret.column.setSchemaName(tableName);
    } else {
      ret.column.setSchemaName(schemaName);
    }

    ret.columnName = ret.column.qualifier;
    ret.alias = ret.columnName;

    return ret;
  }

  /**
   * Returns exp's type, computing it and caching it in exp.valueType when absent, except for query
   * nodes and for flagged columns without a source. Children are typed before their parent, so
   * calling this on a root types the whole tree. A kind with no branch here, such as PARAM_OP
   * without a type already set, ends in a SqlException naming opType and sql.
   */
  public TypedValue resolveValueType(ValueDescriptor exp, DatabaseSession session)
      throws SqlException, ColumnNotFoundException {
    if (exp.valueType != null) {
      return exp.valueType;
    } else {
      // A subquery takes the stored type of its first select item, which is null if that item was
      // never typed.
      if (exp.opType == QUERY_OP) {
        exp = (ValueDescriptor) exp.querySpec.selectItems.elementAt(0);
        return exp.valueType;
      }
      if (exp.opType == PARAM_OP) {}
      if (exp.opType == VALUE_LIST_OP) {}
      if (exp.opType == LITERAL_OP) {
        // A literal's size is its text length, or -1 for NULL, and its precision and scale are
        // DEFAULT_PRECISION and DEFAULT_SCALE.
        int typeCode = exp.literalType();
        TypedValue ret = new TypedValue();
        ret.init(
            typeCode,
            literalValue == null ? -1 : literalValue.length(),
            DEFAULT_PRECISION,
            DEFAULT_SCALE);
        exp.valueType = ret;
        return ret;

      } else if (exp.opType == FUNCTION_OP) {
        // Code 106 types its operand, then takes code, length, precision and scale from sqlType
        // rather than from the operand.
        if (exp.functionCode == 106) {

          ValueDescriptor colExpr = (ValueDescriptor) exp.operands.elementAt(0);

          colExpr.updateSql();

          colExpr = (ValueDescriptor) exp.operands.elementAt(0);
          colExpr.resolveValueType(colExpr, session);

          exp.valueType = new TypedValue();

          exp.valueType.sqlType = exp.sqlType.getTypeCode();
          exp.valueType.size = exp.sqlType.getLength();
          exp.valueType.precision = exp.sqlType.getPrecision();
          exp.valueType.scale = exp.sqlType.getScale();

          return exp.valueType;
        }

        // Other functions type every argument first; evaluate then picks the result type by
        // functionCode.
        Enumeration iter = exp.operands.elements();
        while (iter.hasMoreElements()) {
          ValueDescriptor child = (ValueDescriptor) iter.nextElement();
          child.valueType = child.resolveValueType(child, session);
        }

        TypedValue ret = exp.evaluate(session);
        exp.valueType = ret;
        return ret;
      } else if (exp.opType == UNARY_OP) {
        // A unary node has the type of its left operand.
        exp.valueType = resolveValueType(exp.leftOperand, session);
        return exp.valueType;
      } else if (exp.opType == COLUMN_OP) {
        // A column whose flags have the 8 bit set and that has no source gets a null type, which
        // is not cached.
        if ((exp.column.flags & 8) == 8) {
          if (exp.column.source == null) {
            return null;
          }
        }

        ColumnRef cr = exp.column;

        if (exp.resolution == OUTER_KIND) {
          exp.valueType = exp.outerExpression.resolveValueType(exp.outerExpression, session);
        } else {
          exp.valueType = cr.evaluate(session);
        }

        return exp.valueType;

      } else if (exp.opType == BINARY_OP) {
        // Both operand types are placed in a TableReference, with the operator as its alias, and
        // combined by TypedValue.apply. A failure is rethrown with this expression's text
        // prefixed.
        try {
          TypedValue ret1 = resolveValueType(exp.leftOperand, session);
          TypedValue ret2 = resolveValueType(exp.rightOperand, session);
          TableReference ref = new TableReference();
          ref.target = ret1;
          ref.source = ret2;
          ref.alias = exp.operator;
          exp.valueType = ret1.apply(ref);
        } catch (SqlException ex) {
          throw new SqlException(Messages.errorPrefix + exp.describe(), ex, Messages.errorCode);
        }
        return exp.valueType;
      } else if (exp.opType == CASE_OP) {
        exp.valueType = exp.caseClause.evaluate(session);
        return exp.valueType;
      } else if (exp.opType == VALUE_LIST_OP) {
        // A value list has the first element's type, and every element must share its sqlType
        // code. For example, (1, 'a') fails because 1 is DOUBLE and 'a' is VARCHAR.
        ValueDescriptor firstExpr = (ValueDescriptor) exp.rowValues.elementAt(0);
        TypedValue ret = firstExpr.resolveValueType(firstExpr, session);
        Enumeration iter = exp.rowValues.elements();

        while (iter.hasMoreElements()) {
          ValueDescriptor nextExpr = (ValueDescriptor) iter.nextElement();

          if (firstExpr.resolveValueType(nextExpr, session).sqlType != ret.sqlType) {
            throw new SqlException(
                "The Expression "
                    + firstExpr.describe()
                    + " and "
                    + nextExpr.describe()
                    + " are not of the same type");
          }
        }

        return ret;
      }

    }

    throw new SqlException(
        Messages.unsupportedFunction
            + "( "
            + exp.opType
            + " , "
            + exp.sql
            + " ) ",
        0,
        Messages.unsupportedCode);
  }

  /**
   * Types a literal from its text. null gives Types.NULL. Text that Double.parseDouble accepts,
   * such as 12 or 1e3, gives DOUBLE. Anything else gives VARCHAR, including a quoted '12'.
   * Non-literals give -1.
   */
  public int literalType() {

    if (opType == LITERAL_OP) {
      if (literalValue == null) {
        return java.sql.Types.NULL;
      } else {
        try {
          double num = Double.parseDouble(literalValue);
        } catch (java.lang.NumberFormatException ex) {
          return Types.VARCHAR;
        }
        return Types.DOUBLE;
      }
    } else {
      return -1;
    }
  }

  public boolean isNullLiteral() {
    if (opType == LITERAL_OP && literalValue == null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Node kinds as bit flags, tested with & in the tree walks. ROW_OP and VALUE_LIST_OP share the
   * value 512, so a test for either one matches both.
   */
  public static final int LITERAL_OP = 2;
  public static final int COLUMN_OP = 4;
  public static final int UNARY_OP = 8;
  public static final int BINARY_OP = 16;
  public static final int FUNCTION_OP = 32;
  public static final int QUERY_OP = 64;
  public static final int PARAM_OP = 128;
  public static final int CASE_OP = 256;
  public static final int ROW_OP = 512;
  public static final int VALUE_LIST_OP = 512;

  /**
   * 958 is the sum of every kind bit above except QUERY_OP (64): 2+4+8+16+32+128+256+512.
   */
  public static final int EXTENDED_OP = 958;

  /**
   * Function codes of the aggregates. hasAggregate treats all eight as aggregates, and AGG_VAR_POP
   * and AGG_VAR_SAMP also make a term complex.
   */
  public static final int AGG_COUNT = 76;
  public static final int AGG_SUM = 77;
  public static final int AGG_GROUP_CONCAT = 82;
  public static final int AGG_AVG = 75;
  public static final int AGG_MIN = 80;
  public static final int AGG_MAX = 81;
  public static final int AGG_VAR_POP = 78;
  public static final int AGG_VAR_SAMP = 79;

  /**
   * The node's kind, one of the *_OP values. buildSql and resolveValueType compare it with ==,
   * while the tree walks test it with &.
   */
  public int opType;
  /**
   * The elements of a VALUE_LIST_OP node, rendered and typed in order.
   */
  public Vector rowValues = new Vector();

  /**
   * Gives the type of a function node from its functionCode by handing the node to the matching
   * SqlFunctionChecks routine. Several cases first rewrite a literal first operand in place with
   * the date and time formatters, so the check sees normalized text and the rewritten literal is
   * what gets rendered later. resolveValueType types the operands before calling this.
   */
  public TypedValue evaluate(DatabaseSession session) throws ColumnNotFoundException {
    TypedValue typedValue = new TypedValue();

    switch (functionCode) {
      case 0:
      // 82 is also the value of AGG_GROUP_CONCAT, so that aggregate is typed in this case.
      case 82:
        {
          typedValue = SqlFunctionChecks.allBooleanCheck(this, session);
          break;
        }
      case 6:
      case 114:
        {
          typedValue = SqlFunctionChecks.currentDate(this);
          break;
        }
      case 7:
      case 113:
      case 117:
        {
          typedValue = SqlFunctionChecks.currentTime(this);
          break;
        }
      case 8:
      case 115:
      case 116:
        {
          typedValue = SqlFunctionChecks.sysTimestamp(this);
          break;
        }
      case 11:
      case 15:
      case 31:
      case 33:
      case 34:
      case 35:
      case 40:
        {
          // A literal first argument is rewritten as a date, falling back to a timestamp, before
          // the check runs.
          if (((ValueDescriptor) operands.elementAt(0)).opType == LITERAL_OP) {
            ((ValueDescriptor) operands.elementAt(0)).literalValue =
                formatDateOrTimestamp(((ValueDescriptor) operands.elementAt(0)).literalValue, false);
          }
          typedValue = SqlFunctionChecks.dateToIntCheck(this, session);
          break;
        }
      case 16:
      case 18:
      case 42:
        {
          // As above, but a literal first argument is read as a time instead of a date.
          if (((ValueDescriptor) operands.elementAt(0)).opType == LITERAL_OP) {
            ((ValueDescriptor) operands.elementAt(0)).literalValue =
                formatDateOrTimestamp(((ValueDescriptor) operands.elementAt(0)).literalValue, true);
          }
          typedValue = SqlFunctionChecks.checkTimeOperand(this, session);
          break;
        }
      case 21:
        {
          // Here a literal first argument must be a timestamp; formatTimestamp throws on text it
          // cannot read.
          if (((ValueDescriptor) operands.elementAt(0)).opType == LITERAL_OP) {
            ((ValueDescriptor) operands.elementAt(0)).literalValue =
                formatTimestamp(((ValueDescriptor) operands.elementAt(0)).literalValue);
          }
          typedValue = SqlFunctionChecks.dateLiteralCheck(this, session);
          break;
        }
      case 23:
        {
          typedValue = SqlFunctionChecks.optionalBooleanCheck(this, session);
          break;
        }
      case 27:
      case 37:
        typedValue = SqlFunctionChecks.dateOrTimestampOperand(this, session);
        break;
      case 28:
      case 38:
        typedValue = SqlFunctionChecks.timeOrTimestampOperand(this, session);
        break;
      case 29:
        {
          if (((ValueDescriptor) operands.elementAt(0)).opType == LITERAL_OP) {
            ((ValueDescriptor) operands.elementAt(0)).literalValue =
                formatDateOrTimestamp(((ValueDescriptor) operands.elementAt(0)).literalValue, false);
          }
          typedValue = SqlFunctionChecks.dateResultCheck(this, session);
          break;
        }
      case 30:
        {
          // Each of the first two operands is normalized as a date first, then as a timestamp if
          // that fails, so the function must have at least two operands.
          for (int check = 0; check < 2; check++) {
            if (((ValueDescriptor) operands.elementAt(check)).opType == LITERAL_OP) {
              try {
                ((ValueDescriptor) operands.elementAt(check)).literalValue =
                    formatDate(((ValueDescriptor) operands.elementAt(check)).literalValue);
              } catch (Exception ex) {
                ((ValueDescriptor) operands.elementAt(check)).literalValue =
                    formatTimestamp(((ValueDescriptor) operands.elementAt(check)).literalValue);
              }
            }
          }
          typedValue = SqlFunctionChecks.dateDiffCheck(this, session);
          break;
        }
      case 32:
      case 36:
        typedValue = SqlFunctionChecks.dateToNumber(this, session);
        break;
      case 39:
        {
          if (((ValueDescriptor) operands.elementAt(0)).opType == LITERAL_OP) {
            ((ValueDescriptor) operands.elementAt(0)).literalValue =
                formatDateOrTimestamp(((ValueDescriptor) operands.elementAt(0)).literalValue, true);
          }
          typedValue = SqlFunctionChecks.timeToDate(this, session);
          break;
        }
      case 43:
      case 45:
      case 50:
        {
          typedValue = SqlFunctionChecks.booleanPassthrough(this, session);
          break;
        }
      case 44:
      case 46:
      case 47:
      case 49:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58:
      case 87:
      case 88:
      case 90:
      case 91:
        typedValue = SqlFunctionChecks.booleanCheckTrue(this, session);
        break;
      case 48:
      case 140:
      case 141:
        typedValue = SqlFunctionChecks.trueResult(this);
        break;
      case 59:
        {
          typedValue = SqlFunctionChecks.optionalBooleanArg(this, session);
          break;
        }
      case 60:
      case 63:
        typedValue = SqlFunctionChecks.noopResult(this);
        break;
      case 61:
      case 74:
        {
          typedValue = SqlFunctionChecks.bothNumeric(this, session);
          break;
        }
      case 62:
      case 68:
        {
          typedValue = SqlFunctionChecks.notFirstSecondBoolean(this, session);
          break;
        }
      case 64:
      case 73:
      case 98:
      case 99:
        {
          typedValue = SqlFunctionChecks.nextValueResult(this, session);
          break;
        }
      case 65:
      case 69:
        {
          typedValue = SqlFunctionChecks.modOffsetResult(this, session);
          break;
        }
      case 66:
      case 70:
      case 72:
        {
          typedValue = SqlFunctionChecks.inspectIntArg(this, session);
          break;
        }
      case 67:
        {
          typedValue = SqlFunctionChecks.squareResult(this, session);
          break;
        }
      case 71:
        {
          typedValue = SqlFunctionChecks.firstOfNumeric(this, session);
          break;
        }
      // 75 is also the value of AGG_AVG, so averages are typed in this case.
      case 75:
        {
          typedValue = SqlFunctionChecks.allBooleanArgs(this, session);
          break;
        }
      case ValueDescriptor.AGG_COUNT:
        {
          typedValue = SqlFunctionChecks.emptyIntResult(this);
          break;
        }
      // A sum is typed INTEGER with size and precision 10 and scale 0, whatever its operands are.
      // The operands are still typed, so their valueType gets set.
      case ValueDescriptor.AGG_SUM:
        {
          typedValue.init(Types.INTEGER, 10, 10, 0);
          Enumeration iter = operands.elements();
          while (iter.hasMoreElements()) {
            ValueDescriptor ex = (ValueDescriptor) iter.nextElement();
            ex.valueType = resolveValueType(ex, session);
          }
          break;
        }
      case ValueDescriptor.AGG_VAR_POP:
      case ValueDescriptor.AGG_VAR_SAMP:
        {
          typedValue = SqlFunctionChecks.typeByArg(this);
          break;
        }
      case ValueDescriptor.AGG_MIN:
      case ValueDescriptor.AGG_MAX:
        {
          typedValue = SqlFunctionChecks.firstOperand(this, session);
          break;
        }
      case 83:
      case 84:
        {
          typedValue = SqlFunctionChecks.defaultResult(this);
          break;
        }
      case 85:
        {
          typedValue = SqlFunctionChecks.lastOperand(this, session);
          break;
        }
      case 89:
        {
          typedValue = SqlFunctionChecks.passThroughOrTrue(this);
          break;
        }
      case 92:
        {
          typedValue = SqlFunctionChecks.threeIntArgs(this, session);
          break;
        }
      case 93:
      case 96:
        {
          typedValue = SqlFunctionChecks.bothBoolean(this, session);
          break;
        }
      case 94:
      case 95:
        {
          typedValue = SqlFunctionChecks.maxArgument(this, session);
          break;
        }
      case 100:
        {
          typedValue = SqlFunctionChecks.sequenceNextValue(this, session);
          break;
        }
      case 101:
        {
          typedValue = SqlFunctionChecks.sequenceCurrent(this, session);
          break;
        }
      case 102:
        typedValue = SqlFunctionChecks.trueConst(this);
        break;
      case 103:
        typedValue = SqlFunctionChecks.nullResult(this);
        break;
      case 104:
        {
          typedValue = SqlFunctionChecks.addResult(this, session);
          break;
        }
      case 107:
        {
          typedValue = SqlFunctionChecks.varcharResult(this);
          break;
        }
      case 108:
        typedValue = SqlFunctionChecks.zeroBoolean(this);
        break;
      case 109:
        typedValue = SqlFunctionChecks.noopDouble(this);
        break;
      case 110:
        typedValue = SqlFunctionChecks.nowTimestamp(this);
        break;
      case 111:
        typedValue = SqlFunctionChecks.noopFloat(this);
        break;
      case 112:
        typedValue = SqlFunctionChecks.currentTimestamp(this);
        break;
      case 120:
        {
          typedValue = SqlFunctionChecks.doubleIncrement(this, session);
          break;
        }
      case 124:
        typedValue = SqlFunctionChecks.constant16(this, session);
        break;
      case 125:
      case 126:
        typedValue = SqlFunctionChecks.addThree(this, session);
        break;
      case 127:
      case 128:
        typedValue = SqlFunctionChecks.constant32(this, session);
        break;
      case 129:
        typedValue = SqlFunctionChecks.constantTwo(this, session);
        break;
      case 130:
      case 131:
      case 133:
      case 137:
        typedValue = SqlFunctionChecks.incrementResult(this, session);
        break;
      case 132:
        typedValue = SqlFunctionChecks.digitCountResult(this, session);
        break;
      case 134:
        typedValue = SqlFunctionChecks.multiplyResult(this, session);
        break;
      case 135:
      case 136:
        typedValue = SqlFunctionChecks.quadrupleResult(this, session);
        break;
      case 138:
      case 139:
        typedValue = SqlFunctionChecks.zeroDecimal(this);
        break;
      // Codes with no case here are typed by resolveSqlFunction.
      default:
        typedValue = SqlFunctionChecks.resolveSqlFunction(this, session);
        break;
    }

    return typedValue;
  }

  /**
   * Refreshes sql with updateSql and returns it, so describing a node also rewrites its stored
   * text.
   */
  public String describe() {
    updateSql();
    return sql;
  }

  /**
   * A literal is constant. A binary node is constant when each present operand is. A function is
   * constant when it holds no aggregate and each argument is, so a call with no arguments counts.
   * A unary node is constant when its operand is. Columns, queries, CASE and parameters are never
   * constant.
   */
  public boolean isConstant() {
    if (opType == LITERAL_OP) {
      return true;
    } else {
      if (opType == BINARY_OP) {
        if (leftOperand != null && !leftOperand.isConstant()) {
          return false;
        }
        if (rightOperand != null && !rightOperand.isConstant()) {
          return false;
        }
        return true;
      } else {
        if (opType == FUNCTION_OP) {
          if (hasAggregate()) {
            return false;
          }

          for (int i = 0; i < operands.size(); i++) {
            if (!((ValueDescriptor) operands.elementAt(i)).isConstant()) {
              return false;
            }
          }

          return true;
        } else {
          if (opType == UNARY_OP) {
            if (!leftOperand.isConstant()) {
              return false;
            } else {
              return true;
            }
          } else {
            return false;
          }
        }
      }
    }
  }

  /**
   * Looks for node by identity through the left and right operands only; function arguments and
   * CASE parts are not searched.
   */
  public boolean containsNode(ValueDescriptor node) {
    boolean contains = false;
    if (node == this) {
      contains = true;
      return contains;
    }
    if (leftOperand != null) {
      contains = leftOperand.containsNode(node);
    }
    if (!contains) {
      if (rightOperand != null) {
        contains = rightOperand.containsNode(node);
      }
    }
    return contains;
  }

  /**
   * For a column node, whether its source's alias equals owner, ignoring case; the column must
   * have a source. Other kinds give false.
   */
  public boolean isTableNamed(String owner) {
    boolean found = false;

    if (opType == COLUMN_OP) {
      if (column.source.alias.equalsIgnoreCase(owner)) {
        found = true;
      }
      return found;
    }

    return found;
  }

  /**
   * Whether the tree uses exactly this ColumnRef object. The search covers function arguments,
   * CASE parts, or a non-inline query's table outputs, and then the left and right operands. A
   * column node answers only for itself.
   */
  public boolean referencesColumn(ColumnRef ref) {
    boolean contains = false;
    if (opType == COLUMN_OP) {
      if (column == ref) {
        contains = true;
        return contains;
      }

      return false;
    } else {
      if ((opType & FUNCTION_OP) > 0) {
        Iterator iter = operands.iterator();
        while (iter.hasNext()) {
          ValueDescriptor ex = (ValueDescriptor) iter.next();
          if (ex.referencesColumn(ref)) {
            return true;
          }
        }
      } else if ((opType & CASE_OP) > 0) {
        Iterator iter = caseClause.collectNodes().iterator();
        while (iter.hasNext()) {
          ValueDescriptor ex = (ValueDescriptor) iter.next();

          if (ex.referencesColumn(ref)) {
            return true;
          }
        }
      } else if ((opType & QUERY_OP) > 0) {
        if ((querySpec.getFlags() & ParseContext.FLAG_INLINE) == 0) {
          Iterator iter = table.outputs.iterator();
          while (iter.hasNext()) {
            ValueDescriptor ex = (ValueDescriptor) iter.next();
            if (ex.referencesColumn(ref)) {
              return true;
            }
          }
        }
      }

      if (leftOperand != null) {
        contains = leftOperand.referencesColumn(ref);
        if (contains) {
          return true;
        }
      }

      if (rightOperand != null) {
        return rightOperand.referencesColumn(ref);
      }
    }

    return contains;
  }

  /**
   * Same walk as referencesColumn, but it matches a column whose source is this SourceRef object.
   */
  public boolean referencesTable(SourceRef ref) {
    boolean found = false;
    if (opType == COLUMN_OP) {
      if (column.source == ref) {
        found = true;
        return found;
      }

      return false;
    } else {
      if ((opType & FUNCTION_OP) > 0) {
        Iterator iter = operands.iterator();
        while (iter.hasNext()) {
          ValueDescriptor ex = (ValueDescriptor) iter.next();
          if (ex.referencesTable(ref)) {
            return true;
          }
        }
      } else if ((opType & CASE_OP) > 0) {
        Iterator iter = caseClause.collectNodes().iterator();
        while (iter.hasNext()) {
          ValueDescriptor ex = (ValueDescriptor) iter.next();

          if (ex.referencesTable(ref)) {
            return true;
          }
        }
      } else if ((opType & QUERY_OP) > 0) {
        if ((querySpec.getFlags() & ParseContext.FLAG_INLINE) == 0) {
          Iterator iter = table.outputs.iterator();
          while (iter.hasNext()) {
            ValueDescriptor ex = (ValueDescriptor) iter.next();
            if (ex.referencesTable(ref)) {
              return true;
            }
          }
        }
      }

      if (leftOperand != null) {
        found = leftOperand.referencesTable(ref);
        if (found) {
          return true;
        }
      }

      if (rightOperand != null) {
        return rightOperand.referencesTable(ref);
      }
    }

    return found;
  }

  /**
   * A literal operand of a date or time function: a date (or a time) as formatDate (or
   * formatTime) gives it, else a timestamp, as the first two operands of DATEDIFF are taken.
   */
  private static String formatDateOrTimestamp(String literal, boolean time) {
    // Any exception from the first formatter, not only a SqlException, sends the text on to
    // formatTimestamp.
    try {
      return time ? formatTime(literal) : formatDate(literal);
    } catch (Exception ex) {
      return formatTimestamp(literal);
    }
  }

  /**
   * Normalizes a quoted date literal to 'yyyy-mm-dd'. An optional leading date keyword, in any
   * case, is kept as lower-case date before the quote. Accepted forms are eight digits, split
   * 4-2-2, and yyyy-mm-dd, kept as is, plus forms with a one-digit month or day, which are padded
   * with 0. Anything else throws a SqlException. The keyword test needs at least four characters.
   */
  public static String formatDate(String dtm) {
    String rt = "";
    if (dtm.substring(0, 4).compareToIgnoreCase("date") == 0) {
      dtm = dtm.substring(4, dtm.length());
      rt = "date";
    }

    // Patterns are matched on dtm with its quotes, while returnDate is the unquoted text the
    // pieces are cut from.
    String returnDate = dtm.replaceAll("'", "");

    if (dtm.matches("'[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]'")) {
      returnDate =
          returnDate.substring(0, 4) + "-" + returnDate.substring(4, 6) + "-" + returnDate.substring(6, 8);
    } else {
      if (dtm.matches("'[0-9][0-9][0-9][0-9]\\-[0-9][0-9]\\-[0-9][0-9]'")) {
      } else {
        if (dtm.matches("'[0-9][0-9][0-9][0-9]\\-[0-9]\\-[0-9]'")) {
          // 'yyyy-m-d' becomes 'yyyy-0m-0d'.
          returnDate =
              returnDate.substring(0, 5)
                  + "0"
                  + returnDate.substring(5, 7)
                  + "0"
                  + returnDate.substring(7, 8);
        } else {
          if (dtm.matches("'[0-9][0-9][0-9][0-9]\\-[0-9]\\-[0-9][0-9]'")) {
            // 'yyyy-m-dd' becomes 'yyyy-0m-dd'.
            returnDate =
                returnDate.substring(0, 5) + "0" + returnDate.substring(5, 7) + returnDate.substring(7, 9);
          } else {
            if (dtm.matches("'[0-9][0-9][0-9][0-9]\\-[0-9][0-9]\\-[0-9]'")) {
              // 'yyyy-mm-d' becomes 'yyyy-mm-0d'.
              returnDate = returnDate.substring(0, 8) + "0" + returnDate.substring(8, 9);
            } else {
              throw new SqlException("Invalid date format " + dtm);
            }
          }
        }
      }
    }
    returnDate = "'" + returnDate + "'";

    if (rt.length() != 0) {
      returnDate = rt + returnDate;
    }
    return returnDate;
  }

  /**
   * Normalizes a quoted time literal to 'hh:mm:ss', keeping an optional leading time keyword as
   * lower-case time. Six digits are split 2-2-2. The form h:m:s has each part padded to two digits
   * and keeps a trailing fraction. The form h:m gets :00 added, and a lone number is taken as
   * seconds. Anything else throws a SqlException.
   */
  public static String formatTime(String dtm) {
    String rt = "";
    if (dtm.substring(0, 4).compareToIgnoreCase("time") == 0) {
      dtm = dtm.substring(4, dtm.length());
      rt = "time";
    }
    String returnDate = dtm.replaceAll("'", "");

    if (dtm.matches("'[0-9][0-9][0-9][0-9][0-9][0-9]'")) {
      returnDate = returnDate.substring(0, 2) + ":" + returnDate.substring(2, 4) + ":" + returnDate.substring(4, 6);
    } else if (dtm.matches("'[0-9]{1,2}\\:[0-9]{1,2}\\:[0-9]{1,2}[.\\d+]*'")) {
      String rv[] = null;
      StringTokenizer st = new StringTokenizer(returnDate, ":");
      rv = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        rv[i] = st.nextToken();
        // '9:5:7.25' becomes '09:05:07.25'. The fraction stays joined to the seconds token, which
        // is long enough not to be padded.
        if (rv[i].length() == 1) {
          rv[i] = "0" + rv[i];
        }
        i++;
      }
      returnDate = rv[0] + ":" + rv[1] + ":" + rv[2];
    } else if (dtm.matches("'[0-9]{1,2}\\:[0-9]{1,2}'")) {
      String rv[] = null;
      StringTokenizer st = new StringTokenizer(returnDate, ":");
      rv = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        rv[i] = st.nextToken();
        if (rv[i].length() == 1) {
          rv[i] = "0" + rv[i];
        }
        i++;
      }
      // '9:30' becomes '09:30:00'.
      returnDate = rv[0] + ":" + rv[1] + ":" + "00";
    } else if (dtm.matches("'[0-9]{1,2}'")) {
      if (returnDate.length() == 1) {
        returnDate = "0" + returnDate;
      }
      // '7' becomes '00:00:07'.
      returnDate = "00" + ":" + "00" + ":" + returnDate;
    } else {
      throw new SqlException("Invalid date format " + dtm);
    }
    returnDate = "'" + returnDate + "'";
    if (rt.length() != 0) {
      returnDate = rt + returnDate;
    }
    return returnDate;
  }

  /**
   * Normalizes a quoted timestamp to 'date time[.fraction]', with exactly
   * DateTimeSettings.fractionDigits fraction digits. The date part goes through formatDate and the
   * time part through formatTime. null stays null, and text that does not start with a quote
   * throws.
   */
  public static String formatTimestamp(String tstp) {
    if (tstp == null) {
      return null;
    }
    String returnTstp = null;
    String returnDate = null;
    String returnTime = "";
    String ixDTM = "";

    if (tstp.charAt(0) != "'".charAt(0)) {
      throw new SqlException("Invalid timestamp format " + tstp);
    }

    // ixDTM holds fractionDigits zeros. It pads short fractions and is used when no fraction is
    // written.
    if (DateTimeSettings.fractionDigits > 0) {
      ixDTM = ZERO_FRACTION.substring(0, DateTimeSettings.fractionDigits);
    }

    String txt[] = null;
    // The delimiter set holds the quote and space characters, so the quoted text splits into a
    // date token and an optional time token. A third token throws.
    StringTokenizer st = new StringTokenizer(tstp, "' '");
    txt = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens()) {
      txt[i] = st.nextToken();
      i++;
    }
    if (txt.length > 2) {
      throw new SqlException("Invalid timestamp format " + tstp);
    }

    returnDate = formatDate("'" + txt[0] + "'").replaceAll("'", "");
    // A date alone gets midnight: with 3 fraction digits, the time is 00:00:00.000.
    if (txt.length == 1) {
      if (DateTimeSettings.fractionDigits > 0) {
        returnTime = "00:00:00." + ixDTM;
      } else {
        returnTime = "00:00:00";
      }
    } else {
      String subTime = txt[1];

      String lstFrc[] = null;
      // Splitting the time on quote and dot separates hh:mm:ss from its fraction.
      st = new StringTokenizer(txt[1], "'.");
      lstFrc = new String[st.countTokens()];
      i = 0;
      while (st.hasMoreTokens()) {
        lstFrc[i] = st.nextToken();
        i++;
      }

      if (lstFrc.length < 1 || lstFrc.length > 2) {
        throw new SqlException("Invalid timestamp format " + tstp);
      }

      String dti = null;
      if (lstFrc.length == 1) {
        dti = ixDTM;
      } else {
        dti = lstFrc[1];
      }

      // Fractions longer than fractionDigits throw, and shorter ones are padded on the right with
      // zeros. With 3 digits, .5 becomes .500 while .1234 throws. With 0 digits, any written
      // fraction throws and the output has none.
      if (dti.length() > DateTimeSettings.fractionDigits) {
        throw new SqlException("Invalid timestamp format, beyond max subsecond precision " + tstp);
      }

      if (dti.length() < DateTimeSettings.fractionDigits) {
        int pad = DateTimeSettings.fractionDigits - dti.length();
        dti = dti + ixDTM.substring(0, pad);
      }

      returnTime = formatTime("'" + lstFrc[0] + "'").replaceAll("'", "");
      if (DateTimeSettings.fractionDigits > 0) {
        returnTime = returnTime + '.' + dti;
      }
    }

    returnTstp = "'" + returnDate + " " + returnTime + "'";

    return returnTstp;
  }

  /**
   * Rewrites expr's literal in place into the form of a DATE, TIME or TIMESTAMP target and returns
   * the same node. Other targets, non-literals and NULL literals are left unchanged.
   */
  public ValueDescriptor convertLiteral(ValueDescriptor expr, int toSqlType) {
    if (expr.literalValue != null) {
      if (expr.opType == LITERAL_OP && toSqlType == Types.DATE) {
        expr.literalValue = formatDate(expr.literalValue);
      }
      if (expr.opType == LITERAL_OP && toSqlType == Types.TIME) {
        expr.literalValue = formatTime(expr.literalValue);
      }
      if (expr.opType == LITERAL_OP && toSqlType == Types.TIMESTAMP) {
        expr.literalValue = formatTimestamp(expr.literalValue);
      }
    }
    return expr;
  }

  /**
   * Two types are compatible when both fall in the same family. The families are character (CHAR,
   * VARCHAR), numeric (NUMERIC, DECIMAL, INTEGER, SMALLINT, REAL, DOUBLE), or exactly the same one
   * of BOOLEAN, DATE, TIME, TIMESTAMP and OTHER. A side with no valueType, or a first type outside
   * these lists, counts as compatible. So VARCHAR against BIGINT is false, while BIGINT against
   * VARCHAR is true.
   */
  public static boolean areTypesCompatible(ValueDescriptor f, ValueDescriptor other) {
    boolean ret = true;
    if (f.valueType != null && other.valueType != null) {
      int thisType = f.valueType.sqlType;
      int otherType = other.valueType.sqlType;

      switch (thisType) {
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
          switch (otherType) {
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
              ret = true;
              break;
            default:
              ret = false;
              break;
          }
          break;
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
        case java.sql.Types.INTEGER:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.REAL:
        case java.sql.Types.DOUBLE:
          switch (otherType) {
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.REAL:
            case java.sql.Types.DOUBLE:
              ret = true;
              break;
            default:
              ret = false;
              break;
          }
          break;
        case java.sql.Types.BOOLEAN:
          switch (otherType) {
            case java.sql.Types.BOOLEAN:
              ret = true;
              break;
            default:
              ret = false;
              break;
          }
          break;
        case java.sql.Types.DATE:
          switch (otherType) {
            case java.sql.Types.DATE:
              ret = true;
              break;
            default:
              ret = false;
              break;
          }
          break;
        case java.sql.Types.TIME:
          switch (otherType) {
            case java.sql.Types.TIME:
              ret = true;
              break;
            default:
              ret = false;
              break;
          }
          break;
        case java.sql.Types.TIMESTAMP:
          switch (otherType) {
            case java.sql.Types.TIMESTAMP:
              ret = true;
              break;
            default:
              ret = false;
              break;
          }
          break;
        case java.sql.Types.OTHER:
          switch (otherType) {
            case java.sql.Types.OTHER:
              ret = true;
              break;
            default:
              ret = false;
              break;
          }
          break;
        default:
          ret = true;
          break;
      }

    }

    return ret;
  }

  /**
   * Points each column in the tree at a column from cols that it covers; when several cover, the
   * last one in cols wins. As soon as a column already in cols is met, the method returns, leaving
   * the columns after it, in collectMatching's order, unchanged.
   */
  public void replaceColumns(Vector cols) {
    Iterator en = collectMatching(this, COLUMN_OP).iterator();
    while (en.hasNext()) {
      ValueDescriptor ex = (ValueDescriptor) en.next();
      ColumnRef cr = ex.column;
      if (cols.contains(cr)) {
        return;
      }
      Enumeration it = cols.elements();
      while (it.hasMoreElements()) {
        ColumnRef vCol = (ColumnRef) it.nextElement();
        if (cr.covers(vCol)) {
          ex.column = vCol;
        }
      }
    }
  }

  // ---------------------------------------------------------------- the node under its readers' names

  /** opType values under the names the analysis gives them; a * item has opType ROW_OP. */
  public static final int STAR = ROW_OP;
  public static final int LITERAL = LITERAL_OP;
  public static final int COLUMN = COLUMN_OP;
  public static final int EXPRESSION = FUNCTION_OP;
  /**
   * AGGREGATE_COLUMN_REFERENCE has the value of QUERY_OP, so a node with this opType takes the
   * query branches of buildSql and of the walks.
   */
  public static final int AGGREGATE_COLUMN_REFERENCE = QUERY_OP;
  /** resolution values: the column stands for a select item of a derived table, or of its block. */
  public static final int RESOLVED_BY_SUBQUERY = 4;
  public static final int RESOLVED_BY_SELECT_ITEM = 5;

  /** The text a step selects the term by, when it is not the term's own (a placeholder). */
  public String value = "";
  /** The term is selected for the coordinator only (a sort key), not returned. */
  public boolean hidden = false;
  /** The term is the aggregate of a grouped step; groupOnly: it only raises the group key. */
  public boolean aggregated = false;
  public boolean groupOnly = false;
  /** The term this one was copied from, for the result's column description. */
  public ValueDescriptor baseTerm;

  /**
   * Alias of setResolved: a complete term is written with its stored sql.
   */
  public void setComplete(boolean complete) {
    setResolved(complete);
  }

  /**
   * rebuildSql and updateText are both updateSql under other names.
   */
  public void rebuildSql() {
    updateSql();
  }

  public void updateText() {
    updateSql();
  }

  /**
   * collectMatching under another name, giving a post-order result selected by bit mask.
   */
  public Vector findTerms(ValueDescriptor n, int opType) {
    return collectMatching(n, opType);
  }

  /**
   * This overload tests for the ColumnRef object itself, as referencesColumn does; refersTo is the
   * SourceRef test.
   */
  public boolean referencesTable(ColumnRef ref) {
    return referencesColumn(ref);
  }

  public boolean refersTo(SourceRef source) {
    return referencesTable(source);
  }

  /**
   * A grouped query computes the term in two phases with a step of its own: a variance, or an
   * aggregate inside a larger expression.
   */
  public boolean isComplex() {
    // SUM(x) + 1 is complex, being a binary node that holds an aggregate. SUM(x) alone is not
    // complex, while VAR_POP(x) is.
    return hasVarianceAggregate() || (opType != FUNCTION_OP && hasAggregate());
  }

  /** Brings a literal compared with a column of the given type into that type's form. */
  public void querySpecCheck(ValueDescriptor expr, int sqlType) {
    // convertLiteral changes only literalValue; copying it into sql makes the stored text match at
    // once, before any updateSql.
    convertLiteral(expr, sqlType);
    expr.sql = expr.literalValue;
  }
}
