package com.obletix;

/**
 * This exception is thrown when parse errors are encountered.
 */
public class ParseErrorException extends Exception
{

	/**
	 * Creates the exception from the current token and the currently
	 * expected tokens.
	 */
	public ParseErrorException(ParseNode currentToken,
			int[][] expectedTokenSequences, String[] tokenImage)
	{
		// Set when the message should be built from token data rather than from a passed text.
		super("");
		expectedSpecified = true;

		this.currentToken = currentToken;
		this.expectedTokenSequences = expectedTokenSequences;
		this.tokenImage = tokenImage;
	}

	public boolean expectedSpecified;

	public ParseErrorException()
	{
		this.expectedSpecified = false;
	}

	/**
	 * Constructor with message.
	 */
	public ParseErrorException(String message)
	{
		super(message);
		this.expectedSpecified = false;
	}

	/**
	 * This is the last token that has been consumed successfully. The token following this token
	 * is the first error token.
	 */
	public ParseNode currentToken;

	/**
	 * Each entry in this array is an array of integers. Each array of integers represents a sequence
	 * of tokens (by their ordinal values) that is expected at this point of the parse.
	 */
	public int[][] expectedTokenSequences;

	/**
	 * The images of the tokens, indexed by their ordinal values.
	 */
	public String[] tokenImage;

	/**
	 * The end of line string for this machine.
	 */
	public String lineSeparator = System.getProperty("line.separator", "\n");

	/**
	 * Returns the standard message when this object has been created without expected tokens.
	 * Otherwise, it uses "currentToken" and "expectedTokenSequences" to generate a
	 * parse error message and returns it.
	 */
	public String getMessage()
	{
		// Without expected tokens the plain message is returned.
		if (!expectedSpecified)
		{
			return super.getMessage();
		}
		String expected = "";
		int maxSize = 0;
		// Lists each expected sequence on its own indented line and records the longest one, which
		// limits how many tokens are echoed.
		for (int i = 0; i < expectedTokenSequences.length; i++)
		{
			if (maxSize < expectedTokenSequences[i].length)
			{
				maxSize = expectedTokenSequences[i].length;
			}
			for (int j = 0; j < expectedTokenSequences[i].length; j++)
			{
				expected += tokenImage[expectedTokenSequences[i][j]] + " ";
			}
			// A sequence not ending in token 0 is followed by "...".
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0)
			{
				expected += "...";
			}
			expected += lineSeparator + "    ";
		}
		String retval = "Encountered \"";
		// Walks forward from the token after the last good one, stopping early at kind 0, which
		// prints tokenImage[0].
		ParseNode tok = currentToken.firstChild;
		for (int i = 0; i < maxSize; i++)
		{
			if (i != 0) retval += " ";
			if (tok.kind == 0)
			{
				retval += tokenImage[0];
				break;
			}
			retval += escape(tok.text);
			tok = tok.firstChild;
		}
		retval += "\" at line " + currentToken.firstChild.beginLine + ", column "
				+ currentToken.firstChild.beginColumn;
		retval += "." + lineSeparator;
		// One expected sequence gives "Was expecting:"; several give "Was expecting one of:".
		if (expectedTokenSequences.length == 1)
		{
			retval += "Was expecting:" + lineSeparator + "    ";
		}
		else
		{
			retval += "Was expecting one of:" + lineSeparator + "    ";
		}
		retval += expected;
		return retval;
	}

	/**
	 * Escapes characters that cannot appear as they are in a printable string literal.
	 */
	public String escape(String s)
	{

		StringBuffer retval = new StringBuffer();
		char ch;
		for (int i = 0; i < s.length(); i++)
		{
			switch (s.charAt(i))
			{
				// NUL characters are dropped.
				case 0:
					continue;
				case '\b':
					retval.append("\\b");
					continue;
				case '\t':
					retval.append("\\t");
					continue;
				case '\n':
					retval.append("\\n");
					continue;
				case '\f':
					retval.append("\\f");
					continue;
				case '\r':
					retval.append("\\r");
					continue;
				case '\"':
					retval.append("\\\"");
					continue;
				case '\'':
					retval.append("\\\'");
					continue;
				case '\\':
					retval.append("\\\\");
					continue;
				default:
					if ((ch = s.charAt(i)) < 0x20 || ch > 0x7e)
					{
						String atest = Integer.toString(ch, 16);
						String s1 = "0000" + atest;
						retval.append("\\u" + s1.substring(s1.length() - 4, s1.length()));
					}
					else
						retval.append(ch);
					continue;
			}
		}
		return retval.toString();

	}

}
