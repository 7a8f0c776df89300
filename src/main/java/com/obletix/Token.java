package com.obletix;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Describes the input token stream. 
 */
public class Token implements SqlVisitable
{

  /**
   * An integer that describes the kind of this token.  
   */
  public int kind;

  /** The line number of the first character of this Token. */
  public int beginLine;
  /** The column number of the first character of this Token. */
  public int beginColumn;
  /** The line number of the last character of this Token. */
  public int endLine;
  /** The column number of the last character of this Token. */
  public int endColumn;

  /** The string image of the token. */
  public String image;
  
  /** 
   * The special tokens attached to this token, or null if there are none. 
   */

  public Vector tokens = null;
  
  /**
   * Every position and the kind are -1, which marks a token that did not come from the input.
   */
  public Token(String image)
  {
  	this(image, -1, -1, -1, -1, -1); 
  }

  /**
   * Constructs a new Token object.
   */
  public Token(String image, int kind, int beginLine, int beginColumn, int endLine, int endColumn)
  {
    this.image = image;
	 tokens = null;
    this.kind = kind;
    this.beginLine = beginLine;
    this.beginColumn = beginColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
  }

  public Token getSpecialToken(int index)
  {
  	// Asking for any index when no special tokens exist throws here, instead of Vector's index
  	// exception.
  	if(tokens == null) throw new NoSuchElementException("No specials in token");
  	return (Token)tokens.elementAt(index);
  }

  public int specialTokenCount()
  {
  	if(tokens == null) return 0;
  	return tokens.size();
  }

  public void addSpecialToken(Token t)
  {
  	// The list is created on the first add, so tokens without specials carry no Vector.
  	if(tokens == null) tokens = new Vector();
  	tokens.addElement(t);
  }

  public void trimSpecialTokens()
  {
  	if(tokens == null) return;
  	// Frees the extra Vector capacity once the parser has finished adding specials.
  	tokens.trimToSize();
  }

  public String toString()
  {
    return image;
  }
  /**
   * Rebuilds the source text: special tokens come first in the order they were added, then the
   * token's own image.
   */
  public String getFullText()
  {
  	// Skips the buffer when there are no specials, the common case.
  	if(tokens == null) return image;
  	StringBuffer text = new StringBuffer();
  	Enumeration e = tokens.elements();
   while(e.hasMoreElements())
  	{
  		text.append(e.nextElement().toString());
  	}
  	
  	text.append(image);

  	return text.toString();

 }

	public void accept(Visitor v)
	{
		v.visit(this);
	}
	public Object accept(NodeVisitor v, Object o)
	{
		return v.visit(this, o);
	}

}
