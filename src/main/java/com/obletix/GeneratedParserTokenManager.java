package com.obletix;

import java.util.HashMap;

/**
 * Token manager of the SQL parser: reads characters from a SimpleCharStream and returns ParseNode
 * tokens whose kinds are the numbers in TokenKinds. Keywords match without regard to case; a
 * word that is no keyword is an identifier. Comments ("--" to the end of the line and
 * "/* .. *&#47;") become special tokens, hung on the next token's nextSibling. A quoted
 * identifier's text is the name without its quotes where the name is a plain word; a string keeps
 * its quotes.
 */
public class GeneratedParserTokenManager implements TokenKinds {

	public static final int EOF = 0;
	public static final int LINE_COMMENT = 6;
	public static final int BLOCK_COMMENT = 7;
	public static final int INTEGER_LITERAL = 8;
	public static final int DECIMAL_LITERAL = 11;
	public static final int STRING_LITERAL = 15;
	public static final int QUOTED_IDENTIFIER = 16;
	public static final int UNEXPECTED_CHAR = 17;
	public static final int IDENTIFIER = 320;

	/** The first and last kinds of the symbols. */
	private static final int FIRST_SYMBOL = 18, LAST_SYMBOL = 35;

	/** Kind by the upper-case text of each keyword and symbol in tokenImage. */
	private static final HashMap<String, Integer> KINDS = new HashMap<String, Integer>();

	static {
		// Only entries of tokenImage that start with a quote are keywords or symbols, stored
		// without their quotes. IDENTIFIER is left out so that kindOf never maps a word to it.
		for (int i = 0; i < tokenImage.length; i++)
			if (tokenImage[i].startsWith("\"") && i != IDENTIFIER)
				KINDS.put(tokenImage[i].substring(1, tokenImage[i].length() - 1), i);
	}

	public SimpleCharStream input_stream;

	public GeneratedParserTokenManager(SimpleCharStream stream) {
		input_stream = stream;
	}

	/** The kind of a keyword (any case) or symbol, or -1. */
	public static int kindOf(String image) {
		// Locale.ROOT keeps the upper-casing the same whatever the default locale is, so a keyword
		// such as "in" still matches under a Turkish locale.
		Integer k = KINDS.get(image.toUpperCase(java.util.Locale.ROOT));
		return k == null ? -1 : k.intValue();
	}

	public static boolean isKeyword(int kind) {
		// Keywords are kind 13 and every kind above the symbols except IDENTIFIER.
		return kind == 13 || (kind > LAST_SYMBOL && kind != IDENTIFIER);
	}

	/** True for keywords and symbols. */
	public static boolean isWord(int kind) {
		return isKeyword(kind) || (kind >= FIRST_SYMBOL && kind <= LAST_SYMBOL);
	}

	/** The next character, or -1 at the end of the input. */
	private int read() {
		try {
			return input_stream.readChar();
		} catch (java.io.IOException e) {
			return -1;
		}
	}

	/** Gives back the last character read, unless the input had ended. */
	private void unread(int c) {
		// At the end of the input nothing was consumed, so backing up would give back a real
		// character.
		if (c != -1) input_stream.backup(1);
	}

	private static boolean isPart(int c) {
		return c >= 0 && (Character.isLetterOrDigit((char) c) || c == '_' || c == '$' || c == '#');
	}

	private static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

	private int digits() {
		int c;
		// Returns the first non-digit read. The caller must unread it or use it.
		while (isDigit(c = read())) {
		}
		return c;
	}

