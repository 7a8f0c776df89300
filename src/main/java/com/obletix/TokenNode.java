package com.obletix;

/**
 * Second name of the token node. The parser makes every token a TokenNode, so one token fits the
 * node fields declared as Token and those declared as TokenNode.
 */
public class TokenNode extends Token {

    public TokenNode(String image) {
        super(image);
    }

    public TokenNode(String image, int kind, int beginLine, int beginColumn, int endLine, int endColumn) {
        super(image, kind, beginLine, beginColumn, endLine, endColumn);
    }
}
