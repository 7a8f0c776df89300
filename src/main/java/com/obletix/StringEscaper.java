/*
 * Declares a two-way string transformation: escape a value, and reverse it with unescape.
 */
package com.obletix;

public interface StringEscaper
{ 
  String escape( String target );

  String unescape( String value );

}
