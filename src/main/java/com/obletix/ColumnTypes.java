package com.obletix;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Helper functions to analyze column types
 */
public class ColumnTypes {

    /**
     * @return one flag per column position, true where the column type is not numeric
     */
    public static boolean[] getNonNumericColumns(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        final int columnCount = md.getColumnCount();
        // Index c - 1 holds the flag for JDBC column c, since JDBC columns count from 1; an empty
        // result set gives an empty array.
        boolean[] result = new boolean[columnCount];
        for (int c = 1; c <= columnCount; c++) {
            int t = md.getColumnType(c);
            switch (t) {
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    // BIGINT, TINYINT and every other type fall to the default and are flagged
                    // true; so are BIT and BOOLEAN, whose text from PostgreSQL ("t", "f") is a
                    // literal only when quoted.
                    result[c - 1] = false;
                    break;
                default:
                    result[c - 1] = true;
            }
        }
        return result;
    }

    /**
     * Same classification as getNonNumericColumns, applied to a single column definition; the two
     * type lists must stay in step.
     */
    public static boolean isNonNumericType(ColumnDef col) {
        switch (col.getSqlType()) {
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return false;
            default:
                return true;
        }
    }
}
