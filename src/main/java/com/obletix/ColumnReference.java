/*
 * Visitor that reduces a column-reference node to a name and asks the session to resolve it.
 * visit(NodeWrapper) first traverses the node's context. It then either resolves a plain column
 * name through the session or builds a TEMP.-prefixed name that counts as resolved, depending on
 * which alternative occurred. visit(ColumnName) returns the token text, and callers read the
 * results through the getters after accept.
 */
package com.obletix;

public class ColumnReference extends TraversingVisitor
{
    private String name;
    private String resolvedName;
    private boolean resolved;
	private Session context;
	
	public ColumnReference( Session context )
	{
		this.context = context;
	}
    
    /** Get column name as resolved by the session */
    public String getResolvedName()
    {
        // Returns the field holding the name the session resolved, while getName returns the name
        // as written.
        return name;    // argh;  the original and the resolved name are backwards
    }
    
    public String getName()
    {
        return resolvedName;
    }
    
    public boolean isResolved()
    {
        return resolved;
    }
    
    @Override
    public Object visit( NodeWrapper node, Object arg )
    {
        Object result = null;
        
        node.context.accept( this, arg );
        
        switch ( node.context.which )
        {
            case 0:
                resolvedName = (String)((ColumnName)node.context.choice).accept( this, arg );
                
                name = context.resolveColumn(resolvedName);
                
                // When the session cannot resolve the name, the written name is reused as the
                // resolved one and isResolved reports false.
                if ( name == null )
                {
                    name = resolvedName;    // argh
                    resolved = false;
                }
                else
                    resolved = true;
                
                break;
                
            case 1:
                // In the second alternative, child 1 of the argument list is the column name, so a
                // column x gives TEMP.x.
                name = "TEMP.";
                ArgList el4 = (ArgList)node.context.choice;
                name += (String)((ColumnName)el4.getChild(1)).accept( this, arg );
                resolvedName = name; // already resolved
                resolved = true;
                break;
        }
        
        return result;
    }
    
    @Override
    public Object visit( ColumnName col, Object arg )
    {
        String result = null;
        
        switch ( col.nodeChoice.which )
        {
            case 0:
                result = ((Token)col.nodeChoice.choice).image;
                break;
                
            case 1:
                result = ((Token)((LiteralNode)col.nodeChoice.choice).child.node).image;
                break;
        }
        
        return result;
    }
    
}
