/*
 * Turns a parsed query (ParseContext) into an ordered list of SelectBuilder steps, each holding
 * its tables, joins, conditions, columns and the cluster nodes it runs on. build() is the entry
 * point. It names and deduplicates the select terms and maps ORDER BY to them, then
 * buildSubqueries recurses through unions, derived tables, sub query terms and IN sub queries,
 * each on its own QueryBuilder that shares the same root. A nested builder takes the alias counter
 * from its parent and hands it back, so generated aliases stay distinct, and it records its nodes
 * in the root's fieldsByIndex and its temp aliases in the root's entryByAlias. A grouped query
 * that cannot aggregate in one step is split into an inner step of plain columns and an outer step
 * that aggregates them (prepareSelect, copyAggregate). A join whose conditions pair tables of
 * different join levels is rewritten by mergeOuterJoin as an INNER join plus a UNION of the
 * unmatched outer rows.
 */
package com.obletix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * One builder per query block: the root builds the whole query, and each union branch, derived
 * table, sub query term and IN or correlated sub query gets a nested builder whose root field
 * points back at it.
 */
public class QueryBuilder {
	public static final Log log = Log.get("queryflow");
	private Session session;
	/**
	 * Ordered steps of this block; later steps read the tables of earlier ones, and finishEntries
	 * builds the SQL of each step still without it, in this order.
	 */
	public Vector entries;
	// Current position in entries; used by reset() and nextEntry()
	private int position;
	public static final int KIND_NONE = 0;
	public static final int KIND_SIMPLE = 1;
	public static final int KIND_JOIN = 2;
	public static final int KIND_UNION = 3;
	public static final int KIND_SUBQUERY = 4;
	/**
	 * Set by buildSubqueries once a union has been assembled, and cleared again when a derived
	 * table's union takes a LIMIT or OFFSET step.
	 */
	public boolean built = false;
	// Kind of sub builder (see KIND_*)
	public int depth = 0;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_GROUPED = 1;
	public static final int MODE_ORDERED = 2;
	// Union mode of this builder (see MODE_*)
	public int mode = 0;
	/**
	 * Taken from select.distinct in buildEntries, and set by addSubquery when it forces the sub
	 * query's last step to be DISTINCT.
	 */
	public boolean hasUnion = false;
	/**
	 * Drawn once per builder from SessionOps.nextId, so aliases from different builders cannot
	 * collide even when their counters match.
	 */
	public int serialId;
	// Counter used to give each generated table a unique alias
	public int counter = 0;
	/**
	 * Source of statementId for each step this builder creates, starting at 1.
	 */
	public int entryCount = 0;
	private int columnCounter = 0;
	// Expression --> generated column name
	private Hashtable exprAliases;
	public String alias;
	public String selectList = "";
	/**
	 * Positions within selectTerms of the ORDER BY terms that mapOrderColumns matched; a union
	 * adds the unsorted select terms here too.
	 */
	private Vector orderIndexes;
	/**
	 * One OutputInformation per ORDER BY term; only created when there is an ORDER BY, otherwise
	 * the previous value stays.
	 */
	public Vector outputColumns;
	/**
	 * Counts the &xNx& placeholders this builder hands out; a term sub query's builder receives
	 * the same number so bindSubqueries can find it.
	 */
	public int nodeCount = 0;
	/**
	 * Set by bindSubqueries to the step whose SQL contains this builder's placeholder.
	 */
	public SelectBuilder childBuilder;
	/**
	 * Builders of derived tables and sub query terms, searched by bindSubqueries; a derived
	 * table's union with LIMIT or OFFSET puts its branch builders here.
	 */
	public Vector subBuilders;
	/**
	 * Union branch builders: the first query's builder first, then one per member of
	 * select.unions.
	 */
	public Vector builders;
	/**
	 * Alias of the most recent step, which the next step uses as its baseTable; addTableNode saves
	 * and restores it around nested work.
	 */
	private String currentAlias = "";
	/**
	 * Set when addTableNode defers a correlated (kind 7) leaf; the next step built takes that
	 * leaf's join conditions and chains to the current alias.
	 */
	private boolean pendingJoin = false;
	/**
	 * The deferred correlated leaf; addInSubquery also stores the sub query's correlated node
	 * here, and addJoinConditions may clear it when a term is not an equality.
	 */
	private PlanNode pendingNode = null;
	/**
	 * Reset to 0 for each plan node; addJoinConditions sets 1 or 2 from the level of the first
	 * join bucket and 3 when the levels change, and 3 means outerEntry is built.
	 */
	private int joinMode;
	/**
	 * The extra step created for joinMode 3 that joins b's table to the terms of the other level.
	 */
	private SelectBuilder outerEntry;
	// Temp table alias --> SelectBuilder
	private Hashtable entryByAlias;
	private DatabaseSession schema;
	/**
	 * Cluster node id to ClusterNode, collected on the root from every step's params so the whole
	 * query knows every node it touches.
	 */
	public Hashtable fieldsByIndex;
	/**
	 * The column list of this block's final step as text, e.g. "a as a, price * 2 as EXPRESSION1";
	 * a union's parent reads it to select from the branch.
	 */
	public String selectClause = "";
	/**
	 * Group-by columns gathered by addGroupColumns that buildTempView uses for its outer GROUP BY;
	 * buildTempView shares this Vector and appends extra columns to it.
	 */
	private Vector groupColumns;
	public boolean complete = false;
	public boolean isRoot = false;
	/**
	 * Hidden sort columns added by buildSelectList, each as ", sql" plus " as name" when the term
	 * has a column name.
	 */
	public String ignoredNames = "";
	/**
	 * The builder of the whole query; the constructor points it at itself and the creator of a
	 * nested builder overwrites it.
	 */
	public QueryBuilder root;
	/**
	 * Set by prepareSelect from hasComplexExpr; when true, copyAggregate sends most aggregates
	 * through copyDistinctAggregate.
	 */
	private boolean hasAggregates = false;
	// Use column aliases when referencing columns; used in grouped queries
	private boolean useAliases = false;
	private Vector pendingNames = new Vector();
	/**
	 * Columns of the non-aggregate select terms that prepareSelect turned into XCOL aliases;
	 * buildTempView adds them to its GROUP BY when not already there.
	 */
	private Vector extraColumns = new Vector();
	/**
	 * Set on the root by any union or sub query; build() then registers every cluster node of the
	 * schema.
	 */
	private boolean hasSubqueries = false;
	/**
	 * Filled by build() with one descriptor per select term.
	 */
	private ColumnInfo2[] columnDescriptors = null;
	/**
	 * -1 means no limit; the code only acts on values above -1, and offset below follows the same
	 * rule.
	 */
	private long rowLimit = -1;
	private long offset = -1;

	/**
	 * Each builder starts as its own root with an empty state; a creator that nests it must set
	 * root and counter before building.
	 */
	public QueryBuilder(Session s) {
		session = s;
		schema = s.getSchema();
		serialId = SessionOps.nextId();
		entries = new Vector();
		exprAliases = new Hashtable();
		subBuilders = new Vector();
		builders = new Vector();
		entryByAlias = new Hashtable(10);
		fieldsByIndex = new Hashtable(10);
		groupColumns = new Vector();
		schema = schema;
		root = this;
	}

	private void addEntry(SelectBuilder e) {
		entries.addElement(e);
	}

	public String toString() {
		return null;
	}

	/**
	 * Restarts nextEntry at the first step.
	 */
	public void reset() {
		position = 0;
	}

	/**
	 * Walks entries in order from the position reset() set; returns null once every step has been
	 * returned.
	 */
	public SelectBuilder nextEntry() {
		if (position >= entries.size()) {
			return null;
		} else {
			SelectBuilder d = (SelectBuilder) entries.elementAt(position);
			position++;
			return d;
		}
	}

	/**
	 * Builds SQL only for steps whose sql is still null, so steps already filled in (a union's
	 * step, a merged outer join) keep their text; the last step is given the query's offset and
	 * row limit before it is built.
	 */
	private void finishEntries(ParseContext select) {
		SelectBuilder d;
		for (int i = 0; i < entries.size() - 1; i++) {
			d = (SelectBuilder) entries.elementAt(i);
			if (d.sql == null) {
				d.buildQuery(this);
			}
		}

		if (entries != null && entries.size() > 0) {
			d = (SelectBuilder) entries.elementAt(entries.size() - 1);
			if (d.sql == null) {
				d.endTime = select.getOffset();
				d.startTime = select.getRowLimit();
				d.buildQuery(this);
			}
		}
	}

