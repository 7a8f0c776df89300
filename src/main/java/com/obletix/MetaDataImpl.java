/*
 * Implements JDBC DatabaseMetaData for an XdbConnection by answering from three sources.
 * Capability flags, limits and terms go through getMetaString, getMetaProperty, getMetaBoolean and
 * getMetaInt. These read a Properties table that loadMetaProperties fetches once per instance with
 * command byte 19 and then reuses for every later lookup. Catalog queries such as getTables,
 * getColumns, getCatalogs and getTypeInfo send command byte 12 with a pipe-separated request
 * string, require response type 66, and wrap the reply with a fresh statement in a
 * ProtocolHandler. The other ResultSet methods build a ProtocolHandler from a fixed column layout
 * without contacting the server, and the newer JDBC methods throw SQLFeatureNotSupportedException.
 */
package com.obletix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.sql.RowIdLifetime;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Boolean lookups fall back to false when their key is absent, except isCatalogAtStart, which
 * falls back to true. Most int lookups fall back to 0; getDefaultTransactionIsolation and
 * getResultSetHoldability are the exceptions. The connection field is used for every server round
 * trip and for getConnection, getURL and getUserName. The no-argument constructor leaves it null,
 * so it must be assigned before any of those calls, or they fail with a NullPointerException.
 */
public class MetaDataImpl implements DatabaseMetaData, MetaDataSupport {

   //========================================================================
   // 成员变量
   //========================================================================
   public XdbConnection connection = null;

   /**
    * Stays null until the first typed or string lookup. Once loadMetaProperties assigns it, it is
    * only read, never reassigned, so values the server would report later are not seen by this
    * object.
    */
   private Properties metaProperties = null;

   //========================================================================
   // 方法定义
   //========================================================================

   /**
   * 构造函数
   */
  public MetaDataImpl() {
  }

  /**
   * 构造函数
   */
  public MetaDataImpl(XdbConnection connection) {
     // The connection is stored as given and is not checked. A null argument defers the failure to
     // the first call that touches the server or the connection's URL or properties.
     this.connection = connection;
  }

  //从连接获取元数据属性

  private void loadMetaProperties() throws SQLException {
     // Command byte 19 is sent with a null payload. The reply body is later parsed with
     // Properties.load, so it must be in key=value properties text form.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 19, null);
     // Any response type other than 72 is reported as error 6000. At this point metaProperties is
     // still null, so the next lookup sends the command again instead of using a cached failure.
     if (reader.getResponseType() != 72) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }

     // The table is assigned before parsing. If load throws an IOException, the field is already
     // non-null, so later lookups read whatever was parsed and do not resend the command.
     metaProperties = new Properties();

     try {
        // The stream reads the whole reply body held in memory by the reader; no further network
        // reads happen during parsing.
        ByteArrayInputStream bais = new ByteArrayInputStream(reader.getData());
        try {
           // Properties.load reads the bytes as ISO 8859-1 lines of key=value. For example, a line
           // supportsUnion=true later makes supportsUnion() return true. When a key appears twice,
           // the last line wins because each line replaces the earlier entry.
           metaProperties.load(bais);
        }
        finally {
           // Closed in a finally block so the stream is released whether or not parsing succeeds.
           // The IOException handler below still runs after this close.
           bais.close();
        }
     }
     catch (IOException e) {
        // A parse failure is mapped to the same code 6000 and message as a bad response type, so a
        // caller cannot tell the two cases apart from the exception alone.
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
  }

  // Returns the property value, or def when the key is absent; loads the properties on first use.
  private String getMetaString(String key, String def) throws SQLException {
     if (metaProperties == null)
        loadMetaProperties();

     // A key written as key= with nothing after it is present with the empty string, so def is not
     // used in that case. For example, catalogSeparator= makes getCatalogSeparator return an empty
     // string rather than a colon.
     return metaProperties.getProperty(key, def);
  }

  // Returns the property value, or null when the key is absent; loads the properties on first use.
  private String getMetaProperty(String key) throws SQLException {
     if (metaProperties == null)
        loadMetaProperties();

     // getMetaBoolean and getMetaInt both reach the table through here, so every typed lookup
     // shares the single lazy load with getMetaString.
     return metaProperties.getProperty(key);
  }

  // Reads "true"/"false" (any case); anything else yields def.
  private boolean getMetaBoolean(String key, boolean def) throws SQLException {
     // A null result means the key is absent. It is passed straight to equalsIgnoreCase, which
     // returns false for a null argument, so an absent key falls through both tests to def.
     String s = getMetaProperty(key);
     // Case is ignored, so TRUE, True and true all give true. Values such as yes, 1, or true with
     // trailing spaces match neither test and return def, because Properties.load keeps trailing
     // whitespace in values.
     if ("true".equalsIgnoreCase(s))
        return true;
     if ("false".equalsIgnoreCase(s))
        return false;

     return def;
  }

  // Reads an integer; a missing or malformed value yields def.
  private int getMetaInt(String key, int def) throws SQLException {
     // Absent keys return def at once without attempting a parse.
     String s = getMetaProperty(key);
     if (s == null)
        return def;

     try {
        // parseInt accepts only an optional sign followed by decimal digits. For example, 42 gives
        // 42 and -1 gives -1, while 4.2, 0x10, an empty value or 2147483648 (one past the int
        // range) throw NumberFormatException and fall through to def.
        return Integer.parseInt(s);
     }
     catch (NumberFormatException e) {
     }

     // Reached only after a NumberFormatException was swallowed above, so a malformed value
     // behaves exactly like a missing one.
     return def;
  }

  /**
   * Can all the procedures returned by getProcedures be called by the current user?
   */
  public boolean allProceduresAreCallable() throws SQLException {
     // The value comes from the allProceduresAreCallable property and is false unless the server
     // text sets it to true.
     return getMetaBoolean("allProceduresAreCallable", false);
  }

