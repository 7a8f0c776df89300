/*
 * Describes one table column as read from the catalog and serves the planner and insert code. It
 * estimates storage size, keeps the cheapest index candidate offered for it, reports uniqueness
 * from the table's indexes, and supplies values for identity, row id and defaulted columns. Two
 * instances are equal when they share the same Table object and an equal name, and hashCode uses
 * the same pair.
 */
package com.obletix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

public class ColumnDef {

    private Table table;
    private int columnId;
    private int scale;
    private String name;
    private int sqlType;
    private int precision;
    private int radix;
    private int nullableFlag;

    private boolean autoIncrement;

    private boolean identity;
    private String definition;
    private int ordinal;
    private double weight;
    private String defaultValue = "";
    /**
     * Every candidate offered to addIndexCandidate; it stays null until the first call, and that
     * method uses the null to accept the first candidate unconditionally.
     */
    private Vector references;
    /**
     * The preferred candidate, its position and its cost, as chosen by addIndexCandidate's rule;
     * they mean nothing until that method has run once.
     */
    public IndexCandidate bestIndex;
    public int bestIndexPosition;
    public int bestCost;

    public ColumnDef(Table table, int columnID, int scale, String name, int sqlType, int precision, int radix, int nullable, boolean autoIncrement, boolean identity, String definition, double weightFactor,
            String defaultValue) {
        this.table = table;
        this.columnId = columnID;
        this.scale = scale;
        this.name = name;
        this.sqlType = sqlType;
        this.precision = precision;
        this.radix = radix;
        this.nullableFlag = nullable;
        this.autoIncrement = autoIncrement;
        this.identity = identity;
        this.definition = definition;
        // Every new column starts with ordinal 6 whatever was passed in; setOrdinal changes it
        // afterwards.
        ordinal = 6;
        this.weight = weightFactor;
        this.defaultValue = defaultValue;
    }

    /**
     * Reads xSysForeignkeys through the shared Database for rows whose refcolid matches this
     * column's id and returns their colid values as Integer objects, or an empty enumeration when
     * none match; an SQLException becomes an unchecked SqlParseException that carries the failed
     * SQL.
     */
    public Enumeration getForeignKeyColumnIds() {
        Vector result = new Vector();
        String sql = "select colid from xSysForeignkeys where refcolid = '" + columnId + " '";
        try {
            Database d = Database.getInstance();
            ResultSet rset = d.executeQuery(sql);
            while (rset.next()) {
                int val = rset.getInt("colid");
                result.add(new Integer(val));
            }
            return result.elements();
        } catch (SQLException ex) {
            throw new SqlParseException(Messages.QUERY_FAILED + "( " + sql + " )", ex, Messages.ERROR_DETAIL);
        }
    }

    @Override
    public int hashCode() {
        // A null table hashes by name alone; equal columns share the same Table object and an
        // equal name, so they always hash alike.
        return ((table == null) ? name.hashCode() : table.hashCode() + name.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ColumnDef) {
            ColumnDef other = (ColumnDef) o;
            // Tables compare by reference and names compare case-sensitively, so the same name in
            // another Table instance is a different column.
            return other.table == table && other.name.equals(name);
        }
        return false;
    }

    public void setWeight(double val) {
        weight = val;
    }

    /**
     * Rough byte size by JDBC type: CHAR(10) gives 10, VARCHAR(30) gives 30 / 3 = 10 by integer
     * division, and any unlisted type such as BIGINT gives 0.
     */
    public int getByteSize() {
        int result;
        switch (sqlType) {
            case Types.BIT:
                result = 1;
                break;
            case Types.CHAR:
                result = precision;
                break;
            case Types.NUMERIC:
                result = 4;
                break;
            case Types.DECIMAL:
                result = 4;
                break;
            case Types.INTEGER:
                result = 4;
                break;
            case Types.SMALLINT:
                result = 2;
                break;
            case Types.FLOAT:
                result = 8;
                break;
            case Types.REAL:
                result = 8;
                break;
            case Types.DOUBLE:
                result = 8;
                break;
            case Types.VARCHAR:
                result = precision / 3;
                break;
            case Types.BOOLEAN:
                result = 1;
                break;
            case Types.DATE:
                result = 2;
                break;
            case Types.TIME:
                result = 2;
                break;
            case Types.TIMESTAMP:
                result = 4;
                break;
            default:
                result = 0;
        }
        return result;
    }

    public void addIndexCandidate(IndexCandidate candidate, int position) {
        // The first candidate always wins; a later one wins with a lower position, or with the
        // same position and a strictly lower cost. If the best is at position 1 with cost 50, a
        // candidate at position 1 costing 40 replaces it, but one at position 2 costing 10 does
        // not, and neither does one at position 1 costing 50.
        if (references == null || (position < bestIndexPosition) || (position == bestIndexPosition && candidate.cost < bestCost)) {
            bestIndex = candidate;
            bestIndexPosition = position;
            bestCost = candidate.cost;
        }
        // Created only after the comparison above, because that comparison relies on the null to
        // spot the first call.
        if (references == null) {
            references = new Vector();
        }
        references.add(candidate);
    }

    public String getDefinition() {
        return definition;
    }

    public boolean hasDefaultValue() {
        // Null and the exact lowercase text null mean no default; NULL or any other string counts
        // as a default.
        if (defaultValue != null && (!defaultValue.equals("null"))) {
            return true;
        }
        return false;
    }

    public String computeValue(SessionOps session, Session database) throws Exception {

        // Priority is the identity sequence, then the row id sequence for a column named xrowid in
        // any letter case, then the stored default. Each sequence draw advances it by one, and a
        // column with no default returns null.
        if (identity) {
            return "" + table.getSequence().advance(1, database);
        }
        if ("xrowid".equalsIgnoreCase(name)) {
            return "" + table.getRowIdSequence().advance(1, database);
        }
        if (defaultValue != null) {
            return defaultValue;
        }
        return defaultValue;
    }

    public Table getTable() {
        return table;
    }

    public int getColumnId() {
        return columnId;
    }

    public int getScale() {
        return scale;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getPrecision() {
        return precision == 0 ? nullableFlag : precision;
    }

    public int getRadix() {
        return radix;
    }

    public int getNullableFlag() {
        return nullableFlag;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isIdentity() {
        return identity;
    }

    public String getSqlDefinition() {
        return definition;
    }

    public void setOrdinal(int val) {
        ordinal = val;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public double getWeight() {
        return weight;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isNullable() {
        // Any nonzero flag counts as nullable.
        return nullableFlag != 0;
    }

    /** The column alone makes up a unique index of its table. */
    public boolean isUnique() {
        // Only single-column unique indexes count, matched by reference to this object, so a
        // column inside a composite unique index gives false.
        for (java.util.Iterator it = table.getIndexes().iterator(); it.hasNext();) {
            IndexInfo index = (IndexInfo) it.next();
            if (index.isUnique() && index.getColumns().size() == 1
                    && ((ColumnInfo4) index.getColumns().get(0)).column == this)
                return true;
        }
        return false;
    }
}
