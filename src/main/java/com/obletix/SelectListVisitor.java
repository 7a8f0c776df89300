package com.obletix;

/**
 * This object visits the items of a query's <code>SELECT</code> list.
 * <p>
 * As items are visited, the select list of the {@link QueryBlock} passed
 * as argument is populated with the resulting expressions.
 */
public class SelectListVisitor extends TraversingVisitor {
    public SessionContext context;

    /**
     * Creates a new instance of SelectListVisitor
     */
    public SelectListVisitor(SessionContext context) {

        this.context = context;

    }

//==============================================================
// Visitor methods
//==============================================================
/**
 * Adds one select item: a plain <code>*</code>, a qualified star,
 * or an expression with its alias.
 */
@Override
public Object visit(WrapperExpr n, Object argu) {

    ParseContext context = (ParseContext) argu;

    ValueDescriptor selectItem = new ValueDescriptor();

    // tracing switch; nothing is traced
    if (System.getProperty("TrackSQLExpression") != null && System.getProperty("TrackSQLExpression").equals("1")) {
    }
    // The operand's precedence field selects the form of the item: 0 a bare star, 1 a qualified
    // star, 2 an expression with an alias. Any other value adds nothing.
    switch (n.operand.precedence) {
        case 0: {
            selectItem.opType = 512;
            selectItem.sql = "*";
            context.selectList.add(selectItem);

        }
        break;
        case 1: {

            selectItem.opType = 512;

            // collects the text of the qualified star and its identifier
            class handleIdStar extends TraversingVisitor {

                /**
                 * Collects the image of every visited token in order, giving the full qualified
                 * star text.
                 */
                private String text = "";
                public String name = null;

                public String getName() {
                    return name;
                }

                @Override
                public Object visit(Token n, Object argu) {

                    switch (n.kind) {
                        // Tokens of kind 320 give the qualifier name; the last such token wins.
                        case 320:
                            this.name = n.image;
                            break;
                        default:
                            break;
                    }

                    text += n.image;

                    return text;
                }

                public String getText(handleIdStar star) {
                    return star.text;
                }
            }

            handleIdStar rp = new handleIdStar();
            n.operand.inner.accept(rp, argu);
            selectItem.sql = rp.getText(rp);
            context.selectList.add(selectItem);

        }
        break;
        case 2: {
            ExpressionBuilder selectExpression = new ExpressionBuilder(this.context);

            // Child 0 is the expression and child 1 the alias.
            SqlNode en = ((ArgList) n.operand.inner).getChild(0);
            SqlNode e2 = ((ArgList) n.operand.inner).getChild(1);
            en.accept(selectExpression, argu);

            //and now the alias part
            ValueCollector ac = new ValueCollector();
            e2.accept(ac, argu);

            try {
                selectExpression.currentNode.columnName = ac.getValue();
                selectExpression.currentNode.alias = selectExpression.currentNode.columnName;
            } catch (SqlParseException hpe) {
                // With no alias, a column reference of opType 4 takes the column's own name; other
                // expressions keep no name.
                if ((selectExpression.currentNode.columnName == null || //handle error
                        selectExpression.currentNode.columnName.equals("")) &&
                        selectExpression.currentNode.opType == 4) {
                    //fall back to the column's own name
                    selectExpression.currentNode.columnName = selectExpression.currentNode.column.name;
                    selectExpression.currentNode.alias = selectExpression.currentNode.column.name;
                }

            } catch (Exception e) {
                throw new SqlParseException(Messages.EXPRESSION_ERROR
                        + " ("

                        + selectExpression.currentNode.describe() + " )",
                        e,
                        Messages.EXPRESSION_FAILURE);
            }
            context.selectList.add(selectExpression.currentNode);
        }
        break;
        default:

            break;
    }

    return null;
}

/**
 * Visits the tree depth first; a null node ends that branch.
 */
public void walkExpression(ValueDescriptor e) {

    if (e == null)
        return;

    if (e.opType == 16 || e.opType == 2 || e.opType == 512 || e.opType == 32 || e.opType == 256 || e.opType == 512) {
    }

    walkExpression(e.leftOperand);
    walkExpression(e.rightOperand);


}
}
