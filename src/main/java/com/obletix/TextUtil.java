/*
 * Provides static helpers for SQL command text: substitute fills {name} placeholders from a map,
 * and splitCommand cuts a |-separated string into separate statements.
 */
package com.obletix;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class TextUtil {
    public static String substitute(String cmd, Map params) {
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            // Each key becomes part of a regular expression and each value a replacement string,
            // so $ and \ in values are special; a null value becomes the text null.
            cmd = cmd.replaceAll(  
                    "\\{" + entry.getKey() + "\\}", 
                    "" + entry.getValue());
        }
        return cmd;
    }
    
    /**
     * Splits the cmd string into set of String each of them represents one
     * statement. Statements are separated by |.
     */
    public static String[] splitCommand(String cmd) {
        if (cmd == null) {
            throw new SqlException("Missed cmd string");
        }
        
        // Empty pieces are skipped, so a||b gives two statements.
        StringTokenizer st = new StringTokenizer(cmd, "|");
        String queries[] = new String[st.countTokens()];
        int i = 0;
        
        while (st.hasMoreTokens()) {
            queries[i] = st.nextToken();
            i++;
        }
        return queries;
    }
}
