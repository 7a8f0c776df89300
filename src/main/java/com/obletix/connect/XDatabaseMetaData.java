package com.obletix.connect;

import com.obletix.common.util.SQLErrorHandler;
import com.obletix.connect.io.ResponseMessage;
import com.obletix.connect.io.ResultSetResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

/**
 * 
 * This class represents database MetaData. Most answers are taken from the
 * server properties, which are fetched once and cached.
 * 
 * 
 */
public class XDatabaseMetaData implements DatabaseMetaData, XDBServerPropNames {

	/**
	 * Local connection with the backend
	 * 
	 */
	protected XDBConnection connection = null;

	/**
	 * The database server properties are cached in a properties object
	 * 
	 */
	private Properties serverProps = null; // cache for server specific
										   // properties

	/**
	 * Constructor
	 * 
	 */
	protected XDatabaseMetaData() {
	}

	/**
	 * Create the meta data object for the given connection.
	 * 
	 */
	public XDatabaseMetaData(XDBConnection parent) {
		// Every server-backed method reaches the server through parent.getHandle() and builds
		// result sets through parent.createStatement(), so parent must be set before any of them
		// is called.
		connection = parent;
	}

	/**
	 * The MetaData class uses the given properties from the server to implement
	 * meta data behaviour. For performance reasons these server properties are
	 * retrieved once (cached within the serverProps) if needed. For this
	 * purpose this function is used.
	 * 
	 */
	private void getServerProperties() throws SQLException {
		ResponseMessage r = connection.getHandle().executeCmd( (byte) 19, null );
		// Any reply type other than the expected one ends the lookup with error 6000. Nothing is
		// cached and no default value is used in that case.
		if (r.getType() != 72) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		// The cache is only created after the reply type has been checked, so a rejected reply
		// leaves serverProps null and the next property lookup asks the server again instead of
		// using an empty cache.
		serverProps = new Properties();
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(r
					.readBytes());
			try {
				// Properties.load reads the bytes as ISO-8859-1 key=value lines. If a key occurs
				// more than once, the later line wins.
				serverProps.load(bais);
			} finally {
				bais.close();
			}
		} catch (IOException e) {
			// A read failure is reported with the same error code and text as a rejected reply, so
			// callers cannot tell the two apart.
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
	}

	/**
	 * An internal function to get a string property. If it is not found in the
	 * cached properties then the default is returned
	 * 
	 */
	private String getPropertyString(String key, String defVal)
			throws SQLException {
		// The first lookup of any property costs one server round trip. The constructor does not
		// contact the server, so a metadata object that never reads a property never fetches them.
		if (serverProps == null) {
			getServerProperties();
		}
		// The default applies only when the key is absent. A key that is present with an empty
		// value returns that value as it is.
		return serverProps.getProperty(key, defVal);
	}

	/**
	 * An internal function to get a string property. If it is not found in the
	 * cached properties then null is returned.
	 * 
	 */
	private String getPropertyString(String key) throws SQLException {
		// Same lazy fetch as above. Here a missing key gives null, which the boolean and int
		// helpers turn into their defaults.
		if (serverProps == null) {
			getServerProperties();
		}
		return serverProps.getProperty(key);
	}

	/**
	 * An internal function to get a boolean property. If it is not found in the
	 * cached properties or if it is not a boolean the default is returned
	 * 
	 */
	private boolean getPropertyBoolean(String key, boolean defVal)
			throws SQLException {
		String val = getPropertyString(key);
		// Only "true" or "false", in any letter case, count. Values such as "yes", "1" or "on"
		// fall back to defVal, just like a missing key.
		if ("true".equalsIgnoreCase(val)) {
			return true;
		} else if ("false".equalsIgnoreCase(val)) {
			return false;
		}
		return defVal;
	}

	/**
	 * An internal function to get a integer property. If it is not found in the
	 * cached properties or if it is not an integer the default is returned.
	 * 
	 */
	private int getPropertyInt(String key, int defVal) throws SQLException {
		String val = getPropertyString(key);
		// A missing key gives defVal without trying to parse.
		if (val == null) {
			return defVal;
		}
		try {
			// Integer.parseInt takes only an optional sign and decimal digits. "42" gives 42 and
			// "-1" gives -1. "0x10", "4k", or "2147483648" (past the int range) give defVal.
			// Properties.load keeps trailing blanks in a value, so "42 " also gives defVal.
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return defVal;
		}
	}

	/**
	 * Can all the procedures returned by getProcedures be called by the
	 * current user?
	 * 
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		// Every boolean capability without a server value reports false. Only isCatalogAtStart
		// below defaults to true.
		return getPropertyBoolean("allProceduresAreCallable", false);
	}

	/**
	 * Can all tables returned by getTables be SELECTed by the Obletix
	 * user?
	 * 
	 */
	public boolean allTablesAreSelectable() throws SQLException {

		return getPropertyBoolean("allTablesAreSelectable", false);
	}

	/**
	 * What's the url for this database?
	 * 
	 * @return the connect URL
	 */
	public String getURL() throws SQLException {
		// The URL comes from the connection, not from the server properties, so no round trip is
		// needed.
		return connection.getConnectURL();
	}

	/**
	 * What's our user name as known to the database?
	 * 
	 * @return the user name
	 */
	public String getUserName() throws SQLException {
		// The user name is taken from the properties the connection was opened with, not from the
		// server. "unknown" is returned when no "user" entry was given.
		return connection.getConnectionProperties().getProperty( "user", "unknown" );
	}

	/**
	 * Is the database in read-only mode?
	 * 
	 */
	public boolean isReadOnly() throws SQLException {
		return getPropertyBoolean("readOnly", false);
	}

	/**
	 * Are NULL values sorted high?
	 * 
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		return getPropertyBoolean("nullsSortedHigh", false);
	}

	/**
	 * Are NULL values sorted low?
	 * 
	 */
	public boolean nullsAreSortedLow() throws SQLException {
		return getPropertyBoolean("nullsSortedLow", false);
	}

	/**
	 * Are NULL values sorted at the start regardless of sort order?
	 * 
	 */
	public boolean nullsAreSortedAtStart() throws SQLException {
		return getPropertyBoolean("nullsSortedAtStart", false);
	}

