package com.obletix;

/**
 * An optional part: value holds it when it occurred and is null when it did not.
 */
public class Expression implements SqlNode {
    public SqlNode value;

    /** The readers' other names for value. */
    public SqlNode node, inner;

    /**
     * The part did not occur.
     */
    public Expression() {
        this(null);
    }

    public Expression(SqlNode value) {
        // The three fields share one starting value, and assigning one later leaves the others
        // unchanged.
        this.value = this.node = this.inner = value;
    }

    public boolean isPresent() {
        // Only value is checked. Setting node or inner alone does not make the part present.
        return value != null;
    }

    /** Same as isPresent, read on the ON part of CLUSTER. */
    public boolean isNested() {
        return isPresent();
    }

    /** Same as isPresent. */
    public boolean hasValue() {
        return isPresent();
    }

    /** Same as isPresent, read on an optional NOT: true when NOT was given. */
    public boolean isNot() {
        return isPresent();
    }

    /** Same as isPresent, read on an optional keyword. */
    public boolean isFlagged() {
        return isPresent();
    }

    /** Same as isPresent, read on an optional ALL of a UNION: true when ALL was given. */
    public boolean isAggregate() {
        return isPresent();
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