	/**
	 * Reads the next token. At the end of the input it returns kind 0 (EOF), again on each call.
	 */
	public ParseNode getNextToken() {
		ParseNode special = null;
		for (;;) {
			int c;
			try {
				c = input_stream.beginToken();
			} catch (java.io.IOException e) {
				// End of input still carries any comments read before it.
				return make(EOF, "", special);
			}
			// Whitespace begins no token, and the next beginToken starts after it.
			if (Character.isWhitespace((char) c)) continue;
			int kind;
			String image = null;
			int next = read();
			// The line break is given back, so it is skipped as whitespace on the next pass.
			if (c == '-' && next == '-') {
				while ((next = read()) != -1 && next != '\n' && next != '\r') {
				}
				unread(next);
				special = make(LINE_COMMENT, input_stream.getImage(), special);
				continue;
			}
			if (c == '/' && next == '*') {
				int prev = 0;
				while ((next = read()) != -1 && !(prev == '*' && next == '/')) prev = next;
				// An unterminated comment becomes the returned token, with the earlier comments
				// still chained behind it.
				special = make(next == -1 ? UNEXPECTED_CHAR : BLOCK_COMMENT, input_stream.getImage(), special);
				if (next == -1) return special;
				continue;
			}
			if (Character.isLetter((char) c) || c == '_') {
				while (isPart(next)) next = read();
				unread(next);
				image = input_stream.getImage();
				kind = kindOf(image);
				// kindOf can return a symbol kind, but only a keyword kind is kept for a word.
				if (kind == -1 || !isKeyword(kind)) kind = IDENTIFIER;
			} else if (isDigit(c) || (c == '.' && isDigit(next))) {
				kind = INTEGER_LITERAL;
				// For ".5" the dot and first digit are already read. Otherwise the peeked
				// character goes back so digits() reads the whole integer part.
				if (c != '.') {
					unread(next);
					next = digits();
				}
				if (next == '.' || c == '.') {
					kind = DECIMAL_LITERAL;
					next = digits();
				}
				// "1e5" and "1.5E-3" are decimals. In "1ex" the e goes back and starts the next
				// token.
				if (next == 'e' || next == 'E') {
					int sign = read();
					int first = sign == '+' || sign == '-' ? read() : sign;
					if (isDigit(first)) {
						kind = DECIMAL_LITERAL;
						next = digits();
					} else {
						// no exponent: give back what was read after the number
						unread(first);
						if (first != sign) unread(sign);
					}
				}
				// next is the first character after the number.
				unread(next);
			} else if (c == '\'' || c == '"') {
				// '' or "" inside stands for the quote itself
				for (;;) {
					while (next != -1 && next != c) next = read();
					if (next == -1) break;
					next = read();
					// A quote followed by anything but the same quote ends the text, so 'it''s' is
					// one string. That character is unread below.
					if (next != c) break;
					next = read();
				}
				kind = c == '"' ? QUOTED_IDENTIFIER : STRING_LITERAL;
				// A lone quote at the end of the input, or text that runs out without a closing
				// quote, becomes UNEXPECTED_CHAR.
				if (next == -1 && !input_stream.getImage().endsWith(String.valueOf((char) c))
						|| input_stream.getImage().length() < 2) {
					kind = UNEXPECTED_CHAR;
				} else {
					unread(next);
				}
				image = input_stream.getImage();
				// a name that is no plain word keeps its quotes: it is written into the nodes' SQL as it is
				if (kind == QUOTED_IDENTIFIER && image.matches("\"[A-Za-z_][A-Za-z0-9_]*\"")) image = image.substring(1, image.length() - 1);
			} else {
				// Two-character symbols are tried before one-character ones, so "<=" wins over
				// "<". The > 0 test keeps EOF out.
				String two = "" + (char) c + (char) next;
				if (next != -1 && kindOf(two) > 0) {
					kind = kindOf(two);
				} else {
					unread(next);
					kind = kindOf(String.valueOf((char) c));
					// A character that is no symbol becomes a token rather than an exception, and
					// only that one character is consumed.
					if (kind < FIRST_SYMBOL || kind > LAST_SYMBOL) kind = UNEXPECTED_CHAR;
				}
			}
			return make(kind, image != null ? image : input_stream.getImage(), special);
		}
	}

	/** A token of the given kind at the stream's current token position. */
	private ParseNode make(int kind, String image, ParseNode special) {
		ParseNode t = ParseNode.create(kind);
		t.kind = kind;
		t.text = image;
		t.beginLine = input_stream.getBeginLine();
		t.beginColumn = input_stream.getBeginColumn();
		t.endLine = input_stream.getEndLine();
		t.endColumn = input_stream.getEndColumn();
		// Comments are chained newest first, each one through its own nextSibling.
		t.nextSibling = special;
		return t;
	}
}