	/**
	 * Null in gives null out; an empty or null search string or a null replacement makes
	 * replaceAllIn throw.
	 */
	public static String replaceAllText(String sourceString, String findFor, String replacement) {
		if (sourceString == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(sourceString);
		replaceAllIn(sb, findFor, replacement, true);
		return sb.toString();
	}

	/**
	 * Scans left to right and, after a replacement, skips past the inserted text, so a replacement
	 * containing the search text cannot loop. For "x_x" with find "x" and replace "xy": match at 0
	 * gives "xy_x" and moves to 2, "_" moves to 3, match there gives "xy_xy" and moves to 5, which
	 * ends the loop. With repeat false only the first match is replaced.
	 */
	public static void replaceAllIn(StringBuffer line, String find, String replace, boolean repeat) {
		if (line == null || find == null || find.length() == 0 || replace == null) {
			throw new SqlException(Messages.invalidArgument, 0, Messages.invalidArgumentDetail);
		}

		int indx = 0;
		while (indx + find.length() <= line.length()) {
			String token = line.substring(indx, indx + find.length());
			if (token.equals(find)) {
				line.replace(indx, indx + find.length(), replace);
				if (repeat) {
					indx = indx + replace.length();
				} else {
					break;
				}
			} else {
				indx++;
			}
		}
	}

	/**
	 * For each ORDER BY term adds "expr direction" to selectList and an OutputInformation holding
	 * the term's 1-based column position, whether it is visible and its direction code. The
	 * position is found by object identity in selectTerms, then by the aliases or bare names in
	 * selectClause, and failing both the term becomes a hidden column after the clause items.
	 */
	public void buildSelectList(ParseContext select) {
		int hiddenCount = 0;
		selectList = "";
		// With no ORDER BY the loop does nothing and outputColumns keeps whatever it held.
		if (select.orderBy.size() > 0) {
			outputColumns = new Vector();
		}
		for (int i = 0; i < select.orderBy.size(); i++) {
			SortOrder ord = (SortOrder) select.orderBy.elementAt(i);
			ValueDescriptor src = ord.source;
			String expr;
			// A step reading a grouped or limited table has columns named by their aliases, so a
			// term without a column name uses its SQL after the last dot, e.g. "T1_2.price" gives
			// "price".
			if (useAliases) {
				if (src.columnName.length() > 0) {
					expr = src.columnName;
				} else {
					src.rebuildSql();
					if (src.sql.lastIndexOf(".") >= 0) {
						expr = src.sql.substring(src.sql.lastIndexOf(".") + 1);
					} else {
						expr = src.sql;
					}
				}
			} else if (src.isConstant()) {
				// a constant is a position, or refused, in ORDER BY: the step's select list names it
				expr = src.columnName;
			} else {
				// Without aliases the full qualified SQL is used.
				expr = src.sql;
			}
			String addedSql = expr + " " + ord.toKeyword();
			if (selectList.length() > 0) {
				selectList += ", ";
			}
			selectList += addedSql;
			boolean visible = true;
			int resultPosition;
			// Sort order 1 gives code 1, any other value gives 2.
			if (ord.order == 1) {
				resultPosition = 1;
			} else {
				resultPosition = 2;
			}
			// Find the position of the sort column in the select list
			int position = 0;
			// Matches the very object mapOrderColumns or prepareSelect put in the ORDER BY,
			// counting from 1.
			Enumeration selectEnum = select.selectTerms.elements();
			int pCount = 1;
			while (selectEnum.hasMoreElements()) {
				ValueDescriptor ssl = (ValueDescriptor) selectEnum.nextElement();
				if (ssl == ord.source) {
					position = pCount;
				}
				pCount++;
			}
			if (position == 0) {
				// Split the select clause on top level commas
				Vector v = new Vector();
				int sp = 0;
				int rp = 0;
				StringBuffer sb = new StringBuffer();
				// Commas inside parentheses or inside single quotes do not split: "a, f(b, c) as
				// x, 'p,q'" gives "a", " f(b, c) as x" and " 'p,q'", each item keeping its leading
				// space.
				for (int g = 0; g < selectClause.length(); g++) {
					char c = selectClause.charAt(g);
					if (c == ',' && sp == 0 && rp == 0) {
						v.add(sb.toString());
						sb.setLength(0);
					} else {
						if (c == '(') {
							sp++;
						}
						if (c == ')') {
							sp--;
						}
						if (c == '\'') {
							rp = rp == 0 ? 1 : 0;
						}
						sb.append(c);
					}
				}
				if (sb.length() > 0) {
					v.add(sb.toString());
				}
				String[] st = (String[]) v.toArray(new String[v.size()]);

				String sql = ord.source.sql;
				// A leading temp prefix is dropped together with the character after it, then
				// anything up to the first dot, so "T1_3.qty" is compared as "qty".
				if (DateTimeSettings.tempPrefix.length() > 0 && sql.indexOf(DateTimeSettings.tempPrefix) == 0)
					sql = sql.substring(DateTimeSettings.tempPrefix.length() + 1);
				int mPos = sql.indexOf(".") + 1;
				if (mPos > 0) {
					sql = sql.substring(mPos);
				}
				for (int n = 0; n < st.length; n++) {
					String alias;
					// The alias is the text after " as "; an item without one is compared whole. A
					// match on either the term's column name or its bare SQL gives the item's
					// 1-based position.
					int aPos = st[n].indexOf(" as ");
					if (aPos > 0) {
						alias = st[n].substring(aPos + 4);
					} else {
						alias = st[n];
					}
					if (alias.compareToIgnoreCase(ord.source.columnName) == 0) {
						position = n + 1;
						break;
					}
					if (alias.compareToIgnoreCase(sql) == 0) {
						position = n + 1;
						break;
					}
				}
				if (position == 0) {
					// Not selected; append as a hidden column
					hiddenCount++;
					// Hidden sort columns are numbered after the clause items: with three items,
					// the second hidden term gets position 5.
					position = hiddenCount + st.length;
					visible = false;
					ignoredNames += ", " + ord.source.sql;
					if (ord.source.columnName.length() > 0) {
						ignoredNames += " as " + ord.source.columnName;
					}
				}
			}
			// The sort term's SQL type travels with the position so the result can be sorted by
			// value type.
			OutputInformation opts = new OutputInformation(position, visible, resultPosition, ord.source.valueType.sqlType);
			outputColumns.add(opts);
		}
	}

	/**
	 * Runs the whole build for the query, then describes each select term as a ColumnInfo2 in
	 * order and builds the select list if buildEntries did not already do so on this builder.
	 */
	public void build(ParseContext select) throws SqlException {
		// the builder of the whole query gives the final result
		isRoot = root == this;
		prepareQuery(select, false);

		// Sized after prepareQuery, so an ORDER BY term that prepareSelect appended to selectTerms
		// as a hidden term also gets a descriptor.
		columnDescriptors = new ColumnInfo2[select.selectTerms.size()];

		int i = 0;
		Iterator iter = select.selectTerms.iterator();
		while (iter.hasNext()) {
			columnDescriptors[i++] = toColumnDescriptor((ValueDescriptor) iter.next());
		}

		// Empty when this builder never ran buildEntries itself, as for the root of a union whose
		// first query was built on a nested builder, or when there was no ORDER BY.
		if (selectList.length() == 0)
			buildSelectList(select);

		complete = true;

		// Any union or sub query may read rows on any node, so every cluster node of the schema is
		// registered for the result.
		if (hasSubqueries) {
			Collection vl = schema.getClusterNodes();
			ClusterNode ls;
			Iterator nodes = vl.iterator();
			while (nodes.hasNext()) {
				ls = (ClusterNode) nodes.next();
				fieldsByIndex.put(new Integer(ls.getNode().getId()), ls);
			}
		}
	}

	/**
	 * Names must be settled first because later steps key columns by them, and terms must be
	 * deduplicated before ORDER BY and conditions are bound to them; the steps themselves are
	 * built by buildSubqueries.
	 */
	private void prepareQuery(ParseContext select, boolean isDML) {
		nameExpressions(select.selectTerms);
		deduplicateColumns(select);
		mapOrderColumns(select);
		registerExpressions(select);
		wrapKeyColumns(select);
		if (select.distinct) {
			addMissingOrderColumns(select);
		}
		// orderkind starts at 1 and grows by one per union level; a union writes its ORDER BY only
		// when called with 2.
		buildSubqueries(select, isDML, "", 1);

		// Let each temp table entry know the aliases it is referenced by
		Enumeration exprEnum = root.entryByAlias.keys();
		String expression;
		SelectBuilder b;
		while (exprEnum.hasMoreElements()) {
			expression = (String) exprEnum.nextElement();
			b = (SelectBuilder) root.entryByAlias.get(expression);
			b.subAliases.addElement(expression);
		}
	}

	/**
	 * Gathers the column terms (collectMatching with 4) of all select terms and binds the WHERE
	 * conditions to their ColumnRefs.
	 */
	private void registerExpressions(ParseContext select) {
		Vector all = new Vector();
		Enumeration e;

		e = select.selectTerms.elements();
		while (e.hasMoreElements()) {
			ValueDescriptor term = (ValueDescriptor) e.nextElement();
			all.addAll(term.collectMatching(term, 4));
		}
		Vector columns = new Vector();

		e = all.elements();
		while (e.hasMoreElements()) {
			ValueDescriptor column = (ValueDescriptor) e.nextElement();
			columns.add(column.column);
		}
		ConditionNode.bindColumns(select.conditions, columns);
	}

	/**
	 * The first ColumnRef seen for each key is kept and every later term with that key is pointed
	 * at it, so two select terms reading the same column share one ColumnRef; the conditions are
	 * then bound to those shared objects.
	 */
	private void deduplicateColumns(ParseContext p) {
		Vector all = new Vector();
		Enumeration e;

		Hashtable columnNames = new Hashtable();
		e = p.selectTerms.elements();
		while (e.hasMoreElements()) {
			ValueDescriptor term = (ValueDescriptor) e.nextElement();
			all.addAll(term.collectMatching(term, 4));
		}
		e = all.elements();
		while (e.hasMoreElements()) {
			ValueDescriptor term = (ValueDescriptor) e.nextElement();
			String key = term.column.getKey();
			if (columnNames.containsKey(key)) {
				term.column = (ColumnRef) columnNames.get(key);
			} else {
				columnNames.put(key, term.column);
			}
		}

		Vector columns = new Vector();
		e = all.elements();
		while (e.hasMoreElements()) {
			ValueDescriptor column = (ValueDescriptor) e.nextElement();
			columns.add(column.column);
		}
		ConditionNode.bindColumns(p.conditions, columns);
	}

	/**
	 * Without unions the block's steps are built directly; with unions each branch gets its own
	 * builder and the branches are joined by UNION or UNION ALL text over their tables, which
	 * below the root becomes one step of this builder.
	 */
	private void buildSubqueries(ParseContext select, boolean isDML, String filter, int orderkind) throws SqlException {
		int intPosition = -1;
		if (select.unions.size() == 0) {
			buildEntries(select, isDML, filter, orderkind);
		} else {
			root.hasSubqueries = true;
			QueryBuilder builder = new QueryBuilder(session);
			builder.root = root;
			// Finds the last member with unionMode 1 and turns every UNION ALL before it into a
			// plain UNION, since a later UNION removes duplicates from all rows before it; modes
			// [2, 1, 2] become [1, 1, 2].
			int dedupComplete = 0;
			ParseContext subex;
			for (int i = 0; i < select.unions.size(); i++) {
				subex = (ParseContext) select.unions.elementAt(i);
				if (subex.unionMode == 1) {
					dedupComplete = i;
				}
			}
			for (int i = 0; i < dedupComplete; i++) {
				subex = (ParseContext) select.unions.elementAt(i);
				if (subex.unionMode == 2) {
					subex.unionMode = 1;
				}
			}
			if (intPosition > -1) {
				builder.counter = intPosition;
			}
			// With no plain UNION after it, the first query goes with the UNION ALL branches.
			if (((ParseContext) select.unions.elementAt(0)).unionMode == 2)
				select.unionMode = 2;
			builder.mode = select.unionMode;
			// When the first member is not UNION ALL, the first query becomes DISTINCT and each
			// select term not already sorted gets an ascending ORDER BY entry. With three terms
			// and ORDER BY on term 1, orderIndexes [1] becomes [1, 0, 2].
			if (((ParseContext) select.unions.elementAt(0)).unionMode != 2) {
				select.distinct = true;
				Iterator iterval = select.selectTerms.iterator();
				int g = 0;
				// orderIndexes is only set by mapOrderColumns, so without it no sort terms are
				// added.
				if (orderIndexes != null) {
					int size = orderIndexes.size();
					while (iterval.hasNext()) {
						ValueDescriptor v = (ValueDescriptor) iterval.next();
						boolean useNext = false;
						for (int index = 0; index < size; index++) {
							if (g == ((Integer) orderIndexes.elementAt(index)).intValue()) {
								useNext = true;
								break;
							}
						}
						if (!useNext) {
							SortOrder order = new SortOrder();
							order.source = v;
							order.order = 1;
							select.orderBy.add(order);
							orderIndexes.add(new Integer(g));
						}
						g++;
					}
				}
			}

			// Below the root the branches' rows meet in tables (ParseContext.widenUnion; a derived
			// table's are widened when it is read, before the outer query takes its columns' types)
			if (this != root)
				select.widenUnion();
			// Below the root the union reads SELECT * of each branch's step, so a branch's step
			// selects its constants too (addSelectColumns)
			if (this != root)
				select.setFlags(select.getFlags() | ParseContext.ALL_COLUMNS);
			// The first query is built on its own builder, one union level deeper.
			builder.buildEntries(select, isDML, filter, orderkind + 1);

			// Only a union at the root passes its LIMIT and OFFSET on to the final result.
			if (builder.root == this) {
				builder.isRoot = true;
				setRowLimit(select.getRowLimit());
				setOffset(select.getOffset());
			}

			builders.addElement(builder);
			int lastCounter = builder.counter;

			String sSubselect;

			// At the root the union selects the branch's own column list; below it, SELECT * keeps
			// every column of the branch's step, constants included.
			if (this == root)
				sSubselect = "SELECT " + builder.selectClause + " FROM " + builder.alias;
			else
				sSubselect = "SELECT * FROM " + builder.alias;

			// Points the table sources of the first query's plan at the branch alias.
			setAlias(select.rootNode, builder.alias);

			for (int i = 0; i < select.unions.size(); i++) {
				subex = (ParseContext) select.unions.elementAt(i);
				QueryBuilder b = new QueryBuilder(session);
				b.root = root;
				if (lastCounter > -1)
					b.counter = lastCounter;
				// Every member except a UNION ALL one is made DISTINCT.
				if (subex.unionMode != 2)
					subex.distinct = true;
				// Each member sorts on the same positions with the directions of the first query,
				// taken from its own select terms at those indexes, since union branches match by
				// position.
				if (select.orderBy != null && orderIndexes != null) {
					for (int f = 0; f < orderIndexes.size(); f++) {
						SortOrder order = new SortOrder();
						order.source = (ValueDescriptor) subex.selectTerms.elementAt(((Integer) orderIndexes.elementAt(f)).intValue());
						order.order = ((SortOrder) select.orderBy.elementAt(f)).order;
						subex.orderBy.add(order);
					}
				}
				if (this != root)
					subex.setFlags(subex.getFlags() | ParseContext.ALL_COLUMNS);
				// A member can itself hold unions, so it goes through buildSubqueries rather than
				// buildEntries.
				b.buildSubqueries(subex, isDML, filter, orderkind + 1);
				if (b.root == this)
					b.isRoot = true;
				b.mode = subex.unionMode;
				builders.addElement(b);
				// The next branch continues the numbering from this one.
				lastCounter = b.counter;

				if (sSubselect.length() > 0) {
					sSubselect += " UNION ";
					if (b.mode == 2)
						sSubselect += "ALL ";
				}
				if (this == root)
					sSubselect += "SELECT " + b.selectClause + " FROM " + b.alias;
				else
					sSubselect += "SELECT * FROM " + b.alias;
				setAlias(select.rootNode, b.alias);
			}

			// Sort the union result at the top level
			if (orderkind == 2 && root.orderIndexes.size() > 0) {
				// Writes the first query's terms at root.orderIndexes, with DESC for order 2; the
				// qualifiers are removed with the rest of the union text, so "T1_2.b" ends up as
				// "b".
				sSubselect += " ORDER BY ";
				subex = select;
				for (int i = 0; i < root.orderIndexes.size(); i++) {
					ValueDescriptor v = (ValueDescriptor) subex.selectTerms.elementAt(((Integer) root.orderIndexes.elementAt(i)).intValue());
					int sortOrder = ((SortOrder) subex.orderBy.elementAt(i)).order;
					if (i > 0) {
						sSubselect += ",";
					}
					sSubselect += v.sql;
					if (sortOrder == 2) {
						sSubselect += " DESC";
					}
				}
			}

			// Strip table qualifiers from the union
			String subSQL = sSubselect.replaceAll("[A-Za-z]+[A-Za-z0-9_]*\\.", "");

			// The union's own alias comes after every branch alias, and its table holds the branch
			// columns as they are, hence "*".
			counter = lastCounter;
			built = true;
			alias = nextAlias();
			selectClause = "*";
			// Below the root the union text becomes a step of this builder whose table the outer
			// query reads; the step runs on every cluster node.
			if (this != root) {
				SelectBuilder d = new SelectBuilder();
				d.sql = subSQL;
				d.tableName = alias;
				Collection vl = schema.getClusterNodes();
				d.params = new Vector(vl.size());
				for (Iterator nodes = vl.iterator(); nodes.hasNext();) {
					d.params.add(nodes.next());
				}
				Iterator terms;
				// The split inner select of a grouped query describes the union's columns when
				// there is one.
				if (select.innerSelect != null && select.innerSelect.size() > 0)
					terms = select.innerSelect.iterator();
				else
					terms = select.selectTerms.iterator();
				while (terms.hasNext()) {
					ValueDescriptor term = (ValueDescriptor) terms.next();
					term.updateSql();
					// A column already on the step is skipped unless it is an aggregate or already
					// resolved.
					if (!d.containsColumn(term.sql) || term.hasAggregate() || term.isResolved()) {
						d.addColumn(term, true);
					}
				}
				entries.add(d);
				// A derived table's union with LIMIT or OFFSET: its branches run as the sub queries
				// of a builder do, whose rows meet in one place, and the union's step reads them
				// there, as buildLimitView's step does, with the union's ORDER BY, LIMIT and OFFSET
				if (depth == 1 && (select.getRowLimit() > -1 || select.getOffset() > -1)) {
					// The branches now run as sub builders and their rows meet in this read-only
					// step, whose SQL gets the union's sort wrapped with the limit and offset by
					// sortAndLimit.
					built = false;
					subBuilders = builders;
					d.readOnly = true;
					useAliases = true;
					buildSelectList(select);
					d.sql = SelectBuilder.sortAndLimit(d.sql, selectList, select.getRowLimit(), select.getOffset());
				}
			}
		}
	}

	/**
	 * Builds the steps of one block without unions. Derived tables in FROM come first, then sub
	 * query terms, then the plan, then an aggregating or limiting step over it if needed, and
	 * finally the select list and each step's SQL; the alias counter is threaded through every
	 * nested builder.
	 */
	private void buildEntries(ParseContext select, boolean isDML, String filter, int orderkind) throws SqlException {
		currentAlias = filter;
		for (int i = 0; i < select.fromSubqueries.size(); i++) {
			root.hasSubqueries = true;
			SourceRef ref = (SourceRef) select.fromSubqueries.elementAt(i);
			ParseContext subParseContext = ref.derivedQuery;
			QueryBuilder builder = new QueryBuilder(session);
			builder.root = root;
			builder.counter = counter;
			builder.depth = 1;
			builder.buildSubqueries(subParseContext, true, "", orderkind);
			counter = builder.counter;
			// The derived table is read under the nested builder's final alias, with no
			// correlation name.
			ref.setTableName(builder.alias);
			ref.correlationName = "";
			ref.alias = builder.alias;
			subBuilders.addElement(builder);
		}

		// Sub queries used as terms get a &xNx& placeholder
		for (int i = 0; i < select.termSubqueries.size(); i++) {
			ValueDescriptor term = (ValueDescriptor) select.termSubqueries.elementAt(i);
			ParseContext subParseContext = term.querySpec;
			QueryBuilder builder = new QueryBuilder(session);
			builder.root = root;
			builder.counter = counter;
			builder.depth = 2;
			builder.buildSubqueries(subParseContext, true, "", orderkind);
			counter = builder.counter;
			// The term becomes a placeholder such as "&x2x&" for the second sub query term of this
			// builder, and its builder gets the same number so bindSubqueries can link the step
			// that uses it.
			term.opType = 64;
			nodeCount++;
			term.value = "&x" + nodeCount + "x&";
			term.sql = term.value;
			term.setResolved(true);
			builder.nodeCount = nodeCount;
			subBuilders.addElement(builder);
		}

		hasUnion = select.distinct;
		rowLimit = select.getRowLimit();
		offset = select.getOffset();
		// the sort terms of a derived table with LIMIT or OFFSET that are select terms become them,
		// as the query's do (prepareQuery)
		if (depth == 1 && (rowLimit > -1 || offset > -1))
			mapOrderColumns(select);

		// a query without FROM has no plan, only its scalar subqueries (QueryRewriter.bindScalars)
		if (select.rootNode != null)
			addTableNode(select, select.rootNode);
		// a planned block without FROM (a union's branch, or one with EXISTS or IN subqueries) is
		// one step of no table on the repository node, where a query without FROM runs
		// (QueryStatement); its subqueries' rows come there as to any step's nodes (addSubquery)
		else if (select.complete) {
			// The step has no table of its own: it gets a fresh alias, selects the block's terms,
			// applies its conditions and runs on the repository node only.
			SelectBuilder b = new SelectBuilder();
			addEntry(b);
			b.statementId = ++entryCount;
			b.tableName = nextAlias();
			for (int i = 0; i < select.joinSources.size(); i++)
				addSubquery((SourceRef) select.joinSources.elementAt(i), b, true, null, null);
			buildColumnList(b, select.selectTerms, (select.getFlags() & ParseContext.ALL_COLUMNS) > 0);
			for (int i = 0; i < select.conditions.size(); i++) {
				ConditionNode a = (ConditionNode) select.conditions.elementAt(i);
				a.refreshSql();
				bindSubqueries(a.sqlText, b);
				SelectBuilder.Condition condition = b.new Condition();
				condition.text = a.sqlText;
				b.whereConditions.addElement(condition);
			}
			b.params.add(schema.getClusterNode(DateTimeSettings.repositoryNode));
			root.fieldsByIndex.put(new Integer(DateTimeSettings.repositoryNode), b.params.firstElement());
		}

		// A grouping that cannot be done in one step gets a second step over the first step's
		// table; a depth 4 builder skips it because its step only copies rows.
		if (select.grouped && !select.isGlobalAggregate() && !select.canAggregateDirectly(schema)) {
			useAliases = true;
			if (depth != 4) {
				buildTempView(select);
			}
		}

		// A derived table's rows meet in one step before its ORDER BY, LIMIT and OFFSET apply
		if (depth == 1 && (rowLimit > -1 || offset > -1)) {
			// The limit step reads columns by their aliases, so sort terms are written that way
			// too.
			useAliases = true;
			buildLimitView();
		}

		if (depth == 4) {
			// A correlated sub query's column list is written without table qualifiers for the
			// condition that reads its table.
			buildClause(select.selectTerms, !select.grouped);
		}

		// Nested builders are all built with isDML true by their callers here and build() passes
		// false, so only nested blocks mark their last step as not cacheable.
		if (isDML) {
			((SelectBuilder) entries.elementAt(entries.size() - 1)).noCache = true;
		}

		buildSelectList(select);

		finishEntries(select);
	}

	/**
	 * Gives every select term a column name not used by an earlier term. A term without a name
	 * gets EXPRESSIONn unless it is opType 4, which takes its column's alias or name when still
	 * free; a repeated name is replaced by EXPRESSIONn. Two opType 4 terms on column a without
	 * aliases and then "x + 1" get a, EXPRESSION1 and EXPRESSION2.
	 */
	private void nameExpressions(Vector exprs) {
		Map aliases = new HashMap();
		int colCount = 0;
		ValueDescriptor next = null;
		for (int i = 0; i < exprs.size(); i++) {
			next = (ValueDescriptor) exprs.elementAt(i);
			if (next.columnName == null || next.columnName.length() == 0) {
				if (next.opType != 4) {
					next.columnName = "EXPRESSION" + ++colCount;
				} else {
					if (next.column.alias != "") {
						if (aliases.containsKey(next.column.alias)) {
							next.columnName = "EXPRESSION" + ++colCount;
						} else {
							next.columnName = next.column.alias;
						}
					} else {
						if (aliases.containsKey(next.column.name)) {
							next.columnName = "EXPRESSION" + ++colCount;
						} else {
							next.columnName = next.column.name;
						}
					}
				}
			} else {
				if (aliases.containsKey(next.columnName)) {
					next.columnName = "EXPRESSION" + ++colCount;
				}
			}
			aliases.put(next.columnName, null);
		}
	}

	/**
	 * Each sort term matching a select term by SQL, ignoring case, is replaced by that select term
	 * and its index recorded. A sort term with no match keeps its own source and gets no index, so
	 * orderIndexes can be shorter than orderBy. The Vector is recreated on each call.
	 */
	private void mapOrderColumns(ParseContext select) {
		orderIndexes = new Vector();
		Enumeration expr = select.orderBy.elements();
		while (expr.hasMoreElements()) {
			SortOrder order = (SortOrder) expr.nextElement();
			order.source.updateSql();
			String sql = order.source.sql;
			Enumeration iterator = select.selectTerms.elements();
			int index = -1;
			while (iterator.hasMoreElements()) {
				ValueDescriptor source = (ValueDescriptor) iterator.nextElement();
				source.updateSql();
				index++;
				if (sql.equalsIgnoreCase(source.sql)) {
					order.source = source;
					orderIndexes.add(new Integer(index));
					break;
				}
			}
		}
	}

	/**
	 * Group terms that have a baseTerm and opType 2 take their column name as value; the list is
	 * then stored back on the select.
	 */
	private void wrapKeyColumns(ParseContext select) {
		Vector keys = new Vector();
		Enumeration c = select.groupBy.elements();
		while (c.hasMoreElements()) {
			ValueDescriptor term = (ValueDescriptor) c.nextElement();
			term.updateSql();
			if (term.baseTerm != null && term.opType == 2) {
				term.value = term.columnName;
			}
			keys.add(term);
		}
		select.setGroupBy(keys);
	}

	/**
	 * With DISTINCT, each select term other than opType 2 whose SQL is not already in ORDER BY
	 * gets an ascending sort appended, so "SELECT DISTINCT a, b ORDER BY b" sorts by b, then a.
	 */
	private void addMissingOrderColumns(ParseContext select) {
		Enumeration c = select.selectTerms.elements();
		while (c.hasMoreElements()) {
			ValueDescriptor term = (ValueDescriptor) c.nextElement();
			if (term.opType == 2) {
				continue;
			}
			term.updateSql();
			boolean found = false;
			Enumeration oc = select.orderBy.elements();
			while (oc.hasMoreElements()) {
				SortOrder o = (SortOrder) oc.nextElement();
				o.source.updateSql();
				if (o.source.sql.equalsIgnoreCase(term.sql)) {
					found = true;
					break;
				}
			}
			if (!found) {
				SortOrder o = new SortOrder();
				o.source = term;
				select.orderBy.add(o);
				o.order = 1;
			}
		}
	}

	/**
	 * Counter is increased first: with serialId 7 and counter 2 the result is the temp prefix
	 * followed by "T7_3".
	 */
	private String nextAlias() {
		counter++;
		return DateTimeSettings.tempPrefix + "T" + serialId + "_" + counter;
	}

	/**
	 * Returns a table name from the derived query's FROM list, or null. Kind 7 entries are
	 * ignored, any kind other than 2 or 7 gives null, and among kind 2 tables a type 2 table is
	 * taken only while nothing else is, while one table of another type wins; a second such table
	 * gives null. FROM of a type 2 table X then a table Y gives Y, and FROM of two non type 2
	 * tables gives null.
	 */
	private String findSingleColumn(SourceRef tr) {
		String field = null;
		boolean keyPresent = false;
		Iterator iterator = tr.derivedQuery.fromList.iterator();
		while (iterator.hasNext()) {
			SourceRef c = (SourceRef) iterator.next();
			switch (c.kind) {
				case 2:
					String table = c.getTableName();
					if (schema.getTable(table).getTableType() == 2) {
						if (field == null) {
							field = table;
						}
						continue;
					}
					if (!keyPresent) {
						field = table;
						keyPresent = true;
						continue;
					}
					return null;
				case 7:
					continue;
				default:
					return null;
			}
		}
		return field;
	}

	/**
	 * Only for tables of type 3. It looks for an equality between the key column of the table in
	 * the sub query (not of an outer table of the same name) and another column, and returns that
	 * other column's SQL after its last dot, or null when there is none.
	 */
	private String findAliasFor(SourceRef tr, String alias) {
		String realName;
		TableDescriptor d = schema.getTable(alias);
		if (d.getTableType() != 3)
			return null;
		String tn = d.getKeyColumn();
		Vector terms = tr.derivedQuery.conditions;
		for (Iterator e = terms.iterator(); e.hasNext();) {
			ConditionNode n = (ConditionNode) e.next();
			// Only equality nodes (nodeType 16) whose two sides are leaf nodes holding opType 4
			// terms are considered; "d.key = o.code" with d's key column yields "code".
			if (n.nodeType != 16 || n.operator != "=" || n.left == null || n.left.nodeType != 4
					|| n.right == null || n.right.nodeType != 4
					|| n.left.term.opType != 4 || n.right.term.opType != 4)
				continue;

			ColumnRef l = n.left.term.column;
			realName = l.getTableName();
			if (realName.compareToIgnoreCase(alias) == 0 && l.name.compareToIgnoreCase(tn) == 0
					&& tr.derivedQuery.fromList.contains(l.source)) {
				n.right.term.updateSql();
				String realTableRef = n.right.term.sql;
				if (realTableRef.lastIndexOf('.') > 0)
					realTableRef = realTableRef.substring(realTableRef.lastIndexOf('.') + 1);
				return realTableRef;
			}

			// The same test with the sides swapped.
			l = n.right.term.column;
			realName = l.getTableName();
			if (realName.compareToIgnoreCase(alias) == 0 && l.name.compareToIgnoreCase(tn) == 0
					&& tr.derivedQuery.fromList.contains(l.source)) {
				n.left.term.updateSql();
				String realTableRef = n.left.term.sql;
				if (realTableRef.lastIndexOf('.') > 0)
					realTableRef = realTableRef.substring(realTableRef.lastIndexOf('.') + 1);
				return realTableRef;
			}
		}
		return null;
	}

	/**
	 * Builds the steps for a plan subtree. Join nodes (level 1) recurse into their left child
	 * first, so steps appear in join order and each new step reads the previous step's table as
	 * its baseTable. A unique node reuses the last step, adding the step before it as one more
	 * joined table, and a correlated leaf is deferred to the next step.
	 */
	private void addTableNode(ParseContext csql, PlanNode n) throws SqlException {
		Vector ons = null, onx = new Vector();
		ConditionNode cn;
		if (n.level == 1 && n.leftChild != null && !n.distinct)
			addTableNode(csql, n.leftChild);

		// For a redundant join the other side is built first
		if (n.parent != null && n.parent.unique && n.parent.rightChild != n) {
			addTableNode(csql, n.parent.rightChild);
		}
		// A correlated leaf gets no step; its conditions are joined into the next step built.
		if (n.level == 2 && n.source.kind == 7) {
			pendingJoin = true;
			pendingNode = n;
			return;
		}

		SelectBuilder b;
		// Needs at least three steps: the last is extended, the one before is joined into it and
		// the one before that becomes the base table.
		if (n.unique) {
			b = (SelectBuilder) entries.lastElement();
			SelectBuilder left = (SelectBuilder) entries.elementAt(entries.size() - 2);
			b.label = b.label + "," + left.tableName;
			b.pendingParams.add(left.tableName);
			b.joinTables.add(left.tableName);
			b.joinAliases.add(left.tableName);
			b.joinLevels.add(new Integer(n.rightChild.joinType));
			b.joinTypes.addElement(new Boolean(false));
			b.baseTable = ((SelectBuilder) entries.elementAt(entries.size() - 3)).tableName;
		} else {
			b = new SelectBuilder();
			addEntry(b);
			b.statementId = ++entryCount;
			if (csql.distinct)
				b.distinct = true;
		}

		// A correlated sub query's step (depth 4) copies the rows its aggregates read: they are
		// computed by the condition that reads the step's table (addInSubquery).
		if (csql.grouped && n.parent == null && !csql.passthrough && depth != 4) {
			// The reused step's columns are cleared so prepareSelect fills them afresh.
			if (n.unique) {
				b.columns = new Vector();
				b.columnNames = "";
				b.columnList = "";
			}
			prepareSelect(csql, b);

			if (csql.isGlobalAggregate() || csql.canAggregateDirectly(schema)) {
				addConditions(csql, b);
			}
		}

		// A derived or kind 2 leaf, or a DISTINCT join node, is read as a whole; otherwise the
		// right child of the join is added to the step.
		if (n.level == 2 && (n.source.isDerived() || n.source.kind == 2)
				|| n.level == 1 && n.distinct) {
			addSubqueryNode(n, b);
		} else {
			// Saved because buildTempTable changes currentAlias, and the outer value is restored
			// once the right child is added.
			String currentAlias = this.currentAlias;

			// For a kind 6 right child, a key equality found by findAliasFor lets the step use a
			// default value instead of a temp table. Otherwise the correlation values go to a temp
			// table named currentAlias plus "A", such as "T3_2A".
			if (n.rightChild.level == 2 && n.rightChild.source.kind == 6) {
				String fieldName = findSingleColumn(n.rightChild.source);
				if (fieldName != null)
					b.defaultValue = findAliasFor(n.rightChild.source, fieldName);
				if (b.defaultValue == null) {
					b.alias = this.currentAlias + "A";
					root.hasSubqueries = true;
					buildTempTable(n, b);
					this.currentAlias = b.alias;
				} else {
					b.nullable = true;
					b.label = fieldName;
				}
			}
			if (!n.unique)
				addSubqueryNode(n.rightChild, b);

			this.currentAlias = currentAlias;
		}

		boolean entireTable = false;
		if (n.level == 2 && n.source.isDerived())
			entireTable = true;
		if (!n.unique) {
			// Chains to the previous step's table when there already is one and this node joins
			// onto it, or when a deferred correlated leaf waits for it.
			if (counter > 0 && !entireTable
					&& n.leftChild != null
					&& (n.parent == null || !n.parent.unique)
					|| pendingJoin)
				b.baseTable = this.currentAlias;
			// Each new step gets a fresh alias, which then becomes the current one.
			b.tableName = nextAlias();
			this.currentAlias = b.tableName;
		}

		// joinMode and outerEntry apply to one node only.
		joinMode = 0;
		outerEntry = null;

		if (n.conditions.size() > 0)
			addJoinConditions(n, b, ons, onx);

		// The deferred correlated leaf's conditions that are expanded and not yet used become
		// joins of this step, each marked so it is added once.
		if (pendingNode != null) {
			for (int i = 0; i < pendingNode.conditions.size(); i++) {
				cn = (ConditionNode) pendingNode.conditions.elementAt(i);
				if (!cn.expanded || cn.marked)
					continue;
				cn.refreshSql();
				SelectBuilder.Join join = b.new Join(cn, cn.sqlText);
				b.joins.addElement(join);
				cn.marked = true;
			}
			b.mode = 3;
			pendingJoin = false;
			pendingNode = null;
		}

		addSelectColumns(csql, n, b);
		addGroupColumns(csql, n, b);
		alias = b.tableName;

		if (n.source != null && n.source.isDerived())
			b.noCache = true;

		// A step that is the left child of a unique parent is skipped, since the parent's step
		// supplies its columns.
		if (b.columns.size() == 0 && (n.parent == null
				|| !n.parent.unique || n.parent.leftChild != n)) {
			// Every select needs at least one column
			ValueDescriptor term = new ValueDescriptor();
			TypedValue type = new TypedValue();
			type.sqlType = 1;
			type.displaySize = 1;
			term.opType = 2;
			term.value = "'1'";
			term.sql = "'1'";
			term.valueType = type;
			term.columnName = "XDUMMY";
			term.setResolved(true);
			b.addColumn(term, false);
		}
		b.completeColumns();

		// For joinMode 3, every column named by the other level's conditions is added to this step
		// so outerEntry can read it, and outerEntry is placed after this step.
		if (joinMode == 3) {
			for (int z = 0; z < onx.size(); z++) {
				ConditionNode join = (ConditionNode) onx.elementAt(z);
				for (int j = 0; j < join.nodes.size(); j++) {
					ColumnRef col = (ColumnRef) join.nodes.elementAt(j);
					ValueDescriptor f = new ValueDescriptor();
					f.opType = 4;
					f.column = col;
					f.valueType = col.valueType;
					if (col.alias != null)
						f.columnName = col.alias;
					else
						f.columnName = col.name;
					f.updateSql();
					if (!b.containsColumn(f.sql)) {
						b.addColumn(f, false);
					}
				}
			}
			addEntry(outerEntry);
		}

		// The nodes come from the table named by the label; when the lookup fails the step runs on
		// every cluster node. Read-only steps keep the nodes they already have.
		if (!b.readOnly) {
			try {
				if (b.params.size() == 0) {
					TableDescriptor d = TableDescriptor.lookup(b.label, schema);
					if (d.isHidden()) {
						b.hidden = true;
					}
					b.params = new Vector(d.getClusterNodes());
				}
			} catch (SqlException ex) {
				b.params = new Vector(schema.getClusterNodes());
			}
			// outerEntry shares this step's node list.
			if (joinMode == 3)
				outerEntry.params = b.params;

			for (int i = 0; i < b.params.size(); i++) {
				ClusterNode ls = (ClusterNode) b.params.elementAt(i);
				root.fieldsByIndex.put(new Integer(ls.getNode().getId()), ls);
			}
		}

		// At the top of the plan, with aggregation done here, ORDER BY terms not selected are
		// added as columns of the step the result is read from.
		if (n.parent == null && (!csql.grouped || csql.isGlobalAggregate()
				|| csql.canAggregateDirectly(schema))) {
			SelectBuilder bb = b;
			if (joinMode == 3)
				bb = outerEntry;
			assignColumnAliases(bb, csql.orderBy);
		}

		if (n.parent == null || !n.parent.unique || n.parent.leftChild != n)
			setAlias(n, b.tableName);

		if (joinMode == 3)
			setAlias(n, outerEntry.tableName);

		// Only a join without a default name from a dictionary key is merged.
		if (joinMode == 2 && b.defaultName == null) {
			mergeOuterJoin(b);
		}
	}

	/**
	 * Rewrites a LEFT OUTER join as INNER plus a UNION of the outer rows without a match. The rows
	 * are found by XSERIALID and the node they come from, and a row counts as unmatched when it
	 * fails every term on &xnodecount& nodes. It needs at least two entries and returns early
	 * otherwise.
	 */
	private void mergeOuterJoin(SelectBuilder b) {
		SelectBuilder outer;
		if (entries.size() < 2)
			return;
		// The unmatched rows come from the step before b, which gets a serial column and a node id
		// column to identify them.
		outer = (SelectBuilder) entries.elementAt(entries.size() - 2);
		outer.addSerialColumn();
		outer.addNodeIdColumn();
		// an outer entry that is itself an outer join's union (built already) numbers its rows
		if (outer.sql != null)
			outer.sql = "select *, row_number() over () AS xserialid, XNODEID0 FROM (" + outer.sql + ") as xouter";

		// The test step repeats b's tables and joins and selects each outer row's serial, the left
		// join terms, the outer_test flag and the node id; it is built on its own builder and
		// keeps only rows with outer_test 0, with b's alias replaced by the base table.
		SelectBuilder test = new SelectBuilder();
		test.params = b.params;
		test.distinct = b.distinct;
		test.baseTable = b.baseTable;
		test.tableName = b.tableName + "_o";
		test.label = b.label;
		test.joinTables.addAll(b.joinTables);
		test.joinAliases.addAll(b.joinAliases);
		test.joinTypes.addAll(b.joinTypes);
		test.joinLevels.addAll(b.joinLevels);
		test.joins.addAll(b.joins);

		TypedValue type = new TypedValue();
		type.set(4, 0, 0, 0);
		ColumnRef id = new ColumnRef();
		id.setName("XSERIALID");
		id.setTable(b.baseTable);
		id.setTableAlias(b.baseTable);
		id.valueType = type;
		ValueDescriptor vd = new ValueDescriptor();
		vd.opType = 4;
		vd.column = id;
		vd.valueType = type;
		test.addColumn(vd, false);

		// Flag rows where all outer join terms match (or are both null)
		String testA = null;
		String initNode = "";
		Iterator itl = b.leftOuterTerms.iterator();
		Iterator itr = b.rightOuterTerms.iterator();
		while (itl.hasNext()) {
			ValueDescriptor thisTL = (ValueDescriptor) itl.next();
			ValueDescriptor thisTR = (ValueDescriptor) itr.next();
			test.addColumn(thisTL, false);

			// For the terms a=b and c=d the flag reads CASE WHEN (a = b) AND (c = d) THEN 1 ELSE 0
			// END. Rows with outer_test 0 (a NULL term matches nothing) are kept as unmatched.
			if (testA == null)
				testA = "CASE WHEN (";
			else
				testA += " AND (";
			// A row gets flag 1 only if every term pair compares equal, e.g. "CASE WHEN (x.a =
			// y.b) AND (x.c = y.d) THEN 1 ELSE 0 END".
			testA += thisTL.sql + " = " + thisTR.sql + ")";
			if (initNode.length() > 0) {
				initNode += " AND ";
			}
			initNode += thisTL.sql.replace(b.tableName, outer.tableName)
					+ " = " + thisTL.sql.replace(b.tableName, "xsubselect");
		}

		String testSql = testA + " THEN 1 ELSE 0 END";
		ValueDescriptor vd2 = new ValueDescriptor();
		vd2.setResolved(true);
		vd2.columnName = "outer_test";
		vd2.sql = testSql;
		vd2.valueType = type;
		test.addColumn(vd2, false);

		TypedValue type2 = new TypedValue();
		type2.set(4, 0, 0, 0);
		ColumnRef id2 = new ColumnRef();
		id2.setName("XNODEID0");
		id2.setTableAlias(b.baseTable);
		id2.setTable(b.baseTable);
		id2.valueType = type2;
		ValueDescriptor vd3 = new ValueDescriptor();
		vd3.opType = 4;
		vd3.column = id2;
		vd3.valueType = type2;
		test.addColumn(vd3, false);

		// A separate builder holds the test step, so it does not join this builder's entries.
		b.ownerTarget = new QueryBuilder(session);
		test.buildQuery(b.ownerTarget);
		test.sql = "select * from (" + test.sql + ") as outer_sub where outer_test = 0";
		test.sql = test.sql.replaceAll(b.tableName, b.baseTable);
		b.ownerTarget.entries.add(test);

		String leftSQL = new String();
		for (int x = 0; x < outer.columns.size(); x++) {
			SelectBuilder.Column col = (SelectBuilder.Column) outer.columns.elementAt(x);
			String alias = col.getDisplayName();
			if (col.columnName.compareTo("XNODEID0") != 0) {
				if (leftSQL.length() > 0) {
					leftSQL += ", ";
				}
				if (alias != null && alias.length() > 0)
					leftSQL += alias;
				else
					leftSQL += col.columnName;
			}
		}

		// b is built here so its SQL can be split into the select list, GROUP BY and HAVING.
		b.buildQuery(this);
		// An outer row is its node's id and its serial there; the node id is written in lower case,
		// since the coordinator puts a node's number in place of an XNODEID of the step it runs.
		String xsubSQL = "(SELECT XSERIALID, xnodeid0, COUNT(*) FROM "
				+ test.tableName + " GROUP BY XSERIALID, xnodeid0"
				+ " HAVING COUNT(*) = &xnodecount&" + ") as xsubselect ";

		// Everything before " FROM " is b's select list; a DISTINCT select is written as plain
		// select for the unmatched part.
		int fromIndex = b.sql.toUpperCase().indexOf(" FROM ");
		// (the union drops duplicates, and a NULL of a DISTINCT select would be text)
		String leftColumns = b.sql.substring(0, fromIndex).replaceFirst("^select  distinct ", "select ");
		// the WHERE conditions hold for the unmatched rows with the right side's columns NULL
		String where = "";
		for (int i = 0; i < b.whereConditions.size(); i++)
			where += (i == 0 ? " WHERE " : " AND ") + ((SelectBuilder.Condition) b.whereConditions.elementAt(i)).text;
		b.sql.substring(fromIndex);
		// The text after " GROUP BY " includes any HAVING clause.
		int groupIndex = b.sql.toUpperCase().indexOf(" GROUP BY ");
		String groupByExpr = null;
		if (groupIndex > 0) {
			groupByExpr = b.sql.substring(groupIndex + 10);
		}
		// Columns of the right side tables become NULL in the unmatched part, named by their table
		// or by its alias
		Vector rightNames = new Vector(b.pendingParams);
		for (int i = 0; i < b.joinAliases.size(); i++)
			rightNames.add(b.joinAliases.elementAt(i) + ".");
		Iterator names = rightNames.iterator();
		String initValue;
		while (names.hasNext()) {
			initValue = (String) names.next();
			// Columns of the right-side tables are replaced by NULL, and sum, avg, max and min of
			// NULL collapse to NULL (of no type, which the union gives the other part's).
			// Temp-prefixed names are skipped. Group terms naming those tables are removed.
			if (initValue.toUpperCase().startsWith(DateTimeSettings.tempPrefix)) {
				continue;
			}
			where = replaceIgnoreCase(where, initValue, "NULL");
			// Each column of a right-side table becomes NULL, and sum, avg, max or min of NULL
			// collapse to NULL: with "T2_5." the text "sum(T2_5.qty), T2_5.x" becomes "NULL,
			// NULL".
			leftColumns = replaceIgnoreCase(leftColumns, initValue, "NULL")
					.replaceAll("sum\\(NULL\\)", "NULL")
					.replaceAll("avg\\(NULL\\)", "NULL")
					.replaceAll("sum\\( NULL\\)", "NULL")
					.replaceAll("avg\\( NULL\\)", "NULL")
					.replaceAll("(max|min)\\( ?NULL\\)", "NULL");
			if (groupIndex > 0) {
				// Group terms of right-side tables are removed together with their commas, and a
				// HAVING's sum or avg of NULL collapses to NULL.
				groupByExpr = replaceIgnoreCase(replaceIgnoreCase(groupByExpr, initValue + ",", ""), initValue, "")
						.replaceAll("NULL,", "");
				if (groupByExpr.toUpperCase().indexOf(" HAVING") >= 0) {
					groupByExpr = groupByExpr.replaceAll("sum\\(NULL\\)", "NULL")
							.replaceAll("avg\\(NULL\\)", "NULL")
							.replaceAll("sum\\( NULL\\)", "NULL")
							.replaceAll("avg\\( NULL\\)", "NULL");
				}
			}
		}
		// The unmatched part reads the outer step's table joined to the outer rows that failed on
		// every node, matching both serial and node id.
		String test2 = leftColumns + " FROM " + outer.tableName + " INNER JOIN "
				+ xsubSQL + " ON " + outer.tableName
				+ ".XSERIALID = xsubselect.XSERIALID AND " + outer.tableName + ".xnodeid0 = xsubselect.xnodeid0" + where;
		if (groupIndex > 0 && groupByExpr.trim().length() > 0) {
			test2 += " GROUP BY " + groupByExpr;
		}

		// (a FULL JOIN keeps the right side's rows without a match in the first part, each on its node)
		b.sql = b.sql.replaceFirst("LEFT OUTER", "INNER").replaceFirst("FULL OUTER", "RIGHT OUTER");
		// With DISTINCT a plain UNION keeps the result duplicate free; otherwise UNION ALL keeps
		// every row.
		if (b.distinct) {
			b.sql += " UNION " + test2;
		} else {
			b.sql += " UNION ALL " + test2;
		}
	}

	/**
	 * Replaces each word of the line that starts with oldString (ignoring case)
	 * up to the next space, closing brace or comma with newString.
	 */
	public String replaceIgnoreCase(String line, String oldString, String newString) {
		// The search restarts one past each match in the rewritten text.
		// replaceIgnoreCase("sum(t2.qty), t2.x", "T2.", "NULL") replaces "t2.qty" up to the ")"
		// and then "t2.x" up to the end, giving "sum(NULL), NULL".
		String result = new String(line);
		for (int index = result.toUpperCase().indexOf(oldString.toUpperCase()); index >= 0; index = result.toUpperCase()
				.indexOf(oldString.toUpperCase(), index + 1)) {
			char prevchar;
			// A match counts only at the start of the text or after a space, "(" or ","; the word
			// ends at the first space, ")" or "," after it, or at the end of the text.
			if (index <= 0 || (prevchar = result.charAt(index - 1)) == ' ' || prevchar == '(' || prevchar == ',') {
				int stringlen = result.length();
				int spaceindex = result.indexOf(" ", index + 1);
				if (spaceindex > -1 && spaceindex < stringlen) {
					stringlen = spaceindex;
				}
				int braceindex = result.indexOf(")", index + 1);
				if (braceindex > -1 && braceindex < stringlen) {
					stringlen = braceindex;
				}
				int commaindex = result.indexOf(",", index + 1);
				if (commaindex > -1 && commaindex < stringlen) {
					stringlen = commaindex;
				}
				if (stringlen < result.length()) {
					result = result.substring(0, index) + newString + result.substring(stringlen);
				} else {
					result = result.substring(0, index) + newString;
				}
			}
		}
		return result;
	}

	/**
	 * Sets up a temp table for the correlation values of an IN sub query: a CREATE statement from
	 * the right child's columns, a SELECT DISTINCT that fills it from the current step, and the
	 * sub query built at depth 4 over it, which becomes this step's owner.
	 */
	private void buildTempTable(PlanNode reg, SelectBuilder a) throws SqlException {
		String fields = "";
		String definition = "";
		a.tempNames = "";
		Enumeration c = reg.rightChild.source.columns.elements();
		HashMap nameMap = new HashMap();

		while (c.hasMoreElements()) {
			ColumnRef col = (ColumnRef) c.nextElement();
			String target;
			target = col.name;
			if (col.targetName != null && col.targetName.length() > 0)
				target = col.targetName;
			// The target name wins over the column name, and a name already defined is skipped so
			// the table has each column once.
			if (nameMap.containsKey(target)) {
				continue;
			}
			nameMap.put(target, null);
			if (definition.length() > 0) {
				definition += ", ";
				fields += ", ";
			}

			try {
				// A column whose type name cannot be given fails the build with the column's name
				// in the message.
				definition += target + " " + col.valueType.getTypeName();
			} catch (Exception exx) {
				throw new SqlException(Messages.unknownColumnType + col.name, exx, 8);
			}
			fields += target;
		}

		a.tempNames = "SELECT DISTINCT " + fields + " FROM " + currentAlias;
		// The left child is pointed at the temp table while the sub query is built, and back at
		// the current step afterwards.
		if (reg.leftChild != null)
			setAlias(reg.leftChild, a.alias);
		if (DateTimeSettings.useTempKeyword) {
			a.auxList = DateTimeSettings.tempCreatePrefix + " " + a.alias + " (" + definition + ") "
					+ DateTimeSettings.tempCreateSuffix;
		} else {
			a.auxList = DateTimeSettings.tableCreatePrefix + " " + a.alias + " ("
					+ definition + ") " + DateTimeSettings.tableCreateSuffix;
		}

		PlanNode q = reg.rightChild;
		ParseContext query = q.source.derivedQuery;
		// The sub query's side of each correlation condition is a hidden result column, which
		// the outer condition reads.
		for (int i = 0; i < query.extraColumns.size(); i++) {
			// Copies of the correlation columns are appended as hidden select terms, and the list
			// is cleared so a second build does not add them again.
			ValueDescriptor extra = ((ValueDescriptor) query.extraColumns.elementAt(i)).copy();
			extra.hidden = true;
			query.selectTerms.addElement(extra);
		}
		query.extraColumns.clear();
		QueryBuilder b = new QueryBuilder(session);
		b.root = root;
		b.counter = counter;
		b.depth = 4;
		// The temp alias is passed as filter, which buildEntries makes the nested builder's
		// currentAlias, and addSubqueryNode gives it to the sub query's kind 7 source.
		b.buildSubqueries(query, true, a.alias, 0);
		registerSubquery(b.alias, a);

		if (reg.leftChild != null)
			setAlias(reg.leftChild, currentAlias);
		q.source.setTableName(b.alias);

		a.owner = b;
		addSubqueryNode(q, a);
		counter = b.counter;
		a.noCache = true;
	}

	/**
	 * Sorts one join node's conditions. Expanded conditions with table references become join
	 * terms, bucketed by table level when they join two tables, and may record a dictionary
	 * default or an outer join term pair. Non-expanded ones may pin the step to one node, and the
	 * bucket levels decide joinMode; the remaining unused conditions go to WHERE or ON.
	 */
	private void addJoinConditions(PlanNode n, SelectBuilder b, Vector ons, Vector onx) {
		ConditionNode cn;
		IndexedVector buckets = new IndexedVector();
		Vector joinTerms = new Vector();
		Vector outerTerms = new Vector();

		Vector newInfo = new Vector();
		for (int i = 0; i < n.conditions.size(); i++) {
			cn = (ConditionNode) n.conditions.elementAt(i);
			newInfo.addAll(cn.splitTerms());
		}
		n.conditions = newInfo;

		// Joined with the distinct correlation values, an inner row comes once for each value that
		// the terms accept, which is once only when each is an equality. Otherwise the sub query's
		// table is read unjoined, without the values' columns, and the outer step's sub query
		// applies the terms (addInSubquery, which then sends the rows to every node).
		if (pendingNode != null) {
			// Conditions that do not name the correlated source are kept apart, and the flag
			// records whether every one that names it is an equality.
			Vector rest = new Vector();
			boolean equal = true;
			for (int i = 0; i < n.conditions.size(); i++) {
				cn = (ConditionNode) n.conditions.elementAt(i);
				if (!cn.referencedColumns.contains(pendingNode.source))
					rest.addElement(cn);
				else
					equal &= cn.operator == "=";
			}
			// Fields of the base table are dropped, only the uncorrelated conditions stay and the
			// deferred correlation is cleared.
			if (!equal) {
				for (int i = n.fields.size() - 1; i >= 0; i--)
					if (((ValueDescriptor) n.fields.elementAt(i)).isTableNamed(b.baseTable))
						n.fields.removeElementAt(i);
				n.conditions = rest;
				b.baseTable = null;
				pendingJoin = false;
				pendingNode = null;
			}
		}

		for (int i = 0; i < n.conditions.size(); i++) {
			cn = (ConditionNode) n.conditions.elementAt(i);
			if (cn.expanded && cn.referencedColumns.size() > 0) {
				cn.refreshSql();
				try {
					SourceRef leftCol = (SourceRef) cn.referencedColumns.elementAt(0);
					short childTable = leftCol.joinType;
					if (cn.referencedColumns.size() == 2 && n.rightChild != null) {
						if (cn.referencedColumns.size() == 2) {
							SourceRef rightCol = (SourceRef) cn.referencedColumns.elementAt(1);
							// leftCol is made the table outside the right child, whose join level
							// picks the bucket.
							if (n.rightChild.contains(leftCol)) {
								SourceRef swap = leftCol;
								leftCol = rightCol;
								rightCol = swap;
								childTable = leftCol.joinType;
							} else if (n.rightChild.contains(rightCol)) {
								childTable = leftCol.joinType;
							}

							buckets.addAtLevel(childTable, cn);

							if (cn.isColumnComparison()
									&& cn.operator == "="
									&& cn.left.term.baseTerm == null
									&& !n.unique) {
								// Join on the key of a dictionary table supplies a default value
								ColumnRef info = cn.left.term.column;
								// A failed table lookup leaves td null, so the dictionary test
								// just fails.
								TableDescriptor td = null;
								try {
									td = schema.getTable(info.getTableName());
								} catch (Exception ex) {
								}

								// An equality on the key column of a type 3 table in the right
								// child makes the other side's column, after its last dot, the
								// default name, and the table name the order.
								if (n.rightChild.contains(info.source) && td != null && td.getTableType() == 3
										&& td.getKeyColumn().equalsIgnoreCase(info.name)) {
									b.orderBy = info.getTableName();
									b.defaultName = cn.right.term.sql;
									int dotPos = b.defaultName.lastIndexOf(".");
									if (dotPos >= 0) {
										b.defaultName = b.defaultName.substring(dotPos + 1);
									}
								} else {
									ColumnRef other = cn.right.term.column;
									try {
										td = schema.getTable(other.getTableName());
									} catch (Exception ex) {
									}
									if (n.rightChild.contains(other.source) && td != null && td.getTableType() == 3
											&& td.getKeyColumn().equalsIgnoreCase(other.name)) {
										b.orderBy = other.getTableName();
										b.defaultName = cn.left.term.sql;
										int dotPos = b.defaultName.lastIndexOf(".");
										if (dotPos >= 0) {
											b.defaultName = b.defaultName.substring(dotPos + 1);
										}
									}
								}
							}

							// When the two tables sit at different join levels, the term pair is
							// kept for mergeOuterJoin with the left term on leftCol; any other
							// shape is refused.
							if (leftCol.joinType != rightCol.joinType && b.defaultName == null) {
								boolean matchedExact = false;
								if (cn.left.term != null && cn.right.term != null) {
									if (cn.left.term.refersTo(leftCol) && cn.right.term.refersTo(rightCol)) {
										if (b.leftOuterTerms == null) {
											b.leftOuterTerms = new Vector();
											b.rightOuterTerms = new Vector();
										}
										b.leftOuterTerms.add(cn.left.term);
										b.rightOuterTerms.add(cn.right.term);
										matchedExact = true;
									} else if (cn.left.term.refersTo(rightCol) && cn.right.term.refersTo(leftCol)) {
										if (b.leftOuterTerms == null) {
											b.leftOuterTerms = new Vector();
											b.rightOuterTerms = new Vector();
										}
										b.leftOuterTerms.add(cn.right.term);
										b.rightOuterTerms.add(cn.left.term);
										matchedExact = true;
									}
								}
								if (!matchedExact) {
									throw new SqlException("This outer join condition too complex and is currently not supported. Try simplifying the outer or using temp tables over multiple steps.");
								}
							}
						}
					} else {
						joinTerms.add(cn);
					}
				} catch (Exception ex) {
					// Every failure while sorting a term, including the refusal above, is rethrown
					// wrapped as joinBuildFailed.
					throw new SqlException(Messages.joinBuildFailed, ex, Messages.joinBuildFailedCode);
				}
			} else if (!cn.onClause && (n.rightChild == null || n.rightChild.source == null || !n.rightChild.source.fullJoin())) {
				// (a FULL JOIN's WHERE term may be its first table's, whose rows the step has elsewhere)
				ClusterNode param = cn.findClusterNode(schema);
				// A condition that pins the rows to one cluster node limits the step to that node;
				// a later such condition replaces the earlier one.
				if (param != null) {
					b.params = new Vector();
					b.params.add(param);
				}
			}
		}

		// Split the join conditions by the level of the table they refer to
		int prevTable = -1;
		// The first bucket sets mode 1 if its level is the right child's, else 2, and a change of
		// level sets mode 3 and swaps the lists. With levels L, L, M where L is the right child's,
		// c1 and c2 are join terms and c3 makes mode 3, leaving c3 on this step and c1, c2 for
		// outerEntry.
		for (int i = 0; i < buckets.size(); i++) {
			cn = (ConditionNode) buckets.elementAt(i);
			if (prevTable == -1) {
				if (buckets.levelAt(i) == n.rightChild.joinType) {
					joinMode = 1;
				} else {
					joinMode = 2;
				}
				joinTerms.addElement(cn);
			} else if (joinMode == 1) {
				if (buckets.levelAt(i) == n.rightChild.joinType) {
					joinTerms.addElement(cn);
				} else {
					joinMode = 3;
					outerTerms.addElement(cn);
				}
			} else if (buckets.levelAt(i) != n.rightChild.joinType) {
				joinTerms.addElement(cn);
			} else {
				joinMode = 3;
				outerTerms.addElement(cn);
			}

			if (joinMode == 3) {
				Vector temp = joinTerms;
				joinTerms = outerTerms;
				outerTerms = temp;
			}
			prevTable = buckets.levelAt(i);
		}
		// A DISTINCT join node's conditions were already added as joins by addSubqueryNode.
		if (!n.distinct) {
			for (int i = 0; i < joinTerms.size(); i++) {
				cn = (ConditionNode) joinTerms.elementAt(i);
				if (!cn.expanded || cn.marked)
					continue;
				cn.refreshSql();
				String actualSQL = cn.sqlText;
				SelectBuilder.Join join = b.new Join(cn, actualSQL);
				b.joins.addElement(join);
				cn.marked = true;
			}
		}

		if (joinMode == 3) {
			// A second entry joins the result to the conditions of the other level
			outerEntry = new SelectBuilder();
			// outerEntry reads this step's table at the next join level, and is registered under
			// both the base table and that label.
			outerEntry.statementId = ++entryCount;
			outerEntry.distinct = b.distinct;
			outerEntry.baseTable = b.baseTable;
			outerEntry.label = b.tableName;
			registerSubquery(outerEntry.baseTable, outerEntry);
			registerSubquery(outerEntry.label, outerEntry);

			outerEntry.joinTables.addElement(b.tableName);
			outerEntry.joinAliases.addElement(b.tableName);
			outerEntry.joinTypes.addElement(new Boolean(true));
			outerEntry.joinLevels.addElement(new Integer(n.rightChild.joinType + 1));

			outerEntry.tableName = nextAlias();
			outerEntry.hasAlias = true;
			onx.addAll(outerTerms);

			for (int i = 0; i < outerTerms.size(); i++) {
				cn = (ConditionNode) outerTerms.elementAt(i);
				if (!cn.expanded || cn.marked)
					continue;
				cn.refreshSql();
				String actualSQL = cn.sqlText;
				// Conditions naming this step's label are rewritten to name its table, which
				// outerEntry reads.
				if (actualSQL.indexOf(b.label + ".") >= 0) {
					actualSQL = replaceAllText(actualSQL, b.label, b.tableName);
				}
				SelectBuilder.Join join = outerEntry.new Join(cn, actualSQL);
				outerEntry.joins.addElement(join);
				cn.marked = true;
			}
		}

		// The remaining conditions go into the WHERE clause
		for (int i = 0; i < n.conditions.size(); i++) {
			cn = (ConditionNode) n.conditions.elementAt(i);
			if (!cn.expanded && !cn.marked) {
				// Constant expressions are looked up first only when a depth is configured (0 or
				// more) and the node's parameter depth exceeds it.
				if (DateTimeSettings.paramResolveDepth >= 0 && n.paramDepth > DateTimeSettings.paramResolveDepth) {
					resolveParams(cn);
				}
				cn.refreshSql();
				SelectBuilder.Condition condition = b.new Condition();
				condition.text = cn.sqlText;
				if (cn.onClause)
					b.joins.addElement(b.new Join(cn, cn.sqlText));
				else
					b.whereConditions.addElement(condition);
				cn.marked = true;
			}
		}
	}

	/**
	 * At the top of an ungrouped plan, or one aggregating here, and not a passthrough query, the
	 * step selects the query's terms; otherwise it selects the node's fields.
	 */
	private void addSelectColumns(ParseContext csql, PlanNode n, SelectBuilder b) {
		if (n.parent == null
				&& (!csql.grouped || csql.isGlobalAggregate() || csql.canAggregateDirectly(schema))
				&& !csql.passthrough) {
			buildColumnList(b, csql.selectTerms, (csql.getFlags() & ParseContext.ALL_COLUMNS) > 0);

			// outerEntry selects the same terms, requalified to this step's table unless they
			// already name the base table: "orders.amount" becomes "T1_3.amount" when the step's
			// table is T1_3.
			if (joinMode == 3) {
				Vector q = csql.selectTerms;
				outerEntry.readOnly = true;
				for (int i = 0; i < q.size(); i++) {
					ValueDescriptor field = (ValueDescriptor) q.elementAt(i);
					field.updateSql();
					String result = field.sql;
					if (result.indexOf(b.baseTable + ".") < 0) {
						int c = result.indexOf(".");
						field.sql = b.tableName + "." + result.substring(c + 1);
						field.setResolved(true);
						if (field.columnName.length() == 0) {
							field.columnName = result.substring(c + 1);
						}
					}
					outerEntry.addColumn(field, false);
				}
			}
		} else {
			Vector fields = n.fields;
			for (int i = 0; i < fields.size(); i++) {
				ValueDescriptor field = (ValueDescriptor) fields.elementAt(i);
				// Constants are selected only at the top of the plan.
				if (field.isConstant() && n.parent != null) {
					continue;
				}
				field.updateSql();
				// A column already on the step is added again only if it is an aggregate or
				// resolved.
				if (!b.containsColumn(field.sql)
						|| field.hasAggregate() || field.isResolved()) {
					b.addColumn(field, false);
				}

				if (joinMode == 3) {
					String result = field.sql;
					if (result.indexOf(b.baseTable + ".") < 0) {
						int c = result.indexOf(".");
						field.sql = b.tableName + "." + result.substring(c + 1);
						result = field.sql;
					}
					outerEntry.addColumn(field, false);
					outerEntry.readOnly = true;
				}
			}
		}
	}

	/**
	 * Adds each group term of the node to the step's GROUP BY once. A term already selected takes
	 * that column's display name and 1-based position, otherwise it is added as a column at the
	 * end; a selected term whose name cannot be found fails the build.
	 */
	private void addGroupColumns(ParseContext csql, PlanNode n, SelectBuilder b) {
		for (int i = 0; i < n.groupTerms.size(); i++) {
			ValueDescriptor field = (ValueDescriptor) n.groupTerms.elementAt(i);
			field.updateSql();
			if (subBuilders.size() > 0)
				bindSubqueries(field.sql, b);
			if (!b.hasGroupByColumn(field.sql)) {
				SelectBuilder.Column col = b.new Column(field.sql);
				// With complex expressions and a real GROUP BY, the step skips its GROUP BY.
				if (hasAggregates && !csql.isGlobalAggregate()) {
					b.skipGroupBy = true;
				}
				b.groupByColumns.addElement(col);
				String name;
				if (b.containsColumn(field.sql)) {
					name = "";
					for (int j = 0; j < b.columns.size(); j++) {
						SelectBuilder.Column currCol = (SelectBuilder.Column) b.columns.elementAt(j);
						if (currCol.columnName.compareToIgnoreCase(field.sql) == 0) {
							name = currCol.getDisplayName();
							col.setDisplayName(name);
							col.position = j + 1;
							break;
						}
					}
					if (name.length() == 0) {
						throw new SqlException(Messages.groupByColumnMissing + "( GroupByList "
								+ field.sql + " )", 8, Messages.groupByColumnMissingDetail);
					}
				} else {
					name = b.addColumn(field, false);
					col.setDisplayName(name);
					col.position = b.columns.size();
				}

				// Group-only terms (DISTINCT aggregate arguments) are counted in limit instead of
				// going to the outer GROUP BY.
				if (!field.groupOnly) {
					SelectBuilder.Column cse = b.new Column(name);
					groupColumns.addElement(cse);
				} else {
					b.limit++;
				}
			}
		}
	}

	/**
	 * Recurses through join nodes and sets the alias on kind 2 and kind 4 leaves; other leaves and
	 * a null node are left as they are.
	 */
	private void setAlias(PlanNode n, String alias) {
		if (n == null)
			return;
		if (n.level == 1) {
			setAlias(n.leftChild, alias);
			setAlias(n.rightChild, alias);
		} else if (n.source.kind == 2) {
			n.source.alias = alias;
		} else if (n.source.kind == 4) {
			n.source.alias = alias;
		}
	}

	/**
	 * Build a separate builder for a sub query of an IN condition.
	 */
	private void addSubquery(SourceRef tr, SelectBuilder builder, boolean distinct, String typ, String otherAlias) {
		// Builds the sub query at depth 3, redoes the column list of its last step (of the first
		// branch for a union), and replaces the IN term's SQL with "(SELECT columns FROM alias)".
		ParseContext subParseContext = tr.derivedQuery;
		QueryBuilder subBuilder = new QueryBuilder(session);
		subBuilder.root = root;
		subBuilder.counter = counter;
		subBuilder.depth = 3;
		subBuilder.buildSubqueries(subParseContext, true, "", 0);

		counter = subBuilder.counter;
		tr.setTableName(subBuilder.alias);

		SelectBuilder lastBuilder;
		if (subBuilder.builders.size() == 0)
			lastBuilder = (SelectBuilder) subBuilder.entries.lastElement();
		else {
			lastBuilder = (SelectBuilder) ((QueryBuilder) subBuilder.builders.firstElement()).entries.lastElement();
		}
		subBuilder.buildSimpleColumnList(lastBuilder, subParseContext.selectTerms);
		// A step not yet DISTINCT is rewritten by dropping its first six characters, so "select a
		// FROM T" becomes "select distinct a FROM T".
		if (distinct) {
			if (!lastBuilder.distinct) {
				subBuilder.hasUnion = true;
				lastBuilder.distinct = true;
				lastBuilder.sql = "select distinct" + lastBuilder.sql.substring(6);
			}
			lastBuilder.filter = typ;
		}
		// The outer step keeps the sub query builder so its rows can be delivered to it.
		builder.resultColumns.add(subBuilder);
		tr.expression.sql = " (SELECT " + subBuilder.selectClause + " FROM " + tr.getTableName() + ")";
		tr.expression.setResolved(true);

		registerSubquery(subBuilder.alias, builder);
	}

	/**
	 * Needs a correlated (kind 7) node in the sub query unless b is nullable, otherwise
	 * SqlException is thrown. Only the first operand pair found is cached. A term that is not an
	 * equality caches the entry without a pair, so the sub query's rows, read without the
	 * correlation values (addJoinConditions), go to every node and carry no node id.
	 */
	private void addInSubquery(PlanNode n, SelectBuilder b) {
		// Collects, joined by AND, the sub query conditions that name the correlated source, and
		// makes them the WHERE of "(SELECT columns FROM table)" for the IN term.
		String entryColumn = "";
		boolean unequal = false;

		b.mode = 2;
		if (!b.nullable) {
			// Find the correlated node of the sub query
			Enumeration e = n.source.derivedQuery.nodesById.elements();
			while (e.hasMoreElements()) {
				PlanNode node = (PlanNode) e.nextElement();
				if (node.level == 2 && node.source.kind == 7) {
					pendingNode = node;
					break;
				}
			}
			if (pendingNode == null) {
				throw new SqlException(Messages.correlationNotFound, 8, Messages.correlationNotFoundDetail);
			}
			for (int i = 0; i < n.source.derivedQuery.conditions.size(); i++) {
				ConditionNode cond = (ConditionNode) n.source.derivedQuery.conditions.elementAt(i);
				for (int j = 0; j < cond.referencedColumns.size(); j++) {
					SourceRef ref = (SourceRef) cond.referencedColumns.elementAt(j);
					if (ref == pendingNode.source) {
						// Records whether any correlated condition is not an equality.
						unequal |= cond.operator != "=";
						if (entryColumn.length() > 0) {
							entryColumn += " AND ";
						}
						cond.refreshSql();
						entryColumn += cond.sqlText;

						// b.alias is currentAlias + "A" from addTableNode, so dropping the last
						// character gives the parent alias. "T3_2A" gives "T3_2". Only an equality
						// sends the sub query's rows to the nodes of their value (rightOperand);
						// with another operator they go to every node.
						String parentId = b.alias.substring(0, b.alias.length() - 1);
						// The outer side is found by the parent alias, the inner side by the sub
						// query's table; the inner term is selected so the condition can read it.
						ValueDescriptor term = cond.left.findTerm(parentId);
						if (term != null) {
							ValueDescriptor leftTerm = term;
							term = cond.right.findTerm(n.source.getTableName());
							if (term != null) {
								b.registerSelected(term);
								if (!b.cached) {
									b.cached = true;
									b.rightOperand = cond.operator == "=" ? term : null;
									b.leftOperand = leftTerm;
								}
							}
						} else {
							term = cond.right.findTerm(parentId);
							if (term != null) {
								ValueDescriptor rightTerm = term;
								term = cond.left.findTerm(n.source.getTableName());
								if (term != null) {
									b.registerSelected(term);
									if (!b.cached) {
										b.cached = true;
										b.rightOperand = cond.operator == "=" ? term : null;
										b.leftOperand = rightTerm;
									}
								}
							}
						}
					}
				}
			}

			// A non-equality still caches the step, without a value to route the rows by.
			if (unequal)
				b.cached = true;
			n.source.condition.sql = " (SELECT " + b.owner.selectClause + " FROM " + n.source.getTableName();

			if (entryColumn.length() > 0) {
				n.source.condition.sql += " WHERE " + entryColumn;
			}

			n.source.condition.sql += ")";
		} else {
			// A nullable step keeps the IN term's own SQL.
			n.source.condition.updateSql();
		}
		n.source.condition.setResolved(true);

		registerSubquery(n.source.getTableName(), b);
	}

	/**
	 * Adds each sub query of the node through addSubquery and the node's tables and conditions to
	 * the step, recursing into join nodes and handling IN (kind 6) and correlated (kind 7) leaves.
	 */
	private void addSubqueryNode(PlanNode n, SelectBuilder b) {
		Enumeration e = n.subqueries.elements();
		while (e.hasMoreElements()) {
			SourceRef uk = (SourceRef) e.nextElement();
			String testingColumn = null;
			boolean forHaving = false;
			Enumeration en = n.conditions.elements();
			while (en.hasMoreElements()) {
				ConditionNode v = (ConditionNode) en.nextElement();
				if (v.nodeType != 2 && v.nodeType != 10 || v.operator == null
						|| v.operator.compareToIgnoreCase("IN") != 0)
					continue;

				// Any IN condition on the node makes the sub query DISTINCT; its left column
				// becomes the testing column only when it is the key of a type 3 kind 2 table and
				// the right side is this sub query.
				forHaving = true;
				if (v.right.nodeType == 4 && v.right.term.opType == 64
						&& v.right.sqlText.equalsIgnoreCase(uk.expression.sql)
						&& v.left.nodeType == 4 && v.left.term.opType == 4 && v.left.term.column.source.kind == 2) {
					ColumnRef t = v.left.term.column;
					TableDescriptor cet = schema.getTable(t.getTableName());
					if (cet.getTableType() == 3 && cet.getKeyColumn().equalsIgnoreCase(t.name)) {
						testingColumn = t.getTableName();
					}
				}
			}
			addSubquery(uk, b, forHaving, testingColumn, null);
		}
		// A join node adds both children and then its own conditions as ON joins, marked as used.
		if (n.level == 1) {
			addSubqueryNode(n.leftChild, b);
			addSubqueryNode(n.rightChild, b);
			for (int i = 0; i < n.conditions.size(); i++) {
				ConditionNode a = (ConditionNode) n.conditions.elementAt(i);
				a.refreshSql();
				SelectBuilder.Join join = b.new Join(a, a.sqlText);
				b.joins.addElement(join);
				a.marked = true;
			}
			// The first joined table is flagged outer when the join node is outer.
			if (n.outer) {
				b.joinTypes.setElementAt(new Boolean(true), 0);
			}
			return;
		}

		if (n.level == 2 && n.source.kind == 6) {
			addInSubquery(n, b);
		}

		// A correlated source reads the current alias, which for a depth 4 builder is the temp
		// table of correlation values.
		if (n.source.kind == 7) {
			n.source.setTableName(currentAlias);
			registerSubquery(n.source.getTableName(), b);
		}

		// Kind 5 and 6 leaves add no table; any other adds its name to the label, joined tables,
		// aliases and pending tables.
		if (n.source.kind != 5 && n.source.kind != 6) {
			if (b.label.length() > 0)
				b.label += ",";
			b.joinLevels.addElement(new Integer(n.joinType));
			if (n.outer) {
				b.joinTypes.addElement(new Boolean(true));
			} else {
				b.joinTypes.addElement(new Boolean(false));
			}

			b.label += n.source.getTableName();
			b.joinTables.addElement(n.source.getTableName());
			b.joinAliases.addElement(n.source.alias);
			if (n.source.fullJoin())
				b.fullJoins.addElement(n.source.alias);
			b.pendingParams.addElement(n.source.getTableName());
			if (n.source.kind != 2) {
				registerSubquery(n.source.getTableName(), b);
			}
		}

		for (int i = 0; i < n.conditions.size(); i++) {
			ConditionNode a = (ConditionNode) n.conditions.elementAt(i);
			// an ON term on the preserved table of an outer join the next entry makes goes to that
			// join, and its columns come from here; so does a WHERE term when that join is a FULL
			// JOIN, which keeps the rows the term fails
			if (n.parent != null && !n.parent.distinct && n.parent.leftChild == n
					&& n.parent.rightChild.joinType > n.joinType && (a.onClause
					|| n.parent.rightChild.source != null && n.parent.rightChild.source.fullJoin())) {
				// Every column the moved term reads is selected here, so the parent's join can
				// read it from this step.
				Enumeration terms = ConditionNode.collectTerms(a, ConditionNode.LEAF_NODE).elements();
				while (terms.hasMoreElements()) {
					ValueDescriptor term = ((ConditionNode) terms.nextElement()).term;
					Enumeration columns = term.collectMatching(term, ValueDescriptor.COLUMN).elements();
					while (columns.hasMoreElements()) {
						ValueDescriptor column = (ValueDescriptor) columns.nextElement();
						column.updateSql();
						if (!b.containsColumn(column.sql))
							b.addColumn(column, false);
					}
				}
				n.parent.conditions.addElement(a);
				// Removing the condition moves the index back so the next one is not skipped.
				n.conditions.removeElementAt(i--);
				continue;
			}
			if (DateTimeSettings.paramResolveDepth >= 0 && n.paramDepth > DateTimeSettings.paramResolveDepth) {
				resolveParams(a);
			}
			a.refreshSql();
			SelectBuilder.Condition condition = b.new Condition();
			if (subBuilders.size() > 0)
				bindSubqueries(a.sqlText, b);
			condition.text = a.sqlText;
			if (a.onClause)
				b.joins.addElement(b.new Join(a, a.sqlText));
			else
				b.whereConditions.addElement(condition);
			a.marked = true;
		}
	}

	// Replaces constant expressions of the condition with their value looked up in the repository
	private void resolveParams(ConditionNode n) {
		// Each constant term that is not already opType 2 is run as "select <sql>" on the
		// repository node; numeric types keep the text, others are wrapped in single quotes, and
		// the term becomes opType 2 without operands. "1 + 2" becomes "3". A SQLException leaves
		// the term as it was.
		Enumeration e = ConditionNode.collectTerms(n, 4).elements();
		while (e.hasMoreElements()) {
			ValueDescriptor term = ((ConditionNode) e.nextElement()).term;
			if (term.isConstant() && term.opType != 2) {
				SessionOps sm = SessionOps.getInstance();
				Vector params = new Vector();
				params.add(schema.getClusterNode(DateTimeSettings.repositoryNode));
				Map info = sm.lookupMap("select " + term.sql, params, session);
				ResultSet infoSet = (ResultSet) info.values().iterator().next();
				try {
					if (infoSet.next()) {
						if (term.valueType.isNumeric())
							term.value = infoSet.getString(1);
						else
							term.value = "'" + infoSet.getString(1) + "'";
						term.opType = 2;
						term.leftOperand = null;
						term.rightOperand = null;
					}
				} catch (SQLException sqle) {
				} finally {
					try {
						infoSet.close();
					} catch (SQLException sql) {
					}
				}
			}
		}
	}

	// Links each &xNx& placeholder of the text to the entry that uses it
	private void bindSubqueries(String name, SelectBuilder dc) {
		// The text between "&x" and "x&" must be an integer, e.g. 12 in "&x12x&"; a number with no
		// sub builder of that nodeCount fails the build.
		int start = name.indexOf("&x");
		while (start >= 0) {
			int end = name.indexOf("x&", start + 1);
			int index = Integer.parseInt(name.substring(start + 2, end));

			boolean found = false;
			for (int i = 0; i < subBuilders.size(); i++) {
				QueryBuilder db = (QueryBuilder) subBuilders.elementAt(i);
				if (db.nodeCount != index)
					continue;
				found = true;
				db.childBuilder = dc;
				break;
			}

			if (!found) {
				throw new SqlException(Messages.subqueryNotFound, 0, Messages.subqueryNotFoundDetail);
			}
			start = name.indexOf("&x", end + 1);
		}
	}

	/**
	 * Rebuilds the step's columns from the terms and writes this builder's selectClause as "name
	 * as columnName" items. Constants become columns only when isClause is set, and hidden terms
	 * are added as columns but left out of the clause. A term already selected reuses its SQL as
	 * name unless it is hidden, an aggregate or resolved.
	 */
	public void buildColumnList(SelectBuilder dc, Vector expressions, boolean isClause) {
		StringBuffer clause = new StringBuffer();
		dc.columns = new Vector();
		dc.columnList = "";
		dc.columnNames = "";

		for (int i = 0; i < expressions.size(); i++) {
			ValueDescriptor src = (ValueDescriptor) expressions.elementAt(i);
			src.updateSql();
			String name = "";
			if (subBuilders.size() > 0)
				bindSubqueries(src.sql, dc);
			if (isClause || !src.isConstant()) {
				String sql = src.sql;
				boolean contained = dc.containsColumn(src.sql);
				if (contained && !src.hidden && !src.hasAggregate() && !src.isResolved()) {
					name = src.sql;
				} else {
					name = dc.addColumn(src, true);
					// Without qualified columns the clause shows the term's SQL rather than the
					// name addColumn returned.
					if (!NodeContext.qualifyColumns)
						name = sql;
				}
			}
			if (src.hidden) {
				continue;
			}
			if (clause.length() > 0) {
				clause.append(", ");
			}
			if (src.isConstant()) {
				clause.append(src.sql);
			} else if (name.length() > 0) {
				clause.append(name);
			} else {
				clause.append(src.sql.substring(src.sql.indexOf(".") + 1));
			}
			if (src.columnName.length() > 0) {
				clause.append(" as ");
				clause.append(src.columnName);
			}
		}

		selectClause = clause.toString();
	}

	/**
	 * Adds every term, constants and hidden ones included, and makes selectClause the names
	 * addColumn returns, comma separated.
	 */
	public void buildSimpleColumnList(SelectBuilder dc, Vector expressions) {
		dc.columns = new Vector();
		dc.columnList = "";
		dc.columnNames = "";
		selectClause = "";
		for (int i = 0; i < expressions.size(); i++) {
			ValueDescriptor src = (ValueDescriptor) expressions.elementAt(i);
			src.updateSql();
			if (subBuilders.size() > 0) {
				bindSubqueries(src.sql, dc);
			}
			String name = dc.addColumn(src, true);
			if (selectClause.length() > 0)
				selectClause += ", ";
			selectClause += name;
		}
	}

	/**
	 * Hidden terms are left out.
	 */
	private void buildClause(Vector expressions, boolean stored) {
		selectClause = "";
		for (int i = 0; i < expressions.size(); i++) {
			ValueDescriptor src = (ValueDescriptor) expressions.elementAt(i);
			if (src.hidden)
				continue;
			src.updateSql();
			String name = src.sql;
			if (selectClause.length() > 0)
				selectClause += ", ";
			// Table qualifiers are removed, so "T1.a + T2.b" becomes "a + b". A step that is not
			// grouped stores an expression as a column of its name (SelectBuilder.addColumnDefinition).
			if (stored && src.opType != 4 && !src.isConstant())
				selectClause += src.columnName;
			else
				selectClause += name.replaceAll("[A-Za-z]+[A-Za-z0-9_]*\\.", "");
		}
	}

	/**
	 * An ORDER BY term not selected by SQL is added as a column unless the column list already
	 * holds its column name or column's name between spaces; a term without a column is first
	 * resolved to an alias. The name addColumn gives becomes the term's column name.
	 */
	private void assignColumnAliases(SelectBuilder dc, Vector exprs) {
		for (int i = 0; i < exprs.size(); i++) {
			SortOrder o = (SortOrder) exprs.elementAt(i);
			ValueDescriptor term = o.source;
			term.updateSql();
			if (!dc.containsColumn(term.sql)) {
				boolean alreadyAdded = false;
				String testVal = dc.columnList;
				if (term.columnName.length() > 0 && testVal.indexOf(" " + term.columnName + " ") >= 0)
					alreadyAdded = true;
				if (term.column != null) {
					if (testVal.indexOf(" " + term.column.name) >= 0)
						alreadyAdded = true;
				} else {
					resolveExprTree(term);
					if (testVal.indexOf(" " + term.sql + " ") >= 0)
						alreadyAdded = true;
				}
				if (!alreadyAdded) {
					term.columnName = dc.addColumn(term, false);
				}
			}
		}
	}

	// Builds the outer grouping entry over the temp table of the previous entry
	private void buildTempView(ParseContext srcSelect) {
		// A read-only step over the previous step's table that performs the grouping, the HAVING
		// and the final columns.
		SelectBuilder b = new SelectBuilder();
		b.statementId = ++entryCount;
		b.enabled = true;
		b.readOnly = true;
		// Same formula as nextAlias without incrementing, so it names the alias generated last,
		// the previous step's table.
		b.label = DateTimeSettings.tempPrefix + "T" + serialId + "_" + counter;

		b.joinTables.addElement(b.label);
		b.joinAliases.addElement(b.label);
		b.joinTypes.addElement(new Boolean(false));
		b.joinLevels.addElement(new Integer(1));
		b.tableName = nextAlias();

		// The inner select's columns are what the outer step selects.
		buildColumnList(b, srcSelect.innerSelect, (srcSelect.getFlags() & ParseContext.ALL_COLUMNS) > 0);
		if (b.columns.size() == 0) {
			ValueDescriptor term = new ValueDescriptor();
			TypedValue type = new TypedValue();
			type.sqlType = 1;
			type.displaySize = 1;
			term.opType = 2;
			term.value = "'1'";
			term.sql = "'1'";
			term.valueType = type;
			term.columnName = "XDUMMY";
			term.setResolved(true);
			b.addColumn(term, false);
		}
		// The group columns come from addGroupColumns, then each extra column not already there,
		// compared ignoring case.
		b.groupByColumns = groupColumns;
		for (int i = 0; i < extraColumns.size(); i++) {
			SelectBuilder.Column col = (SelectBuilder.Column) extraColumns.elementAt(i);
			boolean skip = false;
			for (int j = 0; j < b.groupByColumns.size(); j++) {
				SelectBuilder.Column grColumn = (SelectBuilder.Column) b.groupByColumns.elementAt(j);
				if (grColumn.columnName.compareToIgnoreCase(col.columnName) == 0) {
					skip = true;
					break;
				}
			}
			if (!skip)
				b.groupByColumns.add(col);
		}
		// A step that groups runs on every cluster node, each registered on the root.
		if (b.groupByColumns.size() > 0) {
			Collection vl = schema.getClusterNodes();
			b.params = new Vector(vl.size());
			Iterator i = vl.iterator();
			ClusterNode ls;
			while (i.hasNext()) {
				ls = (ClusterNode) i.next();
				b.params.add(ls);
				root.fieldsByIndex.put(new Integer(ls.getNode().getId()), ls);
			}
		}

		// HAVING terms are first rewritten to the inner column aliases, then marked resolved so
		// they keep that text.
		for (int j = 0; j < srcSelect.having.size(); j++) {
			ConditionNode n = (ConditionNode) srcSelect.having.elementAt(j);
			resolveNode(n);
			resolveJoin(n);
			n.refreshSql();
			if (subBuilders.size() > 0)
				bindSubqueries(n.sqlText, b);
			SelectBuilder.Condition condition = b.new Condition();
			condition.text = n.sqlText;
			b.havingConditions.addElement(condition);
		}

		if (srcSelect.subqueryRefs.size() > 0) {
			Enumeration itv = pendingNames.elements();
			while (itv.hasMoreElements()) {
				registerSubquery((String) itv.nextElement(), b);
			}
		}
		alias = b.tableName;
		registerSubquery(b.label, b);
		addEntry(b);
	}

	// Builds the step over the previous entry's table that reads all its rows in one place, as
	// buildTempView's does for an aggregate, with the previous entry's columns
	private void buildLimitView() {
		// Copies the previous step's columns by display name, so the new step reads and returns
		// the same columns.
		SelectBuilder last = (SelectBuilder) entries.lastElement();
		// the step of an aggregate without GROUP BY reads its rows in one place already
		if (last.readOnly && last.groupByColumns.size() == 0)
			return;
		SelectBuilder b = new SelectBuilder();
		b.statementId = ++entryCount;
		b.readOnly = true;
		b.label = last.tableName;

		b.joinTables.addElement(b.label);
		b.joinAliases.addElement(b.label);
		b.joinTypes.addElement(new Boolean(false));
		b.joinLevels.addElement(new Integer(1));
		b.tableName = nextAlias();

		for (int i = 0; i < last.columns.size(); i++) {
			String name = ((SelectBuilder.Column) last.columns.elementAt(i)).getDisplayName();
			SelectBuilder.Column col = b.new Column(name);
			col.setDisplayName(name);
			b.columns.addElement(col);
		}
		b.columnList = last.columnList;
		b.columnNames = last.columnNames;

		alias = b.tableName;
		registerSubquery(b.label, b);
		addEntry(b);
	}

	/**
	 * Marks every leaf term of the condition tree as resolved, children first.
	 */
	private void resolveJoin(ConditionNode n) {
		if (n.left != null)
			resolveJoin(n.left);
		if (n.right != null)
			resolveJoin(n.right);
		if (n.nodeType == 4) {
			n.term.setResolved(true);
		}
	}

	/**
	 * Nodes of type 8 and 16 recurse into both sides; any other node has its term rewritten to
	 * existing aliases. The condition text is refreshed at every level.
	 */
	public void resolveNode(ConditionNode n) {
		if (n.nodeType != 8 && n.nodeType != 16) {
			resolveExprTree(n.term);
			n.term.updateSql();
		} else {
			if (n.left != null)
				resolveNode(n.left);
			if (n.right != null)
				resolveNode(n.right);
		}
		n.refreshSql();
	}

	public void resolveField(ValueDescriptor term) {
		resolveExprTree(term);
		term.updateSql();
	}

	// Replaces already aliased columns and functions with their alias
	public void resolveExprTree(ValueDescriptor term) {
		// Operands are handled before the term itself, and only opType 4 and 32 terms take an
		// alias.
		if (term.leftOperand != null)
			resolveExprTree(term.leftOperand);
		if (term.rightOperand != null)
			resolveExprTree(term.rightOperand);
		if (term.opType == 4 || term.opType == 32) {
			String existingAlias = findExistingAlias(term);
			if (existingAlias != null) {
				term.setResolved(true);
				term.sql = existingAlias;
			}
		}
	}

	/**
	 * Ignores its argument: names run XCOL1, XCOL2 and on, per builder.
	 */
	private String newColumnName(String oldColumnName) {
		return "XCOL" + ++columnCounter;
	}

	private void addConditions(ParseContext select, SelectBuilder b) {
		for (int i = 0; i < select.having.size(); i++) {
			ConditionNode n = (ConditionNode) select.having.elementAt(i);
			// Placeholders are linked using the text before aliasing, and the condition stored is
			// the text after resolveNode refreshed it.
			n.refreshSql();
			if (subBuilders.size() > 0)
				bindSubqueries(n.sqlText, b);
			resolveNode(n);
			SelectBuilder.Condition condition = b.new Condition();
			condition.text = n.sqlText;
			b.havingConditions.addElement(condition);
		}
	}

	/**
	 * True if any select term, sort term or HAVING leaf term is complex.
	 */
	private boolean hasComplexExpr(ParseContext csql) {
		for (int i = 0; i < csql.selectTerms.size(); i++) {
			if (((ValueDescriptor) csql.selectTerms.elementAt(i)).isComplex()) {
				return true;
			}
		}
		for (int i = 0; i < csql.orderBy.size(); i++) {
			if (((SortOrder) csql.orderBy.elementAt(i)).source.isComplex()) {
				return true;
			}
		}
		for (int i = 0; i < csql.having.size(); i++) {
			Vector exprs = ConditionNode.collectTerms((ConditionNode) csql.having.elementAt(i), 4);
			for (Iterator nodes = exprs.iterator(); nodes.hasNext();) {
				ConditionNode n2 = (ConditionNode) nodes.next();
				if (n2.term.isComplex()) {
					return true;
				}
			}
		}
		return false;
	}

	// Splits the select of a grouped query into an inner select and the aggregates over it
	private void prepareSelect(ParseContext csql, SelectBuilder b) {
		// The plan's top node groups by the query's own GROUP BY Vector, so group-only terms added
		// below also land in groupBy.
		csql.rootNode.groupTerms = csql.groupBy;

		csql.resolve(schema);
		// Nothing is split when the aggregation can run in the step itself.
		if (csql.isGlobalAggregate() || csql.canAggregateDirectly(schema)) {
			return;
		}
		hasAggregates = hasComplexExpr(csql);
		Vector aggregates = new Vector();

		// Each select term becomes an inner column: aggregates are rewritten over inner columns
		// (for a non-DISTINCT sum, inner "SUM(v)" as XCOL2 and outer "SUM(XCOL2)"), and plain
		// terms get an XCOL alias the outer step reads.
		for (int i = 0; i < csql.selectTerms.size(); i++) {
			ValueDescriptor term = (ValueDescriptor) csql.selectTerms.elementAt(i);
			if (subBuilders.size() > 0) {
				term.updateSql();
				bindSubqueries(term.sql, b);
			}
			if (term.isConstant()) {
				csql.innerSelect.addElement(term);
			} else {
				term.updateSql();
				if (term.hasAggregate()) {
					ValueDescriptor gd = term.copy();
					copyAggregate(term, gd, aggregates);
					gd.updateSql();
					if (gd.columnName.length() == 0) {
						gd.columnName = newColumnName("");
					}
					term.label = gd.columnName;
					csql.innerSelect.addElement(gd);
					// A DISTINCT aggregate's argument becomes a hidden group-only key, so the
					// inner step keeps each distinct value.
					if (gd.aggregated && !hasAggregates) {
						ValueDescriptor hidden = ((ValueDescriptor) aggregates.elementAt(aggregates.size() - 1)).copy();
						hidden.groupOnly = true;
						csql.rootNode.groupTerms.addElement(hidden);
					}
				} else {
					// A term seen before reuses its alias; a new one gets an XCOL name, recorded
					// in exprAliases, and a copy selected under that name.
					String alias = findExistingAlias(term);
					String exprName, colName;
					if (alias != null) {
						colName = alias;
						exprName = alias;
					} else {
						exprName = newColumnName(term.sql);
						exprAliases.put(term, exprName);
						colName = exprName;
						ValueDescriptor dup = term.copy();
						dup.columnName = exprName;
						dup.setResolved(true);
						aggregates.addElement(dup);
					}
					ValueDescriptor columnCopy = new ValueDescriptor();
					columnCopy.opType = 4;
					columnCopy.sql = colName;
					columnCopy.columnName = term.columnName;
					columnCopy.valueType = term.valueType;
					if (term.columnName.length() == 0) {
						if (term.opType == 4) {
							term.columnName = term.column.name;
						} else {
							term.columnName = exprName;
						}
						columnCopy.columnName = term.columnName;
					}
					columnCopy.setResolved(true);
					csql.innerSelect.addElement(columnCopy);
					// The alias is also a candidate group column for buildTempView.
					SelectBuilder.Column col = b.new Column(columnCopy.sql);
					extraColumns.add(col);
				}
			}
		}

		// Sort columns missing from the select are added as hidden columns
		for (int i = 0; i < csql.orderBy.size(); i++) {
			SortOrder order = (SortOrder) csql.orderBy.elementAt(i);
			order.source.updateSql();
			ValueDescriptor v = null;
			boolean found = false;
			// Sort terms are matched by column name; an unmatched one is appended as a hidden
			// select term and inner column, a matched one takes the alias or label of the select
			// term.
			for (int j = 0; j < csql.selectTerms.size(); j++) {
				v = (ValueDescriptor) csql.selectTerms.elementAt(j);
				if (order.source.columnName.compareTo(v.columnName) == 0) {
					found = true;
					break;
				}
			}
			if (!found) {
				csql.selectTerms.addElement(order.source);
				ValueDescriptor src = order.source;
				ValueDescriptor copy = src.copy();
				copyAggregate(src, copy, aggregates);
				copy.updateSql();
				if (copy.columnName.length() == 0) {
					copy.columnName = newColumnName("");
				}
				order.source.columnName = copy.columnName;
				order.source.hidden = true;
				csql.innerSelect.addElement(copy);
			} else {
				if (v != order.source) {
					String existingAlias = findExistingAlias(v);
					if (existingAlias != null) {
						order.source.columnName = existingAlias;
					} else {
						order.source.columnName = v.label;
					}
				}
			}
		}
		// HAVING may use aggregates not in the select list, so their inner columns are added too.
		for (int i = 0; i < csql.having.size(); i++) {
			collectAggregates((ConditionNode) csql.having.elementAt(i), aggregates, csql.rootNode.groupTerms);
		}

		// The inner step selects these columns.
		csql.rootNode.fields = aggregates;
	}

	/**
	 * Visits the condition tree children first and collects from each leaf's term.
	 */
	private void collectAggregates(ConditionNode n, Vector aggregates, Vector groupTerms) {
		if (n.left != null)
			collectAggregates(n.left, aggregates, groupTerms);
		if (n.right != null)
			collectAggregates(n.right, aggregates, groupTerms);
		if (n.nodeType == 4) {
			collectFromExpr(n.term, aggregates, groupTerms);
		}
	}

	private void collectFromExpr(ValueDescriptor term, Vector aggregates, Vector groupTerms) {
		if (term.leftOperand != null) {
			collectFromExpr(term.leftOperand, aggregates, groupTerms);
		}
		if (term.rightOperand != null) {
			collectFromExpr(term.rightOperand, aggregates, groupTerms);
		}
		// Each function term with a non-zero code adds the inner columns it needs; a DISTINCT one
		// also adds its group-only key.
		if (term.opType == 32 && term.functionCode > 0) {
			term.updateSql();
			ValueDescriptor dest = term.copy();
			copyAggregate(term, dest, aggregates);
			// as in the select list, a DISTINCT aggregate's column is a hidden group-only key
			if (dest.aggregated && !hasAggregates) {
				ValueDescriptor hidden = ((ValueDescriptor) aggregates.elementAt(aggregates.size() - 1)).copy();
				hidden.groupOnly = true;
				groupTerms.addElement(hidden);
			}
		}
	}

	// Rewrites the aggregates of src into dest so that they work over the inner select columns
	private void copyAggregate(ValueDescriptor src, ValueDescriptor dest, Vector aggregates) {
		// Copies the operand tree into dest so the original terms keep their SQL.
		if (src.leftOperand != null) {
			ValueDescriptor leftCopy = src.leftOperand.copy();
			dest.leftOperand = leftCopy;
			leftCopy.updateSql();
			copyAggregate(src.leftOperand, leftCopy, aggregates);
		}
		if (src.rightOperand != null) {
			ValueDescriptor rightCopy = src.rightOperand.copy();
			dest.rightOperand = rightCopy;
			rightCopy.updateSql();
			copyAggregate(src.rightOperand, rightCopy, aggregates);
		} else if (src.opType == 32) {
			// With complex expressions, every function except code 77 keeps its raw argument as an
			// inner column; code 77 becomes COUNT(*) over a constant '1' inner column.
			if (hasAggregates) {
				if (src.functionCode != 77) {
					copyDistinctAggregate(src, dest, aggregates, src.functionCode, src.functionName, src.distinctFlag);
				} else {
					ValueDescriptor gd = src.copy();
					String columnName = newColumnName(gd.sql);
					TypedValue type = new TypedValue();
					type.sqlType = 1;
					type.displaySize = 1;
					gd.columnName = columnName;
					gd.setResolved(true);
					gd.opType = 2;
					gd.sql = "'1'";
					gd.value = "'1'";
					gd.valueType = type;
					aggregates.addElement(gd);
					dest.functionCode = src.functionCode;
					dest.functionName = src.functionName;
					dest.sql = "COUNT(*)";
					dest.setResolved(true);
					dest.aggregated = true;
					exprAliases.put(src, dest.sql);
				}
			} else if (src.functionCode != 76 && src.functionCode != 77) {
				// Without complex expressions each function is split so each node computes part of
				// it and the outer step combines the parts.
				if (src.functionCode == 82) {
					if (src.distinctFlag) {
						copyDistinctAggregate(src, dest, aggregates, 82, "SUM", true);
					} else {
						copySimpleAggregate(src, dest, aggregates, 82, "SUM");
					}
				} else if (src.functionCode == 75) {
					if (src.distinctFlag) {
						copyDistinctAggregate(src, dest, aggregates, 75, "AVG", true);
					} else {
						// AVG becomes SUM(sums) / SUM(counts)
						ValueDescriptor sumCopy = src.copy();
						// An average of price gives inner "SUM(price)" as XCOL3 and "COUNT(price)"
						// as XCOL4, and outer "SUM(XCOL3) / SUM(XCOL4)".
						String columnName = newColumnName(src.sql);
						sumCopy.functionCode = 82;
						sumCopy.functionName = "SUM";
						// Only the function name before the argument is replaced; the argument
						// keeps its text and case.
						sumCopy.sql = sumCopy.sql.substring(sumCopy.sql.indexOf("("));
						sumCopy.sql = "SUM" + sumCopy.sql;
						sumCopy.columnName = columnName;
						sumCopy.setResolved(true);
						aggregates.addElement(sumCopy);

						ValueDescriptor countCopy = src.copy();
						String columnName2 = newColumnName(countCopy.sql);
						countCopy.functionCode = 76;
						countCopy.functionName = "COUNT";
						countCopy.sql = countCopy.sql.substring(countCopy.sql.indexOf("("));
						countCopy.sql = "COUNT" + countCopy.sql;
						countCopy.columnName = columnName2;
						countCopy.setResolved(true);
						aggregates.addElement(countCopy);

						dest.opType = 16;
						dest.operator = "/";
						dest.sql = "SUM(" + columnName + ") / SUM(" + columnName2 + ")";

						ValueDescriptor sv = new ValueDescriptor();
						sv.functionCode = 82;
						sv.functionName = "SUM";
						sv.opType = 32;
						sv.sql = "SUM(" + columnName + ")";
						sv.setResolved(true);
						dest.leftOperand = sv;

						ValueDescriptor sv2 = new ValueDescriptor();
						sv2.functionCode = 82;
						sv2.functionName = "SUM";
						sv2.opType = 32;
						sv2.sql = "SUM(" + columnName2 + ")";
						dest.rightOperand = sv2;

						dest.setResolved(true);
					}
					exprAliases.put(src, dest.sql);
				} else if (src.functionCode == 78) {
					copyDistinctAggregate(src, dest, aggregates, 78, "STDDEV", src.distinctFlag);
				} else if (src.functionCode == 79) {
					copyDistinctAggregate(src, dest, aggregates, 79, "VARIANCE", src.distinctFlag);
				} else if (src.functionCode == 80) {
					copySimpleAggregate(src, dest, aggregates, 80, "MAX");
				} else if (src.functionCode == 81) {
					copySimpleAggregate(src, dest, aggregates, 81, "MIN");
				} else {
					// Other functions keep their name, with their operands rewritten one by one.
					for (int i = 0; i < src.operands.size(); i++) {
						ValueDescriptor v = (ValueDescriptor) src.operands.elementAt(i);
						ValueDescriptor vc = v.copy();
						dest.operands.setElementAt(vc, i);
						vc.updateSql();
						copyAggregate(v, vc, aggregates);
					}
				}
			} else if (src.distinctFlag) {
				// A non-DISTINCT count is counted on each node and the counts summed: inner
				// "COUNT(x)" as XCOL5, outer "SUM(XCOL5)".
				copyDistinctAggregate(src, dest, aggregates, 76, "COUNT", true);
			} else {
				copySimpleAggregate(src, dest, aggregates, 82, "SUM");
			}
		} else if (src.opType != 2) {
			// Any other non-constant term is needed raw by the inner step.
			aggregates.addElement(src);
		}
	}

	/**
	 * The inner column holds src's own aggregate and the outer step applies name to it: inner
	 * "MAX(v)" as XCOL6 gives outer "MAX(XCOL6)".
	 */
	private void copySimpleAggregate(ValueDescriptor src, ValueDescriptor dest, Vector aggregates, int digest, String name) {
		ValueDescriptor gd = src.copy();
		String columnName = newColumnName(gd.sql);
		gd.sql = src.sql;
		gd.columnName = columnName;
		gd.setResolved(true);
		aggregates.addElement(gd);
		dest.functionCode = digest;
		dest.functionName = name;
		dest.sql = name + "(" + columnName + ")";
		dest.setResolved(true);
		exprAliases.put(src, dest.sql);
	}

	/**
	 * The inner column holds only the first operand's raw values and the outer step applies the
	 * function, with DISTINCT when asked: "COUNT(DISTINCT XCOL7)". The aggregated flag makes the
	 * caller add that argument as a group-only key.
	 */
	private void copyDistinctAggregate(ValueDescriptor src, ValueDescriptor dest, Vector aggregates, int digest,
			String name, boolean distinct) {
		ValueDescriptor argument = ((ValueDescriptor) src.operands.elementAt(0)).copy();
		String columnName = newColumnName(argument.sql);
		argument.columnName = columnName;
		argument.setResolved(true);
		aggregates.addElement(argument);
		dest.functionCode = digest;
		dest.functionName = name;
		dest.sql = name + "(" + (distinct ? "DISTINCT " : "") + columnName + ")";
		dest.setResolved(true);
		dest.aggregated = true;
		exprAliases.put(src, dest.sql);
	}

	/**
	 * Only aliases that start with the temp prefix, in upper case, are recorded, always on the
	 * root.
	 */
	public void registerSubquery(String alias, SelectBuilder builder) {
		if (alias != null && alias.toUpperCase().indexOf(DateTimeSettings.tempPrefix) == 0) {
			root.entryByAlias.put(alias, builder);
		}
	}

	/**
	 * Compares upper-case SQL with spaces removed, so "sum( v )" finds the alias stored for
	 * "SUM(v)"; returns null when nothing matches.
	 */
	private String findExistingAlias(ValueDescriptor term) {
		term.updateSql();
		String copyOfAlias = replaceAllText(term.sql.toUpperCase(), " ", "");
		Iterator iter = exprAliases.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			ValueDescriptor key = (ValueDescriptor) entry.getKey();
			key.updateSql();
			if (copyOfAlias.compareTo(replaceAllText(key.sql.toUpperCase(), " ", "")) == 0) {
				return (String) entry.getValue();
			}
		}
		return null;
	}

