/*
 * Tree walker that picks out a single name while visiting a column expression. Typed operands and
 * wrappers are walked into, and a column name records its text from either a bare token or a
 * literal. getName and getValue return the last name found, or throw when none was found.
 */
package com.obletix;

public class ValueCollector extends TraversingVisitor
{
    private String name;

    public String getName()
    {
        // Throws instead of returning null, so callers never get an empty result from a walk that
        // found no name.
        if(name == null) {
            throw new SqlParseException(Messages.MISSING_NAME, 0, Messages.MISSING_NAME_HINT);
        }

        return name;
    }

    @Override
    public Object visit(TypedOperand compound, Object arg) {
        Object rval = null;

        // The operand is visited before the data type, so a name in the data type, if any,
        // overwrites one in the operand.
        compound.operand.accept(this, arg);
        compound.dataType.accept(this, arg);

        return rval;
    }

    @Override
    public Object visit(WrapperNode wrapper, Object arg)
    {
        Object rval = null;

        wrapper.between.accept(this, arg);

        return rval;
    }

    @Override
    public Object visit(ColumnName column, Object arg)
    {
        Object rval = null;

        // Precedence 0 holds a bare token, and 1 a literal whose child expression is a token. Any
        // other value leaves the name as it was; either cast throws if the inner node is not of
        // that shape.
        switch(column.wrapper.precedence) {
        case 0:

            name = ((Token)column.wrapper.inner).image;
            break;

        case 1:

            name = ((Token)((LiteralNode)column.wrapper.inner).child.expression).image;
            break;

        default:

            break;
        }

        return rval;
    }

    /**
     * Same result as getName, including the exception when nothing was found.
     */
    public String getValue()
    {
        return getName();
    }
}
