/*
 * Pairs a value descriptor with a direction and renders both as SQL text followed by ASC or DESC.
 */
package com.obletix;

public class SortOrder implements Describable {
    public static final int ASC = 1;
    public static final int DESC = 2;

    public ValueDescriptor source;
    public int order = ASC;

    public String toKeyword() {
        return switch (order) {
            case ASC -> "ASC";
            case DESC -> "DESC";
            // Unknown order values give an empty keyword.
            default -> "";
        };
    }

    public String describe() {
        String buf = "";
        source.updateSql();
        buf += source.sql + " " + toKeyword();
        return buf;
    }
}
