/*
 * Copies a parse node's interned text, kind and start and end positions into a new TokenNode.
 */
package com.obletix;

public class TokenConverter {
  public static TokenNode toToken(ParseNode node) {
    return new TokenNode(node.text.intern(), node.kind, node.beginLine, node.beginColumn,
        node.endLine, node.endColumn);
  }
}
