package com.obletix;

import java.sql.ResultSetMetaData;

/**
 * A class that represents attributes for a column definition.
 */
public class ColumnInfo2 {

  /**
   * Bit masks for the constructor's flags argument. Each is tested with a bitwise AND.
   */
  public final static short  NULLABLE_FLAG       = 0x001;
  public final static short  UNIQUE_FLAG         = 0x002;
  public final static short  PRIMARY_FLAG        = 0x004;
  public final static short  AUTO_INCREMENT_FLAG = 0x020;
  public final static short  IDENTITY_FLAG       = 0x010;
  public final static short  READ_ONLY_FLAG      = 0x040;
  public final static short  HIDDEN_FLAG         = 0x040;
  public final static short  SELECTABLE_FLAG     = 0x080;
  public final static short  SIGNED_FLAG         = 0x008;
  public final static short  GENERATED_FLAG      = 0x200;
  public final static short  WRITABLE_FLAG       = 0x002;
  public final static short  CURRENCY_FLAG       = 0x004;
  public final static short  CASE_SENSITIVE_FLAG = 0x010;
  public final static short  SEARCHABLE_FLAG     = 0x080;
  
  /**
   * The attributes for this column
   */
  public String schemaName = null;
  public String columnName = null;
  public int precision = -111111; // marks an unknown precision
  public int scale = 0;
  public int length = 0;
  public int ordinal = 0;
  public String defaultValue = null;

  /**
   * Constructor combining most of the possibly defined attributes.
   * @param schemaName The first name of the column; <code>columnName</code> is used when it is <code>null</code>.
   * @param columnName The name of the column; <code>schemaName</code> is used when it is <code>null</code>.
   * @param scale For numeric values, the scale of the numeric value.
   * @param precision For numeric values, the precision for this column.
   * @param length For variable length value, the size of the column.
   * @param ordinal For numeric values, the scale (what ResultSetMetaData.getScale reports).
   * @param defaultValue The column's default value if any. May be <code>null</code>.
   * @param flags A combination of the <code>*_FLAG</code> values.
   * @param returnResults <code>true</code> if the attributes are to be read from <code>flags</code>.
   */
  
  public ColumnInfo2(String schemaName, String columnName, int scale, int precision, int length, int ordinal, String defaultValue, short flags, boolean returnResults) {
    // Each name falls back to the other, so one given name fills both. With both null, both stay
    // null.
    this.schemaName = schemaName != null ? schemaName : columnName;
    this.columnName = columnName != null ? columnName : schemaName;
    this.precision = precision;
    this.scale = scale;
    this.length = length;
    this.ordinal = ordinal;
    this.defaultValue = defaultValue;
    // When returnResults is false, flags is ignored and every attribute below keeps its declared
    // default, including nullability columnNullableUnknown.
    if (returnResults) {
      // NULLABLE_FLAG is bit value 1, so the masked result is 0 or 1 and the == 1 test behaves
      // like != 0.
      nullability = (flags & NULLABLE_FLAG) == 1 ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
      readOnly = (flags & READ_ONLY_FLAG) != 0;
      identity = (flags & IDENTITY_FLAG) != 0;
      autoIncrement = (flags & AUTO_INCREMENT_FLAG) != 0;
      primary = (flags & PRIMARY_FLAG) != 0;
      unique = (flags & UNIQUE_FLAG) != 0;
      hidden = (flags & HIDDEN_FLAG) != 0;
      selectable = (flags & SELECTABLE_FLAG) != 0;
      signed = (flags & SIGNED_FLAG) != 0;
      generated = (flags & GENERATED_FLAG) != 0;
      writable = (flags & WRITABLE_FLAG) != 0;
      currency = (flags & CURRENCY_FLAG) != 0;
      caseSensitive = (flags & CASE_SENSITIVE_FLAG) != 0;
      searchable = (flags & SEARCHABLE_FLAG) != 0;
    }
  }
  
  /**
   * Constructor should not be needed to running the system, specifying
   * all parameters is recommended.
   */
  private ColumnInfo2() {
  }

  /**
   * Field initializers run before the constructor body, so the flag reads in the constructor
   * overwrite these defaults.
   */
  public int nullability =  ResultSetMetaData.columnNullableUnknown;
  public boolean readOnly = false;
  public boolean identity = false;
  public boolean primary = false;
  public boolean autoIncrement = false;
  /**
   * unique and selectable default to true. The other flags default to false.
   */
  public boolean unique = true;
  public boolean hidden = false;
  public boolean selectable = true;
  public boolean signed = false;
  public boolean generated = false;
  public boolean writable = false;
  public boolean currency = false;
  public boolean caseSensitive = false;
  public boolean searchable = false;
}
