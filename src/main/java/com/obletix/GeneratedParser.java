/*
 * Turns the text of one SQL statement into a tree of node objects by recursive descent, taking
 * tokens lazily from the token manager. Tokens are kept in a chain hung off token, so lookahead
 * helpers can inspect any number of tokens ahead while t() moves token forward one at a time. Most
 * productions build their node in a single constructor call whose arguments consume tokens.
 * Because Java evaluates arguments left to right, the argument order must match the written
 * grammar. Every word or kind tested at the next token is collected in expected until a token is
 * consumed, and error() turns that set into the exception.
 */
package com.obletix;

import java.io.PrintStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The SQL parser. It reads one statement through its token manager and builds the parse tree of
 * node classes by recursive descent: each production makes its node with the children in
 * constructor order, a choice is a TypeTag holding the alternative's index, an optional part an
 * Expression, a repeated part a HavingClause and an inline sequence an ArgList. parse hands the
 * root to a visitor with the SQL text as the argument.
 */
public class GeneratedParser implements TokenKinds {

	/** A production, for the repeated parts. */
	interface Rule {
		/**
		 * Lets a production be passed as this::name or a lambda to more(), which calls it once
		 * after each comma it consumes.
		 */
		SqlNode get() throws ParseErrorException;
	}

	/**
	 * Token kinds with no fixed text, so they are tested by kind through at(int) and t(int) rather
	 * than by word.
	 */
	private static final int EOF = GeneratedParserTokenManager.EOF;
	private static final int INTEGER = GeneratedParserTokenManager.INTEGER_LITERAL;
	private static final int DECIMAL = GeneratedParserTokenManager.DECIMAL_LITERAL;
	private static final int STRING = GeneratedParserTokenManager.STRING_LITERAL;
	private static final int QUOTED = GeneratedParserTokenManager.QUOTED_IDENTIFIER;
	private static final int IDENTIFIER = GeneratedParserTokenManager.IDENTIFIER;

