package com.obletix;

/**
 *  The InsertStmt nonterminal represents the parts of an INSERT statement.
 */
public class InsertStmt implements SqlNode
{

    /// The INSERT keyword node.
    public TokenNode keyword;

    /// The name of the table into which data will be inserted.
    public Expression table;

    /// The column-list.
    public NodeWrapper columns;

    /// The values that will be inserted.
    public Expression values;

    /// The source of the data to be inserted.
    public ExpressionWrapper3 source;





    /**
     * Constructs a `InsertStmt' node.
     *
     * @param kw      The keyword node
     * @param tab     The table to insert into
     * @param cols    A list of columns
     * @param vals    The source expression
     * @param src     The source of the data
     */
    public InsertStmt(TokenNode kw, Expression tab,
       NodeWrapper cols, Expression vals, ExpressionWrapper3 src)
    {
        // Keeps the parsed INSERT keyword token along with the table, column list, values and
        // source.
        this.keyword = kw;
        this.table   = tab;
        this.columns = cols;
        this.values  = vals;
        this.source  = src;
    }


    /**
     * Constructs a `InsertStmt' node.
     *
     * @param tab  The table to insert into
     * @param cols A list of columns
     * @param vals The source expression
     * @param src  The source of the data
     */
    public InsertStmt(Expression tab, NodeWrapper cols,
                        Expression vals, ExpressionWrapper3 src)
    {
        // Makes up the INSERT keyword token, for nodes built in code rather than parsed.
        this.keyword = new TokenNode("INSERT");
        this.table   = tab;
        this.columns = cols;
        this.values  = vals;
        this.source  = src;
    }



    /// Lets a visitor visit this node.
    public void accept(Visitor v)
    {
        // Double dispatch to the visitor's InsertStmt overload.
        v.visit(this);
    }
    /**
     * Returns whatever the visitor's overload for InsertStmt gives back for arg.
     */
    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }

}