	/**
	 * A term with a baseTerm is described by it. The label wins over the column name, and an
	 * opType 4 term's own alias wins over both.
	 */
	private ColumnInfo2 toColumnDescriptor(ValueDescriptor term) {
		if (term.baseTerm != null) {
			return toColumnDescriptor(term.baseTerm);
		}

		String name = null;
		// A quoted name loses its outer quotes and doubled quotes become single: "\"My
		// \"\"x\"\"\"" is shown as My "x".
		String alias = term.label != null && term.label.length() != 0 ? term.label : term.columnName;
		// a column is labelled by its alias or its own name, also where another item has that name
		// and the steps know it as EXPRESSION1
		if (term.opType == 4 && term.alias != null && term.alias.length() != 0)
			alias = term.alias;
		// a name that keeps its quotes for the nodes (GeneratedParserTokenManager) is shown without them
		if (alias != null && alias.startsWith("\""))
			alias = alias.substring(1, alias.length() - 1).replace("\"\"", "\"");

		int columnType = term.valueType.sqlType;
		int displaySize = term.valueType.displaySize;
		int precision = term.valueType.precision;
		int scale = term.valueType.scale;

		String clusterId = null;
		// Flags start at 193 and are adjusted from the type and the column definition.
		short flags = 193;

		// Numeric SQL types are signed
		if (columnType == -5 || columnType == 3 || columnType == 8 || columnType == 6 || columnType == 4
				|| columnType == 2 || columnType == 7 || columnType == 5 || columnType == -6) {
			// These are the java.sql.Types codes of BIGINT, DECIMAL, DOUBLE, FLOAT, INTEGER,
			// NUMERIC, REAL, SMALLINT and TINYINT.
			flags |= 8;
		}

		// For a plain column the table's definition clears bit 1 when the column is not nullable
		// and sets 0x20 when it is unique; a failed lookup keeps the defaults.
		if (term.opType == 4) {
			ColumnRef tracker = term.column;
			name = tracker.name;
			clusterId = tracker.getTableName();
			try {
				ColumnDef f = schema.getTable(clusterId).getColumn(name);
				if (!f.isNullable())
					flags &= ~1;
				if (f.isUnique())
					flags |= 0x20;
			} catch (Exception cex) {
			}
		}
		return new ColumnInfo2(name, alias, displaySize, columnType, precision, scale, clusterId, flags, true);
	}

	public ColumnInfo2[] getColumnDescriptors() {
		return columnDescriptors;
	}

	/**
	 * Replaces the node map with the single node of that id.
	 */
	public void setSingleTable(int oid) {
		ClusterNode f = schema.getClusterNode(oid);
		fieldsByIndex = new Hashtable();
		fieldsByIndex.put(new Integer(oid), f);
	}

	public void setRowLimit(long v) {
		rowLimit = v;
	}

	public long getRowLimit() {
		return rowLimit;
	}

	public void setOffset(long v) {
		offset = v;
	}

	public long getOffset() {
		return offset;
	}
}