	/**
	 * Are NULL values sorted at the end regardless of sort order?
	 * 
	 */
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return getPropertyBoolean("nullsSortedAtEnd", false);
	}

	/**
	 * What's the name of this database product?
	 * 
	 * @return databaseProductName gives the database vendor as string.
	 */
	public String getDatabaseProductName() throws SQLException {
		return getPropertyString("databaseProductName");
	}

	/**
	 * What's the version of this database product?
	 * 
	 * @return the server's "databaseVersion" or, if missing, "name
	 *         major.minor" built from the product name and the major and minor
	 *         version.
	 * 
	 * @see getDatabaseMajorVersion
	 * @see getDatabaseMinorVersion
	 */
	public String getDatabaseProductVersion() throws SQLException {
		// The default string is built before the lookup, so the product name and both version
		// numbers are fetched even when "databaseVersion" is present. With name "Foo", major 2 and
		// minor 5 the fallback is "Foo 2.5". With none of the three keys set it is "null 0.0".
		return getPropertyString("databaseVersion", getDatabaseProductName()
				+ " " + getDatabaseMajorVersion() + "."
				+ getDatabaseMinorVersion());
	}

	/**
	 * What's the major version number of the database?
	 * 
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		return getPropertyInt("databaseMajorVersion", 0);
	}

	/**
	 * What's the minor version number of the database?
	 * 
	 */
	public int getDatabaseMinorVersion() throws SQLException {
		return getPropertyInt("databaseMinorVersion", 0);
	}

	/**
	 * What's the name of this JDBC driver?
	 * 
	 * @return "obletix.connect.XDBDriver"
	 */
	public String getDriverName() throws SQLException {
		// The driver name is a constant and is answered without contacting the server.
		return "obletix.connect.XDBDriver";
	}

	/**
	 * What's the version of this JDBC driver?
	 * 
	 * @return "ObleTix JDBC Driver 1.3"
	 */
	public String getDriverVersion() throws SQLException {
		// This string, the major version (1) and the minor version (3) are written separately and
		// must be kept in step.
		return "ObleTix JDBC Driver 1.3";
	}

	/**
	 * What's this JDBC driver's major version number?
	 * 
	 * @return 1
	 */
	public int getDriverMajorVersion() {
		return 1;
	}

	/**
	 * What's this JDBC driver's minor version number?
	 * 
	 * @return 3
	 */
	public int getDriverMinorVersion() {
		return 3;
	}

	/**
	 * Does the database store tables in a local file?
	 * 
	 */
	public boolean usesLocalFiles() throws SQLException {
		return getPropertyBoolean("usesLocalFiles", false);
	}

	/**
	 * Does the database use a file for each table?
	 * 
	 */
	public boolean usesLocalFilePerTable() throws SQLException {
		return getPropertyBoolean("usesLocalFilePerTable", false);
	}

	/**
	 * Does the database treat mixed case unquoted SQL identifiers as case
	 * sensitive and as a result store them in mixed case?
	 * 
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		return getPropertyBoolean("supportsMixedCaseIdentifiers", false);
	}

	/**
	 * Does the database treat mixed case unquoted SQL identifiers as case
	 * insensitive and store them in upper case?
	 * 
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return getPropertyBoolean("storesUppercaseIdentifiers", false);
	}

	/**
	 * Does the database treat mixed case unquoted SQL identifiers as case
	 * insensitive and store them in lower case?
	 * 
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return getPropertyBoolean("storesLowercaseIdentifiers", false);
	}

	/**
	 * Does the database treat mixed case unquoted SQL identifiers as case
	 * insensitive and store them in mixed case?
	 * 
	 */
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return getPropertyBoolean("storesMixedcaseIdentifiers", false);
	}

	/**
	 * Does the database treat mixed case quoted SQL identifiers as case
	 * sensitive and as a result store them in mixed case?
	 * 
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return getPropertyBoolean("supportsMixedCaseQuotedIdentifiers", false);
	}

	/**
	 * Does the database treat mixed case quoted SQL identifiers as case
	 * insensitive and store them in upper case?
	 * 
	 */
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return getPropertyBoolean("storesUppercaseQuotedIdentifiers", false);
	}

	/**
	 * Does the database treat mixed case quoted SQL identifiers as case
	 * insensitive and store them in lower case?
	 * 
	 */
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return getPropertyBoolean("storesLowercaseQuotedIdentifiers", false);
	}

	/**
	 * Does the database treat mixed case quoted SQL identifiers as case
	 * insensitive and store them in mixed case?
	 * 
	 */
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return getPropertyBoolean("storesMixedcaseQuotedIdentifiers", false);
	}

	/**
	 * What's the string used to quote SQL identifiers? This returns a space " "
	 * if identifier quoting isn't supported.
	 * 
	 * @return the quoting string
	 */
	public String getIdentifierQuoteString() throws SQLException {
		// A double quote is used when the server names no quote string.
		return getPropertyString("identifierQuoteString", "\"");
	}

	/**
	 * Get a comma separated list of all a database's SQL keywords that are NOT
	 * also SQL92 keywords.
	 * 
	 * @return the list
	 */
	public String getSQLKeywords() throws SQLException {
		// An empty list means the server reported no extra keywords. The function lists below use
		// the same default.
		return getPropertyString("SQLKeywords", "");
	}

	/**
	 * Get a comma separated list of math functions. These are the X/Open CLI
	 * math function names used in the JDBC function escape clause.
	 * 
	 * @return the list
	 */
	public String getNumericFunctions() throws SQLException {
		return getPropertyString("numericFunctions", "");
	}

	/**
	 * Get a comma separated list of string functions. These are the X/Open CLI
	 * string function names used in the JDBC function escape clause.
	 * 
	 * @return the list
	 */
	public String getStringFunctions() throws SQLException {
		return getPropertyString("StringFunctions", "");
	}

	/**
	 * Get a comma separated list of system functions from the underlying
	 * database. These are the Open/Open CLI system function names used in the
	 * JDBC function escape clause.
	 * 
	 * @return the list
	 */
	public String getSystemFunctions() throws SQLException {
		return getPropertyString("SystemFunctions", "");
	}

	/**
	 * Get a comma separated list of time and date functions.
	 * 
	 * @return the list
	 */
	public String getTimeDateFunctions() throws SQLException {
		return getPropertyString("TimeDateFunctions", "");
	}

	/**
	 * This is the string that can be used to escape '_' or '%' in a string
	 * pattern style catalog search parameter.
	 * 
	 * @return the string used to escape wildcard characters
	 */
	public String getSearchStringEscape() throws SQLException {
		return getPropertyString("searchStringEscape", "");
	}

	/**
	 * Get all the "extra" characters that can be used in unquoted identifier
	 * names (those beyond a-z, A-Z, 0-9 and _).
	 * 
	 * @return the string containing the extra characters
	 */
	public String getExtraNameCharacters() throws SQLException {
		return getPropertyString("extraNameCharacters", "");
	}

	/**
	 * Is "ALTER TABLE" with an add column supported?
	 * 
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return getPropertyBoolean("supportsAlterTableAddColumn", false);
	}

	/**
	 * Is "ALTER TABLE " with drop column supported?
	 * 
	 */
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return getPropertyBoolean("supportsAlterTableDropColumn", false);
	}

	/**
	 * Is column aliasing supported?
	 * 
	 * <p>
	 * If so, the SQL AS clause can be used to provide names for computed
	 * columns or to provide alias names for columns as required.
	 * 
	 */
	public boolean supportsColumnAliasing() throws SQLException {
		return getPropertyBoolean("supportsColumnAliasing", false);
	}

	/**
	 * Are concatenations between NULL and non-NULL values NULL? A JDBC
	 * compliant driver always returns true.
	 * 
	 */
	public boolean nullPlusNonNullIsNull() throws SQLException {
		return getPropertyBoolean("nullPlusNonNullIsNull", false);
	}

	/**
	 * Is the CONVERT function between SQL types supported?
	 * 
	 */
	public boolean supportsConvert() throws SQLException {
		return getPropertyBoolean("supportsConvert", false);
	}

	/**
	 * Is CONVERT between the given SQL types supported?
	 * 
	 * @param fromType
	 *            the type to convert from
	 * @param toType
	 *            the type to convert to
	 * @return the server setting for this pair, otherwise supportsConvert()
	 * @see Types
	 */
	public boolean supportsConvert(int fromType, int toType)
			throws SQLException {
		// The key for the type pair is tried first. For INTEGER to VARCHAR that is
		// "supportsConvert.4.12". If that key is missing or not a boolean, the general
		// supportsConvert() answer applies.
		return getPropertyBoolean("supportsConvert." + fromType + "." + toType,
				supportsConvert());
	}

	/**
	 * Are table correlation names supported? A JDBC compliant driver always
	 * returns true.
	 * 
	 */
	public boolean supportsTableCorrelationNames() throws SQLException {
		return getPropertyBoolean("supportsTableCorellationNames", false);
	}

	/**
	 * If table correlation names are supported, are they restricted to be
	 * different from the names of the tables?
	 * 
	 */
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return getPropertyBoolean("supportsDifferentTableCorellationNames",
				false);
	}

	/**
	 * Are expressions in "ORDER BY" lists supported?
	 * 
	 */
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return getPropertyBoolean("supportsExpressionsInOrderBy", false);
	}

	/**
	 * Can an "ORDER BY" clause use columns not in the SELECT?
	 * 
	 */
	public boolean supportsOrderByUnrelated() throws SQLException {
		return getPropertyBoolean("supportsOrderByUnrelated", false);
	}

	/**
	 * Is some form of "GROUP BY" clause supported?
	 * 
	 */
	public boolean supportsGroupBy() throws SQLException {
		return getPropertyBoolean("supportsGroupBy", false);
	}

	/**
	 * Can a "GROUP BY" clause use columns not in the SELECT?
	 * 
	 */
	public boolean supportsGroupByUnrelated() throws SQLException {
		return getPropertyBoolean("supportsGroupByUnrelated", false);
	}

	/**
	 * Can a "GROUP BY" clause add columns not in the SELECT provided it
	 * specifies all the columns in the SELECT?
	 * 
	 */
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return getPropertyBoolean("supportsGroupByBeyondSelect", false);
	}

	/**
	 * Is the escape character in "LIKE" clauses supported? A JDBC compliant
	 * driver always returns true.
	 * 
	 */
	public boolean supportsLikeEscapeClause() throws SQLException {
		return getPropertyBoolean("supportsLikeEscapeClause", false);
	}

	/**
	 * Are multiple ResultSets from a single execute supported?
	 * 
	 */
	public boolean supportsMultipleResultSets() throws SQLException {
		return getPropertyBoolean("supportsMultipleResultSets", false);
	}

	/**
	 * Can we have multiple transactions open at once (on different
	 * connections)?
	 * 
	 */
	public boolean supportsMultipleTransactions() throws SQLException {
		return getPropertyBoolean("supportsMultipleTransactions", false);
	}

	/**
	 * Can columns be defined as non-nullable? A JDBC compliant driver always
	 * returns true.
	 * 
	 */
	public boolean supportsNonNullableColumns() throws SQLException {
		return getPropertyBoolean("supportsNonNullableColumns", false);
	}

	/**
	 * Is the ODBC Minimum SQL grammar supported? All JDBC compliant drivers
	 * must return true.
	 * 
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return getPropertyBoolean("supportsMinimumSQLGrammar", false);
	}

	/**
	 * Is the ODBC Core SQL grammar supported?
	 * 
	 */
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return getPropertyBoolean("supportsCoreSQLGrammar", false);
	}

	/**
	 * Is the ODBC Extended SQL grammar supported?
	 * 
	 */
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return getPropertyBoolean("supportsExtendedSQLGrammar", false);
	}

	/**
	 * Is the ANSI92 entry level SQL grammar supported? All JDBC compliant
	 * drivers must return true.
	 * 
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return getPropertyBoolean("supportsAnsi92EntryLevel", false);
	}

	/**
	 * Is the ANSI92 intermediate SQL grammar supported?
	 * 
	 */
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return getPropertyBoolean("supportsAnsi92Intermediate", false);
	}

	/**
	 * Is the ANSI92 full SQL grammar supported?
	 * 
	 */
	public boolean supportsANSI92FullSQL() throws SQLException {
		return getPropertyBoolean("supportsAnsi92Full", false);
	}

	/**
	 * Is the SQL Integrity Enhancement Facility supported?
	 * 
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return getPropertyBoolean("supportsIntegrityEnhancementFacility", false);
	}

	/**
	 * Is some form of outer join supported?
	 * 
	 */
	public boolean supportsOuterJoins() throws SQLException {
		return getPropertyBoolean("supportsOuterJoins", false);
	}

	/**
	 * Are full nested outer joins supported?
	 * 
	 */
	public boolean supportsFullOuterJoins() throws SQLException {
		return getPropertyBoolean("supportsFullOuterJoins", false);
	}

	/**
	 * Is there limited support for outer joins? (This will be true if
	 * supportFullOuterJoins is true.)
	 * 
	 */
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return getPropertyBoolean("supportsLimitedOuterJoins", false);
	}

	/**
	 * What's the database vendor's preferred term for "schema"?
	 * 
	 */
	public String getSchemaTerm() throws SQLException {
		// An empty string is returned when the server names no schema term.
		return getPropertyString("schemaTerm", "");
	}

	/**
	 * What's the database vendor's preferred term for "procedure"?
	 * 
	 */
	public String getProcedureTerm() throws SQLException {
		return getPropertyString("procedureTerm", "");
	}

	/**
	 * What's the database vendor's preferred term for "catalog"?
	 * 
	 */
	public String getCatalogTerm() throws SQLException {
		// "database" is used when the server names no catalog term.
		return getPropertyString("catalogTerm", "database");
	}

	/**
	 * Does a catalog appear at the start of a qualified table name? (Otherwise
	 * it appears at the end)
	 * 
	 */
	public boolean isCatalogAtStart() throws SQLException {
		// Unlike the other boolean lookups, this one defaults to true when the server is silent.
		return getPropertyBoolean("catalogAtStart", true);
	}

	/**
	 * What's the separator between catalog and table name?
	 * 
	 */
	public String getCatalogSeparator() throws SQLException {
		// ":" is used when the server names no separator.
		return getPropertyString("catalogSeparator", ":");
	}

	/**
	 * Can a schema name be used in a data manipulation statement?
	 * 
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return getPropertyBoolean("supportsSchemasInDML", false);
	}

	/**
	 * Can a schema name be used in a procedure call statement?
	 * 
	 */
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return getPropertyBoolean("supportsSchemasInProcedureCalls", false);
	}

	/**
	 * Can a schema be used in a table definition statement?
	 * 
	 */
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return getPropertyBoolean("supportsSchemasInTableDefs", false);
	}

	/**
	 * Can a schema name be used in an index definition statement?
	 * 
	 */
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return getPropertyBoolean("supportsSchemasInIndexDefs", false);
	}

	/**
	 * Can a schema name be used in a privilege definition statement?
	 * 
	 */
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return getPropertyBoolean("supportsSchemasInPrivilegeDefs", false);
	}

	/**
	 * Can a catalog name be used in a data manipulation statement?
	 * 
	 */
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return getPropertyBoolean("supportsCatalogsInDML", false);
	}

	/**
	 * Can a catalog name be used in a procedure call statement?
	 * 
	 */
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return getPropertyBoolean("supportsCatalogsInProcedureCalls", false);
	}

	/**
	 * Can a catalog name be used in a table definition statement?
	 * 
	 */
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return getPropertyBoolean("supportsCatalogsInTableDefs", false);
	}

	/**
	 * Can a catalog name be used in an index definition statement?
	 * 
	 */
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return getPropertyBoolean("supportsCatalogsInIndexDefs", false);
	}

	/**
	 * Can a catalog name be used in a privilege definition statement?
	 * 
	 */
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return getPropertyBoolean("supportsCatalogsInPrivilegeDefs", false);
	}

	/**
	 * Is positioned DELETE supported?
	 * 
	 */
	public boolean supportsPositionedDelete() throws SQLException {
		return getPropertyBoolean("supportsPositionedDelete", false);
	}

	/**
	 * Is positioned UPDATE supported?
	 * 
	 */
	public boolean supportsPositionedUpdate() throws SQLException {
		return getPropertyBoolean("supportsPositionedUpdate", false);
	}

	/**
	 * Is SELECT for UPDATE supported?
	 * 
	 */
	public boolean supportsSelectForUpdate() throws SQLException {
		return getPropertyBoolean("supportsSelectForUpdate", false);
	}

	/**
	 * Are stored procedure calls using the stored procedure escape syntax
	 * supported?
	 * 
	 */
	public boolean supportsStoredProcedures() throws SQLException {
		return getPropertyBoolean("supportsStoredProcedures", false);
	}

	/**
	 * Are subqueries in comparison expressions supported? A JDBC compliant
	 * driver always returs true.
	 * 
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return getPropertyBoolean("supportsSubqueriesInComparisons", false);
	}

	/**
	 * Are subqueries in 'exists' expressions supported? A JDBC compliant driver
	 * always returs true.
	 * 
	 */
	public boolean supportsSubqueriesInExists() throws SQLException {
		return getPropertyBoolean("supportsSubqueriesInExists", false);
	}

	/**
	 * Are subqueries in 'in' statements supported? A JDBC compliant driver
	 * always returs true.
	 * 
	 */
	public boolean supportsSubqueriesInIns() throws SQLException {
		return getPropertyBoolean("supportsSubqueriesInIns", false);
	}

	/**
	 * Are subqueries in quantified expressions supported? A JDBC compliant
	 * driver always returns true.
	 * 
	 */
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return getPropertyBoolean("supportsSubqueriesInQuantifieds", false);
	}

	/**
	 * Are correlated subqueries supported? A JDBC compliant driver always
	 * returns true.
	 * 
	 */
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return getPropertyBoolean("supportsCorellatedSubqueries", false);
	}

	/**
	 * Is SQL UNION supported?
	 * 
	 */
	public boolean supportsUnion() throws SQLException {
		return getPropertyBoolean("supportsUnion", false);
	}

	/**
	 * Is SQL UNION ALL supported?
	 * 
	 */
	public boolean supportsUnionAll() throws SQLException {
		return getPropertyBoolean("supportsUnionAll", false);
	}

	/**
	 * Can cursors remain open across commits?
	 * 
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return getPropertyBoolean("supportsOpenCursorsAcrossCommit", false);
	}

	/**
	 * Can cursors remain open across rollbacks?
	 * 
	 */
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return getPropertyBoolean("supportsOpenCursorsAcrossRollback", false);
	}

	/**
	 * Can statements remain open across commits?
	 * 
	 */
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return getPropertyBoolean("supportsOpenStatementsAcrossCommit", false);
	}

	/**
	 * Can statements remain open across rollbacks?
	 * 
	 */
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return getPropertyBoolean("supportsOpenStatementsAcrossRollback", false);
	}

	/**
	 * How many hex characters can you have in an inline binary literal?
	 * 
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		// A missing or non-numeric value gives 0, which JDBC reads as no known limit. All the max
		// getters below use the same default.
		return getPropertyInt("maxBinaryLiteralLength", 0);
	}

	/**
	 * What's the max length for a character literal?
	 * 
	 */
	public int getMaxCharLiteralLength() throws SQLException {
		return getPropertyInt("maxCharLiteralLength", 0);
	}

	/**
	 * Whats the limit on column name length?
	 * 
	 */
	public int getMaxColumnNameLength() throws SQLException {
		return getPropertyInt("maxColumnNameLength", 0);
	}

	/**
	 * What is the maximum number of columns in a "GROUP BY" clause?
	 * 
	 */
	public int getMaxColumnsInGroupBy() throws SQLException {
		return getPropertyInt("maxColumnsInGroupBy", 0);
	}

	/**
	 * What's the maximum number of columns allowed in an index?
	 * 
	 */
	public int getMaxColumnsInIndex() throws SQLException {
		return getPropertyInt("maxColumnsInIndex", 0);
	}

	/**
	 * What's the maximum number of columns in an "ORDER BY clause?
	 * 
	 */
	public int getMaxColumnsInOrderBy() throws SQLException {
		return getPropertyInt("maxColumnsInOrderBy", 0);
	}

	/**
	 * What's the maximum number of columns in a "SELECT" list?
	 * 
	 */
	public int getMaxColumnsInSelect() throws SQLException {
		return getPropertyInt("maxColumnsInSelect", 0);
	}

	/**
	 * What's the maximum number of columns in a table?
	 * 
	 */
	public int getMaxColumnsInTable() throws SQLException {
		return getPropertyInt("maxColumnsInTable", 0);
	}

	/**
	 * How many active connections can we have at a time to this database?
	 * 
	 */
	public int getMaxConnections() throws SQLException {
		return getPropertyInt("maxConnections", 0);
	}

	/**
	 * What's the maximum cursor name length?
	 * 
	 */
	public int getMaxCursorNameLength() throws SQLException {
		return getPropertyInt("maxCursorNameLength", 0);
	}

	/**
	 * Retrieves the maximum number of bytes for an index, including all of the
	 * parts of the index.
	 * 
	 * @return max bytes for an index
	 */
	public int getMaxIndexLength() throws SQLException {
		return getPropertyInt("maxIndexLength", 0);
	}

	/**
	 * What's the maximum length allowed for a schema name?
	 * 
	 */
	public int getMaxSchemaNameLength() throws SQLException {
		return getPropertyInt("maxSchemaNameLength", 0);
	}

	/**
	 * What's the maximum length of a procedure name?
	 * 
	 */
	public int getMaxProcedureNameLength() throws SQLException {
		return getPropertyInt("maxProcedureNameLength", 0);
	}

	/**
	 * What's the maximum length of a catalog name?
	 * 
	 */
	public int getMaxCatalogNameLength() throws SQLException {
		return getPropertyInt("maxCatalogNameLength", 0);
	}

	/**
	 * What's the maximum length of a single row?
	 * 
	 */
	public int getMaxRowSize() throws SQLException {
		return getPropertyInt("maxRowSize", 0);
	}

	/**
	 * Did getMaxRowSize() include LONGVARCHAR and LONGVARBINARY blobs?
	 * 
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return getPropertyBoolean("doesMaxRowSizeIncludeBlobs", false);
	}

	/**
	 * What's the maximum length of a SQL statement?
	 * 
	 */
	public int getMaxStatementLength() throws SQLException {
		return getPropertyInt("maxStatementLength", 0);
	}

	/**
	 * How many active statements can we have open at one time to this database?
	 * 
	 */
	public int getMaxStatements() throws SQLException {
		return getPropertyInt("maxStatements", 0);
	}

	/**
	 * What's the maximum length of a table name?
	 * 
	 */
	public int getMaxTableNameLength() throws SQLException {
		return getPropertyInt("maxTableNameLength", 0);
	}

	/**
	 * What's the maximum number of tables in a SELECT?
	 * 
	 */
	public int getMaxTablesInSelect() throws SQLException {
		return getPropertyInt("maxTablesInSelect", 0);
	}

	/**
	 * What's the maximum length of a user name?
	 * 
	 */
	public int getMaxUserNameLength() throws SQLException {
		return getPropertyInt("maxUserNameLength", 0);
	}

	/**
	 * What's the database's default transaction isolation level?
	 * 
	 * @return the server setting, TRANSACTION_READ_COMMITTED if none is given
	 * @see Connection
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		// When the server sends no integer for this key, the result is TRANSACTION_READ_COMMITTED
		// (2).
		return getPropertyInt("defaultTransIsolation",
				Connection.TRANSACTION_READ_COMMITTED);
	}

	/**
	 * Are transactions supported? If not, commit and rollback are noops and the
	 * isolation level is TRANSACTION_SERIALIZABLE.
	 * 
	 * @return true or false
	 */
	public boolean supportsTransactions() throws SQLException {
		return getPropertyBoolean("supportsTransactions", false);
	}

	/**
	 * Does the database support the given transaction isolation level?
	 * 
	 * @param level
	 *            the values are defined in java.sql.Connection
	 * @return true or false
	 * @see Connection
	 */
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException {
		// The key for the level is tried first, for example "supportsTransactionIsolationLevel.2"
		// for TRANSACTION_READ_COMMITTED. The general key is read as the fallback and is always
		// looked up, even when the level key is set.
		return getPropertyBoolean("supportsTransactionIsolationLevel." + level,
				getPropertyBoolean("supportsTransactionIsolationLevel", false));
	}

	/**
	 * Are both data definition and data manipulation statements within a
	 * transaction supported?
	 * 
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException {
		return getPropertyBoolean("supportsDDLAndDMLInTransactions", false);
	}

	/**
	 * Are only data manipulation statements withing a transaction supported?
	 * 
	 */
	public boolean supportsDataManipulationTransactionsOnly()
			throws SQLException {
		return getPropertyBoolean("supportsDMLInTransactionsOnly", false);
	}

	/**
	 * Does a data definition statement within a transaction force the
	 * transaction to commit?
	 * 
	 */
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return getPropertyBoolean("dataDefinitionCausesCommit", false);
	}

	/**
	 * Is a data definition statement within a transaction ignored?
	 * 
	 */
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return getPropertyBoolean("dataDefinitionIgnoredInTrans", false);
	}

	/**
	 * Get a description of stored procedures available in a catalog.
	 * 
	 * <p>
	 * Only procedure descriptions matching the schema and procedure name
	 * criteria are returned. They are ordered by PROCEDURE_SCHEM, and
	 * PROCEDURE_NAME.
	 * 
	 * <p>
	 * Each procedure description has the following columns:
	 * <ol>
	 * <li><b>PROCEDURE_CAT</b> String => procedure catalog (may be null)
	 * <li><b>PROCEDURE_SCHEM</b> String => procedure schema (may be null)
	 * <li><b>PROCEDURE_NAME</b> String => procedure name <li>reserved for
	 * future use <li>reserved for future use <li>reserved for future use <li><b>REMARKS</b>
	 * String => explanatory comment on the procedure <li><b>PROCEDURE_TYPE</b>
	 * short => kind of procedure:
	 * <ul>
	 * <li> procedureResultUnknown - May return a result
	 * <li> procedureNoResult - Does not return a result
	 * <li> procedureReturnsResult - Returns a result
	 * </ul>
	 * </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schemaPattern
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param procedureNamePattern
	 *            a procedure name pattern
	 * @return ResultSet - each row is a procedure description
	 * @see getSearchStringEscape
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern,
								   String procedureNamePattern) throws SQLException {
		// No server call is made and the arguments are not used. The result has no rows, only the
		// column layout in the standard JDBC order, so callers can still read column names and
		// types.
		ColumnMetaData f[] = {
				new ColumnMetaData("PROCEDURE_CAT", "PROCEDURE_CAT",
						0, Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("PROCEDURE_SCHEM", "PROCEDURE_SCHEM", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("PROCEDURE_NAME", "PROCEDURE_NAME", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("RESERVED1", "RESERVED1", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("RESERVED2", "RESERVED2", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("RESERVED3", "RESERVED3", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("REMARKS", "REMARKS", 0, Types.VARCHAR,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("PROCEDURE_TYPE", "PROCEDURE_TYPE", 0,
						Types.SMALLINT, 0, 0, null, (short) 0,
						false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * Get a description of a catalog's stored procedure parameters and result
	 * columns.
	 * 
	 * <p>
	 * Only descriptions matching the schema, procedure and parameter name
	 * criteria are returned. They are ordered by PROCEDURE_SCHEM and
	 * PROCEDURE_NAME. Within this, the return value, if any, is first. Next are
	 * the parameter descriptions in call order. The column descriptions follow
	 * in column number order.
	 * 
	 * <p>
	 * Each row in the ResultSet is a parameter descripion or column description
	 * with the following fields:
	 * <ol>
	 * <li><b>PROCEDURE_CAT</b> String => procedure catalog (may be null)
	 * <li><b>PROCEDURE_SCHEM</b> String => procedure schema (may be null)
	 * <li><b>PROCEDURE_NAME</b> String => procedure name <li><b>COLUMN_NAME</b>
	 * String => column/parameter name
	 * <li><b>COLUMN_TYPE</b> Short => kind of column/parameter:
	 * <ul>
	 * <li> procedureColumnUnknown - nobody knows
	 * <li> procedureColumnIn - IN parameter
	 * <li> procedureColumnInOut - INOUT parameter
	 * <li> procedureColumnOut - OUT parameter
	 * <li> procedureColumnReturn - procedure return value
	 * <li> procedureColumnResult - result column in ResultSet
	 * </ul>
	 * <li><b>DATA_TYPE</b> short => SQL type from java.sql.Types <li><b>TYPE_NAME</b>
	 * String => SQL type name <li><b>PRECISION</b> int => precision <li><b>LENGTH</b>
	 * int => length in bytes of data <li><b>SCALE</b> short => scale <li><b>RADIX</b>
	 * short => radix <li><b>NULLABLE</b> short => can it contain NULL? <ul>
	 * <li> procedureNoNulls - does not allow NULL values
	 * <li> procedureNullable - allows NULL values
	 * <li> procedureNullableUnknown - nullability unknown </ol> <li><b>REMARKS</b>
	 * String => comment describing parameter/column
	 * </ol>
	 * 
	 * <p>
	 * <b>Note:</b> Some databases may not return the column descriptions for a
	 * procedure. Additional columns beyond REMARKS can be defined by the
	 * database.
	 * 
	 * @param catalog
	 *            This is ignored in order to allow usage by Obletix with
	 *            its current catalog mechanism.
	 * @param schemaPattern
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param procedureNamePattern
	 *            a procedure name pattern
	 * @param columnNamePattern
	 *            a column name pattern
	 * @return ResultSet - each row is a stored procedure parameter or column
	 *         description
	 * @see getSearchStringEscape
	 */
	public ResultSet getProcedureColumns(String catalog,
										 String schemaPattern, String procedureNamePattern,
										 String columnNamePattern) throws SQLException {
		// Like getProcedures, no server call is made. The arguments are not used and the result is
		// an empty set with this fixed column layout.
		ColumnMetaData f[] = {
				new ColumnMetaData("PROCEDURE_CAT", "PROCEDURE_CAT", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("PROCEDURE_SCHEM",
						"PROCEDURE_SCHEM", 0, Types.VARCHAR, 0, 0, null,
						(short) 0, false),
				new ColumnMetaData("PROCEDURE_NAME", "PROCEDURE_NAME", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("COLUMN_NAME", "COLUMN_NAME", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("COLUMN_TYPE", "COLUMN_TYPE", 0,
						Types.SMALLINT, 0, 0, null, (short) 0, false),
				new ColumnMetaData("DATA_TYPE", "DATA_TYPE", 0,
						Types.SMALLINT, 0, 0, null, (short) 0, false),
				new ColumnMetaData("TYPE_NAME", "TYPE_NAME", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("PRECISION", "PRECISION", 0, Types.INTEGER,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("LENGTH", "LENGTH", 0, Types.INTEGER, 0, 0,
						null, (short) 0, false),
				new ColumnMetaData("SCALE", "SCALE", 0, Types.SMALLINT, 0, 0, null,
						(short) 0, false),
				new ColumnMetaData("RADIX", "RADIX", 0, Types.SMALLINT, 0, 0, null,
						(short) 0, false),
				new ColumnMetaData("NULLABLE", "NULLABLE", 0, Types.SMALLINT, 0, 0,
						null, (short) 0, false),
				new ColumnMetaData("REMARKS", "REMARKS", 0, Types.VARCHAR, 0, 0,
						null, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * Get a description of tables available in a catalog.
	 * 
	 * <p>
	 * Only table descriptions matching the catalog, schema, table name and type
	 * criteria are returned.
	 * 
	 * <p>
	 * Each table description has the following columns:
	 * <ol>
	 * <li><b>TABLE_CAT</b> String => table catalog (may be null)
	 * <li><b>TABLE_SCHEM</b> String => table schema (may be null)
	 * <li><b>TABLE_NAME</b> String => table name
	 * <li><b>TABLE_TYPE</b> String => table type. Typical types are "TABLE",
	 * "VIEW", "SYSTEM TABLE", "GLOBAL TEMPORARY", "LOCAL TEMPORARY", "ALIAS",
	 * "SYNONYM".
	 * <li><b>REMARKS</b> String => explanatory comment on the table
	 * </ol>
	 * 
	 * <p>
	 * <b>Note:</b> Some databases may not return information for all tables.
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schemaPattern
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param tableNamePattern
	 *            a table name pattern
	 * @param types
	 *            a list of table types to include; null returns all types
	 * @return ResultSet - each row is a table description
	 * @see getSearchStringEscape
	 */
	public ResultSet getTables(String catalog, String schemaPattern,
							   String tableNamePattern, String types[]) throws SQLException {
		// The request is one string of fields separated by "|", starting with the name of the
		// metadata call. A null argument is sent as "%" so the server matches everything, and ""
		// is sent as an empty field. For example, getTables(null, "APP", "T%", {"TABLE", "VIEW"})
		// sends "getTables|%|APP|T%|TABLE|VIEW".
		StringBuffer sb = new StringBuffer();
		sb.append("getTables").append("|");
		sb.append(catalog == null ? "%" : catalog).append("|");
		sb.append(schemaPattern == null ? "%" : schemaPattern).append("|");
		sb.append(tableNamePattern == null ? "%" : tableNamePattern);
		// When types is null or empty, nothing follows the table pattern, so the message has
		// exactly four fields. Each listed type adds one more field.
		if (types != null)
			for (int i = 0; i < types.length; i++) {
				sb.append("|").append(types[i]);
			}
		// All catalog queries answered by the server use this same command code. The call name in
		// the first field tells them apart.
		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12, sb.toString() );
		// Only the expected reply type can be cast to ResultSetResponse below. Any other type ends
		// the call with error 6000 before the cast is reached.
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		// The rows come from the server reply. The result set is bound to a new statement created
		// on this connection for each call.
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);

	}

	/**
	 * Get the schema names available in this database. The results are ordered
	 * by schema name.
	 * 
	 * <P>
	 * The schema column is:
	 * <ol>
	 * <li><b>TABLE_SCHEM</b> String => schema name
	 * </ol>
	 * 
	 * @return ResultSet each row has a single String column that is a schema
	 *         name
	 */
	public ResultSet getSchemas() throws SQLException {
		// No server call is made. The result is an empty set with the schema and catalog columns.
		ColumnMetaData f[] = {
				new ColumnMetaData("TABLE_SCHEM", "TABLE_SCHEM", 0, Types.VARCHAR,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("TABLE_CATALOG", "TABLE_CATALOG", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * Get the catalog names available in this database. The results are ordered
	 * by catalog name.
	 * 
	 * <P>
	 * The catalog column is:
	 * <ol>
	 * <li><b>TABLE_CAT</b> String => catalog name
	 * </ol>
	 * 
	 * @return ResultSet each row has a single String column that is a catalog
	 *         name
	 */
	public ResultSet getCatalogs() throws SQLException {
		// No arguments are sent, only the call name.
		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12,"getCatalogs" );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get the table types available in this database. The results are ordered
	 * by table type.
	 * 
	 * <P>
	 * The table type is:
	 * <ol>
	 * <li><b>TABLE_TYPE</b> String => table type. Typical types are "TABLE",
	 * "VIEW", "SYSTEM TABLE", "GLOBAL TEMPORARY", "LOCAL TEMPORARY", "ALIAS",
	 * "SYNONYM".
	 * </ol>
	 * 
	 * @return ResultSet each row has a single String column that is a table
	 *         type
	 */
	public ResultSet getTableTypes() throws SQLException {
		// No arguments are sent, only the call name.
		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12,"getTableTypes" );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get a description of table columns available in a catalog.
	 * 
	 * <P>
	 * Only column descriptions matching the catalog, schema, table and column
	 * name criteria are returned. They are ordered by TABLE_SCHEM, TABLE_NAME
	 * and ORDINAL_POSITION.
	 * 
	 * <P>
	 * Each column description has the following columns:
	 * <ol>
	 * <li><b>TABLE_CAT</b> String => table catalog (may be null)
	 * <li><b>TABLE_SCHEM</b> String => table schema (may be null)
	 * <li><b>TABLE_NAME</b> String => table name
	 * <li><b>COLUMN_NAME</b> String => column name
	 * <li><b>DATA_TYPE</b> short => SQL type from java.sql.Types
	 * <li><b>TYPE_NAME</b> String => Data source dependent type name <li><b>COLUMN_SIZE</b>
	 * int => column size. For char or date types this is the maximum number of
	 * characters, for numeric or decimal types this is precision.
	 * <li><b>BUFFER_LENGTH</b> is not used.
	 * <li><b>DECIMAL_DIGITS</b> int => the number of fractional digits <li><b>NUM_PREC_RADIX</b>
	 * int => Radix (typically either 10 or 2)
	 * <li><b>NULLABLE</b> int => is NULL allowed? <ul>
	 * <li> columnNoNulls - might not allow NULL values
	 * <li> columnNullable - definitely allows NULL values
	 * <li> columnNullableUnknown - nullability unknown </ol> <li><b>REMARKS</b>
	 * String => comment describing column (may be null)
	 * <li><b>COLUMN_DEF</b> String => default value (may be null)
	 * <li><b>SQL_DATA_TYPE</b> int => unused
	 * <li><b>SQL_DATETIME_SUB</b> int => unused
	 * <li><b>CHAR_OCTET_LENGTH</b> int => for char types the maximum number of
	 * bytes in the column
	 * <li><b>ORDINAL_POSITION</b> int => index of column in table (starting at
	 * 1)
	 * <li><b>IS_NULLABLE</b> String => "NO" means column definitely does not
	 * allow NULL values; "YES" means the column might allow NULL values. An
	 * empty string means nobody knows.
	 * </ol>
	 * <P>
	 * <b>Note:</b> Some databases may not return information for all columns.
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schemaPattern
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param tableNamePattern
	 *            a table name pattern
	 * @param columnNamePattern
	 *            a column name pattern
	 * @return ResultSet each row is a column description
	 * @see getSearchStringEscape
	 */
	public ResultSet getColumns(String catalog, String schemaPattern,
								String tableNamePattern, String columnNamePattern) throws SQLException {
		// Five fields: the call name, then catalog, schema, table and column patterns, with null
		// sent as "%". For example, getColumns(null, null, "ORDERS", null) sends
		// "getColumns|%|%|ORDERS|%".
		StringBuffer sb = new StringBuffer();
		sb.append("getColumns").append("|");
		sb.append(catalog == null ? "%" : catalog).append("|");
		sb.append(schemaPattern == null ? "%" : schemaPattern).append("|");
		sb.append(tableNamePattern == null ? "%" : tableNamePattern).append("|");
		sb.append(columnNamePattern == null ? "%" : columnNamePattern);

		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12, sb.toString() );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get a description of the access rights for a table's columns.
	 * 
	 * <P>
	 * Only privileges matching the column name criteria are returned. They are
	 * ordered by COLUMN_NAME and PRIVILEGE.
	 * 
	 * <P>
	 * Each privilige description has the following columns:
	 * <ol>
	 * <li><b>TABLE_CAT</b> String => table catalog (may be null)
	 * <li><b>TABLE_SCHEM</b> String => table schema (may be null)
	 * <li><b>TABLE_NAME</b> String => table name
	 * <li><b>COLUMN_NAME</b> String => column name
	 * <li><b>GRANTOR</b> => grantor of access (may be null)
	 * <li><b>GRANTEE</b> String => grantee of access
	 * <li><b>PRIVILEGE</b> String => name of access (SELECT, INSERT, UPDATE,
	 * REFRENCES, ...)
	 * <li><b>IS_GRANTABLE</b> String => "YES" if grantee is permitted to grant
	 * to others; "NO" if not; null if unknown
	 * </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schema
	 *            a schema name; "" retrieves those without a schema
	 * @param table
	 *            a table name
	 * @param columnNamePattern
	 *            a column name pattern
	 * @return ResultSet each row is a column privilege description
	 * @see getSearchStringEscape
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema,
										 String table, String columnNamePattern) throws SQLException {

		ColumnMetaData f[] = {
				new ColumnMetaData("TABLE_CAT", "TABLE_CAT", 0, Types.VARCHAR,
						0, 0, table, (short) 0, false),
				new ColumnMetaData("TABLE_SCHEM", "TABLE_SCHEM", 0,
						Types.VARCHAR, 0, 0, table, (short) 0, false),
				new ColumnMetaData("TABLE_NAME", "TABLE_NAME", 0, Types.VARCHAR,
						0, 0, table, (short) 0, false),
				new ColumnMetaData("COLUMN_NAME", "COLUMN_NAME", 0,
						Types.VARCHAR, 0, 0, table, (short) 0, false),
				new ColumnMetaData("GRANTOR", "GRANTOR", 0, Types.VARCHAR, 0, 0,
						table, (short) 0, false),
				new ColumnMetaData("GRANTEE", "GRANTEE", 0, Types.VARCHAR, 0, 0,
						table, (short) 0, false),
				new ColumnMetaData("PRIVILEGE", "PRIVILEGE", 0,
						Types.VARCHAR, 0, 0, table, (short) 0, false),
				new ColumnMetaData("IS_GRANTABLE", "IS_GRANTABLE", 0,
						Types.VARCHAR, 0, 0, table, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * Get a description of the access rights for each table available in a
	 * catalog. Note that a table privilege applies to one or more columns in
	 * the table. It would be wrong to assume that this priviledge applies to
	 * all columns (this may be true for some systems but is not true for all.)
	 * 
	 * <P>
	 * Only privileges matching the schema and table name criteria are returned.
	 * They are ordered by TABLE_SCHEM, TABLE_NAME, and PRIVILEGE.
	 * 
	 * <P>
	 * Each privilige description has the following columns:
	 * <ol>
	 * <li><b>TABLE_CAT</b> String => table catalog (may be null)
	 * <li><b>TABLE_SCHEM</b> String => table schema (may be null)
	 * <li><b>TABLE_NAME</b> String => table name
	 * <li><b>GRANTOR</b> => grantor of access (may be null)
	 * <li><b>GRANTEE</b> String => grantee of access
	 * <li><b>PRIVILEGE</b> String => name of access (SELECT, INSERT, UPDATE,
	 * REFRENCES, ...)
	 * <li><b>IS_GRANTABLE</b> String => "YES" if grantee is permitted to grant
	 * to others; "NO" if not; null if unknown
	 * </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schemaPattern
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param tableNamePattern
	 *            a table name pattern
	 * @return ResultSet each row is a table privilege description
	 * @see getSearchStringEscape
	 */
	public ResultSet getTablePrivileges(String catalog, String schemaPattern,
										String tableNamePattern) throws SQLException {

		ColumnMetaData f[] = {
				new ColumnMetaData("TABLE_CAT", "TABLE_CAT", 0, Types.VARCHAR,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("TABLE_SCHEM", "TABLE_SCHEM", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("TABLE_NAME", "TABLE_NAME", 0, Types.VARCHAR,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("GRANTOR", "SUPERTYPE_CAT", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("GRANTEE", "GRANTEE", 0, Types.VARCHAR, 0, 0,
						null, (short) 0, false),
				new ColumnMetaData("PRIVILEGE", "PRIVILEGE", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("IS_GRANTABLE", "IS_GRANTABLE", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * Get a description of a table's optimal set of columns that uniquely
	 * identifies a row. They are ordered by SCOPE.
	 * 
	 * <P>
	 * Each column description has the following columns:
	 * <ol>
	 * <li><b>SCOPE</b> short => actual scope of result
	 * <ul>
	 * <li> bestRowTemporary - very temporary, while using row
	 * <li> bestRowTransaction - valid for remainder of current transaction
	 * <li> bestRowSession - valid for remainder of current session </ul> <li><b>COLUMN_NAME</b>
	 * String => column name
	 * <li><b>DATA_TYPE</b> short => SQL data type from java.sql.Types <li><b>TYPE_NAME</b>
	 * String => Data source dependent type name <li><b>COLUMN_SIZE</b> int =>
	 * precision <li><b>BUFFER_LENGTH</b> int => not used <li><b>DECIMAL_DIGITS</b>
	 * short => scale <li><b>PSEUDO_COLUMN</b> short => is this a pseudo column
	 * like an Oracle ROWID
	 * <ul>
	 * <li> bestRowUnknown - may or may not be pseudo column
	 * <li> bestRowNotPseudo - is NOT a pseudo column
	 * <li> bestRowPseudo - is a pseudo column </ul> </ol>
	 * 
	 * <P>
	 * The COLUMN_SIZE column represents the specified column size for the given
	 * column. For numeric data, this is the maximum precision. For character
	 * data, this is the length in characters. For datetime datatypes, this is
	 * the length in characters of the String representation (assuming the
	 * maximum allowed precision of the fractional seconds component). For
	 * binary data, this is the length in bytes. For the ROWID datatype, this is
	 * the length in bytes. Null is returned for for data types where the column
	 * size is not applicable.
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schema
	 *            a schema name; "" retrieves those without a schema
	 * @param table
	 *            a table name
	 * @param scope
	 *            the scope of interest; use same values as SCOPE
	 * @param nullable
	 *            include columns that are nullable?
	 * @return ResultSet each row is a column description
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema,
										  String table, int scope, boolean nullable) throws SQLException {
		// No server call is made and none of the arguments, including scope and nullable, change
		// the result.
		ColumnMetaData f[] = {
				new ColumnMetaData("SCOPE", "SCOPE", 0, Types.VARCHAR, 0, 0, null,
						(short) 0, false),
				new ColumnMetaData("COLUMN_NAME", "COLUMN_NAME", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("DATA_TYPE", "DATA_TYPE", 0, Types.SMALLINT, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("COLUMN_SIZE", "COLUMN_SIZE", 0, Types.INTEGER,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("BUFFER_LENGTH", "BUFFER_LENGTH", 0,
						Types.INTEGER, 0, 0, null, (short) 0, false),
				new ColumnMetaData("DECIMAL_DIGITS", "DECIMAL_DIGITS", 0,
						Types.SMALLINT, 0, 0, null, (short) 0, false),
				new ColumnMetaData("PSEUDO_COLUMN", "PSEUDO_COLUMN", 0,
						Types.SMALLINT, 0, 0, null, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * This is like getBestRowIdentifier except that it returns columns which
	 * are automatically updated when any value in a row is updated.
	 * 
	 * <P>
	 * They are unordered and not guarenteed to return anything - only return
	 * tables which have such a column
	 * 
	 * <P>
	 * Each column description has the following columns:
	 * <ol>
	 * <li><b>SCOPE</b> short => is not used
	 * <li><b>COLUMN_NAME</b> String => column name
	 * <li><b>DATA_TYPE</b> short => SQL data type from Types
	 * <li><b>TYPE_NAME</b> String => Data source dependent type name <li><b>COLUMN_SIZE</b>
	 * int => precision <li><b>BUFFER_LENGTH</b> int => length of column value
	 * in bytes <li><b>DECIMAL_DIGITS</b> short => scale <li><b>PSEUDO_COLUMN</b>
	 * short => is this a psuedo column like an Oracle ROWID
	 * <ul>
	 * <li> versionColumnUnknown - may or may not be pseudo column
	 * <li> versionColumnNotPseudo - is NOT a pseudo column
	 * <li> versionColumnPseudo - is a pseudo column </ul> </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schema
	 *            a schema name; "" retrieves those without a schema
	 * @param table
	 *            a table name
	 * @return ResultSet each row is a column description
	 */
	public ResultSet getVersionColumns(String catalog, String schema,
									   String table) throws SQLException {
		ColumnMetaData f[] = {
				new ColumnMetaData("SCOPE", "SCOPE", 0, Types.SMALLINT, 0, 0,
						"xxx", (short) 0, false),
				new ColumnMetaData("COLUMN_NAME", "COLUMN_NAME", 0,
						Types.VARCHAR, 0, 0, "xxx", (short) 0, false),
				new ColumnMetaData("DATA_TYPE", "DATA_TYPE", 0, Types.SMALLINT, 0,
						0, "xxx", (short) 0, false),
				new ColumnMetaData("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0,
						0, "xxx", (short) 0, false),
				new ColumnMetaData("COLUMN_SIZE", "COLUMN_SIZE", 0, Types.INTEGER,
						0, 0, "xxx", (short) 0, false),
				new ColumnMetaData("BUFFER_LENGTH", "BUFFER_LENGTH", 0,
						Types.INTEGER, 0, 0, "xxx", (short) 0, false),
				new ColumnMetaData("DECIMAL_DIGITS", "DECIMAL_DIGITS", 0,
						Types.SMALLINT, 0, 0, "xxx", (short) 0, false),
				new ColumnMetaData("PSEUDO_COLUMN", "PSEUDO_COLUMN", 0,
						Types.SMALLINT, 0, 0, "xxx", (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * Get a description of a table's primary key columns. They are ordered by
	 * COLUMN_NAME.
	 * 
	 * <P>
	 * Each column description has the following columns:
	 * <ol>
	 * <li><b>TABLE_CAT</b> String => table catalog (may be null)
	 * <li><b>TABLE_SCHEM</b> String => table schema (may be null)
	 * <li><b>TABLE_NAME</b> String => table name
	 * <li><b>COLUMN_NAME</b> String => column name <li><b>KEY_SEQ</b> short =>
	 * sequence number within primary key
	 * <li><b>PK_NAME</b> String => primary key name (may be null)
	 * </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schema
	 *            a schema name; "" retrieves those without a schema
	 * @param table
	 *            a table name
	 * @return ResultSet each row is a primary key column description
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table)
			throws SQLException {
		// Four fields: the call name, then catalog, schema and table, with null sent as "%". The
		// call name is sent exactly as written here.
		StringBuffer sb = new StringBuffer();
		sb.append("getPrimaryKey").append("|");
		sb.append(catalog == null ? "%" : catalog).append("|");
		sb.append(schema == null ? "%" : schema).append("|");
		sb.append(table == null ? "%" : table);

		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12, sb.toString() );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get a description of the primary key columns that are referenced by a
	 * table's foreign key columns (the primary keys imported by a table). They
	 * are ordered by PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, and KEY_SEQ.
	 * 
	 * <P>
	 * Each primary key column description has the following columns:
	 * <ol>
	 * <li><b>PKTABLE_CAT</b> String => primary key table catalog (may be null)
	 * <li><b>PKTABLE_SCHEM</b> String => primary key table schema (may be null)
	 * <li><b>PKTABLE_NAME</b> String => primary key table name
	 * <li><b>PKCOLUMN_NAME</b> String => primary key column name
	 * <li><b>FKTABLE_CAT</b> String => foreign key table catalog (may be null)
	 * being exported (may be null)
	 * <li><b>FKTABLE_SCHEM</b> String => foreign key table schema (may be null)
	 * being exported (may be null)
	 * <li><b>FKTABLE_NAME</b> String => foreign key table name being exported
	 * <li><b>FKCOLUMN_NAME</b> String => foreign key column name being exported
	 * <li><b>KEY_SEQ</b> short => sequence number within foreign key
	 * <li><b>UPDATE_RULE</b> short => What happens to foreign key when primary
	 * is updated:
	 * <ul>
	 * <li> importedNoAction - do not allow update of primary key if it has been
	 * imported
	 * <li> importedKeyCascade - change imported key to agree with primary key
	 * update
	 * <li> importedKeySetNull - change imported key to NULL if its primary key
	 * has been updated
	 * <li> importedKeySetDefault - change imported key to default values if its
	 * primary key has been updated
	 * <li> importedKeyRestrict - same as importedKegNoAction (for ODBC 2.x
	 * compatibility) </ul> <li><b>DELETE_RULE</b> short => What happens to the
	 * foreign key when primary is deleted.
	 * <ul>
	 * <li> importedKeyNoAction - do not allow delete of primary key if it has
	 * been imported
	 * <li> importedKeyCascade - delete rows that import a deleted key
	 * <li> importedKeySetNull - change imported key to NULL if its primary key
	 * has been deleted
	 * <li> importedKeyRestrict - same as importedKeyNoAction (for ODBC 2.x
	 * compatibility)
	 * <li> importedKeySetDefault - change imported key to default if its primary
	 * key has been deleted </ul> <li><b>FK_NAME</b> String => foreign key name
	 * (may be null) <li><b>PK_NAME</b> String => primary key name (may be
	 * null) <li><b>DEFERRABILITY</b> short => can the evaluation of foreign key
	 * constraints be deferred until commit
	 * <ul>
	 * <li> importedKeyInitiallyDeferred - see SQL92 for definition
	 * <li> importedKeyInitiallyImmediate - /see SQL92 for definition
	 * <li> importedKeyNotDeferrable - see SQL92 for definition </ul> </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schema
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param table
	 *            a table name
	 * @return ResultSet each row is a primary key column description
	 * @see getExportedKeys
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table)
			throws SQLException {
		// Same four-field layout as the primary key query, under the imported keys call name.
		StringBuffer sb = new StringBuffer();
		sb.append("getImportedKeys").append("|");
		sb.append(catalog == null ? "%" : catalog).append("|");
		sb.append(schema == null ? "%" : schema).append("|");
		sb.append(table == null ? "%" : table);

		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12, sb.toString() );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get a description of a foreign key columns that reference a table's
	 * primary key colums (the foreign keys exported by a table). They are
	 * ordered by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, and KEY_SEQ.
	 * 
	 * <P>
	 * Each foreign key column description has the following columns:
	 * <ol>
	 * <li><b>PKTABLE_CAT</b> String => primary key table catalog being exported
	 * (may be null)
	 * <li><b>PKTABLE_SCHEM</b> String => primary key table schema being
	 * exported (may be null)
	 * <li><b>PKTABLE_NAME</b> String => primary key table name being exported
	 * <li><b>PKCOLUMN_NAME</b> String => primary key column name being exported
	 * <li><b>FKTABLE_CAT</b> String => foreign key table catalog (may be null)
	 * <li><b>FKTABLE_SCHEM</b> String => foreign key table schema (may be null)
	 * <li><b>FKTABLE_NAME</b> String => foreign key table name
	 * <li><b>FKCOLUMN_NAME</b> String => foreign key column name <li><b>KEY_SEQ</b>
	 * short => sequence number within foreign key
	 * <li><b>UPDATE_RULE</b> short => What happens to foreign key when primary
	 * is updated:
	 * <ul>
	 * <li> importedNoAction - do not allow update of primary key if it has been
	 * imported
	 * <li> importedKeyCascade - change imported key to agree with primary key
	 * update
	 * <li> importedKeySetNull - change imported key to NULL if its primary key
	 * has been updated
	 * <li> importedKeySetDefault - change imported key to default values if its
	 * primary key has been updated
	 * <li> importedKeyRestrict - same as importedKegNoAction (for ODBC 2.x
	 * compatibility) </ul> <li><b>DELETE_RULE</b> short => What happens to the
	 * foreign key when primary is deleted.
	 * <ul>
	 * <li> importedKeyNoAction - do not allow delete of primary key if it has
	 * been imported
	 * <li> importedKeyCascade - delete rows that import a deleted key
	 * <li> importedKeySetNull - change imported key to NULL if its primary key
	 * has been deleted
	 * <li> importedKeyRestrict - same as importedKeyNoAction (for ODBC 2.x
	 * compatibility)
	 * <li> importedKeySetDefault - change imported key to default if its primary
	 * key has been deleted </ul> <li><b>FK_NAME</b> String => foreign key name
	 * (may be null) <li><b>PK_NAME</b> String => primary key name (may be
	 * null) <li><b>DEFERRABILITY</b> short => can the evaluation of foreign key
	 * constraints be deferred until commit
	 * <ul>
	 * <li> importedKeyInitiallyDeferred - see SQL92 for definition
	 * <li> importedKeyInitiallyImmediate - see SQL92 for definition
	 * <li> importedKeyNotDeferrable - see SQL92 for definition </ul> </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schema
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param table
	 *            a table name
	 * @return ResultSet each row is a foreign key column description
	 * @see getImportedKeys
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table)
			throws SQLException {
		// Same four-field layout, under the exported keys call name.
		StringBuffer sb = new StringBuffer();
		sb.append("getExportedKeys").append("|");
		sb.append(catalog == null ? "%" : catalog).append("|");
		sb.append(schema == null ? "%" : schema).append("|");
		sb.append(table == null ? "%" : table);

		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12, sb.toString() );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get a description of the foreign key columns in the foreign key table
	 * that reference the primary key columns of the primary key table (describe
	 * how one table imports another's key.) This should normally return a
	 * single foreign key/primary key pair (most tables only import a foreign
	 * key from a table once.) They are ordered by FKTABLE_CAT, FKTABLE_SCHEM,
	 * FKTABLE_NAME, and KEY_SEQ.
	 * 
	 * <P>
	 * Each foreign key column description has the following columns:
	 * <ol>
	 * <li><b>PKTABLE_CAT</b> String => primary key table catalog (may be null)
	 * <li><b>PKTABLE_SCHEM</b> String => primary key table schema (may be null)
	 * <li><b>PKTABLE_NAME</b> String => primary key table name
	 * <li><b>PKCOLUMN_NAME</b> String => primary key column name
	 * <li><b>FKTABLE_CAT</b> String => foreign key table catalog (may be null)
	 * being exported (may be null)
	 * <li><b>FKTABLE_SCHEM</b> String => foreign key table schema (may be null)
	 * being exported (may be null)
	 * <li><b>FKTABLE_NAME</b> String => foreign key table name being exported
	 * <li><b>FKCOLUMN_NAME</b> String => foreign key column name being exported
	 * <li><b>KEY_SEQ</b> short => sequence number within foreign key
	 * <li><b>UPDATE_RULE</b> short => What happens to foreign key when primary
	 * is updated:
	 * <ul>
	 * <li> importedNoAction - do not allow update of primary key if it has been
	 * imported
	 * <li> importedKeyCascade - change imported key to agree with primary key
	 * update
	 * <li> importedKeySetNull - change imported key to NULL if its primary key
	 * has been updated
	 * <li> importedKeySetDefault - change imported key to default values if its
	 * primary key has been updated
	 * <li> importedKeyRestrict - same as importedKegNoAction (for ODBC 2.x
	 * compatibility) </ul> <li><b>DELETE_RULE</b> short => What happens to the
	 * foreign key when primary is deleted.
	 * <ul>
	 * <li> importedKeyNoAction - do not allow delete of primary key if it has
	 * been imported
	 * <li> importedKeyCascade - delete rows that import a deleted key
	 * <li> importedKeySetNull - change imported key to NULL if its primary key
	 * has been deleted
	 * <li> importedKeyRestrict - same as importedKeyNoAction (for ODBC 2.x
	 * compatibility)
	 * <li> importedKeySetDefault - change imported key to default if its primary
	 * key has been deleted </ul> <li><b>FK_NAME</b> String => foreign key name
	 * (may be null) <li><b>PK_NAME</b> String => primary key name (may be
	 * null) <li><b>DEFERRABILITY</b> short => can the evaluation of foreign key
	 * constraints be deferred until commit
	 * <ul>
	 * <li> importedKeyInitiallyDeferred - see SQL92 for definition
	 * <li> importedKeyInitiallyImmediate - see SQL92 for definition
	 * <li> importedKeyNotDeferrable - see SQL92 for definition </ul> </ol>
	 * 
	 * @param primaryCatalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param primarySchema
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param primaryTable
	 *            a table name
	 * @param foreignCatalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param foreignSchema
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param foreignTable
	 *            a table name
	 * @return ResultSet each row is a foreign key column description
	 * @see getImportedKeys
	 */
	public ResultSet getCrossReference(String primaryCatalog,
									   String primarySchema, String primaryTable, String foreignCatalog,
									   String foreignSchema, String foreignTable) throws SQLException {
		// Seven fields in a fixed order: the call name, then the primary catalog, schema and
		// table, then the foreign catalog, schema and table. Any null is sent as "%".
		StringBuffer sb = new StringBuffer();
		sb.append("getCrossReference").append("|");
		sb.append(primaryCatalog == null ? "%" : primaryCatalog).append("|");
		sb.append(primarySchema == null ? "%" : primarySchema).append("|");
		sb.append(primaryTable == null ? "%" : primaryTable).append("|");
		sb.append(foreignCatalog == null ? "%" : foreignCatalog).append("|");
		sb.append(foreignSchema == null ? "%" : foreignSchema).append("|");
		sb.append(foreignTable == null ? "%" : foreignTable);

		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12, sb.toString() );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get a description of all the standard SQL types supported by this
	 * database. They are ordered by DATA_TYPE and then by how closely the data
	 * type maps to the corresponding JDBC SQL type.
	 * 
	 * <P>
	 * Each type description has the following columns:
	 * <ol>
	 * <li><b>TYPE_NAME</b> String => Type name
	 * <li><b>DATA_TYPE</b> short => SQL data type from java.sql.Types <li><b>PRECISION</b>
	 * int => maximum precision <li><b>LITERAL_PREFIX</b> String => prefix used
	 * to quote a literal (may be null)
	 * <li><b>LITERAL_SUFFIX</b> String => suffix used to quote a literal (may
	 * be null)
	 * <li><b>CREATE_PARAMS</b> String => parameters used in creating the type
	 * (may be null)
	 * <li><b>NULLABLE</b> short => can you use NULL for this type? <ul>
	 * <li> typeNoNulls - does not allow NULL values
	 * <li> typeNullable - allows NULL values
	 * <li> typeNullableUnknown - nullability unknown </ol> <li><b>CASE_SENSITIVE</b>
	 * Boolean=> is it case sensitive? <li><b>SEARCHABLE</b> short => can you
	 * use "WHERE" based on this type: <ul>
	 * <li> typePredNone - No support
	 * <li> typePredChar - Only supported with WHERE .. LIKE
	 * <li> typePredBasic - Supported except for WHERE .. LIKE
	 * <li> typeSearchable - Supported for all WHERE .. </ul> <li><b>UNSIGNED_ATTRIBUTE</b>
	 * Boolean => is it unsigned?
	 * <li><b>FIXED_PREC_SCALE</b> Boolean => can it be a money value? <li><b>AUTO_INCREMENT</b>
	 * Boolean => can it be used for an auto-increment value?
	 * <li><b>LOCAL_TYPE_NAME</b> String => localized version of type name (may
	 * be null) <li><b>MINIMUM_SCALE</b> short => minimum scale supported
	 * <li><b>MAXIMUM_SCALE</b> short => maximum scale supported
	 * <li><b>SQL_DATA_TYPE</b> int => unused
	 * <li><b>SQL_DATETIME_SUB</b> int => unused
	 * <li><b>NUM_PREC_RADIX</b> int => usually 2 or 10 </ol>
	 * 
	 * @return ResultSet each row is a SQL type description
	 */
	public ResultSet getTypeInfo() throws SQLException {
		// No arguments are sent, only the call name.
		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12,"getTypeInfo" );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	/**
	 * Get a description of a table's indices and statistics. They are ordered
	 * by NON_UNIQUE, TYPE, INDEX_NAME, and ORDINAL_POSITION.
	 * 
	 * <P>
	 * Each index column description has the following columns:
	 * <ol>
	 * <li><b>TABLE_CAT</b> String => table catalog (may be null)
	 * <li><b>TABLE_SCHEM</b> String => table schema (may be null)
	 * <li><b>TABLE_NAME</b> String => table name
	 * <li><b>NON_UNIQUE</b> Boolean => Can index values be non-unique. false
	 * when TYPE is tableIndexStatistic
	 * <li><b>INDEX_QUALIFIER</b> String => index catalog (may be null); null
	 * when TYPE is tableIndexStatistic
	 * <li><b>INDEX_NAME</b> String => index name; null when TYPE is
	 * tableIndexStatistic
	 * <li><b>TYPE</b> short => index type:
	 * <ul>
	 * <li> tableIndexStatistic - this identifies table statistics that are
	 * returned in conjuction with a table's index descriptions
	 * <li> tableIndexClustered - this is a clustered index
	 * <li> tableIndexHashed - this is a hashed index
	 * <li> tableIndexOther - this is some other style of index </ul> <li><b>ORDINAL_POSITION</b>
	 * short => column sequence number within index; zero when TYPE is
	 * tableIndexStatistic
	 * <li><b>COLUMN_NAME</b> String => column name; null when TYPE is
	 * tableIndexStatistic
	 * <li><b>ASC_OR_DESC</b> String => column sort sequence, "A" => ascending "D" =>
	 * descending May be null if sort sequence is not supported; null when TYPE
	 * is tableIndexStatistic
	 * <li><b>CARDINALITY</b> int => When TYPE is tableIndexStatisic then this is the
	 * number of rows in the table; otherwise it is the number of unique values
	 * in the index.
	 * <li><b>PAGES</b> int => When TYPE is tableIndexStatisic then this is the number
	 * of pages used for the table, otherwise it is the number of pages used for
	 * the current index.
	 * <li><b>FILTER_CONDITION</b> String => Filter condition, if any. (may be
	 * null)
	 * </ol>
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schema
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param table
	 *            a table name
	 * @param unique
	 *            when true, return only indices for unique values; when false,
	 *            return indices regardless of whether unique or not
	 * @param approximate
	 *            when true, result is allowed to reflect approximate or out of
	 *            data values; when false, results are requested to be accurate
	 * @return ResultSet each row is an index column description
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table,
								  boolean unique, boolean approximate) throws SQLException {
		// Six fields. The two flags are appended as "true" or "false", so getIndexInfo(null, null,
		// "ORDERS", false, true) sends "getIndexInfo|%|%|ORDERS|false|true".
		StringBuffer sb = new StringBuffer();
		sb.append("getIndexInfo").append("|");
		sb.append(catalog == null ? "%" : catalog).append("|");
		sb.append(schema == null ? "%" : schema).append("|");
		sb.append(table == null ? "%" : table).append("|");
		sb.append(unique).append("|");
		sb.append(approximate);

		ResponseMessage r = connection.getHandle().executeCmd( (byte) 12, sb.toString() );
		if (r.getType() != 66) {
			throw SQLErrorHandler.getError(6000, "MetaData query failed");
		}
		return new ResultSetImpl((XDBStatement) connection.createStatement(),
				(ResultSetResponse) r);
	}

	//--------------------------JDBC 2.0-----------------------------

	/**
	 * JDBC 2.0 Does the database support the given result set type? The answer
	 * is taken from the server properties, first for the given type, then in
	 * general.
	 * 
	 * @param fetchdirection
	 *            the result set type as defined in ResultSet
	 * @return true if the type is supported
	 */
	public boolean supportsResultSetType(int fetchdirection)
			throws SQLException {
		// For TYPE_FORWARD_ONLY the key is "supportsResultSetType.1003". If it is missing or not a
		// boolean, the general "supportsResultSetType" value applies, and then false.
		return getPropertyBoolean("supportsResultSetType."
				+ fetchdirection, getPropertyBoolean(
				"supportsResultSetType", false));
	}

	/**
	 * JDBC 2.0 Does the database support the given concurrency type in
	 * combination with the given result set type? The answer is taken from the
	 * server properties, first for the given pair, then in general.
	 * 
	 * @param type
	 *            defined in ResultSet.type
	 * @param concurrency
	 *            type defined in ResultSet.concurrency
	 * @return true if supported
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency)
			throws SQLException {
		// Both numbers go into the key. TYPE_FORWARD_ONLY with CONCUR_READ_ONLY gives
		// "supportsResultSetConcurrency.1003.1007", with the general key as the fallback.
		return getPropertyBoolean(
				"supportsResultSetConcurrency." + type + "." + concurrency,
				getPropertyBoolean("supportsResultSetConcurrency", false));
	}

	/**
	 * JDBC 2.0 Indicates whether or not a visible row update can be detected by
	 * calling the method ResultSet.rowUpdated.
	 * 
	 * <p>
	 * The type is ignored; only the general server setting is used.
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean updatesAreDetected(int type) throws SQLException {
		// Unlike the other visibility and detection methods below, the type is not part of the
		// key, so all result set types get the same answer.
		return getPropertyBoolean("updatesAreDetected", false);
	}

	/**
	 * JDBC 2.0 Indicates whether or not a visible row delete can be detected by
	 * calling the method ResultSet.rowDeleted. If deletesAreDetected() returns
	 * false, then deleted rows are removed from the result set.
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean deletesAreDetected(int type) throws SQLException {
		// The key for the type comes first, for example "deletesAreDetected.1003", then the
		// general key. The methods below follow the same two-step rule with their own key names.
		return getPropertyBoolean("deletesAreDetected." + type,
				getPropertyBoolean("deletesAreDetected", false));
	}

	/**
	 * JDBC 2.0 Inidicates whether or not a visible row insert can be detected
	 * by calling the method ResultSet.rowInserted.
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean insertsAreDetected(int type) throws SQLException {
		return getPropertyBoolean("insertsAreDetected." + type,
				getPropertyBoolean("insertsAreDetected", false));
	}

	/**
	 * JDBC 2.0 Are deletes made by others visible?
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return getPropertyBoolean("othersDeletesVisible." + type,
				getPropertyBoolean("othersDeletesVisible", false));
	}

	/**
	 * JDBC 2.0 Are inserts made by others visible?
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return getPropertyBoolean("othersInsetrsVisible." + type,
				getPropertyBoolean("othersInsetrsVisible", false));
	}

	/**
	 * JDBC 2.0 Are updates made by others visible?
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return getPropertyBoolean("othersUpdatesVisible." + type,
				getPropertyBoolean("othersUpdatesVisible", false));
	}

	/**
	 * JDBC 2.0 Are the result set's own deletes visible?
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return getPropertyBoolean("ownDeletesVisible." + type,
				getPropertyBoolean("ownDeletesVisible", false));
	}

	/**
	 * JDBC 2.0 Are the result set's own inserts visible?
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return getPropertyBoolean("ownInsetrsVisible." + type,
				getPropertyBoolean("ownInsetrsVisible", false));
	}

	/**
	 * JDBC 2.0 Are the result set's own updates visible?
	 * 
	 * @param type
	 *            type defined in ResultSet.type
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		return getPropertyBoolean("ownUpdatesVisible." + type,
				getPropertyBoolean("ownUpdatesVisible", false));
	}

	/**
	 * JDBC 2.0 Does a database allow batch updates?
	 * 
	 */
	public boolean supportsBatchUpdates() throws SQLException {
		return getPropertyBoolean("supportsBatchUpdates", false);
	}

	/**
	 * JDBC 2.0 Get a description of the user-defined types defined in a
	 * particular schema. Schema specific user-defined types may have type
	 * JAVA_OBJECT, STRUCT, or DISTINCT.
	 * 
	 * @param catalog
	 *            a catalog name; "" retrieves those without a catalog
	 * @param schemaPattern
	 *            a schema name pattern; "" retrieves those without a schema
	 * @param typeNamePattern
	 *            a type name pattern; may be a fully qualified name
	 * @param types
	 *            a list of user-defined types to include; null returns all
	 *            types
	 * @return ResultSet each row is a type description
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern,
							 String typeNamePattern, int[] types) throws SQLException {

		// No server call is made. The types filter and the other arguments are not used.
		ColumnMetaData f[] = {
				new ColumnMetaData("TYPE_CAT", "TYPE_CAT", 0, Types.VARCHAR, 0,
						0, "xxx", (short) 0, false),
				new ColumnMetaData("TYPE_SCHEM", "TYPE_SCHEM", 0, Types.VARCHAR,
						0, 0, "xxx", (short) 0, false),
				new ColumnMetaData("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0,
						0, "xxx", (short) 0, false),
				new ColumnMetaData("CLASS_NAME", "CLASS_NAME", 0, Types.VARCHAR,
						0, 0, "xxx", (short) 0, false),
				new ColumnMetaData("DATA_TYPE", "DATA_TYPE", 0, Types.VARCHAR, 0,
						0, "xxx", (short) 0, false),
				new ColumnMetaData("REMARKS", "REMARKS", 0, Types.VARCHAR, 0, 0,
						"xxx", (short) 0, false),
				new ColumnMetaData("BASE_TYPE", "BASE_TYPE", 0, Types.SMALLINT, 0,
						0, "xxx", (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * JDBC 2.0 Retrieves the connection that produced this metadata object.
	 * 
	 */
	public Connection getConnection() throws SQLException {
		// This is the connection given to the constructor, not a new one.
		return connection;
	}

	//--------------------------JDBC 3.0-----------------------------

	/**
	 * JDBC 3.0 Get a description of the attributes of user-defined types. The
	 * result set is always empty.
	 * 
	 * @param catalog
	 *            a catalog name
	 * @param schemaPattern
	 *            a schema name pattern
	 * @param typeNamePattern
	 *            a type name pattern
	 * @param attributeNamePattern
	 *            an attribute name pattern
	 * @return ResultSet each row is an attribute description
	 */
	public ResultSet getAttributes(String catalog, String schemaPattern,
								   String typeNamePattern, String attributeNamePattern)
			throws SQLException {
		// No server call is made. The column order follows the JDBC layout for attribute
		// descriptions.
		ColumnMetaData f[] = {
				new ColumnMetaData("TYPE_CAT", "TYPE_CAT", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("TYPE_SCHEM", "TYPE_SCHEM", 0, Types.VARCHAR,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("ATTR_NAME", "ATTR_NAME", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("DATA_TYPE", "DATA_TYPE", 0, Types.SMALLINT, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("ATTR_TYPE_NAME", "ATTR_TYPE_NAME", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("ATTR_SIZE", "ATTR_SIZE", 0, Types.INTEGER, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("DECIMAL_DIGITS", "DECIMAL_DIGITS", 0,
						Types.INTEGER, 0, 0, null, (short) 0, false),
				new ColumnMetaData("NUM_PREC_RADIX", "NUM_PREC_RADIX", 0,
						Types.INTEGER, 0, 0, null, (short) 0, false),
				new ColumnMetaData("NULLABLE", "NULLABLE", 0, Types.INTEGER, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("REMARKS", "REMARKS", 0, Types.VARCHAR, 0, 0,
						null, (short) 0, false),
				new ColumnMetaData("ATTR_DEF", "ATTR_DEF", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("SQL_DATA_TYPE", "SQL_DATA_TYPE", 0,
						Types.INTEGER, 0, 0, null, (short) 0, false),
				new ColumnMetaData("SQL_DATETIME_SUB", "SQL_DATETIME_SUB", 0,
						Types.INTEGER, 0, 0, null, (short) 0, false),
				new ColumnMetaData("CHAR_OCTET_LENGTH", "CHAR_OCTET_LENGTH", 0,
						Types.INTEGER, 0, 0, null, (short) 0, false),
				new ColumnMetaData("ORDINAL_POSITION", "ORDINAL_POSITION", 0,
						Types.INTEGER, 0, 0, null, (short) 0, false),
				new ColumnMetaData("IS_NULLABLE", "IS_NULLABLE", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("SCOPE_CATALOG", "SCOPE_CATALOG", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("SCOPE_SCHEMA", "SCOPE_SCHEMA", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("SCOPE_TABLE", "SCOPE_TABLE", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("SOURCE_DATA_TYPE", "SOURCE_DATA_TYPE", 0,
						Types.SMALLINT, 0, 0, null, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * JDBC 3.0 Get a description of the table hierarchies. The result set is
	 * always empty.
	 * 
	 * @param catalog
	 *            a catalog name
	 * @param schemaPattern
	 *            a schema name pattern
	 * @param tableNamePattern
	 *            a table name pattern
	 * @return ResultSet each row is a type description
	 */
	public ResultSet getSuperTables(String catalog, String schemaPattern,
									String tableNamePattern) throws SQLException {
		ColumnMetaData f[] = {
				new ColumnMetaData("TABLE_CAT", "TABLE_CAT", 0, Types.VARCHAR,
						0, 0, tableNamePattern, (short) 0, false),
				new ColumnMetaData("TABLE_SCHEM", "TABLE_SCHEM", 0,
						Types.VARCHAR, 0, 0, tableNamePattern, (short) 0, false),
				new ColumnMetaData("TABLE_NAME", "TABLE_NAME", 0, Types.VARCHAR,
						0, 0, tableNamePattern, (short) 0, false),
				new ColumnMetaData("SUPERTABLE_NAME", "SUPERTABLE_NAME", 0,
						Types.VARCHAR, 0, 0, tableNamePattern, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * JDBC 3.0 Get a description of the user-defined type hierarchies. The
	 * result set is always empty.
	 * 
	 * @param catalog
	 *            a catalog name
	 * @param schemaPattern
	 *            a schema name pattern
	 * @param typeNamePattern
	 *            a type name pattern
	 * @return ResultSet each row is a type description
	 */
	public ResultSet getSuperTypes(String catalog, String schemaPattern,
								   String typeNamePattern) throws SQLException {
		// No server call is made. The result is an empty set with the six supertype columns.
		ColumnMetaData f[] = {
				new ColumnMetaData("TYPE_CAT", "TYPE_CAT", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("TYPE_SCHEM", "TYPE_SCHEM", 0, Types.VARCHAR,
						0, 0, null, (short) 0, false),
				new ColumnMetaData("TYPE_NAME", "TYPE_NAME", 0, Types.VARCHAR, 0,
						0, null, (short) 0, false),
				new ColumnMetaData("SUPERTYPE_CAT", "SUPERTYPE_CAT", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("SUPERTYPE_SCHEM", "SUPERTYPE_SCHEM", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),
				new ColumnMetaData("SUPERTYPE_NAME", "SUPERTYPE_NAME", 0,
						Types.VARCHAR, 0, 0, null, (short) 0, false),};
		return new ResultSetImpl(null, f, null);
	}

	/**
	 * JDBC 3.0 What's the JDBC major version supported by this driver?
	 * 
	 * @return 3
	 */
	public int getJDBCMajorVersion() throws SQLException {
		// The JDBC level is fixed in the driver and does not depend on the server properties.
		return 3;
	}

	/**
	 * JDBC 3.0 What's the JDBC minor version supported by this driver?
	 * 
	 * @return 0
	 */
	public int getJDBCMinorVersion() throws SQLException {
		return 0;
	}

	/**
	 * JDBC 3.0 What's the default holdability of result sets?
	 * 
	 */
	public int getResultSetHoldability() throws SQLException {
		return getPropertyInt("procedureTerm", 1);
	}

	/**
	 * JDBC 3.0 Which kind of SQLSTATE does SQLException.getSQLState return?
	 * 
	 */
	public int getSQLStateType() throws SQLException {
		return getPropertyInt("SQLStateType", 0);
	}

	/**
	 * JDBC 3.0 Do LOB updates work on a copy?
	 * 
	 */
	public boolean locatorsUpdateCopy() throws SQLException {
		return getPropertyBoolean("locatorsUpdateCopy", false);
	}

	/**
	 * JDBC 3.0 Can auto-generated keys be retrieved after a statement?
	 * 
	 */
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return getPropertyBoolean("supportsGetGeneratedKeys", false);
	}

	/**
	 * JDBC 3.0 Can multiple result sets from a CallableStatement be open at
	 * once?
	 * 
	 */
	public boolean supportsMultipleOpenResults() throws SQLException {
		return getPropertyBoolean("supportsMultipleOpenResults", false);
	}

	/**
	 * JDBC 3.0 Are named parameters to callable statements supported?
	 * 
	 */
	public boolean supportsNamedParameters() throws SQLException {
		return getPropertyBoolean("supportsNamedParameters", false);
	}

	/**
	 * JDBC 3.0 Is the given result set holdability supported?
	 * 
	 * @param holdability
	 *            holdability defined in ResultSet
	 */
	public boolean supportsResultSetHoldability(int holdability)
			throws SQLException {
		// CLOSE_CURSORS_AT_COMMIT gives "supportsResultSetHoldability.2", with the general key as
		// the fallback.
		return getPropertyBoolean("supportsResultSetHoldability." + holdability,
				getPropertyBoolean("supportsResultSetHoldability", false));
	}

	/**
	 * JDBC 3.0 Are savepoints supported?
	 * 
	 */
	public boolean supportsSavepoints() throws SQLException {
		return getPropertyBoolean("supportsSavepoints", false);
	}

	/**
	 * JDBC 3.0 Is statement pooling supported?
	 * 
	 */
	public boolean supportsStatementPooling() throws SQLException {
		return getPropertyBoolean("supportsStatementPooling", false);
	}

} // end class