	/** Words that cannot stand as a name without quotes, since they end or join the parts of a statement. */
	private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
			"ALL", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CROSS", "DESC", "DISTINCT", "ELSE",
			"END", "ESCAPE", "EXCEPT", "EXISTS", "FALSE", "FOR", "FROM", "FULL", "GROUP", "HAVING", "IN",
			"INNER", "INTERSECT", "INTO", "IS", "ISNULL", "JOIN", "LEFT", "LIKE", "LIMIT", "NOT", "NOTNULL",
			"NULL", "OFFSET", "ON", "OR", "ORDER", "OUTER", "PLACING", "RIGHT", "SELECT", "SOME", "THEN",
			"TRUE", "UNION", "UNIQUE", "USING", "VALUES", "WHEN", "WHERE"));

	/**
	 * The lexer for the Reader given to the constructor; peek() asks it for a token only when the
	 * chain has no link yet.
	 */
	public GeneratedParserTokenManager token_source;
	/** The last token consumed; its firstChild is the next one. */
	public ParseNode token = new ParseNode();
	/**
	 * Null unless setTrace was given a stream; parse() and t() print only when it is set.
	 */
	private PrintStream trace;
	/** Token kinds tried at the next token since the last one was consumed. */
	private BitSet expected = new BitSet();

	public GeneratedParser(Reader stream) {
		token_source = new GeneratedParserTokenManager(new SimpleCharStream(stream, 1, 1));
	}

	/**
	 * Sends a trace of the parse to out (the statement and each token consumed); null turns it off.
	 */
	public GeneratedParser setTrace(PrintStream out) {
		trace = out;
		// Returning the parser lets the call be chained, as in new
		// GeneratedParser(r).setTrace(System.err).parse(v, sql).
		return this;
	}

	/**
	 * Parses one statement and passes its tree to the visitor, with the SQL text as the argument.
	 */
	public Object parse(NodeVisitor visitor, String sql) throws ParseErrorException {
		// The Call and Return lines bracket the whole statement only; inner productions are not
		// traced, just the tokens t() consumes.
		if (trace != null) trace.println("Call:   statement");
		SqlNode root = statement();
		if (trace != null) trace.println("Return: statement");
		// The tree is complete before the visitor sees it; when statement() throws, the visitor
		// never runs.
		return root.accept(visitor, sql);
	}

	//------------------------------------------------------------------
	// Tokens
	//------------------------------------------------------------------

	private ParseNode peek(int i) {
		// Walks i links from the last consumed token, fetching each missing link from the token
		// manager and keeping it, so tokens read for lookahead are the same nodes later consumed.
		// peek(0) is the last consumed token itself, at first the empty node the field starts
		// with.
		ParseNode t = token;
		for (; i > 0; i--) {
			if (t.firstChild == null) t.firstChild = token_source.getNextToken();
			t = t.firstChild;
		}
		return t;
	}

	private int kind(int i) {
		return peek(i).kind;
	}

	/** True when token i ahead is the keyword or symbol w; for the next token a miss is noted as expected. */
	private boolean at(int i, String w) {
		// Only a miss at the next token is recorded, because the error lists what could have come
		// there; tests further ahead are lookahead and leave expected alone.
		int k = GeneratedParserTokenManager.kindOf(w);
		if (i == 1 && kind(1) != k) expected.set(k);
		return kind(i) == k;
	}

	private boolean at(String w) {
		return at(1, w);
	}

	/**
	 * The kind counterpart of at(String), for literals and identifiers; it always looks at the
	 * next token and notes k on a miss.
	 */
	private boolean at(int k) {
		if (kind(1) != k) expected.set(k);
		return kind(1) == k;
	}

	/** Consumes the next token, whatever it is. */
	private TokenNode t() {
		// Moving token forward makes the consumed node the new head of the chain, and clearing
		// expected starts a fresh list for the token after it.
		ParseNode n = peek(1);
		token = n;
		expected.clear();
		// Each consumed token is printed with its kind name from the tokenImage table of
		// TokenKinds, its text and its start position.
		if (trace != null) trace.println("  Consumed token: <" + tokenImage[n.kind] + ": \"" + n.text + "\" at line "
				+ n.beginLine + " column " + n.beginColumn + ">");
		// The tree gets a TokenNode converted from the chain node, while the chain node stays
		// linked for lookahead.
		return TokenConverter.toToken(n);
	}

	private TokenNode t(String w) throws ParseErrorException {
		// The failed at() has already noted w, so the error names w among the expected tokens.
		if (!at(w)) throw error();
		return t();
	}

	private TokenNode t(int k) throws ParseErrorException {
		if (!at(k)) throw error();
		return t();
	}

	/** Consumes the word w after first and gives the two as one token, their texts joined by glue. */
	private TokenNode join(TokenNode first, String glue, String w) throws ParseErrorException {
		TokenNode second = t(w);
		// The result keeps the first token's kind and start and the second's end: TEMP then . with
		// glue "" gives one token TEMP. spanning both, and DOUBLE then PRECISION with glue " "
		// gives one token DOUBLE PRECISION.
		return new TokenNode(first.image + glue + second.image, first.kind, first.beginLine, first.beginColumn,
				second.endLine, second.endColumn);
	}

	/**
	 * Consumes a name and the "(" after it as one token, for the functions without arguments; its
	 * text is the name, which the writer takes as the function's and puts the parentheses after.
	 */
	private TokenNode call() throws ParseErrorException {
		// The name is taken without a check, since every caller reaches here from a switch on
		// word(1); the closing parenthesis is left for the caller's rp().
		TokenNode name = t();
		TokenNode open = t("(");
		return new TokenNode(name.image, name.kind, name.beginLine, name.beginColumn, open.endLine, open.endColumn);
	}

	private ParseErrorException error() {
		// Reading the next token first fills token.firstChild, so the token handed to the
		// exception has the offending token linked after it.
		peek(1);
		// When nothing was tested since the last consumed token, end of input is reported as the
		// expected kind.
		if (expected.isEmpty()) expected.set(EOF);
		int[][] seqs = new int[expected.cardinality()][];
		// Each expected kind becomes its own one-token sequence, in ascending kind order as
		// nextSetBit walks the set; with ; and EOF noted the array holds two one-element arrays.
		for (int i = 0, k = expected.nextSetBit(0); k >= 0; k = expected.nextSetBit(k + 1)) seqs[i++] = new int[] { k };
		return new ParseErrorException(token, seqs, tokenImage);
	}

	/** The upper-case text of token i when it is a keyword or symbol, else "". */
	private String word(int i) {
		ParseNode n = peek(i);
		// Upper-casing with Locale.ROOT keeps the match independent of the default locale, so
		// every switch and RESERVED use upper-case text; literals and identifiers give "", which
		// no case of a switch on word() matches.
		return GeneratedParserTokenManager.isWord(n.kind) ? n.text.toUpperCase(Locale.ROOT) : "";
	}

	/**
	 * Identifiers and quoted identifiers are always names; a keyword is one unless its upper-case
	 * text is in RESERVED, so a word like COUNT can still name a column while FROM or JOIN never
	 * can.
	 */
	private boolean isName(int i) {
		int k = kind(i);
		return k == IDENTIFIER || k == QUOTED || (GeneratedParserTokenManager.isKeyword(k) && !RESERVED.contains(word(i)));
	}

	//------------------------------------------------------------------
	// Tree parts
	//------------------------------------------------------------------

	private static ArgList seq(SqlNode... children) {
		// Children keep the order of the arguments, which is the order the tokens were consumed.
		ArgList l = new ArgList(children.length);
		for (SqlNode n : children) l.addChild(n);
		return l;
	}

	private static TypeTag ch(SqlNode n, int which) {
		return new TypeTag(n, which);
	}

	private static Expression none() {
		return new Expression();
	}

	private Expression opt(String w) {
		// Consumes w only when it is next; otherwise nothing is consumed and w stays noted as
		// expected.
		return at(w) ? new Expression(t()) : none();
	}

	/** Consumes one of the given words; the choice's index is its place in the list. */
	private TypeTag pick(String... ws) throws ParseErrorException {
		// Words are tried in order, so each miss before the match is noted; pick("ASC", "DESC") on
		// DESC gives a TypeTag of index 1 around the DESC token. With no match every word is in
		// expected when error() runs.
		for (int i = 0; i < ws.length; i++)
			if (at(ws[i])) return ch(t(), i);
		throw error();
	}

	/** True when the next token is one of ws; all of them are noted as expected on a miss. */
	private boolean atAny(String... ws) {
		boolean r = false;
		// The non-short-circuit |= tests every word, so the whole list reaches expected even after
		// an earlier word matched; several default branches call it only for that effect.
		for (String w : ws) r |= at(w);
		return r;
	}

	private boolean atAny(int i, String... ws) {
		// Stops at the first hit; for i above 1 nothing is noted, so it serves as plain lookahead.
		for (String w : ws) if (at(i, w)) return true;
		return false;
	}

	/** ( "," rule )* */
	private HavingClause more(Rule r) throws ParseErrorException {
		HavingClause l = new HavingClause();
		while (at(",")) l.addChild(seq(t(), r.get()));
		return l;
	}

	//------------------------------------------------------------------
	// Statements
	//------------------------------------------------------------------

	SqlNode statement() throws ParseErrorException {
		SqlNode s;
		// The first word picks the statement; a leading ( is a parenthesized query, since word()
		// returns symbol text too.
		switch (word(1)) {
		case "SELECT":
		case "(":
			s = select();
			break;
		case "INSERT":
			s = insert();
			break;
		case "DELETE":
			// DELETE FROM table [WHERE condition]; the WHERE test runs only after table() has
			// consumed the name, keeping the arguments in token order.
			s = new DeleteStatement(t(), t("FROM"), table(), at("WHERE") ? new Expression(where()) : none());
			break;
		case "CREATE":
			s = create();
			break;
		case "ALTER":
			s = alter();
			break;
		case "DROP":
			s = drop();
			break;
		case "RENAME":
			s = new RenameTable(t(), t("TABLE"), table(), t("TO"), table());
			break;
		case "TRUNCATE":
			// TRUNCATE [TABLE] takes a plain name() rather than table(), so the TEMP.name form is
			// not read here.
			s = new TruncateStatement2(t(), opt("TABLE"), name());
			break;
		case "SHOW":
			// The statement node is just the SHOW token followed by the choice from show().
			s = seq(t(), show());
			break;
		case "DESCRIBE":
			s = new DescribeStatement(t(), table());
			break;
		case "BEGIN":
			// BEGIN wraps the optional WORK or TRANSACTION in a choice of index 0, while COMMIT
			// and ROLLBACK take the bare optional part.
			s = new BeginStatement(t(), ch(work(), 0));
			break;
		case "COMMIT":
			s = new CommitNode(t(), work());
			break;
		case "ROLLBACK":
			s = new RollbackStatement(t(), work());
			break;
		case "GRANT":
			// GRANT privileges ON [TABLE] tables TO grantees; REVOKE below differs only in FROM.
			s = new GrantStatement(t(), privileges(), t("ON"), opt("TABLE"), tables(), t("TO"), grantees());
			break;
		case "REVOKE":
			s = new RevokeStatement(t(), privileges(), t("ON"), opt("TABLE"), tables(), t("FROM"), grantees());
			break;
		case "ANALYZE":
			// The table is read only when a name follows, so ANALYZE alone ends at ; or end of
			// input.
			s = new AnalyzeStatement(t(), isName(1) ? new Expression(table()) : none());
			break;
		case "VACUUM":
			// FULL or ANALYZE is tested before the table, so in VACUUM ANALYZE the word is the
			// option, and VACUUM ANALYZE orders then takes orders as the table.
			s = new VacuumStatement(t(), atAny("FULL", "ANALYZE") ? new Expression(pick("FULL", "ANALYZE")) : none(),
					isName(1) ? new Expression(table()) : none());
			break;
		case "CLUSTER":
			// CLUSTER [name [ON name]], the ON part only after a name.
			s = new ClusterClause(t(), isName(1) ? new Expression(seq(name(),
					at("ON") ? new Expression(seq(t(), name())) : none())) : none());
			break;
		default:
			// Tests every statement word only to fill expected, so the error lists all of them.
			atAny("SELECT", "INSERT", "DELETE", "CREATE", "ALTER", "DROP", "RENAME", "TRUNCATE", "SHOW", "DESCRIBE",
					"BEGIN", "COMMIT", "ROLLBACK", "GRANT", "REVOKE", "ANALYZE", "VACUUM", "CLUSTER");
			throw error();
		}
		// One trailing semicolon is allowed; any token after it fails t(EOF), so a second
		// statement in the same text is rejected.
		if (at(";")) t();
		t(EOF);
		return s;
	}

	/** [ WORK | TRANSACTION ] */
	private Expression work() throws ParseErrorException {
		return atAny("WORK", "TRANSACTION") ? new Expression(pick("WORK", "TRANSACTION")) : none();
	}

	private TypeTag show() throws ParseErrorException {
		// SHOW targets have fixed indexes from 0 for TABLES to 6 for VIEWS; CONSTRAINTS and
		// INDEXES also need ON table.
		switch (word(1)) {
		case "TABLES":
			return ch(new TablesKeyword(t()), 0);
		case "DATABASES":
			return ch(new DatabasesNode(t()), 1);
		case "STATEMENTS":
			return ch(new StatementsNode(t()), 2);
		case "CONSTRAINTS":
			return ch(new ConstraintOnClause(t(), t("ON"), table()), 3);
		case "INDEXES":
			return ch(new IndexesClause(t(), t("ON"), table()), 4);
		case "USERS":
			return ch(new UsersClause(t()), 5);
		case "VIEWS":
			return ch(new ViewsNode(t()), 6);
		}
		atAny("TABLES", "DATABASES", "STATEMENTS", "CONSTRAINTS", "INDEXES", "USERS", "VIEWS");
		throw error();
	}

	private SqlNode insert() throws ParseErrorException {
		TokenNode insert = t();
		Expression into = opt("INTO");
		NodeWrapper table = table();
		// A ( after the table starts a column list unless it opens a query, as in INSERT INTO t
		// (SELECT ...), where it is left for select() to read as a parenthesized query.
		Expression columns = at("(") && !queryAhead(1) ? new Expression(columns()) : none();
		// VALUES gives choice 0 with its parentheses and values; anything else must be a query,
		// choice 1, and select() reports the error when it is not.
		TypeTag source = at("VALUES") ? ch(seq(t(), t("("), valueList(), t(")")), 0) : ch(select(), 1);
		return new InsertStmt(insert, into, table, columns, source);
	}

	private SqlNode create() throws ParseErrorException {
		// i is where INDEX would stand: 3 after CREATE UNIQUE, else 2. Nothing is consumed while
		// the words after CREATE are inspected, so each branch consumes CREATE itself.
		int i = at(2, "UNIQUE") ? 3 : 2;
		if (at(2, "OR") || at(2, "VIEW")) {
			// CREATE OR REPLACE gives choice 1 holding all three tokens; plain CREATE gives choice
			// 0 holding CREATE alone, and VIEW is consumed after either.
			TypeTag head = at(2, "OR") ? ch(seq(t(), t("OR"), t("REPLACE")), 1) : ch(t(), 0);
			return new CreateViewNode(head, t("VIEW"), table(), at("(") ? new Expression(columns()) : none(),
					t("AS"), select());
		}
		if (at(i, "INDEX")) return createIndex();
		if (at(2, "USER"))
			return new CreateUserStatementNode(t(), t(), name(), t("PASSWORD"), password(), role());
		if (at(2, "TABLESPACE")) {
			// A tablespace needs one LOCATION clause; further LOCATION clauses follow without
			// commas.
			TokenNode create = t(), tablespace = t();
			ColumnName name = name();
			LocationClause location = location();
			HavingClause more = new HavingClause();
			while (at("LOCATION")) more.addChild(location());
			return new CreateTablespaceStatement(create, tablespace, name, location, more);
		}
		// Everything else, CREATE TEMP TABLE included, goes to createTable, whose t("TABLE")
		// reports a wrong second word.
		return createTable();
	}

	private SqlNode createTable() throws ParseErrorException {
		TokenNode create = t("CREATE");
		Expression temp = atAny("TEMP", "TEMPORARY") ? new Expression(pick("TEMP", "TEMPORARY")) : none();
		TokenNode tableKeyword = t("TABLE");
		NodeWrapper table = table();
		TokenNode open = t("(");
		// At least one element is required; more() collects the rest, each after a comma.
		Complement first = tableElement();
		HavingClause rest = more(this::tableElement);
		TokenNode close = t(")");
		// The trailing clauses may come in any order; each takes its own slot.
		Expression[] tail = { none(), none(), none(), none() };
		// A clause whose slot is already filled falls through to break, so in INHERITS (a)
		// TABLESPACE ts INHERITS (b) the loop stops before the second INHERITS and statement()
		// then meets it where it expects ; or end of input.
		for (;;) {
			if (at("INHERITS") && !tail[0].isPresent())
				tail[0] = new Expression(seq(t(), t("("), table(), t(")")));
			else if (atAny("PARTITIONING", "REPLICATED", "ROUND") && !tail[1].isPresent())
				tail[1] = new Expression(partitioning());
			else if (atAny("WITH", "WITHOUT") && !tail[2].isPresent())
				tail[2] = new Expression(seq(pick("WITH", "WITHOUT"), t("OIDS")));
			else if (at("TABLESPACE") && !tail[3].isPresent())
				tail[3] = new Expression(new TablespaceClause(t(), name()));
			else
				break;
		}
		// The slots reach the node in a fixed order, inheritance, distribution, OIDS, tablespace,
		// whatever order they were written in.
		return new CreateTableStatement(create, temp, tableKeyword, table, open, first, rest, close, tail[0], tail[1],
				tail[2], tail[3]);
	}

	/**
	 * PARTITIONING KEY column ON nodes | REPLICATED [ON nodes] | ROUND ROBIN ON nodes
	 */
	private TypeTag partitioning() throws ParseErrorException {
		if (at("PARTITIONING")) return ch(seq(t(), t("KEY"), name(), t("ON"), nodes()), 0);
		if (at("REPLICATED")) return ch(seq(t(), at("ON") ? new Expression(seq(t(), nodes())) : none()), 1);
		// Any other word reaches t("ROUND"), which reports the error; createTable only calls this
		// after seeing one of the three words.
		return ch(seq(t("ROUND"), t("ROBIN"), t("ON"), nodes()), 2);
	}

	/** ALL NODES | NODE[S] n ( "," n )* */
	private TypeTag nodes() throws ParseErrorException {
		if (at("ALL")) return ch(seq(t(), t("NODES")), 0);
		// NODE and NODES are both accepted before the list, indexes 0 and 1 of the inner pick, and
		// every node number must be an integer literal.
		return ch(seq(pick("NODE", "NODES"), t(INTEGER), more(() -> t(INTEGER))), 1);
	}

	/** LOCATION 'path' ON nodes */
	private LocationClause location() throws ParseErrorException {
		return new LocationClause(t("LOCATION"), t(STRING), t("ON"), nodes());
	}

	private Complement tableElement() throws ParseErrorException {
		// Decided by constraintAhead() before anything is consumed: a constraint is choice 1, a
		// column definition choice 0.
		return new Complement(constraintAhead() ? ch(constraint(), 1) : ch(columnDefinition(), 0));
	}

	private boolean constraintAhead() {
		// UNIQUE and CHECK count only when ( follows, and CHECK is not reserved, so check INT is a
		// column definition while CHECK (x > 0) is a constraint.
		return atAny("CONSTRAINT", "PRIMARY", "FOREIGN") || (atAny("UNIQUE", "CHECK") && at(2, "("));
	}

	/**
	 * [CONSTRAINT name] ( key | CHECK | FOREIGN KEY ): the choice is child 1.
	 */
	private ArgList constraint() throws ParseErrorException {
		Expression name = at("CONSTRAINT") ? new Expression(new ConstraintDefinition(t(), name())) : none();
		TypeTag body;
		// Body choices: 0 PRIMARY KEY or UNIQUE with its columns (inner 0 or 1), 1 CHECK with its
		// condition, 2 FOREIGN KEY columns REFERENCES table with optional referenced columns; a
		// word matching none reaches t("UNIQUE") and fails there.
		if (at("CHECK"))
			body = ch(new CheckNode(t(), t("("), condition(), t(")")), 1);
		else if (at("FOREIGN"))
			body = ch(new DropColumnNode(t(), t("KEY"), columns(), t("REFERENCES"), table(),
					at("(") ? new Expression(columns()) : none()), 2);
		else
			body = ch(seq(at("PRIMARY") ? ch(seq(t(), t("KEY")), 0) : ch(t("UNIQUE"), 1), columns()), 0);
		return seq(name, body);
	}

	/** ( name ( "," name )* ) */
	private ParenthesizedExpression3 columns() throws ParseErrorException {
		return new ParenthesizedExpression3(t("("), columnList(), t(")"));
	}

	private Subquery columnList() throws ParseErrorException {
		// The first name is held apart from the comma-separated rest.
		return new Subquery(name(), more(this::name));
	}

	/**
	 * name type, then [NOT] NULL, DEFAULT, PRIMARY KEY and CHECK in any order, each at most once.
	 */
	private InsertStatement columnDefinition() throws ParseErrorException {
		ColumnName name = name();
		ValueNode4 type = dataType();
		Expression nullable = none(), dflt = none(), key = none(), check = none();
		for (;;) {
			// NOT NULL is choice 0 and NULL choice 1 of one shared slot, so NULL after NOT NULL
			// ends the options and the caller then meets NULL where it wants , or ).
			if (at("NOT") && !nullable.isPresent())
				nullable = new Expression(ch(seq(t(), t("NULL")), 0));
			else if (at("NULL") && !nullable.isPresent())
				nullable = new Expression(ch(t(), 1));
			else if (at("DEFAULT") && !dflt.isPresent())
				dflt = new Expression(defaultValue());
			else if (at("PRIMARY") && !key.isPresent())
				key = new Expression(seq(t(), t("KEY")));
			else if (at("CHECK") && !check.isPresent())
				check = new Expression(seq(t(), t("("), condition(), t(")")));
			else
				break;
		}
		return new InsertStatement(name, type, nullable, dflt, key, check);
	}

	/**
	 * DEFAULT ( 'string' | integer | decimal | NULL | word | sign number ): the last one is choice 5.
	 */
	private DefaultValueContext defaultValue() throws ParseErrorException {
		TokenNode dflt = t("DEFAULT");
		TypeTag value;
		// A sign is tested before names, and TRUE and FALSE need their own test because they are
		// reserved and isName rejects them. After a sign only a number may follow: DEFAULT -1.5
		// gives choice 5 holding - and 1.5, while DEFAULT -x fails at t(INTEGER).
		if (at(STRING)) value = ch(t(), 0);
		else if (at(INTEGER)) value = ch(t(), 1);
		else if (at(DECIMAL)) value = ch(t(), 2);
		else if (at("NULL")) value = ch(t(), 3);
		else if (atAny("+", "-")) value = ch(seq(t(), kind(1) == DECIMAL ? t() : t(INTEGER)), 5);
		else if (isName(1) || atAny("TRUE", "FALSE")) value = ch(t(), 4);
		else throw error();
		return new DefaultValueContext(dflt, value);
	}

	private SqlNode createIndex() throws ParseErrorException {
		TokenNode create = t();
		// UNIQUE is optional, but INDEX is always there and still wrapped as a present Expression.
		Expression unique = opt("UNIQUE");
		Expression index = new Expression(t("INDEX"));
		ColumnName name = name();
		TokenNode on = t("ON");
		NodeWrapper table = table();
		// USING names the index method and must come before the column list.
		Expression using = at("USING") ? new Expression(seq(t(), name())) : none();
		TokenNode open = t("(");
		// Each indexed column may carry ASC or DESC; the first is held apart, the rest follow
		// commas.
		TableSpec spec = new TableSpec(name(), order(), more(() -> seq(name(), order())));
		TokenNode close = t(")");
		Expression where = none(), tablespace = none();
		// WHERE and TABLESPACE may follow in either order, each once; a repeat ends the loop as in
		// createTable.
		for (;;) {
			if (at("WHERE") && !where.isPresent()) where = new Expression(where());
			else if (at("TABLESPACE") && !tablespace.isPresent())
				tablespace = new Expression(new TablespaceClause(t(), name()));
			else break;
		}
		return new CreateIndexStatement(create, unique, index, name, on, table, using, open, spec, close, where,
				tablespace);
	}

	/** [ ASC | DESC ] */
	private Expression order() throws ParseErrorException {
		return atAny("ASC", "DESC") ? new Expression(pick("ASC", "DESC")) : none();
	}

	/** [ DBA | RESOURCE | STANDARD ] */
	private Expression role() throws ParseErrorException {
		return atAny("DBA", "RESOURCE", "STANDARD") ? new Expression(pick("DBA", "RESOURCE", "STANDARD")) : none();
	}

	/** A password: a name, or a string whose quotes stay in the token. */
	private ColumnName password() throws ParseErrorException {
		// A string password takes the quoted-name shape but with inner choice 1, where name() uses
		// 0 for quoted identifiers, so the two stay apart and the token keeps its quotes.
		return at(STRING) ? new ColumnName(ch(new LiteralNode(ch(t(), 1)), 1)) : name();
	}

	private SqlNode alter() throws ParseErrorException {
		// ALTER USER is recognised at the second token before anything is consumed; the other
		// forms consume ALTER first and branch on the next word.
		if (at(2, "USER"))
			return new AlterUser(t(), t(), name(), at("PASSWORD") ? new Expression(seq(t(), password())) : none(),
					role());
		TokenNode alter = t();
		if (at("TABLESPACE"))
			return new AlterStatement(alter, ch(new RenameTablespace(t(), name(), t("RENAME"), t("TO"), name()), 1));
		// Any word other than TABLESPACE must be TABLE; at least one action follows, further ones
		// after commas.
		return new AlterStatement(alter, ch(new AlterTableNode(t("TABLE"), table(), action(), more(this::action)), 0));
	}

	/** One ALTER TABLE action; the index tells ADD, DROP, ALTER COLUMN, SET TABLESPACE and OWNER TO apart. */
	private TypeTag action() throws ParseErrorException {
		if (at("ADD")) {
			TokenNode add = t();
			// constraintAhead decides first, so ADD CHECK (x > 0) adds a constraint (inner choice
			// 1), while ADD COLUMN check INT adds a column because COLUMN stands first.
			if (constraintAhead()) return ch(new AddExpression(add, ch(constraint(), 1)), 0);
			// The column form is an optional COLUMN, the definition and an optional position,
			// FIRST as choice 0 or AFTER name as choice 1.
			return ch(new AddExpression(add, ch(seq(opt("COLUMN"), columnDefinition(), at("FIRST")
					? new Expression(ch(t(), 0)) : at("AFTER") ? new Expression(ch(seq(t(), name()), 1)) : none()), 0)), 0);
		}
		if (at("DROP")) {
			TokenNode drop = t();
			TypeTag what;
			// DROP CONSTRAINT name is 1, DROP PRIMARY KEY 2, and anything else is [COLUMN] name,
			// 0.
			if (at("CONSTRAINT")) what = ch(seq(t(), name()), 1);
			else if (at("PRIMARY")) what = ch(seq(t(), t("KEY")), 2);
			else what = ch(seq(opt("COLUMN"), name()), 0);
			return ch(new DropUserStatementNode(drop, what), 1);
		}
		// ALTER and MODIFY are two spellings of the same action, indexes 0 and 1 of the pick.
		if (atAny("ALTER", "MODIFY"))
			return ch(new ConstraintNode(pick("ALTER", "MODIFY"), opt("COLUMN"), columnChange()), 2);
		if (at("SET")) return ch(new SetTablespaceNode(t(), t("TABLESPACE"), name()), 3);
		// Inside the ToClause2, PUBLIC is choice 0 and a name choice 1.
		if (at("OWNER")) return ch(seq(t(), new ToClause2(t("TO"), at("PUBLIC") ? ch(t(), 0) : ch(name(), 1))), 4);
		// No action word matched; expected then holds every word tested above, from ADD to OWNER.
		throw error();
	}

	/**
	 * column ( SET DEFAULT value | DROP DEFAULT | SET NOT NULL | DROP NOT NULL | TYPE type [USING value] )
	 */
	private AssignmentStatement columnChange() throws ParseErrorException {
		ColumnName column = name();
		TypeTag change;
		if (at("TYPE")) {
			// TYPE is choice 4, with an optional USING value for converting existing data.
			change = ch(new TypeSpec(t(), dataType(), at("USING") ? new Expression(seq(t(), value())) : none()), 4);
		} else {
			boolean set = at("SET");
			// Without TYPE the verb must be SET or DROP; t("DROP") reports anything else.
			TokenNode verb = set ? t() : t("DROP");
			// NOT NULL is choice 2 after SET and 3 after DROP; without NOT, SET goes on to DEFAULT
			// value (choice 0, defaultValue consumes DEFAULT) and DROP needs DEFAULT (choice 1).
			if (at("NOT")) change = ch(seq(verb, t(), t("NULL")), set ? 2 : 3);
			else if (set) change = ch(seq(verb, defaultValue()), 0);
			else change = ch(seq(verb, t("DEFAULT")), 1);
		}
		return new AssignmentStatement(column, change);
	}

	private SqlNode drop() throws ParseErrorException {
		// The object kind is the second word, read before DROP is consumed, so each case consumes
		// DROP and the kind word in turn.
		switch (word(2)) {
		case "TABLE":
			return new DropTableStatement(t(), t(), table());
		case "VIEW":
			return new DropViewStatement(t(), t(), table());
		case "TABLESPACE":
			return new DropTablespaceStatement(t(), t(), name());
		case "INDEX":
			return new RenameColumn(t(), t(), name(), at("ON") ? new Expression(seq(t(), table())) : none());
		case "USER":
			return new PasswordClause(t(), t(), name());
		}
		// Consuming DROP first makes the unknown word the next token, so the words tested below
		// are noted as expected there and the error points at it.
		t();
		atAny("TABLE", "VIEW", "TABLESPACE", "INDEX", "USER");
		throw error();
	}

	/** ALL [PRIVILEGES] | privilege ( "," privilege )* */
	private GroupExpression privileges() throws ParseErrorException {
		// ALL [PRIVILEGES] is choice 0; otherwise one or more privilege words, choice 1.
		if (at("ALL")) return new GroupExpression(ch(seq(t(), opt("PRIVILEGES")), 0));
		return new GroupExpression(ch(seq(privilege(), more(this::privilege)), 1));
	}

	/**
	 * The index is the privilege's place in this list, from SELECT 0 to EXECUTE 6.
	 */
	private WrappedExpression privilege() throws ParseErrorException {
		return new WrappedExpression(pick("SELECT", "INSERT", "UPDATE", "DELETE", "REFERENCES", "TRIGGER", "EXECUTE"));
	}

	/** ALL | * | name ( "," name )* */
	private NegateExpression tables() throws ParseErrorException {
		// ALL and * share choice 0, the token telling them apart; otherwise one or more names,
		// choice 1.
		if (atAny("ALL", "*")) return new NegateExpression(ch(t(), 0));
		return new NegateExpression(ch(seq(name(), more(this::name)), 1));
	}

	private Assignment grantees() throws ParseErrorException {
		return new Assignment(grantee(), more(this::grantee));
	}

	private ExpressionWrapper2 grantee() throws ParseErrorException {
		// PUBLIC is tested before name(), so that word is always taken as choice 0.
		return new ExpressionWrapper2(at("PUBLIC") ? ch(t(), 0) : ch(name(), 1));
	}

	//------------------------------------------------------------------
	// Names
	//------------------------------------------------------------------

	/** A name: choice 0 a plain word, 1 a quoted name (a LiteralNode). */
	ColumnName name() throws ParseErrorException {
		// A quoted identifier becomes choice 1 holding a LiteralNode whose inner choice 0 marks it
		// as an identifier.
		if (kind(1) == QUOTED) return new ColumnName(ch(new LiteralNode(ch(t(), 0)), 1));
		if (isName(1)) return new ColumnName(ch(t(), 0));
		// Only IDENTIFIER is added, standing for any name, rather than each keyword that could
		// serve as one.
		expected.set(IDENTIFIER);
		throw error();
	}

	/** A table name: choice 0 a name, 1 TEMP.name (the two first tokens joined). */
	NodeWrapper table() throws ParseErrorException {
		// TEMP.name needs all three tokens, so TEMP alone, or TEMP.* in a select list, reads TEMP
		// as an ordinary name, choice 0; for TEMP.orders the TEMP and . tokens become one token
		// TEMP. before orders.
		if (at("TEMP") && at(2, ".") && isName(3)) return new NodeWrapper(ch(seq(join(t(), "", "."), name()), 1));
		return new NodeWrapper(ch(name(), 0));
	}

	//------------------------------------------------------------------
	// Queries
	//------------------------------------------------------------------

	/** query [ORDER BY ..] [LIMIT n | ALL] [OFFSET n] */
	BetweenNode select() throws ParseErrorException {
		ExpressionNode2 query = query();
		// ORDER BY, LIMIT and OFFSET are each optional but only in this order; LIMIT ALL is choice
		// 1 and LIMIT n choice 0.
		Expression order = at("ORDER")
				? new Expression(seq(t(), new GroupByClause(t("BY"), sortItem(), more(this::sortItem)))) : none();
		Expression limit = at("LIMIT")
				? new Expression(new LimitClause(t(), at("ALL") ? ch(t(), 1) : ch(t(INTEGER), 0))) : none();
		Expression offset = at("OFFSET") ? new Expression(new OffsetClause(t(), t(INTEGER))) : none();
		return new BetweenNode(query, order, limit, offset);
	}

	private AliasedExpression sortItem() throws ParseErrorException {
		// A sort key is any value, optionally followed by ASC or DESC.
		return new AliasedExpression(value(), order());
	}

	/** A query and its UNION branches; a branch is UNION, [ALL] and choice 0 a query or 1 one in parentheses. */
	ExpressionNode2 query() throws ParseErrorException {
		Wrapper first = new Wrapper(queryTerm());
		HavingClause branches = new HavingClause();
		while (at("UNION")) branches.addChild(seq(t(), opt("ALL"), queryTerm()));
		return new ExpressionNode2(new TermNode(first, branches));
	}

	private TypeTag queryTerm() throws ParseErrorException {
		// A parenthesized term holds a query(), which reads no ORDER BY, LIMIT or OFFSET; only
		// select() reads those, after the whole union.
		if (at("(")) return ch(new ParenExpr2(t(), query(), t(")")), 1);
		return ch(querySpec(), 0);
	}

	/**
	 * SELECT [ALL | DISTINCT | UNIQUE] items [INTO [TEMP] table] [FROM ..] [WHERE ..] [GROUP BY .. [HAVING ..]]
	 */
	private QuerySpec querySpec() throws ParseErrorException {
		TokenNode select = t("SELECT");
		// The quantifier's index is ALL 0, DISTINCT 1, UNIQUE 2.
		Expression quantifier = atAny("ALL", "DISTINCT", "UNIQUE") ? new Expression(pick("ALL", "DISTINCT", "UNIQUE"))
				: none();
		NodePair items = new NodePair(selectItem(), more(this::selectItem));
		// INTO [TEMP] table comes between the items and FROM; this TEMP is a separate optional
		// word, apart from the TEMP.name form of table().
		Expression into = at("INTO") ? new Expression(new IntoClause(t(), opt("TEMP"), table())) : none();
		// FROM holds the first table reference and the joins after it as one pair.
		Expression from = at("FROM") ? new Expression(new FromClause(t(), new PairNode2(tableReference(), joins())))
				: none();
		Expression where = at("WHERE") ? new Expression(where()) : none();
		// HAVING is read only inside GROUP BY, after its list of values.
		Expression group = at("GROUP") ? new Expression(seq(t(), new OrderByNode(t("BY"), valueList(),
				at("HAVING") ? new Expression(new HavingClause2(t(), condition())) : none()))) : none();
		return new QuerySpec(select, quantifier, items, into, from, where, group);
	}

	/** Choice 0 "*", 1 table.*, 2 a value and its [AS] alias. */
	private WrapperExpr selectItem() throws ParseErrorException {
		// * alone is choice 0; name.* is choice 1 and needs three tokens of lookahead, so t.x or t
		// * 2 fall through to the value form, choice 2.
		if (at("*")) return new WrapperExpr(ch(t(), 0));
		if (isName(1) && at(2, ".") && at(3, "*")) return new WrapperExpr(ch(seq(table(), t(), t()), 1));
		return new WrapperExpr(ch(seq(value(), alias()), 2));
	}

	/** [ [AS] name ] */
	private Expression alias() throws ParseErrorException {
		// Any non-reserved word after a value is taken as an alias, so SELECT a b reads b as the
		// alias of a, while SELECT a FROM t stops because FROM is reserved.
		if (at("AS") || isName(1)) return new Expression(new TypedOperand(opt("AS"), name()));
		return none();
	}

	/**
	 * A table reference: choice 0 a table, 1 a query in parentheses, each with an optional alias.
	 */
	private GroupClause tableReference() throws ParseErrorException {
		// A ( here always starts a derived table, read by subquery() as a full select().
		if (at("(")) return new GroupClause(ch(seq(subquery(), alias()), 1));
		return new GroupClause(ch(seq(table(), alias()), 0));
	}

	/** ( choice 0 "," reference | 1 join )* */
	private HavingClause joins() throws ParseErrorException {
		HavingClause l = new HavingClause();
		for (;;) {
			TypeTag type;
			// A comma adds the next reference as choice 0 with no ON; a join keyword builds a
			// choice 1 JoinCondition with its type.
			if (at(",")) {
				l.addChild(ch(seq(t(), tableReference()), 0));
				continue;
			} else if (atAny("JOIN", "INNER")) {
				// JOIN and INNER JOIN are type 0; INNER is consumed only when present, and JOIN is
				// then required.
				type = ch(seq(opt("INNER"), t("JOIN")), 0);
			} else if (atAny("LEFT", "RIGHT", "FULL")) {
				// LEFT, RIGHT and FULL are types 1, 2 and 3, each with optional OUTER; CROSS JOIN
				// below is type 4.
				int which = at("LEFT") ? 1 : at("RIGHT") ? 2 : 3;
				type = ch(seq(t(), opt("OUTER"), t("JOIN")), which);
			} else if (at("CROSS")) {
				type = ch(seq(t(), t("JOIN")), 4);
			} else {
				return l;
			}
			GroupClause right = tableReference();
			// ON condition is optional for every join type, CROSS included.
			l.addChild(ch(new JoinCondition(type, seq(right, at("ON") ? new Expression(seq(t(), condition())) : none())), 1));
		}
	}

	private WhereClause where() throws ParseErrorException {
		return new WhereClause(t("WHERE"), condition());
	}

	/** ( SELECT .. ) as a table */
	private ParenthesizedExpression2 subquery() throws ParseErrorException {
		// Unlike a parenthesized query term, a derived table holds a full select(), so it may
		// carry ORDER BY, LIMIT and OFFSET; the fourth slot is always empty.
		return new ParenthesizedExpression2(t("("), select(), t(")"), none());
	}

	/** True when token i is "(" and a query starts inside it. */
	private boolean queryAhead(int i) {
		while (at(i, "(")) i++;
		// Skips a run of ( from i and requires SELECT right after the last one; since every caller
		// passes 1, i > 1 means at least one ( was skipped. ( ( SELECT gives true, ( a and ( ( a
		// give false.
		return i > 1 && at(i, "SELECT") && at(i - 1, "(");
	}

	/** True when the parentheses that open at token i hold a list, a comma at their own level. */
	private boolean listAhead(int i) {
		// Counts parenthesis depth from the ( at token i: a comma at depth 1 means a list, the
		// matching ) or end of input means none. ROUND(x, 2) answers true at its comma, while in
		// ROUND(f(a, b)) the comma is at depth 2 and the final ) answers false.
		for (int depth = 0;; i++) {
			int k = kind(i);
			if (k == EOF) return false;
			if (at(i, "(")) depth++;
			else if (at(i, ")") && --depth == 0) return false;
			else if (at(i, ",") && depth == 1) return true;
		}
	}

	/** value ( "," value )* */
	private TypedExpr valueList() throws ParseErrorException {
		return new TypedExpr(new SqlNodeWrapper(value()), more(() -> new SqlNodeWrapper(value())));
	}

	//------------------------------------------------------------------
	// Conditions
	//------------------------------------------------------------------

	/** term ( OR term )* */
	SelectNode condition() throws ParseErrorException {
		// OR binds looser than AND: a AND b OR c gives the first term a AND b and one OR branch
		// holding c.
		NotNode first = term();
		HavingClause l = new HavingClause();
		while (at("OR")) l.addChild(new OrNode(t(), term()));
		return new SelectNode(first, l);
	}

	private NotNode term() throws ParseErrorException {
		IdentifierNode first = factor();
		HavingClause l = new HavingClause();
		while (at("AND")) l.addChild(new AndNode(t(), factor()));
		return new NotNode(first, l);
	}

	/** Choice 0 [NOT] EXISTS ( query ), 1 [NOT] predicate. */
	private IdentifierNode factor() throws ParseErrorException {
		// The NOT form needs two tokens of lookahead, because NOT alone also starts a negated
		// predicate, choice 1.
		if (at("EXISTS") || (at("NOT") && at(2, "EXISTS")))
			return new IdentifierNode(ch(new ExistsPredicate(opt("NOT"), t("EXISTS"), t("("), query(), t(")")), 0));
		return new IdentifierNode(ch(seq(opt("NOT"), predicate()), 1));
	}

	/**
	 * A predicate: choice 0 TRUE or FALSE alone, 1 a value, then the optional test on it.
	 */
	private BinaryExpression predicate() throws ParseErrorException {
		ArgList left;
		// The bare boolean, choice 0, applies only when no test or operator follows: WHERE TRUE
		// gives choice 0, while WHERE TRUE = x reads TRUE as a value (primary choice 8) followed
		// by the comparison.
		if (atAny("TRUE", "FALSE") && !testAhead(2) && !operatorAhead(2))
			left = seq(ch(new NegatedComparisonNode(pick("TRUE", "FALSE")), 0));
		else
			left = seq(ch(value(), 1));
		return new BinaryExpression(left, test());
	}

	/**
	 * The order fixes the index pick() gives in test(): = 0, <> 1, != 2, < 3, > 4, <= 5, >= 6.
	 */
	private static final String[] COMPARISONS = { "=", "<>", "!=", "<", ">", "<=", ">=" };

	/** True when a test on a value (comparison, IN, BETWEEN, LIKE, IS NULL) starts at token i. */
	private boolean testAhead(int i) {
		// NOT may stand before IN, BETWEEN and LIKE only; IS, ISNULL, NOTNULL and comparisons are
		// looked for at i itself.
		int j = at(i, "NOT") ? i + 1 : i;
		return atAny(j, "IN", "BETWEEN", "LIKE") || atAny(i, "IS", "ISNULL", "NOTNULL") || atAny(i, COMPARISONS);
	}

	/** True when an arithmetic operator is token i. */
	private boolean operatorAhead(int i) {
		return atAny(i, "+", "-", "*", "/", "||", "%");
	}

	/**
	 * [ choice 0 comparison | 1 IN | 2 BETWEEN | 3 LIKE | 4 IS NULL ]
	 */
	private Expression test() throws ParseErrorException {
		// i skips a leading NOT so NOT IN, NOT BETWEEN and NOT LIKE are found before opt("NOT")
		// consumes it; when none of them follows, nothing below matches and no test is returned.
		int i = at(1, "NOT") ? 2 : 1;
		if (at(i, "IN")) {
			Expression not = opt("NOT");
			TokenNode in = t("IN");
			// The ( is consumed in both forms and the ) after either, as the node's last child;
			// the inside is a query when SELECT follows the parentheses, else a value list.
			TypeTag values = queryAhead(1) ? ch(seq(t("("), query()), 0) : ch(seq(t("("), valueList()), 1);
			return new Expression(ch(new InClauseNode(not, in, values, t(")")), 1));
		}
		if (at(i, "BETWEEN"))
			return new Expression(ch(new BetweenClauseNode(opt("NOT"), t("BETWEEN"), value(), t("AND"), value()), 2));
		if (at(i, "LIKE"))
			return new Expression(ch(new LikeNode(opt("NOT"), t("LIKE"), value(),
					at("ESCAPE") ? new Expression(seq(t(), value())) : none()), 3));
		if (at("IS"))
			return new Expression(ch(new IsNullNode(ch(seq(t(), opt("NOT"), t("NULL")), 0), none()), 4));
		if (atAny("ISNULL", "NOTNULL"))
			return new Expression(ch(new IsNullNode(at("ISNULL") ? ch(t(), 1) : ch(t(), 2), none()), 4));
		if (atAny(COMPARISONS)) {
			Operand op = new Operand(pick(COMPARISONS));
			// After a comparison, ( is a list or query operand only when it opens a query or a
			// comma-separated list: x = (1, 2) and x = (SELECT ...) take this branch, while x = (a
			// + 1) reads its parentheses as a primary.
			if (atAny("ALL", "ANY", "SOME") || (at("(") && (queryAhead(1) || listAhead(1)))) {
				Expression quantifier = atAny("ALL", "ANY", "SOME") ? new Expression(pick("ALL", "ANY", "SOME")) : none();
				TypeTag values = queryAhead(1) ? ch(seq(t("("), query(), t(")")), 0)
						: ch(seq(t("("), valueList(), t(")")), 1);
				// The operand's choice 0 is the optional ALL, ANY or SOME with the query or list;
				// choice 1 below is a plain value.
				return new Expression(ch(new ExpressionPair(op, ch(seq(quantifier, values), 0)), 0));
			}
			return new Expression(ch(new ExpressionPair(op, ch(value(), 1)), 0));
		}
		return none();
	}

	//------------------------------------------------------------------
	// Values
	//------------------------------------------------------------------

	/** term ( ( "+" | "-" | "||" ) term )* */
	BinaryCondition value() throws ParseErrorException {
		// - and || share one level with +, so a || b + c is read left to right as first a and two
		// branches.
		PairNode first = product();
		HavingClause l = new HavingClause();
		while (atAny("+", "-", "||")) l.addChild(new ValueNode2(pick("+", "-", "||"), product()));
		return new BinaryCondition(first, l);
	}

	/**
	 * MOD and DIV are words and the rest symbols; the index pick() gives is the place in this
	 * list.
	 */
	private static final String[] MULTIPLY = { "*", "/", "MOD", "DIV", "%" };

	private PairNode product() throws ParseErrorException {
		AliasedColumn first = signed();
		HavingClause l = new HavingClause();
		while (atAny(MULTIPLY)) l.addChild(new DefaultClause(pick(MULTIPLY), signed()));
		return new PairNode(first, l);
	}

	private AliasedColumn signed() throws ParseErrorException {
		// A sign applies to a single primary, so 2 * -3 is a product of 2 and the signed 3, while
		// - - 3 fails because only one sign is read before the primary.
		return new AliasedColumn(atAny("+", "-") ? new Expression(pick("+", "-")) : none(), primary());
	}

	/**
	 * A primary value: choice 0 number, 1 string, 2 NULL, 3 column, 4 function, 5 ( query specification ),
	 * 6 ( condition ), 7 typed literal, 8 TRUE or FALSE.
	 */
	private TypeTag primary() throws ParseErrorException {
		// Integers and decimals share choice 0 and differ in the inner index, 1 for an integer and
		// 3 for a decimal.
		if (at(INTEGER)) return ch(new ValueExpression(new NestedNode(ch(t(), 1))), 0);
		if (at(DECIMAL)) return ch(new ValueExpression(new NestedNode(ch(t(), 3))), 0);
		if (at(STRING)) return ch(new SingleQuoteNode(t()), 1);
		if (at("NULL")) return ch(new QuoteNode(t()), 2);
		if (atAny("TRUE", "FALSE")) return ch(new ValueWrapper(pick("TRUE", "FALSE")), 8);
		if (at("(")) {
			// A parenthesized SELECT here is a single query specification, choice 5; other
			// parentheses hold a full condition, choice 6, so (a + b) is a condition with one
			// predicate and no test.
			if (queryAhead(1)) return ch(seq(t(), querySpec(), t(")")), 5);
			return ch(seq(t(), condition(), t(")")), 6);
		}
		// DATE, TIME, TIMESTAMP or INTERVAL right before a string literal is a typed literal,
		// choice 7; DATE ( x ) or TIME ( x ) go on to function().
		if (kind(2) == STRING) {
			switch (word(1)) {
			case "DATE":
				return ch(seq(t(), new QuoteToken(t())), 7);
			case "TIME":
				return ch(seq(t(), new QuoteLiteral2(t())), 7);
			case "TIMESTAMP":
				return ch(seq(t(), new QuotedLiteral2(t())), 7);
			case "INTERVAL":
				return ch(seq(t(), new QuoteLiteral(t())), 7);
			}
		}
		// Functions come before names, but outside function()'s first switch a word counts as a
		// call only when ( follows, so count alone still reads as a column.
		SqlNode f = function();
		// Each value function() returns is built by ch(), so the cast to TypeTag holds.
		if (f != null) return ch(new ExpressionNode3(new WrappedExprNode((TypeTag) f)), 4);
		if (isName(1)) {
			// name.name is a qualified column, inner choice 0, its qualifier a plain table name; a
			// single name is inner choice 1.
			if (at(2, ".") && isName(3))
				return ch(new ExpressionWrapper(ch(seq(new NodeWrapper(ch(name(), 0)), t(), name()), 0)), 3);
			return ch(new ExpressionWrapper(ch(name(), 1)), 3);
		}
		expected.set(IDENTIFIER);
		throw error();
	}

	/** A function argument: choice 0 a value. */
	private ExpressionNode e() throws ParseErrorException {
		// Every function argument passes through here, so any value, another call included, may be
		// an argument.
		return new ExpressionNode(ch(value(), 0));
	}

	private TokenNode lp() throws ParseErrorException {
		return t("(");
	}

	private TokenNode rp() throws ParseErrorException {
		return t(")");
	}

	private TokenNode c() throws ParseErrorException {
		return t(",");
	}

	/** The "," before LPAD's and RPAD's padding, made when no padding is written (their writer cases take two arguments). */
	private TokenNode padComma() {
		return at(",") ? t() : new TokenNode(",");
	}

	/** LPAD's and RPAD's padding; none written, an argument of kind 1, for which SqlWriter adds no operand. */
	private ExpressionNode padding() throws ParseErrorException {
		// For LPAD(s, 5) padComma makes a , that was never written and padding sees ), yielding
		// the empty kind-1 argument; for LPAD(s, 5, p) both consume real tokens.
		return at(")") ? new ExpressionNode(ch(none(), 1)) : e();
	}

	/** A function node as a function argument. */
	private static ExpressionNode argument(TypeTag f) {
		// Builds the nesting e() gives when a value is just one call: no sign, no multiplying or
		// adding parts, primary choice 4, so a rewritten call stands where an argument is
		// expected.
		return new ExpressionNode(ch(new BinaryCondition(new PairNode(new AliasedColumn(none(),
				ch(new ExpressionNode3(new WrappedExprNode(f)), 4)), new HavingClause()), new HavingClause()), 0));
	}

	/** [ "," value ] */
	private Expression moreArg() throws ParseErrorException {
		// The optional trailing argument of several functions; INSTR and MAPCHAR call it twice for
		// up to two extra arguments.
		return at(",") ? new Expression(seq(t(), e())) : none();
	}

	/** [ ( integer ) ] after the current date and time functions: the integer is their argument */
	private Expression precision() throws ParseErrorException {
		return at("(") ? new Expression(seq(t(), e(), t(")"))) : none();
	}

	/** [ DISTINCT | ALL ] in an aggregate */
	private Expression setQuantifier() throws ParseErrorException {
		return atAny("DISTINCT", "ALL") ? new Expression(pick("DISTINCT", "ALL")) : none();
	}

	/**
	 * A function call, CASE, COUNT or CAST, as the choice in WrappedExprNode (its index is the
	 * node's place in the grammar, counted from CBRT); null when none starts here.
	 */
	private SqlNode function() throws ParseErrorException {
		String w = word(1);
		// Taken before anything is consumed, it records whether ( follows the word.
		boolean call = at(2, "(");
		// These words are values with or without (, so they are matched before the check for a
		// call; CURRENT_DATE never takes a precision.
		switch (w) {
		case "CASE":
			return ch(caseExpression(), 36);
		case "CURRENT_DATE":
			return ch(new CurrentDateExpr(t()), 142);
		case "CURRENT_TIME":
			return ch(new CurrentTimeExpr(t(), precision()), 143);
		case "CURRENT_TIMESTAMP":
			return ch(new CurrentTimestampNode(t(), precision()), 145);
		case "LOCALTIME":
			return ch(new LocalTimeExpr(t(), precision()), 25);
		case "LOCALTIMESTAMP":
			return ch(new LocalTimestampFunction(t(), precision()), 26);
		case "USER":
		case "CURRENT_USER":
		case "SESSION_USER":
			// USER, CURRENT_USER and SESSION_USER share index 33 and accept an empty pair of
			// parentheses.
			return ch(new UserFunction(t(), at("(") ? new Expression(seq(t(), t(")"))) : none()), 33);
		}
		// From here on a word is a function only when ( follows; null lets primary() try it as a
		// name.
		if (!call) return null;
		switch (w) {
		case "CBRT":
			return ch(new CbrtExpression(t(), lp(), e(), rp()), 0);
		case "RANDOM":
			// Functions without arguments use call(), which takes the name and ( as one token,
			// then rp() closes them.
			return ch(new RandomFunction(call(), rp()), 1);
		case "SETSEED":
			return ch(new SetSeed(t(), lp(), e(), rp()), 2);
		case "WIDTH_BUCKET":
			return ch(new WidthBucketExpr(t(), lp(), e(), c(), e(), c(), e(), c(), e(), rp()), 3);
		case "BTRIM":
			return ch(new BtrimExpression(t(), lp(), e(), moreArg(), rp()), 4);
		case "TRIM": {
			// TRIM ( LEADING | TRAILING | BOTH [chars] FROM x ), and chars FROM x as BOTH; TRIM ( x [, chars] ) as BTRIM
			TokenNode trim = t(), open = lp();
			if (atAny("LEADING", "TRAILING", "BOTH"))
				return ch(new TrimExpression(trim, open, pick("LEADING", "TRAILING", "BOTH"),
						at("FROM") ? none() : new Expression(e()), t("FROM"), e(), rp()), 77);
			ExpressionNode first = e();
			// x FROM y without a side word gets a made-up BOTH token at index 2, the place BOTH
			// has in the pick above, with x as the characters.
			if (at("FROM")) return ch(new TrimExpression(trim, open, ch(new TokenNode("BOTH"), 2), new Expression(first), t(), e(), rp()), 77);
			return ch(new BtrimExpression(trim, open, first, moreArg(), rp()), 4);
		}
		case "DECODE":
			return ch(new DecodeFunction(t(), lp(), e(), c(), e(), rp()), 5);
		case "ENCODE":
			return ch(new EncodeExpr(t(), lp(), e(), c(), e(), rp()), 6);
		case "REPEAT":
			return ch(new RepeatExpr(t(), lp(), e(), c(), e(), rp()), 7);
		case "STRPOS":
			return ch(new StrposExpression(t(), lp(), e(), c(), e(), rp()), 9);
		case "TO_ASCII":
			return ch(new SubstrFunction(t(), lp(), e(), moreArg(), rp()), 10);
		case "PG_CLIENT_ENCODING":
			return ch(new ClientEncodingNode(call(), rp()), 12);
		case "CHR":
			return ch(new CharExpr(t(), lp(), e(), rp()), 13);
		case "ASCII":
			return ch(new AsciiExpr(t(), lp(), e(), rp()), 14);
		case "LENGTH":
			return ch(new LengthFunction(t(), lp(), e(), rp()), 15);
		case "QUOTE_LITERAL":
			return ch(new QuoteLiteralExpr(t(), lp(), e(), rp()), 16);
		case "TO_HEX":
			return ch(new ToHexFunction(t(), lp(), e(), rp()), 17);
		case "SUBSTRING":
			// SUBSTRING(s FROM 2 FOR 3) and SUBSTRING(s, 2, 3) give the same shape, each optional
			// part led by its word or by a comma.
			return ch(new SubstringFunction(t(), lp(), e(),
					atAny("FROM", ",") ? new Expression(seq(t(), e())) : none(),
					atAny("FOR", ",") ? new Expression(seq(t(), e())) : none(), rp()), 18);
		case "POSITION":
			return ch(new PositionInClause(t(), lp(), e(), t("IN"), e(), rp()), 19);
		case "OVERLAY":
			return ch(new OverlayNode(t(), lp(), e(), t("PLACING"), e(), t("FROM"), e(),
					at("FOR") ? new Expression(seq(t(), e())) : none(), rp()), 20);
		case "OCTET_LENGTH":
			return ch(new OctetLengthFunction(t(), lp(), e(), rp()), 21);
		case "CONVERT":
			// After , or USING the target is a name when it is an identifier or quoted identifier,
			// choice 1, else any single token, choice 0; a further , takes one more token as it
			// is.
			return ch(new ConvertFunction(t(), lp(), e(), pick(",", "USING"),
					kind(1) == IDENTIFIER || kind(1) == QUOTED ? ch(name(), 1) : ch(t(), 0),
					at(",") ? new Expression(seq(t(), ch(t(), 0))) : none(), rp()), 22);
		case "CHAR_LENGTH":
		case "CHARACTER_LENGTH":
			// pick records which spelling was written, index 0 or 1.
			return ch(new ParenthesizedExpression(pick("CHAR_LENGTH", "CHARACTER_LENGTH"), lp(), e(), rp()), 23);
		case "BIT_LENGTH":
			return ch(new CurrentUserFunction(t(), lp(), e(), rp()), 24);
		case "TO_TIMESTAMP":
			return ch(new FiveNode(t(), lp(), e(), moreArg(), rp()), 27);
		case "DATE_PART":
			return ch(new DatePart(t(), lp(), e(), c(), e(), rp()), 28);
		case "DATE_TRUNC":
			return ch(new DateTruncExpr(t(), lp(), e(), c(), e(), rp()), 29);
		case "AGE":
			return ch(new AgeExpr(t(), lp(), e(), moreArg(), rp()), 30);
		case "ISFINITE":
			return ch(new IsFiniteFunction(t(), lp(), e(), rp()), 31);
		case "TIMEOFDAY":
			return ch(new TimeOfDayNode(call(), rp()), 32);
		case "RAND":
			// RAND takes at most one argument; RAND() leaves it empty.
			return ch(new ParenthesizedExpr(t(), lp(), at(")") ? none() : new Expression(e()), rp()), 34);
		case "MOD":
			return ch(new ModFunction(t(), lp(), e(), c(), e(), rp()), 35);
		case "ABS":
			return ch(new AbsFunction(t(), lp(), e(), rp()), 37);
		case "CEIL":
			return ch(new CeilFunction(t(), lp(), e(), rp()), 38);
		case "CEILING":
			return ch(new RoundFunction(t(), lp(), e(), rp()), 39);
		case "EXP":
			return ch(new ExpNode(t(), lp(), e(), rp()), 40);
		case "FLOOR":
			return ch(new FourPartNode4(t(), lp(), e(), rp()), 41);
		case "LN":
			return ch(new BracketedClause(t(), lp(), e(), rp()), 42);
		case "LOG":
			return ch(new LogExpression(t(), lp(), e(), moreArg(), rp()), 43);
		case "LOG10":
			return ch(new Log10Node(t(), lp(), e(), rp()), 44);
		case "PI":
			return ch(new PiFunction(call(), rp()), 45);
		case "POWER":
			return ch(new PowerFunction(t(), lp(), e(), c(), e(), rp()), 46);
		case "SIGN":
			return ch(new SignExpr(t(), lp(), e(), rp()), 47);
		case "ASIN":
			return ch(new AsinFunction(t(), lp(), e(), rp()), 48);
		case "ATAN2":
			return ch(new Atan2Node(t(), lp(), e(), c(), e(), rp()), 49);
		case "ATN2":
			return ch(new Atan2Function(t(), lp(), e(), c(), e(), rp()), 50);
		case "COT":
			return ch(new CotFunction(t(), lp(), e(), rp()), 51);
		case "COS":
			return ch(new CosExpr(t(), lp(), e(), rp()), 52);
		case "COSH":
			return ch(new CoshFunction(t(), lp(), e(), rp()), 53);
		case "ATAN":
			return ch(new AtanFunction(t(), lp(), e(), rp()), 54);
		case "ACOS":
			return ch(new AcosFunction(t(), lp(), e(), rp()), 55);
		case "DEGREES":
			return ch(new DegreesFunction(t(), lp(), e(), rp()), 56);
		case "RADIANS":
			return ch(new RadiansExpr(t(), lp(), e(), rp()), 57);
		case "SIN":
			return ch(new SinExpression(t(), lp(), e(), rp()), 58);
		case "TAN":
			return ch(new TanExpr(t(), lp(), e(), rp()), 59);
		case "ROUND":
			// ROUND ( x ) is choice 0 of SignExpression; ROUND ( x , n ) is PairExpr
			if (listAhead(2)) return ch(new PairExpr(ch(t(), 0), lp(), e(), c(), e(), rp()), 61);
			return ch(new SignExpression(ch(seq(t(), lp(), e(), rp()), 0)), 60);
		case "REGEXP_REPLACE":
			return ch(new ConcatFunction(t(), lp(), e(), c(), e(), c(), e(), rp()), 62);
		case "GREATEST":
			// GREATEST and LEAST keep their arguments in one ExpressionList of any length.
			return ch(new GreatestFunction(t(), lp(), arguments(), rp()), 64);
		case "SQRT":
			return ch(new SqrtFunction(t(), lp(), e(), rp()), 65);
		case "LEAST":
			return ch(new LeastFunction(t(), lp(), arguments(), rp()), 66);
		case "SOUNDEX":
			return ch(new SoundexExpression(t(), lp(), e(), rp()), 67);
		case "INSTR":
			// INSTR takes two required arguments and up to two more.
			return ch(new InstrFunction(t(), lp(), e(), c(), e(), moreArg(), moreArg(), rp()), 68);
		case "LEFT":
			return ch(new LeftJoinNode(t(), lp(), e(), c(), e(), rp()), 69);
		case "RIGHT":
			return ch(new RightFunction(t(), lp(), e(), c(), e(), rp()), 70);
		case "QUOTE_IDENT":
			return ch(new QuoteIdentFunction(t(), lp(), e(), rp()), 71);
		case "LOWER":
		case "LCASE":
			return ch(new LowerFunction(t(), lp(), e(), rp()), 72);
		case "LPAD":
			return ch(new LpadFunction(t(), lp(), e(), c(), e(), padComma(), padding(), none(), rp()), 73);
		case "LTRIM":
			return ch(new LtrimFunction(t(), lp(), e(), moreArg(), rp()), 74);
		// SPLIT_PART has no writer case of its own, and TranslateFunction's types a numeric of three
		// integers: both are written and typed as REPLACE, a string of three arguments
		case "SPLIT_PART":
		case "TRANSLATE":
		case "REPLACE":
			return ch(new ReplaceFunction(t(), lp(), e(), c(), e(), moreArg(), rp()), 75);
		case "TRUNC":
			return ch(new TruncFunction(t(), lp(), e(), moreArg(), rp()), 76);
		case "RPAD":
			return ch(new PadFunction(t(), lp(), e(), c(), e(), padComma(), padding(), none(), rp()), 78);
		case "RTRIM":
			return ch(new RightTrimExpression(t(), lp(), e(), moreArg(), rp()), 79);
		case "SUBSTR":
			return ch(new SubstrNode(t(), lp(), e(), c(), e(), moreArg(), rp()), 80);
		case "DATABASE":
			return ch(new DatabaseStatement(call(), rp()), 81);
		case "VERSION":
			return ch(new VersionClause(call(), rp()), 82);
		case "AVG":
			return ch(new AvgExpression(t(), lp(), setQuantifier(), e(), rp()), 84);
		case "COUNT":
			// The third token decides before anything is consumed: COUNT(*) is inner choice 0,
			// COUNT(DISTINCT x) 1 and COUNT([ALL] x) 2, all under index 85.
			if (at(3, "*")) return ch(new OperandExpression(ch(seq(t(), lp(), t("*"), rp()), 0)), 85);
			if (at(3, "DISTINCT"))
				return ch(new OperandExpression(ch(seq(t(), lp(), new Expression(t("DISTINCT")), e(), rp()), 1)), 85);
			return ch(new OperandExpression(ch(seq(t(), lp(), opt("ALL"), e(), rp()), 2)), 85);
		case "MAX":
			return ch(new MaxExpr(t(), lp(), setQuantifier(), e(), rp()), 86);
		case "MIN":
			return ch(new MinExpression(t(), lp(), setQuantifier(), e(), rp()), 87);
		case "STDDEV":
			return ch(new StdDevFunction(t(), lp(), setQuantifier(), e(), rp()), 88);
		case "VARIANCE":
			return ch(new VarianceNode(t(), lp(), setQuantifier(), e(), rp()), 89);
		case "SUM":
			return ch(new SumFunction(t(), lp(), setQuantifier(), e(), rp()), 90);
		case "UPPER":
		case "UCASE":
			return ch(new UpperFunction(t(), lp(), e(), rp()), 91);
		case "ADDDATE":
			return ch(new AddDateFunction(t(), lp(), e(), c(), e(), rp()), 128);
		case "ADDTIME":
			return ch(new AddTimeExpr(t(), lp(), e(), c(), e(), rp()), 129);
		case "DATE":
			return ch(new DateFunction(t(), lp(), e(), rp()), 130);
		case "DATEDIFF":
			return ch(new DateDiffExpression(t(), lp(), e(), c(), e(), rp()), 131);
		case "DAY":
			return ch(new DayNode(t(), lp(), e(), rp()), 132);
		case "DAYNAME":
			return ch(new DayNameExpression(t(), lp(), e(), rp()), 133);
		case "DAYOFMONTH":
			return ch(new DayOfMonthFunction(t(), lp(), e(), rp()), 134);
		case "DAYOFWEEK":
			return ch(new DayOfWeekExpr(t(), lp(), e(), rp()), 135);
		case "DAYOFYEAR":
			return ch(new DayOfYearFunction(t(), lp(), e(), rp()), 136);
		case "LAST_DAY":
			return ch(new LastDayFunction(t(), lp(), e(), rp()), 137);
		case "SUBDATE":
			return ch(new SubDateExpr(t(), lp(), e(), c(), e(), rp()), 138);
		case "SUBTIME":
			return ch(new SubTimeExpr(t(), lp(), e(), c(), e(), rp()), 139);
		case "TIME":
			return ch(new TimeFunction(t(), lp(), e(), rp()), 140);
		case "QUARTER":
			return ch(new QuarterFunction(t(), lp(), e(), rp()), 147);
		case "MONTH":
			return ch(new MonthExpression(t(), lp(), e(), rp()), 148);
		case "MINUTE":
			return ch(new MinuteFunction(t(), lp(), e(), rp()), 149);
		case "HOUR":
			return ch(new HourNode(t(), lp(), e(), rp()), 150);
		case "SECOND":
			return ch(new SecondFunction(t(), lp(), e(), rp()), 151);
		case "TIMESTAMP":
			return ch(new TimestampFunction2(t(), lp(), e(), rp()), 152);
		case "WEEKOFYEAR":
			return ch(new WeekOfYearExpression(t(), lp(), e(), rp()), 153);
		case "NOW":
			return ch(new NowExpression(call(), rp()), 154);
		case "MD5":
			return ch(new Md5Node(t(), lp(), e(), rp()), 155);
		case "INITCAP":
			return ch(new InitCapExpr(t(), lp(), e(), rp()), 156);
		case "LFILL":
			return ch(new LeftFillExpr(t(), lp(), e(), c(), e(), moreArg(), rp()), 157);
		case "MAPCHAR":
			return ch(new MapCharFunction(t(), lp(), e(), moreArg(), moreArg(), rp()), 158);
		case "TO_DATE":
			// with a format as TO_TIMESTAMP, whose node takes one
			if (listAhead(2)) return ch(new FiveNode(t(), lp(), e(), moreArg(), rp()), 27);
			// TO_DATE(x) without a format keeps its own node, index 159.
			return ch(new ToDateFunction(t(), lp(), e(), rp()), 159);
		case "CONCAT": {
			// CONCAT ( a , b , c ... ) as CONCAT ( CONCAT ( a , b ) , c ... ): ConcatExpr takes two arguments
			TokenNode name = t(), open = lp(), comma;
			ExpressionNode first = e(), second;
			// For CONCAT(a, b, c) the loop starts with the first comma and b; seeing another , it
			// folds a and b into an inner CONCAT of new tokens, then reads the second comma and c,
			// so the result is CONCAT(CONCAT(a, b), c). With two arguments the body never runs,
			// and c() makes at least two required.
			for (comma = c(), second = e(); at(","); comma = t(), second = e())
				first = argument(ch(new ConcatExpr(new TokenNode(name.image), new TokenNode("("), first, comma, second, new TokenNode(")")), 160));
			return ch(new ConcatExpr(name, open, first, comma, second, rp()), 160);
		}
		case "CAST":
			// The target type is the full dataType() production, wrapped as choice 0.
			return ch(new CastExpression(t(), lp(), e(), t("AS"), ch(dataType(), 0), rp()), 161);
		}
		// A word followed by ( that names none of the functions above gives null, and primary()
		// then reads it as a name.
		return null;
	}

	/** value ( "," value )+ as a list: the first value, then each "," and value. */
	private ExpressionList arguments() throws ParseErrorException {
		// One value alone is accepted; each further value is stored with its comma.
		ExpressionList l = new ExpressionList(e());
		while (at(",")) l.addChild(seq(t(), e()));
		return l;
	}

	/**
	 * CASE: choice 0 CASE value (WHEN value THEN value)* [ELSE value] END, choice 1 CASE (WHEN
	 * condition THEN value)* [ELSE value] END.
	 */
	private ValueWrapper2 caseExpression() throws ParseErrorException {
		TokenNode kase = t("CASE");
		// The token after CASE picks the form: WHEN starts the searched form, anything else is the
		// subject of the simple form, as in CASE x WHEN 1 THEN a END against CASE WHEN x > 1 THEN
		// a END.
		boolean simple = !at("WHEN");
		BinaryCondition subject = simple ? value() : null;
		HavingClause whens = new HavingClause();
		// The do-while makes at least one WHEN required.
		do {
			whens.addChild(seq(t("WHEN"), simple ? value() : condition(), t("THEN"), value()));
		} while (at("WHEN"));
		Expression otherwise = at("ELSE") ? new Expression(seq(t(), value())) : none();
		TokenNode end = t("END");
		// subject is read and used only in the simple form, so the searched sequence has one child
		// fewer.
		return new ValueWrapper2(simple ? ch(seq(kase, subject, whens, otherwise, end), 0)
				: ch(seq(kase, whens, otherwise, end), 1));
	}

	//------------------------------------------------------------------
	// Data types
	//------------------------------------------------------------------

	/** ( n ) */
	private Expression length() throws ParseErrorException {
		return at("(") ? new Expression(new LengthSpec(t(), t(INTEGER), t(")"))) : none();
	}

	/** ( p [ , s ] ) */
	private DataType precisionScale() throws ParseErrorException {
		return new DataType(t("("), t(INTEGER), at(",") ? new Expression(seq(t(), t(INTEGER))) : none(), t(")"));
	}

	private Expression optionalPrecisionScale() throws ParseErrorException {
		return at("(") ? new Expression(precisionScale()) : none();
	}

	/** [SIGNED] [UNSIGNED] */
	private OperandPair sign() {
		// Both words are optional and read in this order, so UNSIGNED SIGNED leaves SIGNED unread.
		return new OperandPair(opt("SIGNED"), opt("UNSIGNED"));
	}

	/** The unit of an interval qualifier; its index is the unit's place in YEAR .. SECOND. */
	private ValueNode unit() throws ParseErrorException {
		return new ValueNode(pick("YEAR", "QUARTER", "MONTH", "WEEK", "DAY", "HOUR", "MINUTE", "SECOND"));
	}

	/** A data type, as the choice in ValueNode4 (its index counted from INTERVAL). */
	ValueNode4 dataType() throws ParseErrorException {
		TypeTag type;
		// Where a type has several spellings, pick records which one as an index (INT is 1 of
		// INTEGER, INT, INT4); types read with t() keep the spelling only in the token text.
		switch (word(1)) {
		case "INTERVAL":
			// The qualifier, when present, is unit TO unit, as in INTERVAL YEAR TO MONTH; once the
			// first unit is seen both are required.
			type = ch(new IntervalExpr(t(), atAny("YEAR", "QUARTER", "MONTH", "WEEK", "DAY", "HOUR", "MINUTE", "SECOND")
					? new Expression(new ToClause(unit(), t("TO"), unit())) : none()), 0);
			break;
		case "CLOB":
		case "TEXT":
			type = ch(new ValueNode3(t()), 1);
			break;
		case "BLOB":
		case "BYTEA":
			type = ch(new BlobExpr(t()), 2);
			break;
		case "BINARY":
		case "BIT":
			type = ch(new DeleteNode(t(), length()), 3);
			break;
		case "VARBINARY":
		case "VARBIT":
			type = ch(new VarbitType(t(), length()), 4);
			break;
		case "BOOLEAN":
		case "BOOL":
			type = ch(new BooleanNode(t()), 5);
			break;
		case "SMALLINT":
		case "INT2":
			// AUTO_INCREMENT must come before SIGNED or UNSIGNED.
			type = ch(new SelectCompound(pick("SMALLINT", "INT2"), opt("AUTO_INCREMENT"), sign()), 6);
			break;
		case "BIGINT":
		case "INT8":
			type = ch(new UpdateNode(pick("BIGINT", "INT8"), opt("AUTO_INCREMENT"), sign()), 7);
			break;
		case "SERIAL":
			type = ch(new PrimitiveVisitorNode(t()), 8);
			break;
		case "BIGSERIAL":
			type = ch(new LiteralNode2(t()), 9);
			break;
		case "REAL":
		case "FLOAT4":
			type = ch(new RealCast(t(), length(), sign()), 10);
			break;
		case "INTEGER":
		case "INT":
		case "INT4":
			type = ch(new UpdateStatement(pick("INTEGER", "INT", "INT4"), opt("AUTO_INCREMENT"), sign()), 11);
			break;
		case "FLOAT":
			type = ch(new IntersectNode(t(), length(), sign()), 12);
			break;
		case "TIMESTAMP":
			type = ch(new TimestampFunction(t()), 13);
			break;
		case "TIME":
			type = ch(new TimeNode(t()), 14);
			break;
		case "DATE":
			type = ch(new DateType(t()), 15);
			break;
		case "VARCHAR":
		case "VARCHAR2":
			type = ch(new VarcharExpr(t(), length()), 16);
			break;
		case "NUMERIC":
			type = ch(new NumericType(t(), optionalPrecisionScale(), sign()), 17);
			break;
		case "DECIMAL":
		case "DEC":
			type = ch(new ExpressionList2(pick("DECIMAL", "DEC"), optionalPrecisionScale(), sign()), 18);
			break;
		case "FIXED":
			// FIXED requires its precision, unlike NUMERIC and DECIMAL, whose precision and scale
			// are optional.
			type = ch(new FixedTypeNode(t(), precisionScale(), sign()), 19);
			break;
		case "CHAR":
		case "CHARACTER":
			type = ch(new BetweenPredicate(pick("CHAR", "CHARACTER"), opt("VARYING"), length()), 20);
			break;
		case "DOUBLE":
		case "FLOAT8":
			// DOUBLE PRECISION becomes one token with a space between the words, choice 21 like
			// DOUBLE alone; FLOAT8 PRECISION is accepted the same way.
			type = ch(new PrecisionNode(at(2, "PRECISION") ? join(t(), " ", "PRECISION") : t()), 21);
			break;
		default:
			// Only a few common type words are noted as expected, not every type name.
			atAny("INTEGER", "VARCHAR", "CHAR", "NUMERIC", "DATE", "TIMESTAMP");
			throw error();
		}
		return new ValueNode4(type);
	}
}
