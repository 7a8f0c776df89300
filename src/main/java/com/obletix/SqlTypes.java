/*
 * Converts between java.sql.Types codes and SQL type names, and sorts codes into numeric,
 * character and binary groups. getTypeName and getTypeCode cover the same thirty types and are
 * inverses of each other over them. In both directions Types.DOUBLE is named DOUBLE PRECISION.
 */
package com.obletix;

import java.sql.Types;

public class SqlTypes
{

    /**
     * Returns the upper-case name for a listed code, or null for any other code, such as
     * Types.NCHAR.
     */
    public static String getTypeName( int type )
    {
        switch( type )
        {
        case Types.BIT: // -7
            return "BIT";
    
        case Types.TINYINT: // -6
            return "TINYINT";
    
        case Types.BIGINT: // -5
            return "BIGINT";
    
        case Types.LONGVARBINARY: // -4
            return "LONGVARBINARY";
    
        case Types.VARBINARY: // -3
            return "VARBINARY";
    
        case Types.BINARY: // -2
            return "BINARY";
    
        case Types.LONGVARCHAR: // -1
            return "LONGVARCHAR";
    
        case Types.NULL: // 0
            return "NULL";
    
        case Types.CHAR: // 1
            return "CHAR";
    
        case Types.NUMERIC: // 2
            return "NUMERIC";
    
        case Types.DECIMAL: // 3
            return "DECIMAL";
    
        case Types.INTEGER: // 4
            return "INTEGER";
    
        case Types.SMALLINT: // 5
            return "SMALLINT";
    
        case Types.FLOAT: // 6
            return "FLOAT";
    
        case Types.REAL: // 7
            return "REAL";
    
        case Types.DOUBLE: // 8
            return "DOUBLE PRECISION";
    
        case Types.VARCHAR: // 12
            return "VARCHAR";
    
        case Types.DATE: // 91
            return "DATE";
    
        case Types.TIME: // 92
            return "TIME";
    
        case Types.TIMESTAMP: // 93
            return "TIMESTAMP";
    
        case Types.OTHER: // 1111
            return "OTHER";
    
        case Types.JAVA_OBJECT: // 2000
            return "JAVA_OBJECT";
    
        case Types.DISTINCT: // 2001
            return "DISTINCT";
    
        case Types.STRUCT: // 2002
            return "STRUCT";
    
        case Types.ARRAY: // 2003
            return "ARRAY";
    
        case Types.BLOB: // 2004
            return "BLOB";
    
        case Types.CLOB: // 2005
            return "CLOB";
    
        case Types.REF: // 2006
            return "REF";
    
        case Types.DATALINK: // 70
            return "DATALINK";
    
        case Types.BOOLEAN: // 16
            return "BOOLEAN";

        default:
            return null;        
        }
    }

    /**
     * Trims and upper-cases the name first, so " varchar " gives Types.VARCHAR, while a null name
     * throws NullPointerException. Unknown names, including plain DOUBLE or sized forms like
     * VARCHAR(20), give Types.NULL, the same code as the name NULL.
     */
    public static int getTypeCode( String typeName )
    {
    	typeName = typeName.trim().toUpperCase();
    	
        if ( "BIT".equals( typeName ) )
        {
            return Types.BIT;
        }
        else if ( "TINYINT".equals( typeName ) )
        {
            return Types.TINYINT;
        }
        else if ( "SMALLINT".equals( typeName ) )
        {
            return Types.SMALLINT;
        }
        else if ( "INTEGER".equals( typeName ) )
        {
            return Types.INTEGER;
        }
        else if ( "BIGINT".equals( typeName ) )
        {
            return Types.BIGINT;
        }
        else if ( "FLOAT".equals( typeName ) )
        {
            return Types.FLOAT;
        }
        else if ( "REAL".equals( typeName ) )
        {
            return Types.REAL;
        }
        else if ( "DOUBLE PRECISION".equals( typeName ) )
        {
            return Types.DOUBLE;
        }
        else if ( "NUMERIC".equals( typeName ) )
        {
            return Types.NUMERIC;
        }
        else if ( "DECIMAL".equals( typeName ) )
        {
            return Types.DECIMAL;
        }
        else if ( "CHAR".equals( typeName ) )
        {
            return Types.CHAR;
        }
        else if ( "VARCHAR".equals( typeName ) )
        {
            return Types.VARCHAR;
        }
        else if ( "LONGVARCHAR".equals( typeName ) )
        {
            return Types.LONGVARCHAR;
        }
        else if ( "DATE".equals( typeName ) )
        {
            return Types.DATE;
        }
        else if ( "TIME".equals( typeName ) )
        {
            return Types.TIME;
        }
        else if ( "TIMESTAMP".equals( typeName ) )
        {
            return Types.TIMESTAMP;
        }
        else if ( "BINARY".equals( typeName ) )
        {
            return Types.BINARY;
        }
        else if ( "VARBINARY".equals( typeName ) )
        {
            return Types.VARBINARY;
        }
        else if ( "LONGVARBINARY".equals( typeName ) )
        {
            return Types.LONGVARBINARY;
        }
        else if ( "NULL".equals( typeName ) )
        {
            return Types.NULL;
        }
        else if ( "OTHER".equals( typeName ) )
        {
            return Types.OTHER;
        }
        else if ( "JAVA_OBJECT".equals( typeName ) )
        {
            return Types.JAVA_OBJECT;
        }
        else if ( "DISTINCT".equals( typeName ) )
        {
            return Types.DISTINCT;
        }
        else if ( "STRUCT".equals( typeName ) )
        {
            return Types.STRUCT;
        }
        else if ( "ARRAY".equals( typeName ) )
        {
            return Types.ARRAY;
        }
        else if ( "BLOB".equals( typeName ) )
        {
            return Types.BLOB;
        }
        else if ( "CLOB".equals( typeName ) )
        {
            return Types.CLOB;
        }
        else if ( "REF".equals( typeName ) )
        {
            return Types.REF;
        }
        else if ( "DATALINK".equals( typeName ) )
        {
            return Types.DATALINK;
        }
        else if ( "BOOLEAN".equals( typeName ) )
        {
            return Types.BOOLEAN;
        }
        // Fallback for every name not matched above.
        return Types.NULL;
    }
    
    /**
     * True for the ten integer, exact and approximate numeric codes, BIT included; BOOLEAN is not
     * counted.
     */
    public static boolean isNumeric( int type )
    {
	    return type == Types.BIT
	        || type == Types.TINYINT
	        || type == Types.SMALLINT
	        || type == Types.INTEGER
	        || type == Types.BIGINT
	        || type == Types.FLOAT
	        || type == Types.REAL
	        || type == Types.DOUBLE
	        || type == Types.NUMERIC
	        || type == Types.DECIMAL;
    }

    /**
     * True only for the three character codes; CLOB is not counted.
     */
    public static boolean isCharacter( int type )
    {
        return type == Types.CHAR
          || type == Types.VARCHAR
          || type == Types.LONGVARCHAR;
    }

    /**
     * BIT appears here as well as in isNumeric, so a BIT code counts as both numeric and binary.
     * BLOB counts as binary and CLOB does not.
     */
    public static boolean isBinary( int type )
    {
        return type == Types.BINARY
          || type == Types.BIT
          || type == Types.VARBINARY
          || type == Types.LONGVARBINARY
          || type == Types.BLOB;
    }
    
}