  /**
   * Can a SELECT be executed against all the tables returned by getTables?
   */
  public boolean allTablesAreSelectable() throws SQLException {
     return getMetaBoolean("allTablesAreSelectable", false);
  }

  /**
   * Does a data definition statement within a transaction force the
   * transaction to commit?
   */
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
     // The property key is dataDefinitionCausesCommit, which is shorter than the method name; the
     // server's property text must use this exact key.
     return getMetaBoolean("dataDefinitionCausesCommit", false);
  }

  /**
   * Is a data definition statement within a transaction ignored?
   */
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
     // The property key is dataDefinitionIgnoredInTrans, abbreviated from the method name.
     return getMetaBoolean("dataDefinitionIgnoredInTrans", false);
  }

  /**
   * Can deleted rows be detected for the given result set type?
   */
  public boolean deletesAreDetected(int type) throws SQLException {
     // First tries a key suffixed with the result set type, then the general key. The general
     // lookup is evaluated first as the default argument, even when the typed key exists. For
     // example, with deletesAreDetected=true and deletesAreDetected.1005=false, type 1005 gives
     // false and type 1004 gives true.
     return getMetaBoolean("deletesAreDetected." + type, getMetaBoolean("deletesAreDetected",false));
  }

  /**
   * Does the maximum row size include BLOBs?
   */
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
     // A missing key answers false; like every boolean lookup here, this triggers the one-time
     // property load if it has not happened yet.
     return getMetaBoolean("doesMaxRowSizeIncludeBlobs", false);
  }

  public ResultSet getAttributes(String catalog, String schemaPattern,
                                 String typeNamePattern, String attributeNamePattern) throws SQLException {
     // Builds the twenty-one column layout of the attributes result. Nothing is sent to the
     // server, and the catalog, schema and pattern arguments are not used. Each descriptor repeats
     // the column name in its first two arguments and carries a java.sql.Types constant in its
     // fourth. Column order matters because callers may read columns by index.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("TYPE_CAT", "TYPE_CAT", 0, Types.VARCHAR,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("TYPE_SCHEM", "TYPE_SCHEM", 0, Types.VARCHAR,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("ATTR_NAME", "ATTR_NAME", 0, Types.VARCHAR,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("DATA_TYPE", "DATA_TYPE", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("ATTR_TYPE_NAME", "ATTR_TYPE_NAME", 0, Types.VARCHAR,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("ATTR_SIZE", "ATTR_SIZE", 0, Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("DECIMAL_DIGITS", "DECIMAL_DIGITS", 0, Types.INTEGER, 0, 0,
                         null, (short) 0, false),
         new ColumnInfo2("NUM_PREC_RADIX", "NUM_PREC_RADIX", 0, Types.INTEGER, 0, 0,
                         null, (short) 0, false),
         new ColumnInfo2("NULLABLE", "NULLABLE", 0, Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("REMARKS", "REMARKS", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("ATTR_DEF", "ATTR_DEF", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("SQL_DATA_TYPE", "SQL_DATA_TYPE", 0, Types.INTEGER, 0,
                         0, null, (short) 0, false),
         new ColumnInfo2("SQL_DATETIME_SUB", "SQL_DATETIME_SUB", 0, Types.INTEGER,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("CHAR_OCTET_LENGTH", "CHAR_OCTET_LENGTH", 0,
                         Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("ORDINAL_POSITION", "ORDINAL_POSITION", 0,
                         Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("IS_NULLABLE", "IS_NULLABLE", 0, Types.VARCHAR, 0, 0,
                         null, (short) 0, false),
         new ColumnInfo2("SCOPE_CATALOG", "SCOPE_CATALOG", 0, Types.VARCHAR,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("SCOPE_SCHEMA", "SCOPE_SCHEMA", 0, Types.VARCHAR,
                         0, 0, null, (short) 0, false),
         new ColumnInfo2("SCOPE_TABLE", "SCOPE_TABLE", 0, Types.VARCHAR, 0,
                         0, null, (short) 0, false),
         new ColumnInfo2("SOURCE_DATA_TYPE", "SOURCE_DATA_TYPE", 0, Types.SMALLINT,
                         0, 0, null, (short) 0, false)
     };
     // The handler receives only the column descriptors, with null in the statement and third
     // positions, so it is tied to no statement created by this connection.
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema,
                                        String table, int scope, boolean nullable) throws SQLException {
     // Builds an eight column layout locally; the table, scope and nullable arguments do not reach
     // the server or influence the descriptors.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("SCOPE", "SCOPE", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("COLUMN_NAME", "COLUMN_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("DATA_TYPE", "DATA_TYPE", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("COLUMN_SIZE", "COLUMN_SIZE", 0, Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("BUFFER_LENGTH", "BUFFER_LENGTH", 0, Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("DECIMAL_DIGITS", "DECIMAL_DIGITS", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PSEUDO_COLUMN", "PSEUDO_COLUMN", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
     };
     // Same construction as the other locally built layouts: descriptors only, with no statement.
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  /**
   * What's the separator between catalog and table name?
   */
  public String getCatalogSeparator() throws SQLException {
     // Falls back to a colon when the server sends no catalogSeparator.
     return getMetaString("catalogSeparator", ":");
  }

  /**
     * What's the database vendor's preferred term for "catalog"?
     */
  public String getCatalogTerm() throws SQLException {
     // Falls back to the word database when no catalogTerm is sent.
     return getMetaString("catalogTerm", "database");
  }

  /**
   * Get the catalog names available in this database.
   */
  public ResultSet getCatalogs() throws SQLException {
     // Unlike the parameterised catalog requests, the payload here is the bare command word with
     // no pipe-separated fields.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, "getCatalogs");
     // Catalog requests expect response type 66, unlike the 72 expected for the property table;
     // anything else raises error 6000.
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     // A new statement is created on every call and handed to the result. The cast requires
     // connection.createStatement to return an XdbStatement; anything else throws
     // ClassCastException.
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     // The reply is cast to ResultReader only after the response type check has passed. The rows
     // therefore come from the reply object returned by sendCommand.
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  /**
   * Describes the column privileges of a table; returns an empty result.
   */
  public ResultSet getColumnPrivileges(String catalog, String schemaPattern,
                                       String tableNamePattern, String columnNamePattern) throws SQLException {
     // Builds an eight column layout locally with no server request. Unlike most local layouts,
     // each descriptor receives tableNamePattern as its seventh argument instead of null.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("TABLE_CAT", "TABLE_CAT", 0, Types.VARCHAR, 0, 0,
                         tableNamePattern, (short) 0, false),
         new ColumnInfo2("TABLE_SCHEM", "TABLE_SCHEM", 0, Types.VARCHAR,
                         0, 0,
                         tableNamePattern, (short) 0, false),
         new ColumnInfo2("TABLE_NAME", "TABLE_NAME", 0, Types.VARCHAR,
                         0, 0,
                         tableNamePattern, (short) 0, false),
         new ColumnInfo2("COLUMN_NAME", "COLUMN_NAME", 0, Types.VARCHAR,
                         0, 0,
                         tableNamePattern, (short) 0, false),
         new ColumnInfo2("GRANTOR", "GRANTOR", 0, Types.VARCHAR,
                         0, 0,
                         tableNamePattern, (short) 0, false),
         new ColumnInfo2("GRANTEE", "GRANTEE", 0, Types.VARCHAR,
                         0, 0,
                         tableNamePattern, (short) 0, false),
         new ColumnInfo2("PRIVILEGE", "PRIVILEGE", 0, Types.VARCHAR,
                         0, 0,
                         tableNamePattern, (short) 0, false),
         new ColumnInfo2("IS_GRANTABLE", "IS_GRANTABLE", 0, Types.VARCHAR,
                         0, 0,
                         tableNamePattern, (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  /**
   * Get a description of table columns available in a catalog.
   */
  public ResultSet getColumns(String catalog, String schemaPattern,
                              String tableNamePattern, String columnNamePattern) throws SQLException {
     // Request format: the command word, then catalog, schema, table pattern and column pattern,
     // joined by a pipe; each null becomes %. For example, getColumns(null, null, "EMP", null)
     // sends getColumns|%|%|EMP|%.
     StringBuffer sb = new StringBuffer();
     sb.append("getColumns").append("|");
     sb.append(catalog == null ? "%" : catalog).append("|");
     sb.append(schemaPattern == null ? "%" : schemaPattern).append("|");
     sb.append(tableNamePattern == null ? "%" : tableNamePattern).append("|");
     sb.append(columnNamePattern == null ? "%" : columnNamePattern);

     // Command byte 12 carries every catalog request. The leading command word is what
     // distinguishes them, so it must stay the first field.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, sb.toString());
     // A response type other than 66 raises error 6000 before any statement is created, so a
     // failed request leaves no statement behind.
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     // Each successful call creates its own statement, so the caller is left with one statement
     // per returned result.
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  /**
   * Return the connection that produced this metadata object.
   */
  public Connection getConnection() throws SQLException {
     // Returns the stored field itself, which is null when the no-argument constructor was used
     // and the field was never set.
     return this.connection;
  }

  /**
   * Describes the foreign keys of the foreign table that reference the parent table.
   */
  public ResultSet getCrossReference(String parentCatalog, String parentSchema,
                                     String parentTable, String foreignCatalog, String foreignSchema,
                                     String foreignTable) throws SQLException {
     // Six fields follow the command word: parent catalog, schema and table, then foreign catalog,
     // schema and table. For example, getCrossReference(null, null, "DEPT", null, null, "EMP")
     // sends getCrossReference|%|%|DEPT|%|%|EMP.
     StringBuffer sb = new StringBuffer();
     sb.append("getCrossReference").append("|");
     sb.append(parentCatalog == null ? "%" : parentCatalog).append("|");
     sb.append(parentSchema == null ? "%" : parentSchema).append("|");
     sb.append(parentTable == null ? "%" : parentTable).append("|");
     sb.append(foreignCatalog == null ? "%" : foreignCatalog).append("|");
     sb.append(foreignSchema == null ? "%" : foreignSchema).append("|");
     sb.append(foreignTable == null ? "%" : foreignTable);

     // Sent on command byte 12 like the other catalog queries. The reply is checked and wrapped
     // the same way.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, sb.toString());
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  public int getDatabaseMajorVersion() throws SQLException {
     // A missing or non-numeric databaseMajorVersion gives 0. That 0 also appears in the fallback
     // version string built by getDatabaseProductVersion.
     return getMetaInt("databaseMajorVersion", 0);
  }

  public int getDatabaseMinorVersion() throws SQLException {
     // A missing or non-numeric databaseMinorVersion gives 0.
     return getMetaInt("databaseMinorVersion", 0);
  }

  public String getDatabaseProductName() throws SQLException {
     // Uses getMetaProperty rather than getMetaString, so an absent key returns null instead of a
     // default string.
     return getMetaProperty("databaseProductName");
  }

  public String getDatabaseProductVersion() throws SQLException {
     // The fallback is built before the lookup, even when databaseVersion is present. With
     // databaseProductName=N, major 3 and minor 2 it is N 3.2. With no name and no numbers, string
     // concatenation yields null 0.0.
     String s = getDatabaseProductName() + " " + getDatabaseMajorVersion() +
            "." + getDatabaseMinorVersion();
      // A databaseVersion property, when present, replaces the built string entirely.
      return getMetaString("databaseVersion", s);
  }

  public int getDefaultTransactionIsolation() throws SQLException {
     // Falls back to Connection.TRANSACTION_READ_COMMITTED, whose value is 2, when
     // defaultTransIsolation is missing or malformed.
     return getMetaInt("defaultTransIsolation", Connection.TRANSACTION_READ_COMMITTED);
  }

  public int getDriverMajorVersion() {
     // Constant; together with the minor version 3 it matches the 1.3 in getDriverVersion. It
     // needs neither the connection nor the property table, so it works even when connection is
     // null.
     return 1;
  }

  public int getDriverMinorVersion() {
     // Constant minor driver version, paired with the major version 1 above.
     return 3;
  }

  public String getDriverName() throws SQLException {
     // Fixed driver name string returned without any server contact.
     return "obletix.connect.XDBDriver";
  }

  public String getDriverVersion() throws SQLException {
     // Fixed version text; keep it in step with getDriverMajorVersion and getDriverMinorVersion if
     // either changes.
     return "ObleTix JDBC Driver 1.3";
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException{
     // Three fields follow the command word: catalog, schema, table, with null replaced by %. For
     // example, getExportedKeys(null, "APP", "DEPT") sends getExportedKeys|%|APP|DEPT.
     StringBuffer sb = new StringBuffer();
     sb.append("getExportedKeys").append("|");
     sb.append(catalog == null ? "%" : catalog).append("|");
     sb.append(schema == null ? "%" : schema).append("|");
     sb.append(table == null ? "%" : table);

     // Sent on command byte 12 and checked against response type 66 like the other catalog
     // queries.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, sb.toString());
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  public String getExtraNameCharacters() throws SQLException {
     // Falls back to the empty string, meaning no extra characters are reported when the key is
     // missing.
     return getMetaString("extraNameCharacters", "");
  }

  public String getIdentifierQuoteString() throws SQLException {
     // Falls back to a single double-quote character when identifierQuoteString is missing.
     return getMetaString("identifierQuoteString", "\"");
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException{
     // Same three-field layout as getExportedKeys, with getImportedKeys as the command word.
     StringBuffer sb = new StringBuffer();
     sb.append("getImportedKeys").append("|");
     sb.append(catalog == null ? "%" : catalog).append("|");
     sb.append(schema == null ? "%" : schema).append("|");
     sb.append(table == null ? "%" : table);

     // The reply for imported keys is checked against response type 66 and wrapped exactly as for
     // exported keys.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, sb.toString());
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table,
                                boolean unique, boolean approximate) throws SQLException{
     // Besides catalog, schema and table, this request carries the two flags as text.
     StringBuffer sb = new StringBuffer();
     sb.append("getIndexInfo").append("|");
     sb.append(catalog == null ? "%" : catalog).append("|");
     sb.append(schema == null ? "%" : schema).append("|");
     sb.append(table == null ? "%" : table).append("|");
     // StringBuffer.append(boolean) writes true or false. For example, getIndexInfo(null, null,
     // "EMP", true, false) sends getIndexInfo|%|%|EMP|true|false.
     sb.append(unique).append("|");
     sb.append(approximate);
     // Sent on command byte 12 and checked against response type 66 before a statement is created.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, sb.toString());
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  public int getJDBCMajorVersion() throws SQLException {
     // Constant major JDBC version; with the minor version 0 below it reports 3.0 regardless of
     // server properties.
     return 3;
  }

  public int getJDBCMinorVersion() throws SQLException {
     // Constant minor JDBC version.
     return 0;
  }

  public int getMaxBinaryLiteralLength() throws SQLException {
     // Every max limit below reads an int property and answers 0 when the key is missing or does
     // not parse as a decimal int.
     return getMetaInt("maxBinaryLiteralLength", 0);
  }

  public int getMaxCatalogNameLength() throws SQLException {
     return getMetaInt("maxCatalogNameLength", 0);
  }

  public int getMaxCharLiteralLength() throws SQLException {
     return getMetaInt("maxCharLiteralLength", 0);
  }

  public int getMaxColumnNameLength() throws SQLException {
     return getMetaInt("maxColumnNameLength", 0);
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
     return getMetaInt("maxColumnsInGroupBy", 0);
  }

  public int getMaxColumnsInIndex() throws SQLException {
     return getMetaInt("maxColumnsInIndex", 0);
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
     return getMetaInt("maxColumnsInOrderBy", 0);
  }

  public int getMaxColumnsInSelect() throws SQLException {
     return getMetaInt("maxColumnsInSelect", 0);
  }

  public int getMaxColumnsInTable() throws SQLException {
     return getMetaInt("maxColumnsInTable", 0);
  }

  public int getMaxConnections() throws SQLException {
     // maxConnections follows the same rule: a missing or malformed value gives 0.
     return getMetaInt("maxConnections", 0);
  }

  public int getMaxCursorNameLength() throws SQLException {
     return getMetaInt("maxCursorNameLength", 0);
  }

  public int getMaxIndexLength() throws SQLException {
     return getMetaInt("maxIndexLength", 0);
  }

  public int getMaxProcedureNameLength() throws SQLException {
     return getMetaInt("maxProcedureNameLength", 0);
  }

  public int getMaxRowSize() throws SQLException {
     // maxRowSize gives 0 when absent. Whether BLOBs are counted is answered separately by
     // doesMaxRowSizeIncludeBlobs.
     return getMetaInt("maxRowSize", 0);
  }

  public int getMaxSchemaNameLength() throws SQLException {
     return getMetaInt("maxSchemaNameLength", 0);
  }

  public int getMaxStatementLength() throws SQLException {
     return getMetaInt("maxStatementLength", 0);
  }

  public int getMaxStatements() throws SQLException {
     return getMetaInt("maxStatements", 0);
  }

  public int getMaxTableNameLength() throws SQLException {
     return getMetaInt("maxTableNameLength", 0);
  }

  public int getMaxTablesInSelect() throws SQLException {
     return getMetaInt("maxTablesInSelect", 0);
  }

  public int getMaxUserNameLength() throws SQLException {
     return getMetaInt("maxUserNameLength", 0);
  }

  public String getNumericFunctions() throws SQLException {
     // Function lists are returned as the raw property text; an absent key gives the empty string.
     return getMetaString("numericFunctions", "");
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
     StringBuffer sb = new StringBuffer();
     // The command word sent is the literal getPrimaryKey, without a trailing s, followed by
     // catalog, schema and table. For example, getPrimaryKeys(null, null, "EMP") sends
     // getPrimaryKey|%|%|EMP.
     sb.append("getPrimaryKey").append("|");
     sb.append(catalog == null ? "%" : catalog).append("|");
     sb.append(schema == null ? "%" : schema).append("|");
     sb.append(table == null ? "%" : table);
     // Sent on command byte 12; the reply must have response type 66.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, sb.toString());
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  public ResultSet getProcedureColumns(String catalog,
                                       String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
     // Builds a thirteen column layout locally; none of the catalog, schema or pattern arguments
     // are sent anywhere.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("PROCEDURE_CAT", "PROCEDURE_CAT", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PROCEDURE_SCHEM", "PROCEDURE_SCHEM", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PROCEDURE_NAME", "PROCEDURE_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("COLUMN_NAME", "COLUMN_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("COLUMN_TYPE", "COLUMN_TYPE", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("DATA_TYPE", "DATA_TYPE", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PRECISION", "PRECISION", 0, Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("LENGTH", "LENGTH", 0, Types.INTEGER, 0, 0, null, (short) 0, false),
         new ColumnInfo2("SCALE", "SCALE", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("RADIX", "RADIX", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("NULLABLE", "NULLABLE", 0, Types.SMALLINT, 0, 0, null, (short) 0, false),
         new ColumnInfo2("REMARKS", "REMARKS", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
     };
     // Descriptors only, with no statement, as for the other local layouts.
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;

  }

  /**
   * What's the database vendor's preferred term for "procedure"?
   */
  public String getProcedureTerm() throws SQLException {
     // Falls back to the empty string when procedureTerm is absent.
     return getMetaString("procedureTerm", "");
  }


  public ResultSet getProcedures(String catalog, String schemaPattern,
                                 String procedureNamePattern) throws SQLException {
     // Builds the eight column procedures layout locally; the arguments are not used.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("PROCEDURE_CAT", "PROCEDURE_CAT", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PROCEDURE_SCHEM", "PROCEDURE_SCHEM", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PROCEDURE_NAME", "PROCEDURE_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("RESERVED1", "RESERVED1", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("RESERVED2", "RESERVED2", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("RESERVED3", "RESERVED3", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("REMARKS", "REMARKS", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PROCEDURE_TYPE", "PROCEDURE_TYPE", 0, Types.SMALLINT, 0, 0, null, (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  public int getResultSetHoldability() throws SQLException {
     // Falls back to ResultSet.HOLD_CURSORS_OVER_COMMIT, whose value is 1, when
     // resultSetHoldability is absent or malformed.
     return getMetaInt("resultSetHoldability", ResultSet.HOLD_CURSORS_OVER_COMMIT);
  }


  public String getSQLKeywords() throws SQLException {
     // The key is SQLKeywords with uppercase SQL. Properties lookups are case sensitive, so
     // sqlKeywords in the server text would not match.
     return getMetaString("SQLKeywords", "");
  }

  public int getSQLStateType() throws SQLException {
     // Falls back to 0 when SQLStateType is absent or malformed.
     return getMetaInt("SQLStateType", 0);
  }

  /**
     * What's the database vendor's preferred term for "schema"?
     */
  public String getSchemaTerm() throws SQLException {
     // Falls back to the empty string when schemaTerm is absent.
     return getMetaString("schemaTerm", "");
  }

  public ResultSet getSchemas() throws SQLException {
     // Builds a two column layout locally. The two-argument getSchemas overload below throws
     // instead.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("TABLE_SCHEM", "TABLE_SCHEM", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("TABLE_CATALOG", "TABLE_CATALOG", 0, Types.VARCHAR, 0, 0, null, (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  public String getSearchStringEscape() throws SQLException {
     return getMetaString("searchStringEscape", "");
  }

  public String getStringFunctions() throws SQLException {
     // The key starts with an uppercase S, as do SystemFunctions and TimeDateFunctions, unlike
     // numericFunctions.
     return getMetaString("StringFunctions", "");
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern,
                                  String tableNamePattern) throws SQLException {
     // Four column layout built locally; tableNamePattern is passed into each descriptor's seventh
     // argument.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("TABLE_CAT", "TABLE_CAT", 0, Types.VARCHAR, 0, 0, tableNamePattern, (short) 0, false),
         new ColumnInfo2("TABLE_SCHEM", "TABLE_SCHEM", 0, Types.VARCHAR, 0, 0, tableNamePattern, (short) 0, false),
         new ColumnInfo2("TABLE_NAME", "TABLE_NAME", 0, Types.VARCHAR, 0, 0, tableNamePattern, (short) 0, false),
         new ColumnInfo2("SUPERTABLE_NAME", "SUPERTABLE_NAME", 0, Types.VARCHAR, 0, 0, tableNamePattern, (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern,
                                 String typeNamePattern) throws SQLException {
     // Six column layout built locally; the arguments are not used.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("TYPE_CAT", "TYPE_CAT", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("TYPE_SCHEM", "TYPE_SCHEM", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("SUPERTYPE_CAT", "SUPERTYPE_CAT", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("SUPERTYPE_SCHEM", "SUPERTYPE_SCHEM", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("SUPERTYPE_NAME", "SUPERTYPE_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  public String getSystemFunctions() throws SQLException {
     return getMetaString("SystemFunctions", "");
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern,
                                      String tableNamePattern) throws SQLException {
     // Seven column layout built locally; the catalog, schema and pattern arguments are not used.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("TABLE_CAT", "TABLE_CAT", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("TABLE_SCHEM", "TABLE_SCHEM", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("TABLE_NAME", "TABLE_NAME", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("GRANTOR", "SUPERTYPE_CAT", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("GRANTEE", "GRANTEE", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("PRIVILEGE", "PRIVILEGE", 0, Types.VARCHAR, 0, 0, null, (short) 0, false),
         new ColumnInfo2("IS_GRANTABLE", "IS_GRANTABLE", 0, Types.VARCHAR, 0, 0, null, (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  public ResultSet getTableTypes() throws SQLException {
     // Bare command word with no fields, like getCatalogs and getTypeInfo.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, "getTableTypes");
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }



  public ResultSet getTables(String catalog, String schemaPattern,
                             String tableNamePattern, String[] types) throws SQLException {
     // The table pattern is the last fixed field. Requested table types, if any, follow as extra
     // fields. For example, getTables(null, null, "EMP", new String[] {"TABLE", "VIEW"}) sends
     // getTables|%|%|EMP|TABLE|VIEW.
     StringBuffer sb = new StringBuffer();
     sb.append("getTables").append("|");
     sb.append(catalog == null ? "%" : catalog).append("|");
     sb.append(schemaPattern == null ? "%" : schemaPattern).append("|");
     sb.append(tableNamePattern == null ? "%" : tableNamePattern);
     // A null array adds no fields, and so does an empty one, so both send the same request as
     // getTables|%|%|EMP.
     if (types != null) {
        for (int i=0; i < types.length; i++) {
           sb.append("|").append(types[i]);
        }
     }

     // The assembled request goes out on command byte 12; a response type other than 66 raises
     // error 6000.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, sb.toString());
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  public String getTimeDateFunctions() throws SQLException {
     // The key is TimeDateFunctions, with an uppercase T; an absent key gives the empty string.
     return getMetaString("TimeDateFunctions", "");
  }

  public ResultSet getTypeInfo() throws SQLException {
     // Bare command word with no fields.
     AbstractResult reader = connection.getHandle().sendCommand((byte) 12, "getTypeInfo");
     if (reader.getResponseType() != 66) {
        throw  SqlErrorFactory.createException(6000,
                                         "MetaData query failed");
     }
     XdbStatement stmt = (XdbStatement) connection.createStatement();
     return new ProtocolHandler(stmt, (ResultReader) reader);
  }

  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
     // Seven column layout built locally; the types filter and the other arguments are not used.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("TYPE_CAT", "TYPE_CAT", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("TYPE_SCHEM", "TYPE_SCHEM", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("CLASS_NAME", "CLASS_NAME", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("DATA_TYPE", "DATA_TYPE", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("REMARKS", "REMARKS", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("BASE_TYPE", "BASE_TYPE", 0, Types.SMALLINT, 0, 0, "xxx", (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;

  }

  public String getURL() throws SQLException {
     // Delegates to the connection each time; nothing is cached here.
     return this.connection.getUrl();
  }

  public String getUserName() throws SQLException {
     // Reads user from the connection's own properties rather than the server property table,
     // falling back to unknown when it is absent.
     return this.connection.getProperties().getProperty("user", "unknown");
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
     // Eight column layout built locally; catalog, schema and table are not used.
     ColumnInfo2[] cols2 = new ColumnInfo2[] {
         new ColumnInfo2("SCOPE", "SCOPE", 0, Types.SMALLINT, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("COLUMN_NAME", "COLUMN_NAME", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("DATA_TYPE", "DATA_TYPE", 0, Types.SMALLINT, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("COLUMN_SIZE", "COLUMN_SIZE", 0, Types.INTEGER, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("BUFFER_LENGTH", "BUFFER_LENGTH", 0, Types.INTEGER, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("DECIMAL_DIGITS", "DECIMAL_DIGITS", 0, Types.SMALLINT, 0, 0, "xxx", (short) 0, false),
         new ColumnInfo2("PSEUDO_COLUMN", "PSEUDO_COLUMN", 0, Types.SMALLINT, 0, 0, "xxx", (short) 0, false)
     };
     ProtocolHandler handler = new ProtocolHandler(null, cols2, null);
     return handler;
  }

  public boolean insertsAreDetected(int type) throws SQLException {
     // Same typed-then-general fallback as deletesAreDetected. For example, type 1003 first reads
     // insertsAreDetected.1003.
     return getMetaBoolean("insertsAreDetected." + type, getMetaBoolean("insertsAreDetected", false));
  }

  public boolean isCatalogAtStart() throws SQLException {
     // The only boolean lookup here whose fallback is true.
     return getMetaBoolean("catalogAtStart", true);
  }

  public boolean isReadOnly() throws SQLException {
     return getMetaBoolean("readOnly", false);
  }

  public boolean locatorsUpdateCopy() throws SQLException {
     return getMetaBoolean("locatorsUpdateCopy", false);
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {
     return getMetaBoolean("nullPlusNonNullIsNull", false);
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {
     // The key is nullsSortedAtEnd, shorter than the method name; the three sibling keys below
     // follow the same nullsSorted pattern.
     return getMetaBoolean("nullsSortedAtEnd", false);
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
     return getMetaBoolean("nullsSortedAtStart", false);
  }

  public boolean nullsAreSortedHigh() throws SQLException {
     return getMetaBoolean("nullsSortedHigh", false);
  }

  public boolean nullsAreSortedLow() throws SQLException {
     return getMetaBoolean("nullsSortedLow", false);
  }

  public boolean othersDeletesAreVisible(int type) throws SQLException {
     // Typed key first, then the general key. For example, type 1004 reads
     // othersDeletesVisible.1004, then othersDeletesVisible.
     return getMetaBoolean("othersDeletesVisible." + type, getMetaBoolean("othersDeletesVisible", false));
  }

  public boolean othersInsertsAreVisible(int type) throws SQLException {
     // The keys are othersInsetrsVisible and othersInsetrsVisible.<type>, spelled exactly so.
     // Server text with any other spelling is not matched, and the result is false.
     return getMetaBoolean("othersInsetrsVisible." + type, getMetaBoolean("othersInsetrsVisible", false));
  }

  public boolean othersUpdatesAreVisible(int type) throws SQLException {
     return getMetaBoolean("othersUpdatesVisible." + type, getMetaBoolean("othersUpdatesVisible", false));
  }

  public boolean ownDeletesAreVisible(int type) throws SQLException {
     return getMetaBoolean("ownDeletesVisible." + type, getMetaBoolean("ownDeletesVisible", false));
  }

  public boolean ownInsertsAreVisible(int type) throws SQLException {
     // Uses ownInsetrsVisible in exactly this spelling, for both the typed and the general key.
     return getMetaBoolean("ownInsetrsVisible." + type, getMetaBoolean("ownInsetrsVisible", false));
  }

  public boolean ownUpdatesAreVisible(int type) throws SQLException {
     return getMetaBoolean("ownUpdatesVisible." + type, getMetaBoolean("ownUpdatesVisible", false));
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {
     // The key spells Lowercase with a lowercase c, as do the Mixedcase and Uppercase keys in the
     // methods below.
     return getMetaBoolean("storesLowercaseIdentifiers", false);
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
     return getMetaBoolean("storesLowercaseQuotedIdentifiers", false);
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
     return getMetaBoolean("storesMixedcaseIdentifiers", false);
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
     return getMetaBoolean("storesMixedcaseQuotedIdentifiers", false);
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
     return getMetaBoolean("storesUppercaseIdentifiers", false);
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
     return getMetaBoolean("storesUppercaseQuotedIdentifiers", false);
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
     // The key is supportsAnsi92EntryLevel, not the method's ANSI92 spelling; the two sibling
     // methods below use supportsAnsi92Full and supportsAnsi92Intermediate.
     return getMetaBoolean("supportsAnsi92EntryLevel", false);
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
     return getMetaBoolean("supportsAnsi92Full", false);
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
     return getMetaBoolean("supportsAnsi92Intermediate", false);
  }


  public boolean supportsAlterTableWithAddColumn() throws SQLException {
     return getMetaBoolean("supportsAlterTableAddColumn", false);
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
     return getMetaBoolean("supportsAlterTableDropColumn", false);
  }

  public boolean supportsBatchUpdates() throws SQLException {
     return getMetaBoolean("supportsBatchUpdates", false);
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
     // Catalog and schema support keys abbreviate DataManipulation to DML and Definitions to Defs,
     // so the server text must use those forms.
     return getMetaBoolean("supportsCatalogsInDML", false);
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
     return getMetaBoolean("supportsCatalogsInIndexDefs", false);
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
     return getMetaBoolean("supportsCatalogsInPrivilegeDefs", false);
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
     return getMetaBoolean("supportsCatalogsInProcedureCalls", false);
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
     return getMetaBoolean("supportsCatalogsInTableDefs", false);
  }

  public boolean supportsColumnAliasing() throws SQLException {
     return getMetaBoolean("supportsColumnAliasing", false);
  }

  public boolean supportsConvert() throws SQLException {
     return getMetaBoolean("supportsConvert", false);
  }

  public boolean supportsConvert(int fromType, int toType) throws SQLException {
     // Tries a key holding both java.sql.Types codes, then the general supportsConvert flag. For
     // example, INTEGER (4) to VARCHAR (12) reads supportsConvert.4.12, and if it is absent,
     // supportsConvert.
     return getMetaBoolean("supportsConvert." + fromType + "." + toType, supportsConvert());
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
     return getMetaBoolean("supportsCoreSQLGrammar", false);
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
     // The key is supportsCorellatedSubqueries, spelled exactly so, as are the Corellation keys in
     // supportsDifferentTableCorrelationNames and supportsTableCorrelationNames.
     return getMetaBoolean("supportsCorellatedSubqueries", false);
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
     // The key is supportsDDLAndDMLInTransactions; the next method uses
     // supportsDMLInTransactionsOnly.
     return getMetaBoolean("supportsDDLAndDMLInTransactions", false);
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
     return getMetaBoolean("supportsDMLInTransactionsOnly", false);
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
     return getMetaBoolean("supportsDifferentTableCorellationNames", false);
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {
     return getMetaBoolean("supportsExpressionsInOrderBy", false);
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
     return getMetaBoolean("supportsExtendedSQLGrammar", false);
  }

  public boolean supportsFullOuterJoins() throws SQLException {
     return getMetaBoolean("supportsFullOuterJoins", false);
  }

  public boolean supportsGetGeneratedKeys() throws SQLException {
     return getMetaBoolean("supportsGetGeneratedKeys", false);
  }

  public boolean supportsGroupBy() throws SQLException {
     return getMetaBoolean("supportsGroupBy", false);
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
     return getMetaBoolean("supportsGroupByBeyondSelect", false);
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
     return getMetaBoolean("supportsGroupByUnrelated", false);
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
     return getMetaBoolean("supportsIntegrityEnhancementFacility", false);
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
     return getMetaBoolean("supportsLikeEscapeClause", false);
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
     return getMetaBoolean("supportsLimitedOuterJoins", false);
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
     return getMetaBoolean("supportsMinimumSQLGrammar", false);
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
     return getMetaBoolean("supportsMixedCaseIdentifiers", false);
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
     return getMetaBoolean("supportsMixedCaseQuotedIdentifiers", false);
  }

  public boolean supportsMultipleOpenResults() throws SQLException {
     return getMetaBoolean("supportsMultipleOpenResults", false);
  }

  public boolean supportsMultipleResultSets() throws SQLException {
     return getMetaBoolean("supportsMultipleResultSets", false);
  }

  public boolean supportsMultipleTransactions() throws SQLException {
     return getMetaBoolean("supportsMultipleTransactions", false);
  }

  public boolean supportsNamedParameters() throws SQLException {
     return getMetaBoolean("supportsNamedParameters", false);
  }

  public boolean supportsNonNullableColumns() throws SQLException {
     return getMetaBoolean("supportsNonNullableColumns", false);
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
     return getMetaBoolean("supportsOpenCursorsAcrossCommit", false);
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
     return getMetaBoolean("supportsOpenCursorsAcrossRollback", false);
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
     return getMetaBoolean("supportsOpenStatementsAcrossCommit", false);
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
     return getMetaBoolean("supportsOpenStatementsAcrossRollback", false);
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
     return getMetaBoolean("supportsOrderByUnrelated", false);
  }

  public boolean supportsOuterJoins() throws SQLException {
     return getMetaBoolean("supportsOuterJoins", false);
  }

  public boolean supportsPositionedDelete() throws SQLException {
     return getMetaBoolean("supportsPositionedDelete", false);
  }

  public boolean supportsPositionedUpdate() throws SQLException {
     return getMetaBoolean("supportsPositionedUpdate", false);
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
     // Both codes are joined into the typed key. For example, TYPE_SCROLL_INSENSITIVE (1004) with
     // CONCUR_READ_ONLY (1007) reads supportsResultSetConcurrency.1004.1007, then the general key.
     return getMetaBoolean("supportsResultSetConcurrency." + type + "." + concurrency,
                           getMetaBoolean("supportsResultSetConcurrency", false));
  }

  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
     // For example, holdability 1 reads supportsResultSetHoldability.1, then
     // supportsResultSetHoldability.
     return getMetaBoolean("supportsResultSetHoldability." + holdability,
                           getMetaBoolean("supportsResultSetHoldability", false));
  }

  public boolean supportsResultSetType(int type) throws SQLException {
     // For example, TYPE_FORWARD_ONLY (1003) reads supportsResultSetType.1003, then
     // supportsResultSetType.
     return getMetaBoolean("supportsResultSetType." + type,
                           getMetaBoolean("supportsResultSetType", false));
  }

  public boolean supportsSavepoints() throws SQLException {
     return getMetaBoolean("supportsSavepoints", false);
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {
     return getMetaBoolean("supportsSchemasInDML", false);
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
     return getMetaBoolean("supportsSchemasInIndexDefs", false);
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
     return getMetaBoolean("supportsSchemasInPrivilegeDefs", false);
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
     return getMetaBoolean("supportsSchemasInProcedureCalls", false);
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
     return getMetaBoolean("supportsSchemasInTableDefs", false);
  }

  public boolean supportsSelectForUpdate() throws SQLException {
     return getMetaBoolean("supportsSelectForUpdate", false);
  }

  public boolean supportsStatementPooling() throws SQLException {
     return getMetaBoolean("supportsStatementPooling", false);
  }



  public boolean supportsStoredProcedures() throws SQLException {
     return getMetaBoolean("supportsStoredProcedures", false);
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {
     return getMetaBoolean("supportsSubqueriesInComparisons", false);
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
     return getMetaBoolean("supportsSubqueriesInExists", false);
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
     return getMetaBoolean("supportsSubqueriesInIns", false);
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
     return getMetaBoolean("supportsSubqueriesInQuantifieds", false);
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
     return getMetaBoolean("supportsTableCorellationNames", false);
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
     // For example, TRANSACTION_SERIALIZABLE (8) reads supportsTransactionIsolationLevel.8, then
     // the general key.
     return getMetaBoolean("supportsTransactionIsolationLevel." + level,
                           getMetaBoolean("supportsTransactionIsolationLevel", false));
  }

  public boolean supportsTransactions() throws SQLException {
     return getMetaBoolean("supportsTransactions", false);
  }

  public boolean supportsUnion() throws SQLException {
     return getMetaBoolean("supportsUnion", false);
  }

  public boolean supportsUnionAll() throws SQLException {
     return getMetaBoolean("supportsUnionAll", false);
  }

  public boolean updatesAreDetected(int type) throws SQLException {
     return getMetaBoolean("updatesAreDetected", false);
  }

  public boolean usesLocalFilePerTable() throws SQLException {
     return getMetaBoolean("usesLocalFilePerTable", false);
  }

  public boolean usesLocalFiles() throws SQLException {
     return getMetaBoolean("usesLocalFiles", false);
  }

  public ResultSet getSchemas(String arg0, String arg1) throws SQLException {
    // The two-argument overload is not served, unlike the no-argument getSchemas above, which
    // returns a local layout.
    throw new SQLFeatureNotSupportedException();
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException {
    // Row id lifetime is not reported; callers get SQLFeatureNotSupportedException instead of a
    // value.
    throw new SQLFeatureNotSupportedException();
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException {
    // Function catalogs are not served, while procedure catalogs return the fixed local layouts.
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> arg0) throws SQLException {
    // unwrap and isWrapperFor both throw, so callers probing for an underlying type get an
    // exception rather than false or a cast object.
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isWrapperFor(Class<?> arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
