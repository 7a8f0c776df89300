/*
 * Tokenizes an SQL string with a StreamTokenizer and, on each nextToken call, appends the token's
 * text and a space to output, with numbers cut to ints; reset empties that log.
 */
package com.obletix;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

public class SqlTokenizer {
    public String               sql ;
    public StreamTokenizer      tokenizer ;
    public String               output ;
     public SqlTokenizer(String sql2)  {
        sql = sql2;
    tokenizer = new StreamTokenizer( new StringReader( sql ) ) ;
    }

    public int nextToken() throws IOException 
    {

        int tok = tokenizer.nextToken();
        if( tok == StreamTokenizer.TT_NUMBER )
        {
            output += getNumber() +" ";
        }
        else
            output += toString() + " ";
        return tok;
    }
    public String toString()
    {
        if( tokenizer.sval != null )
            return tokenizer.sval ;
        // For an ordinary character token, StreamTokenizer.toString yields Token['c'], line n, so
        // index 7 holds the character.
        return tokenizer.toString().substring( 7, 8 );
    }
    
    public int getNumber()
    {
        return (int)tokenizer.nval ;
    }
    
    public void reset()
    {
        output ="";
    }

}
