package com.obletix;

/**
 * The coordinator's and the nodes' tuning values, read once from the <code>xdb.*</code> settings
 * when the class is first used; the defaults suit PostgreSQL data nodes.
 */
public class DateTimeSettings
{
	/** "S" uses JDBC savepoints; any other value the database's SUBTRANS statements. */
	public static String savepointMode = Settings.get("xdb.savepoint.mode", "S");

	/** Step setup SQL runs with auto-commit instead of inside a savepoint. */
	public static boolean autoCommit = Settings.getBoolean("xdb.step.autocommit", false);

	/** Rows go to the step table one by one, without a batch statement. */
	public static boolean directMode = Settings.getBoolean("xdb.step.direct", false);

	public static boolean preCommitEnabled = Settings.getBoolean("xdb.step.precommit", false);

	public static boolean postCommitEnabled = Settings.getBoolean("xdb.step.postcommit", false);

	/** Run before a step commits; {table} stands for the step table. */
	public static String postCommitSql = Settings.get("xdb.step.postcommit.sql", "");

	/** Directory the step tables are copied to, or null for none. */
	public static String exportDirectory = Settings.get("xdb.step.export.dir", null);

	/** Set to any value to copy the coordinator's step tables for profiling. */
	public static String profiler = Settings.get("xdb.profiler", null);

	/** Liveness check of a node connection; empty turns the check off. */
	public static String pingSql = Settings.get("xdb.node.ping.sql", "SELECT 1");

	/**
	 * Null by default.
	 */
	public static String fallbackPingSql = Settings.get("xdb.node.ping.fallback.sql", null);

	/** Milliseconds to wait for the nodes to connect a session. */
	public static long defaultConnectionTimeout = Settings.getLong("xdb.node.connect.timeout", 60000);

	public static int coordinatorPoolSize = Settings.getInt("xdb.coordinator.pool.size", 10);

	/** The node that also serves as the coordinator's own database. */
	public static int coordinatorNodeId = Settings.getInt("xdb.coordinator.node", 1);

	/**
	 * True unless xdb.step.commit.create is set to false.
	 */
	public static boolean commitAfterCreate = Settings.getBoolean("xdb.step.commit.create", true);

	public static int prefetchQueueSize = Settings.getInt("xdb.prefetch.queue.size", 1000);

	/** 0 sorts nulls last, 1 first, 3 as PostgreSQL does (last ascending, first descending). */
	public static int nullSortMode = Settings.getInt("xdb.sort.nulls", 3);

	public static boolean trimOrderByValues = Settings.getBoolean("xdb.sort.trim", false);

	public static boolean caseSensitiveSort = Settings.getBoolean("xdb.sort.casesensitive", true);

	/** Digits kept of the fraction of a second in time values. */
	public static int fractionDigits = Settings.getInt("xdb.time.fraction.digits", 6);

	/** Prefix of the names of the planner's temporary tables. */
	public static String tempPrefix = Settings.get("xdb.temp.prefix", "TMP");

	public static boolean useTempKeyword = Settings.getBoolean("xdb.temp.keyword", true);

	public static String tempCreatePrefix = Settings.get("xdb.temp.create.prefix", "CREATE TEMP TABLE");

	public static String tempCreateSuffix = Settings.get("xdb.temp.create.suffix", "");

	public static String tableCreatePrefix = Settings.get("xdb.table.create.prefix", "CREATE TABLE");

	/**
	 * Empty by default, so nothing follows the created table's definition unless
	 * xdb.table.create.suffix is set.
	 */
	public static String tableCreateSuffix = Settings.get("xdb.table.create.suffix", "");

	/** Join the tables of a step without join conditions by CROSS JOIN rather than by commas. */
	public static boolean useCrossJoin = Settings.getBoolean("xdb.planner.crossjoin", false);

	/** Create step tables directly on the nodes; false goes through the node batch. */
	public static boolean directTableCreation = Settings.getBoolean("xdb.temp.create.direct", false);

	/** Subquery parameters deeper than this are not resolved; negative means no limit. */
	public static int paramResolveDepth = Settings.getInt("xdb.param.resolve.depth", -1);

	/** Node holding the tables that live on one node only. */
	public static int repositoryNode = Settings.getInt("xdb.repository.node", 1);

	public static boolean skipSelfLookups = Settings.getBoolean("xdb.planner.skipselflookups", false);

	public static String encoding = Settings.get("xdb.charset", "ISO-8859-1");

	/** Ship the node connection data with each plan step. */
	public static boolean collectNodeInfo = Settings.getBoolean("xdb.plan.nodeinfo", false);

	/** ALTER TABLE templates sent to the nodes. */
	public static String ADD_COLUMN_SQL = Settings.get("xdb.sql.addcolumn", "ALTER TABLE {table} ADD {colname}");

	/**
	 * DropColumnAction fills only {table} and {column} into this template, so a replacement must
	 * use those two names.
	 */
	public static String DROP_COLUMN_SQL = Settings.get("xdb.sql.dropcolumn", "ALTER TABLE {table} DROP COLUMN {column}");

	public static String DROP_PRIMARY_KEY_SQL = Settings.get("xdb.sql.dropprimarykey",
		"ALTER TABLE {table} DROP CONSTRAINT {constr_name}");

	public static String FOREIGN_KEY_TEMPLATE = Settings.get("xdb.sql.foreignkey",
		"ALTER TABLE {table} ADD CONSTRAINT {constr_name} FOREIGN KEY ({col_list}) REFERENCES {reftable} ({col_map_list})");

	/**
	 * Collect the actions of an ALTER TABLE into one statement; the templates above then must hold
	 * the action alone. The files name this flag in four ways.
	 */
	public static boolean EXECUTE_DIRECTLY = Settings.getBoolean("xdb.sql.alter.combine", false);

	/**
	 * These three copy EXECUTE_DIRECTLY once, when the class initializes. Assigning
	 * EXECUTE_DIRECTLY later leaves them unchanged, so all four must be assigned together to stay
	 * in step.
	 */
	public static boolean EXECUTE_IMMEDIATELY = EXECUTE_DIRECTLY;

	public static boolean DEFER_DDL = EXECUTE_DIRECTLY;

	public static boolean APPLY_FOREIGN_KEYS = EXECUTE_DIRECTLY;
}
