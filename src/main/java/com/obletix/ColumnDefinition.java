/*
 * Builds and holds one column of a table definition. The visit methods walk a parsed column clause
 * to fill in the name, type, nullability, primary-key flag, default and check expression, and the
 * getters turn these back into SQL text. visit(InsertStatement) drives the walk and passes this
 * object as visitor to child nodes, which can call back into the other visit methods. Getters
 * based on the type need it set first, either by that walk or by setType.
 */
package com.obletix;

import java.util.Enumeration;

/**
 *  Column definition provides the Data Dictionary Object tree Node structure
 *  to support the column definitions in each table
 **/

public class ColumnDefinition extends VisitorBase {
    public String name;

    private ColumnType type;

    // 1 when the column accepts NULL, 0 for NOT NULL
    public int nullable = 1;

     public boolean primaryKey;

     public SqlForeignReference references = null;

     public ConditionNode checkExpression;

     public String defaultValue;

     public static String indexSerialName ="IDX_SERIAL";

    public static final String rowIdTypeName = "xrowid";

    /**
     * Shared definition for the xrowid pseudo-column, built once at class load from four Settings
     * lookups and marked NOT NULL by the private constructor.
     */
    public static final ColumnDefinition ROWID = new ColumnDefinition(rowIdTypeName, new ColumnType(Settings.getInt("xdb.xrowid.SQLtype", 3), Settings.getInt("xdb.xrowid.length", 0), Settings.getInt("xdb.xrowid.precision", 31), Settings.getInt("xdb.xrowid.scale", 0)), false);

    /**
     * Non-static inner class, so each reference is tied to an enclosing ColumnDefinition.
     */
    class SqlForeignReference {
        public String table;
        public String column;

        public String getTable() {
            return this.table;
        }

        public String getColumn() {
            return this.column;
        }

        public SqlForeignReference(String table, String column) {
            this.table = table;
            this.column = column;
        }
    }

    private ColumnDefinition(String name, ColumnType type, boolean nullable) {
        this.name = name;
        this.type = type;
        this.nullable = nullable ? 1 : 0;
    }


    private SessionContext context;


    /**
     * Leaves name and type unset; the visit walk or setType must run before getTypeName,
     * getDefinition or the type getters, which would otherwise throw NullPointerException on type.
     */
    public ColumnDefinition(SessionContext context) {
        this.context = context;
    }

     @Override
    public Object visit(InsertStatement I, Object argument) {
        Object result = null;
        // The table child's visit result is taken as the column name; any non-String result would
        // fail the cast.
        name = (String) I.table.visit(this, argument);
        // A fresh ColumnType replaces any earlier one and is filled by visiting the column spec
        // with the type as visitor.
        type = new ColumnType();
        I.columnSpec.visit(type, argument);
        // Other precedence values leave nullable as it was, which starts at 1.
        if (I.values.isPresent()) {
            // 0 marks NOT NULL, 1 marks NULL
            switch (((TypeTag) I.values.value).precedence) {
                case 0:
                    nullable = 0;
                    break;
                case 1:
                    nullable = 1;
                    break;
                default:
                    break;
            }
        }
        // Visits the third child with this object as visitor, so its nodes can set this column's
        // fields directly.
        I.third.visit(this, argument);
        // primaryKey is only ever set here and never cleared, so a reused object keeps true from
        // an earlier walk.
        if (I.second.isPresent()) primaryKey = true;

         if (I.first.isPresent()) {
             // Child 2 of the argument list is taken as the check condition and turned into a
             // ConditionNode tree by an ExpressionTreeBuilder bound to the session context.
             SqlNode checkNode = ((ArgList) I.first.value).getChild(2);
            ExpressionTreeBuilder builder = new ExpressionTreeBuilder(context);
            checkNode.accept(builder, argument);
            checkExpression = builder.resultNode;
        }

        // Returns null in every case; callers read the fields instead.
        return result;

    }

    private String cachedDefinition;

    public String getTypeName() {
        return type.toSqlString();
    }

    public ColumnType getType() {
        return type;
    }

    public void setType(ColumnType columnType) {
        this.type = columnType;
    }

    /**
     * Builds the same clauses as getDefinition but without name and type, and rebuilds them on
     * every call; with nullable 0 and defaultValue 0 it gives " NOT NULL DEFAULT 0".
     */
    public String getConstraintSql() {
        String result = "";
        if (nullable != 1) {
            result += " NOT NULL";
        }
        if (defaultValue != null) {
            result += " DEFAULT " + defaultValue;
        }
        if (references != null) {
            result += "  REFERENCES " + references.getTable() + " ( " + references.getColumn() + " ) ";
        }
        if (checkExpression != null) {
            result += "  CHECK " + " ( " + checkExpression.describe() + " ) ";
        }

        return result;
    }


    /**
     * Built once and cached, so changes to any field after the first call are not seen; with name
     * id, a type whose toSqlString gives INTEGER, and nullable 0, the result is "id INTEGER NOT
     * NULL".
     */
    public String getDefinition() {
        if (cachedDefinition == null) {
            cachedDefinition = name + " " + type.toSqlString();
            if (nullable != 1) {
                cachedDefinition += " NOT NULL";
            }
            if (defaultValue != null) {
                cachedDefinition += " DEFAULT " + defaultValue;
            }
            if (references != null) {
                cachedDefinition += "  REFERENCES " + references.getTable() + " ( " + references.getColumn() + " ) ";
            }
            if (checkExpression != null) {
                cachedDefinition += "  CHECK " + " ( " + checkExpression.describe() + " ) ";
            }
        }
        return cachedDefinition ;
    }


    @Override
    public Object visit(DefaultValueContext D, Object argument) {
        Object result = null;
        D.first.visit(this, argument);
        D.second.visit(this, argument);
        // kind 5 holds a list of tokens that are joined together
        if (D.second.kind != 5) {
            // A single-token default keeps its image unchanged.
            defaultValue = ((TokenNode)D.second.value).image;
        }
        else {
            Enumeration elements = ((ArgList) D.second.value).children();
            // Token images are joined with no separator, so the tokens - and 1 give -1.
            defaultValue = "";
            while (elements.hasMoreElements()) {
                defaultValue += ((TokenNode) elements.nextElement()).image;
            }
        }
        return result;
    }


    public String getDefaultValue() {
        return defaultValue;

    }

    public String getCheckCondition() {
        return checkExpression != null ? checkExpression.describe() : null;

    }
    /**
     * These getters delegate to the current ColumnType and need type set first.
     */
    public boolean isNotNull() {return type.isNotLob(); }
    public boolean isDecimal() { return type.isFlagged(); }
    public int getPrecision() {return type.getPrecision(); }
    public int getLength() {  return type.getLength(); }
    public int getSqlType() { return type.getTypeCode(); }
    public int getScale() {return type.getScale(); }

    @Override
    public Object visit(com.obletix.ColumnName C, java.lang.Object A)
    {
        String result = null;
        // Kind 0 is a plain token and kind 1 is a literal wrapping a token; any other kind returns
        // null.
        switch(C.target.kind) {
            case 0:
                result = ((TokenNode)C.target.value).image;
                break;
            case 1:
                result = ((TokenNode)((LiteralNode)C.target.value).child.value).image;
                break;
            default:
                break;
        }
        return result;
    }

}
