/*
 * Reads characters from a Reader into a circular buffer, keeping each slot's line and column in
 * two parallel arrays. beginToken marks a token's start, readChar hands out characters, and backup
 * pushes characters back so that later reads replay them. fillBuff refills the buffer, wrapping to
 * index 0 or growing by 2048 so the current token is never overwritten.
 */
package com.obletix;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SimpleCharStream {
	public static final boolean DEBUG_STREAM = false;

	/**
	 * Starts at -1 so that the first pre-increment in readChar lands on index 0; after that it
	 * indexes the last character handed out.
	 */
	public int bufferPosition = -1;
	public int tokenBegin;
	public int bufferSize;
	public int bufferEnd;
	public int[] bufferLine;
	public int[] bufferColumn;

	public int column = 0;
	public int line = 1;

	public boolean prevCharIsCR = false;
	public boolean prevCharIsLF = false;

	public Reader inputStream;

	public char[] buffer;
	/**
	 * maxNextCharInd is one past the last character read from the Reader; inBuf counts characters
	 * pushed back and not yet re-read.
	 */
	public int maxNextCharInd = 0;
	public int inBuf = 0;

	/**
	 * Grows all three arrays by 2048 and moves the current token to index 0. With wrapAround the
	 * token continues at index 0: for size 4096, tokenBegin 4000 and position 50, it copies 96 and
	 * then 50 characters, and position becomes 146.
	 */
	public void expandBuffer(boolean wrapAround) {
		char[] newBuffer = new char[bufferSize + 2048];
		int[] newBufferLine = new int[bufferSize + 2048];
		int[] newBufferColumn = new int[bufferSize + 2048];

		try {
			if (wrapAround) {
				System.arraycopy(buffer, tokenBegin, newBuffer, 0, bufferSize
						- tokenBegin);
				System.arraycopy(buffer, 0, newBuffer, bufferSize - tokenBegin,
						bufferPosition);
				buffer = newBuffer;

				System.arraycopy(bufferLine, tokenBegin, newBufferLine, 0,
						bufferSize - tokenBegin);
				System.arraycopy(bufferLine, 0, newBufferLine, bufferSize
						- tokenBegin, bufferPosition);
				bufferLine = newBufferLine;

				System.arraycopy(bufferColumn, tokenBegin, newBufferColumn, 0,
						bufferSize - tokenBegin);
				System.arraycopy(bufferColumn, 0, newBufferColumn, bufferSize
						- tokenBegin, bufferPosition);
				bufferColumn = newBufferColumn;

				bufferPosition += (bufferSize - tokenBegin);
				maxNextCharInd = bufferPosition;
			} else {
				System.arraycopy(buffer, tokenBegin, newBuffer, 0, bufferSize
						- tokenBegin);
				buffer = newBuffer;

				System.arraycopy(bufferLine, tokenBegin, newBufferLine, 0,
						bufferSize - tokenBegin);
				bufferLine = newBufferLine;

				System.arraycopy(bufferColumn, tokenBegin, newBufferColumn, 0,
						bufferSize - tokenBegin);
				bufferColumn = newBufferColumn;

				bufferPosition -= tokenBegin;
				maxNextCharInd = bufferPosition;
			}
		} catch (Throwable t) {
			// Any copy failure becomes an Error carrying only the message.
			throw new Error(t.getMessage());
		}

		bufferEnd = bufferSize = bufferSize + 2048;
		tokenBegin = 0;
	}

	public void fillBuff() throws java.io.IOException {
		// Once the read window is full: at the physical end, reading wraps to 0 up to tokenBegin
		// if the token starts beyond 2048, wraps freely when no token is open (-1), and grows
		// otherwise. After a wrap, the window extends to the full size if it is past tokenBegin,
		// grows with wraparound when fewer than 2048 slots precede the token, and otherwise runs
		// to tokenBegin.
		if (maxNextCharInd == bufferEnd) {
			if (bufferEnd == bufferSize) {
				if (tokenBegin > 2048) {
					maxNextCharInd = bufferPosition = 0;
					bufferEnd = tokenBegin;
				} else if (tokenBegin < 0) {
					maxNextCharInd = bufferPosition = 0;
				} else {
					expandBuffer(false);
				}
			} else if (bufferEnd > tokenBegin) {
				bufferEnd = bufferSize;
			} else if ((tokenBegin - bufferEnd) < 2048) {
				expandBuffer(true);
			} else {
				bufferEnd = tokenBegin;
			}
		}

		int i;
		try {
			// End of stream closes the Reader and is reported as an IOException.
			if ((i = inputStream.read(buffer, maxNextCharInd, bufferEnd
					- maxNextCharInd)) == -1) {
				inputStream.close();
				throw new java.io.IOException();
			} else {
				maxNextCharInd += i;
			}
			return;
		} catch (java.io.IOException e) {
			// Undoes readChar's increment, with backup(0) wrapping -1 to the last index; a pending
			// beginToken then takes this slot as its start.
			--bufferPosition;
			backup(0);
			if (tokenBegin == -1) {
				tokenBegin = bufferPosition;
			}
			throw e;
		}
	}

	/**
	 * tokenBegin stays -1 during the read so that fillBuff may reuse the whole buffer.
	 */
	public char beginToken() throws java.io.IOException {
		tokenBegin = -1;
		char c = readChar();
		tokenBegin = bufferPosition;

		return c;
	}

	/**
	 * A newline keeps its own line, and the next character starts the following line at column 1;
	 * CR followed by LF counts as one break. A tab moves to the next multiple of 8: after column 3
	 * it gets 8, and the next character gets 9.
	 */
	public void updateLineColumn(char c) {
		column++;

		if (prevCharIsLF) {
			prevCharIsLF = false;
			line += (column = 1);
		} else if (prevCharIsCR) {
			prevCharIsCR = false;
			if (c == '\n') {
				prevCharIsLF = true;
			} else {
				line += (column = 1);
			}
		}

		switch (c) {
			case '\r':
				prevCharIsCR = true;
				break;
			case '\n':
				prevCharIsLF = true;
				break;
			case '\t':
				column--;
				column += (8 - (column & 07));
				break;
			default:
				break;
		}

		bufferLine[bufferPosition] = line;
		bufferColumn[bufferPosition] = column;
	}

	public char readChar() throws java.io.IOException {
		// Replayed characters leave line and column untouched because their slots already hold
		// them.
		if (inBuf > 0) {
			--inBuf;

			if (++bufferPosition == bufferSize) {
				bufferPosition = 0;
			}

			return buffer[bufferPosition];
		}

		if (++bufferPosition >= maxNextCharInd) {
			fillBuff();
		}

		char c = buffer[bufferPosition];

		updateLineColumn(c);
		return c;
	}

	/**
	 * These and the End getters report the last character read; the Begin getters use tokenBegin.
	 */
	public int getColumn() {
		return bufferColumn[bufferPosition];
	}

	public int getLine() {
		return bufferLine[bufferPosition];
	}

	public int getEndColumn() {
		return bufferColumn[bufferPosition];
	}

	public int getEndLine() {
		return bufferLine[bufferPosition];
	}

	public int getBeginColumn() {
		return bufferColumn[tokenBegin];
	}

	public int getBeginLine() {
		return bufferLine[tokenBegin];
	}

	/**
	 * Wraps below 0 to the end of the ring and counts the characters in inBuf so that readChar
	 * replays them.
	 */
	public void backup(int amount) {

		inBuf += amount;
		if ((bufferPosition -= amount) < 0) {
			bufferPosition += bufferSize;
		}
	}

	public SimpleCharStream(Reader dstream, int startline, int startcolumn,
	                        int buffersize) {
		inputStream = dstream;
		line = startline;
		// One less than the start because updateLineColumn increments before it records.
		column = startcolumn - 1;

		buffer = new char[buffersize];
		bufferSize = buffersize;
		bufferEnd = buffersize;
		bufferLine = new int[buffersize];
		bufferColumn = new int[buffersize];
	}

	public SimpleCharStream(Reader dstream, int startline, int startcolumn) {
		this(dstream, startline, startcolumn, 4096);
	}

	public SimpleCharStream(Reader dstream) {
		this(dstream, 1, 1, 4096);
	}

	public void reInit(Reader dstream, int startline, int startcolumn,
	                   int buffersize) {
		inputStream = dstream;
		line = startline;
		column = startcolumn - 1;

		// Arrays are kept when the size matches and reallocated when missing, as after done.
		if (buffer == null || buffersize != buffer.length) {
			buffer = new char[buffersize];
			bufferSize = buffersize;
			bufferEnd = buffersize;
			bufferLine = new int[buffersize];
			bufferColumn = new int[buffersize];
		}
		prevCharIsLF = prevCharIsCR = false;
		tokenBegin = inBuf = maxNextCharInd = 0;
		bufferPosition = -1;
	}

	public void reInit(Reader dstream, int startline, int startcolumn) {
		reInit(dstream, startline, startcolumn, 4096);
	}

	public void reInit(Reader dstream) {
		reInit(dstream, 1, 1, 4096);
	}

	public SimpleCharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
		this(new InputStreamReader(dstream), startline, startcolumn, 4096);
	}

	public SimpleCharStream(InputStream dstream, int startline, int startcolumn) {
		this(dstream, startline, startcolumn, 4096);
	}

	public SimpleCharStream(InputStream dstream) {
		this(dstream, 1, 1, 4096);
	}

	public void reInit(InputStream dstream, int startline, int startcolumn, int buffersize) {
		reInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
	}

	public void reInit(InputStream dstream) {
		reInit(dstream, 1, 1, 4096);
	}

	public void reInit(InputStream dstream, int startline, int startcolumn) {
		reInit(dstream, startline, startcolumn, 4096);
	}

	/**
	 * A wrapped token is the tail from tokenBegin joined with the head up to bufferPosition: with
	 * size 4096, tokenBegin 4094 and position 1, that is two plus two characters.
	 */
	public String getImage() {
		if (bufferPosition >= tokenBegin) {
			return new String(buffer, tokenBegin, bufferPosition - tokenBegin + 1);
		} else {
			return new String(buffer, tokenBegin, bufferSize - tokenBegin) +
					new String(buffer, 0, bufferPosition + 1);
		}
	}

	/**
	 * Returns the len characters ending at bufferPosition, taking the rest from the end of the
	 * ring when fewer precede it.
	 */
	public char[] getSuffix(int len) {
		char[] ret = new char[len];

		if ((bufferPosition + 1) >= len) {
			System.arraycopy(buffer, bufferPosition - len + 1, ret, 0, len);
		} else {
			System.arraycopy(buffer, bufferSize - (len - bufferPosition - 1), ret, 0,
					len - bufferPosition - 1);
			System.arraycopy(buffer, 0, ret, len - bufferPosition - 1, bufferPosition + 1);
		}

		return ret;
	}

	/**
	 * Drops the arrays; reInit allocates new ones before any further reading.
	 */
	public void done() {
		buffer = null;
		bufferLine = null;
		bufferColumn = null;
	}

	/**
	 * Method to adjust line and column numbers for the start of a token.
	 */
	public void adjustBeginLineColumns(int newLine, int newCol) {
		// Rewrites the stored positions of the token's characters, backed-up ones included, so
		// that the token starts at newLine and newCol. First-line characters keep their column
		// spacing; after the first line change, each line gets the next number and columns stay as
		// they are. line and column end at the last slot touched.
		int start = tokenBegin;
		int len;

		if (bufferPosition >= tokenBegin) {
			len = bufferPosition - tokenBegin + inBuf + 1;
		} else {
			len = bufferSize - tokenBegin + bufferPosition + 1 + inBuf;
		}

		int i = 0, j = 0, k = 0;
		int nextColDiff = 0, columnDiff = 0;

		while (i < len &&
				bufferLine[j = start % bufferSize] == bufferLine[++start % bufferSize]) {
			bufferLine[j] = newLine;
			nextColDiff = columnDiff + bufferColumn[start % bufferSize] - bufferColumn[j];
			bufferColumn[j] = newCol + columnDiff;
			columnDiff = nextColDiff;
			i++;
		}

		if (i < len) {
			bufferLine[j] = newLine++;
			bufferColumn[j] = newCol + columnDiff;

			while (i++ < len) {
				if (bufferLine[j = start % bufferSize] != bufferLine[++start % bufferSize]) {
					bufferLine[j] = newLine++;
				} else {
					bufferLine[j] = newLine;
				}
			}
		}

		line = bufferLine[j];
		column = bufferColumn[j];
	}
}
