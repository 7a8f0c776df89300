/*
 * Holds type codes and searches a schema's tables, in the order getTables yields them, for the
 * first column matching the primary or secondary type; findPrimary and findSecondary differ only
 * in which field they pass to findColumn.
 */
package com.obletix;

import java.util.Collections;
import java.util.Enumeration;

public class TypeLookup {
    public int type;
    public int primaryType;
    public int secondaryType;
    public int mode;
    public int flags;

    public ColumnDef findPrimary(Schema s) {
        Enumeration tables = Collections.enumeration(s.getTables());
        ColumnDef columnDef = null;
        while (tables.hasMoreElements()) {
            Table table = (Table) tables.nextElement();
            columnDef = table.findColumn(primaryType);
            // Stops at the first table with a match; if no table matches, the loop ends with
            // columnDef still null, so null is returned.
            if (columnDef != null)
                break;
        }
        return columnDef;
    }

    public ColumnDef findSecondary(Schema s) {
        Enumeration tables = Collections.enumeration(s.getTables());
        ColumnDef columnDef = null;
        while (tables.hasMoreElements()) {
            Table table = (Table) tables.nextElement();
            columnDef = table.findColumn(secondaryType);
            if (columnDef != null)
                break;
        }
        return columnDef;
    }

    public int getPrimaryType() {
        return primaryType;
    }

    public int getSecondaryType() {
        return secondaryType;
    }
}
