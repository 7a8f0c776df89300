/*
 * Looks up SQL cast templates by source and target type. At class load the static block fills an
 * eight-by-eight table whose rows are the source group and whose columns are the target group.
 * Each entry is read from Settings under xdb.cast.<from>.<to>.map and defaults to cast({arg} as
 * {type}). getCastTemplate turns each java.sql.Types code into a group index through toTypeCode
 * and indexes the table with that pair, so the numbers the switch returns must follow the row and
 * column order.
 */
package com.obletix;

import java.sql.Types;

public class CastTemplates implements DataTypeVisitor{
    /**
     * Filled once during class initialization; getCastTemplate reads only this array, so settings
     * changed after the class is loaded are not seen here.
     */
    private static final String[][] castTemplates;
    
    static {
        // Row i and column j must hold the group that toTypeCode returns as i and j; adding a
        // group needs a new row, a new entry in every row and a new case, or lookups land on the
        // wrong template or go out of bounds.
        castTemplates = new String[][]{            // target type
            /*             int            float/decimal/numeric             char                timestamp          date                   time                 boolean         null*/
      /*int*/        {Settings.getProperty("xdb.cast.integer.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.integer.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.integer.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.integer.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.integer.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.integer.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.integer.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.integer.null.map", "cast({arg} as {type})")},
            
      /*float*/      {Settings.getProperty("xdb.cast.numeric.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.numeric.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.numeric.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.numeric.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.numeric.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.numeric.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.numeric.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.numeric.null.map", "cast({arg} as {type})")},
            
      /*char*/       {Settings.getProperty("xdb.cast.char.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.char.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.char.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.char.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.char.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.char.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.char.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.char.null.map", "cast({arg} as {type})")},
            
      /*timestamp*/  {Settings.getProperty("xdb.cast.timestamp.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.timestamp.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.timestamp.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.timestamp.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.timestamp.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.timestamp.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.timestamp.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.timestamp.null.map", "cast({arg} as {type})")},
            
      /*date*/       {Settings.getProperty("xdb.cast.date.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.date.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.date.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.date.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.date.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.date.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.date.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.date.null.map", "cast({arg} as {type})")},
            
      /*time*/       {Settings.getProperty("xdb.cast.time.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.time.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.time.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.time.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.time.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.time.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.time.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.time.null.map", "cast({arg} as {type})")},
            
      /*boolean*/    {Settings.getProperty("xdb.cast.boolean.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.boolean.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.boolean.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.boolean.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.boolean.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.boolean.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.boolean.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.boolean.null.map", "cast({arg} as {type})")},
            
      /*null*/       {Settings.getProperty("xdb.cast.null.integer.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.null.numeric.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.null.char.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.null.timestamp.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.null.date.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.null.time.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.null.boolean.map", "cast({arg} as {type})"), Settings.getProperty("xdb.cast.null.null.map", "cast({arg} as {type})")},
        };
    }
    
    
    // maps a java.sql.Types code to its row/column index in castTemplates
    private static int toTypeCode(int type){
        // Several JDBC codes share one group and so one template; for example VARCHAR and CLOB
        // both give 2.
        switch (type){
            // BIT is grouped with the integer types, not with BOOLEAN, so it uses the integer row
            // and column.
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.BIT:
            {
                return 0;
            }

            // Exact and approximate numerics share group 1, whose keys use the word numeric.
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            {
                return 1;
            }

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            // TEXT
            case Types.CLOB:
            {
                return 2;
            }

            // TIMESTAMP, DATE and TIME each have their own group, so a TIMESTAMP to DATE cast has
            // a template separate from DATE to TIMESTAMP.
            case Types.TIMESTAMP:
            {
                return 3;
            }

            case Types.DATE:
            {
                return 4;
            }

            case Types.TIME:
            {
                return 5;
            }

            case Types.BOOLEAN:
            {
                return 6;
            }

            // NULL and OTHER share the last group, index 7.
            case Types.NULL:
            // an INTERVAL has no templates of its own: it takes the plain cast of the null group
            case Types.OTHER:
            {
                return 7;
            }

            // Any other type code, such as BINARY or BLOB, is rejected rather than falling back to
            // a default template.
            default:
                // Raised for either argument of getCastTemplate before the table is read; no
                // throws clause is declared, so SqlException is unchecked and reaches the caller
                // directly.
                throw new SqlException("Type is not supported.");
        }
             
    }
    /**
     * Example: getCastTemplate(Types.VARCHAR, Types.DATE) maps VARCHAR to 2 and DATE to 4 and
     * returns castTemplates[2][4], the value of xdb.cast.char.date.map or the default. The {arg}
     * and {type} placeholders come back unfilled, since this method does no substitution.
     */
    public static String getCastTemplate(int fromType, int toType){
        return castTemplates[toTypeCode(fromType)][toTypeCode(toType)];
    }
}
